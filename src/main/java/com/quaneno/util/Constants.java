package com.quaneno.util;

import com.quaneno.ld.update.bean.VersionInfo;

/**
 * 常量：服务器地址、用户信息及各页面共用的开关
 * <p>
 * The addresses point at the app's server on this machine; the system property
 * "ld.server.port" sets its port (read once, when this class loads).
 */
public class Constants {

	/**
	 * Without the property the port is 8080.
	 */
	public static final String HOST = "http://127.0.0.1:" + System.getProperty("ld.server.port", "8080");
	/** 接口地址，以 "/" 结尾 */
	public static final String SERVER_PATH = HOST + "/";
	/** 图片服务器 */
	public static final String IMAGE_SEBER_API = HOST + "/";
	/**
	 * These two paths are relative and carry no host of their own.
	 */
	public static final String MIDD_IMAGE_API = "image/midd/";
	public static final String MINI_IMAGE_API = "image/mini/";
	public static final String AUDIO_PATH = HOST + "/audio/";
	public static final String VEDIO_PATH = HOST + "/video/";
	/** 文件上传服务器 */
	public static final String FILE_SEBER_API = HOST + "/";
	/**
	 * Relative path with no host.
	 */
	public static final String FILE_PATH_INSURANCE = "webservice/uploadClaimFile";
	/** 计步上传 */
	public static final String url = SERVER_PATH + "webservice/addStepCount";

	/** 接口返回成功的状态码 */
	public static final String Status_success = "1";
	/**
	 * The page length is kept as a string: 10 items per page.
	 */
	public static final String page_size = "10";

	/** 当前用户，由 Unity 端登录后设置 */
	public static String userid = "1";
	/**
	 * Uploads read userid and token each time a request is built, so a new login only affects
	 * later requests.
	 */
	public static String token = "token1";
	public static String RONG_YUN_TOKEN = "token1";

	public static final String WX_APPID = "wx0000000000000000";
	/** 客服 */
	public static final String KF_ID = "kefu";
	public static final String CUSTOMER_SERVICE_ID_LI = "kefu_li";
	public static final String CUSTOMER_SERVICE_ID_jiang = "kefu_jiang";

	/** 当前问诊 id */
	public static String con_id = "";

	/** 广播 */
	public static final String BC_CLOSE_ALL_ACTIVITY = "com.quaneno.ld.close_all_activity";
	public static final String bc_group_doctor_chat_finish = "com.quaneno.ld.group_doctor_chat_finish";

	/** 选图：是否压缩、是否裁剪 */
	public static boolean isCompress = false;
	/**
	 * Shared mutable switches. Whatever one screen sets here holds for every screen.
	 */
	public static boolean isCut = false;

	/** 字号：1 小，2 标准，3 大 */
	public static String textSizeType = "2";

	/** 新版本信息，由宿主设置 */
	public static VersionInfo versionInfo;
}
