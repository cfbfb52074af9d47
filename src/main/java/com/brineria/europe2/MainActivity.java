package com.brineria.europe2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.brineria.europe2.util.Trace;

/**
 * Launcher: the user picks a game type, a category and a number of questions, and Start opens the
 * chosen game with the CAT_CODE and NUM_CODE extras that the games read.
 */
public class MainActivity extends Activity 
{
	private static final String TAG = "MainActivity.java";
	// In the order of game_type_array_options.
	private static final Class<?>[] GAMES = { FlashcardSlideActivity.class, FindEuropeActivity.class, NameEuropeActivity.class };
	Spinner gameTypeSpinner, categorySpinner, numOfQuesSpinner;
	Button startButton;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		gameTypeSpinner = (Spinner) findViewById(R.id.game_type_spinner);
		categorySpinner = (Spinner) findViewById(R.id.category_spinner);
		numOfQuesSpinner = (Spinner) findViewById(R.id.num_of_ques_spinner);
		startButton = (Button) findViewById(R.id.start_button);
		
		startButton.setOnClickListener(startButtonListener);
	}
	
	private View.OnClickListener startButtonListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			Trace.d(TAG, "startButtonListener.onClick");
			String[] categoryCodes = getResources().getStringArray(R.array.category_codes);
			int[] numOfQuesCodes = getResources().getIntArray(R.array.num_of_ques_codes);
			
			Intent i = new Intent(MainActivity.this, GAMES[gameTypeSpinner.getSelectedItemPosition()]);
			i.putExtra("CAT_CODE", categoryCodes[categorySpinner.getSelectedItemPosition()].charAt(0));
			i.putExtra("NUM_CODE", numOfQuesCodes[numOfQuesSpinner.getSelectedItemPosition()]);
			startActivity(i);
		}
	};
}
