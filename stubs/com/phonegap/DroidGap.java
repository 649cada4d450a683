/* Stand-in for PhoneGap's DroidGap activity, which no registry here serves: only the web view
 * that the app's activity and Keyboard use. */
package com.phonegap;

import android.app.Activity;
import android.webkit.WebView;

public class DroidGap extends Activity {
	protected WebView appView;

	/**
	 * Only makes the web view, unlike PhoneGap's init, which also sets up its plugins.
	 */
	public void init() {
		appView = new WebView(this);
		appView.getSettings().setJavaScriptEnabled(true);
		setContentView(appView);
	}
}
