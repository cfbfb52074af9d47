package com.brineria.europe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.TermsOfService;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {
	private ScoreActivity activity;

	@Before
	public void termsNotYetAnswered() {
		// The leaderboard stand-in keeps its state in memory for the whole test run.
		Session.getCurrentSession().getUsersTermsOfService().setStatus(TermsOfService.Status.UNKNOWN);
	}

	private void start(char catCd, int calcScore) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.brineria.europe2", ScoreActivity.class.getName());
		intent.putExtra("GAME_CD", 1);
		intent.putExtra("CAT_CD", catCd);
		intent.putExtra("RAW_SCORE", 70);
		intent.putExtra("CALC_SCORE", calcScore);
		activity = Robolectric.buildActivity(ScoreActivity.class, intent).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int rankRow() {
		return activity.findViewById(R.id.score_rank_layout).getVisibility();
	}

	private void viewScoresAndAnswer(int button) {
		activity.findViewById(R.id.score_button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void acceptingTheTermsPostsTheScoreShowsItsRankAndOpensTheBoard() {
		List<Double> capitalScores = ScoreloopManagerSingleton.get().getScores(1);
		int posted = capitalScores.size();
		start('C', 1234);
		assertEquals("70% correct", text(R.id.raw_score_text));
		assertEquals("1234 points", text(R.id.calc_score_text));
		assertEquals(View.INVISIBLE, rankRow());
		assertEquals(posted, capitalScores.size());

		viewScoresAndAnswer(DialogInterface.BUTTON_POSITIVE);
		Intent board = shadowOf(activity).getNextStartedActivity();
		assertEquals(LeaderboardsScreenActivity.class.getName(), board.getComponent().getClassName());
		assertEquals(1, board.getIntExtra("mode", -1));
		assertEquals(posted + 1, capitalScores.size());
		int better = 0;
		for (Double score : capitalScores) {
			better += score > 1234 ? 1 : 0;
		}
		assertEquals(View.VISIBLE, rankRow());
		assertEquals("" + (better + 1), text(R.id.score_game_rank_text_value));

		activity.findViewById(R.id.new_game_button).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refusingTheTermsPostsNothingAndOpensNothing() {
		int posted = ScoreloopManagerSingleton.get().getScores(0).size();
		start('E', 500);
		viewScoresAndAnswer(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.INVISIBLE, rankRow());
		assertEquals(posted, ScoreloopManagerSingleton.get().getScores(0).size());
	}

	@Test
	public void onceAcceptedAScorePostsAtOnceAndTheBoardOpensWithoutAsking() {
		start('E', 900);
		viewScoresAndAnswer(DialogInterface.BUTTON_POSITIVE);
		start('E', 1000000);
		assertEquals(View.VISIBLE, rankRow());
		assertEquals("1", text(R.id.score_game_rank_text_value));
		Dialog termsAsked = ShadowAlertDialog.getLatestDialog();
		activity.findViewById(R.id.score_button).performClick();
		assertSame(termsAsked, ShadowAlertDialog.getLatestDialog());
		assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("mode", -1));
	}
}
