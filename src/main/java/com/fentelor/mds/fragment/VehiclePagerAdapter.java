/*
 * Pager adapter with one page for each entry in the owner's menuList. Each getItem call builds a
 * new VehicleMenuFragment, links it to the owner and stores it in owner.parentFragment. Its
 * arguments are the entry's path under menuRootPath, its caption, the mtoid looked up in the
 * database for the entry's path under pathSuffix, and the owner's functionCaption.
 */
package com.fentelor.mds.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.DbQueries;
import com.fentelor.mds.xml.model.Vehicle;

import java.util.Map;

class VehiclePagerAdapter extends FragmentPagerAdapter {

	public VehiclePagerAdapter(VehicleScanFragment ownerFragment, FragmentManager fm) {
		super(fm);
		this.owner = ownerFragment;
	}

	@Override
	public int getCount() {
		return (owner.menuList != null && owner.menuList.size() != 0) ? owner.menuList.size() : 0;
	}

	@Override
	public Fragment getItem(int i) {
		// For example, menuRootPath "/root/" and entry path "EU" give "/root/EU/"; sqlName puts
		// pathSuffix in front of the same path instead.
		String countryPath = owner.menuRootPath
				+ ( (Vehicle) owner.menuList.get(i)).getPath() + "/";

		String countryName = ( (Vehicle) owner.menuList.get(i)).getCaption();

		String sqlName = owner.pathSuffix
				+ ( (Vehicle) owner.menuList.get(i)).getPath() + "/";

		Map mtoidMap = DbQueries.queryPathToMtoidMap(null,
				owner.dbManager, sqlName);
		String countryNameID = (String) mtoidMap.get("mtoid");

		DiagnosisLogger.logDebug(VehicleScanFragment.TAG, "===mCountryNameID=" + countryNameID + "==" + ( (Vehicle) owner.menuList.get(i)).getCaption_id());
		
		// Each call overwrites owner.parentFragment, so it holds the last page created, not
		// necessarily the one on screen.
		owner.parentFragment = new VehicleMenuFragment();
		owner.parentFragment.setContentFragment(owner);
		owner.parentFragment.onFragmentChanged(owner);
		
		Bundle args = new Bundle();
		args.putString("CountryPath", countryPath);
		args.putString("CountryName", countryName);
		args.putString("CountryNameID", countryNameID);
		args.putString("FunctionName", owner.functionCaption);
		args.putBoolean("isFirst", true);
		owner.parentFragment.setArguments(args);
		return owner.parentFragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside the list.
		return (owner.menuList != null && owner.menuList.size() != 0) ? ( (Vehicle) owner.menuList
				.get(position % owner.menuList.size())).getCaption()
				: null;
	}

	final VehicleScanFragment owner;
	
}
