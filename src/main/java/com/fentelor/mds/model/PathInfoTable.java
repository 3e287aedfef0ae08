/*
 * Pairs an mtoid with a path; the constants name keys, and ID has no matching field in this class.
 * Both fields start null.
 */
package com.fentelor.mds.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any change to
 * the class alters it.
 */
public class PathInfoTable implements Serializable {
	public static final String ID = "_id";
	public static final String MTOID = "mtoid";
	public static final String MPATH = "mpath";

	private String mtoid;
	private String mpath;

	public String getMpath() {
		return mpath;
	}

	public String getMtoid() {
		return mtoid;
	}

	public void setMpath(String mpath) {
		this.mpath = mpath;
	}

	public void setMtoid(String mtoid) {
		this.mtoid = mtoid;
	}

}
