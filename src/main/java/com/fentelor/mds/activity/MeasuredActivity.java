package com.fentelor.mds.activity;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.adapter.MeasuredAdapter;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.model.MeasuredInfo;
import com.fentelor.mds.model.ProtocolHeader;
import com.fentelor.mds.model.ProtocolTwoBody;
import com.fentelor.mds.model.UIReturnData;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.service.AnalyseService;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.view.EllipSizeTextView;
import com.fentelor.mds.xml.function.FunctionUnit;
import com.fentelor.mds.xml.model.DataStream;
import com.fentelor.mds.xml.model.DataStreamGroup;
import com.fentelor.mds.xml.model.FunctionList;
import com.fentelor.mds.xml.model.ParamInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 实测值历史：根据输入的记录查询数字定时获取并显示实测值
 */
public class MeasuredActivity extends BaseActivity implements
        View.OnClickListener {
    private String TAG = getClass().getSimpleName().toString();

    // 上下扳手最后点击的时间，主要用于防止过快连点
    private long lastClickTime;

    // 显示的实测值列表
    private List measuredList = new ArrayList();

    boolean needReset = true; // 标志需要重新从测量设备采样，当采样或自动采样点击“起始”时，此标志为true

    private Long timerStart = null;

    private TimerTask timerTask = null;

    boolean running = false;

    private Timer timer = null;

    private List valueList = new ArrayList();

    private String inputValue = ""; // 输入采样纪录数

    private String lastValue = "";
    @ViewInject(R.id.detail_alone)
    private TextView vehicleInfoText;
    @ViewInject(R.id.title_text)
    private LinearLayout vehicleInfoLayout;
    private IntentTitleLeader titleLeader;
    @ViewInject(R.id.btn_diagnosis_title2)
    private EllipSizeTextView titleText4;
    private EditText inputEdit;

    private ListView listView;

    MeasuredAdapter adapter;

    private FunctionUnit functionUnit;

    private Button upButton;

    private Button downButton;

    private Button backButton;

    private Button startButton;
    private MeasuredInfo currentInfo;

    private String functionId;

    private String label;

    /**
     * Each start makes a new task on the shared daemon timer, running immediately then every 1000
     * ms; a cancelled TimerTask cannot be rescheduled.
     */
    private void startTimer() {
        timerTask = new SamplingTask(this);
        if(timer != null && timerTask != null ){
            timer.schedule(timerTask, 0,1000);
        }
    }

    /**
     * Cancels only the task; the timer stays usable for the next startTimer.
     */
    private void stopTimer(){
        if(timer != null && timerTask != null ){
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData(Bundle arg0) {

    }

    /**
     * 将功能解析后 显示的数据
     */
    public void showMeasuredData(UIShowData uiShowData) {

        if (uiShowData == null) {
            return;
        }
        int iStreamNo;
        String strValue = "";
        DataStream dataStream = null;
        // Only parameters of type 0 carry frame data; each one is decoded from the cached frame
        // vector.
        for (int i = 0; i < uiShowData.getVectorValue().size(); i++) {
            ParamInfo paramInfo = (ParamInfo) ProtocolUtil
                    .parseFunctionParam((String) uiShowData.getVectorValue().get(i));
            String fillZero = "";
            if (paramInfo.getType() == 0) { // 标识为显示内容为帧数据，其他类型暂不处理
                Vector dataFrame = MapCache.getVector(paramInfo.getValue());
                ProtocolHeader stuFramHead = new ProtocolHeader();
                Vector<ProtocolTwoBody> vectorRes = new Vector<ProtocolTwoBody>();
                if (ProtocolUtil.parseTwoBodyFrame(dataFrame, stuFramHead, vectorRes)) {
                iStreamNo = vectorRes.size();
                // 将stdID转化为四字符输出
                DataStreamGroup dataStreamGroup = null;
                Map mapDataStreamGroup = FunctionList.getMapDataStreamGroup();
                if (mapDataStreamGroup == null || mapDataStreamGroup.size() == 0) {
                } else {
                    dataStreamGroup = (DataStreamGroup) mapDataStreamGroup.get("0");
                    Map mapDataStream = dataStreamGroup.getMapDataStream();
                    // The list is rebuilt on every frame so it always mirrors the latest response.
                    measuredList.clear();
                    for (int j = 0; j < iStreamNo; j++) {
                        currentInfo =new MeasuredInfo();
                        String strstdID = ProtocolUtil.vectorToString(vectorRes.get(j).getIDData()
                                .getVectorValue());
                        // Characters 5-6 of the ID are read as hex and printed in decimal, e.g.
                        // "1A" becomes 26, then zero-padded to four digits ("0026") as the
                        // data-stream key; values of 1000 or more leave the key from the previous
                        // item.
                        String sub = strstdID.substring(5,7);
                        DiagnosisLogger.logInfo(TAG, "=="+strstdID);
                        int strlenth=Integer.parseInt(sub,16);
                        sub = String.valueOf(strlenth);
                        if(sub.length()==1){
                        	fillZero = "000"+sub;
                        }else{
                        	if(sub.length()==2){
                        		fillZero = "00"+sub;
                        	}else{
                        		if(sub.length()==3){
                        			fillZero = "0"+sub;
                            	}else{
                            		
                            	}
                        	}
                        }
                        
                        DiagnosisLogger.logDebug(TAG, "==stdID" + "=="+strstdID);
                        
                        String strstdID_resolveListTableIni = ProtocolUtil.resolveCommaList(
                                strstdID, FunctionList.getMapStrTable()); // 从字符串表中查找对应文本
                        // When the raw ID has no text entry, a fallback "DDS" key is built with
                        // the same decimal number padded to seven digits after the prefix, e.g. 26
                        // becomes "DDS0000026".
                        if(strstdID_resolveListTableIni.equals(strstdID)){//没有找到相对应地CMN信息 
                            if(sub.length()==1){
                        	strstdID = "DDS0000"+sub;
                            }else{
                                if(sub.length()==2){
                                    strstdID = "DDS000"+sub;
                                }else{
                                    if(sub.length()==3){
                                        strstdID = "DDS00"+sub;
				    }else{

				    }
                                }
                            }       
                        }
                        
                        String strstdID_resolveListTable = ProtocolUtil.resolveCommaList(
                                strstdID, FunctionList.getMapStrTable()); // 从字符串表中查找对应文本
                        // A key with no table entry comes back unchanged, so an unchanged result
                        // means no name and an empty name is shown.
                        if(strstdID_resolveListTable.equals(strstdID))//key值未找到
                            currentInfo.setMeasuredName("");
                        else
                            currentInfo.setMeasuredName(strstdID_resolveListTable);
                        DiagnosisLogger
                                .logDebug(TAG, "==strEndStateID" + "============" + strstdID_resolveListTable);
                        
                        // 显示项目值
                        String strEndState = ProtocolUtil.vectorToString(vectorRes.get(j)
                                .getStateData().getVectorValue());
                        // An empty state or "FSS00000" shows a blank value; otherwise the resolved
                        // text gets the stream's unit appended when the stream is known.
                        if (!strEndState.isEmpty() && !strEndState.equals("FSS00000")) {
                        	
                            strValue = ProtocolUtil.resolveCommaList(strEndState,
                                    FunctionList.getMapStrTable()); // 从字符串表中查找对应文本

                            dataStream = (DataStream) mapDataStream.get(fillZero);// 根据数据流号码

                            if (dataStream != null)
                            {
                                String strUnit = dataStream.getUnit(); // 获取对应数据流单位值

                                currentInfo.setMeasuredValue(strValue+strUnit);

                            } else {
                                currentInfo.setMeasuredValue(strValue);

                            }
                        } else
                            currentInfo.setMeasuredValue("");
                        DiagnosisLogger.logInfo("==strEndState" + "============", strValue);
                        measuredList.add(currentInfo);
                    DiagnosisLogger.logInfo("list==============",((MeasuredInfo)measuredList.get(j)).getMeasuredName());
                    }
                }
                }
                
            }
        }

    }

    @Override
    public void initEvent() {

    }

    public void onSuccess() {
        backButton = (Button) this
                .findViewById(R.id.btn_back);
        startButton = (Button) this
                .findViewById(R.id.btn_start);
        upButton = (Button) this
                .findViewById(R.id.btn_mup_measured);
        downButton = (Button) this
                .findViewById(R.id.btn_down_measured);

        backButton.setOnClickListener(this);
        inputEdit = (EditText) this
                .findViewById(R.id.edit_query_input_measured);
        listView = (ListView) this.findViewById(R.id.lv_measured);
        startButton.setOnClickListener(this);

        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_measured_list_header,
                null);

        listView.addHeaderView(headerView);

        upButton.setOnClickListener(this); // 上扳手
        downButton.setOnClickListener(this); // 下扳手

    }

    /**
     * Sends a type-2 return holding the label and the typed record number, then runs the function;
     * it does nothing until both the function and the bound service exist.
     */
    public void onError() {
        UIReturnData uiControl = new UIReturnData();
        uiControl.setType(2);
        uiControl.setLabel(label);

        Vector vectorvalue = new Vector();
        vectorvalue.add(inputValue);
        uiControl.setVectorValue(vectorvalue);
        if(functionUnit == null||analyseService == null)
            return;
        analyseService.setReturnData(uiControl);
        analyseService.runFunction(functionUnit);
    }

    /**
     * Like startSampling, but also enables the up/down buttons on valid input and disables them
     * otherwise.
     */
    public void startSamplingWithButtons() {
        stopTimer();
        needReset = true;
        running = false;
        inputValue = inputEdit.getText().toString();
        // Valid record numbers are 1-255; anything else stops sampling and shows a hint.
        // The field takes digits only (inputType number), so parseInt gets a number.
        if (inputEdit.getText().toString() != null
                && !inputEdit.getText().toString().equals("")
                && Integer.parseInt(inputEdit.getText().toString()) >= 1
                && Integer.parseInt(inputEdit.getText().toString()) <= 255) {
            upButton.setEnabled(true);
            downButton.setEnabled(true);

            running = true;
            startTimer();
        } else {
            Toast.makeText(this, R.string.query_input_hint_measured,
                    3000).show();
            upButton.setEnabled(false);
            downButton.setEnabled(false);
            needReset = true;
            running = false;
        }
    }
    
    public void startSampling() {
        stopTimer();
        needReset = true;
        running = false;
        inputValue = inputEdit.getText().toString();
        if (inputEdit.getText().toString() != null
                && !inputEdit.getText().toString().equals("")
                && Integer.parseInt(inputEdit.getText().toString()) >= 1
                && Integer.parseInt(inputEdit.getText().toString()) <= 255) {

            running = true;
            startTimer();
        } else {
            Toast.makeText(this, R.string.query_input_hint_measured,
                    3000).show();
            needReset = true;
            running = false;
        }
    }
    AnalyseService analyseService;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.btn_mup_measured:
            // Presses within 1000 ms of the last accepted one are ignored, for all three buttons.
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                lastClickTime = System.currentTimeMillis();

                // An empty field becomes 1, the smallest valid value.
                if (inputEdit.getText().toString() == null
                        || inputEdit.getText().toString().equals("")) {
                    upButton.setEnabled(true);
                    inputEdit.setText("1"); // 如果当前输入框为空，则默认赋给最小值1
                } else {
                    // At 255 or above the value is not raised and up is disabled; otherwise it
                    // goes up by one.
                    if (Integer.parseInt(inputEdit.getText().toString()) >= 255) {
                        upButton.setEnabled(false);

                    } else {
                        if (Integer.parseInt(inputEdit.getText().toString()) >= 0) {
                            downButton.setEnabled(true);
                        }
                        upButton.setEnabled(true);
                        inputEdit.setText(String.valueOf(Integer
                                .parseInt(inputEdit.getText().toString()) + 1)); // 点击一次加一
                    }

                }
                // Sampling restarts with the new value in every case, even when the value was not
                // changed.
                startSampling();
            }
            break;
        case R.id.btn_start:
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                lastClickTime = System.currentTimeMillis();
                startSamplingWithButtons();
            }
            break;
        case R.id.btn_down_measured:
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                lastClickTime = System.currentTimeMillis();

                // At 1 or below, or when empty, the value is not lowered and down is disabled;
                // otherwise it goes down by one.
                if (inputEdit.getText().toString() == null
                        || inputEdit.getText().toString().equals("")
                        || Integer.parseInt(inputEdit.getText().toString()) <= 1) {
                    downButton.setEnabled(false);

                } else {
                    if (Integer.parseInt(inputEdit.getText().toString()) <= 256) {
                        upButton.setEnabled(true);
                    }
                    downButton.setEnabled(true);
                    inputEdit.setText(String.valueOf(Integer
                            .parseInt(inputEdit.getText().toString()) - 1)); // 点击一次减一
                }
                startSampling();
            }
            break;
        case R.id.btn_back: // 返回
            onBackPressed();
            break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_measured);
        ViewUtils.inject(this);
        // A daemon timer, so it does not keep the process alive.
        timer = new Timer(true);
        onSuccess();
        UIShowData uiShowData = (UIShowData) this.getIntent().getSerializableExtra("UIShowData");

        // uiShowData is used here before its null check below.
        titleLeader = uiShowData.getTitleLeader();
        try {
            if (titleLeader != null) {
                this.setTitleText(titleLeader.getTitleString());

                NetworkUtils.showTitleLeader(titleLeader.getMapLeader(), context,
                        titleText4);
                
                String vehicle_info = uiShowData.getVehicle_info();
                if (vehicle_info.length() != 0) {
                    vehicleInfoText.setText(vehicle_info);
                } else {
                    vehicleInfoLayout.setVisibility(View.GONE);
                }

            }
        } catch (Exception E) {

        }

        if (uiShowData != null)
            for (int i = 0; i < uiShowData.getVectorValue().size(); i++) {
                // 将参数转换
                ParamInfo paramInfo = (ParamInfo) ProtocolUtil
                        .parseFunctionParam((String) uiShowData.getVectorValue().get(i));
                // Type 1 gives the function id and type 2 the label; if several appear, the last
                // one wins.
                if (paramInfo.getType() == 1) { // 提取功能对象
                    functionId = paramInfo.getValue();
                    DiagnosisLogger.logInfo("com.fentelor.mds", "--------"
                            +"strFunctionID"+ "-------" + functionId + "----i=" + i);
                } else if (paramInfo.getType() == 2) {
                    // 提取标签信息
                    label = paramInfo.getLabel();
                    DiagnosisLogger.logInfo("com.fentelor.mds", "--------"
                            + "strLabel" +"-------" + label + "----i=" + i);
                }
            }
        functionUnit = FunctionList.GetFunctionUnitById(functionId);
        // analyseService is set only after the bind completes, so onError returns early until
        // then.
        bindService(new Intent(MeasuredActivity.this,AnalyseService.class),connection,BIND_AUTO_CREATE);
        adapter = new MeasuredAdapter(measuredList,this);
        listView.setAdapter(adapter);
    }
    ServiceConnection connection = new AnalyseServiceConnection(this);
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task is cancelled and the service unbound; the timer itself is left as it is.
        stopTimer();
        needReset = true;
        running = false;
        unbindService(connection);
    }
}
