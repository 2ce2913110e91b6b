/*
 * Process-wide singleton around a cached thread pool. addImmediateReq starts each HttpReq at once
 * on a pool thread, and cancelReq only sets the request's flag so its callback is skipped.
 */
package com.android.quliuliu.data.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求的执行者，请求在后台线程上运行
 */
public class HttpService {

	private static HttpService instance;

	private ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized HttpService getInstance() {
		if (instance == null) {
			instance = new HttpService();
		}
		return instance;
	}

	private HttpService() {
	}

	/**
	 * 立即在后台执行请求
	 */
	public void addImmediateReq(HttpReq req) {
		if (req != null) {
			executor.execute(req);
		}
	}

	/**
	 * 取消请求，回调不再被调用
	 */
	public void cancelReq(HttpReq req) {
		if (req != null) {
			req.cancel();
		}
	}
}
