package com.fentelor.mds.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/** The local adapter's state, and the pairing calls on a device made through reflection. */
public class BluetoothUtils {

	/**
	 * A null default adapter means the device has no Bluetooth.
	 */
	public static boolean isBluetoothSupported() {
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	public static boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/** Answers the pairing request with the PIN. */
	public static boolean setPin(Class<?> type, BluetoothDevice device, String pin) throws Exception {
		// The method is looked up by name on type and invoked on device. The PIN goes out as its
		// UTF-8 bytes.
		return (Boolean) type.getMethod("setPin", byte[].class).invoke(device, pin.getBytes("UTF-8"));
	}

	/** setPin that reports a failure as false instead of throwing. */
	public static boolean setPinQuietly(Class<?> type, BluetoothDevice device, String pin) {
		try {
			return setPin(type, device, pin);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean createBond(Class<?> type, BluetoothDevice device) throws Exception {
		// True means the pairing was started. The bond itself finishes later.
		return (Boolean) type.getMethod("createBond").invoke(device);
	}

	/** Closes the system's PIN entry once the device is bonded. */
	public static boolean cancelPairingInput(Class<?> type, BluetoothDevice device) throws Exception {
		return (Boolean) type.getMethod("cancelPairingUserInput").invoke(device);
	}
}
