/*
 * Looks up region and car records in local SQLite databases obtained from DaoStartup. Single-value
 * lookups turn a province, city or zone name into its integer code and back, while the bulk
 * loaders fill caller-supplied maps and lists with whole tables grouped by a parent value. Region
 * queries use DaoStartup.opendb() and car queries use DaoStartup.opencardb(). Every query uses
 * select * and reads columns by position, so results depend on each table's column order. Loaders
 * append to the collections they are given without clearing them.
 */
package com.android.quliuliu.data.db.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.quliuliu.data.db.bean.Car;
import com.android.quliuliu.startup.DaoStartup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataBaseUtils {
	
	private static final String PROVINCE_TABLE="T_Province";
	private static final String CITY_TABLE="T_City";
	private static final String DIS_TABLE="T_Zone";
	private static final String CAR_TABLE="ias_auto";
	/**
	 * 查询省
	 * @param province
	 * @return
	 */
	public static int quaryProvinceCode(String province){
		int proSort=0;
		SQLiteDatabase db=DaoStartup.opendb();
		String sql="select * from "+PROVINCE_TABLE+" where ProName= ?";
		// Only the first match is read, and 0 is returned when no name matches; column 1 is the
		// value quaryProvince also stores as the province code.
		Cursor cursor=db.rawQuery(sql, new String[]{String.valueOf(province)});
		if(cursor!=null&&cursor.getCount()>0){
			cursor.moveToFirst();
			proSort=cursor.getInt(1);
		}
		cursor.close();
		return proSort;
	}
	
	/**
	 * 查市
	 * @param city
	 * @return
	 */
	public static int quaryCityCode(String city){
		int citySort=0;
		SQLiteDatabase db=DaoStartup.opendb();
		String sql="select * from "+CITY_TABLE+" where CityName= ?";
		Cursor cur=db.rawQuery(sql,new String[]{String.valueOf(city)});
		if (cur!=null&&cur.getCount()>0) {
			cur.moveToFirst();
			// Column 2 is the value quaryCity groups under column 1; 0 means no match.
			citySort=cur.getInt(2);
		}
		cur.close();
		return citySort;
		
	}
	
	/**
	 * 查区域
	 * @param dist
	 * @param city
	 * @return
	 */
	public static int quaryDistCode(String dist,int city){
		int disTid=0;
		SQLiteDatabase db=DaoStartup.opendb();
		// The city id is concatenated, but as an int it needs no quoting; it lets the same zone
		// name in two cities resolve separately. Column 0 is the id that quaryDisName matches as
		// ZoneID.
		String sql="select * from "+DIS_TABLE+" where ZoneName= ? and CityID="+city;
		Cursor cur=db.rawQuery(sql, new String[]{String.valueOf(dist)});
		if(cur!=null&&cur.getCount()>0){
			cur.moveToFirst();
			disTid=cur.getInt(0);
		}
		cur.close();
		return disTid;
	}
	
	/*
	 * 查询所有省
	 * @param pro
	 */
	public static void quaryProvince(Map<String,Integer> pro,List<String> province){
		SQLiteDatabase db=DaoStartup.opendb();
		String sql = "select * from " + PROVINCE_TABLE;	
		Cursor cursor=db.rawQuery(sql, null);
		if (cursor!=null&&cursor.getCount()>0) {		
		    // A repeated name overwrites its map entry but is added to the list again.
		    while (cursor.moveToNext()) {		    
		    	pro.put(cursor.getString(0), cursor.getInt(1));
		    	province.add(cursor.getString(0));
			}
		    cursor.close();
		}
	}
	
	/*
	 * 查询所有市
	 * @param ct
	 */
	public static void quaryCity(Map<Integer,List<Integer>> ct,Map<Integer,List<String>> city){
		SQLiteDatabase db=DaoStartup.opendb();
		String sql = "select * from " + CITY_TABLE;	
		Cursor cursor=db.rawQuery(sql, null);
		if (cursor!=null&&cursor.getCount()>0) {		
		    while (cursor.moveToNext()) {
		    	
		    	// ct and city grow in step for each row, so under one key the i-th code matches
		    	// the i-th name; rows (A,1,10) and (B,1,11) give ct {1:[10,11]} and city
		    	// {1:[A,B]}.
		    	List<Integer> cid=ct.get(cursor.getInt(1));
		    	if (cid==null) {
		    		cid=new ArrayList<Integer>();
		    		cid.add(cursor.getInt(2));
		    		ct.put(cursor.getInt(1), cid);
				}else {
					cid.add(cursor.getInt(2));
				}
		    	List<String> cp=city.get(cursor.getInt(1));
		    	if (cp==null) {
		    		cp=new ArrayList<String>();
		    		cp.add(cursor.getString(0));
		    		city.put(cursor.getInt(1), cp);
				}else {
					cp.add(cursor.getString(0));
				}
				
			}
		    cursor.close();
		}
	}
	
	/**
	 * 查询所有区域
	 * @param dis
	 */
	public static void quaryDis(Map<Integer,List<String>> dis){
		SQLiteDatabase db=DaoStartup.opendb();
		String sql = "select * from " + DIS_TABLE;	
		Cursor cursor=db.rawQuery(sql, null);
		if (cursor!=null&&cursor.getCount()>0) {		
		    while (cursor.moveToNext()) {
		    	// Zone names in column 1 are grouped under column 2, and a key's list is created
		    	// on that key's first row.
		    	List<String> dp=dis.get(cursor.getInt(2));
		    	if (dp==null) {
		    		dp=new ArrayList<String>();
		    		dp.add(cursor.getString(1));
		    		dis.put(cursor.getInt(2), dp);
				}else {
					dp.add(cursor.getString(1));
				}
			}
		   cursor.close();
		}
	}
	
	/**
	 * 通过省码查省名
	 * @param proSort
	 * @return
	 */
	public static String quaryProvinceName(int proSort){
		String proName =null;
		SQLiteDatabase db=DaoStartup.opendb();
		// Reverse of quaryProvinceCode; the result stays null when no row has this code.
		String sql="select * from "+PROVINCE_TABLE+" where ProSort= "+proSort;
		Cursor cursor=db.rawQuery(sql, null);
		if(cursor!=null&&cursor.getCount()>0){
			cursor.moveToFirst();
			proName=cursor.getString(0);
		}
		cursor.close();
		return proName;
	}
	
	/**
	 * 通过市码查市名
	 * @param citySort
	 * @return
	 */
	public static String quaryCityName(int citySort){
		String cityName=null;
		SQLiteDatabase db=DaoStartup.opendb();
		String sql="select * from "+CITY_TABLE+" where CitySort= "+citySort;
		Cursor cur=db.rawQuery(sql,null);
		if (cur!=null&&cur.getCount()>0) {
			cur.moveToFirst();
			cityName=cur.getString(0);
		}
		cur.close();
		return cityName;
		
	}
	
	/**
	 * 通过区域码查区域名
	 * @param disTid
	 * @return
	 */
	public static String quaryDisName(int disTid){
		String distName=null;
		SQLiteDatabase db=DaoStartup.opendb();
		// ZoneID is the value quaryDistCode reads from column 0; the name comes from column 1.
		String sql="select * from "+DIS_TABLE+" where ZoneID= "+disTid;
		Cursor cur=db.rawQuery(sql, null);
		if(cur!=null&&cur.getCount()>0){
			cur.moveToFirst();
			distName=cur.getString(1);
		}
		cur.close();
		return distName;
	}
	/**
	 * 查询所有车型，按品牌分组
	 * @param cars
	 * @param type
	 */
	public static void quaryCar(Map<String,List<Car>> cars,List<String> type){
		SQLiteDatabase db = DaoStartup.opencardb();
		String sql = "select * from "+CAR_TABLE;	
		Cursor cursor=db.rawQuery(sql, null);
		if (cursor!=null&&cursor.getCount()>0) {		
		    while (cursor.moveToNext()) {
		    	// A brand's list is created, and the brand appended to type, only on that brand's
		    	// first row, so brands X, Y, X give type [X, Y] with two cars under X.
		    	List<Car> car=cars.get(cursor.getString(1));
		    	Car c=new Car();
		    	c.setId(cursor.getInt(0));
		    	c.setBrand(cursor.getString(1));
		    	c.setModel(cursor.getString(2));
		    	c.setSeat(cursor.getInt(3));
		    	if (car==null) {
		    		car=new ArrayList<Car>();
		    		cars.put(cursor.getString(1), car);
					type.add(cursor.getString(1));
				}
		    	car.add(c);
			}
		    cursor.close();
		}
	}
	
	/**
	 * 通过id查车型
	 * @param id
	 * @return
	 */
	public static Car quaryCar(int id){
		Car c=null;
		SQLiteDatabase db = DaoStartup.opencardb();
		// Reads from the car database and returns null when no row has this _id; the returned id
		// comes from the argument, not from column 0.
		String sql = "select * from "+CAR_TABLE+" where _id="+id;	
		Cursor cur=db.rawQuery(sql, null);
		if (cur!=null&&cur.getCount()>0) {		
		    cur.moveToNext();
		    c=new Car();
		    c.setId(id);
		    c.setBrand(cur.getString(1));
		    c.setModel(cur.getString(2));
		    c.setSeat(cur.getInt(3));
		}
		cur.close();
		return c;
	}
}
