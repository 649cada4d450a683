/*
 * Brings up the PhoneGap web view, gives its page a Keyboard object, then starts GoogleMapActivity
 * straight from onCreate.
 */
package com.galvorio.android;

import android.content.Intent;
import android.os.Bundle;

import com.phonegap.DroidGap;

public class ChaChaActivity extends DroidGap {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init();

		// let the page show and hide the soft keyboard
		appView.addJavascriptInterface(new Keyboard(this, appView), "Keyboard");

		// open the map window over the web view
		startActivity(new Intent(this, GoogleMapActivity.class));
	}
}
