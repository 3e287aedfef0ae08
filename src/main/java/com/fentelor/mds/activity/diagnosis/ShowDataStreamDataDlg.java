/*
 * Shows live values for the data streams ticked on the previous screen and keeps asking the
 * AnalyseService for the rows in view. onCreate binds the service, reads the label, function ID,
 * read rate and title extras, and flattens SelectedItemsHolder.items into one expanded group of
 * group, title and stream rows. A DelayedRefreshTask thread starts once; onSuccess sends the IDs
 * of the visible rows to the service and runs the read function, and updateStreamValues writes
 * decoded values back into matching rows. The topIndex and bottomIndex fields link the two, and
 * the running and isRunning flags stop both loops. exitStream runs the exit_ds unit, stops the
 * service's analysis and closes the screen.
 */
package com.fentelor.mds.activity.diagnosis;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.adapter.DataStreamExpandAdapter;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.model.DataStreamInfo;
import com.fentelor.mds.model.GroupInfo;
import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.model.ProtocolHeader;
import com.fentelor.mds.model.ProtocolTwoBody;
import com.fentelor.mds.model.TreeNode;
import com.fentelor.mds.model.UIReturnData;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.service.AnalyseService;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.view.EllipSizeTextView;
import com.fentelor.mds.xml.function.FunctionUnit;
import com.fentelor.mds.xml.model.DataStream;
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

public class ShowDataStreamDataDlg extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.tvTitle)
	private EllipSizeTextView titleView;
	@ViewInject(R.id.tvVehicleInfo)
	private TextView vehicleInfoView;
	@ViewInject(R.id.vehicleInfoLayout)
	private LinearLayout vehicleInfoLayout;
	private IntentTitleLeader titleLeader;

	private List dataStreamList;
	private ExpandableListView expandableListView;
	private DataStreamExpandAdapter groupAdapter;
	private List groupList;
	@ViewInject(R.id.btnPrevTen)
	private Button prevButton;
	@ViewInject(R.id.btnNextTen)
	private Button nextButton;
	private FunctionUnit functionUnit;
	/**
	 * Period in milliseconds of the refresh timer, taken from the ReadRate extra, with 10 as the
	 * fallback.
	 */
	private int refreshInterval;
	private String useLabel;

	AnalyseService analyseService;
	ServiceConnection serviceConnection = new ShowDataStreamServiceConnection(
			this);

	@Override
	public void initEvent() {
	}

	/**
	 * List positions that the prev and next buttons use to choose where to scroll and to detect
	 * the first and last rows.
	 */
	int firstPosition;
	int visibleCount;
	int totalCount;

	/**
	 * On API 11 and above the list scrolls smoothly to the row, leaving it 14 pixels from the top.
	 * Older versions jump there with setSelection.
	 */
	private void scrollToPosition(int i) {
		int position = i;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			expandableListView.smoothScrollToPositionFromTop(position,
					14);
		} else {
			expandableListView.setSelection(position);
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	String className = this.getClass().getSimpleName();
	
	/**
	 * Set when the read thread starts and cleared by exitStream and onDestroy; onSuccess checks it
	 * together with running before collecting each visible row.
	 */
	boolean isRunning=false;
	private Timer timer=null;
	private TimerTask timerTask=null;
	
	/**
	 * Creates the timer and task only when absent and schedules RefreshTimerTask to start now and
	 * repeat every refreshInterval ms. A TimerTask can be scheduled only once, so stopTimer must
	 * clear timerTask before this is called again.
	 */
	final void onError()
	{
		if (timer==null)
		{
			timer=new Timer();
		}
		if (timerTask==null)
		{
			timerTask=new RefreshTimerTask(this);
		}
		timer.schedule(timerTask, 0, refreshInterval);// 时间间隔
		

	}
	/**
	 * The task is cancelled before the timer, the timer is purged, and both are set to null so the
	 * next onError builds new ones.
	 */
	private void stopTimer()
	{
 
		if (timerTask!=null)
		{
			timerTask.cancel();
			timerTask=null;
		}
		
		if (timer!=null)
		{
			timer.cancel();
			timer.purge();
			timer=null;
		}
	}
	
	/**
	 * Stops local refreshing first, then sends the exit_ds command if one is defined, then stops
	 * the service's analysis, and only then closes the screen.
	 */
	private void exitStream()
	{
		AppConfig.dataReceived=false;
		isRunning=false;
		stopTimer();
		FunctionUnit f = FunctionList.GetFunctionUnitById("exit_ds");// 读取数据流结束命令
		if (f != null) {
			analyseService.runFunction(f);
		}
		analyseService.stopAnalyse();

		finish();
	}

	/**
	 * Decodes each type 0 cached frame into ID and value pairs and writes each value into the
	 * matching row inside the visible window last recorded by onSuccess. Every loop checks
	 * running, so clearing it stops updates part way through a frame.
	 */
	public void updateStreamValues(UIShowData uiShowData)
	{
	
		if (!running||uiShowData==null) return;
		int len1 = uiShowData.getVectorValue().size();
		for (int i = 0; i < len1; i++) {
			if (!running) break;
			ParamInfo pinfo = (ParamInfo) ProtocolUtil.parseFunctionParam((String) uiShowData
					.getVectorValue().get(i));
			int type = pinfo.getType();
			switch (type) {
			case 0: // 从公共缓存读取
				String str = pinfo.getValue();
			Vector<Byte> vector = MapCache.getVector(str);

			vector.size();

			ProtocolHeader ph = new ProtocolHeader();
			Vector<ProtocolTwoBody> vectorTwo = new Vector<ProtocolTwoBody>();
			if (!ProtocolUtil.parseTwoBodyFrame(vector, ph, vectorTwo))
				break;
			int datalen = vectorTwo.size();
			for (int j = 0; j < datalen; j++) {
				if (!running)
				{
					vectorTwo = null;
					break;
				}
				ProtocolTwoBody b = vectorTwo.get(j);
				Vector<Byte> idData = b.getIDData().getVectorValue();
				String strId = ProtocolUtil.vectorToString(idData);
				// The state bytes become text that is resolved through the shared string table
				// before matching.
				String value = ProtocolUtil.resolveCommaList(ProtocolUtil
						.vectorToString(b.getStateData().getVectorValue()),
						FunctionList.getMapStrTable());

				// IDs from the frame are left-padded with zeros to four characters to match the
				// row IDs: "7" becomes "0007", "42" becomes "0042", and IDs of four or more
				// characters are kept as they are.
				if (strId.length() == 1) {
					strId = "000" + strId;
				} else if (strId.length() == 2) {
					strId = "00" + strId;
				} else if (strId.length() == 3) {
					strId = "0" + strId;
				}
				// Only rows from topIndex to bottomIndex are searched; a bottomIndex of 0 means no
				// window has been recorded and nothing is updated, and the first matching row ends
				// the search.
				for (int k = (int) topIndex; k <= bottomIndex; k++) {
					if (!running)
					{

						break;
					}
					if (bottomIndex == 0)
						break;
					if (k >= dataStreamInfos.size())
						break;
					DataStreamInfo d = (DataStreamInfo) dataStreamInfos.get(k);
					if (d != null
							&& (d.getStrID().equals("title") || d.getStrID()
									.equals("group")))
						continue;

					// 找到新报文中与显示列表项匹配的流
					if (d != null && d.getStrID().equals(strId)) {
						// The unit is appended before storing, so value 35 with unit °C shows as
						// 35°C.
						value = value + d.getStrUnit();
						d.setStrValue(value);
						if (running) {
							// The adapter's child text is updated as well as the row object, then
							// the list is redrawn.
							groupAdapter.setChildText(d.getIntGroup(), k, value);
							groupAdapter.notifyDataSetChanged();
						}
						break;
					}
				}

			}
			break;
			}
		}

	
	}
	
	int pendingRestart=0;
	/**
	 * Records the visible window for updateStreamValues, collects the IDs of the stream rows in
	 * it, and asks the service to read them by running functionUnit with a type 2 return data
	 * labelled useLabel.
	 */
	public void onSuccess() {
		int firstVPosition = expandableListView.getFirstVisiblePosition();
		int lastVPosition = expandableListView.getLastVisiblePosition();
		// A last position of -1 becomes 0, and the loop below then stops at once, so the fallback
		// ID is sent.
		if (lastVPosition == -1) {
			lastVPosition = 0;
		}
		DiagnosisLogger.logInfo("com.fentelor.mds", "---nTopIndex=" + firstVPosition
				+ "---nBottomIndex=" + lastVPosition);
		UIReturnData data = new UIReturnData();
		Vector vectorValue = new Vector();
		data.setType(2);
		data.setLabel(useLabel);

		topIndex = firstVPosition;
		bottomIndex = lastVPosition;
		if (running)
		for (int i = firstVPosition; i <=lastVPosition; i++) {
			if (!isRunning||!running)
			{
				break;
			}
			if (lastVPosition == 0)
				break;
			if (i >= dataStreamInfos.size())
				break;
			DataStreamInfo d = (DataStreamInfo) dataStreamInfos.get(i);
			if (d.getStrID().equals("title"))
				continue;
			if (d.getStrID().equals("group"))
				continue;
			vectorValue.add(d.getStrID());
		}

		if (vectorValue.size() >= 0) {
			// When no stream row is in view, the first stream found in onCreate is requested so
			// the read still carries one ID.
			if (vectorValue.size() == 0) {
				vectorValue.add(((DataStreamInfo) streamInfos.get(0))
						.getStrID());
			}
			data.setVectorValue(vectorValue);
			// Nothing is sent until both the read function and the service are available.
			if (functionUnit != null && analyseService != null) {
				analyseService.setReturnData(data);
				analyseService.runFunction(functionUnit);
			}
		}

	}

	/**
	 * Window of visible positions captured by onSuccess; updateStreamValues looks for matching
	 * rows only inside it.
	 */
	private int topIndex = 0;
	private int bottomIndex = 0;
	/**
	 * Holds only the first stream row created in onCreate, used as the fallback ID in onSuccess.
	 */
	private List streamInfos = new ArrayList();
	/**
	 * Every displayed row in order, including the group and title marker rows that carry those
	 * words as their ID.
	 */
	List dataStreamInfos = new ArrayList();
	private int started = 0;
	private int defaultReadRate = 10;
	private String defaultReadRateText = "10";

	private Thread readThread = null;
	boolean running = true;
	boolean keepRunning=true;
	boolean dataReady = true;
	boolean scrollFlag, touched;

	@Override
	public void initView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Steps back 14 rows, or to the top when fewer remain: from position 20 it scrolls to 6,
		// from 9 to 0, and at 0 it only shows a toast.
		case R.id.btnPrevTen:
			running = true;
			int decreaseTen=14;
			if (firstPosition-14<0) decreaseTen=firstPosition;
			if (firstPosition <= 0) {
				Toast.makeText(this, getString(R.string.prompt_reading_first),
						Toast.LENGTH_SHORT).show();
				return;
			}
			scrollToPosition(firstPosition - decreaseTen);

			break;
		case R.id.btnNextTen:
			running = true;
			// When the visible rows already reach the total count a toast is shown; otherwise the
			// list moves 14 rows down.
			if ((firstPosition + visibleCount) >= totalCount) {
				Toast.makeText(this, getString(R.string.prompt_reading_last),
						Toast.LENGTH_SHORT).show();
				return;
			}
			scrollToPosition(firstPosition+14);
			break;
		case R.id.btnShowWave:
			// The waves of the streams shown, read by the same unit.
			ArrayList<String> ids = new ArrayList<String>();
			// Only real stream IDs are passed; the wave screen gets this screen's extras plus the
			// ID list under DataStream.
			for (Object o : dataStreamInfos) {
				String id = ((DataStreamInfo) o).getStrID();
				if (!id.equals("title") && !id.equals("group")) {
					ids.add(id);
				}
			}
			startActivity(new Intent(this, ShowDataStreamWaveDlg.class).putExtras(getIntent()).putStringArrayListExtra("DataStream", ids));
			break;
		case R.id.btnBack:
			onBackPressed();
			// Back leaves through exitStream, so the exit_ds command is sent and the service's
			// analysis stops.
			exitStream();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key also goes through exitStream before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			exitStream();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent service = new Intent(this, AnalyseService.class);
		bindService(service, serviceConnection, BIND_AUTO_CREATE);
		setContentView(R.layout.layout_data_stream_expand);
		ViewUtils.inject(this);
		setClickListeners();
		showLeftImage();
		setLeftImage(R.drawable.btn_back);//设置ImageButton的图片
		expandableListView = (ExpandableListView) findViewById(R.id.elvDataStreamGroup);
		prevButton = (Button) findViewById(R.id.btnPrevTen);
		nextButton = (Button) findViewById(R.id.btnNextTen);
		prevButton.setText(getResources().getString(R.string.btn_ten_prev));
		nextButton.setText(getResources().getString(R.string.ten_next));
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		Intent intent = this.getIntent();// 获得Intent

		// UseLabel becomes the label of each read request, and FunctionID names the unit that
		// onSuccess runs.
		useLabel = intent.getStringExtra("UseLabel");
		String functionID = intent.getStringExtra("FunctionID");
		titleLeader = (IntentTitleLeader) intent
				.getSerializableExtra("titleleader");
		String strReadRate = intent.getStringExtra("ReadRate");
		// A missing, empty or "0" rate falls back to "10", and any value of 0 or less gives 10 ms:
		// "250" gives 250, "-3" gives 10. Text that is not a whole number makes Integer.valueOf
		// throw.
		if (strReadRate == null || strReadRate.equals("")
				|| strReadRate.equals("0")) {
			strReadRate = defaultReadRateText;
		}
		refreshInterval = Integer.valueOf(strReadRate).intValue() <= 0 ? defaultReadRate
				: Integer.valueOf(strReadRate).intValue();

		try {
			setTitleText(titleLeader.getTitleString());
			NetworkUtils.showTitleLeader(titleLeader.getMapLeader(), context, titleView);
			String vehicle_info = intent.getStringExtra("vehicle_info");
			if (vehicle_info.length() != 0) {
				vehicleInfoView.setText(vehicle_info);
			}else{
				vehicleInfoLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		// The first node must exist, since its group ID names the single group, and every parent
		// node must be followed by another node, because the next node is read to decide on a
		// title row.
		ArrayList<TreeNode> checkedChildList = SelectedItemsHolder.items;

		functionUnit = FunctionList.GetFunctionUnitById(functionID);
		dataStreamList = new ArrayList();
		DataStreamInfo dataStreamInfo = new DataStreamInfo();
		dataStreamInfo.setStrID(getResources().getString(R.string.dataStream_ID));
		dataStreamInfo.setStrGroup(getResources().getString(R.string.dataStream_group));
		dataStreamInfo.setStrCaption(getResources().getString(R.string.dataStream_caption));
		dataStreamInfo.setStrValue(getResources().getString(R.string.dataStream_value));
		dataStreamInfo.setStrMinValue(getResources().getString(R.string.dataStream_minimum));
		dataStreamInfo.setStrMaxValue(getResources().getString(R.string.dataStream_maxValue));
		dataStreamList.add(dataStreamInfo);

		groupList = new ArrayList();
		Map allGroup = FunctionList.getMapDataStreamGroup();// 获取所有组 的信息

		int i;
		int len = checkedChildList.size();
		GroupInfo group = new GroupInfo();
		group.setStrID(checkedChildList.get(0).getGroupInfo().getStrID());
		group.setStrCaption(getResources().getString(R.string.default_group));
		int count = 0;
		int groupCount = 0;

		for (i = 0; i < len; i++) {
			TreeNode node = checkedChildList.get(i);
			// A parent node adds a group row, and a title row of column headings right after it
			// when the next node is a stream.
			if (node.getHasChild() == true) {
				DataStreamInfo info = new DataStreamInfo();
				info.setStrID("group");
				info.setStrCaption(node.getTitle());
				dataStreamInfos.add(info);
				if (!((TreeNode) checkedChildList.get(i + 1)).getHasChild()) {
					DataStreamInfo infoAdditional = new DataStreamInfo();
					infoAdditional.setStrID("title");
					infoAdditional.setStrGroup(getResources().getString(R.string.dataStream_group));
					infoAdditional.setStrCaption(getResources().getString(R.string.dataStream_caption));
					infoAdditional.setStrValue(getResources().getString(R.string.dataStream_value));
					infoAdditional.setStrMinValue(getResources().getString(R.string.dataStream_minimum));
					infoAdditional.setStrMaxValue(getResources().getString(R.string.dataStream_maxValue));
					dataStreamInfos.add(infoAdditional);
				}
			} else {
				String strID = node.getChildInfo().getStrID();// 获取节点信息的ID值
				// A stream node becomes a row only when its ID is found among all data stream
				// groups; unknown IDs are left out and do not take a number.
				DataStream ds = DataStreamSelectDlg.findDataStream(allGroup, strID);// 选取DataStream
				if (ds != null) {
					DataStreamInfo info = new DataStreamInfo();
					info.setStrID(strID);
					// New rows show "--" until the first value arrives, and count numbers the rows
					// from 1 in list order.
					info.setStrValue("--");
					info.setStrGroup(node.getParentNode().getGroupInfo()
							.getStrCaption());
					// groupCount stays 0 throughout, so every row reports group 0, matching the
					// single group built below.
					info.setIntGroup(groupCount);
					count++;
					info.setIntShowNum(count);
					info.setStrCaption(ds.getCaption());
					info.setStrUnit(ds.getUnit());
					info.setStrMaxValue(ds.getMaxValue());
					info.setStrMinValue(ds.getMinValue());
					dataStreamInfos.add(info);

					if (streamInfos != null) {
						if (streamInfos.size() == 0) {
							streamInfos.add(info);
						}
					}
				}

			}
		}
		// All rows, markers included, belong to one group with the default caption, and that group
		// is expanded so every row is visible.
		group.setListDataStreamInfo(dataStreamInfos);
		groupList.add(group);
		groupAdapter = new DataStreamExpandAdapter(this, groupList);//成组的列表显示
		expandableListView.setAdapter(groupAdapter);
		expandableListView.setOnGroupClickListener(new GroupClickListener(this));
		expandableListView
				.setOnGroupCollapseListener(new GroupCollapseListener(this));
		expandableListView
				.setOnGroupExpandListener(new GroupExpandListener(this));
		expandableListView
				.setOnScrollListener(new ShowDataStreamScrollListener(this));
		expandableListView.setOnTouchListener(new DataStreamTouchListener(this));
		groupAdapter.setExpandableListView(expandableListView);
		groupAdapter.expandAllGroups();// 展开所有的组
		// The started flag lets only one read thread start from here; onResume sets it back to 0.
		if (started == 0) {
			isRunning=true;
			readThread = new Thread(new DelayedRefreshTask(this));
			readThread.start();
			started = 1;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isRunning stops onSuccess from collecting rows, and the timer is stopped before
		// the service is unbound.
		isRunning=false;//终止线程
		stopTimer();
		unbindService(serviceConnection);
	}

	@Override
	protected void onResume() {
		super.onResume();
		started = 0;
		pendingRestart = 0;
		if (analyseService != null) {
			// Back from the waves: the screen takes the service's show-data callback back and asks again.
			analyseService.setActivity(this);
			analyseService.setShowDataCallback(new ShowDataStreamDataListener((ShowDataStreamServiceConnection) serviceConnection));
			// dataReady is set again only when the service is already bound at resume time.
			dataReady = true;
		}
	}

}
