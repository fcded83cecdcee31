/*
 * Grid adapter over a list of menu items. Each cell shows the item's name and, through the shared
 * image loader, the picture at its image URL. getView reuses the recycled cell when one is given
 * and otherwise inflates the big grid item layout. getItem returns null and getItemId returns 0.
 */
package com.obdaro.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaro.R;
import com.obdaro.bean.IconBeans;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** The big menu grid: one cell an item, its icon loaded by the image loader. */
public class MyAdapter3 extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<IconBeans.DataBean> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Only the view's context is used, for the inflater. The list reference is kept, so changes to
	 * it appear on the next getView.
	 */
	public MyAdapter3(View view, ArrayList<IconBeans.DataBean> datalist) {
		this.list = datalist;
		inflater = LayoutInflater.from(view.getContext());
	}

	@Override
	public int getCount() {
		return list.size();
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
		View returnView = convertView != null ? convertView : inflater.inflate(R.layout.biggridview_item, null);
		((TextView) returnView.findViewById(R.id.BigControllerText)).setText(list.get(position).getName());
		imageLoader.displayImage(list.get(position).getImgUrl(), (ImageView) returnView.findViewById(R.id.BigControllerImage));
		return returnView;
	}
}
