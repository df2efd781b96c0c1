/*
 * Checks the app's entry path under Robolectric. The launcher intent must resolve to the intro,
 * which shows the TwView and, after its two-second delayed post, starts the home list and
 * finishes. Then each of the home list's five rows is clicked in turn, and the activity it starts
 * is checked from Robolectric's queue of started intents.
 */
package com.tw.zenralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherShowsIntroThenHomeList() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.tw.zenralor");
		assertEquals(ZENRALORIntro.class.getName(), launch.getComponent().getClassName());
		// setup() runs the activity through resume, so onCreate has queued its 2000 ms Runnable,
		// but the main looper has not yet reached it.
		ZENRALORIntro intro = Robolectric.buildActivity(ZENRALORIntro.class, launch).setup().get();
		assertTrue(intro.findViewById(R.id.TwView) instanceof TwView);

		// Idling 3 s of looper time passes the 2000 ms delay, so the Runnable starts
		// ZENRALORClassList and calls finish().
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(ZENRALORClassList.class.getName(),
				shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void homeRowsOpenTheirScreens() {
		ActivityController<ZENRALORClassList> controller = Robolectric.buildActivity(ZENRALORClassList.class).setup();
		ZENRALORClassList home = controller.get();
		ListView list = home.getListView();
		// Five rows in all: three card kinds plus two other screens.
		assertEquals(5, list.getAdapter().getCount());
		String[] kinds = {home.getString(R.string.WeddingCard), home.getString(R.string.FirstBirthDayCard),
				home.getString(R.string.RealCard)};
		for (int i = 0; i < 5; i++) {
			shadowOf(list).performItemClick(i);
			// Each click is read right after it with getNextStartedActivity, which takes that
			// intent off the queue, so the next loop pass sees only its own row's intent.
			Intent started = shadowOf(home).getNextStartedActivity();
			// Rows 0 to 2 open ImageListActivity with the row's kind string as CARD_KIND, for
			// example row 1 carries the FirstBirthDayCard string. Row 3 opens
			// ZENRALORUserImageCard and row 4 opens ZENRALORWebCardActivity.
			if (i < 3) {
				assertEquals(ImageListActivity.class.getName(), started.getComponent().getClassName());
				assertEquals(kinds[i], started.getStringExtra("CARD_KIND"));
			} else {
				assertEquals((i == 3 ? ZENRALORUserImageCard.class : ZENRALORWebCardActivity.class).getName(),
						started.getComponent().getClassName());
			}
		}
	}
}
