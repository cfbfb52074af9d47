/*
 * Stand-in for the Scoreloop leaderboard service and its SDK, which no registry here serves: only
 * what ScoreActivity calls. Scores are kept in memory by ScoreloopManagerSingleton.
 */
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {
	private final Double result;
	private Integer mode = 0;

	/**
	 * The context map is not kept: ScoreActivity hands in none.
	 */
	public Score(Double result, Map<String, Object> context) {
		this.result = result;
	}

	public Double getResult() {
		return result;
	}

	public Integer getMode() {
		return mode;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}
}
