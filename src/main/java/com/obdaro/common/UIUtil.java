/*
 * Static UI helpers: info logging of any object, toasts, one shared non-cancelable progress
 * dialog, the device id, and a comparison of version names.
 */
package com.obdaro.common;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaro.R;

public class UIUtil {

	/**
	 * Shared by every caller across activities. Only showProgressDialog and cancelProgressDialog
	 * write it, and cancel sets it back to null.
	 */
	private static Dialog progressDialog;

	public static void i(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void showToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/** One shared dialog: a new one replaces the one still showing. */
	public static void showProgressDialog(Context context, String msg) {
		cancelProgressDialog();
		progressDialog = new Dialog(context, R.style.DialogTheme);
		progressDialog.setContentView(R.layout.dialog_progress);
		((TextView) progressDialog.findViewById(R.id.textview_message)).setText(msg);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void cancelProgressDialog() {
		if (progressDialog != null) {
			// dismiss may throw here; the error is logged and the field is still cleared, so the
			// next show starts fresh.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				i("UIUtil", e);
			}
			progressDialog = null;
		}
	}

	/** The device id, or "" when it can't be read. */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			i("UIUtil", e);
			return "";
		}
	}

	/**
	 * Whether version name candidate is newer than current, comparing the dot-separated numbers
	 * one by one.
	 */
	public static boolean isNewerVersion(String candidate, String current) {
		String[] candidateParts = candidate.split("\\."), currentParts = current.split("\\.");
		// Missing parts count as 0. So "1.2" against "1.2.0" is equal and returns false, while
		// "1.10" against "1.9" compares 10 with 9 and returns true.
		for (int i = 0; i < Math.max(candidateParts.length, currentParts.length); i++) {
			int candidateNumber = i < candidateParts.length ? number(candidateParts[i]) : 0;
			int currentNumber = i < currentParts.length ? number(currentParts[i]) : 0;
			if (candidateNumber != currentNumber) {
				return candidateNumber > currentNumber;
			}
		}
		return false;
	}

	private static int number(String part) {
		// Keeps only the leading digits: "3beta" gives 3, and "rc1" gives an empty string and so
		// 0. A digit run too long for an int makes parseInt throw.
		String digits = part.replaceAll("\\D.*", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
