/*
 * Builds the server addresses the app requests by joining a stored base address with fixed
 * relative paths. Each getter reads the base through CommSp at call time, so a change saved by
 * setBaseUrl or setFromUrl affects the next address built. Most paths hang off the main base from
 * getUrl, while getVersion and getForms use the separate froms base.
 */
package com.obdaro.common;

import android.content.Context;

public class Url {
	
	/**
	 * A copy of the stored base, refreshed by setBaseUrl. The getters here read CommSp directly
	 * rather than this field.
	 */
	protected static String BASE_BASE_URL;

	protected static String main_url = "report/m/homePageInfo/";
	
	protected static String version = "core/w/dicts/bbappupdateversion" ;
	
	protected static String checkpermiss = "core/m/dicts/MobileEndPermissions";

	protected static String LONGIN_FORMS_URL;

	
	protected static String loginurl = "uap/login";
	
	protected static String upadteurl = "uap/m/user/changePortrait/";

	protected static String downurl = "uap/m/user/getPic/";

	protected static String modifyurl = "uap/user/password";

	protected static String updateDialog = "crm/w/version/android";

	protected static String vgData = "report/m/homePageInfo/menuImage";

	protected static String dialogData = "report/m/homePageInfo/getCarDetails";

	protected static String dialogBx6Data = "report/m/homePageInfo/getCarDetails";

	protected static String upFilePer = "filestorage/upload";

	public static String getUpdateDialog(Context context) {
		return CommSp.getIns(context).getUrl()+updateDialog;
	}

	/**
	 * Saves url, then reads it back into BASE_BASE_URL, so the static field matches what getUrl
	 * now returns.
	 */
	public static void setBaseUrl(String url , Context context){
		CommSp.getIns(context).setUrl(url);
		BASE_BASE_URL = CommSp.getIns(context).getUrl();
	}

	public static String getModifyPassWord(Context context) {

		return CommSp.getIns(context).getUrl()+modifyurl;
	}

	public static String getLogin(Context context) {
		return CommSp.getIns(context).getUrl()+loginurl;
	}
	
	public static String getUpadteUrl(Context context){
		return CommSp.getIns(context).getUrl()+upadteurl;
	}

	public static String getUpFilePer(Context context){
		return CommSp.getIns(context).getUrl()+upFilePer;
	}

	public static String getPic(Context context){
		return CommSp.getIns(context).getUrl()+downurl;
	}

	public static String getForms(Context context){
		return CommSp.getIns(context).getFromsUrl();
	}

	public static void setFromUrl(String url,Context context){
		CommSp.getIns(context).setFromsUrl(url);
		LONGIN_FORMS_URL = CommSp.getIns(context).getFromsUrl();
	}

	public static String getMain(Context context) {
		return CommSp.getIns(context).getUrl()+main_url;
	}
	
	/**
	 * Joins the froms base, not the main one. With nothing stored, that base is empty and only the
	 * relative path comes back.
	 */
	public static String getVersion(Context context){
		return CommSp.getIns(context).getFromsUrl()+version;
	}

	public static String getVgData(Context context){
		return CommSp.getIns(context).getUrl()+vgData;
	}

	/**
	 * Example: with base B ending in '/', this yields B +
	 * report/m/homePageInfo/getCarDetails?s_seriescode=bx5. getDialogBx6Data differs only in the
	 * series code.
	 */
	public static String getDialogBx5Data(Context context){
		return CommSp.getIns(context).getUrl()+dialogData + "?s_seriescode=bx5";
	}

	public static String getDialogBx6Data(Context context){
		return CommSp.getIns(context).getUrl()+dialogData + "?s_seriescode=bx6";
	}

	public static String getCheckpermiss(Context context){
		return CommSp.getIns(context).getUrl() + checkpermiss;
	}
}
