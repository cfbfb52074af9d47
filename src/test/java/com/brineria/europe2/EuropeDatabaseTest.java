package com.brineria.europe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brineria.europe2.database.EuropeDatabase;
import com.brineria.europe2.obj.EuropeObj;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EuropeDatabaseTest {
	private EuropeDatabase db;

	/**
	 * Each country's capital, by name, as the database holds them.
	 */
	static Map<String, String> capitals(Context ctx) {
		Map<String, String> capitals = new HashMap<String, String>();
		EuropeDatabase db = new EuropeDatabase(ctx).open();
		Cursor c = db.getAnswerSet(0);
		while (c.moveToNext()) {
			capitals.put(c.getString(EuropeDatabase.EUROPE_KEY_NAME_COLUMN), c.getString(EuropeDatabase.EUROPE_KEY_CAPITAL_COLUMN));
		}
		c.close();
		db.close();
		return capitals;
	}

	@Before
	public void open() {
		db = new EuropeDatabase(RuntimeEnvironment.getApplication()).open();
	}

	private Set<Integer> ids(Cursor c) {
		Set<Integer> ids = new HashSet<Integer>();
		while (c.moveToNext()) {
			ids.add(c.getInt(EuropeDatabase.EUROPE_KEY_ID_COLUMN));
		}
		c.close();
		return ids;
	}

	@Test
	public void firstOpenFillsTheCountriesFromTheAssetInItsOrder() {
		assertEquals(50, ids(db.getAnswerSet(0)).size());
		Cursor c = db.getEurope(1);
		assertTrue(c.moveToFirst());
		assertEquals("Albania", c.getString(EuropeDatabase.EUROPE_KEY_NAME_COLUMN));
		assertEquals("albania.png", c.getString(EuropeDatabase.EUROPE_KEY_FILENAME_COLUMN));
		assertEquals("Tirana", c.getString(EuropeDatabase.EUROPE_KEY_CAPITAL_COLUMN));
		assertEquals("https://en.wikipedia.org/wiki/Albania", c.getString(EuropeDatabase.EUROPE_KEY_URL_COLUMN));
		c.close();
	}

	@Test
	public void anUpgradeRebuildsBothTables() throws Exception {
		db.insertScore(1, 'E', "player", 900, 60);
		db.close();
		Constructor<?> helper = Class.forName(EuropeDatabase.class.getName() + "$DatabaseHelper")
				.getDeclaredConstructor(Context.class, String.class, SQLiteDatabase.CursorFactory.class, int.class);
		helper.setAccessible(true);
		SQLiteOpenHelper upgrade = (SQLiteOpenHelper) helper.newInstance(RuntimeEnvironment.getApplication(), "EuropeDb.db", null, 2);
		SQLiteDatabase upgraded = upgrade.getWritableDatabase();
		assertEquals(50, DatabaseUtils.queryNumEntries(upgraded, EuropeDatabase.EUROPE_TABLE));
		assertEquals(0, DatabaseUtils.queryNumEntries(upgraded, EuropeDatabase.SCORE_TABLE));
		upgrade.close();
	}

	@Test
	public void answerSetsAreDistinctAndWrongAnswersLeaveOutTheRightOne() {
		assertEquals(20, ids(db.getAnswerSet(20, 'E')).size());
		for (int id = 1; id <= 50; id++) {
			Set<Integer> wrong = ids(db.getThreeWrongAnswers(new EuropeObj(id, "", "", ""), 'C'));
			assertEquals(3, wrong.size());
			assertFalse(wrong.contains(id));
		}
	}

	@Test
	public void highScoresKeepTheBestFivePerGameAndCategoryUntilDeleted() {
		int[] points = { 300, 900, 100, 700, 500, 800 };
		for (int p : points) {
			db.insertScore(1, 'E', "player", p, 60);
		}
		db.insertScore(1, 'C', "player", 1000, 60);
		db.insertScore(2, 'E', "player", 2000, 60);

		Cursor top = db.getTop5Scores(1, 'E');
		assertEquals(5, top.getCount());
		int last = Integer.MAX_VALUE;
		while (top.moveToNext()) {
			int p = top.getInt(EuropeDatabase.SCORE_KEY_POINTS_COLUMN);
			assertTrue(p <= last && p >= 300);
			assertEquals("E", top.getString(EuropeDatabase.SCORE_KEY_CATEGORY_COLUMN));
			last = p;
		}
		top.close();
		top = db.getTop5Scores(1, 'E');
		top.moveToFirst();
		assertEquals(900, top.getInt(EuropeDatabase.SCORE_KEY_POINTS_COLUMN));
		assertEquals(60, top.getInt(EuropeDatabase.SCORE_KEY_SCORE_COLUMN));
		top.close();

		assertTrue(db.deleteHighScores(1, 'E'));
		assertFalse(db.deleteHighScores(1, 'E'));
		assertEquals(0, db.getTop5Scores(1, 'E').getCount());
		assertEquals(1, db.getTop5Scores(1, 'C').getCount());
		assertTrue(db.deleteAllScores());
		assertEquals(0, db.getTop5Scores(2, 'E').getCount());
		assertFalse(db.deleteAllScores());
	}
}
