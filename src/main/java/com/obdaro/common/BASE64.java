/*
 * Wraps android.util.Base64 with DEFAULT flags, so encoded output is padded and split into lines,
 * and decoding accepts that same form.
 */
package com.obdaro.common;

import android.util.Base64;

public class BASE64 {

	public static byte[] encode(byte[] in){
		return Base64.encode(in, Base64.DEFAULT);
	}
	
	public static String encodeToString(byte[] in){
		return Base64.encodeToString(in, Base64.DEFAULT);
	}
	
	public static byte[] decode(String str){
		return Base64.decode(str, Base64.DEFAULT);
	}
	
	public static byte[] decode(byte[] in){
		return Base64.decode(in, Base64.DEFAULT);
	}
}
