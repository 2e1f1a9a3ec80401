/*
 * Each test launches through the splash with the media hooks set and keeps the resulting main
 * screen. The tests drive it by list clicks and menu items, start each opened intent with
 * LaunchApp.start and end by checking Up. assertPlays is shared with SearchTest to compare a
 * player's source with an asset's own bytes.
 */
package com.telvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/** A category's sentences and their audio, and About Us. */
@RunWith(RobolectricTestRunner.class)
public class SentenceTest {

	private Activity main;

	@Before
	public void launch() throws Exception {
		LaunchApp.hostMediaPlayer();
		main = LaunchApp.startThroughSplash(LaunchApp.launcherIntent());
	}

	/** Presses the action bar's Up arrow and checks that it returns to the main screen. */
	private static void pressUp(Activity activity) {
		// android.R.id.home is the menu id the Up arrow delivers; the screen must start
		// MainActivity and finish itself.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/** Checks that the player plays the asset's own bytes in the apk. */
	static void assertPlays(String asset, ShadowMediaPlayer player, Context context) throws IOException {
		// openFd works only for assets stored uncompressed in the apk, so a compressed asset fails
		// here.
		AssetFileDescriptor file = context.getAssets().openFd(asset);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		// With the transform set in hostMediaPlayer, both sides reduce to "apk@" and an offset, so
		// this checks which asset is playing.
		assertEquals(DataSource.toDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength()),
				player.getDataSource());
	}

	@Test
	public void categoryListsItsSentencesAndATapPlaysTheRowsAudio() throws Exception {
		// Position 1 is the second category, "Food and Drink", which must carry id 2.
		shadowOf((ListView) main.findViewById(R.id.categoryList)).performItemClick(1);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(2, opened.getLongExtra("categoryId", -1));

		SentenceActivity sentences = (SentenceActivity) LaunchApp.start(opened);
		ListView list = sentences.getListView();
		assertEquals(3, list.getCount());
		// Passing null as the convert view makes the adapter build a fresh row.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Give me coffee", ((TextView) row.findViewById(R.id.sentence_english)).getText().toString());
		assertEquals("\u0ca8\u0ca8\u0c97\u0cc6 \u0c95\u0cbe\u0cab\u0cbf \u0c95\u0cca\u0ca1\u0cbf",
				((TextView) row.findViewById(R.id.sentence_kannada)).getText().toString());

		shadowOf(list).performItemClick(1);
		assertPlays("give_coffee.wav", shadowOf(sentences.getMp()), sentences);

		pressUp(sentences);
	}

	@Test
	public void menuOpensAboutUsWithClickableLinks() throws Exception {
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		Activity about = LaunchApp.start(shadowOf(main).getNextStartedActivity());

		assertTrue(about instanceof AboutUs);
		TextView links = about.findViewById(R.id.linkTextView);
		// Without LinkMovementMethod the URL spans would show but not respond to taps.
		assertTrue(links.getMovementMethod() instanceof LinkMovementMethod);
		// getSpans returns the links in the order they appear in the text, so the indexes below
		// follow that order.
		URLSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), URLSpan.class);
		assertEquals(2, spans.length);
		assertEquals("http://www.spokenlessons.example/", spans[0].getURL());
		assertEquals("http://www.facebook.com/spokenlessons", spans[1].getURL());

		pressUp(about);
	}
}
