/* Stand-in for the device's Maps library (com.google.android.maps), which no registry here serves. */
package com.google.android.maps;

import android.app.Activity;

/**
 * Adds nothing to Activity here, unlike the library's MapActivity, which manages its MapView's
 * lifecycle.
 */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
