/*
 * Popup built from R.layout.activity_local with two text fields (text_ip and text_ports) and a
 * save button. The caller's click listener is attached to the save button, and the fields are
 * public so that the caller can read them. The popup is 80% of the display width and wraps its
 * content vertically.
 */
package com.obdaro.activity;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.obdaro.R;

public class LocalPopWindow extends PopupWindow {
	private Button btn_save;
	private View view;
	private Context mContext;
	public EditText input,input_ports;

	public LocalPopWindow(Activity mContext, View.OnClickListener itemsOnClick) {
		this.mContext = mContext;
		this.view = LayoutInflater.from(mContext).inflate(R.layout.activity_local, null);
		this.input = (EditText) view.findViewById(R.id.text_ip);
		this.btn_save = (Button) view.findViewById(R.id.btn_save_pop);
		this.input_ports = (EditText) view.findViewById(R.id.text_ports);
		btn_save.setOnClickListener(itemsOnClick);
		setOutsideTouchable(true);
		setContentView(this.view);
		Window dialogWindow = mContext.getWindow();
		WindowManager m = mContext.getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Width is 80% of the default display's width, truncated to an int; for example, 864 px on
		// a 1080 px wide display.
		setWidth((int) (d.getWidth() * 0.8));
		// Making the popup focusable lets its EditText fields take keyboard input.
		setFocusable(true);
	}
}
