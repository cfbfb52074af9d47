/*
 * Stand-in for the Scoreloop leaderboard service and its SDK, which no registry here serves: only
 * what ScoreActivity calls. Scores are kept in memory by ScoreloopManagerSingleton.
 */
package com.scoreloop.client.android.core.controller;

public interface RequestControllerObserver {
	void requestControllerDidFail(RequestController aRequestController, Exception anException);

	void requestControllerDidReceiveResponse(RequestController aRequestController);
}
