package com.obdaro.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The pager of the dashboard and the detail panels. */
public class ViewPageView extends ViewPager {

	public ViewPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
