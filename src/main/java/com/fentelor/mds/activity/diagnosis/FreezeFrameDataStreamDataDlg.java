/*
 * Shows a read-only table of freeze-frame data streams decoded from frames held in the shared
 * MapCache. onCreate does all the work: it fills the title bar from the UIShowData extra, puts a
 * header row built from string resources first, then decodes each cached two-body frame into one
 * row per body. Each row's group, caption and limits come from the freeze-frame stream groups in
 * FunctionList, and its value is resolved through the shared string table. The compare button
 * passes the finished row list to InfoChecker and reports the result in a toast.
 */
package com.fentelor.mds.activity.diagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.adapter.DataStreamAdapter;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.model.DataStreamInfo;
import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.model.ProtocolHeader;
import com.fentelor.mds.model.ProtocolTwoBody;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.view.EllipSizeTextView;
import com.fentelor.mds.xml.model.DataStream;
import com.fentelor.mds.xml.model.DataStreamGroup;
import com.fentelor.mds.xml.model.FunctionList;
import com.fentelor.mds.xml.model.ParamInfo;
import com.fentelor.mds.xml.parser.InfoChecker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FreezeFrameDataStreamDataDlg extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tvTitle)
	private EllipSizeTextView titleView;
	@ViewInject(R.id.tvVehicleInfo)
	private TextView vehicleInfoView;
	@ViewInject(R.id.vehicleInfoLayout)
	private LinearLayout vehicleInfoLayout;
	private IntentTitleLeader titleLeader;
	/**
	 * Rows for the adapter: index 0 is the header row from string resources, and decoded stream
	 * rows follow in frame order.
	 */
	private List dataList;
	private ListView listView;
	private Button checkButton;
	private HorizontalScrollView scrollView;
	private int selectedIndex=-1;


	@Override
	public void initEvent() {

	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btnBack:
				this.finish();
				onBackPressed();
				break;
			// The whole row list, header row included, goes to InfoChecker with the two
			// freeze-frame keys, and only the boolean result is shown, as a toast.
			case R.id.btnCompare:
				if (InfoChecker.check(dataList, "freezeFrameStream",
						"FREEZE_FRAME_STREAM")) {
					Toast.makeText(this,
							getResources().getString(R.string.prompt_checked),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.prompt_not_checked),
									Toast.LENGTH_SHORT).show();
				}

				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_freeze_frame);
		ViewUtils.inject(this);
		setClickListeners();
		showLeftImage();
		setLeftImage(R.drawable.btn_back);//设置ImageButton的图片
		listView=(ListView)findViewById(R.id.listViewFreezeFrame);
		scrollView=(HorizontalScrollView)findViewById(R.id.horizontalScrollViewWhole);
		checkButton=(Button)findViewById(R.id.btnCompare);
		checkButton.setOnClickListener(this);
		Intent intent=this.getIntent();
		UIShowData uiShowData = (UIShowData) intent.getSerializableExtra("UIShowData");
		titleLeader=uiShowData.getTitleLeader();//取对象
		// Any exception while filling the title bar or vehicle line is caught and ignored, so the
		// stream list below is still built.
		try{
			setTitleText(titleLeader.getTitleString());
			NetworkUtils.showTitleLeader(titleLeader.getMapLeader(), context, titleView);
			String vehicle_info = uiShowData.getVehicle_info();
			// An empty vehicle string hides the whole vehicle row instead of showing blank text.
			if (vehicle_info.length() != 0) {
				vehicleInfoView.setText(vehicle_info);
			}else{
				vehicleInfoLayout.setVisibility(View.GONE);
			}
		}catch (Exception e) {
		}
		dataList=new ArrayList();
		DataStreamInfo dataStreamInfo=new DataStreamInfo();
		dataStreamInfo.setStrID(getResources().getString(R.string.dataStream_ID));
		dataStreamInfo.setStrGroup(getResources().getString(R.string.dataStream_group));
		dataStreamInfo.setStrCaption(getResources().getString(R.string.dataStream_caption));
		dataStreamInfo.setStrValue(getResources().getString(R.string.dataStream_value));
		dataStreamInfo.setStrMinValue(getResources().getString(R.string.dataStream_minValue));
		dataStreamInfo.setStrMaxValue(getResources().getString(R.string.dataStream_maxValue));
		dataList.add(dataStreamInfo);
		if (uiShowData != null) {
			// Each vector entry is a parameter string; only type 0 entries, whose value is a cache
			// key, produce rows, and other types are ignored.
			for (int i = 0; i < uiShowData.getVectorValue().size(); i++) {
				ParamInfo pinfo = (ParamInfo) ProtocolUtil.parseFunctionParam((String) uiShowData.getVectorValue().get(i));
				int type = pinfo.getType();
				if (type == 0) { // 从公共缓存读取
					String str = pinfo.getValue();
					Vector<Byte> vector = MapCache.getVector(str);
					// A missing cache entry ends the whole loop, so every later parameter is
					// skipped as well, not only this one.
					if (vector == null)
						break;
					vector.size();
					ProtocolHeader ph = new ProtocolHeader();
					Vector<ProtocolTwoBody> vectorTwo = new Vector<ProtocolTwoBody>();
					// parseTwoBodyFrame fills ph and vectorTwo; when it returns false this frame
					// adds no rows.
					if (ProtocolUtil.parseTwoBodyFrame(vector, ph, vectorTwo)) {
						int datalen = vectorTwo.size();
						for (int j = 0; j < datalen; j++) {
							DataStreamInfo info=new DataStreamInfo();
							// Rows are numbered from 1 within each frame: a frame with three
							// bodies gives IDs 1, 2 and 3, and a second frame starts again at 1.
							info.setStrID((j+1)+"");
							ProtocolTwoBody b = vectorTwo.get(j);
							Vector<Byte> idData = b.getIDData().getVectorValue();
							String strId = ProtocolUtil.vectorToString(idData);
							// Group, caption and limits come from the first group found during
							// iteration whose stream map holds this ID; with no match or no group
							// map they stay unset and the row shows only its number and value.
							Map allGroup = FunctionList.getMapFreezeFrameDataStreamGroup();
							if (allGroup != null) {
								Iterator iter = allGroup.keySet().iterator();
								while (iter.hasNext()) {
									String key = (String) iter.next();
									DataStreamGroup dsGroup = (DataStreamGroup) allGroup.get(key);
									DataStream ds = (DataStream)dsGroup.getMapDataStream().get(strId);
									if (ds != null) {
										info.setStrGroup(dsGroup.getStrCaption());
										info.setStrCaption(ds.getCaption());
										info.setStrMinValue(ds.getMinValue());
										info.setStrMaxValue(ds.getMaxValue());
										break;
									}
								}
							}
							// The raw state bytes are turned into text and then resolved through
							// the shared string table before being shown as the value.
							String value = ProtocolUtil.resolveCommaList(
									ProtocolUtil.vectorToString(b.getStateData().getVectorValue()), FunctionList.getMapStrTable());
							info.setStrValue(value);
							dataList.add(info);
						}
					}
				}
			}
		}
		DataStreamAdapter adapter=new DataStreamAdapter(this, dataList);
		listView.setAdapter(adapter);
	}

}
