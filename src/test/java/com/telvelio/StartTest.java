/*
 * Each test gets its own KBDataSource, opened before it and closed after it, on the database of
 * that test's app. The launch tests check that the first start fills the database from the assets
 * and that later starts, through the launcher or Logo, leave it at 9 sentences. One test holds a
 * write lock so that Logo's thread meets a busy database, and the last creates and deletes a
 * category directly.
 */
package com.telvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.telvelio.db.KBDataSource;
import com.telvelio.model.Category;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The start, the main screen's list and the data calls. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private KBDataSource data;

	@Before
	public void openData() {
		data = new KBDataSource(RuntimeEnvironment.getApplication());
		data.open();
	}

	@After
	public void closeData() {
		data.close();
	}

	/**
	 * Sums the sentences of every category, so a repeated load that added rows would show as more
	 * than 9.
	 */
	private int sentenceCount() {
		int count = 0;
		for (Category category : data.getAllCategories()) {
			count += data.getAllSentencesForCategory(category.getId()).size();
		}
		return count;
	}

	@Test
	public void firstLaunchLoadsTheAssetsAndTheMainScreenListsTheCategories() throws Exception {
		Activity main = LaunchApp.startThroughSplash(LaunchApp.launcherIntent());

		assertTrue(main instanceof MainActivity);
		ListView list = main.findViewById(R.id.categoryList);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			shown.add(list.getItemAtPosition(i).toString());
		}
		assertEquals(List.of("Greetings", "Food and Drink", "Travel"), shown);
		assertEquals(9, sentenceCount());
		assertEquals("Give me coffee", data.getAllSentencesForCategory(2).get(1).getEnglish());
	}

	@Test
	public void laterLaunchDoesNotLoadTheAssetsAgain() throws Exception {
		LaunchApp.startThroughSplash(LaunchApp.launcherIntent());
		// Both launches share one app and database, so the second finds the data already in place.
		Activity main = LaunchApp.startThroughSplash(LaunchApp.launcherIntent());

		assertTrue(main instanceof MainActivity);
		assertEquals(9, sentenceCount());
	}

	@Test
	public void logoLoadsOnceAndEndsOnTheMainScreen() throws Exception {
		// Logo is started directly by class name rather than through the launcher filter.
		Intent logo = new Intent().setClassName("com.telvelio", Logo.class.getName());
		assertTrue(LaunchApp.startThroughSplash(logo) instanceof MainActivity);
		assertEquals(9, sentenceCount());
		assertTrue(LaunchApp.startThroughSplash(logo) instanceof MainActivity);
		assertEquals(9, sentenceCount());
	}

	@Test
	public void logoLaterLaunchDoesNotCrashItsThread() throws Exception {
		Intent logo = new Intent().setClassName("com.telvelio", Logo.class.getName());
		LaunchApp.startThroughSplash(logo);
		List<Throwable> crashes = new ArrayList<Throwable>();
		// Uncaught exceptions on other threads, such as Logo's, are collected here instead of
		// being lost.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		// Another writer holds k.db for half a second, so that Logo's thread reads it only once
		// the screen is up, as on a device.
		CountDownLatch locked = new CountDownLatch(1);
		Thread writer = new Thread(() -> {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
					.getDatabasePath("k.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			db.beginTransaction();
			// A no-op update inside the transaction takes the write lock, which the latch then
			// reports as held.
			db.execSQL("UPDATE category SET id = id");
			locked.countDown();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			db.endTransaction();
			db.close();
		});
		try {
			writer.start();
			locked.await();
			LaunchApp.startThroughSplash(logo);
		} finally {
			// The default handler is reset even if the launch throws, so later tests are
			// unaffected.
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		assertEquals(List.of(), crashes);
	}

	@Test
	public void createdCategoryIsListedUntilDeleted() {
		Category created = data.createCategory("Shopping");

		assertEquals("Shopping", created.toString());
		// Category does not override equals, so rows are matched by id.
		assertTrue(data.getAllCategories().stream().anyMatch(c -> c.getId() == created.getId()));
		data.deleteCategory(created);
		assertFalse(data.getAllCategories().stream().anyMatch(c -> c.getId() == created.getId()));
	}
}
