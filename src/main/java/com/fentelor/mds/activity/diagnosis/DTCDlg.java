/*
 * Shows the diagnostic trouble codes decoded from the frames in an incoming UIShowData extra, as
 * either current or history codes. onCreate does all the work: it picks the mode from the last
 * frame's command and puts a caption row first in dtcList. It then turns each cached two-body
 * frame into one Dtc per body, looking up a caption and description and resolving the state text,
 * and hands the list to DtcAdapter. AnalyseService is bound for the activity's lifetime and
 * unbound in onDestroy.
 */
package com.fentelor.mds.activity.diagnosis;

import android.content.Context;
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
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.model.Dtc;
import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.model.ProtocolHeader;
import com.fentelor.mds.model.ProtocolTwoBody;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.service.AnalyseService;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.view.EllipSizeTextView;
import com.fentelor.mds.view.LoadingDialog;
import com.fentelor.mds.xml.model.DTC;
import com.fentelor.mds.xml.model.FunctionList;
import com.fentelor.mds.xml.model.ParamInfo;
import com.fentelor.mds.xml.parser.DtcManager;
import com.fentelor.mds.xml.parser.InfoChecker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DTCDlg extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.title)
	private EllipSizeTextView titleView;
	@ViewInject(R.id.vehicleInfo)
	private TextView vehicleInfoView;

	private ListView dtcListView;
	private List dtcList;
	private Button actionButton;

	private int dtcMode;

	/**
	 * Replaced in onCreate by the stored language, which is then passed to every DtcManager
	 * lookup.
	 */
	private String language = "zh_CN";
	private HorizontalScrollView headerScrollView;

	private String labelValue;
	private String dataValue;

	private IntentTitleLeader titleLeader;

	@ViewInject(R.id.vehicleinfo_panel)
	private LinearLayout vehicleInfoLayout;

	@Override
	public void initView() {

	}

	@Override
	public void initData(Bundle arg0) {

	}

	@Override
	public void initEvent() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			onBackPressed();
			break;
		// The dtcList passed to InfoChecker still holds the caption row at index 0, ahead of the
		// decoded codes.
		case R.id.btn_dtc:
			// When the codes are saved, DTCDialog says so; otherwise DTCClear says there was nothing to save.
			if (InfoChecker.check(dtcList, "dtc", "DTC")) {
				Toast.makeText(this, getString(R.string.DTCDialog),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getString(R.string.DTCClear),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

    AnalyseService analyseService;
    ServiceConnection serviceConnection = new DtcServiceConnection(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dtc);
		ViewUtils.inject(this);
		// 设置监听
		setClickListeners();

		// 设置标题显示左边
		showLeftImage();
		// 设置标题显示的图片
		setLeftImage(R.drawable.back_normal);
		Intent intent = getIntent();
		this.dtcList = new ArrayList();
		language = prefs.getLanguage();
		UIShowData ui = (UIShowData) intent
				.getSerializableExtra("UIShowData");
		try {
			// The mode comes from the last comma-separated token of the last frame:
			// "a,b,read_history_dtc" gives 1, and any other command gives 0. A null ui or an empty
			// vector throws here; the error is logged and dtcMode stays at its default of 0.
			List<String> lst_frames = (List<String>) ui.getVectorValue();
			if (lst_frames != null) {
				String frames[] = lst_frames.get(lst_frames.size() - 1).split(
						",");
				if (frames != null) {
					String command = frames[frames.length - 1];
					if (command.equalsIgnoreCase("read_current_dtc")) {
						dtcMode = 0;
					} else if (command.equalsIgnoreCase("read_history_dtc")) {
						dtcMode = 1;
					} else {
						dtcMode = 0;
					}
				}
			}
		} catch (Exception e) {
			DiagnosisLogger.logDebug("com.fentelor.mds.d80", "---dtc error---");
		}
		dtcListView = (ListView) findViewById(R.id.list_dtc);
		headerScrollView = (HorizontalScrollView) findViewById(R.id.header_scroll);
		actionButton = (Button) findViewById(R.id.btn_dtc);
		if (dtcMode == 0) {
			setTitleText(getString(R.string.readCurrnetTitle));
			actionButton.setText(getResources().getString(R.string.clearDtcBtn));
		} else {
			setTitleText(getString(R.string.readHistoryTitle));
			actionButton.setText(getResources().getString(
					R.string.clearHistoryDtcBtn));
		}
		LoadingDialog.showDialog(this, getString(R.string.analysingFrame),
				false, true, null);

		DtcManager dtcManager = DtcManager.getInstance();

		// Reset again here so the caption row added below is always at index 0.
		dtcList = new ArrayList();
		titleLeader = ui.getTitleLeader();
		try {
			// 设置标题 和标题后的图标
			setTitleText(titleLeader.getTitleString());
			NetworkUtils.showTitleLeader(titleLeader.getMapLeader(), context, titleView);
			String vehicle_info = ui.getVehicle_info();
			// An empty vehicle info string hides the whole panel instead of showing a blank label.
			if (vehicle_info.length() != 0) {
				vehicleInfoView.setText(vehicle_info);
			} else {
				vehicleInfoLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}

		// 标题从dtcList[0]中获得
		Dtc dtc = new Dtc();
		dtc.setId(getString(R.string.DTCListHeadID));
		dtc.setFaultCode(getString(R.string.DTCListHeadFaultCode));
		dtc.setDescription(getString(R.string.DTCListHeadDescription));
		dtc.setStatus(getString(R.string.DTCListHeadStatus));
		this.dtcList.add(dtc);

		if (ui != null) {
			// Each entry is handled by its parsed type: types 1 and 2 keep only the last value or
			// label seen, and type 0 names a cached frame vector that may add DTC rows.
			for (int i = 0; i < ui.getVectorValue().size(); i++) {
				ParamInfo pi = (ParamInfo) ProtocolUtil
						.parseFunctionParam((String) ui.getVectorValue().get(i));
				if (pi.getType() == 1) {
					dataValue = pi.getValue();
				} else if (pi.getType() == 2) {
					labelValue = pi.getLabel();
				} else if (pi.getType() == 0) {
					Vector tmp = MapCache.getVector(pi.getValue());
					if (tmp == null) {
						continue;
					}
					// The count s is unused; a key with no cached vector was skipped above.
					int s = tmp.size();
					ProtocolHeader header = new ProtocolHeader();
					Vector frameBodyVector = new Vector();
					// A frame that fails to parse adds no rows; on success, frameBodyVector holds
					// one ProtocolTwoBody per row to add.
					if (ProtocolUtil
							.parseTwoBodyFrame(tmp, header, frameBodyVector)) {
						int bodyCount = frameBodyVector.size();
						for (int k = 0; k < bodyCount; k++) {
							Dtc dtc_1 = new Dtc();
							// Ids are 1-based and restart per frame: two frames with two bodies
							// each give ids 1, 2, 1, 2.
							dtc_1.setId(String.valueOf(k + 1));
							String faultCode = ProtocolUtil
									.vectorToString(((ProtocolTwoBody) frameBodyVector
											.get(k)).getIDData()
											.getVectorValue());
							dtc_1.setFaultCode(faultCode);
							// 根据故障码取故障描述
							DTC dtcInstance = null;
							
								// The primary DtcManager source is used when it is ready,
								// otherwise the FunctionList DTC map; the secondary source is
								// tried only when that still yields null.
								if (dtcManager.isPrimaryReady()) {
									dtcInstance = dtcManager.getDtc(faultCode,
											language);
								} else {
									dtcInstance = (DTC) FunctionList
											.getMapDTC().get(faultCode);
								}
								if ((dtcInstance == null) && (dtcManager.isSecondaryReady())) {
								    dtcInstance = dtcManager.getSecondDtc(faultCode, language);
								}

							if (dtcInstance != null) {
								// When a definition is found, its caption replaces the raw code;
								// otherwise the raw code stays and the description is left unset.
								dtc_1.setFaultCode(dtcInstance.getCaption());
								dtc_1.setDescription(dtcInstance
										.getDescription());
							}
							// 状态 从xml获取状态的文字描述
							String stateStr = ProtocolUtil
									.vectorToString(((ProtocolTwoBody) frameBodyVector
											.get(k)).getStateData()
											.getVectorValue());
							// The state string is resolved against the FunctionList string table
							// before display.
							String state = ProtocolUtil.resolveCommaList(
									stateStr, FunctionList.getMapStrTable());
							dtc_1.setStatus(state);
							this.dtcList.add(dtc_1);
						}
					}
				}
			}
		}
		LoadingDialog.dismissDialog();
		DtcAdapter dtcAdapter = new DtcAdapter(this, dtcList);
		dtcListView.setAdapter(dtcAdapter);
		// Bound last, after the list is shown; the unbindService call in onDestroy relies on this
		// call having been reached.
		bindService(new Intent(this, AnalyseService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call in onCreate and uses the same connection object.
		unbindService(serviceConnection);
	}

}
