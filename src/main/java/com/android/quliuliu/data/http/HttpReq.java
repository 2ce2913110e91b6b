/*
 * Base for every request in the app. A subclass fills url, params or uploadFile in its constructor
 * and overrides parse. HttpService runs the object on a pool thread, where run calls request.
 * request POSTs the body, checks for HTTP 200 and a zero JSON code field, and hands data to parse.
 * The result is posted to the main looper and goes to the callback unless cancel was called in the
 * meantime. The static helpers toStr, toBean and toList turn JSON values into beans by calling
 * their setters reflectively.
 */
package com.android.quliuliu.data.http;

import android.os.Handler;
import android.os.Looper;

import com.android.quliuliu.data.http.bean.ResponseData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求基类。子类给出 url、表单参数 params 以及 parse（把 data 转成界面使用的对象）。
 * 请求在 HttpService 的后台线程执行，结果在主线程回调（已取消的不回调）。
 */
public abstract class HttpReq implements Runnable {

	private HttpCallback callback;
	/**
	 * Volatile because cancel is called from the UI thread while run reads the flag on a pool
	 * thread and again inside the posted runnable.
	 */
	private volatile boolean cancelled = false;

	protected String requestName;
	protected int type;
	protected String url;
	/**
	 * LinkedHashMap keeps insertion order, so form fields go out in the order the subclass put
	 * them.
	 */
	protected Map<String, String> params = new LinkedHashMap<String, String>();
	/** 不为空时请求体为该文件内容（图片上传） */
	protected String uploadFile;

	public HttpReq(HttpCallback callback) {
		this.callback = callback;
		this.requestName = getClass().getSimpleName();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
	}

	/**
	 * 把服务器返回的 data（JSONObject、JSONArray、字符串或 null）转成结果对象
	 */
	protected Object parse(Object data) throws Exception {
		return null;
	}

	@Override
	public void run() {
		// Checked only at the start; a request cancelled mid-transfer still completes the network
		// call, and only its callback is skipped below.
		if (cancelled) {
			return;
		}
		final ResponseData res = request();
		res.setRequestName(requestName);
		res.setType(type);
		// A Handler bound to the main looper lets callbacks touch views. The cancelled check is
		// repeated inside because cancel may happen between the request finishing and the post
		// running.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled && callback != null) {
					callback.onResult(res);
				}
			}
		});
	}

	protected ResponseData request() {
		ResponseData res = new ResponseData();
		// Code starts as 1 so every early return (non-200 status, nonzero server code) reports
		// failure; only the end of the success path sets 0.
		res.setCode(1);
		HttpURLConnection conn = null;
		try {
			byte[] body;
			String contentType;
			// An upload sends the raw file bytes as JPEG and ignores params; otherwise params are
			// form-encoded.
			if (uploadFile != null) {
				body = readAll(new FileInputStream(new File(uploadFile)));
				contentType = "image/jpeg";
			} else {
				body = encodeParams().getBytes("UTF-8");
				contentType = "application/x-www-form-urlencoded; charset=UTF-8";
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(HttpConfig.CONNECTION_TIMEOUT);
			conn.setReadTimeout(HttpConfig.READ_DATA_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != ErrorCode.CODE_200) {
				return res;
			}
			JSONObject json = new JSONObject(new String(readAll(conn.getInputStream()), "UTF-8"));
			// The reply must be an object with an int code; a missing code key throws and lands in
			// the catch below.
			if (json.getInt("code") != 0) {
				res.setMessage(json.isNull("message") ? null : json.optString("message"));
				return res;
			}
			Object data = json.opt("data");
			// JSONObject.NULL is mapped to Java null, so parse sees null, a JSONObject, a
			// JSONArray or a plain value.
			res.setObject(parse(data == JSONObject.NULL ? null : data));
			res.setCode(0);
		} catch (Exception e) {
			// Any failure, including an exception thrown by parse, resets every field, so the
			// callback never sees a half-filled result.
			res.setCode(1);
			res.setMessage(null);
			res.setObject(null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return res;
	}

	private String encodeParams() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Null values are sent as empty strings; for example, {a=null, b="x y"} encodes as
			// a=&b=x+y.
			String value = e.getValue() == null ? "" : e.getValue();
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * Reads the stream to its end in 4 KB chunks and closes it even when a read throws.
	 */
	protected static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Java null and JSON null both give null; anything else gives its text, so a numeric id 12
	 * becomes "12".
	 */
	protected static String toStr(Object data) {
		return data == null || data == JSONObject.NULL ? null : data.toString();
	}

	/**
	 * 用 JSON 对象按属性名调用 bean 的 setXxx（int、long、double、boolean、String）
	 */
	protected static <T> T toBean(Object data, Class<T> cls) throws Exception {
		// Anything other than a JSON object, such as null or an array, yields null rather than an
		// empty bean.
		if (!(data instanceof JSONObject)) {
			return null;
		}
		JSONObject json = (JSONObject) data;
		// cls needs an accessible no-arg constructor, or this throws and the request fails.
		T bean = cls.getDeclaredConstructor().newInstance();
		for (Method m : cls.getMethods()) {
			String name = m.getName();
			// getMethods covers public setters, including inherited ones; only one-argument
			// methods named set plus at least one letter are used.
			if (!name.startsWith("set") || name.length() < 4 || m.getParameterTypes().length != 1) {
				continue;
			}
			// The key is the setter name without "set", first letter lowered: setAutoId reads
			// autoId.
			String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
			if (!json.has(key)) {
				continue;
			}
			Class<?> t = m.getParameterTypes()[0];
			Object value;
			// The opt readers coerce: a JSON string "5" still fills an int setter, and unparsable
			// text falls back to 0, NaN or false.
			if (t == int.class || t == Integer.class) {
				value = json.optInt(key);
			} else if (t == long.class || t == Long.class) {
				value = json.optLong(key);
			} else if (t == double.class || t == Double.class) {
				value = json.optDouble(key);
			} else if (t == boolean.class || t == Boolean.class) {
				value = json.optBoolean(key);
			} else if (t == String.class) {
				value = json.isNull(key) ? null : json.optString(key);
			} else {
				// Setters of other types, such as setCar(Car), are skipped, so nested objects stay
				// null.
				continue;
			}
			m.invoke(bean, value);
		}
		return bean;
	}

	protected static <T> List<T> toList(Object data, Class<T> cls) throws Exception {
		List<T> list = new ArrayList<T>();
		// Non-array data gives an empty list, never null; non-object array entries become null
		// elements.
		if (data instanceof JSONArray) {
			JSONArray array = (JSONArray) data;
			for (int i = 0; i < array.length(); i++) {
				list.add(toBean(array.opt(i), cls));
			}
		}
		return list;
	}
}
