/*
 * On confirm, if a network is present, reads the car type file under filePath. From its first line
 * it takes the comma-separated fields 1 and 2 as vehicle number and version. It sends them as a
 * one-element JSON array through ClientPathRequest and counts the attempt in fragment.firstState.
 * With no network only a toast is shown; a missing file shows a toast and returns without
 * counting.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.core.ClientPathRequest;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.NetworkUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;

/**
 * 上传车系使用次数按钮
 */
class UploadConfirmListener implements DialogInterface.OnClickListener {
    private final String filePath;
    final ChooseBrandFragment fragment;

    UploadConfirmListener(ChooseBrandFragment fragment, String str) {
        this.fragment = fragment;
        this.filePath = str;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 读取车系分类文件 获取打开次数
        if (NetworkUtils.getNetworkType(this.fragment.context) == 0) {
            Toast.makeText(this.fragment.context, this.fragment.getResources().getString(R.string.net_unabled), 0).show();
        } else {
            String lastop = "";
            String opened = "";
            String vcName = "";
            // The file name is appended directly, so filePath must already end with a path
            // separator.
            File file = new File(this.filePath + AppConfig2.carTypeFileName);
            if (file == null || !file.exists()) {
                Toast.makeText(this.fragment.context, "car_type_num unexist", 0).show();
                return;
            }
            // The file is read again for each of these calls and for the one below.
            if (AppConfig2.readTabSeparatedLines(file) != null && AppConfig2.readTabSeparatedLines(file).size() != 0) {
                String[] opList = ((String) AppConfig2.readTabSeparatedLines(file).get(0)).split(",");
                // The first line needs at least three comma-separated fields, or indexing throws
                // and nothing here catches it. For "x,V123,5" the array is
                // [{"vehiclenum":"V123","versionnum":"5"}], and "5" is also passed to
                // ClientPathRequest.
                vcName = opList[1];
                opened = opList[2];
                lastop = "[{\"vehiclenum\":\"" + vcName + "\",\"versionnum\":\"" + opened + "\"}]";
                RequestParams params = this.fragment.buildRequestParams(lastop);
                new ClientPathRequest(this.fragment.context, opened, params).postRequest();
            }
            // firstState is raised even if the file was empty and nothing was sent.
            this.fragment.firstState = this.fragment.firstState + 1;
        }
    }

}
