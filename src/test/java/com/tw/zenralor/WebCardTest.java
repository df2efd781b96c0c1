/*
 * Checks the web card screen: its WebView settings and first loaded page, that links load inside
 * the same view, that the chrome client's file chooser sends an image GET_CONTENT request inside a
 * chooser and hands back the picked Uri or null, the home menu item, and back-key handling.
 * Robolectric's ShadowWebView records loaded URLs and back calls so they can be asserted.
 */
package com.tw.zenralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebCardTest {

	/**
	 * Sends both halves of a back press, down then up, through dispatchKeyEvent, so the activity's
	 * key handling sees a full press.
	 */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void webCardShowsThePageFollowsLinksAndUploadsImages() throws Exception {
		ZENRALORWebCardActivity activity = Robolectric.buildActivity(ZENRALORWebCardActivity.class).setup().get();
		WebView web = activity.findViewById(R.id.web_card_holder);
		ShadowWebView shadow = shadowOf(web);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(web.getSettings().getBuiltInZoomControls());
		assertEquals("http://203.0.113.10:9093/mapp/main.do", shadow.getLastLoadedUrl());

		// A true return means the client handles the link itself; the last loaded URL shows it was
		// loaded into this same WebView.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://203.0.113.10:9093/mapp/card.do"));
		assertEquals("http://203.0.113.10:9093/mapp/card.do", shadow.getLastLoadedUrl());

		List<Uri> received = new ArrayList<>();
		ValueCallback<Uri> callback = received::add;
		WebChromeClient chrome = shadow.getWebChromeClient();
		// The method is found by reflection on the client's runtime class, and getMethod only
		// finds public methods.
		Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class);
		open.setAccessible(true);
		Uri picked = Uri.parse("content://media/external/images/media/3");
		// Two rounds: first a picked image with RESULT_OK, then RESULT_CANCELED with no data. Each
		// round must start a chooser wrapping an image GET_CONTENT intent and pass exactly one
		// value to the callback, so received ends as [picked, null].
		for (Uri result : new Uri[] {picked, null}) {
			open.invoke(chrome, callback, "image/*");
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
			assertEquals("image/*", get.getType());
			shadowOf(activity).receiveResult(chooser, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
					new Intent().setData(result));
		}
		assertEquals(picked, received.get(0));
		assertNull(received.get(1));

		CardServer.menu(activity).performIdentifierAction(R.id.common_home_menu_item, 0);
		Intent home = shadowOf(activity).getNextStartedActivity();
		// The home item opens ZENRALORClassList with CLEAR_TOP set.
		assertEquals(ZENRALORClassList.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// While the page can go back, a back press goes back once in history and keeps the
		// activity open; once it can't, back finishes the activity.
		shadow.setCanGoBack(true);
		back(activity);
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadow.setCanGoBack(false);
		back(activity);
		assertTrue(activity.isFinishing());
	}
}
