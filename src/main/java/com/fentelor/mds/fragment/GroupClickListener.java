/*
 * Handles a click on a vehicle-group row in OnlineUpdateFragment. The clicked view's Integer tag
 * is the group index, and getGroupState reduces that group's state map to one state. If downloads
 * are blocked, an error dialog is shown. Otherwise the state and network type decide the action:
 * messages 5 or 2 go to the fragment handler with the view as obj, a no-network dialog is shown,
 * or a confirm dialog is opened.
 */
package com.fentelor.mds.fragment;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;

import com.fentelor.mds.R;
import com.fentelor.mds.dialog2.ConfirmDialog;
import com.fentelor.mds.util.NetworkUtils;

import java.util.Map;

class GroupClickListener implements View.OnClickListener{
    final OnlineUpdateFragment.OnlineLoadAdapter adapter;

    GroupClickListener(OnlineUpdateFragment.OnlineLoadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    @SuppressLint({"UseSparseArrays"})
    public void onClick(View v) {
        int viewTag = (int)v.getTag();//获取视图tag标识
        int groupState = adapter.getGroupState((Map)this.adapter.listState.get(viewTag), viewTag);//获取车系状态
        // The canDownload check comes first, so no state or network check runs when downloads are
        // blocked.
        if(!this.adapter.fragment.canDownload){
            this.adapter.fragment.showErrorDialog(this.adapter.fragment.getString(R.string.update_cant_download_text));
        }else{
            // Groups in state 2 are ignored.
            if(groupState == 2 ){

            }else if(groupState == 1 || groupState == 4){
                // States 1 and 4 post message 5 whatever the network, because that path needs no
                // connection check here.
                Message msg = new Message();
                msg.what = 5;
                msg.obj = v;
                this.adapter.fragment.handler.sendMessage(msg);
            }else if(NetworkUtils.getNetworkType(this.adapter.fragment.getActivity()) == 0){
                //无网络连接时弹出信息
                this.adapter.fragment.showCancelDialog();
            }else if(NetworkUtils.getNetworkType(this.adapter.fragment.getActivity()) == 1){
                //wifi网络
                if(groupState == 0){
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = v;
                    this.adapter.fragment.handler.sendMessage(msg);
                }
            }else{
                String netDisableMsg = this.adapter.fragment.getResources().getString(R.string.dialog_content_nonet);
                String back2MainStr = this.adapter.fragment.getResources().getString(R.string.dialog_btn_back2main);
                String continueStr = this.adapter.fragment.getResources().getString(R.string.dialog_btn_continue);
                // For other network types the user confirms first; the listener carries the group
                // index and state so confirming can send the same message.
                ConfirmDialog.showConfirm(this.adapter.fragment.getActivity(), netDisableMsg, 
                        back2MainStr, continueStr
                        ,new GroupDialogClickListener(this, viewTag, groupState));
            }
        }	
    }
}
