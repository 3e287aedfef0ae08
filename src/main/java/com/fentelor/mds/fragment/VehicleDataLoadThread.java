/*
 * Background thread that rebuilds OnlineUpdateFragment's vehicle lists. It parses the network
 * entries from AppConfig2, reads the local database list and marks new or updated entries. It then
 * groups them into groupList and posts message 8 to the fragment handler. The fragment fields are
 * written in that order, since each step consumes the previous one.
 */
package com.fentelor.mds.fragment;

import android.os.Message;

import com.fentelor.mds.util.AppConfig2;

//载入车系信息线程
class VehicleDataLoadThread extends Thread implements Runnable{
   final OnlineUpdateFragment fragment; 
   
   VehicleDataLoadThread(final OnlineUpdateFragment fragment){
	   this.fragment = fragment;
   }
	    
	    @Override
	    public void run() {
	        // No Runnable was given to this Thread, so super.run() does nothing.
	        super.run();
	        //获取网络车系信息
	        this.fragment.pendingList = this.fragment.parseVehicleMap(AppConfig2.rawVehicleEntries);
	        //获取本地数据库中的车系信息
	        this.fragment.tempList = this.fragment.dbHelper.getVehicleInfoList();
	        //生成车系包含的条目列表
	        this.fragment.vehicleList = this.fragment.markNewOrUpdate(this.fragment.pendingList, 
	        		this.fragment.tempList);
	        //生成车系分组列表
	        this.fragment.groupList = this.fragment.buildGroupList(this.fragment.vehicleList);
	        //发送载入完成的消息
	        Message message = new Message();
	        // Message 8 is the only completion signal; the handler should read groupList and
	        // vehicleList only after receiving it.
	        message.what = 8;
	        this.fragment.handler.sendMessage(message);
	            
	    }
		
	}
