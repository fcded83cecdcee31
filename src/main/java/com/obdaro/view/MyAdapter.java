/*
 * Feeds a four-column grid with fixed controller entries from the parallel arrays
 * MadeUtil.itemText and MadeUtil.itemImage, plus one trailing placeholder cell when the entries
 * leave the last row partly empty. getCount decides whether that extra position exists, and
 * getView builds either an inflated item or the placeholder. The inner MyTextView widens the
 * placeholder at measure time from the measured width of the view given to the constructor, so
 * that view must already be measured before the grid lays out.
 */
package com.obdaro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaro.R;
import com.obdaro.common.DensityUtils;
import com.obdaro.common.MadeUtil;

public class MyAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private View view;
	private Context mContext;
	
	public MyAdapter(Context c,View view){
		this.mContext=c;
		this.view=view;
		inflater = LayoutInflater.from(view.getContext());
	}
	
	@Override
	public int getCount() {
		// Adds one slot for the placeholder only when the last row is partial: 8 entries give a
		// count of 8, and 6 entries give 7.
		return MadeUtil.itemText.length%4==0?MadeUtil.itemText.length:MadeUtil.itemText.length+1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View returnView = null;
		// A fresh item layout is inflated on every call, because convertView is ignored here.
		if(position<MadeUtil.itemText.length){
			returnView = inflater.inflate(R.layout.gridview_item, null);
			TextView itemText = (TextView) returnView.findViewById(R.id.ControllerText);
			itemText.setText(MadeUtil.itemText[position]);
			ImageView imageView = (ImageView) returnView.findViewById(R.id.ControllerImage);
			imageView.setImageResource(MadeUtil.itemImage[position]);
		}else if(position==MadeUtil.itemText.length){
			returnView=new MyTextView(view.getContext());
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(view.getMeasuredWidth()/2, view.getMeasuredHeight()/2);
			returnView.setLayoutParams(params);
			((TextView) returnView).setText("敬请期待...");
			((TextView) returnView).setTextColor(Color.parseColor("#666666"));
			((TextView) returnView).setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtils.dp2px(view.getContext(), 12));
			((TextView) returnView).setGravity(Gravity.CENTER);
		}
		return returnView;
	}
	
	class MyTextView extends TextView{
		public MyTextView(Context context) {
			super(context);
		}
		@Override
		protected void onMeasure(int width, int height) {
			// stretch over the remaining empty columns of the last row
			int specWidth = view.getMeasuredWidth()/4*(4-(MadeUtil.itemText.length%4));
			width = MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.getMode(width));
			super.onMeasure(width, height);
		}
	}
}
