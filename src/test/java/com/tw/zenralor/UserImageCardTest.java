/*
 * Drives the user-image card editor under Robolectric with native graphics, so preview bitmaps
 * hold real rendered pixels. The preview helper types text, picks a text-position radio button and
 * fires the preview menu item, then reads back the bitmap the image view shows. The assertions
 * count colours in regions of that bitmap. Shared helpers from WeddingCardTest count pixels, run
 * the album crop flow and check sharing. The second test recreates the activity between starting
 * the camera and getting its result, so the result must reach the new instance.
 */
package com.tw.zenralor;

import static com.tw.zenralor.WeddingCardTest.count;
import static com.tw.zenralor.WeddingCardTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserImageCardTest {
	/**
	 * Exact ARGB values compared pixel by pixel: PINK is the text colour chosen by radio button,
	 * BUBBLE is asserted behind the text and BASE away from it.
	 */
	private static final int PINK = Color.parseColor("#ff0099");
	private static final int BASE = Color.parseColor("#A5D6A7");
	private static final int BUBBLE = Color.parseColor("#FFFDE7");

	/**
	 * Both are assigned in the first test before preview runs, and preview reads both.
	 */
	private ZENRALORUserImageCard activity;
	private Menu menu;

	private Bitmap preview(String content, int position) {
		((EditText) activity.findViewById(R.id.userImage_content)).setText(content);
		((RadioGroup) activity.findViewById(R.id.rg_userImage_text_pos)).check(position);
		// The preview item hides the editor and shows the rendered card, so the bitmap is read
		// only after this call.
		menu.performIdentifierAction(R.id.common_pre_view_menu_item, 0);
		return shown(activity, R.id.userImage_view_img);
	}

	@Test
	public void userImageCardDrawsTextInABubbleAndShares() throws Exception {
		activity = Robolectric.buildActivity(ZENRALORUserImageCard.class).setup().get();
		EditText content = activity.findViewById(R.id.userImage_content);
		// The editor starts with default text of exactly two lines.
		assertEquals(2, content.getText().toString().split("\n").length);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rg_userImage_text_pos).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.userImage_view_img).getVisibility());
		((RadioGroup) activity.findViewById(R.id.rg_userImage_color)).check(R.id.userImage_color_ff0099);
		((RadioGroup) activity.findViewById(R.id.rg_userImage_size)).check(R.id.userImage_size_3);
		menu = CardServer.menu(activity);

		// With position 1, each line lands near the top-left in its own band: "AB" in y 5–35 and
		// "CD" in y 38–63, each band needing more than 30 pink pixels within x 10–100.
		Bitmap card = preview("AB\nCD", R.id.userImage_text_pos_1);
		assertEquals(View.GONE, content.getVisibility());
		assertEquals(224, card.getWidth());
		assertTrue(count(card, PINK, 10, 5, 100, 35) > 30);
		assertTrue(count(card, PINK, 10, 38, 100, 63) > 30);
		// The bubble covers only part of the card: (3, 80) is bubble colour while (200, 150) is
		// still the base.
		assertEquals(BUBBLE, card.getPixel(3, 80));
		assertEquals(BASE, card.getPixel(200, 150));

		// Back from preview brings the text field back, which the next preview needs.
		activity.onBackPressed();
		assertEquals(View.VISIBLE, content.getVisibility());
		// Position 4 puts the text in the lower-right quarter: pink appears in x 112–224, y
		// 158–177, and none below y 177 or anywhere in the left half.
		card = preview("AB\nCD", R.id.userImage_text_pos_4);
		assertTrue(count(card, PINK, 112, 158, 224, 177) > 30);
		assertEquals(0, count(card, PINK, 0, 177, 224, 184) + count(card, PINK, 0, 0, 112, 184));
		activity.onBackPressed();
		card = preview("", R.id.userImage_text_pos_1);
		// Empty text draws no bubble, so all 224 × 184 = 41216 pixels are BASE.
		assertEquals(224 * 184, count(card, BASE, 0, 0, 224, 184));

		// The crop is requested at the full card size 224×184, and the green result fills the
		// preview.
		Intent crop = WeddingCardTest.cropFromAlbum(activity, menu, Color.GREEN);
		assertEquals(224, crop.getIntExtra("outputX", 0));
		assertEquals(184, crop.getIntExtra("outputY", 0));
		assertEquals(Color.GREEN, shown(activity, R.id.userImage_view_img).getPixel(100, 100));

		((EditText) activity.findViewById(R.id.userImage_title)).setText("Hello card");
		WeddingCardTest.checkShare(activity, menu, 1, "Hello card");
	}

	@Test
	public void cameraPhotoArrivesAfterTheScreenIsRecreated() {
		// Registers CardServer.MediaProvider under the "media" authority for the camera flow.
		Robolectric.setupContentProvider(CardServer.MediaProvider.class, "media");
		ActivityController<ZENRALORUserImageCard> controller = Robolectric.buildActivity(ZENRALORUserImageCard.class).setup();
		Menu first = CardServer.menu(controller.get());
		first.performIdentifierAction(R.id.common_pre_view_menu_item, 0);
		first.performIdentifierAction(R.id.common_camera_menu_item, 0);
		IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
		// The result is delivered to the recreated instance using the request code taken from the
		// old one, so the editor must keep what the camera result needs across recreation.
		ZENRALORUserImageCard again = controller.recreate().get();
		shadowOf(again).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent());
		IntentForResult crop = shadowOf(again).getNextStartedActivityForResult();
		assertTrue(crop.intent.getData().getPath().endsWith("/zenralor/ZENRALOR_camera.png"));
		// The crop result is a 224×184 green bitmap, and the recreated view must show it.
		Bitmap photo = Bitmap.createBitmap(224, 184, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		shadowOf(again).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(Color.GREEN, shown(again, R.id.userImage_view_img).getPixel(100, 100));
	}
}
