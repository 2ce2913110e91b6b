/*
 * Wraps one open SQLite connection to the user database and offers read and write helpers for
 * cars, chat messages, notices and friends. A lazily created singleton opens the writable database
 * once, and every method reuses it. Writes mostly check before writing: a select decides whether
 * to insert or update (cars, friends) or whether to skip a duplicate (messages, notices). Reads
 * map cursor columns by position onto beans, so they depend on the column order DBHepler creates.
 * Numeric ids are concatenated into the SQL, while text values such as content, time and notice
 * user id are bound as arguments.
 */
package com.android.quliuliu.data.db.uerdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.quliuliu.data.db.bean.Car;
import com.android.quliuliu.data.http.imp.auto.getlists.bean.CarListBean;
import com.android.quliuliu.data.http.imp.friend.getlists.bean.FriendListBean;
import com.android.quliuliu.ui.mycarpool.info.MessageInfo;
import com.android.quliuliu.ui.mycarpool.info.Notice;
import com.android.quliuliu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 操作数据库管理类
 * 
 * 
 */
public class DBManager {

	/**
	 * Shared instance, created by the first getInstance call and never cleared in this class.
	 */
	private static DBManager manager;

	/**
	 * Opened once in the constructor and used by every query; this class never closes it.
	 */
	private SQLiteDatabase db;
	private DBHepler helper;

	/**
	 * 获取本类的实例初始化数据管理
	 * 
	 * @param context
	 * @return
	 */
	public static DBManager getInstance(Context context) {
		// Only the context from the first call is used; later calls get the same instance whatever
		// context they pass.
		if (manager == null) {
			manager = new DBManager(context);
		}
		return manager;
	}

	/**
	 * 创建数据库
	 * 
	 * @param context
	 */
	private DBManager(Context context) {
		helper = new DBHepler(context);
		// Opening the writable database here is what makes SQLiteOpenHelper run onCreate or
		// onUpgrade on first use.
		db = helper.getWritableDatabase();
	}

	/**
	 * 插入车辆信息列表
	 * 
	 * @param cars
	 */
	public void insertCar(List<CarListBean> cars) {
		if (cars == null || cars.size() == 0) {
			return;
		}
		for (int i = 0; i < cars.size(); i++) {
			CarListBean bean = cars.get(i);
			ContentValues values = new ContentValues();
			values.put(DBHepler.CAR_TABLE_CARID, bean.getId());
			values.put(DBHepler.CAR_TABLE_LOCALID, bean.getAutoId());
			values.put(DBHepler.CAR_TABLEBUYDATE, bean.getBuyedDate());
			values.put(DBHepler.CAR_TABLEPLATENUMBER, bean.getPlateNumber());
			values.put(DBHepler.CAR_TABLE_OWERID, bean.getOwnerId());

			Car car = bean.getCar();
			// With no Car on the bean, brand, model and seat are left out of the values, so an
			// update keeps the stored ones and an insert leaves them null.
			if (car != null) {
				values.put(DBHepler.CAR_TABLE_BRAND, car.getBrand());
				values.put(DBHepler.CAR_TABLE_MODEL, car.getModel());
				values.put(DBHepler.CAR_TABLE_SEATNUM, car.getSeat());

			}
			// Upsert keyed by car_id: if a row with this car_id exists it is updated, otherwise a
			// new row is inserted.
			Cursor cursor = db.query(DBHepler.CAR_TABLENAME, null,
					DBHepler.CAR_TABLE_CARID + " = " + bean.getId(), null,
					null, null, null);
			if (cursor == null || cursor.getCount() <= 0) {
				long row = db.insert(DBHepler.CAR_TABLENAME, null, values);
				LogUtil.debug("insertCar  insert" + row);
			} else {
				int row = db.update(DBHepler.CAR_TABLENAME, values,
						DBHepler.CAR_TABLE_CARID + " = " + bean.getId(), null);
				LogUtil.debug("insertCar  update" + row);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Returns the Car parts of every car owned by this id: null for a non-positive id, an empty
	 * list when nothing matches.
	 */
	public List<Car> quaryCar(int id){
		if(id<=0){
			return null ;
		}
		List<Car> cars = new ArrayList<Car>();
		String sql = "select * from "+DBHepler.CAR_TABLENAME+" where "+DBHepler.CAR_TABLE_OWERID+" = "+id;
		Cursor cursor = db.rawQuery(sql, null);
		Car car ;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				car = new Car();
				// Indexes 6, 7 and 8 are brand, model and seat_num, and the Car id comes from
				// car_id at index 2.
				car.setBrand(cursor.getString(6));
				car.setModel(cursor.getString(7));
				car.setSeat(cursor.getInt(8));
				car.setId(cursor.getInt(2));
				cars.add(car);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return cars;
	}
	/**
	 * Removes rows whose car_id equals the bean's id; a null bean is ignored.
	 */
	public void deleteCar(CarListBean car){
		if(car==null){
			return ;
		}
		db.delete(DBHepler.CAR_TABLENAME, DBHepler.CAR_TABLE_CARID + " = " + car.getId(), null);
	}

	/**
	 * 查询用户的车辆信息
	 * 
	 * @param userid
	 * @return
	 */
	public List<CarListBean> quaryCarList(int userid) {
		// A non-positive id returns null, while no matching rows give an empty list.
		if (userid <= 0) {
			return null;
		}
		List<CarListBean> carlist = new ArrayList<CarListBean>();

		String sql = "select * from " + DBHepler.CAR_TABLENAME + " where "
				+ DBHepler.CAR_TABLE_OWERID + " = " + userid;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor == null) {
			return carlist;
		}
		while (cursor.moveToNext()) {
			CarListBean bean = new CarListBean();
			// The owner id comes from the argument, since the where clause guarantees every row
			// has it.
			bean.setOwnerId(userid);
			// Index 2 is car_id and index 3 is lcoal_id; unlike quaryCar, the nested Car takes its
			// id from lcoal_id.
			bean.setId(cursor.getInt(2));
			bean.setAutoId(cursor.getInt(3));
			bean.setBuyedDate(cursor.getString(4));
			bean.setPlateNumber(cursor.getString(5));
			Car car = new Car();
			car.setId(cursor.getInt(3));
			car.setBrand(cursor.getString(6));
			car.setModel(cursor.getString(7));
			car.setSeat(cursor.getInt(8));
			bean.setCar(car);
			carlist.add(bean);
		}
		cursor.close();
		return carlist;
	}

	/**
	 * 获取会话列表
	 * 
	 * @param userId
	 * @param keys
	 * @param map
	 */
	public void getSessionList(int userId, List<String> keys,
			Map<String, MessageInfo> map) {
		// Fills the caller's keys and map in place. Entries already there for a pair found in the
		// database are replaced; others are kept.
		if (userId <= 0 || map == null || keys == null) {
			return;
		}
		// Matches every message the user sent or received. There is no ORDER BY, so rows arrive in
		// whatever order SQLite returns.
		String sql = "select * from  " + DBHepler.MESSAGE_TABLE_NAME
				+ " where " + DBHepler.MESSAGE_FROMID + " = " + userId + " or "
				+ DBHepler.MESSAGE_TOID + " = " + userId;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		// Keeps one entry per conversation. The keys "from-to" and "to-from" name the same pair,
		// so any entry under either key is dropped and the row is stored under its own from-to
		// key, appended to the end of keys. Example: rows 5→9 then 9→5 first leave keys [5-9];
		// then 5-9 is removed, leaving [9-5] mapped to the second message. The last row per pair
		// wins.
		while (cursor.moveToNext()) {
			String key1 = cursor.getInt(1) + "-" + cursor.getInt(2);
			String key2 = cursor.getInt(2) + "-" + cursor.getInt(1);
			if (map.get(key1) != null) {
				map.remove(key1);
			}
			if (map.get(key2) != null) {
				map.remove(key2);
			}
			if (keys.contains(key1)) {
				keys.remove(key1);
			}
			if (keys.contains(key2)) {
				keys.remove(key2);
			}
			keys.add(key1);
			MessageInfo info = new MessageInfo();
			info.setFromId(cursor.getInt(1));
			info.setToId(cursor.getInt(2));
			info.setContent(cursor.getString(3));
			info.setStatu(cursor.getInt(4));
			info.setTime(cursor.getString(5));
			map.put(key1, info);
		}
		cursor.close();
	}

	/**
	 * 获取历史消息
	 * 
	 * @param userId
	 * @param friendID
	 * @param lists
	 */
	public void getMessge(int userId, int friendID, List<MessageInfo> lists) {
		if (userId <= 0 || friendID <= 0 || lists == null) {
			return;
		}
		// Selects both directions of the conversation between the two ids and appends them to
		// lists in cursor order, keeping what lists already held.
		String sql = "select * from  " + DBHepler.MESSAGE_TABLE_NAME
				+ " where (" + DBHepler.MESSAGE_FROMID + " = " + friendID
				+ " and " + DBHepler.MESSAGE_TOID + " = " + userId + ") or ("
				+ DBHepler.MESSAGE_FROMID + " = " + userId + " and "
				+ DBHepler.MESSAGE_TOID + " = " + friendID + ") ";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		while (cursor.moveToNext()) {
			MessageInfo info = new MessageInfo();
			info.setFromId(cursor.getInt(1));
			info.setToId(cursor.getInt(2));
			info.setContent(cursor.getString(3));
			info.setStatu(cursor.getInt(4));
			info.setTime(cursor.getString(5));
			lists.add(info);
		}
		cursor.close();
	}

	/**
	 * 存放消息列表
	 */
	public void inserterMessageList(List<MessageInfo> lists) {
		if (lists == null || lists.size() == 0) {
			return;
		}
		for (int i = 0; i < lists.size(); i++) {
			MessageInfo info = lists.get(i);
			// A message is stored only when no row has the same sender, receiver, content and
			// time. Each insert happens before the next check, so a repeat later in the same list
			// is skipped as well.
			if (isNeedInserter(info)) {
				inserterMessage(info);
			}
		}
	}

	/**
	 * 是否需要添加这个消息
	 * 
	 * @param info
	 * @return
	 */
	private boolean isNeedInserter(MessageInfo info) {
		if (info == null) {
			return false;
		}
		String sql = "select * from " + DBHepler.MESSAGE_TABLE_NAME
				+ " where " + DBHepler.MESSAGE_FROMID + " = "
				+ info.getFromId() + " and " + DBHepler.MESSAGE_TOID + " = "
				+ info.getToId() + " and " + DBHepler.MESSAGE_CONTENT + " = ?"
				+ " and " + DBHepler.MESSAGE_TIME + " = ?";
		// Content and time are bound as text through String.valueOf, so a null value is compared
		// as the string "null".
		Cursor cursor = db.rawQuery(sql, new String[] {
				String.valueOf(info.getContent()), String.valueOf(info.getTime()) });
		// Returns false both when a match exists and when the query gives no cursor.
		if (cursor == null || cursor.getCount() != 0) {
			if (cursor != null) {
				cursor.close();
			}
			return false;
		} else {
			cursor.close();
			return true;
		}
	}

	/**
	 * 向数据库插入新消息
	 * 
	 * @param info
	 */
	public void inserterMessage(MessageInfo info) {
		// Inserts without a duplicate check; deduplication happens only on the inserterMessageList
		// path.
		if (info == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(DBHepler.MESSAGE_FROMID, info.getFromId());
		values.put(DBHepler.MESSAGE_TOID, info.getToId());
		values.put(DBHepler.MESSAGE_CONTENT, info.getContent());
		values.put(DBHepler.MESSAGE_TIME, info.getTime());
		values.put(DBHepler.MESSAGE_STATU, info.getStatu());
		db.insert(DBHepler.MESSAGE_TABLE_NAME, null, values);
	}

	/**
	 * 更新消息statu
	 * 
	 * @param info
	 */
	public void updataMessageStatu(MessageInfo info) {
		if (info == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(DBHepler.MESSAGE_STATU, info.getStatu());
		// Finds the message by sender, receiver, content and time, the same four fields
		// isNeedInserter uses, and changes only statu on every matching row.
		db.update(DBHepler.MESSAGE_TABLE_NAME, values,
				DBHepler.MESSAGE_FROMID + " = " + info.getFromId() + " and "
						+ DBHepler.MESSAGE_TOID + " = " + info.getToId()
						+ " and " + DBHepler.MESSAGE_CONTENT + " = ?"
						+ " and " + DBHepler.MESSAGE_TIME + " = ?",
				new String[] { String.valueOf(info.getContent()),
						String.valueOf(info.getTime()) });
	}

	public void deleteMessage(int userid, int friendId) {
		if (friendId <= 0) {
			return;
		}
		// SQL binds AND tighter than OR, so this reads (from = friend and to = user) or (from =
		// user and to = friend) and deletes the conversation in both directions. Only friendId is
		// checked for a positive value.
		String whereClause = DBHepler.MESSAGE_FROMID + " = " + friendId
				+ " and " + DBHepler.MESSAGE_TOID + " = " + userid + " or "
				+ DBHepler.MESSAGE_FROMID + " = " + userid
				+ " and " + DBHepler.MESSAGE_TOID + " = " + friendId + " ";
		db.delete(DBHepler.MESSAGE_TABLE_NAME, whereClause, null);
	}

	/**
	 * 查找数据库的公告
	 * 
	 * @param userid
	 */
	public void quaryNotice(List<Notice> lists, String userid) {
		if (lists == null) {
			return;
		}
		String sql = "select * from " + DBHepler.NOTICE_TABLE_NAME
				+ " where " + DBHepler.NOTICE_USERID + " = ?";
		// userid is bound as text, matching the TXT userId column written from a String.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userid) });
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		while (cursor.moveToNext()) {
			Notice notice = new Notice();
			// Indexes follow the notice table: noticeid 1, title 2, content 3, time 4, userId 5,
			// isread 6.
			notice.setNoticeId(cursor.getInt(1));
			notice.setTitle(cursor.getString(2));
			notice.setContent(cursor.getString(3));
			notice.setTime(cursor.getString(4));
			notice.setUserId(cursor.getString(5));
			notice.setIsread(cursor.getInt(6));
			lists.add(notice);
		}
		cursor.close();
	}

	/**
	 * 通知是否需要添加
	 * 
	 * @param notice
	 * @return
	 */
	public boolean isNeedInserterNotice(Notice notice) {
		if (notice == null) {
			return false;
		}
		String sql = "select * from " + DBHepler.NOTICE_TABLE_NAME
				+ " where " + DBHepler.NOTICE_ID + " = "
				+ notice.getNoticeId() + " and " + DBHepler.NOTICE_USERID
				+ " = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(notice.getUserId()) });
		// A notice is new when no row has the same noticeid for the same user, so one notice id
		// can be stored once per user. Unlike isNeedInserter, a missing cursor counts as new.
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	/**
	 * 存放公告
	 * 
	 * @param notice
	 */
	public void inserterNotice(Notice notice) {
		// The isread value is stored as the notice gives it; a notice already stored for the same
		// user is skipped.
		if (notice != null && isNeedInserterNotice(notice)) {
			ContentValues values = new ContentValues();
			values.put(DBHepler.NOTICE_ID, notice.getNoticeId());
			values.put(DBHepler.NOTICE_CONTENT, notice.getContent());
			values.put(DBHepler.NOTICE_TIME, notice.getTime());
			values.put(DBHepler.NOTICE_TITLE, notice.getTitle());
	
			values.put(DBHepler.NOTICE_USERID, notice.getUserId());
			values.put(DBHepler.NOTICE_ISREAD, notice.getIsread());
			db.insert(DBHepler.NOTICE_TABLE_NAME, null, values);
		}
	}

	/**
	 * 删除公告
	 * 
	 * @param noticeid
	 * @param userid
	 */
	public void deleteNotice(int noticeid, String userid) {
		// Accepts noticeid 0, while the id checks in other methods reject zero.
		if (noticeid >= 0) {
			db.delete(DBHepler.NOTICE_TABLE_NAME, DBHepler.NOTICE_ID
					+ " = " + noticeid + " and " + DBHepler.NOTICE_USERID
					+ " = ?", new String[] { String.valueOf(userid) });
		}
	}

	public void updateNotice(Notice notice) {
		if (notice == null) {
			return;
		}
		ContentValues values = new ContentValues();
		// Always sets isread to 1 for the matching row, whatever isread the passed notice holds.
		values.put(DBHepler.NOTICE_ISREAD,  1);
		db.update(DBHepler.NOTICE_TABLE_NAME, values,
				DBHepler.NOTICE_ID + " = " + notice.getNoticeId() + 
				" and " + DBHepler.NOTICE_USERID + " = ?",
				new String[] { String.valueOf(notice.getUserId()) });

	}

	public void inserterNoticeList(List<Notice> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		// Each notice goes through inserterNotice, so one repeating an id stored earlier in the
		// same loop for the same user is skipped.
		for (int i = 0; i < list.size(); i++) {
			Notice notice = list.get(i);
			inserterNotice(notice);
		}
	}
	
	/**
	 * 插入好友
	 * @param bean
	 */
	public void inserterFriend(FriendListBean bean){
		if(bean==null){
			return ;
		}
		// Upsert keyed by the directed pair userId→friendId; an existing row only has its nickname
		// replaced.
		String sql = "select * from "+DBHepler.FRIEND_TABLE_NAME+" where "+DBHepler.FRIEND_USERID+" = "+bean.getUserId()+" and "+DBHepler.FRIEND_FRIENDID +" = "+bean.getFriendId()+";";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor==null||cursor.getCount()<=0){
			ContentValues values = new ContentValues();
			values.put(DBHepler.FRIEND_NICKNAME, bean.getNikename());
			values.put(DBHepler.FRIEND_USERID, bean.getUserId());
			values.put(DBHepler.FRIEND_FRIENDID, bean.getFriendId());
			db.insert(DBHepler.FRIEND_TABLE_NAME, null, values);
		}else{
			ContentValues values = new ContentValues();
			values.put(DBHepler.FRIEND_NICKNAME, bean.getNikename());
			db.update(DBHepler.FRIEND_TABLE_NAME, values,
					DBHepler.FRIEND_USERID + " = "+bean.getUserId()+" and "+DBHepler.FRIEND_FRIENDID +" = "+bean.getFriendId()
					, null);
		}
		if(cursor!=null){
			cursor.close();
		}
		
	}
	/**
	 * 判断是否好友
	 * @param userid
	 * @param friendid
	 * @return
	 */
	public boolean isFriend(int userid,int friendid){
		// Only zero ids are rejected here. The check is one-directional: it looks for a row with
		// userid as owner and friendid as friend.
		if(userid==0||friendid==0){
			return false;
		}
		boolean isfriend = false;
		String sql = "select * from "+DBHepler.FRIEND_TABLE_NAME+" where "+DBHepler.FRIEND_USERID+" = "+userid+" and "+DBHepler.FRIEND_FRIENDID +" = "+friendid+";";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor==null||cursor.getCount()<=0){
			isfriend = false;
		}else{
			isfriend = true;
		}
		if(cursor!=null){
			cursor.close();
		}
		return isfriend;
	}
	
	/**
	 * 删除好友
	 * @param userid
	 * @param friendid
	 */
	public void deleteFriend(int userid , int friendid){
		if(userid==0||friendid==0){
			return ;
		}
		// Deletes only the userid→friendid row; a row stored the other way round stays.
		db.delete(DBHepler.FRIEND_TABLE_NAME, DBHepler.FRIEND_USERID+" = " +userid+" and "+DBHepler.FRIEND_FRIENDID+" = "+friendid, null);
	}
	/**
	 * 查询好友，未找到时返回空的好友对象
	 * @param userid
	 * @param friendid
	 * @return
	 */
	public FriendListBean quaryFriend(int userid , int friendid){
		// Non-positive ids give null, while a pair with no row gives a bean whose fields were
		// never set.
		if(userid<=0||friendid<=0){
			return null;
		}
		String sql = "select * from "+DBHepler.FRIEND_TABLE_NAME+" where "+DBHepler.FRIEND_USERID+" = "+userid +" and "+DBHepler.FRIEND_FRIENDID+" = "+friendid;
		Cursor cursor = db.rawQuery(sql, null);
		FriendListBean bean = new FriendListBean();
		if(cursor!=null&&cursor.getCount()>0){
			// Only the first matching row is read; index 3 is the nickname.
			cursor.moveToNext();
			bean.setUserId(userid);
			bean.setFriendId(friendid);
			bean.setNikename(cursor.getString(3));
		}
		if(cursor!=null){
			cursor.close();
		}
		return bean;
	}
	/**
	 * 查询好友列表
	 * @param userid
	 * @return
	 */
	public List<FriendListBean> quaryFriendList(int userid){
		// A non-positive id returns null, while no matches give an empty list.
		if(userid<=0){
			return null;
		}
		String sql = "select * from "+DBHepler.FRIEND_TABLE_NAME+" where "+DBHepler.FRIEND_USERID+" = "+userid ;
		List<FriendListBean> lists = new ArrayList<FriendListBean>();
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor==null){
			return lists;
		}
		while(cursor.moveToNext()){
			FriendListBean bean = new FriendListBean();
			bean.setUserId(cursor.getInt(1));
			bean.setFriendId(cursor.getInt(2));
			bean.setNikename(cursor.getString(3));
			lists.add(bean);
		}
		cursor.close();
		return lists;
	}

}
