/*
 * Runs the owner fragment's activateVehicle on a separate thread, using rootPath and titleLeader
 * as read when run starts.
 */
package com.fentelor.mds.fragment;

class RefreshThread extends Thread implements Runnable {


	public RefreshThread(VehicleScanFragment ownerFragment) {
		super();
		this.owner = ownerFragment;
	}


	@Override
	public void run() {
		owner.activateVehicle(owner.rootPath, owner.titleLeader);
	}

	final VehicleScanFragment owner;
	
}
