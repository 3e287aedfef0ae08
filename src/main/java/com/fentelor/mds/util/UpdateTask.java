/*
 * Flashes firmware to a VCI over a Bluetooth socket, run as a Runnable that shares state with a
 * VciFlasher through its public fields. It first turns off BluetoothIoThread.readEnabled, then
 * runs a four-step handshake: reset, a fixed five-byte frame, restart and communication-force.
 * Each step needs an ack recognised by VciFlasher.isRebootAck within a bounded number of polls. It
 * then looks at the download list, and for an SDK or APP entry sends the matching download command
 * and waits for a reply starting with 67. After that it feeds every incoming chunk to
 * flasher.handleReply until flasher.receiving turns false. Each return path and each caught
 * exception sets readEnabled back to true, and failures call onDisconnect(0).
 */
package com.fentelor.mds.util;

import android.bluetooth.BluetoothSocket;

import com.fentelor.mds.core.BluetoothIoThread;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.model.BinInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateTask implements Runnable {
    /**
     * Shared with the caller. This task writes its streams, counters, flags, binType and
     * firmwarePath, and reads receiving.
     */
    final VciFlasher flasher;
    /**
     * Each element is a Map whose "SDK" or "APP" key holds a BinInfo giving the firmware file
     * path.
     */
    private List downloadList;
    private BluetoothSocket socket;

    public UpdateTask(VciFlasher flasher, List downloadList, BluetoothSocket socket) {
        this.flasher = flasher;
        this.downloadList = new ArrayList();
        this.downloadList = downloadList;
        this.socket = socket;
    }

    @Override
    public void run() {
        boolean acked = false;
        byte commandFrame[] = new byte[5];
        byte buffer[] = new byte[128];
        try {
            // Stays false while this task reads the socket directly. Every exit below sets it back
            // to true.
            BluetoothIoThread.readEnabled = false;
            flasher.inputStream = socket.getInputStream();
            flasher.outputStream = socket.getOutputStream();
            // Clears the transfer counters and flags before any command is sent, so no state from
            // an earlier run carries over.
            flasher.blockIndex = 0;
            flasher.eotSent = false;
            flasher.endFrameSent = false;
            flasher.rebootSent = false;
            flasher.outputStream.write(VciFlasher.frameResetVci, 0, 5);
            DiagnosisLogger.logDebug("Refresh VCI", "send CMMD_START_UPDATE_VCI");
            int i = 0;
            // Polls up to 10 times, 50 ms apart, reading whatever bytes are present. The loop
            // breaks as soon as one read contains the ack.
            do {
                if (i >= 10)
                    break;
                Arrays.fill(buffer, (byte) 0);
                int available = flasher.inputStream.available();
                DiagnosisLogger.logDebug("Refresh VCI", (new StringBuilder("read CMMD_START_UPDATE_VCI SIZE=")).append(available).toString());
                if (available > 0) {
                    flasher.inputStream.read(buffer);
                    DiagnosisLogger.logDebug("Refresh VCI", "read CMMD_START_UPDATE_VCI");
                    if (VciFlasher.isRebootAck(buffer)) {
                        DiagnosisLogger.logDebug("Refresh VCI", (new StringBuilder("ok success")).append(flasher.toHex(buffer)).toString());
                        break;
                    }
                }
                Thread.sleep(50L);
                i++;
            } while (true);
            // A break on the ack happens before i++, so i is at most 9 on success. Reaching 10
            // means no ack arrived.
            if (i >= 10) {
                DiagnosisLogger.logDebug("Refresh VCI", "CMMD_START_UPDATE_VCI fail");
                BluetoothIoThread.readEnabled = true;
                flasher.onDisconnect(0);
                return;
            }
            DiagnosisLogger.logDebug("Refresh VCI", "go on");
            acked = false;
            Arrays.fill(commandFrame, (byte) 0);
            // The frame sent is 0x05 0x00 0x05 0xAA 0xB4. The values -86 and -76 are the signed
            // byte forms of 0xAA and 0xB4.
            commandFrame[0] = 5;
            commandFrame[1] = 0;
            commandFrame[2] = 5;
            commandFrame[3] = -86;
            commandFrame[4] = -76;
            flasher.outputStream.write(commandFrame, 0, 5);
            int k = 0;
            do {
                if (k >= 10)
                    break;
                DiagnosisLogger.logDebug("Refresh VCI", "send buff");
                Arrays.fill(buffer, (byte) 0);
                if (flasher.inputStream.available() > 0) {
                    flasher.inputStream.read(buffer);
                    DiagnosisLogger.logDebug("Refresh VCI", (new StringBuilder("read buff")).append(flasher.toHex(buffer)).toString());
                    acked = VciFlasher.isRebootAck(buffer);
                    if (acked)
                        break;
                }
                Thread.sleep(50L);
                k++;
            } while (true);
            // Here success is judged by acked, not by the counter, because this loop also exits by
            // break on an ack.
            if (!acked) {
                DiagnosisLogger.logDebug("Refresh VCI", "0x05, 0x00, 0x05, 0xAA, 0xB4 fail");
                BluetoothIoThread.readEnabled = true;
                flasher.onDisconnect(0);
                return;
            }
            flasher.outputStream.write(VciFlasher.frameCmdAA, 0, 5);
            DiagnosisLogger.logDebug("Refresh VCI", "send CMMD_RESTART");
            int l = 0;
            do {
                // This loop uses l > 10, so it allows up to 11 polls, one more than the first two
                // loops.
                if (l > 10)
                    break;
                Arrays.fill(buffer, (byte) 0);
                if (flasher.inputStream.available() > 0) {
                    flasher.inputStream.read(buffer);
                    DiagnosisLogger.logDebug("Refresh VCI", (new StringBuilder("read CMMD_RESTART")).append(flasher.toHex(buffer)).toString());
                    acked = VciFlasher.isRebootAck(buffer);
                    if (acked)
                        break;
                }
                l++;
                Thread.sleep(50L);
            } while (true);
            if (!acked) {
                DiagnosisLogger.logDebug("Refresh VCI", "CMMD_RESTART fail");
                BluetoothIoThread.readEnabled = true;
                flasher.onDisconnect(0);
                return;
            }
            DiagnosisLogger.logDebug("Refresh VCI", "send CMMD_BLUETOOTH_COMMUNICATION_FORCE");
            // The whole frameCmdD0 array is sent, unlike the earlier commands, which are written
            // as exactly 5 bytes.
            flasher.outputStream.write(VciFlasher.frameCmdD0, 0, VciFlasher.frameCmdD0.length);
            int m = 0;
            do {
                if (m > 10)
                    break;
                Arrays.fill(buffer, (byte) 0);
                if (flasher.inputStream.available() > 0) {
                    flasher.inputStream.read(buffer);
                    DiagnosisLogger.logDebug("Refresh VCI", (new StringBuilder("read CMMD_BLUETOOTH_COMMUNICATION_FORCE")).append(flasher.toHex(buffer)).toString());
                    acked = VciFlasher.isRebootAck(buffer);
                    if (acked)
                        break;
                }
                m++;
                Thread.sleep(50L);
            } while (true);
            if (!acked) {
                DiagnosisLogger.logDebug("Refresh VCI", "CMMD_BLUETOOTH_COMMUNICATION_FORCE fail");
                BluetoothIoThread.readEnabled = true;
                flasher.onDisconnect(0);
                return;
            }
            // Entries without an SDK or APP key are skipped. Each transfer loop below ends only by
            // returning, so at most one binary is flashed per run.
            if (downloadList.size() > 0) {
                for (int index = 0; index < downloadList.size(); index++) {
                    Map binMap = new HashMap();
                    binMap = (Map) downloadList.get(index);
                    if (binMap.get("SDK") != null) {
                        // Resets the counters for this binary before the path is checked, so
                        // handleReply starts from block 0.
                        flasher.binType = "SDK";
                        flasher.blockIndex = 0;
                        flasher.eotSent = false;
                        flasher.endFrameSent = false;
                        flasher.rebootSent = false;
                        flasher.firmwarePath = ((BinInfo) binMap.get("SDK")).getURLVer();
                        File file = new File(flasher.firmwarePath);
                        // Requires the path to name an existing regular file. Otherwise
                        // readEnabled is restored and the update aborts with onDisconnect(0).
                        if (file == null || file != null && !file.exists() || file != null && !file.isFile()) {
                            BluetoothIoThread.readEnabled = true;
                            flasher.onDisconnect(0);
                            return;
                        }
                        DiagnosisLogger.logDebug("Refresh VCI", flasher.firmwarePath);
                        flasher.outputStream.write(VciFlasher.frameCmd03, 0, VciFlasher.frameCmd03.length);
                        // Waits 300 ms after the SDK download command before polling, and the
                        // polls below are also 300 ms apart.
                        Thread.sleep(300L);
                        DiagnosisLogger.logDebug("Refresh VCI", "send CMMD_DOWNLOAD_SDK");
                        int attempt = 0;
                        do {
                            if (attempt > 10)
                                break;
                            Arrays.fill(buffer, (byte) 0);
                            if (flasher.inputStream.available() > 0) {
                                flasher.inputStream.read(buffer);
                                DiagnosisLogger.logDebug("Refresh VCI", (new StringBuilder("read CMMD_DOWNLOAD_SDK")).append(flasher.toHex(buffer)).toString());
                                // Only the first byte of the reply is checked. A 67 there ends the
                                // wait.
                                if (buffer[0] == 67)
                                    break;
                            }
                            attempt++;
                            Thread.sleep(300L);
                        } while (true);
                        if (attempt >= 10) {
                            BluetoothIoThread.readEnabled = true;
                            flasher.onDisconnect(0);
                            return;
                        }
                        // While flasher.receiving is true, each available chunk goes to
                        // handleReply with offset 0 and its byte count. Clearing the buffer
                        // afterwards stops a shorter later read from being followed by leftover
                        // bytes. The loop ends once receiving is false; within this class that
                        // happens when the socket is not connected or the input stream is null.
                        do {
                            if (flasher.receiving) {
                                if (socket.isConnected() && flasher.inputStream != null) {
                                    if (flasher.inputStream.available() > 0) {
                                        int read = flasher.inputStream.read(buffer);
                                        DiagnosisLogger.logDebug("Refresh VCI", (new StringBuilder("SDK read ack")).append(read).append("   ").append(flasher.toHex(buffer)).toString());
                                        flasher.handleReply(0, read, buffer);
                                        Arrays.fill(buffer, (byte) 0);
                                    }
                                } else {
                                    flasher.receiving = false;
                                }
                                Thread.sleep(300L);
                                continue;
                            }
                            BluetoothIoThread.readEnabled = true;
                            // The SDK transfer ends with onDisconnect(1). The APP transfer ends
                            // with onDisconnect(0).
                            flasher.onDisconnect(1);
                            return;
                        } while (true);
                    }
                    // Follows the same steps as the SDK branch, except the counters are reset only
                    // after the file check. There is also no pause after the command, and the wait
                    // polls 100 ms apart.
                    if (binMap.get("APP") != null) {
                        flasher.binType = "APP";
                        flasher.firmwarePath = ((BinInfo) binMap.get("APP")).getURLVer();
                        File file = new File(flasher.firmwarePath);
                        if (file == null || file != null && !file.exists() || file != null && !file.isFile()) {
                            BluetoothIoThread.readEnabled = true;
                            flasher.onDisconnect(0);
                            return;
                        }
                        DiagnosisLogger.logDebug("Refresh VCI", flasher.firmwarePath);
                        flasher.blockIndex = 0;
                        flasher.eotSent = false;
                        flasher.endFrameSent = false;
                        flasher.rebootSent = false;
                        flasher.outputStream.write(VciFlasher.frameCmd04, 0, VciFlasher.frameCmd04.length);
                        DiagnosisLogger.logDebug("Refresh VCI", "send CMMD_DOWNLOAD_APP");
                        int attempt = 0;
                        do {
                            if (attempt > 10)
                                break;
                            Arrays.fill(buffer, (byte) 0);
                            if (flasher.inputStream.available() > 0) {
                                flasher.inputStream.read(buffer);
                                DiagnosisLogger.logDebug("Refresh VCI", (new StringBuilder("read CMMD_DOWNLOAD_APP")).append(flasher.toHex(buffer)).toString());
                                if (buffer[0] == 67)
                                    break;
                            }
                            attempt++;
                            Thread.sleep(100L);
                        } while (true);
                        if (attempt >= 10) {
                            BluetoothIoThread.readEnabled = true;
                            flasher.onDisconnect(0);
                            return;
                        }
                        do {
                            if (flasher.receiving) {
                                if (socket.isConnected() && flasher.inputStream != null) {
                                    if (flasher.inputStream.available() > 0) {
                                        int read = flasher.inputStream.read(buffer);
                                        DiagnosisLogger.logDebug("Refresh VCI", (new StringBuilder("APP read ack")).append(read).append("   ").append(flasher.toHex(buffer)).toString());
                                        flasher.handleReply(0, read, buffer);
                                        Arrays.fill(buffer, (byte) 0);
                                    }
                                } else {
                                    flasher.receiving = false;
                                }
                                Thread.sleep(300L);
                                continue;
                            }
                            BluetoothIoThread.readEnabled = true;
                            flasher.onDisconnect(0);
                            return;
                        } while (true);
                    }
                }
            }

            // Reached only when the list is empty or has no SDK or APP entry. No onDisconnect call
            // is made on this path.
            BluetoothIoThread.readEnabled = true;
            return;
        } catch (IOException e) {
            BluetoothIoThread.readEnabled = true;
            e.printStackTrace();
            flasher.receiving = false;
            flasher.ready = true;
            flasher.onDisconnect(0);
            return;
        } catch (InterruptedException e) {
            BluetoothIoThread.readEnabled = true;
            e.printStackTrace();
            flasher.receiving = false;
            flasher.ready = true;
            flasher.onDisconnect(0);
        }
    }
}
