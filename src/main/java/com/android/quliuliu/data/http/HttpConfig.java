/*
 * Builds every server endpoint URL by appending a fixed path to one base URL, grouped by user,
 * auto, reserve, message, notice and friend resources. It also holds the connection and read
 * timeouts and a storage folder name. All URLs are fixed when the class is initialized, so the
 * base must be chosen before any of them is first used.
 */
package com.android.quliuliu.data.http;

public class HttpConfig {
	
	/**
	 * Read once from the system property quliuliu.base_url during class initialization, falling
	 * back to the default otherwise; setting the property later changes none of the URLs below,
	 * because each was concatenated from this value at that moment.
	 */
	public static final String BASE_URL = System.getProperty("quliuliu.base_url", "http://203.0.113.10:8081");
	
	/**
	 * URLs ending in ? are ready for a query string, those ending in / are ready for a further
	 * path segment, and a few, such as resetsec, getlists and getlists4top, end with neither.
	 */
	public static final String USER_LOGIN_URL = BASE_URL + "/user/login?";//登录到服务器
	public static final String USER_REGISTER_URL = BASE_URL + "/user/register?";//注册
	public static final String USER_DETAIL_URL = BASE_URL + "/user/detail/";//用户详情（作详情/我的）
	public static final String USER_UPDATE_URL = BASE_URL + "/user/update/";//用户资料修改
	
	public static final String USER_RESETSEC_URL = BASE_URL + "/user/resetsec";//重置密码
	public static final String USER_UPLOAD_URL = BASE_URL + "/user/uploadpic/";//用户图像上传
	public static final String USER_ICON_URL = BASE_URL + "/user/downloadpic/";//用户图片下载
	public static final String USER_LOGOUT_URL = BASE_URL + "/user/logout/";
	
	public static final String AUTO_SAVE_URL = BASE_URL + "/auto/save?";//add car
	public static final String AUTO_GETLISTS_URL = BASE_URL + "/auto/getlists/";//获取车型列表
	public static final String AUTO_UPDATE_URL = BASE_URL + "/auto/update/";//修改车辆信息
	public static final String AUTO_DELETE_URL = BASE_URL + "/auto/delete/";//删除车辆信息
	public static final String AUTO_DETAIL_URL = BASE_URL + "/auto/detail/";//获取车辆详情信息
	
	public static final String PUBLIC_URL = BASE_URL + "/reserve/public?";//发布信息
	public static final String RESERV_UPDATE_URL = BASE_URL + "/reserve/update/";//更新信息	
	public static final String RESERVE_CONFIRM_URL = BASE_URL + "/reserve/confirm/";//源头确认
	public static final String RESERVE_DELETE_URL = BASE_URL + "/reserve/delete/";//删除
	
	/**
	 * This one has no trailing separator, unlike most reserve URLs, so any parameters must bring
	 * their own ? or /.
	 */
	public static final String GETLISTS_URL = BASE_URL + "/reserve/getlists";
	public static final String RESERVE_SLIP_URL = BASE_URL + "/reserve/getlists4slip?";
	public static final String RESERVE_DELETEPARTILIST_URL = BASE_URL + "/reserve/deletepartilist/";//删除参与者列表
	public static final String RESERVE_GETPARTILIST_URL = BASE_URL + "/reserve/getpartilist/";//获取参与者列表
	public static final String RESERVE_PARTICIPATE_URL = BASE_URL + "/reserve/participate/";//参加
	
	
	public static final String RESERVE_GETLISTSTOP_URL = BASE_URL + "/reserve/getlists4top";//获取置顶列表
	public static final String RESERVE_PARTICIPATELIST_URL = BASE_URL + "/reserve/participatelist/";//获取参与者的列表
	public static final String RESERVE_GETPUBLICLISTS_URL = BASE_URL + "/reserve/getpubliclist/";//获取求助（搜索求助/我的求助答案）已参加，未参加
	public static final String RESERVE_DETAIL_URL = BASE_URL + "/reserve/detail/";//获取预约详情
	
	public static final String MESSAGE_SAVE_URL = BASE_URL + "/message/save?";//信息发表
	public static final String MESSAGE_GETLISTS_URL = BASE_URL + "/message/getlists/";//信息更新
	public static final String MESSAGE_DETAIL_URL = BASE_URL + "/message/detail/";//信息显示
	public static final String MESSAGE_NEWLISTS_URL = BASE_URL + "/message/newlists/";//获取最新的消息列表
	public static final String MESSAGE_DELETE_URL = BASE_URL + "/message/delete/";//删除消息
	
	public static final String NOTICE_DELETE_URL = BASE_URL + "/notice/delete/";//删除小飞机
	public static final String NOTICE_GETLISTS_URL = BASE_URL + "/notice/getlists/";//更新小飞机
	public static final String NOTICE_NEWLISTS_URL = BASE_URL + "/notice/newlists/";//获取最新的小飞机列表
	public static final String NOTICE_DETAIL_URL = BASE_URL + "/notice/detail/";//获取得小飞机详情
	
	public static final String FRIEND_SAVE_URL = BASE_URL + "/friend/save?"; //朋友的保存
	public static final String FRIEND_DELETE_URL = BASE_URL + "/friend/delete/";//朋友的删除
	public static final String FRIEND_GETLISTS_URL = BASE_URL + "/friend/getlists/";//朋友的更新
	public static final String FRIEND_UPDATE_URL = BASE_URL + "/friend/update/";//朋友的更新
	public static final String FRIEND_GETALLLISTS_URL = BASE_URL + "/friend/getalllists/";//朋友的全部列表
	
	
	/**
	 * Both values are in milliseconds: 30*1000 gives 30000 and 35*1000 gives 35000, so the read
	 * limit is 5 seconds longer than the connect limit.
	 */
	public static final int CONNECTION_TIMEOUT = 30*1000; // 设置请求超时 30秒 
	public static final int READ_DATA_TIMEOUT = 35*1000; //读取相应数据的超时 35秒
	public static final String FILE_PATH = "quliuliu";//文件保存
}
