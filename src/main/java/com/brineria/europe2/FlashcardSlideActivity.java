/*
 * Shows numCd country flashcards as swipeable pages. onCreate reads a category code and a count
 * from the intent extras, and getCardSet fills allCards with ids from EuropeDatabase.getAnswerSet.
 * ScreenSlidePagerAdapter builds one ScreenSlidePageFragment per position from that shared array.
 * Each page change updates the 1-based counter and rebuilds the options menu. The end-game menu
 * item and a confirmed back press both finish the activity.
 */
package com.brineria.europe2;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.brineria.europe2.database.EuropeDatabase;
import com.brineria.europe2.fragment.ScreenSlidePageFragment;
import com.brineria.europe2.util.FontUtil;
import com.brineria.europe2.util.Trace;

public class FlashcardSlideActivity extends FragmentActivity 
{
    private static final String TAG = "FlashcardSlideActivity.java";
    /**
     * Item id of the only options menu entry.
     */
    private static final int MENU_END_GAME = Menu.FIRST;
	private EuropeDatabase mDbHelper;
	private char catCd;
	private int numCd;
	/**
	 * Country ids in display order; page position n shows allCards[n].
	 */
	private int[] allCards;
	TextView currentCardNumText,numOfCardsText, flashcardTitleText, separatorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.layout_europe_flashcards);
    	
    	mDbHelper = new EuropeDatabase(this);
        mDbHelper.open();
        
        currentCardNumText = (TextView) findViewById(R.id.current_card_num_text);
        numOfCardsText = (TextView) findViewById(R.id.num_of_cards_text);
        separatorText = (TextView) findViewById(R.id.ques_separator_text);
        flashcardTitleText = (TextView) findViewById(R.id.flashcard_title_text);
        
        final Bundle params = getIntent().getExtras();
		if (params != null) 
		{
		    catCd = params.getChar("CAT_CODE");
		    numCd = params.getInt("NUM_CODE");
		}
		Trace.d(TAG, "catCd: " + catCd);
		Trace.d(TAG, "numCd: " + numCd);
        
        numOfCardsText.setText("" + numCd);
		// Must be sized before getCardSet fills it and before the adapter hands it to fragments.
		allCards = new int[numCd];
        
        setTheme();
        getCardSet();
        // Sets the counter for page 0 at startup; later pages are handled by the page-change
        // listener.
        setHeading(0);
        
        Toast.makeText(getApplicationContext(), R.string.flashcard_toast, Toast.LENGTH_LONG).show();
        
        // Instantiate a ViewPager and a FragmentStatePagerAdapter
        mPager = (ViewPager) findViewById(R.id.pager);
        // The framework FragmentManager matches the v13 FragmentStatePagerAdapter, which works
        // with android.app.Fragment.
        mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() 
        {
            @Override
            public void onPageSelected(int position) 
            {
            	setHeading(position);
            	invalidateOptionsMenu(); // Recreate option menu so we can re-evaluate the state of the menu items
        	}
        });
    } 

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	mDbHelper.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Adds the end-game entry at order 1 under MENU_END_GAME.
        menu.add(Menu.NONE, MENU_END_GAME, 1, R.string.menu_end_game);
        return true;
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    // Returns true only for the end-game item, after finishing; any other item returns false.
	    super.onOptionsItemSelected(item);
	    boolean menuSelected = false;

	    switch(item.getItemId())
	    {
			case MENU_END_GAME:
			{
				finish();
				menuSelected = true;
				break;
			}
			default:
			{
				break;
			}
	    }
	    return menuSelected;
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	boolean rc = false;
    	
    	// Back opens a non-cancelable Yes/No dialog instead of leaving at once; other keys go to
    	// the superclass.
    	if (keyCode == KeyEvent.KEYCODE_BACK) 
    	{
    		Trace.d(TAG, "<Back Button>");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					Trace.d(TAG, "Exit Game");
					FlashcardSlideActivity.this.finish();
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
     * FragmentStatePagerAdapter keeps only nearby pages as live fragments and recreates the others
     * from saved state on demand.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter 
    {
        public ScreenSlidePagerAdapter(FragmentManager fm) 
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) 
        {
            // Each page gets its position along with the whole id array.
            return ScreenSlidePageFragment.create(position, allCards);
        }
        
        @Override
        public int getCount() 
        {
            // The page count follows numCd, not the number of rows returned; slots with no row
            // hold id 0.
            return numCd;
        }
    }
    
    /**
     * Same loading as FindEuropeActivity: ids are copied from index 0 in cursor order.
     */
    private void getCardSet()
    {
    	Cursor c = mDbHelper.getAnswerSet(numCd,catCd);
	    int numOfCountries = c.getCount();

	    if(c.moveToFirst())//true if cursor is not empty
	    {
	    	for(int i=0; i<numOfCountries; i++)
	    	{
	    		int id = c.getInt(EuropeDatabase.EUROPE_KEY_ID_COLUMN);
	    		allCards[i] = id;
	    		c.moveToNext();
	    	}
	    }
	    c.close();
    }
    
    private void setHeading(int index) //index is the current display position
    {
    	int displayIndex = index + 1;
    	currentCardNumText.setText("\u00A0" + displayIndex);
    }
    
	private void setTheme()
	{
		final Typeface tf = FontUtil.getTypeFace(this);
		currentCardNumText.setTypeface(tf);
		numOfCardsText.setTypeface(tf);
		separatorText.setTypeface(tf);
		flashcardTitleText.setTypeface(tf);

		final int color = FontUtil.getTextColor();
		currentCardNumText.setTextColor(color);
		numOfCardsText.setTextColor(color);
		separatorText.setTextColor(color);
		flashcardTitleText.setTextColor(color);
	}
    
    /**
     * Set in onCreate, and the adapter is attached before the listener is registered.
     */
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
}
