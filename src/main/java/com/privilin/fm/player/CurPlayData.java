/*
 * Holds the program id and program address of the item being played; the id starts as an empty
 * string, not null.
 */
package com.privilin.fm.player;

/**
 * 当前播放的节目id与其当前节目地址
 */
public class CurPlayData {
	public String currentPlay;
	private String programId = "";

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}
}
