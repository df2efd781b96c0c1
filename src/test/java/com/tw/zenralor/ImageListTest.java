/*
 * Tests the template list screen and its image loader. For each of three card kinds it serves a
 * two-entry list.xml under the kind's folder and waits for the adapter. It then checks a row's
 * title and downloaded icon, and checks that a click starts that kind's editor with the entry's ID
 * and CONTENT_URL. The other tests cover a list that returns 404, empty XML elements, a missing
 * kind or missing network, and an ImageView that gets two downloads in a row.
 */
package com.tw.zenralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageListTest {

	/**
	 * A null kind still calls putExtra, which leaves CARD_KIND holding null.
	 */
	private static ImageListActivity open(String kind) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageListActivity.class).putExtra("CARD_KIND", kind);
		return Robolectric.buildActivity(ImageListActivity.class, intent).setup().get();
	}

	/**
	 * Returns 0, which is transparent and matches no tested colour, while no bitmap is set.
	 * Otherwise it samples (5,5), which lies inside both the 40x30 and 20x20 test images.
	 */
	private static int shownColor(ImageView view) {
		BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
		return drawable == null ? 0 : drawable.getBitmap().getPixel(5, 5);
	}

	@Test
	public void eachKindListsItsTemplatesAndOpensItsEditor() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String[][] kinds = {{app.getString(R.string.WeddingCard), "wedding", ZENRALORWeddingCard.class.getName()},
				{app.getString(R.string.FirstBirthDayCard), "first_birthday", ZENRALORFirstBirthDayCard.class.getName()},
				{app.getString(R.string.RealCard), "real", ZENRALORRealCard.class.getName()}};
		// A fixed port is used here because the screen must find each kind's list at this server's
		// /<kind>/list.xml. The last test uses port 0 instead, which lets the system pick any free
		// port.
		try (CardServer server = new CardServer(9093)) {
			for (String[] kind : kinds) {
				String dir = "/" + kind[1] + "/";
				// Each entry's URL and CONTENT_URL point back at this server. The icons therefore
				// download from the a.png and b.png put next to the list.
				server.put(dir + "list.xml", "<LIST><IMGINFO><ID>a1</ID><TITLE>First</TITLE><URL>" + server.base + dir
						+ "a.png</URL><CONTENT_URL>" + server.base + dir + "a.xml</CONTENT_URL></IMGINFO><IMGINFO><ID>b2</ID>"
						+ "<TITLE>Second</TITLE><URL>" + server.base + dir + "b.png</URL><CONTENT_URL>" + server.base + dir
						+ "b.xml</CONTENT_URL></IMGINFO></LIST>")
						.put(dir + "a.png", 40, 30, Color.RED).put(dir + "b.png", 40, 30, Color.BLUE);
				ImageListActivity activity = open(kind[0]);
				ListView list = activity.getListView();
				CardServer.waitFor(() -> list.getAdapter() != null);
				assertEquals(2, list.getAdapter().getCount());
				// A null convertView forces a fresh row for position 1, the "Second" entry.
				android.view.View row = list.getAdapter().getView(1, null, list);
				assertEquals("Second", ((TextView) row.findViewById(R.id.cardtitle)).getText().toString());
				ImageView icon = row.findViewById(R.id.cardicon);
				// Icons load asynchronously, so the test polls until b.png's blue shows.
				CardServer.waitFor(() -> shownColor(icon) == Color.BLUE);

				// Position 1 maps to the second IMGINFO, so the editor must receive b2 and b.xml.
				shadowOf(list).performItemClick(1);
				Intent started = shadowOf(activity).getNextStartedActivity();
				assertEquals(kind[2], started.getComponent().getClassName());
				assertEquals("b2", started.getStringExtra("CARD_ID"));
				assertEquals(server.base + dir + "b.xml", started.getStringExtra("CONTENT_URL"));
			}
		}
	}

	@Test
	public void serverErrorGivesToastAndEmptyElementsEmptyFields() throws Exception {
		// Nothing is put on the server yet, so list.xml returns 404. The adapter is still set, but
		// with 0 rows, and the error toast shows.
		try (CardServer server = new CardServer(9093)) {
			ImageListActivity activity = open(RuntimeEnvironment.getApplication().getString(R.string.RealCard));
			CardServer.waitFor(() -> activity.getListView().getAdapter() != null);
			assertEquals(0, activity.getListView().getAdapter().getCount());
			assertEquals(activity.getString(R.string.http_error_text), ShadowToast.getTextOfLatestToast());

			// <TITLE/> and an empty <URL> must yield an empty title string rather than a failure.
			server.put("/real/list.xml", "<LIST><IMGINFO><ID>e1</ID><TITLE/><URL></URL><CONTENT_URL>x</CONTENT_URL></IMGINFO></LIST>");
			ListView list = open(RuntimeEnvironment.getApplication().getString(R.string.RealCard)).getListView();
			CardServer.waitFor(() -> list.getAdapter() != null);
			assertEquals("", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.cardtitle)).getText().toString());
		}
	}

	@Test
	public void missingKindOrNetworkClosesTheScreen() {
		// With no CARD_KIND the screen finishes at once and shows its own toast.
		ImageListActivity noKind = open(null);
		assertTrue(noKind.isFinishing());
		assertEquals("카드종류가 선택 되지 않았습니다.", ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Setting a null active network makes the device look offline to the next screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		ImageListActivity offline = open(RuntimeEnvironment.getApplication().getString(R.string.WeddingCard));
		assertTrue(offline.isFinishing());
		assertEquals("네트워크를 확인 하세요.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recycledRowShowsImageOfItsLastUrl() throws Exception {
		try (CardServer server = new CardServer(0)) {
			server.put("/old.png", 20, 20, Color.RED).put("/new.png", 20, 20, Color.GREEN);
			// old.png is held back 600 ms so its download finishes after new.png's, which has
			// already been shown.
			server.delays.put("/old.png", 600L);
			ImageView view = new ImageView(RuntimeEnvironment.getApplication());
			ImageDownloader downloader = new ImageDownloader();
			downloader.download(server.base + "/old.png", view);
			downloader.download(server.base + "/new.png", view);
			CardServer.waitFor(() -> shownColor(view) == Color.GREEN);
			// Sleeping 900 ms outlasts the 600 ms delay. The following idle then delivers any late
			// result, and the view must still show green, so the older request must not overwrite
			// the newer one.
			Thread.sleep(900);
			CardServer.waitFor(() -> true);
			assertEquals(Color.GREEN, shownColor(view));

			// downloadBitmap gives null both for a 404 and for a string that is not a URL.
			assertNull(ImageDownloaderTask.downloadBitmap(server.base + "/missing.png"));
			assertNull(ImageDownloaderTask.downloadBitmap("not a url"));
		}
	}
}
