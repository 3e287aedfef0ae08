/*
 * Binds Dtc fault records to list_item_dtc rows with id, fault code, description and status. Row 0
 * is drawn in black and centered. Later rows are grey and left-aligned, and the row whose position
 * equals CheckedItem gets a blue background. setCheckedItem only stores the index, which takes
 * effect on the next bind.
 */
package com.fentelor.mds.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.model.Dtc;

import java.util.List;

public class DtcAdapter extends BaseAdapter {
	private Context context;

	public DtcAdapter(Context context, List listData) {
		this.context = context;
		listItems = listData;
		inflater = LayoutInflater.from(context);
	}

	public int getCheckedItem() {
		return CheckedItem;
	}

	public int getCount() {
		// A null list is treated as empty, so the list shows no rows.
		if (listItems == null) {
			return 0;
		}
		return listItems.size();
	}

	public Object getItem(int position) {
		if (listItems == null) {
			return null;
		} else {
			return listItems.get(position);
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_dtc, null);
		}

		// White is reset on every bind so a recycled view drops an earlier highlight.
		convertView.setBackgroundColor(Color.WHITE);
		Dtc dtc = (Dtc) listItems.get(position);
		TextView tvId = (TextView) convertView.findViewById(R.id.stream_id);
		TextView tvFaultCode = (TextView) convertView.findViewById(R.id.faultcode);
		TextView tvDescription = (TextView) convertView.findViewById(R.id.caption);
		TextView tvStatus = (TextView) convertView.findViewById(R.id.value);
		tvId.setText(dtc.getId());
		tvFaultCode.setText(dtc.getFaultCode());
		// Turns each two-character backslash-n sequence in the text into a real line break. A null
		// or empty description shows the no_description string instead.
		if (dtc.getDescription() != null && dtc.getDescription().length() > 0) {
			// 这个地方的描述里面有\n相当于换行，所以把转移字符替换为回车符
			tvDescription.setText(dtc.getDescription().replace("\\n", "\n"));
		} else {
			tvDescription.setText(context.getString(R.string.no_description));
		}
		tvStatus.setText(dtc.getStatus());
		if (position == 0) {
			tvId.setTextColor(Color.BLACK);
			tvId.setGravity(Gravity.CENTER);
			tvFaultCode.setTextColor(Color.BLACK);
			tvFaultCode.setGravity(Gravity.CENTER);
			tvDescription.setTextColor(Color.BLACK);
			tvDescription.setGravity(Gravity.CENTER);
			tvStatus.setTextColor(Color.BLACK);
			tvStatus.setGravity(Gravity.CENTER);
		} else {
			tvId.setTextColor(Color.GRAY);
			tvId.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tvFaultCode.setTextColor(Color.GRAY);
			tvFaultCode.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tvDescription.setTextColor(Color.GRAY);
			tvDescription.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tvStatus.setTextColor(Color.GRAY);
			tvStatus.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// Because row 0 takes the first branch, a CheckedItem of 0 is never highlighted, and
			// the default -1 matches no row.
			if (position == CheckedItem) { /* 当行为所选中的行的时候，用水蓝色显示 */
				convertView.setBackgroundColor(Color.argb(250, 33, 132, 199));
			}
		}

		return convertView;
	}

	public void setCheckedItem(int checkedItem) {
		CheckedItem = checkedItem;
	}

	private int CheckedItem = -1;

	private LayoutInflater inflater;

	private List listItems;

}
