/*
 * Tracks which fragment fills the container and swaps it on request. switchFragment commits a
 * replace tagged with the fragment's simple class name and records it as current;
 * onBackStackChanged, registered in onCreate, resets the current fragment from the top entry's tag
 * whenever the back stack changes. Back presses go to the current fragment first.
 */
package com.telredex.photoscanner.activity.base;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.telredex.photoscanner.R;
import com.telredex.photoscanner.fragment.base.BaseFragment;

public abstract class BaseFragmentActivity extends Activity implements FragmentManager.OnBackStackChangedListener {
	/**
	 * Created in onStart and cleared in onStop, so it is null whenever the activity is not
	 * started.
	 */
	private Handler handler;

	private BaseFragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After a restore the back stack already exists, so the current fragment is rebuilt from
		// its top entry, or is the shown fragment when the stack is empty.
		if(savedInstanceState != null) {
			onBackStackChanged();
		}
		
		getFragmentManager().addOnBackStackChangedListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		handler = new Handler();
	}
	
	@Override
	protected void onStop() {
		// Dropping pending runnables first means a delayed switch posted before stopping never
		// runs on a stopped activity.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		getFragmentManager().removeOnBackStackChangedListener(this);
		
		currentFragment = null;
		
		super.onDestroy();
	}

	/**
	 * Runs the three-argument switch after delay milliseconds on the handler; must be called while
	 * the activity is started.
	 */
	public void switchFragment(final BaseFragment f, final int direction, final boolean isPutToBackStack, int delay) {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				switchFragment(f, direction, isPutToBackStack);
			}
		}, delay);
	}
	
	public void switchFragment(final BaseFragment f, final int direction, int delay) {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				switchFragment(f, direction);
			}
		}, delay);
	}
	
	public void switchFragment(BaseFragment f, int direction) {
		switchFragment(f, direction, true);
	}

	public void switchFragment(BaseFragment f, int direction, boolean isPutToBackStack) {
		final int lastCount = getFragmentManager().getBackStackEntryCount();
		
		if(lastCount > 0) {
			String lastFragmentName = getFragmentManager().getBackStackEntryAt(lastCount - 1).getName();
			
			// Switching to the class already on top adds no entry: with entries A then B,
			// switching to another B replaces it without a new entry, so back does not return to
			// an identical screen.
			if (lastFragmentName.equals(f.getClass().getSimpleName())) {
				isPutToBackStack = false;
			}
		}
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		if(isPutToBackStack) {
			ft.replace(R.id.fragment_container, f, f.getClass().getSimpleName());
			
			// The first fragment, shown while no current fragment exists, is never added, which is
			// why onBackStackChanged falls back to the container when the stack is empty.
			if(currentFragment != null) {
				ft.addToBackStack(f.getClass().getSimpleName());
			}
		} else {
			ft.replace(R.id.fragment_container, f, f.getClass().getSimpleName());
		}
		
		// Set before the asynchronous commit so getCurrentFragment() reflects the switch at once;
		// onBackStackChanged resets it when the stack changes.
		setCurrentFragment(f);
		
		ft.commit();
	}

	protected abstract int getFragmentContainer();

	@Override
	public void onBackStackChanged() {
		final int lastCount = getFragmentManager().getBackStackEntryCount();
		
		if(lastCount > 0) {
			String lastTag = getFragmentManager().getBackStackEntryAt(lastCount - 1).getName();
			setCurrentFragment((BaseFragment)getFragmentManager().findFragmentByTag(lastTag));
		} else {
			// With an empty stack the first fragment, which was never put on it, is shown.
			setCurrentFragment((BaseFragment)getFragmentManager().findFragmentById(R.id.fragment_container));
		}
	}

	/**
	 * The fragment must be non-null, since its class name is logged.
	 */
	private void setCurrentFragment(BaseFragment fragment) {
		Log.i("CurrentFragment", fragment.getClass().getSimpleName());
		
		currentFragment = fragment;
	}

	@Override
	public void onBackPressed() {
		// A fragment returning true lets the default back handling run; any exception that
		// handling throws is printed rather than rethrown.
		if(currentFragment == null || currentFragment.onBackPressed()) {
			try {
				super.onBackPressed();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	protected Handler getHandler() {
		return handler;
	}

	protected BaseFragment getCurrentFragment() {
		return currentFragment;
	}
}
