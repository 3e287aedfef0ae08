/*
 * Run on its own thread for DataHandler's message 100; it schedules an AdbCheckTask on the
 * service's timer, first at once and then every 2000 ms.
 */
package com.fentelor.mds.service;

class ConnectRunnable implements Runnable {
    final DataHandler handler;

    ConnectRunnable(DataHandler paramDataHandler) {
        handler = paramDataHandler;
    }

    @Override
    public void run() {
        handler.service.timerTask = new AdbCheckTask(this);
        handler.service.timer.schedule(handler.service.timerTask, 0, 2000);
    }
}
