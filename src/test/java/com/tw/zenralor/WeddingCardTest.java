/*
 * Tests the wedding card editor against a local CardServer that serves a card XML and PNG
 * templates, and holds static helpers that other card tests import. The editor loads the card from
 * its CONTENT_URL extra, fills its text fields, and renders preview bitmaps that are checked pixel
 * by pixel. Album crop, camera capture and sharing are driven through the options menu and checked
 * through the intents Robolectric records. Per-path server delays test loading order and the error
 * toasts. Tests wait for background loading with CardServer.waitFor.
 */
package com.tw.zenralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeddingCardTest {

	/**
	 * Starts the editor with the extras it reads, card id "c1" and the card XML URL. setup()
	 * creates, starts and resumes it, so its views exist on return.
	 */
	static <T extends Activity> T openEditor(Class<T> type, String contentUrl) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
				.putExtra("CARD_ID", "c1").putExtra("CONTENT_URL", contentUrl);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Bitmap shown(Activity activity, int id) {
		// Throws ClassCastException if the view is not an ImageView or its drawable is not a
		// BitmapDrawable, and NullPointerException if it shows no drawable.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	/** Pixels of exactly this colour in the rectangle [x0,x1) x [y0,y1). */
	static int count(Bitmap bitmap, int color, int x0, int y0, int x1, int y1) {
		// Every point in the range must lie inside the bitmap, or getPixel throws; for example,
		// count(b, c, 0, 0, 224, 184) visits all 41216 pixels.
		int n = 0;
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if (bitmap.getPixel(x, y) == color) n++;
		return n;
	}

	/**
	 * Uses templates 1 and 2 and turns template 3 off. The user image box sits at (150, 100) and
	 * is 40×30, so it covers x 150–190 and y 100–130; the preview and crop checks at (170, 115)
	 * and 40×30 rely on these numbers.
	 */
	static String[] info(CardServer server) {
		return new String[] {"ID=c1", "TITLE=My card", "URL1=" + server.base + "/t1.png", "URL1_YN=Y",
				"URL2=" + server.base + "/t2.png", "URL2_YN=Y", "URL3_YN=N", "USER_IMG_YN=Y", "USER_IMG_POS_X=150",
				"USER_IMG_POS_Y=100", "USER_IMG_W=40", "USER_IMG_H=30", "USER_TEMP_URL=" + server.base + "/temp.png"};
	}

	/**
	 * Serves two transparent 224×184 templates, a 40×30 yellow user image and the card XML built
	 * from info and the given text objects; the put calls are chained.
	 */
	static CardServer serve(String... textObjects) throws Exception {
		CardServer server = new CardServer(0);
		server.put("/t1.png", 224, 184, Color.TRANSPARENT).put("/t2.png", 224, 184, Color.TRANSPARENT)
				.put("/temp.png", 40, 30, Color.YELLOW).put("/card.xml", CardServer.card(info(server), textObjects));
		return server;
	}

	/** Shares the card and checks the JPEGs written under /zenralor and the chooser. */
	static void checkShare(Activity activity, Menu menu, int images, String title) throws Exception {
		// Plants a stale ZENRALOR_1.jpg first. After sharing, the stale file must be gone and the
		// folder must hold exactly the given number of images, so sharing clears old output before
		// writing. Each stream Uri must point to a non-empty file.
		File dir = new File(Environment.getExternalStorageDirectory(), "zenralor");
		dir.mkdirs();
		File old = new File(dir, "ZENRALOR_1.jpg");
		assertTrue(old.createNewFile());
		menu.performIdentifierAction(R.id.common_attach_menu_item, 0);
		assertFalse(old.exists());
		assertEquals(images, dir.listFiles().length);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
		ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(images, uris.size());
		for (Uri uri : uris) assertTrue(new File(uri.getPath()).length() > 0);
	}

	/** Picks a photo from the album, hands back the crop, and returns the crop request. */
	static Intent cropFromAlbum(Activity activity, Menu menu, int color) {
		// The album item must start ACTION_PICK. A fixed media Uri is returned, and the editor
		// must then start the crop action.
		menu.performIdentifierAction(R.id.common_album_menu_item, 0);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result matches the requested outputX×outputY in the given colour. If either
		// extra is missing it reads 0, and createBitmap throws.
		Bitmap photo = Bitmap.createBitmap(crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		return crop;
	}

	@Test
	public void weddingCardEditsPreviewsSharesAndTakesPhoto() throws Exception {
		// Title and date objects are in use. The notice is marked N, and both of its fields must
		// stay hidden.
		try (CardServer server = serve(
				CardServer.text("MAIN_TITLE", "HELLO", "Title", 0, "Y", 10, 60, "SJBori.ttf", 40, "#ff0000"),
				CardServer.text("DATE_TIME", "MAY 5", "When", 1, "Y", 10, 60, "", 40, "#0000ff"),
				CardServer.text("NOTICE", "unused", "Notice", 1, "N", 10, 150, "", 20, "#000000"))) {
			ZENRALORWeddingCard activity = openEditor(ZENRALORWeddingCard.class, server.base + "/card.xml");
			TextView title = activity.findViewById(R.id.weddingCard_title);
			// Blocks until the background load has put "HELLO" into the title field.
			CardServer.waitFor(() -> title.getText().toString().equals("HELLO"));
			assertEquals("When", ((TextView) activity.findViewById(R.id.tv_weddingCard_dateTime)).getText().toString());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.weddingCard_dateTime).getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.weddingCard_notice).getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.tv_weddingCard_notice).getVisibility());

			Menu menu = CardServer.menu(activity);
			// In preview the form is hidden and template 3, which is off, stays gone. The red
			// title is drawn on image 1 and the blue date on image 2, and yellow user art shows at
			// (170, 115). Preview is disabled while attach and album are enabled.
			menu.performIdentifierAction(R.id.common_pre_view_menu_item, 0);
			assertEquals(View.GONE, title.getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.wedding_pre_view_img3).getVisibility());
			assertTrue(count(shown(activity, R.id.wedding_pre_view_img1), Color.RED, 10, 20, 150, 65) > 100);
			assertTrue(count(shown(activity, R.id.wedding_pre_view_img2), Color.BLUE, 10, 20, 150, 65) > 100);
			assertEquals(Color.YELLOW, shown(activity, R.id.wedding_pre_view_img1).getPixel(170, 115));
			assertFalse(menu.findItem(R.id.common_pre_view_menu_item).isEnabled());
			assertTrue(menu.findItem(R.id.common_attach_menu_item).isEnabled());
			assertTrue(menu.findItem(R.id.common_album_menu_item).isEnabled());

			// The crop is requested at the user box size, 40×30, and the green result replaces the
			// yellow at (170, 115).
			Intent crop = cropFromAlbum(activity, menu, Color.GREEN);
			assertEquals(40, crop.getIntExtra("outputX", 0));
			assertEquals(30, crop.getIntExtra("outputY", 0));
			assertEquals(Color.GREEN, shown(activity, R.id.wedding_pre_view_img1).getPixel(170, 115));

			// After the capture returns OK, the editor must start another activity whose data path
			// ends in the camera PNG.
			Robolectric.setupContentProvider(CardServer.MediaProvider.class, "media");
			menu.performIdentifierAction(R.id.common_camera_menu_item, 0);
			Intent camera = shadowOf(activity).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
			assertTrue(shadowOf(activity).getNextStartedActivity().getData().getPath().endsWith("/zenralor/ZENRALOR_camera.png"));

			// Two images are shared because only templates 1 and 2 are in use.
			checkShare(activity, menu, 2, "My card");

			// Edit returns to the form and disables attach. Back from a later preview also returns
			// to the form, re-enables preview and does not finish the activity.
			menu.performIdentifierAction(R.id.common_edit_menu_item, 0);
			assertEquals(View.VISIBLE, title.getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.wedding_pre_view_img1).getVisibility());
			assertFalse(menu.findItem(R.id.common_attach_menu_item).isEnabled());
			menu.performIdentifierAction(R.id.common_pre_view_menu_item, 0);
			activity.onBackPressed();
			assertEquals(View.VISIBLE, title.getVisibility());
			assertTrue(menu.findItem(R.id.common_pre_view_menu_item).isEnabled());
			assertFalse(activity.isFinishing());
		}
	}

	@Test
	public void laterImageAloneLoadsOffTheMainThreadAndTakesItsTexts() throws Exception {
		try (CardServer server = new CardServer(0)) {
			// The card XML is delayed 1 s and the only template 3 s. The date must appear within
			// the 2000 bound on waitFor's result, so the texts are applied before the slow image
			// arrives.
			server.put("/t2.png", 224, 184, Color.TRANSPARENT).delays.put("/t2.png", 3000L);
			server.delays.put("/card.xml", 1000L);
			server.put("/card.xml", CardServer.card(new String[] {"TITLE=Late", "URL1_YN=N", "URL2=" + server.base + "/t2.png",
					"URL2_YN=Y", "URL3_YN=N"}, CardServer.text("DATE_TIME", "MAY 5", "When", 1, "Y", 10, 60, "", 40, "#0000ff"),
					"<OBJ_KEY>PLACE</OBJ_KEY><TEXT>HALL</TEXT><OBJ_USE>Y</OBJ_USE>"));
			ZENRALORWeddingCard activity = openEditor(ZENRALORWeddingCard.class, server.base + "/card.xml");
			TextView date = activity.findViewById(R.id.weddingCard_dateTime);
			assertTrue(CardServer.waitFor(() -> date.getText().toString().equals("MAY 5")) < 2000);
			CardServer.menu(activity).performIdentifierAction(R.id.common_pre_view_menu_item, 0);
			// With URL1 off, image 1 stays hidden, and the date is drawn on image 2.
			assertEquals(View.GONE, activity.findViewById(R.id.wedding_pre_view_img1).getVisibility());
			assertTrue(count(shown(activity, R.id.wedding_pre_view_img2), Color.BLUE, 10, 20, 150, 65) > 100);
		}
	}

	@Test
	public void cardErrorsGiveToasts() throws Exception {
		try (CardServer server = serve()) {
			// A path the server does not serve must end in the http_error_text toast.
			ZENRALORWeddingCard missing = openEditor(ZENRALORWeddingCard.class, server.base + "/none.xml");
			CardServer.waitFor(() -> missing.getString(R.string.http_error_text).equals(ShadowToast.getTextOfLatestToast()));

			// Preview is requested while the card XML is still held back for 2 s, so the editor
			// must show its not-yet-loaded toast instead of a preview.
			server.delays.put("/card.xml", 2000L);
			ZENRALORWeddingCard early = openEditor(ZENRALORWeddingCard.class, server.base + "/card.xml");
			CardServer.menu(early).performIdentifierAction(R.id.common_pre_view_menu_item, 0);
			assertEquals("아직 이미지를 읽지 못하였습니다.", ShadowToast.getTextOfLatestToast());
		}
	}
}
