package com.brineria.europe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindEuropeActivityTest {
	private static final int[] FRAMES = { R.id.choice_1_frame, R.id.choice_2_frame, R.id.choice_3_frame, R.id.choice_4_frame };
	private static final int[] NAMES = { R.id.choice_1_europe_name_text, R.id.choice_2_europe_name_text, R.id.choice_3_europe_name_text, R.id.choice_4_europe_name_text };
	private static final int[] OVERLAYS = { R.id.choice_1_overlay, R.id.choice_2_overlay, R.id.choice_3_overlay, R.id.choice_4_overlay };

	private FindEuropeActivity activity;
	private Map<String, String> capitals;

	private void start(int category, int numOfQues) {
		activity = Robolectric.buildActivity(FindEuropeActivity.class, MainActivityTest.startFromLauncher(1, category, numOfQues))
				.setup().get();
		capitals = EuropeDatabaseTest.capitals(activity);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The slot whose country the question names, by name for 'E' and by capital for 'C'.
	 */
	private int correctSlot(boolean byCapital) {
		String question = text(R.id.europe_question_text);
		int found = -1;
		for (int i = 0; i < 4; i++) {
			String name = text(NAMES[i]);
			if (question.equals(byCapital ? capitals.get(name) : name)) {
				found = i;
			}
		}
		return found;
	}

	private void tap(int slot) {
		activity.findViewById(FRAMES[slot]).performClick();
	}

	private int visibleOverlays() {
		int shown = 0;
		for (int overlay : OVERLAYS) {
			shown += activity.findViewById(overlay).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return shown;
	}

	@Test
	public void countriesByNameRunToTheScoreWithWrongTapsCountedOncePerQuestion() {
		start(0, 0);
		assertEquals(View.INVISIBLE, activity.findViewById(NAMES[0]).getVisibility());
		for (int question = 1; question <= 5; question++) {
			assertEquals("" + question, text(R.id.current_ques_num_text));
			int correct = correctSlot(false);
			if (question == 2) {
				int wrong = (correct + 1) % 4;
				tap(wrong);
				tap((correct + 2) % 4);
				assertEquals(2, visibleOverlays());
				assertEquals(R.drawable.overlay_wrong, shadowOf(((ImageView) activity.findViewById(OVERLAYS[wrong])).getDrawable()).getCreatedFromResId());
				assertFalse(activity.findViewById(FRAMES[wrong]).isClickable());
			}
			tap(correct);
			assertEquals(R.drawable.overlay_correct, shadowOf(((ImageView) activity.findViewById(OVERLAYS[correct])).getDrawable()).getCreatedFromResId());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
			assertEquals("" + question, text(R.id.current_ques_num_text));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			if (question < 5) {
				assertEquals(0, visibleOverlays());
			}
		}
		Intent score = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScoreActivity.class.getName(), score.getComponent().getClassName());
		assertEquals(1, score.getIntExtra("GAME_CD", 0));
		assertEquals('E', score.getCharExtra("CAT_CD", ' '));
		assertEquals(80, score.getIntExtra("RAW_SCORE", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void capitalsAskByCapitalUnderNamedImages() {
		start(1, 0);
		assertEquals(View.VISIBLE, activity.findViewById(NAMES[0]).getVisibility());
		int correct = correctSlot(true);
		tap(correct);
		assertEquals(1, visibleOverlays());
		MainActivityTest.assertBackAsksThenYesFinishes(activity);
	}
}
