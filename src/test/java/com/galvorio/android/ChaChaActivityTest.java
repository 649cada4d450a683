/*
 * Runs the launcher activity under Robolectric and checks what onCreate leaves behind: a web view
 * with JavaScript on, a Keyboard object registered under that name, and a pending start of
 * GoogleMapActivity. It also checks that the bridge's two calls switch the input method's soft
 * keyboard on and off.
 */
package com.galvorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChaChaActivityTest {
	@Test
	public void startShowsWebViewWithKeyboardAndOpensMap() {
		ChaChaActivity activity = Robolectric.buildActivity(ChaChaActivity.class).setup().get();
		// setContentView makes the web view the content frame's only child, so child 0 is that
		// view.
		WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(shadowOf(web).getJavascriptInterface("Keyboard") instanceof Keyboard);
		// The intent comes from the shadow's record of started activities; nothing is actually
		// launched.
		assertEquals(GoogleMapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pageShowsAndHidesKeyboard() {
		ChaChaActivity activity = Robolectric.buildActivity(ChaChaActivity.class).setup().get();
		WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Keyboard keyboard = (Keyboard) shadowOf(web).getJavascriptInterface("Keyboard");
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showKeyboard();
		assertTrue(shadowOf(imm).isSoftInputVisible());
		keyboard.hideKeyboard();
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}
}
