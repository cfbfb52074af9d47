/*
 * Runs a timed multiple-choice quiz over database entries and hands the result to ScoreActivity.
 * onCreate reads a category code and a question count from the launching intent, and startQuiz
 * fills answers with entry ids before showing the first question. Each question puts the correct
 * entry together with the rows getThreeWrongAnswers returns, shuffled across four choice rows. The
 * shared click listener colours the tapped row, counts only the first wrong tap per question, and
 * on a correct tap posts a 500 ms step that either loads the next question or computes scores and
 * opens ScoreActivity. answers, currentQues, choiceArrayList and firstTry carry the state between
 * these steps.
 */
package com.brineria.europe2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.europe2.database.EuropeDatabase;
import com.brineria.europe2.obj.EuropeObj;
import com.brineria.europe2.util.FontUtil;
import com.brineria.europe2.util.ScoreUtil;
import com.brineria.europe2.util.Trace;

import java.util.ArrayList;
import java.util.Collections;

public class NameEuropeActivity extends Activity{
	
	private static final String TAG = "NameEuropeActivity.java";
	/**
	 * Request code passed to startActivityForResult when the score screen is opened.
	 */
	private static final int SCORE_ACTIVITY = 1;
	/**
	 * Game code sent in the GAME_CD extra so ScoreActivity knows which game produced the score.
	 */
	private static final int GAME_CD = 2;
	/**
	 * Entry ids in question order. It is sized to numCd in onCreate and filled by getAnswerSet,
	 * and currentQues indexes into it.
	 */
	private int[] answers;
	/**
	 * 'E' hides the name under the image and shows names as choices. 'C' shows the name and uses
	 * capitals as choices. Any other code shows the name and uses names as choices.
	 */
	private char catCd;
	private int numCd;
	private int currentQues = 0;
	/**
	 * Counts questions whose first tap was wrong, so it rises by at most one per question;
	 * ScoreUtil uses it for both scores.
	 */
	private int numIncorrect = 0;
	private int scoreCalc;
	private int scoreRaw = 0;
	/**
	 * True until the first wrong tap on the current question; resetLayouts sets it back before
	 * each question.
	 */
	boolean firstTry = true;
	/**
	 * The current question's choices after shuffling; index i is shown in choice row i+1, and the
	 * listener relies on that pairing.
	 */
	private ArrayList<EuropeObj> choiceArrayList = new ArrayList<EuropeObj>();
	
	ImageView europeImage;
	
	TextView europeImageNameText;
	TextView europeNameChoice1;
	TextView europeNameChoice2;
	TextView europeNameChoice3;
	TextView europeNameChoice4;
	TextView europeNameChoiceA;
	TextView europeNameChoiceB;
	TextView europeNameChoiceC;
	TextView europeNameChoiceD;

	TextView currentQuesNumText;
	TextView numOfQuesText;
	/**
	 * Captured after setTheme, so resetLayouts restores the themed colour rather than the layout's
	 * colour.
	 */
	ColorStateList defaultTextColor;
	TextView quesTitleText;
	TextView separatorText;
	
	LinearLayout choice1Layout;
	LinearLayout choice2Layout;
	LinearLayout choice3Layout;
	LinearLayout choice4Layout;

	private long startTime, endTime;
	private Context context;
	private EuropeDatabase mDbHelper;

	/**
	 * Created on the UI thread during construction, so delayed runnables posted to it can touch
	 * views.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		context = this;
		
		setContentView(R.layout.layout_name_europe);
		
		//Open Database
		mDbHelper = new EuropeDatabase(this);
		mDbHelper.open();
					
		choice1Layout = (LinearLayout) findViewById(R.id.europe_name_choice_1_layout);
		choice2Layout = (LinearLayout) findViewById(R.id.europe_name_choice_2_layout);
		choice3Layout = (LinearLayout) findViewById(R.id.europe_name_choice_3_layout);
		choice4Layout = (LinearLayout) findViewById(R.id.europe_name_choice_4_layout);
		
		europeImage = (ImageView) findViewById(R.id.europe_image);
		europeNameChoice1 = (TextView) findViewById(R.id.europe_name_choice_1);
		europeNameChoice2 = (TextView) findViewById(R.id.europe_name_choice_2);
		europeNameChoice3 = (TextView) findViewById(R.id.europe_name_choice_3);
		europeNameChoice4 = (TextView) findViewById(R.id.europe_name_choice_4);
		europeNameChoiceA = (TextView) findViewById(R.id.europe_name_choice_a);
		europeNameChoiceB = (TextView) findViewById(R.id.europe_name_choice_b);
		europeNameChoiceC = (TextView) findViewById(R.id.europe_name_choice_c);
		europeNameChoiceD = (TextView) findViewById(R.id.europe_name_choice_d);
		currentQuesNumText = (TextView) findViewById(R.id.current_ques_num_text);
		numOfQuesText = (TextView)findViewById(R.id.num_of_ques_text);
		europeImageNameText = (TextView) findViewById(R.id.europe_image_name_text);
		quesTitleText = (TextView)findViewById(R.id.ques_title_text);
		separatorText = (TextView)findViewById(R.id.ques_separator_text);
		
		choice1Layout.setOnClickListener(layoutClickListener);
		choice2Layout.setOnClickListener(layoutClickListener);
		choice3Layout.setOnClickListener(layoutClickListener);
		choice4Layout.setOnClickListener(layoutClickListener);
		
		// setTheme must run before getTextColors, otherwise defaultTextColor would hold the
		// pre-theme colour.
		setTheme();
		defaultTextColor = europeNameChoice1.getTextColors();
		
		// Without extras, catCd stays '\0' and numCd stays 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			catCd = extras.getChar("CAT_CODE");
			numCd = extras.getInt("NUM_CODE");
		}
		
		Trace.d(TAG, "catCd: " + catCd);
		Trace.d(TAG, "numCd: " + numCd);
		
		if(catCd == 'E'){
			choiceTextVisible(false);
		}
		else{
			choiceTextVisible(true);
		}
		numOfQuesText.setText("" + numCd);
		// The quiz ends when currentQues reaches this length.
		answers = new int[numCd];
		
		//start quiz timer
		startTime = System.currentTimeMillis();
		
		startQuiz();
		
	}

	public void onResume(){
		super.onResume();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		mDbHelper.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a Yes/No confirm and returns true to consume the key; all other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Trace.d(TAG, "<Back Button>");
			AlertDialog.Builder alert_Builder = new AlertDialog.Builder(this);
			alert_Builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					Trace.d(TAG,"Exit Game");
					finish();
				}
			});
			alert_Builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					Trace.d(TAG,"Resume");
					dialog.dismiss();
				}
			});
			AlertDialog alert = alert_Builder.create();
			// Not cancelable, so touching outside or pressing back cannot dismiss it; only Yes or
			// No closes it.
			alert.setCancelable(false);
			alert.setTitle("Are you sure you want to exit?");
			alert.show();
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * The order matters: views are reset, answers is filled, and only then can getQuestion read
	 * answers[currentQues].
	 */
	private void startQuiz(){
		resetLayouts();
		getAnswerSet();
		getQuestion(currentQues);
	}
	
	/**
	 * Copies the id column of each row from getAnswerSet into answers, in cursor order. If the
	 * cursor is empty, moveToFirst is false and answers keeps its zeros.
	 */
	private void getAnswerSet() {
		Cursor answerSet = mDbHelper.getAnswerSet(this.numCd, this.catCd);
		int size = answerSet.getCount();

		if (answerSet.moveToFirst()) {
			for (int i = 0; i < size; i++) {
				int answerId = answerSet.getInt(EuropeDatabase.EUROPE_KEY_ID_COLUMN);
				answers[i] = answerId;
				answerSet.moveToNext();
			}
		}
		answerSet.close();
	}

	/**
	 * The correct entry is added first, so it is at index 0 while getThreeWrongAnswers is queried.
	 * The shuffle then moves it to a random row.
	 */
	private void getQuestion(int currentQuestion) {
		Trace.d(TAG,"getQuestion(" + currentQuestion + ")");
		choiceArrayList.clear();

		// Get Question
		Cursor curQuestion = mDbHelper.getEurope(answers[currentQuestion]);

		if (curQuestion.moveToFirst()) {
			//Get Answer from Cursor
			int answerId = curQuestion.getInt(EuropeDatabase.EUROPE_KEY_ID_COLUMN);
			String name = curQuestion.getString(EuropeDatabase.EUROPE_KEY_NAME_COLUMN);
			String filename = curQuestion.getString(EuropeDatabase.EUROPE_KEY_FILENAME_COLUMN);
			String capital = curQuestion.getString(EuropeDatabase.EUROPE_KEY_CAPITAL_COLUMN);
			String url = curQuestion.getString(EuropeDatabase.EUROPE_KEY_URL_COLUMN);
			EuropeObj europe = new EuropeObj(answerId, name, filename, url);
			europe.setCapital(capital);

			//Display Image & Name
			displayEuropeImage(europe);
			int resourceId = europe.getResourceId(this);
			europeImage.setImageResource(resourceId);
			
			//Add Correct Answer to Array
			choiceArrayList.add(europe);
		}
		curQuestion.close();

		// Get 3 Wrong Answers
		curQuestion = mDbHelper.getThreeWrongAnswers(choiceArrayList.get(0), catCd);

		if (curQuestion.moveToFirst()) {
			do {
				//Get Wrong Answers from Cursor
				int answerId = curQuestion.getInt(EuropeDatabase.EUROPE_KEY_ID_COLUMN);
				String name = curQuestion.getString(EuropeDatabase.EUROPE_KEY_NAME_COLUMN);
				String filename = curQuestion.getString(EuropeDatabase.EUROPE_KEY_FILENAME_COLUMN);
				String capital = curQuestion.getString(EuropeDatabase.EUROPE_KEY_CAPITAL_COLUMN);
				String url = curQuestion.getString(EuropeDatabase.EUROPE_KEY_URL_COLUMN);
				EuropeObj europe = new EuropeObj(answerId, name, filename, url);
				europe.setCapital(capital);
				
				//Add Incorrect Answers to Array
				choiceArrayList.add(europe);

			} while (curQuestion.moveToNext());
		}

		//Close Cursor
		curQuestion.close();

		//Shuffle Answer Choices
		Collections.shuffle(choiceArrayList);

		//Display Answer Choices
		europeNameChoice1.setText(displayEuropeQuestionText(choiceArrayList.get(0)));
		// The list needs at least four entries here; get(3) throws otherwise.
		europeNameChoice2.setText(displayEuropeQuestionText(choiceArrayList.get(1)));
		europeNameChoice3.setText(displayEuropeQuestionText(choiceArrayList.get(2)));
		europeNameChoice4.setText(displayEuropeQuestionText(choiceArrayList.get(3)));

		//Display Current Question Number
		currentQuesNumText.setText("" + (currentQues + 1));
	}

	private void displayEuropeImage(EuropeObj europe) {
		//Display Europe Image
		europeImage.setImageResource(europe.getResourceId(this));
		europeImageNameText.setText(europe.getName());
	}

	/**
	 * Picks the capital only for 'C'; 'E' and any other code show the country name.
	 */
	private String displayEuropeQuestionText(EuropeObj europe){
		//Display Country Name or Capital, depending on category
		String answer;
		switch(this.catCd){
			case 'E':
				answer = europe.getName();
				break;
			case 'C':
				answer = europe.getCapital();
				break;
			default:
				answer = europe.getName();
				break;
		}
		return answer;
	}

	private void choiceTextVisible(boolean visible){
		//Show or Hide Image Name Text
		if(visible){
			europeImageNameText.setVisibility(View.VISIBLE);
		}
		else{
			europeImageNameText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Restores the per-question state. The colours undo green and red marks, the rows become
	 * tappable again, and firstTry returns to true.
	 */
	private void resetLayouts(){
		//Reset Text Color
		europeNameChoiceA.setTextColor(defaultTextColor);
		europeNameChoice1.setTextColor(defaultTextColor);
		europeNameChoiceB.setTextColor(defaultTextColor);
		europeNameChoice2.setTextColor(defaultTextColor);
		europeNameChoiceC.setTextColor(defaultTextColor);
		europeNameChoice3.setTextColor(defaultTextColor);
		europeNameChoiceD.setTextColor(defaultTextColor);
		europeNameChoice4.setTextColor(defaultTextColor);
		
		//Reset Clickability of Choices
		choice1Layout.setClickable(true);
		choice2Layout.setClickable(true);
		choice3Layout.setClickable(true);
		choice4Layout.setClickable(true);
		
		firstTry = true;
	}
	
	private void setTheme() {
		Typeface tf = FontUtil.getTypeFace(this);
		europeNameChoice1.setTypeface(tf);
		europeNameChoice2.setTypeface(tf);
		europeNameChoice3.setTypeface(tf);
		europeNameChoice4.setTypeface(tf);
		europeNameChoiceA.setTypeface(tf);
		europeNameChoiceB.setTypeface(tf);
		europeNameChoiceC.setTypeface(tf);
		europeNameChoiceD.setTypeface(tf);
		currentQuesNumText.setTypeface(tf);
		numOfQuesText.setTypeface(tf);
		quesTitleText.setTypeface(tf);
		separatorText.setTypeface(tf);

		int color = FontUtil.getTextColor();
		europeNameChoice1.setTextColor(color);
		europeNameChoice2.setTextColor(color);
		europeNameChoice3.setTextColor(color);
		europeNameChoice4.setTextColor(color);
		europeNameChoiceA.setTextColor(color);
		europeNameChoiceB.setTextColor(color);
		europeNameChoiceC.setTextColor(color);
		europeNameChoiceD.setTextColor(color);
		currentQuesNumText.setTextColor(color);
		numOfQuesText.setTextColor(color);
		quesTitleText.setTextColor(color);
		separatorText.setTextColor(color);
	}
	
	/**
	 * One listener serves all four rows and tells them apart by view id. Row n compares
	 * choiceArrayList.get(n-1) with answers[currentQues].
	 */
	private View.OnClickListener layoutClickListener = new View.OnClickListener(){
		public void onClick(View v){
			Trace.d(TAG,"layoutClickListener.onClick");
			boolean correctAnswer = false;
			int correctLayoutColor = Color.GREEN;
			int incorrectLayoutColor = Color.RED;
			
			// Example: if row 1 is tapped and choiceArrayList.get(0) holds the id in
			// answers[currentQues], letter A and its text turn green.
			if(choice1Layout.getId() == v.getId()){
				//first europe choice selected
				if(answers[currentQues] == choiceArrayList.get(0).getId()){
					//set text to green
					europeNameChoiceA.setTextColor(correctLayoutColor);
					europeNameChoice1.setTextColor(correctLayoutColor);
					correctAnswer = true;
				}
				else{
					//set text to red
					europeNameChoiceA.setTextColor(incorrectLayoutColor);
					europeNameChoice1.setTextColor(incorrectLayoutColor);
				}
				// The tapped row is disabled whether right or wrong, so repeated taps on it cannot
				// register again.
				choice1Layout.setClickable(false);
			}
			else if(choice2Layout.getId() == v.getId()){
				//second europe choice selected
				if(answers[currentQues] == choiceArrayList.get(1).getId()){
					//set text to green
					europeNameChoiceB.setTextColor(correctLayoutColor);
					europeNameChoice2.setTextColor(correctLayoutColor);
					correctAnswer = true;
				}
				else{
					//set text to red
					europeNameChoiceB.setTextColor(incorrectLayoutColor);
					europeNameChoice2.setTextColor(incorrectLayoutColor);
				}
				choice2Layout.setClickable(false);
			}
			else if(choice3Layout.getId() == v.getId()){
				//third europe choice selected
				if(answers[currentQues] == choiceArrayList.get(2).getId()){
					//set text to green
					europeNameChoiceC.setTextColor(correctLayoutColor);
					europeNameChoice3.setTextColor(correctLayoutColor);
					correctAnswer = true;
				}
				else{
					//set text to red
					europeNameChoiceC.setTextColor(incorrectLayoutColor);
					europeNameChoice3.setTextColor(incorrectLayoutColor);
				}
				choice3Layout.setClickable(false);
			}
			else if(choice4Layout.getId() == v.getId()){
				//fourth europe choice selected
				if(answers[currentQues] == choiceArrayList.get(3).getId()){
					//set text to green
					europeNameChoiceD.setTextColor(correctLayoutColor);
					europeNameChoice4.setTextColor(correctLayoutColor);
					correctAnswer = true;
				}
				else{
					//set text to red
					europeNameChoiceD.setTextColor(incorrectLayoutColor);
					europeNameChoice4.setTextColor(incorrectLayoutColor);
				}
				choice4Layout.setClickable(false);
			}
			else{
				Trace.d(TAG,"id mismatch");
			}

			// On a correct tap every row is locked, so nothing counts during the delay.
			// currentQues is advanced now, so the runnable sees the next index.
			if (correctAnswer == true) {
				//handler to delay the next question by 500ms
				choice1Layout.setClickable(false);
				choice2Layout.setClickable(false);
				choice3Layout.setClickable(false);
				choice4Layout.setClickable(false);
				currentQues = currentQues + 1;

				Runnable r = new Runnable() {

					@Override
					public void run() {
						// Example: with numCd 10, the tenth correct tap makes currentQues 10,
						// which is not below 10, so the game ends.
						if (currentQues < answers.length) {
							//Continue Game
							resetLayouts();
							getQuestion(currentQues);
						} else {
							// end game, open score screen
							//end quiz timer
							endTime = System.currentTimeMillis();
							//calculate score based on incorrect attempts and elpased time
							scoreCalc = ScoreUtil.CalulateScore(startTime, endTime, numCd, numIncorrect);
							// The raw score depends only on the question count and wrong answers;
							// the calculated score also uses elapsed time.
							scoreRaw = ScoreUtil.RawScore(numCd, numIncorrect);
							Trace.d(TAG, "Calcuated Score: " + scoreCalc);
							Trace.d(TAG, "Raw Score: " + scoreRaw);
							
							//close db
							mDbHelper.close();
							
							//"start" score activity
							Intent myIntent = new Intent(context, ScoreActivity.class);

							//add game, score info to intent
							Bundle extras = new Bundle();
							// These keys must match the ones ScoreActivity reads from its extras.
							extras.putInt("GAME_CD", GAME_CD);
							extras.putChar("CAT_CD", catCd);
							extras.putInt("RAW_SCORE", scoreRaw);
							extras.putInt("CALC_SCORE", scoreCalc);
							myIntent.putExtras(extras);
							startActivityForResult(myIntent,SCORE_ACTIVITY);

							// Close Activity
							finish();
						}
					}
				};

				// The 500 ms delay keeps the green highlight visible before the next question
				// replaces it.
				mHandler.postDelayed(r, 500);
			} 
			else if (firstTry){				
				firstTry = false;
				numIncorrect++;
			}
		}
	};
}
