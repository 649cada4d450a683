/*
 * Shows or hides the soft keyboard for one web view, getting the input method service from the
 * supplied activity.
 */
package com.galvorio.android;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.phonegap.DroidGap;

public class Keyboard {
	private WebView mAppView;
	private DroidGap mGap;
	
	public Keyboard(DroidGap gap, WebView view) {
		this.mAppView = view;
		this.mGap = gap;
	}

	
	public void showKeyboard() {
		InputMethodManager mgr = (InputMethodManager) this.mGap.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Input is requested twice, first with the implicit flag and then with no flags.
		mgr.showSoftInput(this.mAppView, InputMethodManager.SHOW_IMPLICIT);

		mgr.showSoftInput(this.mAppView, 0);
    }
	
	public void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager) this.mGap.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is keyed to the web view's window token.
        mgr.hideSoftInputFromWindow(this.mAppView.getWindowToken(), 0);
	}	
}
