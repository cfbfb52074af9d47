/*
 * Stand-in for the Scoreloop leaderboard service and its SDK, which no registry here serves: only
 * what ScoreActivity calls. Scores are kept in memory by ScoreloopManagerSingleton.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Ranking;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class RankingController extends RequestController {
	private final RequestControllerObserver observer;
	private Ranking ranking;

	public RankingController(RequestControllerObserver observer) {
		this.observer = observer;
	}

	/**
	 * Ranks the score among those kept for its mode, 1 being the best, and answers at once.
	 */
	public void loadRankingForScore(Score score) {
		int rank = 1;
		for (Double kept : ScoreloopManagerSingleton.get().getScores(score.getMode())) {
			if (kept > score.getResult()) {
				rank++;
			}
		}
		ranking = new Ranking(rank);
		observer.requestControllerDidReceiveResponse(this);
	}

	public Ranking getRanking() {
		return ranking;
	}
}
