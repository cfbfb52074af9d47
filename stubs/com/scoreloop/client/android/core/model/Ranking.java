/*
 * Stand-in for the Scoreloop leaderboard service and its SDK, which no registry here serves: only
 * what ScoreActivity calls. Scores are kept in memory by ScoreloopManagerSingleton.
 */
package com.scoreloop.client.android.core.model;

public class Ranking {
	private final int rank;

	public Ranking(int rank) {
		this.rank = rank;
	}

	public int getRank() {
		return rank;
	}
}
