package com.brineria.europe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NameEuropeActivityTest {
	private static final int[] CHOICES = { R.id.europe_name_choice_1_layout, R.id.europe_name_choice_2_layout, R.id.europe_name_choice_3_layout, R.id.europe_name_choice_4_layout };
	private static final int[] TEXTS = { R.id.europe_name_choice_1, R.id.europe_name_choice_2, R.id.europe_name_choice_3, R.id.europe_name_choice_4 };
	private static final int[] LETTERS = { R.id.europe_name_choice_a, R.id.europe_name_choice_b, R.id.europe_name_choice_c, R.id.europe_name_choice_d };

	private NameEuropeActivity activity;
	private Map<String, String> capitals;

	private void start(int category, int numOfQues) {
		activity = Robolectric.buildActivity(NameEuropeActivity.class, MainActivityTest.startFromLauncher(2, category, numOfQues))
				.setup().get();
		capitals = EuropeDatabaseTest.capitals(activity);
	}

	private TextView text(int id) {
		return (TextView) activity.findViewById(id);
	}

	/**
	 * The choice that names the pictured country, by name for 'E' and by capital for 'C'.
	 */
	private int correctSlot(boolean byCapital) {
		String name = text(R.id.europe_image_name_text).getText().toString();
		int found = -1;
		for (int i = 0; i < 4; i++) {
			if (text(TEXTS[i]).getText().toString().equals(byCapital ? capitals.get(name) : name)) {
				found = i;
			}
		}
		return found;
	}

	private void assertMarked(int slot, int color) {
		assertEquals(color, text(TEXTS[slot]).getCurrentTextColor());
		assertEquals(color, text(LETTERS[slot]).getCurrentTextColor());
	}

	@Test
	public void namesRunToTheScoreWithWrongTapsCountedOncePerQuestion() {
		start(0, 0);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.europe_image_name_text).getVisibility());
		for (int question = 1; question <= 5; question++) {
			assertEquals("" + question, text(R.id.current_ques_num_text).getText().toString());
			int correct = correctSlot(false);
			if (question == 3) {
				int wrong = (correct + 1) % 4;
				activity.findViewById(CHOICES[wrong]).performClick();
				activity.findViewById(CHOICES[(correct + 3) % 4]).performClick();
				assertMarked(wrong, Color.RED);
				assertMarked((correct + 2) % 4, Color.WHITE);
				assertFalse(activity.findViewById(CHOICES[wrong]).isClickable());
			}
			activity.findViewById(CHOICES[correct]).performClick();
			assertMarked(correct, Color.GREEN);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
			assertEquals("" + question, text(R.id.current_ques_num_text).getText().toString());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		}
		Intent score = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScoreActivity.class.getName(), score.getComponent().getClassName());
		assertEquals(2, score.getIntExtra("GAME_CD", 0));
		assertEquals('E', score.getCharExtra("CAT_CD", ' '));
		assertEquals(80, score.getIntExtra("RAW_SCORE", 0));
	}

	@Test
	public void capitalsAreTheChoicesUnderANamedImage() {
		start(1, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.europe_image_name_text).getVisibility());
		int correct = correctSlot(true);
		activity.findViewById(CHOICES[correct]).performClick();
		assertMarked(correct, Color.GREEN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertMarked(correct, Color.WHITE);
		MainActivityTest.assertBackAsksThenYesFinishes(activity);
	}
}
