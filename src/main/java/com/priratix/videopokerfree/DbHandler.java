/*
 * Keeps game state in a private SQLite database. The constructor creates four tables and closes
 * the connection. Every accessor reopens the database from the saved path, runs one query or
 * write, and closes it again. The date table keeps a single row 1 holding credit and bet, istoric
 * gets one row per credit addition tagged with the day, and setari keeps the sound flag in row 1.
 */
package com.priratix.videopokerfree;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;

public class DbHandler {

	private SQLiteDatabase db;
	/**
	 * Static, so it holds the path set by the most recently constructed instance; opendb needs a
	 * constructor to have run first.
	 */
	private static String dbpath;
	private static final String dbname = "vpoker.db";

	public DbHandler(Context vp) {
		dbpath = vp.getDatabasePath(dbname).toString();
		// Exceptions during table setup are caught and discarded.
		try {
			db = vp.openOrCreateDatabase(dbname, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS date (rowid integer primary key "
					+ "autoincrement, credit integer, bet integer);");
			db.execSQL("CREATE TABLE IF NOT EXISTS moara (rowid integer primary key "
					+ "autoincrement, credit integer);");
			db.execSQL("CREATE TABLE IF NOT EXISTS istoric "
					+ "(rowid integer primary key "
					+ "autoincrement, credit integer, data VARCHAR);");
			db.execSQL("CREATE TABLE IF NOT EXISTS setari "
					+ "(rowid integer primary key autoincrement, sound integer, "
					+ "user VARCHAR, pass VARCHAR);");

			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Has the same effect as onClose; both close the current handle.
	 */
	public void closedb() {
		db.close();
	}

	public void opendb() {
		db = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
	}

	public void onClose() {
		db.close();
	}

	public void setBet(int bet) {
		opendb();
		ContentValues cv = new ContentValues();
		cv.put("bet", bet);
		// Upserts row 1: inserts it when missing, otherwise updates it. Credit and bet share that
		// row, so each setter writes only its own column.
		Cursor c = db.query("date", new String[] { "bet" }, "rowid = '1'",
				null, null, null, "rowid");
		if (c.getCount() == 0) {
			db.insert("date", null, cv);
		} else {
			db.update("date", cv, "rowid = '1'", null);
		}
		c.close();
		closedb();
	}

	public int getBet() {
		opendb();
		// Defaults to 1 when row 1 is absent, and raises stored values below 1 to 1.
		int bet = 1;
		Cursor c = db.query("date", new String[] { "bet" }, "rowid = '1'",
				null, null, null, "rowid");
		c.moveToFirst();
		if (c.getCount()!=0) {
			bet = c.getInt(0);
			if (bet < 1) {
				bet = 1;
			}
		}
		c.close();
		closedb();
		return bet;
	}

	public void setCredit(int credit) {
		opendb();
		ContentValues cv = new ContentValues();
		cv.put("credit", credit);
		Cursor c = db.query("date", new String[] { "credit" },
				"rowid = '1'", null, null, null, "rowid");
		if (c.getCount() == 0) {
			db.insert("date", null, cv);
		} else {
			db.update("date", cv, "rowid = '1'", null);
		}
		c.close();
		closedb();
	}

	public int getCredit() {
		opendb();
		// Returns 0 when row 1 does not exist yet.
		int credit = 0;
		Cursor c = db.query("date", new String[] { "credit" },
				"rowid = '1'", null, null, null, "rowid");
		c.moveToFirst();
		if (c.getCount()!=0) {
			credit = c.getInt(0);
		}
		c.close();
		closedb();
		return credit;
	}

	public void insIstoric(int credit) {
		opendb();
		Time now = new Time (Time.getCurrentTimezone());
		now.setToNow();
		// The day key is the year followed by the zero-padded month and day; Time.month counts
		// from 0, hence the +1, so month index 0 becomes "01".
		String currDate = now.year + String.format("%02d",(now.month+1)) + String.format("%02d",now.monthDay);
		
		ContentValues cv = new ContentValues();
		cv.put("credit", credit);
		cv.put("data", currDate);
		
		db.insert("istoric", null, cv);
		
		closedb();
	}

	public int getTodaysExpenses() {
		opendb();
		
		Time now = new Time (Time.getCurrentTimezone());
		now.setToNow();
		String currDate = now.year + String.format("%02d",(now.month+1)) + String.format("%02d",now.monthDay);
		
		// Adds up the credit of every istoric row with today's key, or returns 0 when there are
		// none; AddCredit compares this total with its daily cap.
		Cursor c = db.query("istoric", new String[] { "credit" },
				"data = '"+currDate+"'", null, null, null, "rowid");
		int result=0,count;
		c.moveToFirst();
		count=c.getCount();
		if (count!=0) {
			for (int i=0;i<count;i++){
				c.moveToPosition(i);
				result+=c.getInt(0);
			}
		}
		c.close();
		closedb();
		return result;
	}
	
	public int getTotalExpenses() {
		opendb();
		
		// Sums the same way as getTodaysExpenses, but across all days.
		Cursor c = db.query("istoric", new String[] { "credit" },
				null, null, null, null, "rowid");
		int result=0,count;
		c.moveToFirst();
		count=c.getCount();
		if (count!=0) {
			for (int i=0;i<count;i++){
				c.moveToPosition(i);
				result+=c.getInt(0);
			}
		}
		c.close();
		closedb();
		return result;
	}
	
	public boolean isSoundEnabled()
	{
		opendb();
		// Sound counts as on until a setari row 1 exists; after that, any nonzero stored value
		// means on.
		boolean result=true;
		Cursor c=db.query("setari",new String[] {"sound"}, "rowid = '1'", null, null, null, "rowid");
		int count=c.getCount();
		c.moveToFirst();
		if (count>0) {
			result = c.getInt(0)==0?false:true;
		}
		c.close();
		closedb();
		return result;
	}
	
	public void setSound(boolean sound)
	{
		opendb();
		ContentValues cv = new ContentValues();
		// Stored as 1 or 0, which isSoundEnabled reads back.
		cv.put("sound",sound?1:0);
		Cursor c=db.query("setari",new String[] {"sound"}, "rowid = '1'", null, null, null, "rowid");
		int count=c.getCount();
		c.moveToFirst();
		if (count>0) {
			db.update("setari", cv, "rowid = '1'", null);
		}else{
			db.insert("setari", null, cv);
		}
		c.close();
		closedb();
		
	}
	
	
}
