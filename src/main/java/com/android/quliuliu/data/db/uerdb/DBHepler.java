/*
 * Defines the SQLite database user.db at version 2 with four tables: message, notice, car_table
 * and friend. Their table and column names are public constants that DBManager uses to build its
 * queries. SQLiteOpenHelper calls onCreate when the database file is first made and onUpgrade when
 * the stored version is below 2. onUpgrade drops only the notice table and re-runs onCreate, whose
 * IF NOT EXISTS clauses leave the other three tables and their rows in place.
 */
package com.android.quliuliu.data.db.uerdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建数据库
 * 
 *
 */
public class DBHepler extends SQLiteOpenHelper {

	/**
	 * 数据库名称
	 */
	private final static String DATABASE_NAME = "user.db";
	/**
	 * 数据库版本
	 */
	private final static int DATABASE_VERSION = 2;
	
	/**
	 * Each table gets an _id autoincrement key at position 0, then its columns in the order
	 * written in onCreate. DBManager reads rows by position, so in message, for example, from_id
	 * is read at index 1 and time at index 5.
	 */
	public final static String MESSAGE_TABLE_NAME = "message"; 
	public final static String MESSAGE_FROMID = "from_id"; 
	public final static String MESSAGE_TOID = "to_id"; 
	public final static String MESSAGE_CONTENT = "content"; 
	public final static String MESSAGE_STATU = "statu"; 
	public final static String MESSAGE_TIME = "time"; 
	
	public final static String NOTICE_TABLE_NAME = "notice"; 
	public final static String NOTICE_ID = "noticeid";
	public final static String NOTICE_TITLE= "title";
	public final static String NOTICE_CONTENT = "content"; 
	public final static String NOTICE_TIME = "time"; 
	public final static String NOTICE_USERID = "userId";
	public final static String NOTICE_ISREAD = "isread";
	
	public final static String FRIEND_TABLE_NAME = "friend";
	public final static String FRIEND_USERID = "userId";
	public final static String FRIEND_FRIENDID = "friendId";
	public final static String FRIEND_NICKNAME = "nikename"; 
	
	public final static String CAR_TABLENAME = "car_table";
	public final static String CAR_TABLEBUYDATE = "buyedDate";
	public final static String CAR_TABLE_LOCALID = "lcoal_id";
	public final static String CAR_TABLEPLATENUMBER = "plateNumber";
	public final static String CAR_TABLE_CARID = "car_id";
	public final static String CAR_TABLE_BRAND = "brand";
	public final static String CAR_TABLE_MODEL = "model";
	public final static String CAR_TABLE_SEATNUM = "seat_num";
	public final static String CAR_TABLE_OWERID = "owerid";
	
	
	
	public DBHepler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// The statu, time and isread columns are written as literals equal to MESSAGE_STATU,
		// MESSAGE_TIME and NOTICE_ISREAD, so renaming one of those constants also needs the
		// matching literal here changed.
		String sqlmessage = "CREATE TABLE IF NOT EXISTS "+MESSAGE_TABLE_NAME+"( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
				" ,"+MESSAGE_FROMID +" INTEGER" +
				" ,"+MESSAGE_TOID +" INTEGER" +
				" ,"+MESSAGE_CONTENT +" TXT" +
				",statu INTEGER," +
				"time TXT" +
				");";
		String sqlnotice = "CREATE TABLE IF NOT EXISTS "+NOTICE_TABLE_NAME+"( _id INTEGER PRIMARY KEY AUTOINCREMENT" +
				" ,"+NOTICE_ID +" INTEGER" +
				" ,"+NOTICE_TITLE+" TXT"+
				" ,"+NOTICE_CONTENT +" TXT" +
				"," +NOTICE_TIME+" TXT"+
				"," +NOTICE_USERID+" TXT"+
				",isread"+" INTEGER"+
				");";
		// Column order here fixes the cursor indexes DBManager reads: owerid 1, car_id 2, lcoal_id
		// 3, buyedDate 4, plateNumber 5, brand 6, model 7, seat_num 8.
		String sqlcar = "CREATE TABLE IF NOT EXISTS "+CAR_TABLENAME+" ("+
		     "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
		     CAR_TABLE_OWERID+" INTEGER,"+
			 CAR_TABLE_CARID+" INTEGER,"+
		     CAR_TABLE_LOCALID+" INTEGER, "+
		     CAR_TABLEBUYDATE+" TXT,"+
		     CAR_TABLEPLATENUMBER+" TXT,"+
		     CAR_TABLE_BRAND+" TXT, "+
		     CAR_TABLE_MODEL+" TXT, "+
		     CAR_TABLE_SEATNUM+" INTEGER"+
		     ");";
		String sqlfriend = "CREATE TABLE IF NOT EXISTS "+FRIEND_TABLE_NAME+"( "+
				"_id INTEGER PRIMARY KEY AUTOINCREMENT" +
				" ,"+FRIEND_USERID+" INTEGER" +
				" ,"+FRIEND_FRIENDID+" INTEGER" +
				" ,"+FRIEND_NICKNAME+" TXT"+
				");";
		db.execSQL(sqlmessage);
		db.execSQL(sqlnotice);
		db.execSQL(sqlcar);
		db.execSQL(sqlfriend);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Notice rows are lost on upgrade, since onCreate then rebuilds the notice table empty.
		db.execSQL("DROP TABLE IF EXISTS "+NOTICE_TABLE_NAME);
		onCreate(db);

	}

}
