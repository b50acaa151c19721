/*
 * Holds a ranking category's name and URL so they can travel in an Android Parcel. writeToParcel
 * writes catName and then catUrl, and CREATOR reads them back in the same order. Any new field
 * must be added to both in step, or the values shift into the wrong fields.
 */
package com.privilin.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 排行榜分类：名称与榜单地址
 */
public class RankingCatInfo implements Parcelable {
	private String catName;
	private String catUrl;

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getCatUrl() {
		return catUrl;
	}

	public void setCatUrl(String catUrl) {
		this.catUrl = catUrl;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(catName);
		dest.writeString(catUrl);
	}

	public static final Parcelable.Creator<RankingCatInfo> CREATOR = new Parcelable.Creator<RankingCatInfo>() {
		@Override
		public RankingCatInfo createFromParcel(Parcel source) {
			RankingCatInfo info = new RankingCatInfo();
			info.catName = source.readString();
			info.catUrl = source.readString();
			return info;
		}

		@Override
		public RankingCatInfo[] newArray(int size) {
			return new RankingCatInfo[size];
		}
	};
}
