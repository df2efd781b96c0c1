/*
 * Tests the real-card editor. The first test loads three text objects, one of them unused, and
 * checks the form. It then checks the two preview images with their coloured text and a yellow
 * area, the crop that turns that area green, and sharing. The second test delays the card XML and
 * one image, and leaves one URL missing on the server. It checks that the form still fills
 * promptly, that repeated previews keep three bitmaps, and that a failed download still gives a
 * filled image.
 */
package com.tw.zenralor;

import static com.tw.zenralor.WeddingCardTest.count;
import static com.tw.zenralor.WeddingCardTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealCardTest {

	@Test
	public void realCardDrawsItsTextsAndSharesBothImages() throws Exception {
		// The test expects TEXT_2's ↔ to show as a line break, so "AB↔CD" becomes "AB\nCD" in the
		// field.
		try (CardServer server = WeddingCardTest.serve(
				CardServer.text("TEXT_1", "THANKS", "Line one", 0, "Y", 10, 60, "SJLoveLove.ttf", 40, "#ff0000"),
				CardServer.text("TEXT_2", "AB↔CD", "Line two", 1, "Y", 10, 50, "", 40, "#0000ff"),
				CardServer.text("TEXT_3", "unused", "Line three", 1, "N", 10, 170, "", 20, "#000000"))) {
			ZENRALORRealCard activity = WeddingCardTest.openEditor(ZENRALORRealCard.class, server.base + "/card.xml");
			TextView text2 = activity.findViewById(R.id.et_realCard_text_2);
			CardServer.waitFor(() -> text2.getText().toString().equals("AB\nCD"));
			assertEquals("Line one", ((TextView) activity.findViewById(R.id.tv_realCard_text_Label_1)).getText().toString());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.et_realCard_text_1).getVisibility());
			// OBJ_USE N hides both the field and its label.
			assertEquals(View.GONE, activity.findViewById(R.id.et_realCard_text_3).getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.tv_realCard_text_Label_3).getVisibility());

			Menu menu = CardServer.menu(activity);
			menu.performIdentifierAction(R.id.common_pre_view_menu_item, 0);
			assertEquals(View.GONE, text2.getVisibility());
			Bitmap first = shown(activity, R.id.iv_real_card_pre_view_img_1);
			assertTrue(count(first, Color.RED, 10, 20, 150, 65) > 100);
			// Before any crop, pixel (170,115) of the first image is yellow. The album crop later
			// makes it green.
			assertEquals(Color.YELLOW, first.getPixel(170, 115));
			Bitmap second = shown(activity, R.id.iv_real_card_pre_view_img_2);
			// The two boxes, y 15 to 52 and y 60 to 96, hold the two lines "AB" and "CD" drawn
			// from POS_Y 50.
			assertTrue(count(second, Color.BLUE, 10, 15, 100, 52) > 50);
			assertTrue(count(second, Color.BLUE, 10, 60, 100, 96) > 50);

			activity.onBackPressed();
			assertEquals(View.VISIBLE, text2.getVisibility());
			// Back hides the preview images again as well as showing the fields.
			assertEquals(View.GONE, activity.findViewById(R.id.iv_real_card_pre_view_img_1).getVisibility());

			menu.performIdentifierAction(R.id.common_pre_view_menu_item, 0);
			WeddingCardTest.cropFromAlbum(activity, menu, Color.GREEN);
			assertEquals(Color.GREEN, shown(activity, R.id.iv_real_card_pre_view_img_1).getPixel(170, 115));
			WeddingCardTest.checkShare(activity, menu, 2, "My card");

			ZENRALORRealCard missing = WeddingCardTest.openEditor(ZENRALORRealCard.class, server.base + "/none.xml");
			CardServer.waitFor(() -> missing.getString(R.string.http_error_text).equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void laterImagesAloneAndFailedDownloadsStillPreview() throws Exception {
		try (CardServer server = new CardServer(0)) {
			// t2.png is fully transparent and delayed 3 s, and card.xml is delayed 1 s. gone.png
			// is never put, so both URL3 and USER_TEMP_URL return 404.
			server.put("/t2.png", 224, 184, Color.TRANSPARENT).delays.put("/t2.png", 3000L);
			server.delays.put("/card.xml", 1000L);
			server.put("/card.xml", CardServer.card(new String[] {"TITLE=Late", "URL1_YN=N", "URL2=" + server.base + "/t2.png",
					"URL2_YN=Y", "URL3=" + server.base + "/gone.png", "URL3_YN=Y", "USER_IMG_YN=Y",
					"USER_TEMP_URL=" + server.base + "/gone.png"}, CardServer.text("TEXT_2", "AB", "Two", 1, "Y", 10, 60, "", 40, "#0000ff")));
			ZENRALORRealCard activity = WeddingCardTest.openEditor(ZENRALORRealCard.class, server.base + "/card.xml");
			TextView text2 = activity.findViewById(R.id.et_realCard_text_2);
			// waitFor returns its longest single idle. Staying under 2000 ms shows that no
			// main-looper step waited for the 3 s image download.
			assertTrue(CardServer.waitFor(() -> text2.getText().toString().equals("AB")) < 2000);
			Menu menu = CardServer.menu(activity);
			// The preview is opened and closed three times, then opened a fourth time.
			for (int i = 0; i < 3; i++) {
				menu.performIdentifierAction(R.id.common_pre_view_menu_item, 0);
				activity.onBackPressed();
			}
			menu.performIdentifierAction(R.id.common_pre_view_menu_item, 0);
			// After four previews the private makeBitmapAL list still holds 3 entries, so repeated
			// previews do not grow it.
			assertEquals(3, ((List<?>) ReflectionHelpers.getField(activity, "makeBitmapAL")).size());
			// The blue TEXT_2 is drawn onto URL2's transparent image.
			assertTrue(count(shown(activity, R.id.iv_real_card_pre_view_img_2), Color.BLUE, 10, 20, 100, 65) > 100);
			// URL3 failed to download, yet its preview still shows a bitmap, with 0xffcccccc at
			// (100,100).
			assertEquals(0xffcccccc, shown(activity, R.id.iv_real_card_pre_view_img_3).getPixel(100, 100));
		}
	}
}
