/*
 * Feeds a four-column grid from a list of IconBeans.DataBean, plus one trailing placeholder cell
 * when the last row is partial. Each entry shows its name and an image that the shared Universal
 * Image Loader instance loads from the entry's URL. Item cells are recycled through a ViewHolder
 * stored as the view's tag. The placeholder is built fresh each time and sized from the measured
 * size of the constructor's view. refrash swaps in a new list and asks the grid to redraw.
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
import com.obdaro.bean.IconBeans;
import com.obdaro.common.DensityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyAdapter2 extends BaseAdapter{
	private LayoutInflater inflater;
	private View view;
	private ArrayList<IconBeans.DataBean> list=new ArrayList<IconBeans.DataBean>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public MyAdapter2(View view,ArrayList<IconBeans.DataBean> datalist){
		this.view=view;
		this.list=datalist;
		inflater = LayoutInflater.from(view.getContext());
	}
	
	@Override
	public int getCount() {
		// An empty list gives 0, so no placeholder is requested and the row-count divisions below
		// never see zero.
		return list.size()%4==0?list.size():list.size()+1;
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
		if(position<list.size()){
			ViewHolder holder;
			// The placeholder has no tag, so a recycled placeholder falls through to a fresh
			// inflate and is never cast to ViewHolder.
			if(convertView==null || convertView.getTag()==null){
				holder=new ViewHolder();
				returnView = inflater.inflate(R.layout.gridview_item, null);
				holder.tv = (TextView) returnView.findViewById(R.id.ControllerText);
				holder.iv = (ImageView) returnView.findViewById(R.id.ControllerImage);
				returnView.setTag(holder);
			} else{
				returnView=convertView;
				holder=(ViewHolder) convertView.getTag();
			}
			try{
				holder.tv.setText(list.get(position).getName());
				imageLoader.displayImage(list.get(position).getImgUrl(), holder.iv);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}else if(position==list.size()){
			returnView=new MyTextView(this.view.getContext());
			
			// This branch only runs when size%4 is nonzero, so the divisor is size/4+1, the row
			// count: 6 entries give 2 rows and a cell of half the measured width and height.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(view.getMeasuredWidth()/(list.size()%4==0?(list.size()/4):(list.size()/4+1)), view.getMeasuredHeight()/(list.size()%4==0?(list.size()/4):(list.size()/4+1)));
			
			returnView.setLayoutParams(params);
			((TextView) returnView).setText("敬请期待...");
			((TextView) returnView).setTextColor(Color.parseColor("#666666"));
			((TextView) returnView).setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtils.dp2px(view.getContext(), 12));
			((TextView) returnView).setBackgroundResource(R.drawable.gridborld);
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
			int specWidth = view.getMeasuredWidth()/4*(4-(list.size()%4));
			width = MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.getMode(width));
			super.onMeasure(width, height);
		}
	}
	
	static class ViewHolder{
		TextView tv;
		ImageView iv;
	}
	
	public void refrash(ArrayList<IconBeans.DataBean> list){
		this.list=list;
		notifyDataSetChanged();
	}
}
