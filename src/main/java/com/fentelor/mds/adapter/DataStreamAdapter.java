/*
 * Shows DataStreamInfo readings as list_item_datastream rows with id, group, caption, value with
 * unit, and bounds. Row 0 shows only its min text on a plain white background, while later rows
 * show a "min-max" range on alternating backgrounds. For live data, the caller first registers the
 * ListView with setListView; the updateView overloads then rewrite text in visible rows without
 * rebinding, and setListItemByPostion changes a stored value. exceedLearning compares one row's
 * value with the bounds of the learned entry that has the same id.
 */
package com.fentelor.mds.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.model.DataStreamInfo;
import com.fentelor.mds.xml.model.FunctionList;

import java.util.List;

public class DataStreamAdapter extends BaseAdapter {
	private Context context; 

	/**
	 * The list is held by reference, so changes the caller makes to it show up on the next bind.
	 */
	public DataStreamAdapter(Context context, List listInfo) {
		this.context = context;
		this.listItems = listInfo;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 检验列表中的指定对象，是否超出其列表中指定学习项目的最大或最小值
	 * @param dataList 学习项目列表
	 * @param intPosition 指定对象在列表中的位置
	 * @return 超出其范围返回true，否则返回false
	 */
	private boolean exceedLearning(List<DataStreamInfo> dataList,int intPosition ){
		// Example: the row at intPosition has value "12.5" and the first learned entry with the
		// same id has min "10" and max "12"; 12.5 > 12, so the result is true. An empty value, no
		// matching id, or an empty min or max gives false, and only the first matching entry is
		// checked.
		float fltMaxValue = 0.0f;
		float fltMinValue = 0.0f;
		float fltValue = 0.0f;
		String strMaxValue = "";
		String strMinValue = "";
		String strValue = ((DataStreamInfo) listItems.get(intPosition)).getStrValue();
		String strID = ((DataStreamInfo) listItems.get(intPosition)).getStrID();
		if( !"".equals(strValue) ){
			// A non-empty value that is not numeric makes parseFloat throw NumberFormatException.
			fltValue = Float.parseFloat(strValue);
			for (int i = 0; i < dataList.size(); i++) {
				DataStreamInfo dataStreamInfo = dataList.get(i);
				// 找到ID相同的学习项目
				if ( strID.equals( dataStreamInfo.getStrID()) ) {
					strMaxValue = dataStreamInfo.getStrMaxValue() ;
					strMinValue = dataStreamInfo.getStrMinValue() ;
					if( "".equals(strMaxValue) ){
						return false;
					}
					fltMaxValue = Float.parseFloat( strMaxValue );
					if( "".equals(strMinValue) ){
						return false;
					}else{//所选项目的有效
						fltMinValue = Float.parseFloat( strMinValue );
						if( (fltMaxValue < fltValue) || (fltMinValue > fltValue)  ){
							return true;
						}
						return false;
					}
				}
			}
		}
		return false;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public List getListItems() {
		return listItems;
	}

	public ListView getListView() {
		return listView;
	}

	public boolean getSelfLearningFlag() {
		return selfLearningFlag;
	}
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_datastream, null);
		}
		// Group header, background and text colours are set on every bind, so a recycled view
		// never keeps another row's striping.
		convertView.findViewById(R.id.group_layout).setVisibility(View.GONE);
		convertView.setBackgroundColor(Color.WHITE);
		DataStreamInfo info = (DataStreamInfo) listItems.get(position);
		TextView stream_id = (TextView) convertView.findViewById(R.id.stream_id);
		TextView group = (TextView) convertView.findViewById(R.id.faultcode);
		TextView caption = (TextView) convertView.findViewById(R.id.caption);
		TextView tvValue = (TextView) convertView.findViewById(R.id.value);
		TextView tvMinValue = (TextView) convertView.findViewById(R.id.tvMinValue);
		TextView tvMaxValue = (TextView) convertView.findViewById(R.id.tvMaxValue);
		stream_id.setTextColor(Color.BLACK);
		group.setTextColor(Color.BLACK);
		caption.setTextColor(Color.BLACK);
		tvValue.setTextColor(Color.BLACK);
		tvMinValue.setTextColor(Color.BLACK);
		tvMaxValue.setTextColor(Color.BLACK);
		stream_id.setText(info.getStrID());
		group.setText(info.getStrGroup());
		caption.setText(info.getStrCaption());
		tvValue.setText(info.getStrValue()+info.getStrUnit());
		tvMaxValue.setText(info.getStrMaxValue());
		
		// Row 0 gets only its min text; for other rows min and max are joined, e.g. "10" and "20"
		// give "10-20". Odd positions are white and even positions light blue, both at alpha 250.
		if (position == 0) {
			tvMinValue.setText(info.getStrMinValue());
		}else {
			tvMinValue.setText(info.getStrMinValue()+"-"+info.getStrMaxValue());
			if (position % 2 != 0) { /* 奇数行用白色显示 */
				convertView.setBackgroundColor(Color.argb(250,255,255,255));
			} else {				 /* 偶数行用浅蓝色显示 */
				convertView.setBackgroundColor(Color.argb(250,231,241,248));
			}
		}
		// The min column is hidden for every row when the FunctionList value-range switch is off.
		if (!FunctionList.isDataStreamValueRange()) {
			tvMinValue.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Out-of-range positions are ignored. Only the model changes here; the screen is not redrawn.
	 */
	public void setListItemByPostion(int position, String str){
		if(position < 0 || position >= listItems.size() ){
			return;
		}
		((DataStreamInfo)listItems.get(position)).setStrValue(str);
	}

	public void setListItems(List listItems) {
		this.listItems = listItems;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setSelfLearningFlag(boolean selfLearningFlag) {
		this.selfLearningFlag = selfLearningFlag;
	}

	/**
	 * updateView 方法注释:更新数据信息(刷新值、最小值和最大值)
	 */
	public void updateView(int position) {
		int listLen = listItems.size();
		// setListView must be called before this, or listView is null. Rows that are not on screen
		// give a null child and are left alone.
		if( position < 0 || position >= listLen ){ return; }
		int visibleFirstPosi = listView.getFirstVisiblePosition();
		View view = listView.getChildAt(position - visibleFirstPosi);
		if (view != null) {
			TextView tvValue = (TextView) view.findViewById(R.id.value);
			tvValue.setText(((DataStreamInfo)listItems.get(position)).getStrValue()+
					((DataStreamInfo)listItems.get(position)).getStrUnit());
			TextView tvMinValue = (TextView) view.findViewById(R.id.tvMinValue);
			tvMinValue.setText(((DataStreamInfo)listItems.get(position)).getStrMinValue());
			TextView tvMaxValue = (TextView) view.findViewById(R.id.tvMaxValue);
			tvMaxValue.setText(((DataStreamInfo)listItems.get(position)).getStrMaxValue());
		}
	}
	/**
	 * 更新第position行的值,并且和当前的值作比较，如果相等的话就不更新
	 */
	public void updateView(int position, String value) {
		int listLen = listItems.size();
		if( position < 0 || position >= listLen ){ return; }
		int visibleFirstPosi = listView.getFirstVisiblePosition();
		View view = listView.getChildAt(position - visibleFirstPosi);
		if (view != null) {
			TextView tvValue = (TextView) view.findViewById(R.id.value);
			
			// The comparison uses the text as shown, which getView writes as value followed by
			// unit. An equal string skips the setText call.
			String oldInfo = tvValue.getText().toString();
			if (oldInfo.equals(value)) {
				return ;
			}else {
				tvValue.setText(value);
			}
		}
	}
	private LayoutInflater inflater;

	private List listItems;

	private ListView listView;

	/**
	 * Stored and returned only through its getter and setter.
	 */
	private boolean selfLearningFlag = false; // 自学习状态
}
