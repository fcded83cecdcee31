/*
 * Builds one text tab per page of a ViewPager and keeps the selection in step with the pager.
 * setViewPager makes this view the pager's page listener, rebuilds the tabs from the adapter's
 * titles and takes the pager's current page as selected. onPageSelected then updates the
 * selection, recolours the tabs, scrolls the chosen tab toward the centre and forwards the event.
 * onDraw paints thin dividers between tabs and the indicator bar under the selected tab. The
 * colour and size setters can be called before or after setViewPager, since each one recolours or
 * redraws.
 */
package com.obdaro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs from the pager's page titles: a tap selects that page, the selected tab has its own colour
 * and an indicator line, and every page event is passed on to the listener set here.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	public enum IndicatorMode {
		MODE_NOWEIGHT_NOEXPAND_SAME
	}

	private final LinearLayout tabs;
	private final Paint paint = new Paint();
	private ViewPager viewPager;
	/**
	 * Other code registers here because setViewPager takes the pager's own listener slot for this
	 * view. May be null.
	 */
	private ViewPager.OnPageChangeListener listener;
	private int dividerColor;
	private int indicatorColor;
	private int textColorSelected;
	private int textColor;
	private int textSize;
	private int selected;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		tabs = new LinearLayout(context);
		addView(tabs);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// Replaces any listener already set on the pager.
		pager.setOnPageChangeListener(this);
		tabs.removeAllViews();
		// 12 dp of side padding per tab, converted to pixels; at density 2 that is 24 pixels.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// A final copy of the loop index for the click listener, so each tab selects its own
			// page.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Read after the tabs exist, so updateTabs colours the pager's current tab.
		selected = pager.getCurrentItem();
		updateTabs();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** The one mode drawn: tabs as wide as their text, not stretched, the indicator as wide as its tab. */
	public void setIndicatorMode(IndicatorMode indicatorMode) {
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setTextColorSelected(int textColorSelected) {
		this.textColorSelected = textColorSelected;
		updateTabs();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabs();
	}

	/** The text size in pixels. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setTextColor(i == selected ? textColorSelected : textColor);
			// A size of 0 keeps the TextView's default size; positive values are applied as
			// pixels.
			if (textSize > 0) {
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// When selected is past the last tab, getChildAt returns null and nothing extra is drawn.
		View tab = tabs.getChildAt(selected);
		if (tab == null) {
			return;
		}
		int height = getHeight();
		// Bar thickness is a sixteenth of the height, but at least 2 pixels: 48 pixels high gives
		// 3, and 24 gives 2 rather than 1.
		int line = Math.max(2, height / 16);
		paint.setColor(dividerColor);
		// Starts at 1, so a one-pixel divider is drawn at the left edge of each tab after the
		// first, spanning the middle half of the height.
		for (int i = 1; i < tabs.getChildCount(); i++) {
			int x = tabs.getChildAt(i).getLeft();
			canvas.drawRect(x, height / 4, x + 1, height * 3 / 4, paint);
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(tab.getLeft(), height - line, tab.getRight(), height, paint);
	}

	@Override
	public void onPageSelected(int position) {
		selected = position;
		updateTabs();
		View tab = tabs.getChildAt(position);
		if (tab != null) {
			// Scroll x that puts the tab's centre at the view's centre. A tab at left 300, 100
			// wide, in a 360-wide view gives 300 - 130 = 170. The scroll view clamps values
			// outside its range.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
