/*
 * Carries a guid, an MD5 string, mVcinum, mVcicount and the Inwhat selector; the strings start
 * empty and the ints start at 0, and each setter stores its value as given.
 */
package com.fentelor.mds.model;

public class ParamData {
	private String mGuid = "";
	private String mMd5 = "";
	private String mVcinum = ""; // vci编号
	/**
	 * The count is stored independently of mVcinum, and nothing here keeps the two consistent.
	 */
	private int mVcicount = 0; // vci数量
	private int Inwhat = 0; // 路径内部读取那个文件的标志

	public int getInwhat() {
		return Inwhat;
	}

	public String getmGuid() {
		return mGuid;
	}

	public String getmMd5() {
		return mMd5;
	}

	public int getmVcicount() {
		return mVcicount;
	}

	public String getmVcinum() {
		return mVcinum;
	}

	public void setInwhat(int inwhat) {
		Inwhat = inwhat;
	}

	public void setmGuid(String mGuid) {
		this.mGuid = mGuid;
	}

	public void setmMd5(String mMd5) {
		this.mMd5 = mMd5;
	}

	public void setmVcicount(int mVcicount) {
		this.mVcicount = mVcicount;
	}

	public void setmVcinum(String mVcinum) {
		this.mVcinum = mVcinum;
	}
}
