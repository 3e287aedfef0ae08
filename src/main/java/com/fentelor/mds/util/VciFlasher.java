/*
 * Flashes a diagnostic interface unit over a Bluetooth socket and decides whether a newer firmware
 * image should be flashed. readVciInfo sends a query, polls the socket's input stream and parses
 * length-prefixed version strings into a BinInfo. checkBinUpdate and filterBinInfos compare those
 * versions against lists from BinInfoStore and against files on disk. During a transfer, each
 * reply collected in the static ReceiveBuffer goes to handleReply. handleReply uses blockIndex and
 * the eotSent, endFrameSent and rebootSent flags as a state machine: YModem header, 1024-byte data
 * blocks, EOT, end frame, then a reboot command. onDisconnect sends a reset frame and reports
 * progress through the listener.
 */
package com.fentelor.mds.util;

import android.bluetooth.BluetoothSocket;

import com.fentelor.mds.core.BluetoothIoThread;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.ReceiveBuffer;
import com.fentelor.mds.model.BinInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Not thread-safe: every transfer field is plain instance state, changed by handleReply and its
 * helpers, so a single thread should drive one instance at a time.
 */
public class VciFlasher {

    /**
     * Both streams are taken from the socket in readVciInfo and set back to null by onDisconnect;
     * the send helpers write to outputStream without a null check.
     */
    InputStream inputStream = null;
    OutputStream outputStream = null;
    public ProgressCallback listener;
    /**
     * Loop flag for the receive side: readVciInfo polls while it is true, and most handleReply
     * branches clear it to end the exchange.
     */
    boolean receiving = false;
    /**
     * 0 means the YModem header block has not been sent yet; a value n of 1 or more is the number
     * of the next 1024-byte data block, covering file bytes (n-1)*1024 up to n*1024.
     */
    int blockIndex = 0;
    /**
     * These three flags are set in order, each once, after the last data block: EOT first, then
     * the empty end frame, then the reboot command.
     */
    boolean eotSent = false;
    boolean endFrameSent = false;
    boolean rebootSent = false;
    /**
     * Set from the firmware file when the header is built; it drives both the size written into
     * the header and the block arithmetic in sendNextBlock.
     */
    int fileLength = 0;
    /**
     * Set by readVciInfo; onDisconnect reports progress 0 for "APP" and 1 for "SDK", and nothing
     * for any other value.
     */
    String binType = "APP";
    String firmwarePath = "/mnt/sdcard/historyLoginUser/SDK_V1.3.bin";
    /**
     * Holds the whole firmware image after XorCodec.xorDecode has run on it in place; data blocks
     * are sliced from this array.
     */
    byte[] fileBytes = null;


    public static final byte[] frameResetVci = new byte[]{-61, 0, 5, 0, -56};

    public static final byte[] frameReadVci = new byte[]{-60, 0, 5, 0, -55};

    public static final byte[] frameAckOk   = new byte[]{0, 0, 5, 0, 5};

    public static final byte[] frameAckFail = new byte[]{0, 0, 5, 1, 6};

    public static final byte[] frameCmd03   = new byte[]{5, 0, 5, 3, 13};

    public static final byte[] frameCmd04   = new byte[]{5, 0, 5, 4, 14};

    public static final byte[] frameCmdAA   = new byte[]{5, 0, 5, 0, 10};

    public static final byte[] frameReboot  = new byte[]{5, 0, 5, 2, 12};

    public static final byte[] frameRebootAck = new byte[]{5, 0, 6, 79, 75, -91};

    public static final byte[] frameCmdD0   = new byte[]{5, 0, 5, -48, -38};
    /**
     * Fixed 5-byte command frames written as-is; handleReply matches incoming bytes against the
     * same byte values inline.
     */
    boolean ready = false;


    /**
     * Handles the bytes now in ReceiveBuffer, after appending the first dIndex bytes of
     * readBuffer. The first buffered byte picks the branch. Leftover bytes are handled by calling
     * itself with dIndex 0 and a null buffer. Returns 99 only when the six-byte reboot
     * acknowledgement is matched, and 0 on every other path.
     */
    int handleReply(int ackType, int dIndex, byte[] readBuffer)
            throws IOException {

        // Recursive calls pass null and 0 so that nothing is appended twice.
        if (readBuffer != null && dIndex > 0) {
            ReceiveBuffer.append(readBuffer, dIndex);
        }

        DiagnosisLogger.logDebug("Refresh VCI", "传递过来的数据：" + toHex(ReceiveBuffer.data));

        // Reads index 0 before any length check, so callers should only call this with at least
        // one buffered byte.
        switch (ReceiveBuffer.data[0]) {
            case 0X00:
                DiagnosisLogger.logDebug("Refresh VCI", "首位00");
                // A five-byte status frame is needed; with fewer bytes the exchange stops, and the
                // partial bytes are left in the buffer.
                if (ReceiveBuffer.length >= 5) {
                    if ((ReceiveBuffer.data[0] == 0x00) &&
                            (ReceiveBuffer.data[1] == 0x00) &&
                            (0x05 == ReceiveBuffer.data[2]) &&
                            (ReceiveBuffer.data[3] == 0x00) &&
                            (0x05 == ReceiveBuffer.data[4])) {
                        DiagnosisLogger.logDebug("Refresh VCI", "下位机返回成功的报文");
                        // Only the matched frame is removed. If more than one byte remains, the
                        // recursion handles it; a single leftover byte just ends receiving.
                        ReceiveBuffer.consume(5);
                        DiagnosisLogger.logDebug("Refresh VCI", "移除后的缓冲区的数据：" + toHex(ReceiveBuffer.data));

                        if (ReceiveBuffer.length > 1) {
                            handleReply(ackType, 0, null);
                        } else {
                            receiving = false;
                        }
                        return 0;
                    } else if ((ReceiveBuffer.data[0] == 0x00) &&
                            (ReceiveBuffer.data[1] == 0x00) &&
                            (0x05 == ReceiveBuffer.data[2]) &&
                            (0x01 == ReceiveBuffer.data[3]) &&
                            (0x06 == ReceiveBuffer.data[4])) {
                        DiagnosisLogger.logDebug("Refresh VCI", "》》》下位机返回失败的报文，原因未知");
                        // A failure frame discards everything buffered, not only the five bytes of
                        // the frame.
                        ReceiveBuffer.clear();
                        receiving = false;
                        return 0;
                    } else {
                        // An unrecognised five-byte frame ends receiving without consuming it, so
                        // the bytes are still there on the next call.
                        DiagnosisLogger.logDebug("Refresh VCI", "未知报文，待分析");
                        receiving = false;
                        return 0;
                    }
                } else {
                    DiagnosisLogger.logDebug("Refresh VCI", "数据不全，停止接收");
                    receiving = false;
                    return 0;
                }
            case 0X05:
                DiagnosisLogger.logDebug("Refresh VCI", "首位05");
                if (ReceiveBuffer.length >= 6) {
                    // data[5] is a signed byte, so the value 0xA5 is stored as -91 and widens to
                    // 0xFFFFFFA5 when compared with an int literal.
                    if ((0x05 == ReceiveBuffer.data[0]) &&
                            (ReceiveBuffer.data[1] == 0x00) &&
                            (0x06 == ReceiveBuffer.data[2]) &&
                            (0x4F == ReceiveBuffer.data[3]) &&
                            (0x4B == ReceiveBuffer.data[4]) &&
                            (0xFFFFFFA5 == ReceiveBuffer.data[5])) {
                        // The same acknowledgement frame has two meanings. After the reboot
                        // command it ends the session; before that, it moves the pre-transfer step
                        // sequence on using ackType.
                        if (rebootSent) {
                            DiagnosisLogger.logDebug("Refresh VCI", "重启成功");
                            receiving = false;
                        } else {
                            sendStepCommand(ackType);
                        }
                        ReceiveBuffer.clear();
                        return 99;
                    } else {
                        DiagnosisLogger.logDebug("Refresh VCI", "数据不全，继续接收");
                        receiving = false;
                        return 0;
                    }
                } else {
                    DiagnosisLogger.logDebug("Refresh VCI", "数据不全，继续接收");
                    receiving = false;
                    return 0;
                }
            // YModem receivers answer with ACK (0x06) or 'C' (0x43); any run of these bytes counts
            // as one go-ahead to send the next piece of the transfer.
            case 0X06:
            case 0X43:
                DiagnosisLogger.logDebug("Refresh VCI", "首位06或43");
                // Index 0 is already known to be one of the two bytes, so the scan starts at 1.
                // For data 06 43 43 05 it stops with skipFlag = 3.
                int skipFlag = 1;
                while (true) {
                    if ((0X06 == ReceiveBuffer.data[skipFlag]) || (0X43 == ReceiveBuffer.data[skipFlag])) {
                    } else {
                        break;
                    }
                    skipFlag++;
                }
                // If the whole buffer was go-ahead bytes it is emptied; otherwise only the run is
                // removed and the rest goes through a nested call before this call sends its own
                // next piece.
                if (ReceiveBuffer.length <= skipFlag) {
                    ReceiveBuffer.clear();
                    DiagnosisLogger.logDebug("Refresh VCI", "ByteBuffer.Clear()");
                } else {
                    ReceiveBuffer.consume(skipFlag);
                    DiagnosisLogger.logDebug("Refresh VCI", "移除后的缓冲区的数据：" + toHex(ReceiveBuffer.data));
                    if (ReceiveBuffer.length > 1) {
                        handleReply(ackType, 0, null);
                    } else {
                        receiving = false;
                    }
                }
                //YModem部分
                //发完BIN文件头，开始等待文件数据包
                if (0 == blockIndex) {
                    // The first go-ahead loads and decodes the image, then sends block 0 (the file
                    // header). blockIndex becomes 1, so every later go-ahead goes through
                    // sendNextBlock instead.
                    DiagnosisLogger.logDebug("Refresh VCI", "准备发送Ymodem第一帧数据");
                    // 首先读取App
                    FileInputStream fin = new FileInputStream(firmwarePath);
                    // 取得文件长度
                    fileLength = fin.available();
                    // 建立字节数组
                    fileBytes = new byte[fileLength];
                    // 读取文件
                    int read = fin.read(fileBytes);
                    // For a FileInputStream, available() gives the bytes left in the file, so one
                    // read is expected to fill fileBytes completely.
                    if (read == fileLength) {
                        DiagnosisLogger.logDebug("Refresh VCI", "文件读取成功");
                    } else {
                        DiagnosisLogger.logError("Refresh VCI", "文件没有读完！！");
                        receiving = false;
                    }

                    XorCodec.xorDecode(fileBytes, fileLength);
                    fin.close();

                    //发出BIN文件头
                    sendFileHeader();

                    blockIndex++;
                    DiagnosisLogger.logDebug("Refresh VCI", "YModem第一帧发送完成" + blockIndex);
                    return 0;
                }
                else if (blockIndex > 0) {
                    //继续发送下去
                    sendNextBlock();
                    return 0;
                }
                break;
            // 0x18 is the YModem cancel byte; the buffer is emptied and receiving stops.
            case 0X18:
                DiagnosisLogger.logDebug("Refresh VCI", "收到0x18取消指令");
                ReceiveBuffer.clear();
                receiving = false;
                return 0;
            // Any other lead byte empties the buffer, ends receiving, and falls through to return
            // 0.
            default:
                ReceiveBuffer.clear();
                DiagnosisLogger.logDebug("Refresh VCI", "未知报文，请确认" + (readBuffer != null ? toHex(readBuffer) : ""));
                receiving = false;
                break;
        }
        return 0;
    }

    /**
     * Checks whether the first six bytes of b equal frameRebootAck; any extra bytes are ignored. b
     * must hold at least six bytes unless a mismatch comes earlier, because b[i] is read until the
     * first difference.
     */
    public static Boolean isRebootAck(byte[] b) {

        int i = 0;
        while (i < frameRebootAck.length) {
            if (frameRebootAck[i] == b[i])
                i++;
            else
                break;
        }
        // i reaches the frame length only if the loop never broke, meaning all six bytes matched.
        if (i == frameRebootAck.length)
            return true;
        else
            return false;
    }


    /**
     * Keeps the candidates from binInfos that are not already in the stored lists for BINType, and
     * also those whose own file path no longer exists. Entries of any type other than "SDK" or
     * "APP" are dropped. A null input returns null; otherwise a new list is returned, possibly
     * empty.
     */
    public static List filterBinInfos(List binInfos, String BINType) throws IOException, XmlPullParserException {

        Map map = new HashMap();

        List rList = new ArrayList();

        List SDKList = new ArrayList();
        // Stored SDK records are keyed by PCB version plus SDK version, and APP records by SDK
        // version plus APP version; these keys decide whether a candidate counts as already known.
        SDKList = BinInfoStore.loadBinInfos(BINType, "SDK");

        List APPList = new ArrayList();
        APPList = BinInfoStore.loadBinInfos(BINType, "APP");


        if (null != binInfos) {

            for (int i = 0; i < binInfos.size(); i++) {

                BinInfo bInfo = new BinInfo();
                bInfo = (BinInfo) binInfos.get(i);

                // getBINType() is compared with equals, so a candidate whose type is null throws
                // NullPointerException.
                if (bInfo.getBINType().equals("SDK")) {
                    if ((null != SDKList) && (SDKList.size() > 0)) {
                        boolean filterEnable = true;

                        for (int j = 0; j < SDKList.size(); j++) {
                            // A key match marks the candidate as known, but the candidate's own
                            // URLVer path is checked next. If that file is missing, the candidate
                            // is kept and the search stops.
                            if (bInfo.getPCBVer().equals(
                                    ((BinInfo) SDKList.get(j)).getPCBVer())
                                    && bInfo.getSDKBINVer().equals(
                                    ((BinInfo) SDKList.get(j)).getSDKBINVer())) {
                                filterEnable = false;

                                String binPath = bInfo.getURLVer();
                                File binFile = new File(binPath);

                                if (binFile != null && !binFile.exists()) {
                                    filterEnable = true;
                                    break;
                                }
                            }
                        }

						/*-----已存在于登录记录中，则不添加-----*/
                        if (filterEnable == true) {
                            rList.add(bInfo);
                        }
                    } else {/*-----登录记录中没有该pcb版本号对应的总线BIN信息,则直接添加-----*/
                        // With no stored SDK records at all, every SDK candidate is kept.
                        rList.add(bInfo);
                    }
                } else if (bInfo.getBINType().equals("APP")) {
                    // Same rule as the SDK branch, except the key is the SDK version plus the APP
                    // version.
                    if ((null != APPList) && (APPList.size() > 0)) {
                        boolean filterEnable = true;

                        for (int j = 0; j < APPList.size(); j++) {
                            if (bInfo.getSDKBINVer().equals(
                                    ((BinInfo) APPList.get(j)).getSDKBINVer())
                                    && bInfo.getAPPBINVer().equals(
                                    ((BinInfo) APPList.get(j)).getAPPBINVer())) {
                                filterEnable = false;

                                String binPath = bInfo.getURLVer();
                                File binFile = new File(binPath);
                                if (binFile != null && !binFile.exists()) {
                                    filterEnable = true;
                                    break;
                                }
                            }
                        }

						/*-----已存在于登录记录中，则不添加-----*/
                        if (filterEnable == true) {
                            rList.add(bInfo);
                        }
                    } else {/*-----登录记录中没有该总线版本号对应的应用BIN信息,则直接添加-----*/
                        rList.add(bInfo);
                    }
                }
            }

            // Order follows binInfos, and each candidate appears at most once.
            return rList;

        } else {
            return null;
        }
    }


    /**
     * 发送文件名头
     *
     * @throws IOException
     */
    private void sendFileHeader() throws IOException {
        // 128为文件头大小，1024为文件数据大小，3和2为数据包头大小
        byte[] dataFrame = new byte[128 + 5];
        // Block 0 is built from zeros, so every byte after the size string's terminator stays zero
        // as YModem padding.
        Arrays.fill(dataFrame, (byte) 0);
        byte[] blockOut = new byte[128];
        Arrays.fill(blockOut, (byte) 0);
        // YModem block 0 layout: SOH, block number 0, its complement 0xFF, 128 data bytes, then a
        // CRC-16 high byte and low byte, 133 bytes in total.
        dataFrame[0] = (byte) 0x01; // SOH
        dataFrame[1] = (byte) 0x00; // 包序号
        dataFrame[2] = (byte) 0xFF; // 包序号的补码
        /*-----添加文件名称-----*/
        blockOut[0] = 'I';
        // The fixed name takes bytes 0 to 9 and is ended by the zero byte at 10; the file size
        // starts at 11.
        blockOut[1] = 'M';
        blockOut[2] = 'S';
        blockOut[3] = 'A';
        blockOut[4] = 'p';
        blockOut[5] = 'p';
        blockOut[6] = '.';
        blockOut[7] = 'b';
        blockOut[8] = 'i';
        blockOut[9] = 'n';
        blockOut[10] = 0x00;

        // The size is written as decimal ASCII, not binary. For example, fileLength 2500 puts the
        // bytes of "2500" at 11 to 14 and the terminating zero at 15.
        String size = "" + fileLength;
        byte[] sizes = size.getBytes();

        DiagnosisLogger.logDebug("Refresh VCI", "文件大小：" + fileLength + " 0X形式：" + toHex(sizes));


        // Name, size and terminators must fit in 128 bytes; the 11 name bytes leave room for a
        // size of up to 116 digits.
        System.arraycopy(sizes, 0, blockOut, 11, sizes.length);
        /*-----添加文件大小-----*/


        // 以空字符告知文件名部分结束
        blockOut[11 + sizes.length] = (byte) 0x00;

        DiagnosisLogger.logDebug("Refresh VCI", "数据区内容：" + toHex(blockOut));

        System.arraycopy(blockOut, 0, dataFrame, 3, 128);

        // 计算校验和并且写到数据区的尾部
        int checksum = crc16(blockOut, 128);
        // The CRC is computed over the 128 data bytes only, not the three header bytes, and is
        // stored big-endian at 131 and 132.
        dataFrame[128 + 3] = (byte) ((checksum & 0xFF00) >> 8);
        dataFrame[128 + 4] = (byte) (checksum & 0x00FF);

        DiagnosisLogger.logDebug("Refresh VCI", "发送数据前:" + toHex(dataFrame));
        // 发出文件数据帧
        outputStream.write(dataFrame, 0, 128 + 5);


        DiagnosisLogger.logDebug("Refresh VCI", "发送数据后");
    }

    /**
     * 升级流程时的某个步骤
     *
     * @param start 步骤编号
     * @throws IOException
     */
    private void sendStepCommand(int start) throws IOException {
        // Only the first 5 of the 8 bytes are written on each path.
        byte[] dataFrame = new byte[8];
        Arrays.fill(dataFrame, (byte) 0);
        // start comes from handleReply's ackType. Steps 0, 1 and 2 each send one fixed 5-byte
        // command; any other value ends receiving and sends nothing.
        switch (start) {
            case 0:
                DiagnosisLogger.logDebug("Refresh VCI", "下位机重启成功");
                dataFrame[0] = (byte) 0x05;
                dataFrame[1] = (byte) 0x00;
                dataFrame[2] = (byte) 0x05;
                dataFrame[3] = (byte) 0xAA;
                dataFrame[4] = (byte) 0xB4;
                DiagnosisLogger.logDebug("Refresh VCI", "发送数据前:" + toHex(dataFrame));
                // Step 0 bytes 05 00 05 AA B4 do not match any of the class constants.
                outputStream.write(dataFrame, 0, 5);
                DiagnosisLogger.logDebug("Refresh VCI", "发送数据后");
                break;
            // Step 1 sends the same bytes as frameCmdAA.
            case 1:
                DiagnosisLogger.logDebug("Refresh VCI", "下位机接收到AA命令");
                dataFrame[0] = (byte) 0x05;
                dataFrame[1] = (byte) 0x00;
                dataFrame[2] = (byte) 0x05;
                dataFrame[3] = (byte) 0x00;
                dataFrame[4] = (byte) 0x0A;
                DiagnosisLogger.logDebug("Refresh VCI", "发送数据前:" + toHex(dataFrame));
                outputStream.write(dataFrame, 0, 5);
                DiagnosisLogger.logDebug("Refresh VCI", "发送数据后");
                break;
            // Step 2 sends the same bytes as frameCmd04.
            case 2:
                DiagnosisLogger.logDebug("Refresh VCI", "下位机接收到00命令");
                dataFrame[0] = (byte) 0x05;
                dataFrame[1] = (byte) 0x00;
                dataFrame[2] = (byte) 0x05;
                dataFrame[3] = (byte) 0x04;
                dataFrame[4] = (byte) 0x0E;
                DiagnosisLogger.logDebug("Refresh VCI", "发送数据前:" + toHex(dataFrame));
                outputStream.write(dataFrame, 0, 5);
                DiagnosisLogger.logDebug("Refresh VCI", "发送数据后");
                break;
            default:
                DiagnosisLogger.logDebug("Refresh VCI", "不知道是第几步了:" + start);
                receiving = false;
        }
    }

    /**
     * 发送下一帧数据
     *
     * @throws IOException
     */
    private void sendNextBlock() throws IOException {
        // The file is done once the start offset of block blockIndex is at or past the end of the
        // file. For example, with fileLength 2500, three blocks are sent and blockIndex 4 gives
        // 3072 >= 2500.
        if ((blockIndex - 1) * 1024 >= fileLength) {
            DiagnosisLogger.logDebug("Refresh VCI", "文件传送完成");
            // Each go-ahead after the last block moves one stage forward: EOT, then the end frame,
            // then reboot. A further go-ahead only ends receiving.
            if (!eotSent) {
                byte[] dataFrame = new byte[2];
                Arrays.fill(dataFrame, (byte) 0);
                /*-----当前数据包为结束包-----*/
                DiagnosisLogger.logDebug("Refresh VCI", "准备发送EOT");
                eotSent = true;
                dataFrame[0] = 0X04;
                DiagnosisLogger.logDebug("Refresh VCI", "发送数据前:" + toHex(dataFrame));
                // Only the single EOT byte 0x04 is written, not the whole 2-byte array.
                outputStream.write(dataFrame, 0, 0X01);
                DiagnosisLogger.logDebug("Refresh VCI", "文件结束标志EOT完成");
            } else if (!endFrameSent) {
                // The end frame is a block 0 with SOH, 00, FF and all-zero data, which tells a
                // YModem receiver that no more files follow.
                byte[] dataFrame = new byte[128 + 6];
                Arrays.fill(dataFrame, (byte) 0);
                /*-----表示发送结束帧-----*/
                DiagnosisLogger.logDebug("Refresh VCI", "准备发送结束帧");
                dataFrame[0] = 0X01;
                dataFrame[1] = 0x00;
                dataFrame[2] = (byte) 0xFF;
                DiagnosisLogger.logDebug("Refresh VCI", "发送数据前:" + toHex(dataFrame));
                outputStream.write(dataFrame, 0, 128 + 6);
                DiagnosisLogger.logDebug("Refresh VCI", "结束帧完成");
                endFrameSent = true;
            } else if (!rebootSent) {
                byte[] dataFrame = new byte[8];
                Arrays.fill(dataFrame, (byte) 0);
                /*-----表示结束整个YModem传输-----*/
                DiagnosisLogger.logDebug("Refresh VCI", "准备发送重启命令");
                dataFrame[0] = 0X05;
                dataFrame[1] = (byte) 0x00;
                dataFrame[2] = (byte) 0x05;
                dataFrame[3] = 0x02;
                dataFrame[4] = (byte) 0x0C;
                DiagnosisLogger.logDebug("Refresh VCI", "发送数据前:" + toHex(dataFrame));
                outputStream.write(dataFrame, 0, 0X05);
                DiagnosisLogger.logDebug("Refresh VCI", "发送数据后");
                rebootSent = true;
            } else {
                DiagnosisLogger.logDebug("Refresh VCI", "数据延迟问题");
                receiving = false;
            }
        } else {
            /*-----当前数据包为文件内容帧-----*/
            byte[] dataFrame = new byte[1029];
            // Unused tail bytes of blockOut stay zero, so a short last block is padded with zeros
            // to 1024 bytes before its CRC is computed.
            Arrays.fill(dataFrame, (byte) 0);
            byte[] blockOut = new byte[1024];
            Arrays.fill(blockOut, (byte) 0);
            // Block n is full unless n*1024 goes past the file end. For fileLength 2500, block 3
            // gives 3072 > 2500, so size = 2500 - 2048 = 452; a 2048-byte file makes block 2
            // exactly full.
            int size = 1024;
            if (blockIndex * 1024 > fileLength) {
                size = fileLength - (blockIndex - 1) * 1024;
            } else {
                size = 1024;
            }
            DiagnosisLogger.logDebug("Refresh VCI", "准备发送文件内容" + blockIndex);
            dataFrame[0] = (byte) 0x02; // STX
            // The cast keeps only the low 8 bits, so block numbers wrap modulo 256. For block 300,
            // the number byte is 44 and 255 - 300 = -45 becomes 0xD3 (211), which is still 255 -
            // 44.
            dataFrame[1] = (byte) blockIndex;
            // 包序号的补码
            dataFrame[2] = (byte) (255 - blockIndex);
            // Source offset (blockIndex - 1) * 1024 is the start of this block in fileBytes,
            // because block 1 starts at offset 0.
            System.arraycopy(fileBytes, (blockIndex - 1) * 1024, blockOut, 0, size);
            /*-----从blockOut起始处复制size个元素到dataFrame数组下标3处-----*/


            System.arraycopy(blockOut, 0, dataFrame, 3, size);
            // The CRC always covers all 1024 data bytes, including any zero padding.
            int checksum = crc16(blockOut, 1024);
            /*-----计算数据域CRC-----*/
            dataFrame[size + 3] = (byte) ((checksum & 0xFF00) >> 8);
            // 数据包CRC的低字节
            dataFrame[size + 4] = (byte) (checksum & 0x00FF);

            DiagnosisLogger.logDebug("Refresh VCI", "发送数据前:" + toHex(dataFrame));
            // 发出文件数据帧
            outputStream.write(dataFrame, 0, 1029);
            // 发完一帧后包序号自增
            blockIndex++;
            DiagnosisLogger.logDebug("Refresh VCI", "文件内容帧发送成功");
            DiagnosisLogger.logDebug("Refresh VCI", "还剩下的内容字节数：" + (fileLength - 1024 * blockIndex > 0 ? (fileLength - 1024 * blockIndex) : 0));
        }
    }


    /**
     * Called on every failure path of readVciInfo. It attempts to send the reset frame, pauses a
     * second, reports progress by binType and clears both stream fields, so any later send must
     * get the streams again first.
     */
    void onDisconnect(int start) {
        //send disconnect frame
        try {

            // Skipped when no stream was ever obtained; a write error is only printed, and the
            // progress callback still runs.
            if (null != outputStream)
                outputStream.write(frameResetVci, 0, 5);

            //wait 1s disconnect taking effect
            try {
                // The one-second sleep runs only if the write did not throw, because both sit in
                // the same try block.
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Progress value 0 or 1 is chosen only from binType; the start argument does not affect
        // it.
        if (null != listener) {
            if (null != binType && binType.equals("APP")) {
                listener.onProgress(0);
            } else if (null != binType && binType.equals("SDK")) {
                listener.onProgress(1);
            }
        }


        // This only drops the references; nothing here closes the streams or the socket.
        inputStream = null;
        outputStream = null;
    }

    //CRC-16 CCITT
    int crc16Step(int crc, int val) {
        // Bit 8 is a sentinel above the 8 data bits. Each pass shifts one data bit, most
        // significant first, into the low end of crc, and the loop ends when the sentinel reaches
        // bit 16, after exactly 8 passes. For example, val 0x41 starts as 0x141 and stops at
        // 0x14100.
        int data = val | 0x100;
        do {
            crc <<= 1;
            data <<= 1;
            if ((data & 0x100) != 0)
                ++crc;
            // Uses polynomial 0x1021. Stray bits above bit 16 can build up during the loop, but
            // left shifts never carry them down, so the final mask removes them.
            if ((crc & 0x10000) != 0)
                crc ^= 0x1021;
        }
        while ((data & 0x10000) == 0);
        return crc & 0xffff;
    }

    /**
     * Bitwise CRC-16 with polynomial 0x1021 and initial value 0 over the first dlen bytes. Each
     * byte is masked to 0 to 255 before stepping, so negative Java bytes are handled.
     */
    int crc16(byte[] data, int dlen) {
        int crc = 0;
        int i = 0;

        while (i < dlen) {
            crc = crc16Step(crc, data[i] & 0xff);
            ++i;
        }

        // Feeding two zero bytes pushes the last 16 message bits through the register, which gives
        // the same result as a table-based CRC-16 with initial value 0 (the XMODEM form).
        crc = crc16Step(crc, 0);
        crc = crc16Step(crc, 0);
        return crc & 0xffff;
    }


    /**
     * Sends frameReadVci and then polls the socket's input stream until a reply arrives, checking
     * up to 10 times at 300 ms intervals when none has come. The first reply is parsed and the
     * loop ends. Returns null if the link drops or on I/O, interrupt or index errors, after
     * onDisconnect. After a timeout it returns a BinInfo with no versions set.
     */
    public BinInfo readVciInfo(BluetoothSocket socket, String BINType) {
        BinInfo bInfo = new BinInfo();

        binType = BINType;


        try {
            // Cleared while this method reads the socket directly, and set back to true only on
            // the normal return at the end.
            BluetoothIoThread.readEnabled = false;
            byte[] readBuffer = new byte[128];

            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            // binType is recorded first so that any onDisconnect during this exchange reports the
            // matching progress value.
            outputStream.write(frameReadVci, 0, frameReadVci.length);
            DiagnosisLogger.logDebug("Refresh VCI", "发送读取VCI信息");
            int i = 0;
            int maxCount = 10;
            receiving = true;
            while (receiving) {
                // 判断当前与蓝牙的连接是否处于可用状态
                if (!socket.isConnected()) {
                    receiving = false;
                    onDisconnect(0);
                    return null;
                }
                // Clearing before each read means bytes past the end of a short reply read as
                // zero.
                Arrays.fill(readBuffer, (byte) 0);
                if (inputStream.available() > 0) {
                    DiagnosisLogger.logDebug("Refresh VCI", "-->反馈数据长度：" + (inputStream.read(readBuffer)) + "收到的数据：" + toHex(readBuffer));

                    // 未找到0xC4时越界，由下方的异常处理结束读取
                    int count = readBuffer.length;


                    // The reply is located by its first 0xC4 byte; the 0xFF mask makes the signed
                    // byte comparable with 196.
                    for (int l = 0; l < readBuffer.length; l++) {
                        DiagnosisLogger.logInfo("Refresh VCI", "reciver count=" + l);


                        // Layout after the marker at count: two bytes skipped, then at count+3 a
                        // length byte for the PCB version, then each field in turn as data
                        // followed by the next field's length byte. The order is PCB, BL, SDK,
                        // APP, time.
                        if ((readBuffer[l] & 0xFF) == 196) { // c4
                            count = l;
                            break;
                        }
                    }


                    /* PCB VErsion  */
                    int pcb_lenth = readBuffer[count + 3];

                    // Example: with the marker at 0 and a PCB length of 3, the PCB bytes are 4 to
                    // 6, the BL length byte is at 7, and the BL bytes start at 8.
                    byte[] pcb = Arrays.copyOfRange(readBuffer, count + 4, count + 4 + pcb_lenth);

                    // ISO-8859-1 maps each byte to one char, so string length equals the field's
                    // length byte.
                    String pcbString = new String(pcb, "ISO-8859-1");


                    DiagnosisLogger.logDebug("Refresh VCI", "pcbString=" + pcbString);

                    // Only PCB, SDK and APP versions are stored in the result; BL is logged and
                    // the time field is decoded but not used.
                    bInfo.setPCBVer(pcbString);

                    /* -----BL VErsion -------*/

                    int bl_lenth = readBuffer[count + 4 + pcb_lenth];

                    // Arrays.copyOfRange pads with zeros rather than throwing when the end index
                    // passes 128, so a field cut short still yields a string.
                    byte[] bl = Arrays.copyOfRange(readBuffer, count + 5 + pcb_lenth, count + 5 + pcb_lenth + bl_lenth);

                    String blString = new String(bl, "ISO-8859-1");


                    DiagnosisLogger.logDebug("Refresh VCI", "blString=" + blString);


                    /* -----BL VErsion -------*/


                    /* -----SDK VErsion -------*/

                    int sdk_lenth = readBuffer[count + 5 + pcb_lenth + bl_lenth];

                    byte[] sdk = Arrays.copyOfRange(readBuffer, count + 6 + pcb_lenth + bl_lenth, count + 6 + pcb_lenth + bl_lenth + sdk_lenth);

                    String sdkString = new String(sdk, "ISO-8859-1");


                    DiagnosisLogger.logDebug("Refresh VCI", "sdkString=" + sdkString);

                    bInfo.setSDKBINVer(sdkString);

                    /* -----SDK VErsion -------*/

                    /* -----APP VErsion -------*/

                    int app_lenth = readBuffer[count + 6 + pcb_lenth + bl_lenth + sdk_lenth];

                    byte[] app = Arrays.copyOfRange(readBuffer, count + 7 + pcb_lenth + bl_lenth + sdk_lenth, count + 7 + pcb_lenth + bl_lenth + sdk_lenth + app_lenth);

                    String appString = new String(app, "ISO-8859-1");


                    DiagnosisLogger.logDebug("Refresh VCI", "appString=" + appString);


                    bInfo.setAPPBINVer(appString);

					/* -----APP VErsion -------*/

                    /* -----time -------*/

                    int time_lenth = readBuffer[count + 7 + pcb_lenth + bl_lenth + sdk_lenth + app_lenth];

                    byte[] time = Arrays.copyOfRange(readBuffer, count + 8 + pcb_lenth + bl_lenth + sdk_lenth + app_lenth, count + 8 + pcb_lenth + bl_lenth + sdk_lenth + app_lenth + time_lenth);

                    String timeString = new String(time, "ISO-8859-1");

					/* -----time -------*/

                    break;

                } else {
                    // Each empty poll counts against maxCount, so the wait for a first reply is
                    // about 10 x 300 ms before the loop exits with no data.
                    if (++i >= maxCount) {
                        receiving = false;
                    }
                    Thread.sleep(300);
                }
            }


        } catch (IOException e) {
            e.printStackTrace();
            onDisconnect(0);
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            onDisconnect(0);
            return null;
        } catch (ArrayIndexOutOfBoundsException e) {
            // Array index errors are expected here when a reply is missing or shorter than its
            // length bytes claim, and are treated like a lost connection.
            e.printStackTrace();
            onDisconnect(0);
            return null;
        }

        // Reached on success and also on a poll timeout, so callers must not treat a non-null
        // result as proof that versions were read.
        BluetoothIoThread.readEnabled = true;
        return bInfo;
    }


    /**
     * Only builds the thread around an UpdateTask that shares this instance; the caller must call
     * start() on the returned thread.
     */
    public Thread startReadThread(final List binInfos, BluetoothSocket socket) {


        Runnable ru = new UpdateTask(this,binInfos,socket);

        Thread thread = new Thread(ru);


        return thread;

    }


    public List checkBinUpdate(String BINType, BluetoothSocket socket, String xmlPath) throws IOException, XmlPullParserException {


        String path = null;


        // xmlPath selects which info file must exist under the download folder for BINType; any
        // other value returns null before the device is queried.
        if (xmlPath.equals("APP")) {
            path = AppConfig.rootPath + AppConfig.downloadPath + BINType + "/APPBINInfo.xml";
        } else if (xmlPath.equals("SDK")) {
            path = AppConfig.rootPath + AppConfig.downloadPath + BINType + "/SDKBINInfo.xml";
        } else {
            DiagnosisLogger.logDebug("XML", "BINType error!");
            return null;
        }
        File xmlFile = new File(path);


        List rList = null;


        // With no info file, the device is not queried and the method returns null, which is
        // distinct from an empty list meaning that nothing newer was found.
        if (null != xmlFile && xmlFile.exists()) {
            rList = new ArrayList();
            Map map = new HashMap();
            BinInfoStore store = new BinInfoStore();
            BinInfo binInfo = new BinInfo();

            // Queries the unit over the socket; xmlPath becomes binType, so a failure here reports
            // progress as that type.
            binInfo = readVciInfo(socket, xmlPath);

            if (binInfo == null) {
                DiagnosisLogger.logInfo("Refresh VCI", "----binInfo-----null");
                return null;
            }

            if (xmlPath.equals("SDK")) {
                BinInfo bInfo = null;

                List binInfos = new ArrayList();
                binInfos = BinInfoStore.loadBinInfos(BINType, "SDK");

				/*-----筛选-----*/
                for (int i = 0; i < binInfos.size(); i++) {
                    // An SDK candidate must have the same PCB version and either a larger SDK
                    // version string or a device that reports the "Not Available Must Be Upgraded"
                    // marker.
                    BinInfo dInfo = new BinInfo();
                    dInfo = (BinInfo) binInfos.get(i);

                    // Versions are compared with String.compareTo, character by character, so
                    // "V1.9" sorts after "V1.10".
                    if (binInfo.getPCBVer().equals(dInfo.getPCBVer()) &&
                            (dInfo.getSDKBINVer().compareTo(binInfo.getSDKBINVer()) > 0 || binInfo.getSDKBINVer().contains("Not Available Must Be Upgraded"))) {

                        String binPath = dInfo.getURLVer();
                        File binFile = new File(binPath);
                        // Candidates whose URLVer is not an existing regular file are skipped, so
                        // only images that can actually be flashed are offered.
                        if (binFile == null || !binFile.exists() || !binFile.isFile()) {
                            continue;
                        }

                        if (null == bInfo) {
                            bInfo = dInfo;
                        } else {
                            // Keeps the largest SDK version seen; on equal strings, the earlier
                            // entry stays.
                            if (bInfo.getSDKBINVer().compareTo(dInfo.getSDKBINVer()) >= 0) {

                            } else {
                                bInfo = dInfo;
                            }
                        }

                    }

                }

                // The result holds at most one map, with the single key "SDK" or "APP" mapped to
                // the chosen BinInfo.
                if (null != bInfo) {
                    map.put("SDK", bInfo);
                    rList.add(map);
                }
            } else if (xmlPath.equals("APP")) {
                BinInfo bInfo = null;

				/*-----筛选-----*/
                List binInfos = new ArrayList();
                binInfos = BinInfoStore.loadBinInfos(BINType, "APP");

                for (int i = 0; i < binInfos.size(); i++) {
                    BinInfo dInfo = new BinInfo();
                    dInfo = (BinInfo) binInfos.get(i);

                    // Only the last 4 characters of each SDK version are compared. A version
                    // shorter than 4 characters throws StringIndexOutOfBoundsException, which is
                    // not caught here.
                    String sdk1 = binInfo.getSDKBINVer();
                    String sdk2 = sdk1.substring(sdk1.length() - 4, sdk1.length());

                    String sdk3 = dInfo.getSDKBINVer();
                    String sdk4 = sdk3.substring(sdk3.length() - 4, sdk3.length());


                    // An APP candidate passes if the device's SDK suffix is at least the
                    // candidate's (for example "0105" against "0102") and its APP version is
                    // larger, or the device reports the upgrade marker.
                    if ((sdk2.compareTo(sdk4) > 0 || sdk2.compareTo(sdk4) == 0) && (dInfo.getAPPBINVer().compareTo(binInfo.getAPPBINVer()) > 0 || binInfo.getAPPBINVer().contains("Not Available Must Be Upgraded"))) {

                    } else {
                        continue;
                    }

                    String binPath = dInfo.getURLVer();
                    File binFile = new File(binPath);
                    if (binFile == null || !binFile.exists() || !binFile.isFile()) {
                        continue;
                    }

                    if (null == bInfo) {
                        bInfo = dInfo;
                    } else {
                        // Same choice rule as the SDK branch: the largest APP version string wins,
                        // and the first one wins on ties.
                        if (bInfo.getAPPBINVer().compareTo(dInfo.getAPPBINVer()) >= 0) {

                        } else {
                            bInfo = dInfo;
                        }
                    }
                }

                if (null != bInfo) {
                    map.put("APP", bInfo);
                    rList.add(map);
                }


            } else {
                return null;
            }
        }


        // Returns null without an info file; otherwise a list that is empty or holds the one
        // chosen map.
        return rList;
    }


    /**
     * The listener only receives the 0 or 1 progress values sent by onDisconnect.
     */
    public void setListener(ProgressCallback listener) {
        this.listener = listener;
    }

    /**
     * Builds the string by repeated concatenation, two upper-case hex digits per byte with no
     * separator; for example, bytes -61, 5 give "C305".
     */
    public String toHex(byte[] bytes) {
        String hex = "";

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte into its 0 to 255 value before the hex
            // conversion.
            String hexv = Integer.toHexString(bytes[i] & 0xFF);

            // Pads single-digit values with a leading zero so that each byte always takes two
            // characters.
            if (hexv.length() == 1) {
                hex = hex + "0" + hexv;
            } else {
                hex = hex + hexv;
            }
        }
        return hex.toUpperCase();
    }


}
