/*
 * Each test first sets the media hooks, records every player the app creates and launches through
 * the splash, so the database is loaded. search builds an ACTION_SEARCH intent, checks that the
 * manifest routes it to where the main screen's default_searchable meta-data points, and starts
 * that activity. listOpenedBy then follows the intent that activity starts to the sentence list.
 */
package com.telvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.telvelio.db.KBDataSource;
import com.telvelio.model.Sentence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Android's search on the main screen, with the app's own assets. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Filled in creation order by the listener registered in launch, so the last element is the
	 * newest player.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void launch() throws Exception {
		LaunchApp.hostMediaPlayer();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		LaunchApp.startThroughSplash(LaunchApp.launcherIntent());
	}

	/** Sends the query as Android's search does from the main screen: to its default searchable. */
	private static Activity search(String query) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PackageManager manager = app.getPackageManager();
		ActivityInfo main = manager.getActivityInfo(new ComponentName(app, MainActivity.class),
				PackageManager.GET_META_DATA);
		Intent intent = new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName())
				.putExtra(SearchManager.QUERY, query);
		ActivityInfo target = manager.resolveActivity(intent, PackageManager.GET_META_DATA).activityInfo;
		// The meta-data value is appended to the package name, so it must be a relative class name
		// beginning with a dot for this to match.
		assertEquals(app.getPackageName() + main.metaData.getString("android.app.default_searchable"), target.name);
		assertTrue(target.metaData.containsKey("android.app.searchable"));
		return LaunchApp.start(intent.setClassName(target.packageName, target.name));
	}

	private static ListView listOpenedBy(Activity searching, String pattern) throws Exception {
		Intent opened = shadowOf(searching).getNextStartedActivity();
		// The searching activity must pass the query on unchanged as the string extra "pattern".
		assertEquals(pattern, opened.getStringExtra("pattern"));
		return ((SentenceActivity) LaunchApp.start(opened)).getListView();
	}

	@Test
	public void oneMatchPlaysItsAudioAndListsIt() throws Exception {
		// "water" ends "I want water"
		Activity searching = search("water");

		// The newest player is checked, as the one made for the single match.
		SentenceTest.assertPlays("want_water.wav", players.get(players.size() - 1), searching);
		ListView list = listOpenedBy(searching, "water");
		assertEquals(1, list.getCount());
		assertEquals("I want water", ((Sentence) list.getItemAtPosition(0)).getEnglish());
	}

	@Test
	public void severalMatchesAreListed() throws Exception {
		ListView list = listOpenedBy(search("is"), "is");
		assertEquals(4, list.getCount());
	}

	@Test
	public void noMatchSaysSoAndCloses() throws Exception {
		// No sentence matches "it's", so the screen must show a toast, finish, and start nothing.
		Activity searching = search("it's");

		assertEquals("No matches found!", ShadowToast.getTextOfLatestToast());
		assertTrue(searching.isFinishing());
		assertNull(shadowOf(searching).getNextStartedActivity());
	}

	@Test
	public void wordMatchesWholeAtStartMiddleOrEndOfEitherLanguage() {
		KBDataSource data = new KBDataSource(RuntimeEnvironment.getApplication());
		data.open();
		assertEquals(1, data.getAllSentencesThatSoundLike("Hello").size());
		assertEquals(1, data.getAllSentencesThatSoundLike("\u0cac\u0cc7\u0c95\u0cc1").size());
		// Per this test's name, a query counts only as a whole word, so "tick" must return no
		// sentence.
		assertEquals(0, data.getAllSentencesThatSoundLike("tick").size());
		data.close();
	}
}
