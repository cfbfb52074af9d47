/*
 * Stand-in for the Scoreloop leaderboard service and its SDK, which no registry here serves: only
 * what ScoreActivity calls. Scores are kept in memory by ScoreloopManagerSingleton.
 */
package com.scoreloop.client.android.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the scores kept for the "mode" extra, best first.
 */
public class LeaderboardsScreenActivity extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<Double> scores = new ArrayList<Double>(ScoreloopManagerSingleton.get().getScores(getIntent().getIntExtra("mode", 0)));
		Collections.sort(scores, Collections.reverseOrder());
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < scores.size(); i++) {
			rows.add((i + 1) + ".  " + scores.get(i).intValue());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
