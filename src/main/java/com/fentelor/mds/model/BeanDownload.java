/*
 * Plain serializable record of one download: its name, source URL, total and loaded byte counts,
 * an enabled flag and a state code.
 */
package com.fentelor.mds.model;

import java.io.Serializable;

public class BeanDownload implements Serializable{

	//下载状态
    public static final int STATE_LOADING=0x00;
    public static final int STATE_COMPLETED=0x01;
    public static final int STATE_INTERRUPTED=0x02;
    public static final int STATE_DOWNLOAD_FAIL=0x03;
    
    public String name;
    public String url;
    public long size;
    public long loadedSize;
    public int state;
    public boolean enable;
}
