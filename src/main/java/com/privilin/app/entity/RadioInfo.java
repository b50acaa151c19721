/*
 * Describes one station, album, programme or downloaded file, as mapped from a response item by
 * DataParser.radio. radio fills some fields by copying others: recommed from name,
 * albumDetailImgUrl from imgUrl, and program_intro from introduction for type "5" only. After
 * parsing, a string whose key is missing is null and a missing id is 0. Because the class is
 * Serializable, every field type, including the PlayUrlItem lists, has to be serializable too.
 */
package com.privilin.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 电台/专辑/节目信息，type: 4 专辑, 5 专辑节目, 6 直播电台, 100 已下载文件
 */
public class RadioInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * type is kept as a string, so checks compare text such as "5", not numbers.
	 */
	private String type;
	private String name;
	/**
	 * Copied from name during parsing; it has no JSON key of its own.
	 */
	private String recommed;
	private String introduction;
	private String imgUrl;
	/**
	 * Set to the same value as imgUrl during parsing.
	 */
	private String albumDetailImgUrl;
	private String albumIntroductionUrl;
	private String albumListUrl;
	private String downloadUrl;
	private String playLength;
	/**
	 * DataParser never fills programId, so it stays 0 on parsed items.
	 */
	private int programId;
	/**
	 * Filled only for type "5" items, from introduction.
	 */
	private String program_intro;
	/**
	 * Holds either a current programme URL or the name of what a station is airing, depending on
	 * which key the response sent.
	 */
	private String currentPlay;
	private String currentPlayTime;
	private String radioBillUrl;
	private String detailUrl;
	/**
	 * Comes from is_fav, and is false when that key is missing.
	 */
	private boolean collect;
	/**
	 * DataParser does not fill albumUrlList. playUrlList is filled only when the item carries
	 * play_urls and is null otherwise.
	 */
	private ArrayList<PlayUrlItem> albumUrlList;
	private ArrayList<PlayUrlItem> playUrlList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRecommed() {
		return recommed;
	}

	public void setRecommed(String recommed) {
		this.recommed = recommed;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAlbumDetailImgUrl() {
		return albumDetailImgUrl;
	}

	public void setAlbumDetailImgUrl(String albumDetailImgUrl) {
		this.albumDetailImgUrl = albumDetailImgUrl;
	}

	public String getAlbumIntroductionUrl() {
		return albumIntroductionUrl;
	}

	public void setAlbumIntroductionUrl(String albumIntroductionUrl) {
		this.albumIntroductionUrl = albumIntroductionUrl;
	}

	public String getAlbumListUrl() {
		return albumListUrl;
	}

	public void setAlbumListUrl(String albumListUrl) {
		this.albumListUrl = albumListUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getPlayLength() {
		return playLength;
	}

	public void setPlayLength(String playLength) {
		this.playLength = playLength;
	}

	public int getProgramId() {
		return programId;
	}

	public void setProgramId(int programId) {
		this.programId = programId;
	}

	public String getProgram_intro() {
		return program_intro;
	}

	public void setProgram_intro(String program_intro) {
		this.program_intro = program_intro;
	}

	public String getCurrentPlay() {
		return currentPlay;
	}

	public void setCurrentPlay(String currentPlay) {
		this.currentPlay = currentPlay;
	}

	public String getCurrentPlayTime() {
		return currentPlayTime;
	}

	public void setCurrentPlayTime(String currentPlayTime) {
		this.currentPlayTime = currentPlayTime;
	}

	public String getRadioBillUrl() {
		return radioBillUrl;
	}

	public void setRadioBillUrl(String radioBillUrl) {
		this.radioBillUrl = radioBillUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	public ArrayList<PlayUrlItem> getAlbumUrlList() {
		return albumUrlList;
	}

	public void setAlbumUrlList(ArrayList<PlayUrlItem> albumUrlList) {
		this.albumUrlList = albumUrlList;
	}

	public ArrayList<PlayUrlItem> getPlayUrlList() {
		return playUrlList;
	}

	public void setPlayUrlList(ArrayList<PlayUrlItem> playUrlList) {
		this.playUrlList = playUrlList;
	}

	// 节目单条目的开始、结束时间 (HH:mm)
	private String startTime;
	private String endTime;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
