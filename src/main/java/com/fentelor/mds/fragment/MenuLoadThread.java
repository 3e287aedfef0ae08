/*
 * Worker thread that runs the menu walk only while the menu-loaded flag is unset. It then reloads
 * the visible vehicle groups and posts them to the fragment's handler as message 5.
 */
package com.fentelor.mds.fragment;

import android.os.Message;

import java.util.List;

class MenuLoadThread extends Thread implements Runnable {
	final MenuFragment fragment;

	public MenuLoadThread(MenuFragment fragment) {
		this.fragment = fragment;

	}

	@Override
	public void run() {

		super.run();
		try {

			Message msg = new Message();
			if (!fragment.prefs.isMenuLoaded()) {
				// The flag is set before the walk so a later start skips it; loadMenuTree clears
				// the flag again on failure.
				fragment.prefs.setMenuLoaded(true);
				fragment.loadMenuTree();
			}

			List vehicleGroups = fragment.loadVehicleGroups();
			msg.what = 5;
			msg.obj = vehicleGroups;
			fragment.handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
