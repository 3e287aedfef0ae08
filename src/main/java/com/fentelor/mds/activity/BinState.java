package com.fentelor.mds.activity;

/** LoadDeviceAdapter.loadState values; the numbers are those DeviceItemHolder writes. */
public final class BinState {
    /**
     * These numbers must stay as DeviceItemHolder writes them, since loadState is compared against
     * these exact values.
     */
    public static final int DOWN = 0;
    public static final int LOAD = 1;
    public static final int STATE_OVER = 2;
    public static final int STOP = 3;
    public static final int WAIT = 4;
}
