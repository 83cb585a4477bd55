/*
 * Starts other apps from an activity: it shares plain text through the system chooser, or it opens
 * the app-store details page for a package id.
 */
package com.telredex.photoscanner.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class CommonTools {

    public static void share(String title, String message, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static void goToMarket(String packageId, Activity activity) {
        try {
            // When no installed app handles the market: URI, startActivity throws, the exception
            // is caught below, and the caller sees nothing open.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
        } catch (ActivityNotFoundException e) {
            // No app-store app on the device.
            e.printStackTrace();
        }
    }
}
