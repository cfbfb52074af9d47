package com.brineria.europe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Picks the three spinner positions in the launcher, presses Start and returns the intent it
	 * sent.
	 */
	static Intent startFromLauncher(int gameType, int category, int numOfQues) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((Spinner) main.findViewById(R.id.game_type_spinner)).setSelection(gameType);
		((Spinner) main.findViewById(R.id.category_spinner)).setSelection(category);
		((Spinner) main.findViewById(R.id.num_of_ques_spinner)).setSelection(numOfQues);
		main.findViewById(R.id.start_button).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Back asks before leaving a game: No keeps it going, Yes finishes it.
	 */
	static void assertBackAsksThenYesFinishes(Activity game) {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Are you sure you want to exit?", shadowOf(exit).getTitle().toString());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(game.isFinishing());
		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void startOpensTheChosenGameWithItsCodes() {
		Class<?>[] games = { FlashcardSlideActivity.class, FindEuropeActivity.class, NameEuropeActivity.class };
		int[] numbers = { 5, 10, 20, 50 };
		for (int game = 0; game < games.length; game++) {
			Intent intent = startFromLauncher(game, game % 2, game + 1);
			assertEquals(games[game].getName(), intent.getComponent().getClassName());
			assertEquals(game % 2 == 0 ? 'E' : 'C', intent.getCharExtra("CAT_CODE", ' '));
			assertEquals(numbers[game + 1], intent.getIntExtra("NUM_CODE", 0));
		}
	}
}
