/*
 * Central list of server endpoint URLs, each built from SERVER_URL plus a fixed path. The host
 * comes from the handdrivercoach.server system property, with a built-in default. Because that
 * value comes from a method call, none of these fields are compile-time constants. They are
 * computed once when UrlUtil is initialized, and a later change to the property has no effect.
 */
package com.mivevel.handdrivercoach.util;

public class UrlUtil {
	/** 服务器地址，可由系统属性 handdrivercoach.server 指定（如 127.0.0.1:8080） */
	public static final String SERVER_URL = "http://"
			+ System.getProperty("handdrivercoach.server", "203.0.113.10");
	/**
	 * Base with a trailing slash; UpdateActivity appends the relative download path to it, so
	 * "apk/a.apk" becomes SERVER_URL + "/apk/a.apk".
	 */
	public static final String SERVER_URL_Guanggao = SERVER_URL + "/";

	public static final String LOGIN_URL = SERVER_URL
			+ "/AppCoahService/coachLogin.ashx";

	/**
	 * Posted to by UpdateServer; its reply is parsed as SetUpActivity.VerResult.
	 */
	public static final String CHECK_VER_UPDATE = SERVER_URL
			+ "/AppService/AppVersion.ashx";
	public static final String Pei_Xun_Yu_Yue_Ji_Lu = SERVER_URL
			+ "/AppCoahService/orrecord.ashx";
	public static final String Pei_Xun_Yu_Yue_Get_Time = SERVER_URL
			+ "/AppCoahService/coachTimeList.ashx";
	public static final String Pei_Xun_Yu_Yue_Wan_Cheng = SERVER_URL
			+ "/AppCoahService/compOrder.ashx";
	public static final String Yu_Yue_Kao_Shi = SERVER_URL
			+ "/AppCoahService/orexam.ashx";
	public static final String Kao_Shi_Yu_Yue_Cha_Xun = SERVER_URL
			+ "/AppService/jlExambooksel.ashx";
	public static final String Ping_Jia_Ji_Lu = SERVER_URL
			+ "/AppCoahService/copappraise.ashx";
	public static final String Tou_Su_Ji_Lu = SERVER_URL
			+ "/AppCoahService/coacomplain.ashx";
	public static final String Personal_Change_Name = SERVER_URL
			+ "/AppCoahService/UCPN.ashx";
	public static final String Personal_Change_Password = SERVER_URL
			+ "/AppCoahService/UCPS.ashx";
	public static final String Personal_Change_Touxiang = SERVER_URL
			+ "/AppCoahService/coapic.ashx";
	/**
	 * PushDemoReceiver posts coachId and appId here when the push client id changes.
	 */
	public static final String Update_Clientid = SERVER_URL+"/AppCoahService/SetAppId.ashx";

	public static final String Ben_Che_Xue_Yuan = SERVER_URL
			+ "/AppCoahService/fcstu.ashx";
	public static final String Ben_Che_Xue_Yuan_Detail = SERVER_URL
			+ "/AppCoahService/StuInf.ashx";
	public static final String Jia_You_Ji_Lu = SERVER_URL
			+ "/AppService/Fuelrecord.ashx";
	public static final String Che_Liang_Wei_Hu = SERVER_URL
			+ "/AppService/Maintencerecord.ashx";
	public static final String Ye_Ji_Cha_Xun=SERVER_URL
			+ "/AppService/PeformancesSel.ashx";

	public static final String Jiaxiao_Notice = SERVER_URL
			+ "/AppService/GetMsg.ashx";
	public static final String Kao_Shi_Ji_Hua = SERVER_URL
			+ "/AppCoahService/explanforstu.ashx";
}
