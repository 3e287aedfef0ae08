/*
 * Binds VehicleGroup entries to main_item rows showing caption, a count with a suffix, and an icon
 * read from disk under CurrPath. The count text is hidden when the count is zero or cannot be
 * parsed. The icon falls back to the default ECU drawable when no image path is found.
 */
package com.fentelor.mds.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.xml.model.VehicleGroup;

import java.util.List;

/**<br>
 * 主题：车型分组列表的数据的适配器<br>
 */
public class MainAdapter extends BaseAdapter {
	private Context context;

	private List list;

	private String CurrPath;

	/**
	 * @param context 上下文
	 * @param list 集合
	 * @param currPath 路径
	 */
	public MainAdapter(Context context, List list, String currPath) {
		this.context = context;
		this.list = list;
		this.CurrPath = currPath;
	}

	/*
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		if (list == null) {
			return 0;
		}
		return list.size();
	}

	/*
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		// Returns null for a null or empty list, and otherwise indexes directly, so an
		// out-of-range position still throws.
		if (list != null) {
			if (list.size() != 0) {
				return list.get(position);
			}
		}
		return null;
	}

	/*
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/*
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		MainHolder holder;
		if (convertView == null) {
			holder = new MainHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.main_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.title_main);
			holder.valueText = (TextView) convertView.findViewById(R.id.value_main);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.icon_main);
			convertView.setTag(holder);
		} else {
			holder = (MainHolder) convertView.getTag();
		}

		// String.valueOf turns a null caption into the text "null".
		holder.titleText.setText(new StringBuilder(String.valueOf(((VehicleGroup) list.get(position)).getCaption())).toString());
		int count = 0;
		try {
			// Any parse failure, including a null count, leaves count at 0. E.g. "12" gives 12,
			// shown as "12" followed by the count string resource.
			count = Integer.parseInt(new StringBuilder(String.valueOf(((VehicleGroup) list.get(position)).getCount())).toString());
		} catch (Exception e) {
		}

		if (count == 0) {
			// INVISIBLE keeps the text's space so rows keep the same layout.
			holder.valueText.setVisibility(View.INVISIBLE);
		} else {
			holder.valueText.setVisibility(View.VISIBLE);
			holder.valueText.setText(new StringBuilder(String.valueOf(count)).append(context.getResources().getString(R.string.count)).toString());
		}

		// Example: CurrPath "/data/", path "Audi" and icon "img\a.png" give
		// "/data/Audi/img/a.png". A null icon would throw at the replace call.
		String pathString = new StringBuilder().append(
				CurrPath).append(
						((VehicleGroup) list.get(position)).getPath()).append("/")
						.append(((VehicleGroup) list.get(position)).getIcon().replace("\\", "/")).toString();

		pathString = NetworkUtils.findImagePath(true, pathString,
				((VehicleGroup) list.get(position)).getIcon().replace("\\", "/"));
		if (pathString != null) {
			holder.iconImage.setImageBitmap(BitmapFactory.decodeFile(pathString));
		} else {
			holder.iconImage.setImageResource(R.drawable.tool_ic_ecu);
		}
		return convertView;
	}

}
