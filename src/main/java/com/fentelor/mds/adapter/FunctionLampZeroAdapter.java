/*
 * Shows MaintencePeriod entries as rows wrapped in SlideView containers that can slide open. Each
 * row shows caption, two values with units and a separator. isCheckMap records per-position
 * Boolean check marks that getView reads, and setCheckMap keeps at most one of them true. onSlide
 * makes sure only one row stays slid open by shrinking the one opened earlier. Each bind stores
 * the row's SlideView into its model entry and attaches a FunctionLampDeleteListener that reads
 * the row position from the root layout's tag.
 */
package com.fentelor.mds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.base.MBaseAdapter;
import com.fentelor.mds.model.MaintencePeriod;
import com.fentelor.mds.view.listview.OnSlideListener;
import com.fentelor.mds.view.listview.SlideView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionLampZeroAdapter extends MBaseAdapter implements OnSlideListener {
	/* list of MaintenancePeriodInfo for input data source */
	private List list;
	/**
	 * Passed to every new SlideView together with the row position at creation time.
	 */
	private int positionMain;
	
	/**
	 * Keys are autoboxed Integer positions and values Boolean; getView unboxes the value for every
	 * bound position, so each position needs an entry.
	 */
	private Map isCheckMap=new HashMap();// 用于记录每一项的选中状态，并保证只可选一个

	/* last slide view which is showing(status ON) */
	private SlideView mLastSlideViewWithStatusOn;
	/**
	 * configCheckMap(false) gives every current position a false entry so that getView finds a
	 * value; list must not be null.
	 */
	public FunctionLampZeroAdapter(Context context, List list,int position) {
		super(context, list);
		this.list = list;
		positionMain = position;
		//初始化数据
        configCheckMap(false);       
	}
	
	/**
	 * Sets one entry without touching the others, so several rows can end up checked; setCheckMap
	 * is the exclusive form.
	 */
	public Map addCheckMap(int position,boolean tag){
		isCheckMap.put(position, tag);
	   return isCheckMap;
	}
    
	/**
	 * After clearing, a bind whose map entry is missing fails when the null Boolean is unboxed, so
	 * the map must be refilled before rows are bound again.
	 */
	public void chearCheckMap(){
		isCheckMap.clear();
	}
	/*设置初始化选项的属性*/
    public void configCheckMap(boolean bln){
		// Only covers positions that exist now; rows added later need entries through addCheckMap
		// or a new call.
		for (int i = 0; i < list.size(); i++) {  
			isCheckMap.put(i, bln);  
	    } 
     }

	public Map getCheckMap(){
        return isCheckMap;      
	}
	
	public SlideView getSlideView() {
		return mLastSlideViewWithStatusOn;
	}

	/*
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		SlideView slideView = (SlideView) convertView;
		FunctionLampZeroHolder holder;
		if (slideView == null) {
			holder=new FunctionLampZeroHolder(this);
			/*加载模板*/
			View itemView = LayoutInflater.from(context).inflate(R.layout.functionlist_flag_item, null);
			
			/*把模板放置进位定义好的规定文件中*/
			slideView = new SlideView(context, positionMain, position);
			/*slideView 进行配置*/
			slideView.setContentView(itemView);
			
			/*定义的holder 结合底层的模板*/
			holder.iconImage = (ImageView) slideView.findViewById(R.id.badge_function_image);
			holder.nameText = (TextView) slideView.findViewById(R.id.name_function);
			holder.rootLayout = (RelativeLayout) slideView.findViewById(R.id.root_layout);
			slideView.setOnSlideListener(this);
			slideView.setTag(holder);
		} else {
			holder = (FunctionLampZeroHolder) slideView.getTag();
		}
		
		((MaintencePeriod) list.get(position)).setSlideView(slideView);
		
		// Example: caption "Oil", values "5000" and "6", units "km" and "month", separator "/"
		// give "Oil:5000km/6month".
		holder.nameText.setText(((MaintencePeriod) list.get(position)).getCaption()+":"+
				((MaintencePeriod) list.get(position)).getValueFirst()+((MaintencePeriod) list.get(position)).getUnitFirst()
						+((MaintencePeriod) list.get(position)).getSplit()+
						((MaintencePeriod) list.get(position)).getValueSecond()+
						((MaintencePeriod) list.get(position)).getUnitSecond());
		
		
		/*根据记录的状态显示选中图标*/
		if((Boolean)isCheckMap.get(position)==true){
			holder.iconImage.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the icon's space, so unchecked rows line up with
			// checked ones.
			holder.iconImage.setVisibility(View.INVISIBLE);
		}
		
		// The listener reads the position from this tag, and each bind attaches a new listener
		// instance.
		holder.rootLayout.setTag(position);
		holder.rootLayout.setOnClickListener(new FunctionLampDeleteListener(this));
		return slideView;
	}

	/*
	 * @see com.fentelor.mds.view.listview.OnSlideListener#onSlide(android.view.View, int)
	 */

	public void onSlide(View view, int status) {

		// Any other view sliding closes the one remembered as open, so only one row stays open at
		// a time.
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		/* 2 表示滑动展开(ON)状态 */
		if (status == 2) {
			// Only opening updates the reference; a view that reports another status leaves the
			// old reference in place.
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}
	
	/**
	 * Example: three rows, position 1, true gives {0: false, 1: true, 2: false}. A position
	 * outside the list leaves every row false. The same map instance is returned.
	 */
	public Map setCheckMap(int position,boolean bln){
		for (int i = 0; i < list.size(); i++) {  
			/*选择对应的缺省的项目*/
			if(i==position){
				isCheckMap.put(i, bln);	 
			}else{
				isCheckMap.put(i, false);
			}
	    } 
        return isCheckMap;      
   }
	
	
	/**
	 * Callback stored by setDeleteListener; nothing in this class calls it.
	 */
	ItemDeleteCallback deleteInterface;
	public void setDeleteListener(ItemDeleteCallback deleteInterface) {
		this.deleteInterface = deleteInterface;
	}
}
