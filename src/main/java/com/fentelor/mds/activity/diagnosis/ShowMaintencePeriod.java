/*
 * Lists the maintenance periods of one group and sends the chosen one through AnalyseService.
 * initEvent reads the function id, label and group key from the UIShowData in the intent and binds
 * the service through PeriodServiceConnection. It then fills periods from the matching group
 * before setupList builds the ListView. The action button sends the selected period's values
 * joined by its split text and runs the function unit, while row deletes go through a confirm
 * dialog handled by MaintenancePeriodClickListener. The back key is ignored, so the left image is
 * the way out, and it hands the service back to MDSListDlg.instance.
 */
package com.fentelor.mds.activity.diagnosis;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.adapter.FunctionLampZeroAdapter;
import com.fentelor.mds.adapter.ItemDeleteCallback;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.dialog2.ConfirmDialog;
import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.model.MaintencePeriod;
import com.fentelor.mds.model.MaintencePeriodGroup;
import com.fentelor.mds.model.UIReturnData;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.service.AnalyseService;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.view.EllipSizeTextView;
import com.fentelor.mds.xml.function.FunctionUnit;
import com.fentelor.mds.xml.model.FunctionList;
import com.fentelor.mds.xml.model.ParamInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ShowMaintencePeriod extends BaseActivity implements ItemDeleteCallback {

    @ViewInject(R.id.titleText5)
    private EllipSizeTextView titleText5;

    @ViewInject(R.id.actionButton)
    private TextView actionButton;

    InputDialog dataHelper;

    private IntentTitleLeader titleLeader;

    private String functionId = "";// 综显基本功能单元id

    private String useLabel = "";// 业务标号

    private String groupKey = "";// 周期组key值

    /**
     * Set only when the group has periods; otherwise it keeps the default 0 and is passed to the
     * adapter as is.
     */
    private int periodCount;// 周期总数

    public FunctionLampZeroAdapter adapter;

    AnalyseService analyseService;

    boolean bound = false;

    /**
     * Row position recorded by onDelete while the confirm dialog is open.
     */
    int pos;

    List periods;

    private FunctionUnit functionUnit;// 综显基本单元

    @Override
    public void initView() {
        // actionButton is injected by ViewUtils in initData, so initData must have run before
        // this.
        actionButton.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mds_zero_quest);
        ViewUtils.inject(this);
        showLeftImage();
        setLeftImage(R.drawable.back_border);
        setClickListeners();
    }

    @Override
    public void initEvent() {
        UIShowData obj = (UIShowData) getIntent().getSerializableExtra("UIShowData");
        if (obj != null) {
            // Title errors, such as a missing title leader, are swallowed so the rest of the setup
            // still runs.
            titleLeader = obj.getTitleLeader();
            try {
                setTitleText(titleLeader.getTitleString());
                NetworkUtils.showTitleLeader(titleLeader.getMapLeader(), context, titleText5);
            } catch (Exception e1) {
            }
            // Type 1 gives functionId, type 2 gives useLabel from the label rather than the value,
            // and type 5 gives groupKey; other types are ignored. A null or empty group value
            // falls back to "0".
            for (int i = 0; i < obj.getVectorValue().size(); i++) {
                ParamInfo param = (ParamInfo) ProtocolUtil.parseFunctionParam((String) obj.getVectorValue().get(i));
                if (param.getType() == 1) {
                    functionId = param.getValue();
                } else if (param.getType() == 2) {
                    useLabel = param.getLabel();
                } else if (param.getType() == 5) {
                    String val = param.getValue();
                    if (val != null && !val.equals("") && !val.equals("0"))
                        groupKey = val;
                    else
                        groupKey = "0";
                }
            }
        }
        Intent serverIntent = new Intent(this, AnalyseService.class);
        // analyseService is not set here; sendPeriod and the left image handler check it for null.
        bindService(serverIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        functionUnit = FunctionList.GetFunctionUnitById(functionId);
        periods = new ArrayList();
        Map groupMap = FunctionList.getMapMaintencePeriodGroup();
        // No group stored under groupKey leaves the list empty.
        MaintencePeriodGroup mpg = (MaintencePeriodGroup) groupMap.get(groupKey);
        Map m = mpg == null ? new HashMap() : mpg.getMapMaintencePeriod();
        Set set = m.entrySet();
        Iterator i = set.iterator();
        // Periods are added in the map's iteration order.
        while (i.hasNext()) {
            Map.Entry me = (Map.Entry) i.next();
            periods.add(me.getValue());
        }
        if (periods.size() != 0) {
            periodCount = periods.size();
        }
        setupList(this);
    }

    ServiceConnection serviceConnection = new PeriodServiceConnection(this);

    private void setupList(Context ctx) {
        // The header row shows the use_time text and makes ListView click positions one higher
        // than adapter indexes; the footer is added as selectable.
        ListView list = (ListView) findViewById(R.id.list);
        View headitem = LayoutInflater.from(ctx).inflate(R.layout.list_item_function_normal_first, null);
        TextView t = (TextView) headitem.findViewById(R.id.item_content_text);
        t.setText(getString(R.string.use_time));
        list.addHeaderView(headitem);
        list.addFooterView(LayoutInflater.from(ctx).inflate(R.layout.list_item_input_last_item, null),null,true);
        // The adapter gets the same periods list and count, and reports row deletes back to
        // onDelete.
        adapter = new FunctionLampZeroAdapter(ctx, periods, periodCount);
        adapter.setDeleteListener(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new PeriodItemClickListener(this,ctx));
    }

    @Override
    public void onDelete(int position) {// 响应单击事件
        this.pos = position;
        // The buttons read no and clear; MaintenancePeriodClickListener receives this activity to
        // act on the answer.
        ConfirmDialog.showConfirm(ShowMaintencePeriod.this, getString(R.string.delete_maintence_period_alert), getString(R.string.no), getString(R.string.clear),
                new MaintenancePeriodClickListener(ShowMaintencePeriod.this));
    }

    MaintencePeriod selected;

    /**
     * 发送按钮单击事件
     */

    private void sendPeriod(MaintencePeriod selected) {
        UIReturnData refreshData = new UIReturnData();
        refreshData.setType(2);
        refreshData.setLabel(useLabel);
        Vector v = new Vector();
        v.add(selected.getValueFirst() + selected.getSplit() + selected.getValueSecond());
        if (v.size() >= 0) {
            refreshData.setVectorValue(v);
            if (functionUnit != null && analyseService != null) {
                analyseService.sendReturnData(refreshData);// 发送数据, 根据标签
                analyseService.runFunction(functionUnit);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionButton:
            // selected must be set before sending; otherwise a choose_please toast is shown.
            if (selected != null) {
                sendPeriod(selected);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.choose_please), Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.leftImage:
            if (analyseService != null) {
                // Before finishing, the service is pointed back at MDSListDlg.instance.
                analyseService.setActivity(MDSListDlg.instance);
            }
            finish();
            break;
        }
    }

    /**
     * Left empty, so the back key does nothing and the left image is the only exit in this class.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in initEvent.
        unbindService(serviceConnection);
    }

}
