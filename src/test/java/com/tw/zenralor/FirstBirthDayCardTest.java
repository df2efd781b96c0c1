/*
 * Drives the first-birthday card editor against a local CardServer. The card's text objects fill
 * the form, and a field whose OBJ_USE is N stays hidden. The preview menu item draws the texts
 * into two images, back returns to the form, an album crop changes the first image, and sharing is
 * checked. A card XML the server lacks ends in the HTTP error toast.
 */
package com.tw.zenralor;

import static com.tw.zenralor.WeddingCardTest.count;
import static com.tw.zenralor.WeddingCardTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstBirthDayCardTest {

	@Test
	public void firstBirthdayCardDrawsTheBabysNameAndShares() throws Exception {
		// BABY_NAME has SET_IMG 0 and red colour, and PLACE has SET_IMG 1 and blue. The preview
		// assertions expect the red text on image 1 and the blue text on image 2. BUS has OBJ_USE
		// N, so its field must be GONE.
		try (CardServer server = WeddingCardTest.serve(
				CardServer.text("BABY_NAME", "MINA", "Baby", 0, "Y", 10, 60, "SJBori.ttf", 40, "#ff0000"),
				CardServer.text("PLACE", "HALL", "Where", 1, "Y", 10, 60, "", 40, "#0000ff"),
				CardServer.text("BUS", "unused", "Bus", 1, "N", 10, 150, "", 20, "#000000"))) {
			ZENRALORFirstBirthDayCard activity = WeddingCardTest.openEditor(ZENRALORFirstBirthDayCard.class, server.base + "/card.xml");
			TextView baby = activity.findViewById(R.id.first_birthday_card_baby_name);
			// The card XML arrives asynchronously, so the field is polled with waitFor until the
			// served TEXT value shows.
			CardServer.waitFor(() -> baby.getText().toString().equals("MINA"));
			assertEquals("Baby", ((TextView) activity.findViewById(R.id.tv_first_birthday_card_baby_name)).getText().toString());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.first_birthday_card_place).getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.first_birthday_card_bus).getVisibility());

			Menu menu = CardServer.menu(activity);
			menu.performIdentifierAction(R.id.common_pre_view_menu_item, 0);
			assertEquals(View.GONE, baby.getVisibility());
			// #ff0000 equals Color.RED and #0000ff equals Color.BLUE. Each check needs more than
			// 100 matching pixels in the 10,20 to 150,65 box, around the texts' POS_X 10 and POS_Y
			// 60.
			assertTrue(count(shown(activity, R.id.first_birthday_card_pre_view_img1), Color.RED, 10, 20, 150, 65) > 100);
			assertTrue(count(shown(activity, R.id.first_birthday_card_pre_view_img2), Color.BLUE, 10, 20, 150, 65) > 100);
			// Back from the preview must restore the edit fields, not leave the screen.
			activity.onBackPressed();
			assertEquals(View.VISIBLE, baby.getVisibility());

			// The preview is opened again before the crop. After the crop, pixel (170,115) of the
			// first preview image must turn green.
			menu.performIdentifierAction(R.id.common_pre_view_menu_item, 0);
			WeddingCardTest.cropFromAlbum(activity, menu, Color.GREEN);
			assertEquals(Color.GREEN, shown(activity, R.id.first_birthday_card_pre_view_img1).getPixel(170, 115));
			WeddingCardTest.checkShare(activity, menu, 2, "My card");

			// none.xml was never put on the server, so CardServer answers 404.
			ZENRALORFirstBirthDayCard missing = WeddingCardTest.openEditor(ZENRALORFirstBirthDayCard.class, server.base + "/none.xml");
			CardServer.waitFor(() -> missing.getString(R.string.http_error_text).equals(ShadowToast.getTextOfLatestToast()));
		}
	}
}
