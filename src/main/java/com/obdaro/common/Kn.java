/*
 * Collects public string constants named as keys, each with a distinct value. Most share the
 * prefix user_deal_bean followed by a number, and that number does not follow declaration order,
 * so match constants by name rather than by position.
 */
package com.obdaro.common;

public class Kn {
	/**保存密码加密之interface**/
	public static final String P = "passward";
	
	/**保存interface所有参数**/
	public static final String dataKey = "user_deal_bean_alldata";
	
	/**保存N条数据**/
	public static final String keyCount = "user_deal_bean1";
	
	/**保存BX5数据**/
	public static final String keyBx5 = "user_deal_bean2";
	
	/**保存BX7数据**/       
	public static final String keyBx7 = "user_deal_bean3";
	
	/**保存BX5限时数据**/
	public static final String keyBx515t = "user_deal_bean4";
	
	/**保存BX5线索数据**/
	public static final String keyBx518t = "user_deal_bean5";
	
	/**保存BX7数据**/
	public static final String keyBx7ts = "user_deal_bean6";
	
	/**保存BX6限时数据**/
	public static final String keyBx614t = "user_deal_bean7";
	
	/**保存BX6线索数据**/
	public static final String keyBx618t = "user_deal_bean8";
	
	/**保存BX6到店数据**/
	public static final String keyBx620t = "user_deal_bean9";
	
	/**保存BX6数据**/
	public static final String keyBx6 = "user_deal_bean10";
	
	/**保存BXi7数据**/
	public static final String keyBxi7 = "user_deal_bean11";
	
	/**保存BX5到店数据**/
	public static final String keyBx520t = "user_deal_bean12";
	
}
