/*
 * Runs the activity's startActive with its current basePath and titleLeader on a separate thread
 * once started.
 */
package com.fentelor.mds.activity;

class ActiveTask extends Thread implements Runnable {

    final ChooseBrandActivity activity;

    public ActiveTask(ChooseBrandActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActive(activity.basePath, activity.titleLeader);
    }

}
