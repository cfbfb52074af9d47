/*
 * Stand-in for the Scoreloop leaderboard service and its SDK, which no registry here serves: only
 * what ScoreActivity calls. Scores are kept in memory by ScoreloopManagerSingleton.
 */
package com.scoreloop.client.android.core.model;

/**
 * The user's answer to the terms of service; not accepted until TermsOfServiceController asks.
 */
public class TermsOfService {
	public enum Status {
		UNKNOWN, ACCEPTED, REJECTED
	}

	private Status status = Status.UNKNOWN;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
