/*
 * Binds a list of Menu entries to mine_item rows, showing caption, version, a badge image loaded
 * from disk and a language-specific "new" marker. It also answers letter-to-row lookups for an
 * alphabetical index. The highlighted row lives in selectedPosition and is applied only when rows
 * are next bound. updateView hides the marker on a visible row, clears the entry's flag through
 * upDateList and writes the same change to the database, so memory and storage stay in step.
 */
package com.fentelor.mds.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.base.MBaseAdapter;
import com.fentelor.mds.util.AppPrefs;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.xml.model.Menu;

import java.util.List;

/**
 * 主题：菜单列表的数据的适配器，支持按首字母索引
 */
public class ChooseBrandAdapter extends MBaseAdapter implements SectionIndexer {
	
	/**
	 * Preferences instance; getView reads the language setting from it on every row bind.
	 */
	private AppPrefs mSharedFileUtils;
	// Private contextual instance, for reuse.
	private Context context;
	// Private instance of the caller's list data.
	private List list;
	/**
	 * Base folder put in front of each entry's path and icon; the three-argument constructor sets
	 * it, and while it is null getView never loads a badge bitmap.
	 */
	private String currpath;
	private String pathString;
	/**
	 * When false, getView hides the badge, marker and state views and skips the version and icon
	 * work.
	 */
	private boolean isHaveIcon;
	/**
	 * -1 matches no row position, so nothing is highlighted until setSelection is called.
	 */
	private int selectedPosition = -1;// 选中的位置
	// Private instance of the layout inflater.
	private LayoutInflater inflater; 
	
	/**
	 * Without a base path, badge images keep whatever the layout or a recycled view already shows.
	 */
	public ChooseBrandAdapter(Context context, List list, boolean isHaveIcon) {
		super(context, list);
		this.list = list;
		this.context = context;
		this.isHaveIcon = isHaveIcon;
		mSharedFileUtils = AppPrefs.getInstance(context);

		this.inflater = LayoutInflater.from(context);
		this.notifyDataSetChanged();
	}

	public ChooseBrandAdapter(Context context, List list, String currpath,
			boolean isHaveIcon) {
		super(context, list);
		this.list = list;
		this.context = context;
		this.currpath = currpath;
		this.isHaveIcon = isHaveIcon;
		mSharedFileUtils = AppPrefs.getInstance(context);
		this.inflater = LayoutInflater.from(context);
		this.notifyDataSetChanged();
	}

	/**
	 * getAlpha 方法注释: <br>
	 * 获取首字母 参数表释:
	 * @param str 字符串 
	 */
	@SuppressLint("DefaultLocale")
	private String getAlpha(String str) {
		// Example: " bmw" trims to "bmw", its first character upper-cases to "B", which matches
		// and is returned; "3series" gives "3", which fails the match and yields "#". The trimmed
		// string must not be empty, since substring(0, 1) would then throw.
		String sortKey = str.trim().substring(0, 1).toUpperCase();
		if (sortKey.matches("[A-Z]")) {
			return sortKey;
		} else {
			return "#";
		}
	}

	/**
	 * 获取ListView的初始位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan for the first row whose sort letter, upper-cased, starts with the section
		// code; e.g. section 66 ('B') matches a sort letter "b". It returns -1 when no row
		// matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = ((Menu) list.get(i)).getSortLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 获取ListView对应的section
	 */
	public int getSectionForPosition(int position) {
		// Returns the raw char code of the sort letter's first character, e.g. "A" gives 65;
		// unlike getPositionForSection, it does not upper-case.
		return ((Menu) list.get(position)).getSortLetter().charAt(0);
	}

	
	public Object[] getSections() {
		return null;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ChooseBrandHolder holder = null;
		// A fresh row inflates the layout once and caches its child views in a holder stored as
		// the tag; recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ChooseBrandHolder(this);
			convertView = inflater.inflate(R.layout.mine_item, null);
			holder.badgeImage = (ImageView) convertView
					.findViewById(R.id.badge_image);

			holder.logoImage = (ImageView) convertView
					.findViewById(R.id.logo_image);
			holder.arrowImage = (ImageView) convertView
					.findViewById(R.id.arrow_model_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.codeText = (TextView) convertView
					.findViewById(R.id.code_text);
			holder.countText = (TextView) convertView
					.findViewById(R.id.count_text);
			holder.stateText = (TextView) convertView
					.findViewById(R.id.buybutton);
			convertView.setTag(holder);
		} else {
			holder = (ChooseBrandHolder) convertView.getTag();
		}
		// "0" selects the Chinese marker image and "1" the English one; for any other value a
		// recycled row keeps the image from its previous bind.
		final String strLanguage = mSharedFileUtils.getLanguageSet();
		if (strLanguage.equals("0")) {
			holder.logoImage.setImageResource(R.drawable.tool_ic_new_zh);
		} else if (strLanguage.equals("1")) {
			holder.logoImage.setImageResource(R.drawable.tool_ic_new_en);
		}
		// 设置选中效果
		if (selectedPosition == position) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.list_selected_background));
		} else {
			convertView
					.setBackgroundResource(R.drawable.list_item_common_selector);
		}
		holder.nameText.setText(((Menu) list.get(position)).getCaption());
		if (isHaveIcon) {
			// Released entries show the version in blue and hide the state button; unreleased ones
			// show it in black with the button visible.
			if (((Menu) list.get(position)).isRelease()) {
				holder.countText.setTextColor(context.getResources().getColor(
						R.color.blue));
				holder.stateText.setVisibility(View.GONE);
			} else {
				holder.countText.setTextColor(context.getResources().getColor(
						R.color.back));
				holder.stateText.setVisibility(View.VISIBLE);
			}
			holder.countText.setText(((Menu) list.get(position)).getVersion());
			holder.badgeImage.setVisibility(View.VISIBLE);
			if (currpath != null) {
				// Path example: currpath "/data/", path "Audi" and icon "img\a.png" give
				// "/data/Audi/img/a.png". findImagePath receives this path and the slash-converted
				// icon, and a null result falls back to the default ECU drawable.
				pathString = currpath + ((Menu) list.get(position)).getPath()
						+ "/"
						+ (((Menu) list.get(position)).getIcon()).replace("\\",
								"/");
				pathString = NetworkUtils.findImagePath(true,
						pathString,
						((Menu) list.get(position)).getIcon().replace("\\", "/"));
				if (pathString != null) {
					holder.badgeImage.setImageBitmap(BitmapFactory
							.decodeFile(pathString));
				} else {
					holder.badgeImage.setImageResource(R.drawable.tool_ic_ecu);
				}
			}

			// The marker appears only for entries flagged as newly downloaded.
			if (((Menu) list.get(position)).isNewDownLoad()) {
				holder.logoImage.setVisibility(View.VISIBLE);
			} else {
				holder.logoImage.setVisibility(View.GONE);
			}
		} else {
			holder.badgeImage.setVisibility(View.GONE);
			holder.logoImage.setVisibility(View.GONE);
			holder.stateText.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 设置选中state
	 * @param position 位置
	 */
	public void setSelection(int position) {
		// No redraw happens here; the highlight shows only after the list rebinds its rows.
		selectedPosition = position;
	}

	/**
	 * Clears the new-download flag of one entry in memory and returns the same list object.
	 */
	public List upDateList(int position) {

		((Menu) list.get(position)).setNewDownLoad(false);
		return list;
	}

	public void updateListView(List list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * 更新View
	 */
	public void updateView(ListView listView, int position, DatabaseOperator database) {
		// Child index is the adapter position minus the first visible position; e.g. position 12
		// with row 10 at the top gives child 2. For an off-screen row getChildAt returns null, and
		// then neither the flag nor the database is changed.
		int visibleFirstPosi = position
				- listView.getFirstVisiblePosition();
		View view = listView.getChildAt(visibleFirstPosi);
		if (view != null) {
			ChooseBrandHolder holder = (ChooseBrandHolder) view.getTag();
			holder.logoImage.setVisibility(View.GONE);
			String identification = ((Menu) list.get(position)).getVehicleId();
			upDateList(position);
			// Stores "0" as the new-download value for this entry's vehicle id.
			database.updateNewDownLoad("0",identification);
		}
	}
}
