/*
 * Builds a diagnosis screen at run time from the row, column and control descriptions in the
 * launching Intent's "UIShowData" extra, then exchanges values with AnalyseService. initData reads
 * the extra, injects the layout and calls onSuccess, which creates one horizontal row per RowInfo,
 * sizes controls against a 1366-wide reference and records each created view by control name in
 * viewMap; only after that is the service bound. Incoming results are passed to handleUIData,
 * which by type writes control values, toggles enabled state, updates the data-stream list or
 * rebuilds a measured-results list. Outgoing values are read back through getCtrlValue and sent by
 * sendData, while a Timer task scheduled every 100 ms sits alongside readDataStream, which stops
 * that task, sends either the initial step or the data-stream request, and schedules a fresh task.
 * viewMap, rowInfos, dataStreamInfos and the timer fields are shared state that several of these
 * methods read and change.
 */
package com.fentelor.mds.activity.diagnosis;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentelor.mds.C90Application;
import com.fentelor.mds.R;
import com.fentelor.mds.adapter.DataStreamAdapter;
import com.fentelor.mds.adapter.VwDataStreamAdapter;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.model.DataStreamInfo;
import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.model.MeasuredInfo;
import com.fentelor.mds.model.ProtocolBody;
import com.fentelor.mds.model.ProtocolHeader;
import com.fentelor.mds.model.ProtocolTwoBody;
import com.fentelor.mds.model.UIReturnData;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.service.AnalyseService;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.view.EllipSizeTextView;
import com.fentelor.mds.xml.control.ButtonCtrl;
import com.fentelor.mds.xml.control.ColumnInfo;
import com.fentelor.mds.xml.control.ComboBoxCtrl;
import com.fentelor.mds.xml.control.CustomCtrl;
import com.fentelor.mds.xml.control.DataCtrl;
import com.fentelor.mds.xml.control.DataStreamCtrl;
import com.fentelor.mds.xml.control.LabelCtrl;
import com.fentelor.mds.xml.control.RowInfo;
import com.fentelor.mds.xml.control.ShowDate;
import com.fentelor.mds.xml.control.ShowImage;
import com.fentelor.mds.xml.control.ShowUnitChange;
import com.fentelor.mds.xml.control.TextCtrl;
import com.fentelor.mds.xml.function.FunctionUnit;
import com.fentelor.mds.xml.model.ComboBoxItem;
import com.fentelor.mds.xml.model.DataStream;
import com.fentelor.mds.xml.model.DataStreamGroup;
import com.fentelor.mds.xml.model.FunctionList;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

public class MDSListDlg extends BaseActivity {

	/** 用于单位转换源的控件ID */
	String unitCtrlId;
	/**
	 * Parsed from a ShowUnitChange's from and to units in onSuccess; convertValue returns
	 * value*A*B when multiplyMode is true and value*A/B otherwise, e.g. "12" with A=1 and B=1.6 in
	 * divide mode gives 7.5, which rounds to 8.
	 */
	private double factorA, factorB;
	/**
	 * Set in initData to the activity being built, so it refers to the most recently created
	 * screen.
	 */
	public static MDSListDlg instance;

	/** 顶部栏 */
	@ViewInject(R.id.topbar)
	private LinearLayout topBar;

	/** 行布局 */
	@ViewInject(R.id.row_container)
	private RelativeLayout rowContainer;

	/** 标题栏 **/
	@ViewInject(R.id.txt_top_title)
	private EllipSizeTextView titleView;

	/** 车辆信息 **/
	@ViewInject(R.id.vehicle_info)
	private TextView vehicleInfoView;

	/**
	 * Hidden in initData when the vehicle info text is empty.
	 */
	@ViewInject(R.id.vehicle_info_layout)
	private LinearLayout vehicleInfoLayout;

	private IntentTitleLeader titleLeader;

	/** 隐藏的按钮 **/
	private Button hiddenButton;

	/** 返回按钮 **/
	private CustomCtrl returnButtonCtrl;

	/** 数据流的dataStreamAdapter和dataStreamInfos, 初始时为null */
	private DataStreamAdapter dataStreamAdapter;
	/**
	 * Index 0 holds the header row built in onSuccess; real streams start at 1, which is why
	 * updateDataStream searches from k = 1. Stays null when no DataStreamCtrl is present.
	 */
	private List dataStreamInfos;

	/** 布局List **/
	private List rowInfos;

	/** 数据流ListView **/
	private ListView dataStreamListView;

	private C90Application app4;

	/** 控件ID到View的映射 **/
	private Map viewMap;

	/**
	 * Read by readDataStream with a null check, but sendData and onBackPressed call it directly,
	 * so they rely on the service having connected first.
	 */
	AnalyseService analyseService;

	/**
	 * Holds only a header row when a DataCtrl list is built; updateMeasuredList later replaces the
	 * list's adapter with a fresh list.
	 */
	private List measuredList;

	/**
	 * Reused as a scratch object each time a header or result row is created.
	 */
	private MeasuredInfo measuredInfo;

	/**
	 * Created as a daemon Timer in initData; once onError cancels it and sets it to null,
	 * startRefreshTask no longer schedules anything.
	 */
	private Timer refreshTimer;
	/**
	 * A cancelled TimerTask cannot be scheduled again, so startRefreshTask creates a new one on
	 * every start.
	 */
	private MDSListPollTask refreshTask;
	long lastTime;

	/** 接受传递的参数，区分那个步骤时候需要发数据 */
	private String mode, firstParam, secondParam;
	/** 标签中显示循环发送刷新数据需要否 */
	boolean refreshFlag = true;

	/** 从其它画面切换过来，需要发送第一个取后台数据的包 */
	boolean needsFullSend = false;

	/** 用于取后台发数据流数据的步骤 */
	private FunctionUnit dataStreamUnit = null;
	/** 第一次进入界面时候的步骤 **/
	FunctionUnit initialUnit = null;

	/**
	 * Type 2 request whose vector holds the zero-padded stream IDs found in onSuccess;
	 * readDataStream sends it before each run of dataStreamUnit.
	 */
	private UIReturnData dataStreamReturn = null;

	/** 用于区分单位转换的flag */
	boolean multiplyMode = true;

	/** 需要自动点击时的ID，非空时自动点击隐藏的Button */
	String autoClickId = "";

	/**
	 * Results from the service arrive through this handler, which is given this activity.
	 */
	Handler uiHandler = new MDSListHandler(this);

	/** AnalyseService连通后回调方法 */
	ServiceConnection serviceConnection = new MDSListServiceConnection(this);

	/**
	 * 字符串划分函数 权限为 public static
	 * 功能：按第一个(index)或最后一个分隔符划分字符串，direction为front时返回分隔符之前的部分，
	 * 否则返回之后的部分；如果不存在分隔符则返回""
	 **/
	public static String splitAtDelimiter(String original, String delimiter,
			String type, String direction) {

		// A type other than "index" uses lastIndexOf and a direction other than "front" returns
		// the tail, e.g. ("a,b,c", ",", "last", "front") gives "a,b" and ("a,b,c", ",", "index",
		// "back") gives "b,c".
		int index;

		if (type.equalsIgnoreCase("index")) {
			index = original.indexOf(delimiter);
		} else {
			index = original.lastIndexOf(delimiter);
		}

		if (direction.equalsIgnoreCase("front")) {
			if (index != -1) {
				return original.substring(0, index);
			} else {
				return "";
			}
		} else {
			if (index != -1) {
				// Only one character after the match is skipped, so a delimiter longer than one
				// character leaves its remainder in the tail, e.g. "a::b" split at "::" towards
				// the back gives ":b".
				return original.substring(index + 1, original.length());
			} else {
				return "";
			}
		}
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Keys are control names and values are the views created for them in onSuccess; findView,
		// setControlsEnabled and updateMeasuredList all look views up here.
		viewMap = new HashMap();
		// A daemon timer does not keep the process alive after the screen is gone.
		refreshTimer = new Timer(true);
		// The extra must be present: showData is dereferenced right away, and onSuccess reads the
		// same extra again.
		UIShowData showData = (UIShowData) getIntent().getSerializableExtra(
				"UIShowData");
		titleLeader = showData.getTitleLeader();
		instance = MDSListDlg.this;
		// A null first element means no mode; otherwise elements 0 to 2 are the mode and two
		// parameters. onSuccess rebuilds rowInfos from the extra's rows, so the assignments in
		// this block hold only until then.
		List vec = showData.getVectorValue();
		if (vec.get(0) == null) {
			rowInfos = showData.getRowInfo();
		} else {
			mode = (String) vec.get(0);
			firstParam = (String) vec.get(1);
			secondParam = (String) vec.get(2);
			if (mode != null && mode.equals("intelligent")) {
				rowInfos = showData.getRowInfo();
			} else if (mode != null && mode.equals("manual")) {
				rowInfos = showData.getRowInfo();
			}
		}

		// The content view has to be set before ViewUtils.inject so that the annotated fields,
		// among them rowContainer used by onSuccess, resolve to real views.
		setContentView(R.layout.activity_mds_dlg);
		ViewUtils.inject(this);

		// 根据配置，设置显示标题栏
		if (AppConfig.vciType.equals("0")) {
			// vciType "1" shows the top bar; "0" and any other value hide it.
			topBar.setVisibility(View.GONE);
		} else if (AppConfig.vciType.equals("1")) {
			topBar.setVisibility(View.VISIBLE);
		} else {
			topBar.setVisibility(View.GONE);
		}

		// Any exception from the title setup is swallowed, so a missing title leader still lets
		// the screen be built.
		try {
			setTitleText(titleLeader.getTitleString());
			NetworkUtils.showTitleLeader(titleLeader.getMapLeader(), context,
					titleView);// 设置标题栏文字过长变省略号
		} catch (Exception e) {
		}

		// An empty string hides the whole vehicle info row rather than showing a blank label.
		String labels = showData.getVehicle_info();
		if (labels.length() != 0) {
			vehicleInfoView.setText(labels);
		} else {
			vehicleInfoLayout.setVisibility(View.GONE);
		}

		// Builds every row and may set autoClickId from the cached function list, so the check
		// below depends on this call coming first.
		onSuccess();
		// autoClickId and the hidden button are both set up by onSuccess above.
		if (!autoClickId.equals("")) {
			// Simulates a click on the invisible button whose listener was attached in onSuccess.
			hiddenButton.performClick();
		}
		// 绑定配置档解析服务
		Intent service = new Intent(MDSListDlg.this, AnalyseService.class);
		// Bound only after the UI exists, so service callbacks always find the views in viewMap.
		bindService(service, serviceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * UI数据回调接口： 从Handler UIHandler中分发
	 * 
	 * @param uiShowData
	 */
	public void handleUIData(UIShowData uiShowData) {
		// A null message is ignored, and types other than 0 to 3 fall through without any effect.
		if (uiShowData == null)
			return;
		if (uiShowData.getType() == 0) {// 控件赋值
			// The first vector entry is a key into MapCache; the frame it names is parsed into ID
			// and state pairs, and each state is resolved through the string table before being
			// written to every control listed in the pair's comma-separated ID string.
			Vector message = MapCache.getVector((String) uiShowData
					.getVectorValue().get(0));
			ProtocolHeader header = new ProtocolHeader();
			Vector vecProtocolTowBody = new Vector();
			if (ProtocolUtil.parseTwoBodyFrame(message, header,
					vecProtocolTowBody)) {
				int len = vecProtocolTowBody.size();
				for (int i = 0; i < len; i++) {
					ProtocolBody id = ((ProtocolTwoBody) vecProtocolTowBody
							.get(i)).getIDData();
					ProtocolBody state = ((ProtocolTwoBody) vecProtocolTowBody
							.get(i)).getStateData();
					String resolvedState = ProtocolUtil.resolveCommaList(
							ProtocolUtil.vectorToString(state.getVectorValue()),
							FunctionList.getMapStrTable());
					setCtrlValue(
							ProtocolUtil.vectorToString(id.getVectorValue()),
							resolvedState);
				}
			}
		} else if (uiShowData.getType() == 1) {// 控件可用性
			List listTmp = uiShowData.getVectorValue();
			// Exactly two entries are expected, the IDs to enable followed by the IDs to disable;
			// any other size is ignored.
			if (listTmp.size() == 2) {
				setControlsEnabled((String) listTmp.get(0), true);
				setControlsEnabled((String) listTmp.get(1), false);
			}
		} else if (uiShowData.getType() == 2) {// 数据流
			// Stream data is dropped when no DataStreamCtrl was built, but refreshFlag is still
			// set.
			if (dataStreamInfos != null) {
				updateDataStream(uiShowData);// 解析数据
			}
			refreshFlag = true;
		} else if (uiShowData.getType() == 3) {// 检测
			updateMeasuredList(uiShowData);// 解析数据
			refreshFlag = true;
			// Makes the next readDataStream run initialUnit once instead of the regular
			// data-stream step.
			needsFullSend = true;
		}
		return;
	}

	/**
	 * 功能描述：给界面控件设置返回值
	 */
	void setCtrlValue(String _ctrlIDList, String _value) {
		// An empty ID list does nothing; otherwise each comma-separated ID is looked up through
		// findCtrl, where the last control with that name wins.
		if (!_ctrlIDList.isEmpty()) {
			String[] ctrlIDList = _ctrlIDList.split(",");
			for (int i = 0; i < ctrlIDList.length; i++) {
				CustomCtrl ctrl = findCtrl(ctrlIDList[i]);
				if (ctrl != null) {
					ctrl.getWidth();
					// 控件类型：8 图片，1 输入框，2 按钮，3 下拉框，0 标签
					if (ctrl.getWidth() == 8) {
						// getWidth serves as the control kind: 8 image (skipped), 1 text input, 2
						// button, 3 drop-down, 0 label.
						continue;
					} else if (ctrl.getWidth() == 1) {
						// The casts assume the view registered under the name in viewMap is of the
						// kind given by the control's code.
						EditText edit = (EditText) findView(ctrlIDList[i]);
						edit.setText(_value);
					} else if (ctrl.getWidth() == 2) {
						Button btn = (Button) findView(ctrlIDList[i]);
						btn.setText(_value);
					} else if (ctrl.getWidth() == 3) {
						// Selects the first item whose value matches the text ignoring case, e.g.
						// values "01","02" with text "02" selects position 1; with no match
						// position 0 is selected, and a null item list leaves the selection
						// unchanged.
						Spinner spn = (Spinner) findView(ctrlIDList[i]);
						boolean isExists = false;
						List<ComboBoxItem> items = ((ComboBoxCtrl) ctrl)
								.getItems();
						if (items != null) {
							int itemsSize = items.size();
							for (int j = 0; j < itemsSize; j++) {
								ComboBoxItem item = items.get(j);
								if (item.getValue().equalsIgnoreCase(_value)) {
									spn.setSelection(j);
									isExists = true;
									break;
								}
							}
							if (!isExists) {
								spn.setSelection(0);
							}
						}
					} else if (ctrl.getWidth() == 0) {
						TextView text = (TextView) findView(ctrlIDList[i]);
						text.setText(_value);
					}

				}
			}
		}
	}

	/**
	 * 功能描述：设置控件的availability属性
	 */
	private void setControlsEnabled(String _ctrlIDList, boolean bEnabled) {
		// IDs with no view in viewMap are skipped quietly.
		if (!_ctrlIDList.isEmpty()) {
			String[] ctrlIDList = _ctrlIDList.split(",");
			for (int i = 0; i < ctrlIDList.length; i++) {
				View view = (View) viewMap.get(ctrlIDList[i]);
				if (view != null) {
					view.setEnabled(bEnabled);
				}
			}
		}
	}

	/**
	 * 停止并释放刷新定时器
	 */
	private void onError() {
		// The task is cancelled before the timer, and purge drops cancelled tasks from the timer's
		// queue; called from onDestroy.
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer.purge();
			refreshTimer = null;
		}
	}

	/**
	 * 启动刷新任务
	 */
	final void startRefreshTask() {
		// If refreshTimer is already null, the new task is kept in refreshTask but never
		// scheduled.
		refreshTask = new MDSListPollTask(MDSListDlg.this);

		if (refreshTimer != null && refreshTask != null)
			refreshTimer.schedule(refreshTask, 100, 100);
	};

	/**
	 * 停止刷新任务
	 */
	final void stopRefreshTask() {
		// Only the task is cancelled; the timer stays alive so startRefreshTask can schedule a new
		// task on it.
		if (refreshTimer != null && refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	/**
	 * 读取数据流
	 */
	final void readDataStream() {
		// The periodic task is stopped first so that no scheduled run overlaps the send below.
		stopRefreshTask();

		// Log
		DiagnosisLogger.logDebug("==MDSListDlg", "---readDataStream--");

		// A pending full send takes priority over the stream request, and the flag is cleared only
		// when initialUnit actually runs.
		if (needsFullSend && analyseService != null && initialUnit != null) {
			analyseService.runFunction(initialUnit);
			needsFullSend = false;
		} else if (analyseService != null && dataStreamUnit != null
				&& dataStreamReturn != null) {
			analyseService.sendReturnData(dataStreamReturn);
			analyseService.runFunction(dataStreamUnit);
		}

		// The task is scheduled again whether or not anything was sent.
		startRefreshTask();
	}

	/**
	 * 转换单位
	 */
	final int convertValue(String orignalValue) {
		int convertedHex;
		// Null or empty input gives 0; other text must parse as a double or Double.valueOf throws,
		// which is why getCtrlValue swaps non-digit text for "0" first.
		if (orignalValue != null && !orignalValue.equals("")) {
			convertedHex = (int) Math
					.round(multiplyMode ? Double.valueOf(orignalValue) * factorA
							* factorB
							: Double.valueOf(orignalValue) * factorA / factorB);
		} else {
			convertedHex = (int) Math.round(0);
		}
		return convertedHex;
	}

	/**
	 * 解析中文日期
	 */
	/*
	 * 函数：parseChineseDate 输入参数：中文日期字符串 返回值：Calendar
	 * 功能：将"yyyy年MM月dd日"格式的字符串解析为Calendar
	 */
	private Calendar parseChineseDate(String originalString) {
		// Text before 日 is split at 年 for the year and then at 月 for month and day; for example
		// "yyyy年MM月dd日" gives the year yyyy, month MM - 1 because Calendar months start at 0, and
		// day dd.
		Calendar calender = Calendar.getInstance();

		String sDate, sMonthDay, sYear, sMonth, sDay;
		// 例如：originalString "2014年06月12日"
		sDate = splitAtDelimiter(originalString, "日", "index", "front");
		sDay = splitAtDelimiter(originalString, "日", "index", "back");
		// 调用的函数
		// 第一个参数是被处理的string
		// 第二个是分隔符
		// 第三个是指找indexof 还是 lastindexof
		// 第四个是指取分隔符之前还是之后的部分
		sYear = splitAtDelimiter(sDate, "年", "index", "front");
		sMonthDay = splitAtDelimiter(sDate, "年", "index", "back");
		sMonth = splitAtDelimiter(sMonthDay, "月", "index", "front");
		sDay = splitAtDelimiter(sMonthDay, "月", "index", "back");

		// A part that is missing, such as when a delimiter is absent, is "", so Integer.valueOf
		// throws NumberFormatException; seconds and milliseconds keep their current values because
		// only year to minute are set.
		calender.set(Integer.valueOf(sYear.trim()),
				Integer.valueOf(sMonth.trim()) - 1, Integer.valueOf(sDay.trim()),
				0, 0);
		return calender;
	}

	/**
	 * 功能描述：获取输入框控件的文本
	 */
	public String getCtrlText(String ctrlID) {
		// Returns text only for text inputs (kind 1), trimmed; other kinds and unknown IDs give
		// "".
		String value = "";
		CustomCtrl ctrl = findCtrl(ctrlID);
		if (ctrl != null) {
			if (ctrl.getWidth() == 1) {
				EditText edit = (EditText) findView(ctrlID);
				value = edit.getText().toString().trim();
			}
		}
		return value;
	}

	public View findView(String ctrlID) {
		return (View) viewMap.get(ctrlID);
	}

	@Override
	public void initEvent() {

	}

	/**
	 * 数据流更新
	 * 
	 * @param data
	 */
	public void updateDataStream(UIShowData data) {
		if (data == null) {
			return;// 返回数据为空时退出
		}

		// Each vector entry is a MapCache key naming one frame; a frame that fails to parse is
		// skipped.
		for (int i = 0; i < data.getVectorValue().size(); i++) {
			Vector message = MapCache.getVector((String) data.getVectorValue()
					.get(i));
			ProtocolHeader header = new ProtocolHeader();
			Vector vecProtocolTowBody = new Vector();
			if (ProtocolUtil.parseTwoBodyFrame(message, header,
					vecProtocolTowBody)) {
				int len = vecProtocolTowBody.size();
				for (int j = 0; j < len; j++) {

					// The ID and the resolved state of each pair are matched against the stream
					// rows below, and only the first row with that ID is updated; IDs with no row
					// are dropped.
					String strid = ProtocolUtil
							.vectorToString(((ProtocolTwoBody) vecProtocolTowBody
									.get(j)).getIDData().getVectorValue());
					String resolvedState = ProtocolUtil.resolveCommaList(
							ProtocolUtil
									.vectorToString(((ProtocolTwoBody) vecProtocolTowBody
											.get(j)).getStateData()
											.getVectorValue()),
							FunctionList.getMapStrTable());

					// 查找对应id的值并更新
					for (int k = 1; k < dataStreamInfos.size(); k++) {
						DataStreamInfo tmp = (DataStreamInfo) dataStreamInfos
								.get(k);
						if (tmp != null && tmp.getStrID().equals(strid)) {
							tmp.setStrValue(resolvedState);
							dataStreamAdapter.updateView(k, resolvedState);
							break;
						}
					}
				}
			}
		}
		// 刷新显示
		dataStreamAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取控件信息
	 * 
	 * @param ctrlID
	 *            控件id
	 * @return 信息
	 */
	public String getCtrlValue(String ctrlID) {
		// Unknown controls and images (kind 8) return "", and kinds without a branch below also
		// return "".
		String param = "";
		CustomCtrl ctrl = findCtrl(ctrlID);
		// 控件类型：8 图片，1 输入框，2 按钮，3 下拉框，0 标签，7 日期
		if (ctrl != null && ctrl.getWidth() != 8) {
			if (ctrl.getWidth() == 1) {
				EditText edit = (EditText) findView(ctrlID);
				// 数据流的单位转换
				if (ctrlID.equals(unitCtrlId)) {
					if (!multiplyMode) {
						String valueStr = edit.getText().toString();
						if (!ProtocolUtil.isDigitsOnly(valueStr))
							valueStr = "0";
						int convertedValue = !valueStr.equals("") ? convertValue(valueStr)
								: 0;
						param = String.valueOf(convertedValue).toString();
					} else {
						param = edit.getText().toString();
					}
				} else {
					param = edit.getText().toString();
				}
			} else if (ctrl.getWidth() == 2) {
				Button but = (Button) findView(ctrlID);
				param = but.getText().toString();
			} else if (ctrl.getWidth() == 3) {
				Spinner spn = (Spinner) findView(ctrlID);
				// The value of the selected item is returned, not its caption, so adapter
				// positions must match the model's item order.
				ComboBoxItem item = (ComboBoxItem) ((ComboBoxCtrl) ctrl)
						.getItems().get(spn.getSelectedItemPosition());
				param = item.getValue();
			} else if (ctrl.getWidth() == 0) {
				TextView text = (TextView) findView(ctrlID);
				param = text.getText().toString();
			} else if (ctrl.getWidth() == 7) {
				// Date labels (kind 7) are reparsed from their display format and sent as
				// yyyyMMdd.
				TextView text = (TextView) findView(ctrlID);
				Calendar cal = parseChineseDate(text.getText().toString());
				long tampTime = cal.getTime().getTime();
				param = new SimpleDateFormat("yyyyMMdd").format(new Date(
						tampTime));
			}
		}
		return param;
	}

	/**
	 * 回传用户操作数据
	 */
	public void sendData(UIShowData data) {
		// Each vector entry is a list of control IDs that becomes one entry of the reply: '|'
		// marks values to be OR-ed byte by byte, and anything else is split at commas and joined
		// with commas, e.g. controls holding "1" and "2" give "1,2".
		int len = data.getVectorValue().size();
		if (len > 0) {
			UIReturnData returnData = new UIReturnData();
			Vector vec = new Vector();
			for (int j = 0; j < len; j++) {
				String strVal = (String) data.getVectorValue().get(j);
				if (strVal.indexOf('|') >= 0) {
					returnData.setType(data.getType());
					returnData.setLabel(data.getLabel());
					String orMask = "";
					String[] strIDs = strVal.split("\\|");
					for (int i = 0; i < strIDs.length; i++) {
						String tempValue = getCtrlValue(strIDs[i]);
						// 生成掩码
						String[] strOMask = orMask.split(",");
						String[] strOValue = tempValue.split(",");
						orMask = "";
						// Both the mask so far and the new value are comma-separated hex bytes;
						// e.g. 01 OR 10 gives 11, and toHexString prints 0x0A as "a" with no
						// leading zero.
						byte[] iOMask = ProtocolUtil.hexStringsToBytes(strOMask);// 或运算的参数
						byte[] iOValue = ProtocolUtil.hexStringsToBytes(strOValue);
						int iORLength = iOMask.length >= iOValue.length ? iOMask.length
								: iOValue.length;
						for (int k = 0; k < iORLength; k++) {
							iOMask[k] |= iOValue[k];
							tempValue = Integer
									.toHexString(iOMask[k] & 0x000000FF);
							if (k == 0) {
								orMask += tempValue;
							} else {
								orMask += "," + tempValue;
							}

						}
					}
					vec.add(orMask);

				} else {
					returnData.setType(data.getType());
					returnData.setLabel(data.getLabel());
					String originalValue = "";
					String[] strIDs = strVal.split(",");
					for (int i = 0; i < strIDs.length; i++) {
						String tempValue = getCtrlValue(strIDs[i]);
						if (i > 0) {
							originalValue += ",";
						}
						originalValue += tempValue;
					}
					vec.add(originalValue);
				}

			}
			returnData.setVectorValue(vec);
			// One reply is sent with one entry per input entry, in the same order.
			analyseService.sendReturnData(returnData);
		}
	}

	/**
	 * 设置按钮容器的内容
	 */
	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	protected ViewGroup onSuccess() {

		// 默认生成一个隐藏的button
		hiddenButton = new Button(MDSListDlg.this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				10, 5);
		rowContainer.addView(hiddenButton, layoutParams);
		hiddenButton.setVisibility(View.GONE);
		hiddenButton.setOnClickListener(new MDSListRefreshClickListener(this));
		UIShowData showData = (UIShowData) getIntent().getSerializableExtra(
				"UIShowData");
		List rowInfo = showData.getRowInfo();

		// 显示裁减的部分
		rowInfos = new ArrayList();
		// The cached list for this function holds row labels to keep, with the auto-click control
		// ID as its last element.
		Map temp = MapCache.otherMap;
		List strIds = new ArrayList();
		if (temp == null) {
			strIds = null;
		} else {
			String functionID = showData.getFunctionID();
			strIds = (List) temp.get(functionID);
			if (strIds != null && strIds.size() > 0) {
				autoClickId = (String) strIds.get(strIds.size() - 1);
			}
		}

		// With no cached list all rows are kept; otherwise rows keep their original order and are
		// added once per matching label, so a duplicated label adds a row twice. An empty source
		// list leaves rowInfos empty.
		for (int j = 0; j < rowInfo.size(); j++) {
			if (strIds == null || strIds.size() == 0) {
				rowInfos = rowInfo;
				break;
			}
			for (int k = 0; k < strIds.size() - 1; k++) {
				if (((RowInfo) rowInfo.get(j)).getLabel().equals(strIds.get(k))) {
					rowInfos.add((RowInfo) rowInfo.get(j));
				}
			}
		}

		for (int j = 0; j < rowInfos.size(); j++) {
			// 逐条生成行
			LinearLayout linearLayout = new LinearLayout(MDSListDlg.this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (j == 0) {
				// 第一行
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				linearLayout.setGravity(Gravity.CENTER);
			} else {
				// 其他行放在上一行的下面
				lp.addRule(RelativeLayout.BELOW, rowContainer.getChildAt(j - 1)
						.getId());
				linearLayout.setGravity(Gravity.CENTER);
			}
			linearLayout.setLayoutParams(lp);
			linearLayout.setPadding(0, 20, 0, 20);
			// IDs start at 1 so each is non-zero and can be the anchor of the next row's BELOW
			// rule.
			linearLayout.setId(j + 1);
			// Rows are inserted at index j, which pushes the hidden button to the end, so
			// getChildAt(j - 1) above is always the previous row.
			rowContainer.addView(linearLayout, j);

			// A column's getIndex is its width in units of the 1366 reference; 0 marks a column
			// that shares the space left over.
			List cells = ((RowInfo) rowInfos.get(j)).getCells();
			// 拉伸栏的个数,默认初始为0
			int count_of_stretch = 0;
			// 列长度的和
			int true_width_of_colums = 0;

			for (int k = 0; k < cells.size(); k++) {
				ColumnInfo columnInfoOneXU = (ColumnInfo) cells.get(k);
				DiagnosisLogger.logInfo("==MDSListDlg",
						"==columnInfoOneXU.width="
								+ columnInfoOneXU.getIndex());
				if (columnInfoOneXU.getIndex() == 0) {
					count_of_stretch++;
				}
				true_width_of_colums += columnInfoOneXU.getIndex();
			}

			// 剩余空间，宽度以1366为基准
			int sub_space = 1366 - true_width_of_colums;
			// 标准空间
			int each_sub_space = 1;

			// dimension文件中的列间距
			int dimensions = 0;

			// Only stretch columns read each_sub_space, so with none this value is never applied.
			if (count_of_stretch == 0) {
				// 没有拉伸栏时使用默认宽度
				each_sub_space = 200;
			} else {

				dimensions = getResources().getDimensionPixelSize(
						R.dimen.column_margin_gap);
				each_sub_space = (sub_space - count_of_stretch * 2 * dimensions)
						/ count_of_stretch;

				// 特殊情况，只有一个拉伸
				if (count_of_stretch == 1) {
					CustomCtrl temp_ctrl = (CustomCtrl) ((ColumnInfo) cells
							.get(0)).getCells().get(0);

					if (temp_ctrl instanceof TextCtrl) {
						each_sub_space = sub_space / (count_of_stretch + 1);
					} else if (temp_ctrl instanceof ButtonCtrl) {
						each_sub_space = sub_space / (count_of_stretch + 1);
					} else {
						each_sub_space = (sub_space - count_of_stretch * 2
								* dimensions)
								/ count_of_stretch;
					}
				} else {
					each_sub_space = (sub_space - count_of_stretch * 2
							* dimensions)
							/ count_of_stretch;
				}
			}

			for (int i = 0; i < cells.size(); i++) {
				LinearLayout layoutOneXU = new LinearLayout(MDSListDlg.this);
				if (cells.size() == 1) {
					layoutOneXU.setGravity(Gravity.CENTER);
				}
				ColumnInfo columnInfoOneXU = (ColumnInfo) cells.get(i);
				// 主要，在列宽度为0时发生改变
				int column_width = 0;
				// 初始赋列宽度
				column_width = columnInfoOneXU.getIndex();
				DiagnosisLogger.logInfo("==MDSListDlg", "==each_sub_space="
						+ each_sub_space);

				// 暂时使用这样的方式来进行页面适配
				if (columnInfoOneXU.getIndex() == 0) {
					// The computed width is written back into the model column as well as used
					// here.
					columnInfoOneXU.setIndex(each_sub_space);
					column_width = each_sub_space;
				}

				LinearLayout.LayoutParams layoutParamsOneXU = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				layoutOneXU.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.addView(layoutOneXU, layoutParamsOneXU);
				List layoutChild = columnInfoOneXU.getCells();

				// A control's getLeft is its width in the same reference units, and 0 marks a
				// control that shares its column's spare width.
				int button_true_sum_width = 0;

				for (int k = 0; k < layoutChild.size(); k++) {
					CustomCtrl widgetOneXU = (CustomCtrl) layoutChild.get(k);
					button_true_sum_width += widgetOneXU.getLeft();
				}

				int count_of_stretch_column = 0;
				for (int k = 0; k < layoutChild.size(); k++) {
					CustomCtrl widgetOneXU = (CustomCtrl) layoutChild.get(k);
					// 宽度为0的控件需要拉伸
					if (widgetOneXU.getLeft() == 0) {
						count_of_stretch_column++;
					}

				}

				// E.g. a 513-wide column with 200 in fixed widths and two stretch controls gives
				// (513 - 200) / 2 = 156 each; with none stretching, 200 is set but not applied.
				int column_sub_space = column_width - button_true_sum_width;
				if (count_of_stretch_column == 0)
					column_sub_space = 200;
				else
					column_sub_space = column_sub_space
							/ count_of_stretch_column;

				DiagnosisLogger.logInfo("==MDSListDlg", "==column_sub_space="
						+ column_sub_space + "==CommonUtils.getPxNeitherHV"

						+ "(MDSListDlg.this)="

						+ NetworkUtils.getPxNeitherHV(MDSListDlg.this));

				for (int k = 0; k < layoutChild.size(); k++) {
					CustomCtrl widgetOneXU = (CustomCtrl) layoutChild.get(k);
					// 对于宽度为0的控件使用平均分配的宽度
					if (widgetOneXU.getLeft() == 0) {
						// The shared width is written back into the control, so the sizes computed
						// below read it from getLeft.
						widgetOneXU.setLeft(column_sub_space);
					}

					if (widgetOneXU instanceof ButtonCtrl) {
						// This button is remembered so onBackPressed can send its return and
						// action units.
						if (widgetOneXU.getName().equals("default_ret_btn")) {
							returnButtonCtrl = widgetOneXU;
						}
						// 产生一个Button
						Button button = new Button(MDSListDlg.this);
						button.setText(((ButtonCtrl) widgetOneXU).getCaption());

						DiagnosisLogger
								.logInfo(
										"==MDSListDlg",
										"=button按钮大小="
												+ getResources()
														.getDimensionPixelSize(
																R.dimen.button_text_size)
												+ "==="
												+ getResources()
														.getDimensionPixelSize(
																R.dimen.button_text_size_large));

						button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimensionPixelSize(
										R.dimen.button_text_size));

						// A control flagged not visible is still shown but disabled.
						if (!widgetOneXU.isVisible()) {
							button.setEnabled(false);
						}

						// The reference width is scaled to pixels by multiplying before dividing
						// so small widths are not truncated, e.g. 200 * 1920 / 1366 = 281.
						LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
								widgetOneXU.getLeft()
										* NetworkUtils.getPxNeitherHV(MDSListDlg.this)
										/ 1366,

								getResources().getDimensionPixelSize(
										R.dimen.row_height));
						button.setPadding(20, 10, 20, 10);
						button.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.common_button));
						buttonParams.setMargins(
								getResources().getDimensionPixelSize(
										R.dimen.button_layout_margin_gap), 0,
								getResources().getDimensionPixelSize(
										R.dimen.button_layout_margin_gap), 0);
						buttonParams.gravity = Gravity.CENTER;
						button.setLayoutParams(buttonParams);
						layoutOneXU.addView(button);
						viewMap.put(widgetOneXU.getName(), button);
						button.setOnClickListener(new ForceCloseClickListener(
								this, widgetOneXU));
					} else if (widgetOneXU instanceof ComboBoxCtrl) {
						// 添加一个COMBOBOX
						DiagnosisLogger.logInfo(
								"==MDSListDlg",
								"==combobox="
										+ widgetOneXU.getLeft()
										+ "=="
										+ getResources()
												.getDimensionPixelOffset(
														R.dimen.list_combobox_font_size)
										+ "=="
										+ getResources()
												.getDimension(
														R.dimen.list_combobox_font_size)
										+ "=="
										+ getResources()
												.getDimensionPixelSize(
														R.dimen.list_combobox_font_size));

						Spinner spinner = new Spinner(MDSListDlg.this);
						LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
								widgetOneXU.getLeft()
										* NetworkUtils.getPxNeitherHV(this)
										/ 1366,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						List<ComboBoxItem> items = ((ComboBoxCtrl) widgetOneXU)
								.getItems();
						// Captions are shown, while values stay in the model and are read back by
						// position in getCtrlValue.
						String[] combox_items = new String[items.size()];
						for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
							ComboBoxItem item = items.get(itemIndex);
							combox_items[itemIndex] = item.getCaption();
						}
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								MDSListDlg.this,
								android.R.layout.simple_spinner_item,
								combox_items);
						adapter.setDropDownViewResource(android.R.layout.simple_list_item_multiple_choice);

						spinner.setAdapter(adapter);
						linearLayout.setOrientation(LinearLayout.HORIZONTAL);
						layoutOneXU.addView(spinner, spinnerParams);
						viewMap.put(widgetOneXU.getName(), spinner);
					} else if (widgetOneXU instanceof DataCtrl) {
						// The height converts 200 dp to pixels with rounding, e.g. density 1.5
						// gives 300.
						ListView md_list = new ListView(MDSListDlg.this);
						LinearLayout.LayoutParams list_params = new LinearLayout.LayoutParams(
								widgetOneXU.getLeft()
										* NetworkUtils.getPxNeitherHV(this)
										/ 1366, (int) (200 * getResources()
										.getDisplayMetrics().density + 0.5f));// dp转为px
						layoutOneXU.addView(md_list, list_params);
						viewMap.put(widgetOneXU.getName(), md_list);

						// The list starts with only the header row; updateMeasuredList finds this
						// ListView through viewMap by control name.
						measuredList = new ArrayList();

						measuredInfo = new MeasuredInfo();
						measuredInfo.setMeasuredName(getResources().getString(
								R.string.datastream_name_long));
						measuredInfo.setMeasuredValue(getResources().getString(
								R.string.datastream_value_long));
						measuredList.add(measuredInfo);

						VwDataStreamAdapter streamAdapter = new VwDataStreamAdapter(
								measuredList, MDSListDlg.this);
						md_list.setAdapter(streamAdapter);
						streamAdapter.notifyDataSetChanged();
					} else if (widgetOneXU instanceof DataStreamCtrl) {
						// 创建DataStreamListView
						dataStreamListView = new ListView(MDSListDlg.this);
						LinearLayout.LayoutParams lvParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								(int) (200 * getResources().getDisplayMetrics().density + 0.5f));// dp转为px

						// 添加进 页面中
						layoutOneXU.addView(dataStreamListView, lvParams);
						// 添加进 Map
						viewMap.put(widgetOneXU.getName(), dataStreamListView);

						// 加入表头
						dataStreamInfos = new ArrayList();
						// This header row always sits at index 0 of dataStreamInfos.
						DataStreamInfo dataStreamInfo = new DataStreamInfo();
						dataStreamInfo
								.setStrID(getString(R.string.datastream_name));
						dataStreamInfo
								.setStrGroup(getString(R.string.datastream_group));
						dataStreamInfo
								.setStrCaption(getString(R.string.datastream_caption));
						dataStreamInfo
								.setStrValue(getString(R.string.datastream_value));
						dataStreamInfo
								.setStrMinValue(getString(R.string.datastream_minvalue));
						dataStreamInfo
								.setStrMaxValue(getString(R.string.datastream_maxValue));
						dataStreamInfos.add(dataStreamInfo);

						// 初始化数据，包括初始数据流，以及发送的步骤包
						DataStreamCtrl dataStreamCtrl = (DataStreamCtrl) widgetOneXU;
						// The control's format names the function unit that readDataStream runs on
						// each refresh.
						dataStreamUnit = FunctionList
								.GetFunctionUnitById(dataStreamCtrl.getFormat());
						// Source IDs are left-padded to four digits, e.g. "7" becomes "0007" and
						// "123" becomes "0123"; longer IDs are unchanged.
						String[] srcID = dataStreamCtrl.getSource().split(",");
						Map<String, DataStreamGroup> tmpGroups = FunctionList
								.getMapDataStreamGroup();
						dataStreamReturn = new UIReturnData();
						dataStreamReturn.setType(2);
						dataStreamReturn.setLabel(dataStreamCtrl.getTarget());
						Vector vec = new Vector();
						for (int idIndex = 0; idIndex < srcID.length; idIndex++) {
							// 不足位数补零
							if (srcID[idIndex].length() == 1) {
								srcID[idIndex] = "000" + srcID[idIndex];
							} else if (srcID[idIndex].length() == 2) {
								srcID[idIndex] = "00" + srcID[idIndex];
							} else if (srcID[idIndex].length() == 3) {
								srcID[idIndex] = "0" + srcID[idIndex];
							}
							DataStream dataStream = DataStreamSelectDlg
									.findDataStream(tmpGroups, srcID[idIndex]);
							// Only IDs with a definition get a row and go into the request, so row
							// k of the list matches entry k - 1 of the request vector.
							if (dataStream != null) {// dataStream可能为空
								// 初始化数据流
								dataStreamInfo = new DataStreamInfo();
								dataStreamInfo.setStrID(srcID[idIndex]);
								dataStreamInfo.setStrCaption(dataStream
										.getCaption());
								dataStreamInfo.setStrUnit(dataStream.getUnit());
								dataStreamInfo.setStrMaxValue(dataStream
										.getMaxValue());
								dataStreamInfo.setStrMinValue(dataStream
										.getMinValue());
								dataStreamInfos.add(dataStreamInfo);
								vec.add(srcID[idIndex]);
							}
						}
						dataStreamReturn.setVectorValue(vec);

						// 初始化dataStreamAdapter 简单的绑定到ListView上
						dataStreamAdapter = new DataStreamAdapter(
								MDSListDlg.this, dataStreamInfos);
						// The adapter is given the ListView so that updateView can refresh single
						// rows; the refresh task starts right after this, before the service is
						// bound, and readDataStream sends nothing while analyseService is null.
						dataStreamListView.setAdapter(dataStreamAdapter);
						dataStreamAdapter.setListView(dataStreamListView);

						// 开始刷新
						startRefreshTask();
					} else if (widgetOneXU instanceof LabelCtrl) {
						TextView text_xu = new TextView(MDSListDlg.this);
						// The literal two characters backslash and n become <br/> so Html.fromHtml
						// renders a line break.
						String t = ((LabelCtrl) widgetOneXU).getText()
								.replace("\\n", "<br/>");
						text_xu.setText(Html.fromHtml(t));
						LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
								widgetOneXU.getLeft()
										* NetworkUtils.getPxNeitherHV(this)
										/ 1366,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						text_xu.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimensionPixelSize(
										R.dimen.label_text_size));
						// getFontSize is used as the alignment here, 1 for centred and 2 for
						// right-aligned, and only when the label is the sole control in its
						// column.
						if (layoutChild.size() <= 1
								&& (((LabelCtrl) widgetOneXU).getFontSize() == 1 // 居中
								|| ((LabelCtrl) widgetOneXU).getFontSize() == 2)) { // 右对齐
							if (((LabelCtrl) widgetOneXU).getFontSize() == 1) {
								text_xu.setGravity(Gravity.CENTER_HORIZONTAL);
							} else {
								text_xu.setGravity(Gravity.RIGHT);
							}
						}
						layoutOneXU.addView(text_xu, textParams);
						if (widgetOneXU.getName() != null) {
							viewMap.put(widgetOneXU.getName(), text_xu);
						}
					} else if (widgetOneXU instanceof TextCtrl) { // 输入框
						EditText text_xu = new EditText(MDSListDlg.this);
						// A text input flagged not visible stays on screen but cannot be focused
						// by touch, and its length filter is not set; a negative maximum means no
						// filter for visible inputs.
						if (!widgetOneXU.isVisible()) {
							text_xu.setFocusableInTouchMode(false);
						} else {
							if (((TextCtrl) widgetOneXU).getMaxLength() >= 0) {
								InputFilter[] filters = { new InputFilter.LengthFilter(
										((TextCtrl) widgetOneXU).getMaxLength()) };
								text_xu.setFilters(filters);
							}
						}
						LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
								widgetOneXU.getLeft()
										* NetworkUtils.getPxNeitherHV(this)
										/ 1366,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// 用于核对控件的字体
						text_xu.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources()
										.getDimensionPixelSize(
												R.dimen.list_textbox_text_size));
						// The default background is removed, and the underline is drawn as a
						// bottom compound drawable whose width is the unscaled getLeft value.
						text_xu.setBackground(null);
						text_xu.setSingleLine(true);
						Drawable drawable = getResources().getDrawable(
								R.drawable.edit_text_bg);
						drawable.setBounds(0, 0, widgetOneXU.getLeft(),
								drawable.getMinimumHeight());
						text_xu.setCompoundDrawables(null, null, null, drawable);
						text_xu.setCompoundDrawablePadding(getResources()
								.getDimensionPixelSize(
										R.dimen.edit_text_drawable_padding));

						text_xu.setText(((TextCtrl) widgetOneXU).getText());

						layoutOneXU.addView(text_xu, textParams);
						if (widgetOneXU.getName() != null) {
							viewMap.put(widgetOneXU.getName(), text_xu);
						}
					} else if (widgetOneXU instanceof ShowImage) {
						// 创建一个按钮，用于显示图片
						Button button = new Button(MDSListDlg.this);
						// The path is used as the caption and alt as the file; the button is
						// enabled only when alt names an existing regular file.
						button.setText(((ShowImage) widgetOneXU).getPath());

						String filePath = "";
						filePath = ((ShowImage) widgetOneXU).getAlt();
						if (filePath == "" || filePath == null) {
							button.setEnabled(false);
						}
						if (filePath != null) {
							File file = new File(filePath);
							if (!(file.isFile() && file.exists())) {
								button.setEnabled(false);
							}
						}
						LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, 80);
						button.setPadding(20, 10, 20, 10);
						buttonParams.gravity = Gravity.CENTER;
						layoutOneXU.addView(button, buttonParams);
						button.setGravity(Gravity.CENTER_HORIZONTAL);
						viewMap.put(widgetOneXU.getName(), button);
						button.setOnClickListener(new ShowMessageClickListener(
								this, filePath));

					} else if (widgetOneXU instanceof ShowDate) {
						// 时间的概念
						TextView canlendarPick = new TextView(MDSListDlg.this);
						// 设置时间文字的最小宽度
						canlendarPick.setMinimumWidth(100);

						canlendarPick.setBackgroundResource(R.drawable.calender);
						// The date is formatted in the same pattern parseChineseDate expects, so
						// getCtrlValue can read it back.
						long tampTime = System.currentTimeMillis();
						String strTime = new SimpleDateFormat("yyyy年MM月dd日")
								.format(new Date(tampTime));
						canlendarPick.setText(strTime);
						canlendarPick.setEnabled(widgetOneXU.isVisible());
						canlendarPick.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimensionPixelSize(
										R.dimen.common_text_size));
						LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								getResources().getDimensionPixelSize(
										R.dimen.date_row_height));
						canlendarPick.setPadding(20, 5, 20, 5);
						buttonParams.gravity = Gravity.CENTER;
						layoutOneXU.addView(canlendarPick, buttonParams);
						canlendarPick.setGravity(Gravity.CENTER_HORIZONTAL);
						viewMap.put(widgetOneXU.getName(), canlendarPick);
						canlendarPick
								.setOnClickListener(new DateStampClickListener(
										this, canlendarPick));
						getCtrlValue(widgetOneXU.getName());

					} else if (widgetOneXU instanceof ShowUnitChange) {
						RelativeLayout relativeLayoutIdea = new RelativeLayout(
								MDSListDlg.this);
						relativeLayoutIdea.setPadding(5, 5, 5, 5);
						relativeLayoutIdea.setFocusable(true);
						Button miles_button = new Button(MDSListDlg.this);
						miles_button.setFocusable(false);
						Button kilo_button = new Button(MDSListDlg.this);
						kilo_button.setFocusable(false);
						// The title names the text input the conversion applies to; unitCtrlId is
						// set only when the switch is enabled.
						String srcId = ((ShowUnitChange) widgetOneXU).getTitle();
						String facA = ((ShowUnitChange) widgetOneXU)
								.getUnitChange().getFromUnit();
						String facB = ((ShowUnitChange) widgetOneXU)
								.getUnitChange().getToUnit();
						// Both factors must be numeric text, or Double.valueOf throws while the
						// screen is built.
						factorA = Double.valueOf(facA);
						factorB = Double.valueOf(facB);

						// eng和公制单位的名字
						miles_button.setText(((ShowUnitChange) widgetOneXU)
								.getUnitChange().getRatio());
						kilo_button.setText(((ShowUnitChange) widgetOneXU)
								.getUnitChange().getSymbol());
						miles_button.setClickable(false);
						kilo_button.setClickable(false);
						miles_button.setBackgroundResource(R.drawable.button_left);
						miles_button.setTextColor(getResources().getColor(
								R.color.white));
						RelativeLayout.LayoutParams unitParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						unitParams.setMargins(30, 10, 0, 0);
						// The same params object sets the right button's margins and places the
						// container in the column.
						kilo_button.setLayoutParams(unitParams);
						kilo_button.setBackgroundResource(R.drawable.button_right);
						kilo_button.setTextColor(getResources().getColor(
								R.color.white));
						relativeLayoutIdea.addView(kilo_button);
						relativeLayoutIdea.addView(miles_button);
						layoutOneXU.addView(relativeLayoutIdea, unitParams);

						if (!widgetOneXU.isVisible()) {
							relativeLayoutIdea.setFocusable(false);
							relativeLayoutIdea.setEnabled(false);
						} else {
							unitCtrlId = ((ShowUnitChange) widgetOneXU)
									.getTitle();
						}
						// The listener receives the source ID, the left button and the control
						// model.
						relativeLayoutIdea
								.setOnClickListener(new ToggleButtonClickListener(
										MDSListDlg.this, srcId, miles_button,
										widgetOneXU));
						viewMap.put(widgetOneXU.getName(), relativeLayoutIdea);
					}
				}
			}
		}

		return rowContainer;
	}

	/**
	 * 功能描述： 根据Id找控件，有重名时返回最后一个
	 * 
	 * @return CustomCtrl
	 */
	public CustomCtrl findCtrl(String ctrlID) {
		// break exits only the innermost loop, so a later match overwrites an earlier one and the
		// last control with that name is returned; null when none matches. Only kept rows in
		// rowInfos are searched.
		CustomCtrl ctrl = null;
		for (int i = 0; i < rowInfos.size(); i++) {
			List<ColumnInfo> Cells = ((RowInfo) rowInfos.get(i)).getCells();
			for (int j = 0; j < Cells.size(); j++) {
				ColumnInfo columnInfo = Cells.get(j);
				List<CustomCtrl> cells = columnInfo.getCells();
				for (int k = 0; k < cells.size(); k++) {
					if (ctrlID.equals(cells.get(k).getName())) {
						ctrl = cells.get(k);
						break;
					}
				}
			}
		}
		return ctrl;
	}

	/**
	 * 更新检测结果列表
	 * */
	public void updateMeasuredList(UIShowData data) {
		if (data == null) {
			return;
		}

		for (int i = 0; i < data.getVectorValue().size(); i++) {
			Vector message = MapCache.getVector((String) data.getVectorValue()
					.get(i));
			int len = message.size();
			String func_value = "";

			ProtocolHeader header = new ProtocolHeader();
			Vector vecProtocolTowBody = new Vector();

			if (ProtocolUtil.parseTwoBodyFrame(message, header,
					vecProtocolTowBody)) {
				int size = vecProtocolTowBody.size();

				// Lookups use stream group "0"; a frame is skipped when no groups are loaded.
				Map dataStreamGroupList = FunctionList.getMapDataStreamGroup();
				if (dataStreamGroupList == null
						|| dataStreamGroupList.size() == 0) {
					continue;
				} else {
					DataStreamGroup dataStreamGroup = (DataStreamGroup) dataStreamGroupList
							.get("0");
					Map dataStreamList = dataStreamGroup.getMapDataStream();

					List mNames = new ArrayList();

					DiagnosisLogger
							.logDebug("==MDSListDlg",
									"===vecProtocolTowBody.0="
											+ ((ProtocolTwoBody) vecProtocolTowBody
													.get(0)).getIDData());
					// The first pair's ID names the ListView in viewMap to fill; pairs from index
					// 1 on are results.
					String strId = ProtocolUtil
							.vectorToString(((ProtocolTwoBody) vecProtocolTowBody
									.get(0)).getIDData().getVectorValue());

					ListView dataStream = (ListView) viewMap.get(strId);

					// 表头
					measuredInfo = new MeasuredInfo();
					measuredInfo.setMeasuredName(getResources().getString(
							R.string.datastream_name_long));
					measuredInfo.setMeasuredValue(getResources().getString(
							R.string.datastream_value_long));
					mNames.add(measuredInfo);

					for (int j = 1; j < size; j++) {
						measuredInfo = new MeasuredInfo();

						// 获得ID;
						String strID = ProtocolUtil
								.vectorToString(((ProtocolTwoBody) vecProtocolTowBody
										.get(j)).getIDData().getVectorValue());
						System.out.println("====STRID==" + strID);

						// ID第5、6位为十六进制的数据流编号，转成10进制
						String dataStreamID;
						String tmp;
						// Characters 5 and 6 of the ID are hex and become the decimal stream
						// number, e.g. "1A" gives 26 and so "0026"; the ID must be at least seven
						// characters long.
						tmp = strID.substring(5, 7);
						int s0_s1 = Integer.parseInt(tmp, 16);
						dataStreamID = String.valueOf(s0_s1);
						// 补零成四位，用于查找数据流定义
						if (dataStreamID.length() == 1) {
							func_value = "000" + dataStreamID;
						} else if (dataStreamID.length() == 2) {
							func_value = "00" + dataStreamID;
						} else if (dataStreamID.length() == 3) {
							func_value = "0" + dataStreamID;
						}

						// 字典中没有该ID时，改用DDS编号
						if (ProtocolUtil
								.resolveCommaList(strID,
										FunctionList.getMapStrTable()).equals(
										strID)) {
							if (dataStreamID.length() == 1) {
								strID = "DDS0000" + dataStreamID;
							} else if (dataStreamID.length() == 2) {
								strID = "DDS000" + dataStreamID;
							} else if (dataStreamID.length() == 3) {
								strID = "DDS00" + dataStreamID;
							}
						}

						// 解析ID的字典中的值
						String value = ProtocolUtil.resolveCommaList(strID,
								FunctionList.getMapStrTable());

						// A name that still does not resolve is shown blank rather than as the raw
						// ID.
						if (value.equals(strID)) {
							measuredInfo.setMeasuredName("");
						} else {
							measuredInfo.setMeasuredName(value);
						}

						// 解析value
						String state = ProtocolUtil
								.vectorToString(((ProtocolTwoBody) vecProtocolTowBody
										.get(j)).getStateData()
										.getVectorValue());
						// An empty state or "FSS00000" is shown blank; otherwise the unit from the
						// padded-number definition is appended when one exists.
						if (state.isEmpty() || state.equals("FSS00000")) {
							measuredInfo.setMeasuredValue("");
						} else {
							state = ProtocolUtil.resolveCommaList(state,
									FunctionList.getMapStrTable());
							DataStream dataStreamDef = (DataStream) dataStreamList
									.get(func_value);
							if (dataStreamDef == null) {
								measuredInfo.setMeasuredValue(state);
							} else {
								String unit = dataStreamDef.getUnit();
								measuredInfo.setMeasuredValue(state + unit);
							}
						}
						mNames.add(measuredInfo);
					}

					// Each frame gets a new adapter, replacing whatever that ListView showed
					// before.
					VwDataStreamAdapter streamAdapter = new VwDataStreamAdapter(
							mNames, MDSListDlg.this);
					dataStream.setAdapter(streamAdapter);
					streamAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/*
	 * 重写返回按键
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// 发送标签中定义的返回数据
		if (returnButtonCtrl != null) {

			// super is not called, so back only sends the return button's units; without that
			// button nothing but the log happens. The value unit is moved to its last step before
			// the action unit runs.
			String retrunFunctionUnitID = ((ButtonCtrl) returnButtonCtrl)
					.getValue();
			FunctionUnit unitTmp = null;
			if (retrunFunctionUnitID != null) {
				unitTmp = FunctionList
						.GetFunctionUnitById(retrunFunctionUnitID);
				unitTmp.setCurrentStep(unitTmp.getSteps().size() - 1);
			}

			String nextFunctionUnitID = ((ButtonCtrl) returnButtonCtrl)
					.getAction();// 返回action
			FunctionUnit nextUnit = FunctionList
					.GetFunctionUnitById(nextFunctionUnitID);
			if (nextUnit != null) {
				analyseService.runFunction(nextUnit);
			}
		}

		DiagnosisLogger.logDebug("==MDSListDlg", "---onBackPressed--");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app4 = C90Application.getInstance();
		// The service is unbound before the timer and its task are stopped through onError.
		unbindService(serviceConnection);
		onError();
	}
}
