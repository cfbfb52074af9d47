/*
 * Runs a timed four-choice quiz about European countries. onCreate reads a category code and a
 * question count from the intent extras, and getAnswerSet loads that many country ids into
 * answers. getQuestion then builds the choices from the correct row plus rows from
 * getThreeWrongAnswers, shuffles them, and shows them in four frames. frameClickListener marks
 * each tapped frame and records misses. After a correct tap it waits 500 ms, then either loads the
 * next question or scores the run with ScoreUtil and opens ScoreActivity. The display code and the
 * listener share currentQues, answers, choiceArrayList and firstTry.
 */
package com.brineria.europe2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brineria.europe2.database.EuropeDatabase;
import com.brineria.europe2.obj.EuropeObj;
import com.brineria.europe2.util.FontUtil;
import com.brineria.europe2.util.ScoreUtil;
import com.brineria.europe2.util.Trace;

import java.util.ArrayList;
import java.util.Collections;

public class FindEuropeActivity extends Activity 
{
	private static final String TAG = "FindEuropeActivity.java";
	/**
	 * Request code passed to startActivityForResult when ScoreActivity is opened.
	 */
	private static final int SCORE_ACTIVITY = 1;
	/**
	 * Sent to ScoreActivity under the "GAME_CD" key.
	 */
	private static final int GAME_CD = 1;
	private Context context;
	private EuropeDatabase mDbHelper;
	/**
	 * Wall-clock milliseconds taken before the first question and after the last answer, both
	 * passed to ScoreUtil.CalulateScore.
	 */
	private long startTime;
	private long endTime;
	/**
	 * With 'E' the question shows the country name and the choice labels are hidden, with 'C' it
	 * shows the capital, and any other value shows the name with labels visible; the code is also
	 * passed to every database query.
	 */
	private char catCd;
	/**
	 * Number of questions; it sizes answers and is shown as the total.
	 */
	private int numCd;
	private int scoreCalc;
	TextView europeQuestionText;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.layout_find_europe);
		
		mDbHelper = new EuropeDatabase(this);
        mDbHelper.open();
       
		// These lookups must come before setTheme and choiceTextVisible, which use the views.
		choice1Frame = (FrameLayout) findViewById(R.id.choice_1_frame);
		choice2Frame = (FrameLayout) findViewById(R.id.choice_2_frame);
		choice3Frame = (FrameLayout) findViewById(R.id.choice_3_frame);
		choice4Frame = (FrameLayout) findViewById(R.id.choice_4_frame);
		choice1Image = (ImageView) findViewById(R.id.choice_1_image);
		choice2Image = (ImageView) findViewById(R.id.choice_2_image);
		choice3Image = (ImageView) findViewById(R.id.choice_3_image);
		choice4Image = (ImageView) findViewById(R.id.choice_4_image);
		choice1Text = (TextView) findViewById(R.id.choice_1_europe_name_text);
		choice2Text = (TextView) findViewById(R.id.choice_2_europe_name_text);
		choice3Text = (TextView) findViewById(R.id.choice_3_europe_name_text);
		choice4Text = (TextView) findViewById(R.id.choice_4_europe_name_text);
		choice1Overlay = (ImageView) findViewById(R.id.choice_1_overlay);
		choice2Overlay = (ImageView) findViewById(R.id.choice_2_overlay);
		choice3Overlay = (ImageView) findViewById(R.id.choice_3_overlay);
		choice4Overlay = (ImageView) findViewById(R.id.choice_4_overlay);
		europeQuestionText = (TextView) findViewById(R.id.europe_question_text);
		currentQuesNumText = (TextView) findViewById(R.id.current_ques_num_text);
		numOfQuesText = (TextView) findViewById(R.id.num_of_ques_text);
		quesTitleText = (TextView) findViewById(R.id.ques_title_text);
		separatorText = (TextView) findViewById(R.id.ques_separator_text);
		
		// All four frames share one listener, which tells them apart by view id.
		choice1Frame.setOnClickListener(frameClickListener );
		choice2Frame.setOnClickListener(frameClickListener );
		choice3Frame.setOnClickListener(frameClickListener );
		choice4Frame.setOnClickListener(frameClickListener );
		
		setTheme();
		
		Bundle params = getIntent().getExtras();
		if (params != null) 
		{
		    catCd = params.getChar("CAT_CODE");
		    numCd = params.getInt("NUM_CODE");
		}
		Trace.d(TAG, "catCd: " + catCd);
		Trace.d(TAG, "numCd: " + numCd);
		
		if(catCd == 'E')
		{
			choiceTextVisible(false);
		}
		else
		{
			choiceTextVisible(true);
		}
		
		numOfQuesText.setText("" + numCd);
		// One database id per question, in asking order, indexed by currentQues.
		answers = new int[numCd];
		
        // The clock starts before the first question is loaded, so query and display time count
        // toward the score.
        startTime = System.currentTimeMillis();
        startQuiz();
	}
	
	public void onResume()
	{
		super.onResume();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed and replaced by a confirm dialog; the dialog is not cancelable, so only
		// Yes (finish) or No (dismiss) closes it, and other keys go to the superclass.
		boolean rc = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			Trace.d(TAG, "<Back Button>");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					Trace.d(TAG, "Exit Game");
					FindEuropeActivity.this.finish();
				}
			});
			
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					Trace.d(TAG, "Resume");
					dialog.dismiss();
				}
			});
		
			AlertDialog alert = builder.create();
			alert.setCancelable(false);
			alert.setTitle("Are you sure you want to exit?");
			alert.show();
	        rc = true;
		}
		else
		{
			rc = super.onKeyDown(keyCode, event);
		}
		return rc;
	}
	
	/**
	 * getAnswerSet must run before getQuestion, because getQuestion reads answers[currentQues].
	 */
	private void startQuiz()
	{
		resetFrames();
		getAnswerSet();
		getQuestion(currentQues);
	}
	
	/**
	 * Copies the id column of each row into answers from index 0 in cursor order; if the cursor
	 * has fewer rows than numCd, the trailing slots stay 0.
	 */
	private void getAnswerSet()
	{
		final Cursor c = mDbHelper.getAnswerSet(numCd,catCd);
	    int numOfCountries = c.getCount();

	    if(c.moveToFirst())//true if cursor is not empty
	    {
	    	for(int i=0; i<numOfCountries; i++)
	    	{
	    		int id = c.getInt(EuropeDatabase.EUROPE_KEY_ID_COLUMN);
	    		answers[i] = id;
	    		c.moveToNext();
	    	}
	    }
	    c.close();
	}
	
	/**
	 * The correct country is added first so that choiceArrayList.get(0) can be handed to
	 * getThreeWrongAnswers. After the shuffle, correctness is judged by comparing ids with
	 * answers[x], not by position.
	 */
	private void getQuestion(int x)
	{
		Trace.d(TAG, "getQuestion(" + x + ")");
		choiceArrayList.clear();
		
		EuropeObj obj;
		Cursor c = mDbHelper.getEurope(answers[x]);
		
		if(c.moveToFirst())//true if cursor is not empty
		{
			int id = c.getInt(EuropeDatabase.EUROPE_KEY_ID_COLUMN);
    		String name = c.getString(EuropeDatabase.EUROPE_KEY_NAME_COLUMN);
    		String filename = c.getString(EuropeDatabase.EUROPE_KEY_FILENAME_COLUMN);
    		String capitalCity = c.getString(EuropeDatabase.EUROPE_KEY_CAPITAL_COLUMN);
    		String countryURL = c.getString(EuropeDatabase.EUROPE_KEY_URL_COLUMN);
    		obj = new EuropeObj(id,name,filename, countryURL);
    		obj.setCapital(capitalCity);
    		
    		displayEuropeQuestionText(obj);
    		choiceArrayList.add(obj);
		}
		c.close();

		c = mDbHelper.getThreeWrongAnswers(choiceArrayList.get(0), catCd);
	    if(c.moveToFirst())//true if cursor is not empty
	    {
	    	//add three wrong ones
	    	do
	    	{
	    		int id = c.getInt(EuropeDatabase.EUROPE_KEY_ID_COLUMN);
	    		String name = c.getString(EuropeDatabase.EUROPE_KEY_NAME_COLUMN);
	    		String filename = c.getString(EuropeDatabase.EUROPE_KEY_FILENAME_COLUMN);
	    		String capitalCity = c.getString(EuropeDatabase.EUROPE_KEY_CAPITAL_COLUMN);
	    		String countryURL = c.getString(EuropeDatabase.EUROPE_KEY_URL_COLUMN);
	    		obj = new EuropeObj(id,name,filename, countryURL);
	    		obj.setCapital(capitalCity);
	    		choiceArrayList.add(obj);
	    	}while(c.moveToNext());
	    }
	    c.close();
	    
	    // Shuffling only after all choices are added lets the correct one land in any of the four
	    // frames.
	    Collections.shuffle(choiceArrayList);
	    displayChoices();
	    
	    // currentQues is zero-based, so the first question shows "1".
	    currentQuesNumText.setText("" + (currentQues+1));
	}
	
	/**
	 * For 'C' the player sees a capital and must pick its country; 'E' and any other code show the
	 * country name.
	 */
	private void displayEuropeQuestionText(EuropeObj s)
	{
		switch(catCd)
		{
			case 'E':
			{
				europeQuestionText.setText(s.getName());
				break;
			}
			case 'C':
			{
				europeQuestionText.setText(s.getCapital());
				break;
			}
			default:
			{
				europeQuestionText.setText(s.getName());
				break;
			}
		}
	}

	/**
	 * Expects at least four choices; list positions 0 to 3 map to frames 1 to 4 in shuffled order.
	 */
	private void displayChoices()
	{
		choice1Image.setImageResource(choiceArrayList.get(0).getResourceId(this));
		choice2Image.setImageResource(choiceArrayList.get(1).getResourceId(this));
		choice3Image.setImageResource(choiceArrayList.get(2).getResourceId(this));
		choice4Image.setImageResource(choiceArrayList.get(3).getResourceId(this));
		choice1Text.setText(choiceArrayList.get(0).getName());
		choice2Text.setText(choiceArrayList.get(1).getName());
		choice3Text.setText(choiceArrayList.get(2).getName());
		choice4Text.setText(choiceArrayList.get(3).getName());
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the label space, so the frames do not shift between
	 * categories.
	 */
	private void choiceTextVisible(boolean b)
	{
		if(b == true)
		{
			choice1Text.setVisibility(View.VISIBLE);
			choice2Text.setVisibility(View.VISIBLE);
			choice3Text.setVisibility(View.VISIBLE);
			choice4Text.setVisibility(View.VISIBLE);
		}
		else
		{
			choice1Text.setVisibility(View.INVISIBLE);
			choice2Text.setVisibility(View.INVISIBLE);
			choice3Text.setVisibility(View.INVISIBLE);
			choice4Text.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setTheme()
	{
		final Typeface tf = FontUtil.getTypeFace(this);
		europeQuestionText.setTypeface(tf);
		currentQuesNumText.setTypeface(tf);
		numOfQuesText.setTypeface(tf);
		quesTitleText.setTypeface(tf);
		separatorText.setTypeface(tf);

		final int color = FontUtil.getTextColor();
		europeQuestionText.setTextColor(color);
		currentQuesNumText.setTextColor(color);
		numOfQuesText.setTextColor(color);
		quesTitleText.setTextColor(color);
		separatorText.setTextColor(color);
	}
	
	/**
	 * Runs before each question: it hides the overlays, re-enables all frames, and resets firstTry
	 * so the next question's first miss can be counted.
	 */
	private void resetFrames()
	{
		choice1Overlay.setVisibility(View.INVISIBLE);
		choice1Frame.setClickable(true);
		choice2Overlay.setVisibility(View.INVISIBLE);
		choice2Frame.setClickable(true);
		choice3Overlay.setVisibility(View.INVISIBLE);
		choice3Frame.setClickable(true);
		choice4Overlay.setVisibility(View.INVISIBLE);
		choice4Frame.setClickable(true);
		firstTry = true;
	}
	
	private View.OnClickListener frameClickListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			Trace.d(TAG, "frameClickListener.onClick");
			boolean correctAnswer = false;
			int correctID = R.drawable.overlay_correct;
			int wrongID = R.drawable.overlay_wrong;
			
			// The tapped frame gets a correct or wrong overlay and becomes unclickable, so tapping
			// the same wrong frame again cannot count a second time.
			if (choice1Frame.getId() == v.getId())
			{
				if(answers[currentQues] == choiceArrayList.get(0).getId())
				{
					choice1Overlay.setImageResource(correctID);
					correctAnswer = true;
				}
				else
				{
					choice1Overlay.setImageResource(wrongID);
				}
				choice1Overlay.setVisibility(View.VISIBLE);
				choice1Frame.setClickable(false);
			} 
			else if (choice2Frame.getId() == v.getId()) 
			{
				if(answers[currentQues] == choiceArrayList.get(1).getId())
				{
					choice2Overlay.setImageResource(correctID);
					correctAnswer = true;
				}
				else
				{
					choice2Overlay.setImageResource(wrongID);
				}
				choice2Overlay.setVisibility(View.VISIBLE);
				choice2Frame.setClickable(false);
			} 
			else if (choice3Frame.getId() == v.getId())
			{
				if(answers[currentQues] == choiceArrayList.get(2).getId())
				{
					choice3Overlay.setImageResource(correctID);
					correctAnswer = true;
				}
				else
				{
					choice3Overlay.setImageResource(wrongID);
				}
				choice3Overlay.setVisibility(View.VISIBLE);
				choice3Frame.setClickable(false);
			} 
			else if (choice4Frame.getId() == v.getId()) 
			{
				if(answers[currentQues] == choiceArrayList.get(3).getId())
				{
					choice4Overlay.setImageResource(correctID);
					correctAnswer = true;
				}
				else
				{
					choice4Overlay.setImageResource(wrongID);
				}
				choice4Overlay.setVisibility(View.VISIBLE);
				choice4Frame.setClickable(false);
			} 
			else 
			{
				Trace.d(TAG, "id mismatch");
			}
			
			// On a correct tap every frame is locked, so no taps register during the 500 ms delay.
			// currentQues is advanced here, so the delayed runnable already sees the next index.
			if(correctAnswer==true)
			{
				choice1Frame.setClickable(false);
				choice2Frame.setClickable(false);
				choice3Frame.setClickable(false);
				choice4Frame.setClickable(false);
				currentQues++;

				mHandler.postDelayed( new Runnable() 
            	{
                    public void run() 
                    {
                        // With numCd 10, the tenth correct tap leaves currentQues at 10, equal to
                        // answers.length, so the scoring branch runs.
                        if(currentQues < answers.length)
                        {
                        	resetFrames();
                        	getQuestion(currentQues);
                        }
                        else
                        {
                        	//Calculate Score
                    		endTime = System.currentTimeMillis();
                    		// numIncorrect counts questions that had at least one wrong tap, at
                    		// most one per question.
                    		scoreCalc = ScoreUtil.CalulateScore(startTime,endTime,numCd,numIncorrect);
                    		scoreRaw  = ScoreUtil.RawScore(numCd,numIncorrect);
                    		Trace.d(TAG, "Calcuated Score: " + scoreCalc);
                    		Trace.d(TAG, "Raw Score: " + scoreRaw);

                    		//Close Database and move to Score
	                    	mDbHelper.close();
	                    	// Scores and the category travel to ScoreActivity as extras; the
	                    	// database was closed just before, and onDestroy calls close again.
	                    	Intent i = new Intent(context, ScoreActivity.class);
	                    	
	                    	//Send data to ScoreActivity
	                	    Bundle params = new Bundle();
	                	    params.putInt("GAME_CD", GAME_CD);
	                	    params.putChar("CAT_CD", catCd);
	                	    params.putInt("RAW_SCORE", scoreRaw);
	                	    params.putInt("CALC_SCORE", scoreCalc);
	                	    i.putExtras(params);
	                	    
	                	    //Start Activity
	                    	startActivityForResult(i, SCORE_ACTIVITY);
	                        // Finishing removes the completed quiz from the back stack behind the
	                        // score screen.
	                        FindEuropeActivity.this.finish();
                        }                  
                    }
            	}, 500);
			}
			else 
			{
				// Only the first miss per question counts; for example, two wrong taps and then a
				// correct one add 1 to numIncorrect.
				if(firstTry == true)
				{
					firstTry = false;
					numIncorrect++;
				}
			}
		}
	};
	
	/**
	 * Index of the question on screen into answers; it doubles as the count of questions answered
	 * correctly so far.
	 */
	private int currentQues = 0;
	private int numIncorrect = 0;
	private int scoreRaw = 0;
	/**
	 * True until the first wrong tap on the current question; resetFrames sets it back.
	 */
	boolean firstTry = true;
	/**
	 * The four choices for the current question, cleared and rebuilt by each getQuestion call.
	 */
	private ArrayList<EuropeObj> choiceArrayList = new ArrayList<EuropeObj>();
	FrameLayout choice1Frame, choice2Frame, choice3Frame, choice4Frame;
	ImageView choice1Image, choice2Image, choice3Image, choice4Image;
	ImageView choice1Overlay, choice2Overlay, choice3Overlay, choice4Overlay;
	TextView choice1Text, choice2Text, choice3Text, choice4Text, currentQuesNumText,numOfQuesText, quesTitleText, separatorText;
	private int[] answers;
	/**
	 * Created while the activity is constructed on the main thread, so the delayed runnable runs
	 * on that thread and may touch views.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Closes the database, then walks the layout to detach background drawable callbacks and
	 * remove child views; System.gc is only a request to the collector.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mDbHelper.close();
		unbindDrawables(findViewById(R.id.layout_find_europe));
		System.gc();
	}
	
	/**
	 * Depth-first: each child is processed before its parent calls removeAllViews, which would
	 * otherwise drop the children from the walk.
	 */
	private void unbindDrawables(View view) 
	{
	    if (view.getBackground() != null) 
	    {
	    	view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) 
	    {
	    	for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
	    	{
	    		unbindDrawables(((ViewGroup) view).getChildAt(i));
	    	}
	    	((ViewGroup) view).removeAllViews();
	    }
	}
}
