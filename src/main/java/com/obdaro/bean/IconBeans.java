package com.obdaro.bean;

import java.util.List;

/** The home menus: type "1" the small grid, type "2" the big one. */
public class IconBeans {

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String name;
		private String url;
		private String imgUrl;
		private String type;

		public String getName() {
			return name;
		}

		public String getUrl() {
			return url;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getType() {
			return type;
		}
	}
}
