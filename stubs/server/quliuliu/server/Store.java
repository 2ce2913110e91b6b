// Stand-in for the app's backend, written for local runs and tests: all data lives in memory
// and is lost when the process ends. Holds the records and the rules of each call.
package quliuliu.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

	/** A call refused by a rule: replied as code 1 with this message. */
	public static class Refusal extends RuntimeException {
		public Refusal(String message) {
			super(message);
		}
	}

	static final int PAGE = 20;

	static class Rec {
		int id;
	}

	static class User extends Rec {
		int sexual, amount, rank, userAuth, carOwerAuth, carAuth;
		String mobile = "", password = "", username = "", picture = "", nickname = "", address = "",
				email = "", driversLicense = "", drivingLicense = "";
		byte[] pic;
		Map<String, byte[]> identity = new HashMap<String, byte[]>();
	}

	static class Car extends Rec {
		int autoId, ownerId;
		String buyedDate = "", plateNumber = "";
	}

	static class Entry extends Rec {
		int owerId, seatNum, remainingNum, shareFee, autoId;
		String start, end, startplace, endplace, startspec, endspec, startTime;
		long publishTime;
		List<Integer> joined = new ArrayList<Integer>();
	}

	static class Message {
		int fromId, toId, statu;
		String content, time;
		boolean given;
	}

	static class Notice {
		int noticeId, userId, isread;
		String title, content, time;
		boolean given;
	}

	private final List<User> users = new ArrayList<User>();
	private final List<Car> cars = new ArrayList<Car>();
	private final List<Entry> entries = new ArrayList<Entry>();
	private final List<Message> messages = new ArrayList<Message>();
	private final List<Notice> notices = new ArrayList<Notice>();
	private final List<int[]> friends = new ArrayList<int[]>();
	private int userIds, carIds, entryIds, noticeIds;
	private long lastPublish;

	// ---------------------------------------------------------------- users

	public synchronized JSONObject register(String mobile, String password, String nickname, String sexual, String email) {
		if (userByMobile(mobile) != null) throw new Refusal("该手机号已注册");
		User u = new User();
		u.id = ++userIds;
		u.mobile = s(mobile);
		u.password = s(password);
		u.nickname = s(nickname);
		u.sexual = num(sexual, 0);
		u.email = s(email);
		users.add(u);
		return person(u);
	}

	public synchronized JSONObject login(String mobile, String password) {
		User u = userByMobile(mobile);
		if (u == null || !u.password.equals(s(password))) throw new Refusal("用户名或密码错误");
		return person(u);
	}

	public synchronized JSONObject userDetail(String id) {
		return person(user(id));
	}

	public synchronized JSONObject updateUser(String id, Map<String, String> p) {
		User u = user(id);
		String mobile = p.get("mobile");
		if (mobile != null) {
			User other = userByMobile(mobile);
			if (other != null && other != u) throw new Refusal("该手机号已注册");
			u.mobile = mobile;
		}
		if (p.get("username") != null) u.username = p.get("username");
		if (p.get("picture") != null) u.picture = p.get("picture");
		if (p.get("nickname") != null) u.nickname = p.get("nickname");
		if (p.get("address") != null) u.address = p.get("address");
		if (p.get("email") != null) u.email = p.get("email");
		if (p.get("driversLicense") != null) u.driversLicense = p.get("driversLicense");
		if (p.get("drivingLicense") != null) u.drivingLicense = p.get("drivingLicense");
		if (p.get("sexual") != null) u.sexual = num(p.get("sexual"), u.sexual);
		if (s(p.get("password")).length() > 0) u.password = p.get("password");
		return person(u);
	}

	public synchronized Object resetPassword(String email) {
		User found = null;
		for (User u : users) {
			if (email != null && email.length() > 0 && email.equalsIgnoreCase(u.email)) found = u;
		}
		if (found == null) throw new Refusal("邮箱未注册");
		String plain = String.valueOf(100000 + new SecureRandom().nextInt(900000));
		found.password = md5(plain);
		System.out.println("reset password for " + found.email + ": " + plain);
		return null;
	}

	public synchronized void uploadPicture(String id, byte[] bytes) {
		user(id).pic = bytes;
	}

	/** Picture bytes of the user, null when none (or unknown user). */
	public synchronized byte[] picture(String id) {
		User u = find(users, num(id, -1));
		return u == null ? null : u.pic;
	}

	public synchronized JSONObject uploadIdentity(String id, String kind, String side, byte[] bytes) {
		User u = user(id);
		if (!"0".equals(side) && !"1".equals(side)) throw new Refusal("信息不完整");
		if ("user".equals(kind)) {
			if (u.userAuth == 0) u.userAuth = 1;
		} else if ("car".equals(kind)) {
			if (u.carAuth == 0) u.carAuth = 1;
		} else if ("carower".equals(kind)) {
			if (u.carOwerAuth == 0) u.carOwerAuth = 1;
		} else {
			throw new Refusal("信息不完整");
		}
		u.identity.put(kind + "-" + side, bytes);
		return person(u);
	}

	// ---------------------------------------------------------------- cars

	public synchronized JSONObject saveCar(String autoId, String ownerId, String buyedDate, String plateNumber) {
		if (s(plateNumber).length() == 0) throw new Refusal("车牌号不能为空");
		Car c = new Car();
		c.id = ++carIds;
		c.autoId = num(autoId, 0);
		c.ownerId = num(ownerId, 0);
		c.buyedDate = s(buyedDate);
		c.plateNumber = plateNumber;
		cars.add(c);
		return car(c);
	}

	public synchronized JSONArray carList(String userId) {
		JSONArray a = new JSONArray();
		for (Car c : cars) {
			if (c.ownerId == num(userId, -1)) a.put(car(c));
		}
		return a;
	}

	public synchronized JSONObject updateCar(String id, Map<String, String> p) {
		Car c = carRecord(id);
		if (p.get("plateNumber") != null && p.get("plateNumber").length() == 0) throw new Refusal("车牌号不能为空");
		if (p.get("autoId") != null) c.autoId = num(p.get("autoId"), c.autoId);
		if (p.get("ownerId") != null) c.ownerId = num(p.get("ownerId"), c.ownerId);
		if (p.get("buyedDate") != null) c.buyedDate = p.get("buyedDate");
		if (p.get("plateNumber") != null) c.plateNumber = p.get("plateNumber");
		return car(c);
	}

	public synchronized String deleteCar(String id) {
		cars.remove(carRecord(id));
		return id;
	}

	public synchronized JSONObject carDetail(String id) {
		return car(carRecord(id));
	}

	// ---------------------------------------------------------------- carpool entries

	public synchronized JSONObject publish(Map<String, String> p) {
		String[] required = { "owerId", "start", "end", "startTime", "seatNum", "shareFee" };
		for (String k : required) {
			if (s(p.get(k)).length() == 0) throw new Refusal("信息不完整");
		}
		Entry e = new Entry();
		e.owerId = num(p.get("owerId"), -1);
		e.seatNum = num(p.get("seatNum"), -1);
		e.shareFee = num(p.get("shareFee"), -1);
		if (e.owerId < 0 || e.seatNum < 0 || e.shareFee < 0) throw new Refusal("信息不完整");
		e.id = ++entryIds;
		e.remainingNum = e.seatNum;
		e.autoId = num(p.get("autoId"), 0);
		e.start = p.get("start");
		e.end = p.get("end");
		e.startplace = s(p.get("startplace"));
		e.endplace = s(p.get("endplace"));
		e.startspec = s(p.get("startspec"));
		e.endspec = s(p.get("endspec"));
		e.startTime = p.get("startTime");
		lastPublish = Math.max(System.currentTimeMillis(), lastPublish + 1);
		e.publishTime = lastPublish;
		entries.add(e);
		return entry(e);
	}

	public synchronized JSONObject entryDetail(String id) {
		return entry(entryRecord(id));
	}

	public synchronized JSONObject top(String start) {
		return listBean(newestFirst(start, Long.MIN_VALUE, Long.MAX_VALUE));
	}

	public synchronized JSONObject slip(String start, String isfresh, String resLastTime, String resLastOldTime) {
		boolean fresh = "true".equals(isfresh);
		JSONObject o = fresh ? listBean(newestFirst(start, time(resLastTime, Long.MIN_VALUE), Long.MAX_VALUE))
				: listBean(newestFirst(start, Long.MIN_VALUE, time(resLastOldTime, Long.MAX_VALUE)));
		// a page moves only the cursors of its own end; the client keeps the others when sent ""
		put(o, fresh ? "resLastOldTime" : "resLastTime", "");
		put(o, fresh ? "notResLastOldTime" : "notResLastTime", "");
		return o;
	}

	public synchronized JSONArray search(String start, String end, String from, String to, String pageNum) {
		List<Entry> found = new ArrayList<Entry>();
		String f = day(from), t = day(to);
		for (Entry e : entries) {
			String d = day(e.startTime);
			if (codesMatch(start, e.start) && codesMatch(end, e.end)
					&& (f.length() == 0 || d.compareTo(f) >= 0) && (t.length() == 0 || d.compareTo(t) <= 0)) found.add(e);
		}
		Collections.sort(found, new Comparator<Entry>() {
			public int compare(Entry a, Entry b) {
				int c = a.startTime.compareTo(b.startTime);
				return c != 0 ? c : Integer.compare(a.id, b.id);
			}
		});
		int offset = (Math.max(num(pageNum, 1), 1) - 1) * PAGE;
		JSONArray a = new JSONArray();
		for (int i = offset; i < found.size() && i < offset + PAGE; i++) a.put(entry(found.get(i)));
		return a;
	}

	public synchronized JSONArray publishedBy(String userId) {
		JSONArray a = new JSONArray();
		for (Entry e : newestFirst(null, Long.MIN_VALUE, Long.MAX_VALUE, Integer.MAX_VALUE)) {
			if (e.owerId == num(userId, -1)) a.put(entry(e));
		}
		return a;
	}

	public synchronized JSONArray joinedBy(String userId) {
		JSONArray a = new JSONArray();
		for (Entry e : newestFirst(null, Long.MIN_VALUE, Long.MAX_VALUE, Integer.MAX_VALUE)) {
			if (e.joined.contains(num(userId, -1))) a.put(entry(e));
		}
		return a;
	}

	public synchronized JSONObject participate(String reserveId, String userId) {
		Entry e = entryRecord(reserveId);
		User u = user(userId);
		if (e.owerId == u.id) throw new Refusal("不能参加自己发布的拼车");
		if (e.joined.contains(u.id)) throw new Refusal("您已参加该拼车");
		if (e.remainingNum <= 0) throw new Refusal("座位已满");
		e.joined.add(u.id);
		e.remainingNum--;
		Notice n = new Notice();
		n.noticeId = ++noticeIds;
		n.userId = e.owerId;
		n.title = "拼车通知";
		n.content = u.nickname + "参加了您的拼车: " + e.startplace + "-" + e.endplace;
		n.time = now();
		notices.add(n);
		return entry(e);
	}

	public synchronized JSONObject leave(String reserveId, String userId) {
		Entry e = find(entries, num(reserveId, -1));
		Integer uid = Integer.valueOf(num(userId, -1));
		if (e == null || !e.joined.remove(uid)) throw new Refusal("未参加该拼车");
		e.remainingNum++;
		JSONObject o = new JSONObject();
		put(o, "userId", s(userId));
		put(o, "reserveId", s(reserveId));
		return o;
	}

	public synchronized String deleteEntry(String id) {
		entries.remove(entryRecord(id));
		return id;
	}

	// ---------------------------------------------------------------- messages and notices

	public synchronized JSONObject saveMessage(String fromId, String toId, String content, String time) {
		if (s(content).length() == 0) throw new Refusal("消息内容为空");
		Message m = new Message();
		m.fromId = num(fromId, 0);
		m.toId = num(toId, 0);
		m.content = content;
		m.time = s(time).length() > 0 ? time : now();
		messages.add(m);
		return message(m);
	}

	public synchronized JSONArray newMessages(String userId) {
		JSONArray a = new JSONArray();
		for (Message m : messages) {
			if (m.toId == num(userId, -1) && !m.given) {
				m.given = true;
				a.put(message(m));
			}
		}
		return a;
	}

	public synchronized Object deleteConversation(String userId, String friendId) {
		int u = num(userId, -1), f = num(friendId, -1);
		for (Iterator<Message> it = messages.iterator(); it.hasNext();) {
			Message m = it.next();
			if ((m.fromId == u && m.toId == f) || (m.fromId == f && m.toId == u)) it.remove();
		}
		return null;
	}

	public synchronized JSONArray notices(String userId, boolean onlyNew) {
		JSONArray a = new JSONArray();
		for (Notice n : notices) {
			if (n.userId == num(userId, -1) && !(onlyNew && n.given)) {
				if (onlyNew) n.given = true;
				a.put(notice(n));
			}
		}
		return a;
	}

	public synchronized Object deleteNotice(String noticeId) {
		for (Notice n : notices) {
			if (n.noticeId == num(noticeId, -1)) {
				notices.remove(n);
				return null;
			}
		}
		throw new Refusal("通知不存在");
	}

	// ---------------------------------------------------------------- friends

	public synchronized JSONObject addFriend(String userId, String friendId) {
		User u = user(userId), f = user(friendId);
		if (u == f) throw new Refusal("不能添加自己");
		if (friendIndex(u.id, f.id) < 0) friends.add(new int[] { u.id, f.id });
		return friend(u.id, f);
	}

	public synchronized JSONArray friendList(String userId) {
		JSONArray a = new JSONArray();
		for (int[] p : friends) {
			if (p[0] == num(userId, -1)) a.put(friend(p[0], find(users, p[1])));
		}
		return a;
	}

	public synchronized JSONArray deleteFriend(String userId, String friendId) {
		int i = friendIndex(num(userId, -1), num(friendId, -1));
		if (i >= 0) friends.remove(i);
		return friendList(userId);
	}

	public synchronized JSONArray searchUsers(String userId, String keyword) {
		JSONArray a = new JSONArray();
		String k = s(keyword);
		for (User u : users) {
			if (u.id != num(userId, -1) && (u.nickname.contains(k) || u.mobile.equals(k))) a.put(friend(num(userId, -1), u));
		}
		return a;
	}

	// ---------------------------------------------------------------- helpers

	private JSONObject person(User u) {
		JSONObject o = new JSONObject();
		put(o, "id", String.valueOf(u.id));
		put(o, "mobile", u.mobile);
		put(o, "username", u.username);
		put(o, "picture", u.picture);
		put(o, "nickname", u.nickname);
		put(o, "address", u.address);
		put(o, "email", u.email);
		put(o, "driversLicense", u.driversLicense);
		put(o, "drivingLicense", u.drivingLicense);
		put(o, "sexual", u.sexual);
		put(o, "amount", u.amount);
		put(o, "rank", u.rank);
		put(o, "userAuthentication", u.userAuth);
		put(o, "carOwerAuthentication", u.carOwerAuth);
		put(o, "carAuthentication", u.carAuth);
		return o;
	}

	private JSONObject car(Car c) {
		JSONObject o = new JSONObject();
		put(o, "id", c.id);
		put(o, "autoId", c.autoId);
		put(o, "ownerId", c.ownerId);
		put(o, "buyedDate", c.buyedDate);
		put(o, "plateNumber", c.plateNumber);
		return o;
	}

	private JSONObject entry(Entry e) {
		JSONObject o = new JSONObject();
		put(o, "id", e.id);
		put(o, "owerId", e.owerId);
		put(o, "start", e.start);
		put(o, "end", e.end);
		put(o, "startplace", e.startplace);
		put(o, "endplace", e.endplace);
		put(o, "startspec", e.startspec);
		put(o, "endspec", e.endspec);
		put(o, "startTime", e.startTime);
		put(o, "seatNum", e.seatNum);
		put(o, "remainingNum", e.remainingNum);
		put(o, "shareFee", e.shareFee);
		put(o, "autoId", e.autoId);
		put(o, "publishTime", String.valueOf(e.publishTime));
		User owner = find(users, e.owerId);
		put(o, "nickname", owner == null ? "" : owner.nickname);
		put(o, "userAuthentication", owner == null ? 0 : owner.userAuth);
		put(o, "carOwerAuthentication", owner == null ? 0 : owner.carOwerAuth);
		put(o, "carAuthentication", owner == null ? 0 : owner.carAuth);
		return o;
	}

	private JSONObject listBean(List<Entry> page) {
		String newest = "", oldest = "", freeNewest = "", freeOldest = "";
		JSONArray a = new JSONArray();
		for (Entry e : page) {
			a.put(entry(e));
			String t = String.valueOf(e.publishTime);
			if (newest.length() == 0) newest = t;
			oldest = t;
			if (e.remainingNum > 0) {
				if (freeNewest.length() == 0) freeNewest = t;
				freeOldest = t;
			}
		}
		JSONObject o = new JSONObject();
		put(o, "list", a);
		put(o, "resLastTime", newest);
		put(o, "notResLastTime", freeNewest);
		put(o, "resLastOldTime", oldest);
		put(o, "notResLastOldTime", freeOldest);
		return o;
	}

	private JSONObject message(Message m) {
		JSONObject o = new JSONObject();
		put(o, "fromId", m.fromId);
		put(o, "toId", m.toId);
		put(o, "content", m.content);
		put(o, "time", m.time);
		put(o, "statu", m.statu);
		return o;
	}

	private JSONObject notice(Notice n) {
		JSONObject o = new JSONObject();
		put(o, "noticeId", n.noticeId);
		put(o, "title", n.title);
		put(o, "content", n.content);
		put(o, "time", n.time);
		put(o, "userId", String.valueOf(n.userId));
		put(o, "isread", n.isread);
		return o;
	}

	private JSONObject friend(int userId, User f) {
		JSONObject o = new JSONObject();
		put(o, "userId", userId);
		put(o, "friendId", f.id);
		put(o, "nikename", f.nickname);
		return o;
	}

	/** Entries whose start code matches, publishTime in (after, before), newest first, at most 20. */
	private List<Entry> newestFirst(String start, long after, long before) {
		return newestFirst(start, after, before, PAGE);
	}

	private List<Entry> newestFirst(String start, long after, long before, int max) {
		List<Entry> found = new ArrayList<Entry>();
		for (int i = entries.size() - 1; i >= 0 && found.size() < max; i--) {
			Entry e = entries.get(i);
			if ((start == null || codesMatch(start, e.start)) && e.publishTime > after && e.publishTime < before) found.add(e);
		}
		return found;
	}

	/** "p-c-d" codes compared part by part; a 0 (or missing) part on either side matches anything. */
	static boolean codesMatch(String a, String b) {
		String[] x = s(a).split("-"), y = s(b).split("-");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].trim() : "0", q = i < y.length ? y[i].trim() : "0";
			if (!wild(p) && !wild(q) && !p.equals(q)) return false;
		}
		return true;
	}

	private static boolean wild(String part) {
		return part.length() == 0 || part.equals("0");
	}

	private User user(String id) {
		User u = find(users, num(id, -1));
		if (u == null) throw new Refusal("用户不存在");
		return u;
	}

	private User userByMobile(String mobile) {
		for (User u : users) {
			if (u.mobile.equals(mobile)) return u;
		}
		return null;
	}

	private Car carRecord(String id) {
		Car c = find(cars, num(id, -1));
		if (c == null) throw new Refusal("车辆不存在");
		return c;
	}

	private Entry entryRecord(String id) {
		Entry e = find(entries, num(id, -1));
		if (e == null) throw new Refusal("拼车信息不存在");
		return e;
	}

	private int friendIndex(int userId, int friendId) {
		for (int i = 0; i < friends.size(); i++) {
			if (friends.get(i)[0] == userId && friends.get(i)[1] == friendId) return i;
		}
		return -1;
	}

	private static <T extends Rec> T find(List<T> list, int id) {
		for (T t : list) {
			if (t.id == id) return t;
		}
		return null;
	}

	private static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static String s(String v) {
		return v == null ? "" : v;
	}

	static int num(String v, int def) {
		try {
			return Integer.parseInt(s(v).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static long time(String v, long def) {
		try {
			return Long.parseLong(s(v).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String day(String v) {
		String d = s(v).trim();
		return d.length() > 10 ? d.substring(0, 10) : d;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String md5(String plain) {
		try {
			byte[] h = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, h));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
