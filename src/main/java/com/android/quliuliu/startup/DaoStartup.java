package com.android.quliuliu.startup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.quliuliu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DaoStartup {

	private Context ctx;
	private static DaoStartup startup;
	private static SQLiteDatabase database,cardatabase;
	
	private static String filename = "chinaprovincecityzone.db";
	private static String picname = "pic.png";
	private static String carname = "car.db";
	private static String databasepath = "/data/data/com.android.quliuliu/database";
	private static String picpath = "/data/data/com.android.quliuliu/pic";
	public static String DBPAHT = databasepath+"/"+filename;
	public static String PICPAHT = picpath+"/"+picname;
	public static String CARPAHT = databasepath+"/"+carname;

	private DaoStartup(Context ctx){
		this.ctx = ctx;
	}
	/**
	 * Only the first context is kept; contexts passed on later calls are ignored.
	 */
	public static DaoStartup getInstance(Context ctx){
		if(startup== null){
			startup = new DaoStartup(ctx);
		}
		return startup;
	}
	
	/**
	 * Each bundled resource is copied only when its target file is missing, so files already on
	 * disk are never overwritten.
	 */
	public void startUp() throws IOException{
		// Created first because FileOutputStream cannot create a file whose parent directory does
		// not exist.
		File databaseDir = new File(databasepath);
		if(!databaseDir.exists()){
			databaseDir.mkdirs();
		}
		File file = new File(DBPAHT);
		if(!file.exists()){
			OutputStream fos = new FileOutputStream(DBPAHT);
			byte[] b = new byte[1024];
			int len;
			InputStream inputstream = ctx.getResources().openRawResource(R.raw.chinaprovincecityzone);
			// read() returns -1 at end of stream, and only len bytes are written, so the last
			// partial chunk of the 1024-byte buffer is copied exactly. A failed copy removes its
			// partial file, so the next start copies again.
			try {
				while((len=inputstream.read(b))!=-1){
					fos.write(b,0,len);
				}
				fos.flush();
			} catch (IOException e) {
				file.delete();
				throw e;
			} finally {
				inputstream.close();
				fos.close();
			}
		}		
		File f = new File(CARPAHT);
		if(!f.exists()){
			OutputStream fos = new FileOutputStream(CARPAHT);
			byte[] b = new byte[1024];
			int len;
			InputStream inputStream = ctx.getResources().openRawResource(R.raw.car);
			try {
				while((len=inputStream.read(b))!=-1){
					fos.write(b,0,len);
				}
				fos.flush();
			} catch (IOException e) {
				f.delete();
				throw e;
			} finally {
				inputStream.close();
				fos.close();
			}
		}
		// pic lives in its own directory, which needs the same mkdirs step as the database
		// directory.
		File picDir = new File(picpath);
		if(!picDir.exists()){
			picDir.mkdirs();
		}
		File picFile = new File(PICPAHT);
		if(!picFile.exists()){
			OutputStream fos = new FileOutputStream(PICPAHT);
			byte[] b = new byte[1024];
			int len;
			InputStream inputstream = ctx.getResources().openRawResource(R.raw.default_login_photo);
			try {
				while((len=inputstream.read(b))!=-1){
					fos.write(b,0,len);
				}
				fos.flush();
			} catch (IOException e) {
				picFile.delete();
				throw e;
			} finally {
				inputstream.close();
				fos.close();
			}
		}
	} 	
	/**
	 * Caches one shared handle, and getDatabase() returns the same one, so the file is opened only
	 * once. A missing file is not created empty, so a failed copy is tried again on the next start.
	 */
	public static SQLiteDatabase opendb(){
		if(database==null){
			database = SQLiteDatabase.openDatabase(DBPAHT,null,SQLiteDatabase.OPEN_READWRITE);
		}
		return database;
	}
	public static SQLiteDatabase opencardb(){
		if(cardatabase==null){
			cardatabase = SQLiteDatabase.openDatabase(CARPAHT,null,SQLiteDatabase.OPEN_READWRITE);
		}
		return cardatabase;
	}
	public static void closedb(){
		if(database!=null){
			database.close();
			database = null;
		}
	}
	public static SQLiteDatabase getDatabase(){
		if(database==null){
			database = SQLiteDatabase.openDatabase(DBPAHT,null,SQLiteDatabase.OPEN_READWRITE);
		}
		return database;
	}
}
