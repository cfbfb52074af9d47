/*
 * Keeps a local SQLite database with a table of European countries and a table of game scores, and
 * answers the queries a quiz needs. A caller builds the object with a Context, calls open before
 * any query and close when done. open creates a DatabaseHelper whose onCreate, run only when the
 * database file is first created, makes both tables and fills the country table from the
 * europe.xml asset. Column index constants follow the order of the create statements, so cursors
 * from queries that pass null columns can be read by those indexes. Country rows are drawn at
 * random for answers and wrong choices, and scores are stored, ranked and deleted per game and
 * category.
 */
package com.brineria.europe2.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.brineria.europe2.obj.EuropeObj;
import com.brineria.europe2.util.Trace;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EuropeDatabase {
	
	public static final Uri CONTENT_URI = Uri.parse("content://com.brineria.europe2.database.EuropeDb");
	
	private static final String DATABASE_NAME = "EuropeDb.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which drops both tables, so saved scores
	 * are lost.
	 */
	private static final int DATABASE_VERSION = 1;
	
	public static final String EUROPE_TABLE = "europe";
	/**
	 * Each index is the column's position in the create statement; a query with null columns
	 * returns columns in that order, so _id is 0 and url is 4.
	 */
	public static final int EUROPE_KEY_ID_COLUMN = 0;
	public static final String EUROPE_KEY_ID = BaseColumns._ID;
	public static final int EUROPE_KEY_NAME_COLUMN = 1;
	public static final String EUROPE_KEY_NAME = "name";
	public static final int EUROPE_KEY_FILENAME_COLUMN = 2;
	public static final String EUROPE_KEY_FILENAME = "filename";
	public static final int EUROPE_KEY_CAPITAL_COLUMN = 3;
	public static final String EUROPE_KEY_CAPITAL = "capital";
	public static final int EUROPE_KEY_URL_COLUMN = 4;
	public static final String EUROPE_KEY_URL = "url";
	
	public static final String SCORE_TABLE = "score";
	public static final int SCORE_KEY_ID_COLUMN = 0;
	public static final String SCORE_KEY_ID = BaseColumns._ID;
	public static final int SCORE_KEY_GAME_COLUMN = 1;
	public static final String SCORE_KEY_GAME = "game";
	public static final int SCORE_KEY_CATEGORY_COLUMN = 2;
	public static final String SCORE_KEY_CATEGORY = "category";
	/**
	 * Holds the time value passed to insertScore, while points holds the value that getTop5Scores
	 * ranks by.
	 */
	public static final int SCORE_KEY_SCORE_COLUMN = 3;
	public static final String SCORE_KEY_SCORE = "score";
	public static final int SCORE_KEY_POINTS_COLUMN = 4;
	public static final String SCORE_KEY_POINTS = "points";
	public static final int SCORE_KEY_NAME_COLUMN = 5;
	public static final String SCORE_KEY_NAME = "name";
	
	private static final String TAG = "EuropeDatabase.java";
	
    private static class DatabaseHelper extends SQLiteOpenHelper {
    	
    	/**
    	 * Kept so buildEuropeArrayList can open the asset while onCreate runs.
    	 */
    	private Context context;
    	
        /**
         * With autoincrement, a fresh table gives rows the ids 1, 2, 3 and on in insert order,
         * which is the order of the XML items.
         */
        private static final String DATABASE_EUROPE_TABLE_CREATE = "create table " + EUROPE_TABLE + " (" + EUROPE_KEY_ID + " integer primary key autoincrement, " + EUROPE_KEY_NAME + " TEXT, " + EUROPE_KEY_FILENAME + " TEXT, " + EUROPE_KEY_CAPITAL + " TEXT, " + EUROPE_KEY_URL + " TEXT);";
        
        private static final String DATABASE_SCORE_TABLE_CREATE = "create table " + SCORE_TABLE + " (" + SCORE_KEY_ID + " integer primary key autoincrement, " +  SCORE_KEY_GAME + " TEXT, " + SCORE_KEY_CATEGORY + " TEXT, " + SCORE_KEY_SCORE + " integer, " + SCORE_KEY_POINTS + " integer, " + SCORE_KEY_NAME + " TEXT);";
        
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        public DatabaseHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	Trace.d(TAG, "Start Creating Tables");
            db.execSQL(DATABASE_EUROPE_TABLE_CREATE);
            db.execSQL(DATABASE_SCORE_TABLE_CREATE);
            Trace.d(TAG, "End Creating Tables");
            
            Trace.d(TAG, "Start Populating Europe");
            // Must follow table creation; it uses the db passed in, because the helper is still
            // opening the database and cannot hand out another handle yet.
            populateEurope(db);
            Trace.d(TAG, "End Populating Europe");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrade databse from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Both tables are dropped, because onCreate creates both again.
            db.execSQL("DROP TABLE IF EXISTS " + EUROPE_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + SCORE_TABLE);
            // Recreates and repopulates the country table; the score table comes back empty.
            onCreate(db);
        }

        // Load the europe table with data.
        private void populateEurope(SQLiteDatabase db) {
        	String sqlStatement;
        	
        	ArrayList<EuropeObj> europeArrayList = buildEuropeArrayList();
        	
          	// One row per parsed object in list order; if parsing stopped early, only the objects
          	// built before the failure are inserted.
          	for (int i = 0; i < europeArrayList.size(); i++) {
        		sqlStatement = "INSERT INTO " + EUROPE_TABLE + " (" + EUROPE_KEY_NAME + ", " + EUROPE_KEY_FILENAME + ", " + EUROPE_KEY_CAPITAL + ", " + EUROPE_KEY_URL + ") VALUES (?, ?, ?, ?);";
                // Values are bound in the order name, filename, capital, url; a field left null by
                // parsing is stored as SQL NULL.
                db.execSQL(sqlStatement, new Object[] { europeArrayList.get(i).getName(), europeArrayList.get(i).getFilename(), europeArrayList.get(i).getCapital(), europeArrayList.get(i).getUrl() });
             }
        }
        
        /**
         * Parses every europe element below the root, matching child names without regard to case;
         * a missing child leaves its field null, and any exception is printed and the list built
         * so far is returned, with the asset stream closed by try-with-resources.
         */
        private ArrayList<EuropeObj> buildEuropeArrayList() {
        	ArrayList<EuropeObj> aL = new ArrayList<EuropeObj>();
        	
        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        	
        	try (InputStream raw = context.getAssets().open("europe.xml")) {
        		DocumentBuilder builder = factory.newDocumentBuilder();
        		Document dom = builder.parse(raw);
        		Element root = dom.getDocumentElement();
        		NodeList europeItems = root.getElementsByTagName("europe");
        		for (int i = 0; i < europeItems.getLength(); i++) {
        			// Reset for each item so a value never carries over from the previous item.
        			String europeName = null, europeFilename = null, capital = null, url = null;
        			Node europeNode = europeItems.item(i);
        			NodeList europeItem = europeNode.getChildNodes();
        			for (int j = 0; j < europeItem.getLength(); j++) {
        				Node element = europeItem.item(j);
        				String nodeName = element.getNodeName();
        				
        				// Whitespace between elements arrives as text nodes named "#text", which
        				// match no branch and are skipped.
        				if (nodeName.equalsIgnoreCase("country")) {
        					// Takes the text of the element's first child, so
        					// <country>France</country> gives France.
        					europeName = element.getFirstChild().getNodeValue();
        				}
        				else if (nodeName.equalsIgnoreCase("filename")) {
        					europeFilename = element.getFirstChild().getNodeValue();
        				}
        				else if (nodeName.equalsIgnoreCase("capital")) {
        					capital = element.getFirstChild().getNodeValue();
        				}
        				else if (nodeName.equalsIgnoreCase("url")) {
        					url = element.getFirstChild().getNodeValue();
        				}
        			}
        			aL.add(new EuropeObj(europeName, europeFilename, capital, url));
        		}
        		
        	}
        	catch (Exception e) {
        		e.printStackTrace();
        	}
        	
        	return aL;
        }
    }
    
    private DatabaseHelper mDatabaseHelper;
    private SQLiteDatabase mEuropeDb;
    private final Context mContext;
    
    /**
     * If the writable open throws SQLiteException, a read-only handle is used instead, and the
     * score write methods cannot succeed on it. Returns this so a caller can chain new
     * EuropeDatabase(ctx).open().
     */
    public EuropeDatabase open() throws SQLiteException {
    	mDatabaseHelper = new DatabaseHelper(mContext);
    	try {
    		mEuropeDb = mDatabaseHelper.getWritableDatabase();
    	}
    	catch (SQLiteException ex) {
    		mEuropeDb = mDatabaseHelper.getReadableDatabase();
    	}
        return this;
    }
    
    public EuropeDatabase(Context ctx) {
        this.mContext = ctx;
    }

    public void close() {
        // Guards against close without a prior open; closing the helper also closes mEuropeDb.
        if (mDatabaseHelper != null) {
            mDatabaseHelper.close();
        }
    }

    public Cursor getAnswerSet(int rows) {
        return getAnswerSet(rows, 'X');
    }

    // The category argument is not used; all rows are always eligible.
    public Cursor getAnswerSet(int rows, char cat) {
        String where = null;
        char category = 'X';
        
        if (category != 'X') {
        	where = EUROPE_KEY_CAPITAL + " like \'%" + category + "%\'";
        }
        
        // Random() reorders rows on every call; rows 10 gives LIMIT 10, while rows 0 or negative
        // leaves the limit null and returns every row.
        String sortOrder = "Random()";
        String limit = null;
        if (rows > 0) {
        	limit = "" + rows;
        }
        return mEuropeDb.query(EUROPE_TABLE, null, where, null, null, null, sortOrder, limit);
    }
    
    public Cursor getThreeWrongAnswers(EuropeObj europe) {
    	return getThreeWrongAnswers(europe, 'X');
    }
    
    public Cursor getThreeWrongAnswers(EuropeObj europe, char cat) {
    	// For a record with id 7 the filter is "_id <> 7", so the correct answer is never among
    	// the choices; fewer than three rows come back if the table has under four.
    	String where = EUROPE_KEY_ID + " <> " + europe.getId();
    	
    	Trace.d(TAG, "getThreeWrongAnswers: " + where);
    	
    	String groupBy = null;
    	String orderBy = "Random()";
    	String limit = "3";
    	
        return mEuropeDb.query(EUROPE_TABLE, null, where, null, groupBy, null, orderBy, limit);
    }
    
    public Cursor getEurope(int key) {
    	// _id is the primary key, so the cursor holds zero or one row.
    	String where = EUROPE_KEY_ID + " = " + key;
    	
    	return mEuropeDb.query(EUROPE_TABLE, null, where, null, null, null, null, null);
    }
    
    public Cursor getTop5Scores(int game, char cat) {
        // For game 1 and cat 'A' this builds "game = 1 AND category like 'A'"; with no wildcards,
        // SQLite's LIKE matches that one character without regard to ASCII case.
        String where = SCORE_KEY_GAME + " = " + game + " AND " + SCORE_KEY_CATEGORY + " like \'" + cat + "\'";
        // Highest points first, and at most five rows.
        String orderBy = SCORE_KEY_POINTS + " DESC";
        String limit = "5";

        return mEuropeDb.query(SCORE_TABLE, null, where, null, null, null, orderBy, limit);
    }
    
    public long insertScore(int game, char cat, String name, int points, int time) {
        ContentValues values = new ContentValues();
        values.put(SCORE_KEY_GAME, game);
        // The char is stored as a one-character string so it compares with the TEXT category
        // column.
        values.put(SCORE_KEY_CATEGORY, cat + "");
        values.put(SCORE_KEY_NAME, name);
        values.put(SCORE_KEY_POINTS, points);
        values.put(SCORE_KEY_SCORE, time);
        
        // Returns the new row id, or -1 if the insert fails.
        return mEuropeDb.insert(SCORE_TABLE, null, values);
    }
    
    public boolean deleteHighScores(int game, char cat) {
    	String where = SCORE_KEY_GAME + "=" + game + " AND " +
    				   SCORE_KEY_CATEGORY + "=\'" + cat + "\'";
    	
    	// True only when at least one row was removed.
    	return mEuropeDb.delete(SCORE_TABLE, where, null) > 0;
    }
    
    public boolean deleteAllScores() {
    	// Empties the score table; returns false when it was already empty.
    	return mEuropeDb.delete(SCORE_TABLE, null, null) > 0;
    }
}
