/*
 * Shows the home list: a header with the current user's name and avatar, then each vehicle group
 * from the user's menu file whose display flag is "true", then three fixed entries. initData
 * builds the list once and onResume rebuilds it and reloads the avatar, so file changes show on
 * return. A header click opens the personal page. A row click switches MainActivity's content to a
 * scan, menu, online-update or main-menu fragment, chosen by the row's distance from the list end.
 * VehicleGroupAdapter draws the rows from the same list.
 */
package com.fentelor.mds.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.activity.MainActivity;
import com.fentelor.mds.activity.personal.PersonalActivity;
import com.fentelor.mds.base.BaseFragment;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.dialog.ConfirmDialog;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.xml.model.VehicleGroup;
import com.fentelor.mds.xml.parser.StrTableLoader;
import com.fentelor.mds.xml.parser.VehicleGroupParser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Shared with VehicleGroupAdapter, which logs under the same tag.
	 */
	static String logTag=GroupListFragment.class.getName();
	@ViewInject(R.id.listview)private ListView listView;
	private VehicleGroupAdapter adapter;
	private List groups;
	private List displayGroups;
	private LinearLayout headerLayout;
	private ImageView avatarView;
	/**
	 * Built once when the fragment object is created, so it keeps the user name current at that
	 * moment.
	 */
	private File avatarFile=new File(AppConfig.rootPath,getAvatarFileName());
	private ConfirmDialog dataSource = null;
	private MainMenuFragment extraFragment;

	/**
	 * Inflates the header, routes its user-info area to this fragment's onClick and fills in the
	 * user name when one is set. It is added as a selectable header at list position 0, so list
	 * positions are one more than displayGroups indexes.
	 */
	private View createHeader(final ListView listView) {

		View header = LayoutInflater.from(context).inflate(R.layout.group_lst_header, null);
		TextView userName = (TextView) header.findViewById(R.id.group_lst_header_txv_userName);
		avatarView = (ImageView) header.findViewById(R.id.group_lst_header_iv_avatar);
		headerLayout = (LinearLayout) header.findViewById(R.id.group_lst_header_llt_userInfo);
		headerLayout.setOnClickListener(this);

		if (AppConfig.currentUser != null) {
			final String name = AppConfig.currentUser.getUserName();
			if (name != null) {
				userName.setText(name);
			}
		}

		listView.addHeaderView(header, null, true);
		loadAvatar();

		return header;
	}

	/**
	 * Does nothing unless hosted by MainActivity; mode is passed unchanged to switchContent.
	 */
	private void showFragment(final Fragment fragment, int mode){
		if( getActivity()!=null  && getActivity() instanceof MainActivity){
			//当从内容页面返回主页面时，使内容页面显示出来，以防它是闭合的
			((MainActivity)getActivity()).getSlidingMenu().showContent();
			//切换到其他主菜单页面
			((MainActivity)getActivity()).switchContent(fragment,mode);
		}
	}

	/**
	 * Both file names are prefixed with AppConfig.userName; for example, the user name "demo"
	 * reads "demoStrTable.txt" and "demoMenu.xml". The parser is given the loaded string table.
	 */
	private List loadGroups() {
		Map SrtTbl = new HashMap();
		SrtTbl = StrTableLoader.loadStrTableFromFile(AppConfig.userName+"StrTable.txt");
		final VehicleGroupParser parser = new VehicleGroupParser(SrtTbl);
		final List groupList=new ArrayList();
		final List groups = parser.parseGroups(AppConfig.userName+"Menu.xml");

		return groups;
	}

	/**
	 * The user name is trimmed and ".jpg" is added, so " user1 " gives "user1.jpg"; any exception,
	 * such as having no current user, returns the initial value unchanged.
	 */
	private String getAvatarFileName(){
		String result="";
		try{
			result = new StringBuilder().append(AppConfig.currentUser.getUserName().toString().trim()).append(".jpg").toString();
		}catch(Exception e){

		}
		return result;
	}

	/**
	 * Acts only if the avatar file exists. The decoded bitmap becomes the view's background and
	 * the empty-avatar drawable its foreground image. setBackground is used when
	 * AppConfig.firstIndex is at least 16, setBackgroundDrawable otherwise.
	 */
	@SuppressLint("NewApi")
	private void loadAvatar() {
		if(avatarFile.exists()){
			final Bitmap bm = BitmapFactory.decodeFile(avatarFile.getPath());
			final BitmapDrawable drawable = new BitmapDrawable(null, bm);

			if (AppConfig.firstIndex >= 16) {
				avatarView.setBackground(drawable);
			} else {
				avatarView.setBackgroundDrawable(drawable);
			}

			avatarView.setImageResource(R.drawable.icon_empty_avatar);
		}
	}

	/**
	 * The brand preference "0" or "1" picks one of two backgrounds; any other value keeps the
	 * layout's own. Injection must come before createHeader, because it fills listView.
	 */
	@Override
	public View createView(final LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.group_lst, null);
		String imageBrand = prefs.getImageBrand();
		if(imageBrand.equals("0")){
			rootView.setBackgroundResource(R.drawable.mdsmain_bg_jpt);
		}else if(imageBrand.equals("1")){
			rootView.setBackgroundResource(R.drawable.mdsmain_bg_oem);
		}

		ViewUtils.inject(this,rootView);
		createHeader(listView);

		return rootView;
	}

	@Override
	public void initView() {
		listView.setOnItemClickListener(this);
	}

	/**
	 * With four groups of which two are shown, displayGroups ends with five items at indexes 0 to
	 * 4, shown at list positions 1 to 5 below the header.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		groups = new ArrayList();
		displayGroups=new ArrayList();
		groups = loadGroups();
		for(int i=0;i<groups.size();i++){
			if(( (VehicleGroup) groups.get(i)).getDisplay().equals("true")){
				displayGroups.add( (VehicleGroup) groups.get(i));
			}
		}

		// The order of these three appends matters: onItemClick and the adapter's icon choice both
		// find them by their distance from the list end (app page, online update, diagnosis).
		new VehicleGroup();
		VehicleGroup vehicleGroup =new VehicleGroup();
		vehicleGroup.setCaption(getString(R.string.app_name));
		displayGroups.add(vehicleGroup);

		VehicleGroup vehicleGroup2 =new VehicleGroup();
		vehicleGroup2.setCaption(getString(R.string.mds_main_online_updatedata));
		displayGroups.add(vehicleGroup2);

		VehicleGroup vehicleGroup1 =new VehicleGroup();
		vehicleGroup1.setCaption(getString(R.string.main_diag));
		displayGroups.add(vehicleGroup1);

		adapter = new VehicleGroupAdapter(this,context,displayGroups,AppConfig.userName);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean handleBackPressed() {
		return false;
	}

	/**
	 * A click on the header's user-info area opens PersonalActivity; other views get only the base
	 * class handling.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.group_lst_header_llt_userInfo:
			Intent intent = new Intent();
			intent.setClass(getActivity(), PersonalActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * With five items, listCount is 4, so position 5 shows MainMenuFragment, 4
	 * OnlineUpdateFragment, 3 MenuFragment, and positions 1 and 2 open a VehicleScanFragment for
	 * that group.
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

		if(position==0) return;
		if(displayGroups==null) return;

		// listCount is the index of the last item, which is diagnosis; the one before it is the
		// online update and the one before that the app (menu) page.
		int listCount=displayGroups.size()-1;
		DiagnosisLogger.logInfo(logTag,"==listcount="+listCount+"==position="+(position-1));
		if(listCount==position-1){


		//诊断--激活按钮
			if (extraFragment == null) {
				// Created on the first click and reused afterwards, so later clicks show the same
				// instance.
				extraFragment = new MainMenuFragment();
			}

			if (extraFragment != null) {
				showFragment(extraFragment, 1);
			}
		}else if(listCount-1==position-1){

		//联机升级
			Fragment fragment =null;
				fragment = new OnlineUpdateFragment();

			if( fragment!=null )
				showFragment(fragment, 1);
		}else if(listCount-2==position-1){
		//MDS

			Fragment fragment =null;
				fragment = new MenuFragment();

			if( fragment!=null )
				showFragment(fragment, 1);

		}else{
			// The group's path is stored in AppConfig.vciDescription before the scan fragment is
			// shown.
			if(((VehicleGroup) displayGroups.get(position-1)).getDisplay().equals("true")){
				AppConfig.vciDescription=( ( (VehicleGroup) displayGroups.get(position-1)).getPath());


				Fragment fragment =null;
					fragment = new VehicleScanFragment();


				if( fragment!=null )
					showFragment(fragment, 1);
			}


	}
	}

	/**
	 * Rebuilds the list in the same order as initData, so the three trailing entries stay last;
	 * setGroups also recomputes the adapter's lastIndex before the refresh.
	 */
	@Override
	public void onResume() {
		super.onResume();
		DiagnosisLogger.logInfo(logTag, "==onResume=");
		loadAvatar();
		displayGroups.clear();
		displayGroups=new ArrayList();
		groups = loadGroups();
		for(int i=0;i<groups.size();i++){
			if(( (VehicleGroup) groups.get(i)).getDisplay().equals("true")){
				displayGroups.add( (VehicleGroup) groups.get(i));
			}
		}

		new VehicleGroup();
		VehicleGroup vehicleGroup =new VehicleGroup();
		vehicleGroup.setCaption(getString(R.string.app_name));
		displayGroups.add(vehicleGroup);

		VehicleGroup vehicleGroup2 =new VehicleGroup();
		vehicleGroup2.setCaption(getString(R.string.mds_main_online_updatedata));
		displayGroups.add(vehicleGroup2);
		VehicleGroup vehicleGroup1 =new VehicleGroup();
		vehicleGroup1.setCaption(getString(R.string.main_diag));
		displayGroups.add(vehicleGroup1);
		adapter.setGroups(displayGroups);
		adapter.notifyDataSetChanged();

	}
}
