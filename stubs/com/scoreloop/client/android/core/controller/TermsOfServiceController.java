/*
 * Stand-in for the Scoreloop leaderboard service and its SDK, which no registry here serves: only
 * what ScoreActivity calls. Scores are kept in memory by ScoreloopManagerSingleton.
 */
package com.scoreloop.client.android.core.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.TermsOfService;

public class TermsOfServiceController {
	private final TermsOfServiceControllerObserver observer;

	public TermsOfServiceController(TermsOfServiceControllerObserver observer) {
		this.observer = observer;
	}

	/**
	 * Asks the user to accept the terms with a Yes/No dialog, keeps the answer as the session's
	 * terms status and reports it to the observer.
	 */
	public void query(Activity activity) {
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				boolean accepted = which == DialogInterface.BUTTON_POSITIVE;
				Session.getCurrentSession().getUsersTermsOfService().setStatus(
						accepted ? TermsOfService.Status.ACCEPTED : TermsOfService.Status.REJECTED);
				observer.termsOfServiceControllerDidFinish(TermsOfServiceController.this, accepted);
			}
		};
		AlertDialog alert = new AlertDialog.Builder(activity)
				.setTitle("Accept the leaderboard's terms of service?")
				.setPositiveButton("Yes", answer)
				.setNegativeButton("No", answer)
				.create();
		alert.setCancelable(false);
		alert.show();
	}
}
