/*
 * Parses a banner block from JSON: its pixel width and height, its top and bottom heights turned
 * into fractions of the height, and a Banner for each element of "list". gethDw turns the size
 * into a height-to-width ratio. equals compares size and banners in order. The static helpers save
 * and reload the raw JSON in a file named after a position, so pos "home" uses
 * "home_BannerList.txt".
 */
package com.velrono.android.basicarc.model.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.basicarc.network.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerList extends JsonDataObject {

	private List<Banner> bannerList;
	private int width;// 宽
	private int height;// 高
	private float topHeightRate;
	private float bottomHeightRate;

	private String pos;

	public BannerList() {
		super();
	}

	public BannerList(String cachedObjectData) throws HttpException {
		super(cachedObjectData);
	}

	public BannerList(JSONObject m) throws HttpException {
		super(m);
	}

	@Override
	public BannerList initFromJsonObject(JSONObject m) throws HttpException {
		if (m == null)
			return null;

		// -1 marks a missing dimension, so the checks below fail and both rates stay 0.
		width = m.optInt("width", -1);
		height = m.optInt("height", -1);

		int topHeight = m.optInt("topHeight");
		int bottomHeight = m.optInt("bottomHeight");

		// Rates are fractions of the height: topHeight 120 with height 600 gives 0.2. Both sizes
		// must be positive, which also rules out dividing by zero.
		if (width > 0 && height > 0) {
			if (topHeight > 0) {
				topHeightRate = topHeight * 1.0f / height;
			}

			if (bottomHeight > 0) {
				bottomHeightRate = bottomHeight * 1.0f / height;
			}
		}

		JSONArray adArray = m.optJSONArray("list");

		// A missing or empty array leaves bannerList null, not an empty list.
		if (adArray != null && adArray.length() > 0) {

			bannerList = new ArrayList<Banner>();
			for (int i = 0; i < adArray.length(); i++) {

				// Banners keep the array order, and equals depends on that order.
				Banner b = new Banner(adArray.optJSONObject(i));
				bannerList.add(b);
			}
		}
		return this;
	}

	public List<Banner> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<Banner> bannerList) {
		this.bannerList = bannerList;
	}

	/**
	 * height与width的比例
	 */
	public float gethDw() {
		// Width 750 and height 300 give 0.4. An unknown or non-positive side gives 0.
		if (height > 0 && width > 0) {
			return height * 1.0f / width;
		} else {
			return 0;
		}
	}

	public float getTopHeightRate() {
		return topHeightRate;
	}

	public void setTopHeightRate(float topHeightRate) {
		this.topHeightRate = topHeightRate;
	}

	public float getBottomHeightRate() {
		return bottomHeightRate;
	}

	public void setBottomHeightRate(float bottomHeightRate) {
		this.bottomHeightRate = bottomHeightRate;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	@Override
	public boolean equals(Object o) {
		// Only width, height and the banners are compared. pos and the two rates are ignored.
		if (!(o instanceof BannerList)) {
			return false;
		}
		BannerList bannerList = (BannerList) o;
		if (this.width != bannerList.getWidth() || this.height != bannerList.getHeight()) {
			return false;
		}
		List<Banner> list1 = bannerList.getBannerList();
		List<Banner> list2 = getBannerList();
		// A null list on either side gives false, even when both lists are null.
		if (list1 == null || list2 == null) {
			return false;
		}
		if (list1.size() != list2.size()) {
			return false;
		}
		for (int i = 0; i < list1.size(); i++) {
			if (!list1.get(i).equals(list2.get(i))) {
				return false;
			}
		}
		return true;
	}

	public static void save2FileByPos(Context c, String data, String pos) {
		String name = pos + "_BannerList.txt";
		save2File(c, data, name);
	}

	public static BannerList readFromFileByPos(Context c, String pos) {
		String name = pos + "_BannerList.txt";
		// Empty or missing content returns null. A parse failure is printed and also returns null.
		String json = readFromFile(c, name);
		if (!TextUtils.isEmpty(json)) {
			try {
				return new BannerList(json);
			} catch (HttpException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
