/*
 * Stand-in for the Scoreloop leaderboard service and its SDK, which no registry here serves: only
 * what ScoreActivity calls. Scores are kept in memory by ScoreloopManagerSingleton.
 */
package com.scoreloop.client.android.core.model;

public class Session {
	private static final Session currentSession = new Session();
	private final TermsOfService usersTermsOfService = new TermsOfService();

	public static Session getCurrentSession() {
		return currentSession;
	}

	public TermsOfService getUsersTermsOfService() {
		return usersTermsOfService;
	}
}
