/*
 * Tracks one upgrade package download through public fields with no accessors: its name, URL,
 * paths, loaded and total size, state and an enable flag.
 */
package com.fentelor.mds.model;

import java.io.Serializable;

public class diagnosisDownload implements Serializable {
	/**
	 * state holds one of these three codes, but it defaults to 0, which matches none of them.
	 */
	public static final int STATE_START = 1;
	public static final int STATE_END = 2;
	public static final int STATE_NO_NETWORK = 3;

	public String name = ""; // 升级包名称
	public String url = ""; // 升级包下载路径
	public String targetpath = ""; // 升级包保存路径
	public String downLoadpath = ""; // 升级包已下载路径

	public long loadedSize; // 已下载大小
	public long size; // 升级包大小
	public int state; // 升级状态

	/**
	 * Boxed, so it starts null, and unboxing it before it is set throws NullPointerException.
	 */
	public Boolean enable;
}
