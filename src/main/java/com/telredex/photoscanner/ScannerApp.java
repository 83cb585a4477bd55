/*
 * Stores the application context in a static field for getAppContext, initialises content storage,
 * starts Flurry analytics with logging off, and sets the font folder to "fonts".
 */
package com.telredex.photoscanner;

import android.app.Application;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.fenrador.magicviews.MagicViews;
import com.telredex.photoscanner.R;
import com.telredex.photoscanner.model.store.ContentStorage;

public class ScannerApp extends Application {
	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();

		appContext = this;

		ContentStorage.init();
		
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, getString(R.string.flurry_id));

		MagicViews.setFontFolderPath(this, "fonts");
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getAppContext() {
		return appContext;
	}

}
