package com.obdaro.common;

import com.obdaro.BuildConfig;

public class MadeUtil {

	/** A made build: the server switch on the login screen. Not final, so a test can reach it. */
	public static boolean isMade = BuildConfig.isMades;

	/** A test build: the local server button. */
	public static boolean isTest = BuildConfig.isTests;

	public static String[] reportName = {};

	public static String[] itemText = {};

	public static int[] itemImage = {};

	/** A dotted IPv4 address, each part 0-255. */
	public static boolean isIP(String ip) {
		return ip != null && ip.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	}
}
