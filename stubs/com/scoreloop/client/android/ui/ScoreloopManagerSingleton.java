/*
 * Stand-in for the Scoreloop leaderboard service and its SDK, which no registry here serves: only
 * what ScoreActivity calls. Scores are kept in memory by ScoreloopManagerSingleton.
 */
package com.scoreloop.client.android.ui;

import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.TermsOfService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreloopManagerSingleton {
	private static final ScoreloopManagerSingleton manager = new ScoreloopManagerSingleton();
	private final Map<Integer, List<Double>> scoresByMode = new HashMap<Integer, List<Double>>();
	private OnScoreSubmitObserver onScoreSubmitObserver;

	public static ScoreloopManagerSingleton get() {
		return manager;
	}

	/**
	 * True once the user has said No to the terms. The continuation is not used: ScoreActivity
	 * hands in none.
	 */
	public boolean userRejectedTermsOfService(Runnable continuation) {
		return Session.getCurrentSession().getUsersTermsOfService().getStatus() == TermsOfService.Status.REJECTED;
	}

	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer) {
		onScoreSubmitObserver = observer;
	}

	/**
	 * Keeps the score under its mode and tells the observer, with status 0 and no error.
	 */
	public void onGamePlayEnded(Double score, Integer mode) {
		getScores(mode).add(score);
		if (onScoreSubmitObserver != null) {
			// The observer runs at once, before onGamePlayEnded returns; the real SDK answers only
			// after the server replies.
			onScoreSubmitObserver.onScoreSubmit(0, null);
		}
	}

	/**
	 * The scores kept for a mode, in the order they were posted.
	 */
	public List<Double> getScores(int mode) {
		List<Double> scores = scoresByMode.get(mode);
		if (scores == null) {
			scores = new ArrayList<Double>();
			scoresByMode.put(mode, scores);
		}
		return scores;
	}
}
