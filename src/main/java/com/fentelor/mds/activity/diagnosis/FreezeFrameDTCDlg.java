/*
 * Shows the DTCs from a protocol frame in a list and lets the user pick one to read its freeze
 * frame data through AnalyseService. onCreate adds a header row of column titles first. It then
 * takes the function ID, label and the MapCache vector named by the parameters, and parses that
 * vector with parseTwoBodyFrame. Each body entry becomes a numbered Dtc row, with caption and
 * description from the DTC map and status resolved through the string table. The activity binds
 * AnalyseService on create and unbinds it on destroy. The read button passes the chosen row's
 * zero-based index as return data and then runs the function unit.
 */
package com.fentelor.mds.activity.diagnosis;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.adapter.DtcAdapter;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.model.Dtc;
import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.model.ProtocolHeader;
import com.fentelor.mds.model.ProtocolTwoBody;
import com.fentelor.mds.model.UIReturnData;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.service.AnalyseService;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.view.EllipSizeTextView;
import com.fentelor.mds.xml.function.FunctionUnit;
import com.fentelor.mds.xml.model.DTC;
import com.fentelor.mds.xml.model.FunctionList;
import com.fentelor.mds.xml.model.ParamInfo;
import com.fentelor.mds.xml.parser.InfoChecker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 冻结帧处理对话框
 */
public class FreezeFrameDTCDlg extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.id_toolBar_top_title)
    private EllipSizeTextView titleView;
    @ViewInject(R.id.id_textView_vehide_info)
    private TextView vehicleInfoView;
    @ViewInject(R.id.id_layout_vehicle)
    private LinearLayout vehicleInfoLayout;
    private HorizontalScrollView horizontalScrollView;
    private Button freezeFrameButton, readFrameButton;// 按钮对象
    private ListView dtcListView;// 故障码列表
    DtcAdapter dtcAdapter;// 内容适配器
    private List dtcList;// 故障码集合
    private IntentTitleLeader titleLeader;// 头标题
    private String label;// 标签
    private String functionId;// 功能ID

    /**
     * Row 0 holds the header, so only values above 0 name a real DTC, and -1 means nothing has
     * been chosen yet.
     */
    int selectedPosition = -1;// 当前选择列表的位置
    AnalyseService analyseService;
    /**
     * Created with this activity and used for both binding and unbinding, so both calls refer to
     * the same connection object.
     */
    ServiceConnection serviceConnection = new FreezeFrameServiceConnection(this);// 分析服务

    @Override
    public void initView() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initEvent() {

    }

    /**
     * 对话框按钮监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_toolBar_top_leftButton:
                this.finish();
                onBackPressed();// 返回键对应动作
                break;
            case R.id.id_freezeFrameDTCDlg_freezeFrame:// 冻结帧所有功能按钮
                // Saves the DTC list through InfoChecker and reports the result.
                boolean result = InfoChecker.check(this.dtcList, "freezeFrame", "FREEZE_FRAME");
                if (result) {
                    Toast toast = Toast.makeText(this,
                            this.getResources().getString(R.string.show_freeze_frame_dtc)
                            , Toast.LENGTH_SHORT);
                    toast.show();
                } else {// 提示当前没有冻结帧协议
                    Toast toast = Toast.makeText(this,
                            this.getResources().getString(R.string.no_freeze_frame)
                            , Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.id_freezeFrameDTCDlg_readFrame:// 读取帧数据
                // Blocks a read when no row is chosen or the header row is selected.
                if (selectedPosition <= 0) {
                    Toast toast = Toast.makeText(this,
                            this.getResources().getString(R.string.str_toast_choose_trouble_code)
                            , Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                // 创建参数输入返回值
                UIReturnData returnData = new UIReturnData();
                returnData.setLabel(label);
                // The return data carries the label and type 2, followed by the DTC index as its
                // only vector value.
                returnData.setType(2);

                Dtc dtc = (Dtc) dtcAdapter.getItem(selectedPosition);
                Vector dtcVector = new Vector();
                // Row IDs start at 1, so the index sent is zero-based. Example: the row with ID
                // "3" sends "2".
                dtcVector.add(String.valueOf(Integer.valueOf(dtc.getId()) - 1));
                returnData.setVectorValue(dtcVector);
                // 确定输入参数值
                analyseService.setReturnData(returnData);

                FunctionUnit function = FunctionList.GetFunctionUnitById(functionId);
                analyseService.runFunction(function);
                break;
        }
    }

    /**
     * 初始化
     * 
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeze_frame_dtc_dlg);
        ViewUtils.inject(this);
        // 设置按钮监听
        this.setClickListeners();
        // 设置标题
        this.showLeftImage();
        setLeftImage(R.drawable.back);

        freezeFrameButton = (Button) this.findViewById(R.id.id_freezeFrameDTCDlg_freezeFrame);// 冻结帧按钮
        readFrameButton = (Button) this.findViewById(R.id.id_freezeFrameDTCDlg_readFrame);// 读取帧按钮
        dtcListView = (ListView) this.findViewById(R.id.id_freezeFrameDTCDlg_listView);
        horizontalScrollView = (HorizontalScrollView) this.findViewById(R.id.id_freezeFrameDTCDlg_horizontalScrollView);
        freezeFrameButton.setText(this.getResources().getString(R.string.freeze_frame_diagnosis));
        // 设置监听
        freezeFrameButton.setOnClickListener(this);
        readFrameButton.setOnClickListener(this);

        // The header entry is added first, so it sits at adapter position 0 and every DTC row is
        // shifted down by one.
        this.dtcList = new ArrayList();
        Intent it1 = this.getIntent();
        UIShowData showData = (UIShowData) it1.getSerializableExtra("UIShowData");
        titleLeader = showData.getTitleLeader();

        try {
            // 显示标题
            this.setTitleText(titleLeader.getTitleString());
            NetworkUtils.showTitleLeader(titleLeader.getMapLeader(), context, titleView);

            String vehicleInfo = showData.getVehicle_info();
            if (vehicleInfo.length() != 0) {
                this.vehicleInfoView.setText(vehicleInfo);
            } else {
                this.vehicleInfoLayout.setVisibility(LinearLayout.GONE);
            }
        } catch (Exception e) {

        }

        Dtc col = new Dtc();
        col.setId(this.getResources().getString(R.string.id));
        col.setFaultCode(this.getResources().getString(R.string.DTC));
        col.setDescription(this.getResources().getString(R.string.Description));
        col.setStatus(this.getResources().getString(R.string.State));
        dtcList.add(col);

        if (showData != null) {
            ParamInfo pInfo;

            // Parameters are handled in order. Type 1 sets the function ID, type 2 sets the label,
            // and type 0 names the cached frame vector.
            for (int k = 0; k < showData.getVectorValue().size(); k++) {
                String tmpStr = (String) showData.getVectorValue().get(k);
                pInfo = (ParamInfo) ProtocolUtil.parseFunctionParam(tmpStr);
                if (pInfo.getType() == 1) {// 功能ID
                    functionId = pInfo.getValue();
                } else if (pInfo.getType() == 2) {// 标签
                    label = pInfo.getLabel();
                } else if (pInfo.getType() == 0) {// 集合
                    Vector dtcVector = MapCache.getVector(pInfo.getValue());
                    if (dtcVector == null) {
                        // A missing vector ends the whole parameter loop, so any parameters after
                        // it are not read.
                        break;
                    }
                    int len = dtcVector.size();
                    ProtocolHeader header = new ProtocolHeader();
                    Vector body = new Vector();
                    // parseTwoBodyFrame fills header and body. When it returns false, no DTC rows
                    // are added.
                    if (ProtocolUtil.parseTwoBodyFrame(dtcVector, header, body)) {
                        int dtcLen = body.size();
                        for (int i = 0; i < dtcLen; i++) {// 遍历DTC结果集
                            Dtc dtc = new Dtc();
                            // IDs are one-based and match the row's adapter position, because of
                            // the header row.
                            dtc.setId(String.valueOf(i + 1));
                            // 获取故障码标码字
                            String dtcString = ProtocolUtil.vectorToString(((ProtocolTwoBody) body
                                    .get(i)).getIDData().getVectorValue());
                            // The raw code string is the lookup key. Without a DTC map entry, the
                            // row keeps the raw string as its code and has no description.
                            DTC dtcCode = (DTC) FunctionList.getMapDTC().get(dtcString);
                            dtc.setFaultCode(dtcString);
                            if (dtcCode != null) {
                                dtc.setFaultCode(dtcCode.getCaption());
                                dtc.setDescription(dtcCode.getDescription());
                            }
                            // 获取DTC状态值
                            String stateString = ProtocolUtil.vectorToString(((ProtocolTwoBody) body
                                    .get(i)).getStateData().getVectorValue());
                            // The state bytes are turned into a string and resolved through the
                            // string table for display.
                            dtc.setStatus(ProtocolUtil.resolveCommaList(stateString, FunctionList
                                    .getMapStrTable()));
                            dtcList.add(dtc);
                        }
                    }
                }
            }
        }

        dtcAdapter = new DtcAdapter(this, dtcList);
        dtcListView.setAdapter(dtcAdapter);
        // The click listener receives this activity and is what updates the selected row.
        dtcListView.setOnItemClickListener(new FreezeFrameItemClickListener(this));

        // bindService
        Intent analyseIntent = new Intent(this, AnalyseService.class);
        // BIND_AUTO_CREATE starts the service if needed. The matching unbind happens in onDestroy.
        this.bindService(analyseIntent, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while the service reference is still null. Otherwise the service is pointed back
        // at this activity whenever it returns to the foreground.
        if (analyseService != null)
            analyseService.setActivity(this);
    }

}
