/*
 * Shows end-of-quiz scores and links them to the Scoreloop service. onCreate reads the scores and
 * category from the intent, writes them into the two score labels by replacing placeholder words,
 * and calls submitScore, which posts calcScore only when the user's terms status is ACCEPTED. When
 * the submit callback arrives, a RankingController is asked for the score's rank, and
 * RankingRequestObserver shows it and reveals the hidden rank layout. The scores button opens the
 * leaderboard or, if the terms are not accepted, the terms dialog, whose acceptance leads to the
 * leaderboard and a submission. getMode turns the category into the mode used for submitting,
 * ranking and the leaderboard.
 */
package com.brineria.europe2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brineria.europe2.database.EuropeDatabase;
import com.brineria.europe2.util.FontUtil;
import com.brineria.europe2.util.Trace;
import com.scoreloop.client.android.core.controller.RankingController;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.TermsOfServiceController;
import com.scoreloop.client.android.core.controller.TermsOfServiceControllerObserver;
import com.scoreloop.client.android.core.model.Ranking;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.TermsOfService;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class ScoreActivity extends Activity implements OnScoreSubmitObserver {
	private EuropeDatabase mDbHelper;
	private static final String TAG = "ScoreActivity.java";
	/**
	 * catCd holds the char read from CAT_CD widened to int; getMode compares it with char
	 * literals.
	 */
	private int gameCd, rawScore, calcScore, catCd;
	/**
	 * Built from each label's layout text with its placeholder word replaced.
	 */
	private String rawScoreStr, calcScoreStr = null;

	RelativeLayout scoreRankLayout;
	TextView rawScoreTextview, calcScoreTextview, gameRankTextview, gameRankTitleText, scoreCongratsText;
	Button viewScoresButton, newGameButton;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_score);
		
		//Open Database
		mDbHelper = new EuropeDatabase(this);
		mDbHelper.open();
		
		//set rank field to invisible
		scoreRankLayout = (RelativeLayout)findViewById(R.id.score_rank_layout);
		scoreRankLayout.setVisibility(View.INVISIBLE);
		
		rawScoreTextview = (TextView)findViewById(R.id.raw_score_text);
		calcScoreTextview = (TextView)findViewById(R.id.calc_score_text);
		gameRankTitleText = (TextView)findViewById(R.id.score_game_rank_text);
		gameRankTextview = (TextView)findViewById(R.id.score_game_rank_text_value);
		scoreCongratsText = (TextView)findViewById(R.id.score_congrats);
		viewScoresButton = (Button)findViewById(R.id.score_button);
		newGameButton = (Button) findViewById(R.id.new_game_button);
		
		setTheme();
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			gameCd = extras.getInt("GAME_CD");
			catCd = extras.getChar("CAT_CD");
			rawScore = extras.getInt("RAW_SCORE");
			calcScore = extras.getInt("CALC_SCORE");
		}
		
		Trace.d(TAG, "rawScore: " + rawScore);
		Trace.d(TAG, "calcScore: " + calcScore);
		Trace.d(TAG, "gameCd: " + gameCd);
		
		rawScoreStr = (String) rawScoreTextview.getText();
		calcScoreStr = (String) calcScoreTextview.getText();
		
		// Each occurrence of the literal word "rawScore" or "calcScore" in the label text is
		// replaced by the number, for example calcScore 85 turns "calcScore" into "85".
		rawScoreStr = rawScoreStr.replace("rawScore", "" + rawScore);		
		calcScoreStr = calcScoreStr.replace("calcScore", "" + calcScore);
		
		rawScoreTextview.setText(rawScoreStr);
		calcScoreTextview.setText(calcScoreStr);
		
		newGameButton.setOnClickListener(newGameButtonListener);
		
		// The result is only logged; submitScore checks the session's terms status itself.
		boolean userRejectedTOS = ScoreloopManagerSingleton.get().userRejectedTermsOfService(null);
		Trace.d(TAG,"Scoreloop TOS Rejected:" + userRejectedTOS);
		
		viewScoresButton.setOnClickListener(viewScoresButtonListener);
		
		submitScore();
	}
	
	public void onResume(){
		super.onResume();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		mDbHelper.close();
		// The manager outlives this screen, so it must not keep it as its observer.
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(null);
	}
	
	//TERMS OF SERVICE
	private void showTOS() {
        // On acceptance, the leaderboard is opened and the score submitted. A decline or a null
        // result does nothing.
        TermsOfServiceControllerObserver observer = new TermsOfServiceControllerObserver() {
      
          @Override
          public void termsOfServiceControllerDidFinish(TermsOfServiceController termsController, Boolean accepted) {
              // accepted is a Boolean object, so the null check comes before unboxing.
              if (accepted != null && accepted) {
            	  //user accepted, show leaderboard
            	  checkTOSStatus();
            	  //user accepted, post score
            	  submitScore();
              }
          }
        };
        
        TermsOfServiceController termsController = new TermsOfServiceController(observer);
        termsController.query(this);
	}
	
	private void checkTOSStatus() {
	    // Opens the leaderboard only once terms are accepted; otherwise it asks for them first.
	    TermsOfService.Status tosStatus = Session.getCurrentSession().getUsersTermsOfService().getStatus();
	    if (tosStatus == TermsOfService.Status.ACCEPTED) {
	        Intent intent = new Intent(this, LeaderboardsScreenActivity.class);
	        // Passing the same mode as the submission makes the leaderboard show the list this
	        // score went to.
	        intent.putExtra("mode", getMode());
	        startActivity(intent);
	    } else {
	    	showTOS();
	    }
	}
	
	private void submitScore() {
		//check if TOS accepted
		TermsOfService.Status tosStatus = Session.getCurrentSession().getUsersTermsOfService().getStatus();
	    if (tosStatus == TermsOfService.Status.ACCEPTED) {
			//submit score      
			ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
			ScoreloopManagerSingleton.get().onGamePlayEnded((double) calcScore, getMode());
	    }
	}
	
	/**
	 * 'C' maps to mode 1; every other code, such as 'E', maps to 0.
	 */
	private int getMode(){
		int mode=0;
		switch(catCd){
			case 'C':
				mode=1;
				break;
			default:
				break;
		}
		return mode;
	}
	
	private void setTheme() {
		Typeface tf = FontUtil.getTypeFace(this);
		
		gameRankTitleText.setTypeface(tf);
		scoreCongratsText.setTypeface(tf);
		rawScoreTextview.setTypeface(tf);
		calcScoreTextview.setTypeface(tf);		
		gameRankTextview.setTypeface(tf);
		
		int color = FontUtil.getTextColor();
		gameRankTitleText.setTextColor(color);
		scoreCongratsText.setTextColor(color);
		rawScoreTextview.setTextColor(color);
		calcScoreTextview.setTextColor(color);		
		gameRankTextview.setTextColor(color);
		
		
	}
	
	private View.OnClickListener newGameButtonListener = new View.OnClickListener(){
        public void onClick(View v){
            Trace.d(TAG,"newGameButtonListener.onClick");
            // Closes only this screen; the quiz screen already finished itself after starting this
            // one.
            finish();
        }
    };
	
    private View.OnClickListener viewScoresButtonListener = new View.OnClickListener(){
        public void onClick(View v){
            Trace.d(TAG,"viewScoresButtonListener.onClick");
            checkTOSStatus();
        }
    };

		//SCORELOOP ON SCORE SUBMIT OBSERVER
		@Override
		public void onScoreSubmit(int status, Exception error) {
			// Asks for the rank of calcScore once the submission callback arrives.
			Trace.d(TAG,"onScoreSubmit");
			getRankingForScore(calcScore);			
		}

		public void getRankingForScore(final int scoreValue){
			// The Score carries the same mode as the submission, so the rank comes from the
			// matching leaderboard.
			Score score = new Score(Double.valueOf(scoreValue), null); 
			score.setMode(getMode());
			final RankingController rankingController = new RankingController(new RankingRequestObserver());
			rankingController.loadRankingForScore(score);
			rankingController.getRanking().getRank();
		}
	
    /**
     * Receives the RankingController's result and updates the rank views on success.
     */
    private class RankingRequestObserver implements RequestControllerObserver {

      /**
       * On failure the rank layout stays invisible.
       */
      @Override
      public void requestControllerDidFail(final RequestController aRequestController, final Exception anException) {
        //does nothing for scoreboard button
      }

      @Override
      public void requestControllerDidReceiveResponse(final RequestController aRequestController) {
      	// The cast holds because this observer is handed only to a RankingController.
      	RankingController rankingController = (RankingController) aRequestController;
      	Ranking ranking = rankingController.getRanking();
      	int rank = ranking.getRank();
      	Trace.d(TAG,"Rank: " + rank);
      	gameRankTextview.setText("" + rank);
      	scoreRankLayout.setVisibility(View.VISIBLE);
      }
      
    }
}
