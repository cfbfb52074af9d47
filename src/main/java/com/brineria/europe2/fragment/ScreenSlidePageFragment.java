/*
 * Shows one flashcard page: a country's image first, with its name, capital and a link revealed on
 * tap. create takes the country id from the allCards array at the page index and stores it with
 * the page number in the arguments; onCreate reads them back and opens a EuropeDatabase that
 * onDestroy closes. onCreateView looks up the views, loads the record by id through getCard, then
 * applies the shared typeface and text color.
 */
package com.brineria.europe2.fragment;

import android.app.Fragment;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.europe2.R;
import com.brineria.europe2.database.EuropeDatabase;
import com.brineria.europe2.obj.EuropeObj;
import com.brineria.europe2.util.FontUtil;
import com.brineria.europe2.util.Trace;

/**
 * A fragment showing a single flashcard. Tapping the card reveals the
 * country's name, its capital and a link to more information.
 */
public class ScreenSlidePageFragment extends Fragment {
    /**
     * The argument key for the page number this fragment represents.
     */
    public static final String ARG_PAGE = "page";
	
	/**
	 * The argument key for the id of the europe record shown on this card.
	 */
	public static final String ARG_EUROPE_ID = "europe_id";

	private static final String TAG = "ScreenSlidePageFragment.java";
	
    private EuropeDatabase mDbHelper;
    
    /**
     * Starts as an empty object so the click handler has a non-null record even when no row
     * matches the id.
     */
    private EuropeObj europe = new EuropeObj();

    /**
     * The fragment's page number, which is set to the argument value for
     * {@link #ARG_PAGE}.
     */
    private int mPageNumber;

    /**
     * The fragment's europe id, which is set to the argument value for
     * {@link #ARG_EUROPE_ID}.
     */
    private int mEuropeId;
    
    ImageView flashcardEuropeImage;
    TextView flashcardEuropeNameHidden;
    TextView flashcardEuropeName;
    TextView flashcardEuropeCapitalTitle;
    TextView flashcardEuropeCapital;
    TextView moreInfoText;
    TextView flashcardEuropeUrl;
    LinearLayout flashcardEuropeInfoLayout;

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page
     * number.
     */
    public static ScreenSlidePageFragment create(int pageNumber, int[] allCards) {
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
		// pageNumber must be a valid index into allCards; page 2 with {5, 9, 14} gives id 14.
		int europeId = allCards[pageNumber];
		Trace.d(TAG, "Europe Id: " + europeId);
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        args.putInt(ARG_EUROPE_ID, europeId);
        fragment.setArguments(args);
        return fragment;
    }

    public ScreenSlidePageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is set only when the fragment was built through create.
        mPageNumber = getArguments().getInt(ARG_PAGE);
        mEuropeId = getArguments().getInt(ARG_EUROPE_ID);
        // Opens a database connection for each page; onDestroy closes it.
        mDbHelper = new EuropeDatabase(getActivity());
        // The database must be open before onCreateView, since getCard queries it there.
        mDbHelper.open();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDbHelper.close();
    }

    /**
     * Shared by the image, the hidden-name label and the info layout, so tapping any of them
     * reveals the answer.
     */
    private View.OnClickListener answerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Trace.d(TAG, "answerClickListener.onClick");
            
            // Builds an HTML anchor around the string resource; the LinkMovementMethod set below
            // makes it open the record's url when tapped.
            String urlText = "<a href=\"" + europe.getUrl() + "\">" + getActivity().getText(R.string.europe_flashcard_url) + "</a> ";

            flashcardEuropeName.setText(europe.getName());

            flashcardEuropeCapital.setText(europe.getCapital());
            
            moreInfoText.setText(Html.fromHtml(urlText));
            moreInfoText.setMovementMethod(LinkMovementMethod.getInstance());
            
            // After the reveal, the hidden label and image stop taking clicks while the info
            // layout does; tapping it runs this same fill again.
            flashcardEuropeNameHidden.setClickable(false);
            flashcardEuropeInfoLayout.setClickable(true);
            
            flashcardEuropeNameHidden.setVisibility(View.INVISIBLE);
            flashcardEuropeInfoLayout.setVisibility(View.VISIBLE);
            
            flashcardEuropeImage.setClickable(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the flashcard layout.
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.layout_flashcard_slide, container, false);
        
        flashcardEuropeImage = (ImageView) rootView.findViewById(R.id.flashcard_europe_image);
        flashcardEuropeNameHidden = (TextView) rootView.findViewById(R.id.flashcard_europe_name_hidden);
        flashcardEuropeName = (TextView) rootView.findViewById(R.id.flashcard_europe_name);
        flashcardEuropeCapital = (TextView) rootView.findViewById(R.id.flashcard_europe_capital);
        flashcardEuropeCapitalTitle = (TextView) rootView.findViewById(R.id.flashcard_europe_capital_title);
        moreInfoText = (TextView) rootView.findViewById(R.id.flashcard_europe_url_title);
        flashcardEuropeInfoLayout = (LinearLayout) rootView.findViewById(R.id.flashcard_europe_info_layout);
        
        flashcardEuropeImage.setOnClickListener(answerClickListener);
        flashcardEuropeNameHidden.setOnClickListener(answerClickListener);
        flashcardEuropeInfoLayout.setOnClickListener(answerClickListener);
        
        // Obtain the record for the given europe id
        getCard();
        
        // Must run after the view lookups above, since it sets fonts on those fields.
        setTheme();

        return rootView;
    }

    /**
     * Returns the page number represented by this fragment object.
     */
    public int getPageNumber() {
        return mPageNumber;
    }

    private void getCard() {
    	Trace.d(TAG, "getCard(" + mEuropeId + ")");
    	
    	Cursor c = mDbHelper.getEurope(mEuropeId);
    	// If no row matches, europe keeps its empty default and the image keeps whatever the
    	// layout shows.
    	if (c.moveToFirst()) {
	    	// These indexes match the table column order because getEurope queries with null
	    	// columns.
	    	int id = c.getInt(EuropeDatabase.EUROPE_KEY_ID_COLUMN);
	    	String name = c.getString(EuropeDatabase.EUROPE_KEY_NAME_COLUMN);
	    	String filename = c.getString(EuropeDatabase.EUROPE_KEY_FILENAME_COLUMN);
	    	String capital = c.getString(EuropeDatabase.EUROPE_KEY_CAPITAL_COLUMN);
	    	String url = c.getString(EuropeDatabase.EUROPE_KEY_URL_COLUMN);
	    	
	    	Trace.d(TAG, "url test: " + url);
	    	
	    	// Capital is set separately because this constructor takes id, name, filename and url.
	    	europe = new EuropeObj(id, name, filename, url);
	    	europe.setCapital(capital);
	    	
	    	flashcardEuropeImage.setImageResource(europe.getResourceId(getActivity()));
    	}
    	
		// Closed whether or not a row was found.
		c.close();
    }
    
    private void setTheme() {
    	// Gives the four text views the same typeface and color; the link text keeps its layout
    	// styling.
    	Typeface tf = FontUtil.getTypeFace(getActivity());
    	
    	flashcardEuropeName.setTypeface(tf);
    	flashcardEuropeNameHidden.setTypeface(tf);
    	flashcardEuropeCapital.setTypeface(tf);
    	flashcardEuropeCapitalTitle.setTypeface(tf);
        
    	int color = FontUtil.getTextColor();
        
        flashcardEuropeName.setTextColor(color);
        flashcardEuropeNameHidden.setTextColor(color);
        flashcardEuropeCapital.setTextColor(color);
        flashcardEuropeCapitalTitle.setTextColor(color);
    }
}
