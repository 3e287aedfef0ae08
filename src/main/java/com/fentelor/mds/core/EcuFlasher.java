/*
 * Runs a firmware-loading session with a device over a Bluetooth socket, as a reply-driven state
 * machine on a worker thread. startWriting stores the socket, path, mode and handler and starts
 * run(). run() opens the streams and prepares the payload and its CRC32 (XOR-decoded binary in
 * mode 0, hex text in mode 1), or sends only a reset frame in mode 2. It then polls the input
 * stream and hands each chunk to handleResponse, whose switch on the reply's first byte sends the
 * next command: flash info, then reads of stored CRCs and wipe counts, then wipe, writes, verify
 * and install. The shared fields currentSection, phase, writeStep, lastWipeCount and wipedSections
 * carry progress between replies. The loop ends when running is cleared, and resultCode is posted
 * to the handler as message 239.
 */
package com.fentelor.mds.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fentelor.mds.util.Crc32;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.util.XorCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A single instance is shared through getInstance, and each session runs this object's run() on a
 * new thread.
 */
@SuppressLint("NewApi")
public class EcuFlasher implements Runnable {

	/**
	 * Payload sent to flash in chunks; in mode 0 it is XOR-decoded in place before its CRC is
	 * taken.
	 */
	private byte[] fileData ;

	private InputStream inputStream;
	private OutputStream outputStream;
	private Handler handler;

	String tag = getClass().getSimpleName().toString();
	private int pendingCount = 0;
	private BluetoothSocket socket = null;
	private String filePath = "";
	private int fileSize = 0;
	private String fileText = "";
	/**
	 * CRC32 of the payload as 4 bytes written at section offset 8; fileCrc is its uppercase hex
	 * form, compared with the CRCs read back during the search.
	 */
	private byte[] fileCrcBytes = new byte[4];
	private String fileCrc = "";

	/**
	 * Loop flag for run(); every terminal reply branch clears it.
	 */
	private boolean running = false;
	/**
	 * Command byte of the frame sent last; each send method sets it.
	 */
	private byte lastCommand;

	/**
	 * Section n starts at baseAddress + n*sectionSize and holds the wipe count at offset 0, the
	 * file size at 4, the CRC at 8 and the data from 12; headerSize is the offset used for verify
	 * and install, and headerSize+dataOffset (8) is where the search reads the stored CRC.
	 */
	private int baseAddress = 0;
	private int headerSize = 4;
	private int dataOffset = 4;
	private int reserved = 4;
	private int flashSize = 0;
	/**
	 * Erase unit reported by the device; a wipe request passes sectionSize/wipeUnit, so with a
	 * unit of 4096 the 4194304-byte section is 1024 units.
	 */
	private int wipeUnit = 1;
	private int sectionCount= 8;
	private int sectionSize = 4*1024*1024;
	private int currentSection = 0;
	/**
	 * stateIdle while searching for a section whose stored CRC matches the file, stateWipe while
	 * reading wipe counts to choose a section.
	 */
	private int phase = 0;
	/**
	 * Step in the write chain after a wipe: 0 wipe count, 1 file size, 2 data chunks, 3 CRC, 4
	 * verify.
	 */
	private int writeStep = 0;
	/**
	 * Offset into fileData of the next chunk; it is also added to the section's data offset 12.
	 */
	private int bytesWritten = 0;
	private int retryCount = 0;
	/**
	 * Section indices (boxed Integer) that were wiped and finished during the session; the section
	 * choice skips them.
	 */
	private List wipedSections = new ArrayList<>();
	private Thread workerThread;
	/**
	 * -1 while in progress; each other value set below names the outcome and is posted as arg1.
	 */
	private int resultCode = -1;
	/**
	 * Consecutive polls with nothing available; 100 of them at 100 ms each, about 10 s, end the
	 * run with 15.
	 */
	private int emptyReadCount = 0;
	/**
	 * 0 loads a binary file and installs it, 1 loads hex text and stops after writing, 2 only
	 * resets the device.
	 */
	private int writeMode;
	/**
	 * Hex text of the last wipe count read; writeWipeCount parses it base 16, so a new section
	 * that starts at "0" gets a count of 1.
	 */
	String lastWipeCount = "1";

	boolean flag = false;

	/**
	 * Values for phase; onVerifyResult acts on stateIdle and stateWipe.
	 */
	private final int stateIdle   = 0;
	private final int stateWipe   = 1;
	private final int stateWrite  = 2;
	private final int stateVerify = 3;
	private final int stateDone   = 4;

	private EcuFlasher (){

	}
	/**
	 * Appends any new bytes to ReceiveBuffer and dispatches on its first byte. Frames carry the
	 * command at 0 and a big-endian length at 1-2, with status at 3 for C8/CC and at 7 for
	 * C9/CA/CB. Returns 99 only after an accepted flash-info reply, and run() counts those.
	 */
	private int handleResponse(int receivetReadyCount,int receiveLen, byte[] receiveData) {
		int receiveState = 0;
		
		// A null or zero-length call, as made by the recursion below, only re-parses what is
		// already buffered.
		if (receiveData != null && receiveLen > 0) {
			ReceiveBuffer.append(receiveData, receiveLen);
		}

		DiagnosisLogger.logInfo(tag, "帧头为："+ Integer.toHexString(ReceiveBuffer.data[0] & 0xff));

		switch (ReceiveBuffer.data[0]) {

			// Reply to the reset frame sent in mode 2; either branch ends the loop.
			case (byte) 0xC1:
				if ((byte) 0xCC == ReceiveBuffer.data[0] && 0x52 == ReceiveBuffer.data[3]) {
					DiagnosisLogger.logInfo(tag, "0xCC 00 装载成功，结束循环");
					running = false;
					resultCode = 8;
				} else {
					DiagnosisLogger.logInfo(tag, "CA 01 应用程序大小超限");
					running = false;
					resultCode = 9;
				}
				break;
		
			case (byte) 0xC7:
				// Byte 2 must be 0x0C, the 12-byte flash-info reply; the CRC search then starts at
				// currentSection 0 in stateIdle.
				if ((byte) 0xC7 == ReceiveBuffer.data[0] && 0x0C == ReceiveBuffer.data[2]) {
					DiagnosisLogger.logInfo(tag, "接收正确");
					parseFlashInfo();

					ReceiveBuffer.clear();
					searchNextBlock();
					phase = stateIdle;
					receiveState = 99;
				}
				break;

			case (byte) 0xC8:
				// Status 0 means the wipe finished: the chain restarts at writeStep 0 by writing
				// the incremented wipe count at the section's offset 0; any other status aborts
				// with 6.
				if ((byte) 0xC8 == ReceiveBuffer.data[0] && ReceiveBuffer.data[3] == 0x00) {
					writeStep = 0;
					DiagnosisLogger.logInfo(tag, "C8 接收正确:"+currentSection);
					writeWipeCount(baseAddress + currentSection*sectionSize);
					ReceiveBuffer.clear();
				}
				else {
					running = false;
					resultCode = 6;
				}
				break;

			case (byte) 0xC9:
				// Write acknowledgement: 0 advances the writeStep chain, 1 aborts with 5, and any
				// other status neither clears the buffer nor stops the loop.
				if ((byte) 0xC9 == ReceiveBuffer.data[0] && ReceiveBuffer.data[7] == 0x00) {
					getWriteDataFromFlashSuccess();
					ReceiveBuffer.clear();
					retryCount = 0;
				} else if ((byte) 0xC9 == ReceiveBuffer.data[0] && 0x01 == ReceiveBuffer.data[7]) {
					getWriteDataFromFlashFailed();
					running = false;
					resultCode = 5;
				}
				break;

			case (byte) 0xCA:
				DiagnosisLogger.logInfo(tag,"CA 接收正确");
				if ((byte) 0xCA == ReceiveBuffer.data[0] && ReceiveBuffer.data[7] == 0x00) {
					DiagnosisLogger.logInfo(tag,"CA 00 接收正确");
					byte[] temp = new byte[4];
					Arrays.fill(temp, (byte) 0);
					int length = ((ReceiveBuffer.data[2] & 0xff) | (ReceiveBuffer.data[1] << 8 & 0xff00));
					// The data length is the frame length minus the command (1), length (2),
					// address (4), status (1) and checksum (1) bytes, so a 4-byte read gives
					// length 13 and dataLen 4.
					int dataLen = length - 1 - 2 - 4 - 1 - 1;//数据区的长度
					ReceiveBuffer.consume(8);
					// At most 4 bytes are copied after the 8-byte header is consumed; a shorter
					// data area leaves zeros, so bytes 00 00 12 34 become "00001234".
					int copyLen = Math.max(0, Math.min(dataLen, Math.min(temp.length, ReceiveBuffer.data.length)));
					System.arraycopy(ReceiveBuffer.data, 0, (byte[]) temp, 0, copyLen);//从接收的数据中复制获得到有效数据
					DiagnosisLogger.logInfo(tag,"CA 01 接收正确，内容为:" + bytesToHex(temp));
					onVerifyResult(bytesToHex(temp));//比较获得的数据和原始数据
				}
				else {
					DiagnosisLogger.logInfo(tag,"CA 01 接收错误，超出帧范围");
					running = false;
					resultCode = 4;
				}
				break;

			case (byte) 0xCB:
				DiagnosisLogger.logInfo(tag,"CB 接收正确");
				if ((byte) 0xCB == ReceiveBuffer.data[0] && ReceiveBuffer.data[7] == 0x00) {
					DiagnosisLogger.logInfo(tag,"CB 校验成功");
					ReceiveBuffer.clear();
					// writeStep is 0 when the verify came from a CRC match found in the search, so
					// the section is marked at once; otherwise the chain is at step 4 and finishes
					// through getWriteDataFromFlashSuccess.
					if (writeStep == 0) {
						markBlockWiped();
					}else {
						getWriteDataFromFlashSuccess();
					}
				} else if ((byte) 0xCB == ReceiveBuffer.data[0] && 0x01 == ReceiveBuffer.data[7]) {
					DiagnosisLogger.logInfo(tag,"CB 校验失败");
					running = false;
					resultCode = 2;
				}
				break;

			case (byte) 0xCC:
				// Install reply: status 0 sets 0, statuses 1-3 set the same code, and anything
				// else sets 16; every branch stops the loop.
				if ((byte) 0xCC == ReceiveBuffer.data[0] && ReceiveBuffer.data[3] == 0x00) {
					DiagnosisLogger.logInfo(tag,"CC 00 装载成功，结束循环");
					running = false;
					resultCode = 0;
				} else if ((byte) 0xCC == ReceiveBuffer.data[0] && 0x01 == ReceiveBuffer.data[3]) {
					DiagnosisLogger.logInfo(tag,"CA 01 应用程序大小超限");
					running = false;
					resultCode = 1;
				} else if((byte) 0xCC == ReceiveBuffer.data[0] && 0x02 == ReceiveBuffer.data[3]) {
					DiagnosisLogger.logInfo(tag,"CA 02 文件完整性校验不通过");
					running = false;
					resultCode = 2;
				} else if((byte) 0xCC == ReceiveBuffer.data[0] && 0x03 == ReceiveBuffer.data[3]) {
					DiagnosisLogger.logInfo(tag,"CA 03 应用程序非法");
					running = false;
					resultCode = 3;
				}else {
					running = false;
					resultCode = 16;
				}
				break;
			case 0x00:
				DiagnosisLogger.logInfo(tag,"首位00");
				// Device acknowledgement frames are 5 bytes, 00 00 05 00 05 for success and 00 00
				// 05 01 06 for failure; a shorter buffer ends the run with 12.
				if (ReceiveBuffer.length >= 5) {
					if (ReceiveBuffer.data[0] == 0x00 && ReceiveBuffer.data[1] == 0x00 && 0x05 == ReceiveBuffer.data[2]
							&& ReceiveBuffer.data[3] == 0x00 && 0x05 == ReceiveBuffer.data[4]) {
						DiagnosisLogger.logInfo(tag,"下位机返回成功的报文");
						if (writeMode == 2) {
							DiagnosisLogger.logInfo(tag,"VCI复位成功");
							running = false;
						}
						// The acknowledgement is dropped, and if more than one byte remains, the
						// next frame in the same read is parsed by recursion.
						ReceiveBuffer.consume(5);
						DiagnosisLogger.logInfo(tag,"移除后的缓冲区的数据："+bytesToHex(ReceiveBuffer.data));
						if (ReceiveBuffer.length > 1) {
							handleResponse(receivetReadyCount,0, null);
						}
					} else if (ReceiveBuffer.data[0] == 0x00 && ReceiveBuffer.data[1] == 0x00 && 0x05 == ReceiveBuffer.data[2]
							&& 0x01 == ReceiveBuffer.data[3] && 0x06 == ReceiveBuffer.data[4]) {
						DiagnosisLogger.logDebug(tag,"》》》下位机返回失败的报文，原因未知");
						ReceiveBuffer.clear();
						running = false;
						resultCode = 7;
					} 
					else {
						DiagnosisLogger.logInfo(tag,"未知报文，待分析");
						running = false;
						resultCode = 7;
					}
				}else {
					DiagnosisLogger.logInfo(tag,"数据不全，停止接收");
					running = false;
					resultCode = 12;
				}
				break;

			case 0x05:
				DiagnosisLogger.logDebug(tag,"首位05");
				// Needs the exact 6-byte frame 05 00 06 4F 4B A5 for 13; anything else gives 14.
				if (ReceiveBuffer.length >= 6 && 0x05 == ReceiveBuffer.data[0] && ReceiveBuffer.data[1] == 0x00 && 0x06 == ReceiveBuffer.data[2]
						&& 0x4F == ReceiveBuffer.data[3] && 0x4B == ReceiveBuffer.data[4] && (byte)0xA5 == ReceiveBuffer.data[5]) {
					DiagnosisLogger.logDebug(tag,"重启成功");
					running = false;
					resultCode = 13;
				}else {
					DiagnosisLogger.logDebug(tag,"重启失败");
					running = false;
					resultCode = 14;
				}
				break;
			// Stops without setting resultCode, so run() posts the value it already held, -1
			// unless set earlier.
			default:
				DiagnosisLogger.logInfo(tag,"其他");
				running = false;
				break;
		}
		return receiveState;
	}


	/**
	 * Big-endian 4 bytes rendered as 8 uppercase hex digits, e.g. 0x00400000 gives "00400000".
	 */
	private String intToHex(int value) {
		byte[] tmpByteArray = new byte[4];
		Arrays.fill(tmpByteArray, (byte) 0);
		tmpByteArray[0] =  (byte) ((0xff << 24 & value) >> 24);
		tmpByteArray[1] =  (byte) ((0xff << 16 & value) >> 16);
		tmpByteArray[2] =  (byte) ((0xff << 8  & value) >> 8);
		tmpByteArray[3] =  (byte) ((0xff       & value));
		String hex = bytesToHex(tmpByteArray);
		return hex;
	}
	/**
	 * content is the hex of the 4 bytes read for section currentSection-1, because the read
	 * helpers increment currentSection after sending.
	 */
	private void onVerifyResult(String content) {
		switch (phase) {
		case stateIdle:// 用于校验程序完整性
			DiagnosisLogger.logInfo(tag, "CRC 校验: content:" + content
					+ ", mFileCRC32Value:" + fileCrc);

			// A stored CRC equal to the file's means the program is already in that section: step
			// back to it and verify from its offset 4 instead of rewriting. An empty string never
			// matches.
			if (!content.equals("")&&content.equals(fileCrc)) {
				DiagnosisLogger.logInfo(tag,"CA 01 接收正确，对比成功");
				currentSection--;
				ReceiveBuffer.clear();
				sendVerifyCommand((baseAddress+headerSize)+currentSection*sectionSize);
			} else {
				DiagnosisLogger.logInfo(tag,"CA 01 接收正确，继续对比");
				ReceiveBuffer.clear();
				
				searchNextBlock();
			}
			break;

		case stateWipe:// 擦除
			DiagnosisLogger.logInfo(tag, " 擦除 mCurrentSection:"
					+ (currentSection) + ", mOneOfSection:" + sectionSize + ", mWipeUnit:" + wipeUnit);
			DiagnosisLogger.logInfo(tag, "擦除 :" + content);
			// "", "00000000", "0" and "FFFFFFFF" are treated as a section with no count, which
			// goes to the final else and is wiped at once.
			if (!content.equals("") && !content.equals("00000000") && !content.equals("0")&& !content.equals("FFFFFFFF")) {
				// The first section read only sets the reference count.
				if ((currentSection -1) == 0) {
					DiagnosisLogger.logInfo(tag, "和第0块判断 :" + (currentSection -1));
					lastWipeCount = content;
					ReceiveBuffer.clear();
					readNextBlock();
				} else if (content.equals(lastWipeCount)) {
					if (currentSection < sectionCount) {
						DiagnosisLogger.logInfo(tag, "对比擦除次数的块 :" + (currentSection -1));
						ReceiveBuffer.clear();
						readNextBlock();
					} else {
						// When all sections read the same count, section 0 is wiped, or the lowest
						// index not yet in wipedSections.
						currentSection = 0;
						DiagnosisLogger.logInfo(tag, "找到要擦除的块C :"+ currentSection);
						ReceiveBuffer.clear();
						if (!wipedSections.contains(currentSection)) {
							sendWipeBlock(baseAddress+currentSection*sectionSize, sectionSize/wipeUnit);
						}else {
							for(int i = 0;i < sectionCount;i++) {
								if (i<sectionCount&&!wipedSections.contains(i)) {
									currentSection = i;
									sendWipeBlock(baseAddress+currentSection*sectionSize, sectionSize/wipeUnit);
									break;
								}else if(i >= sectionCount) {
									DiagnosisLogger.logInfo(tag, "未找到可擦除的块");
									running = false;
								}
							}
						}
					}
				} else if(!content.equals(lastWipeCount))
				{
					lastWipeCount = content;
					currentSection--;
					ReceiveBuffer.clear();
					if ( !wipedSections.contains(currentSection) && currentSection < sectionCount) {
						DiagnosisLogger.logInfo(tag, "找到要擦除的块B :"+ currentSection);
						sendWipeBlock(baseAddress+currentSection*sectionSize, sectionSize/wipeUnit);
					} else {
						readNextBlock();
					}
				}
			} else {
				lastWipeCount = "0";
				currentSection--;
				DiagnosisLogger.logInfo(tag, "找到要擦除的块A :"+ currentSection);
				ReceiveBuffer.clear();
				sendWipeBlock(baseAddress+currentSection*sectionSize, sectionSize/wipeUnit);
			}
			break;
		}
	}
	/**
	 * Example: lastWipeCount "00000005" becomes 6, written as 00 00 00 06; text that is not hex
	 * throws NumberFormatException.
	 */
	private void writeWipeCount(int address) {
		DiagnosisLogger.logInfo(tag, "原始擦除次数:"+lastWipeCount);
		Long value = Long.parseLong(lastWipeCount, 16)+1;
		DiagnosisLogger.logInfo(tag, "写入擦除次数:"+value);
		byte[] content = new byte[4];
		Arrays.fill(content, (byte) 0);
		content[0] = (byte) ((0xff << 24 & value) >> 24);
		content[1] = (byte) ((0xff << 16 & value) >> 16);
		content[2] = (byte) ((0xff << 8  & value) >> 8);
		content[3] = (byte) ((0xff       & value));
		sendWriteData(address, content);
	}

	private static EcuFlasher instance;


	/**
	 * Lazily creates the one instance behind the private constructor.
	 */
	public static EcuFlasher getInstance() {
		if (instance == null) {
			synchronized (EcuFlasher.class) {
				instance = new EcuFlasher();
			}
		}
		return instance;
	}

	/**
	 * Writes fileSize as 4 big-endian bytes; it is called for section offset 4.
	 */
	private void writeFileSize(int address) {
		DiagnosisLogger.logInfo(tag, "写入文件大小:"+fileSize);
		byte[] tmpByteArray = new byte[4];
		Arrays.fill(tmpByteArray, (byte) 0);
		int value = fileSize;
		tmpByteArray[0] =  (byte) ((0xff << 24 & value) >> 24);
		tmpByteArray[1] =  (byte) ((0xff << 16 & value) >> 16);
		tmpByteArray[2] =  (byte) ((0xff << 8  & value) >> 8);
		tmpByteArray[3] =  (byte) ((0xff       & value));
		sendWriteData(address, tmpByteArray);
	}
	//校验
	private void sendVerifyCommand(int address) {
		// CB frame: command, length 8, 4-byte address and checksum; the device's CB reply reports
		// whether the section content checks out.
		byte[] frame = new byte[8];
		int len = 0;

		Arrays.fill(frame, (byte) 0);

		frame[len++] = (byte)0xCB;

		frame[len++] = (byte) ((frame.length & 0xFF00) >> 8);
		frame[len++] = (byte) ((frame.length & 0xFF));

		//校验起始地址
		frame[len++] = (byte) ((0xff << 24 & address) >> 24);
		frame[len++] = (byte) ((0xff << 16 & address) >> 16);
		frame[len++] = (byte) ((0xff << 8 & address) >> 8);
		frame[len++] = (byte) (0xff & address);

		// The last byte starts at 0 and ends as the low 8 bits of the sum of the others; for
		// address 4 this is CB+08+04 = D7.
		for( int i = 0; i < frame.length - 1; i++) {
			frame[frame.length - 1] += frame [i];
		}
		lastCommand = frame[0];
		try {
			DiagnosisLogger.logInfo(tag, "发送  校验文档完整性 0:"+bytesToHex(frame));
			outputStream.write(frame, 0, frame.length);

			try {
				// Waits 2 s after sending before the loop polls for the reply.
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			DiagnosisLogger.logInfo(tag, "发送  校验文档完整性 1:");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 标记块擦除成功
	private void markBlockWiped() {
		// Records the section as finished, then in mode 0 installs from its offset 4; mode 1 stops
		// with resultCode still -1.
		DiagnosisLogger.logInfo(tag, "添加到list中的块" + currentSection);
		wipedSections.add(currentSection);
		for(int i = 0;i<wipedSections.size();i++)
		{
			DiagnosisLogger.logInfo(tag, "wipeList中的块" + wipedSections.get(i));
		}
		if (writeMode == 0){
			sendInstallCommand(baseAddress+currentSection*sectionSize+headerSize);
		}else if (writeMode == 1) {
			String address = intToHex(baseAddress+currentSection*sectionSize);
			DiagnosisLogger.logInfo(tag, "address="+address);
			running = false;
		}
	}
	//装载应用程序
	private void sendInstallCommand(int address) {
		// Same 8-byte layout and checksum as the verify frame, with command CC.
		byte[] frame = new byte[8];
		int len = 0;

		Arrays.fill(frame, (byte) 0);

		frame[len++] = (byte)0xCC;

		frame[len++] = (byte) ((frame.length & 0xFF00) >> 8);
		frame[len++] = (byte) ((frame.length & 0xFF));

		frame[len++] = (byte) ((0xff << 24 & address) >> 24);
		frame[len++] = (byte) ((0xff << 16 & address) >> 16);
		frame[len++] = (byte) ((0xff << 8 & address) >> 8);
		frame[len++] = (byte) (0xff & address);

		for( int i = 0; i < frame.length - 1; i++) {
			frame[frame.length - 1] += frame [i];
		}
		lastCommand = frame[0];
		try {
			DiagnosisLogger.logInfo(tag, "发送  装载应用程序 0:"+bytesToHex(frame));
			outputStream.write(frame, 0, frame.length);
			try {
				Thread.sleep(300);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			DiagnosisLogger.logInfo(tag, "发送   装载应用程序 1:");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the 4 stored CRC bytes at offset 8 of currentSection and advances it. After the last
	 * section it restarts at 0 reading wipe counts.
	 */
	private void searchNextBlock() {// 确保程序没有被写入
		DiagnosisLogger.logInfo(tag,"当期寻找的块："+ currentSection);
		// sectionCount-sectionCount is 0, so only a negative section stops here.
		if(currentSection<sectionCount-sectionCount) {
			running = false;
			currentSection = 0;
		} else if(currentSection > sectionCount - 1) {
			DiagnosisLogger.logInfo(tag,"开始读取擦除次数");
			currentSection = 0;
			readNextBlock();
			// Setting phase after the request is sent still comes before the reply is parsed,
			// because replies are handled later by this same thread's loop.
			phase = stateWipe;
		}else {
			sendReadRequest(baseAddress+headerSize+dataOffset+currentSection*sectionSize, 4);//需要校验的文件的起始地址为hearsize+4
			currentSection++;
		}
	}

	/**
	 * Gives stream reads back to BluetoothIoThread, then posts message 239 with the result, except
	 * in mode 2 or with no handler.
	 */
	private void returnWriteResult(int state) {
		DiagnosisLogger.logInfo(tag, "returnEcuWriteResult () ==>> mEcuWriteType："
				+ (writeMode) + ", result:" + state);
		BluetoothIoThread.readEnabled = true;
		if (writeMode != 2 && handler != null) {
			Message message = new Message();
			message.what = 239;
			message.arg1 = state;
			handler.sendMessage(message);
		}
	}
	private void readNextBlock() {
		// Reads the wipe count at offset 0 and advances; at 8 it resets to 0 and sends nothing, so
		// no reply arrives.
		if(currentSection < 8) {
			sendReadRequest(baseAddress+currentSection*sectionSize, 4);
			currentSection++;

		}else {
			currentSection = 0;
		}
	}

	//写数据，每次只写1024个字节
	private void writeFileChunk() {
		byte[] content = null;
		int length = 0;
		int maxChunkSize =1024;
		DiagnosisLogger.logInfo(tag, "写入文件大小:"+fileSize + "当前写入大小:"+bytesWritten);
		// 判断缓冲区里面的剩余数据
		//剩余大小计算>1K/剩余大小，取最小的
		if (fileSize - this.bytesWritten < maxChunkSize) {
			length = fileSize - bytesWritten;
			content = new byte[length];

			Arrays.fill(content, (byte) 0);
			System.arraycopy(fileData, this.bytesWritten, content, 0, length);
		} else {
			length = maxChunkSize;
			content = new byte[maxChunkSize + 0];

			Arrays.fill(content, (byte) 0);
			System.arraycopy(fileData, this.bytesWritten, content, 0,
					maxChunkSize);
		}

		sendWriteData(baseAddress+currentSection*sectionSize+12+bytesWritten, content);
		bytesWritten += length;
	}
	/**
	 * Runs after each successful write or verify reply and sends the next step of the chain, so
	 * exactly one request is outstanding at a time.
	 */
	private void getWriteDataFromFlashSuccess() {
		DiagnosisLogger.logInfo(tag, "getWriteDataFromFlash");
		switch (writeStep) {
			case 0:// wipe count written, write file size
				DiagnosisLogger.logInfo(tag, "getWriteDataFromFlashSuccess 写入擦除次数成功");
				writeStep = 1;
				writeFileSize(baseAddress+currentSection*sectionSize+4);
				break;

			case 1:// file size written, write file data
				DiagnosisLogger.logInfo(tag,"getWriteDataFromFlashSuccess 写入文件大小，成功:"+(fileSize - bytesWritten));
				writeStep = 2;
				writeFileChunk();
				break;
			case 2:// write file data, then crc
				DiagnosisLogger.logInfo(tag,"getWriteDataFromFlashSuccess 写入文件内容,成功  ");
				// Data chunks repeat at step 2 until bytesWritten reaches fileSize, and only then
				// is the CRC written at offset 8.
				if ((fileSize - bytesWritten) > 0) {
					writeFileChunk();
				} else {
					writeStep = 3;DiagnosisLogger.logInfo(tag,"getWriteDataFromFlashSuccess 文件写入成功，写入crc ");
					sendWriteData(baseAddress+currentSection*sectionSize+8, this.fileCrcBytes);
				}
				break;
			case 3:// crc written, verify
				DiagnosisLogger.logInfo(tag,"getWriteDataFromFlashSuccess 写入crc成功，校验内容");
				writeStep = 4;
				sendVerifyCommand(baseAddress+currentSection*sectionSize+headerSize);//校验需要验证文件的内容
				break;
			case 4:
				DiagnosisLogger.logInfo(tag,"getWriteDataFromFlashSuccess 校验文件成功");
				writeStep = 0;
				markBlockWiped();//添加到标记块
				break;
		}
	}

	/**
	 * Logs which step failed; the caller ends the run with 5.
	 */
	private void getWriteDataFromFlashFailed() {
		DiagnosisLogger.logInfo(tag, "getWriteDataFromFlashFailed");
		switch (writeStep) {
			case 0:
				DiagnosisLogger.logInfo(tag, "getWriteDataFromFlashFailed 写入擦除次数失败");
				break;
			case 1:
				DiagnosisLogger.logInfo(tag, "getWriteDataFromFlashFailed 写入文件大小失败");
				break;
			case 2:
				DiagnosisLogger.logInfo(tag, "getWriteDataFromFlashFailed 写入文件内容失败");
				break;
			case 3:
				DiagnosisLogger.logInfo(tag, "getWriteDataFromFlashFailed 写入CRC失败");
				break;
			case 4:
				DiagnosisLogger.logInfo(tag, "getWriteDataFromFlashFailed 校验文件失败");
				break;
		}
	}

	private void sendVciReset() {
		// C1 frame of 10 bytes: 6 fixed payload bytes after the length and a trailing checksum.
		byte[] frame = new byte[10];
		int len = 0;

		Arrays.fill(frame, (byte) 0);

		frame[len++] = (byte)0xC1;

		frame[len++] = (byte) ((frame.length & 0xFF00) >> 8);
		frame[len++] = (byte) ((frame.length & 0xFF));

		frame[len++] = (byte) 0xAA;
		frame[len++] = 0x52;
		frame[len++] = (byte) 0x45;
		frame[len++] = (byte) 0x53;
		frame[len++] = (byte) 0x45;
		frame[len++] = (byte) 0x54;

		for( int i = 0; i < frame.length - 1; i++) {
			frame[frame.length - 1] += frame [i];
		}
		lastCommand = frame[0];
		try {
			DiagnosisLogger.logInfo(tag, "发送VCI复位命令前"+bytesToHex(frame));
			outputStream.write(frame, 0, frame.length);

			try {
				Thread.sleep(300);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			DiagnosisLogger.logInfo(tag, "发送VCI复位命令后");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("DefaultLocale")
	public String bytesToHex(byte[] bytes) {
		String result = "";
		for (int i = 0; i < bytes.length; i++) {
			String hexString = Integer.toHexString(bytes[i] & 0xFF);
			if (hexString.length() == 1) {
				result = result + '0' + hexString;
			} else {
				result = result + hexString;
			}
		}
		return result.toUpperCase();
	}


	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	public void sendGetFlashInfo() {

		// 5-byte C7 request with one zero byte and checksum C7+05 = CC; the reply is handled in
		// the 0xC7 case.
		byte[] frame = new byte[5];
		int len = 0;

		Arrays.fill(frame, (byte) 0);
		frame[len++] = (byte)0xC7;
		frame[len++] = (byte) ((frame.length & 0xFF00) >> 8);
		frame[len++] = (byte) ((frame.length & 0xFF));
		frame[len++] = 0x00;
		for( int i = 0; i < frame.length - 1; i++) {
			frame[frame.length - 1] += frame [i];
		}
		lastCommand = frame[0];
		try {
			DiagnosisLogger.logInfo(tag, "发送获取flash信息数据前="+bytesToHex(frame));
			outputStream.write(frame, 0, frame.length);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			DiagnosisLogger.logInfo(tag, "发送获取flash信息数据后");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}


	/**
	 * start is a byte address and size is in erase units; the 20 s sleep after sending gives the
	 * erase time before the reply is polled.
	 */
	public void sendWipeBlock(int start,int size) {
		DiagnosisLogger.logInfo(tag, "擦除块:"+size);
		byte[] frame = new byte[12];
		int len = 0;

		Arrays.fill(frame, (byte) 0);
		frame[len++] = (byte)0xC8;
		frame[len++] = (byte) ((frame.length & 0xFF00) >> 8);
		frame[len++] = (byte) ((frame.length & 0xFF));

		frame[len++] = (byte) ((0xff << 24 & start) >> 24);
		frame[len++] = (byte) ((0xff << 16 & start) >> 16);
		frame[len++] = (byte) ((0xff << 8 & start) >> 8);
		frame[len++] = (byte) (0xff & start);

		frame[len++] = (byte) ((0xff << 24 & size) >> 24);
		frame[len++] = (byte) ((0xff << 16 & size) >> 16);
		frame[len++] = (byte) ((0xff << 8 & size) >> 8);
		frame[len++] = (byte) (0xff & size);

		for( int i = 0; i < frame.length - 1; i++) {
			frame[frame.length - 1] += frame [i];
		}
		lastCommand = frame[0];
		try {
			DiagnosisLogger.logInfo(tag, "发送 擦除Flash数据 前="+bytesToHex(frame));
			outputStream.write(frame, 0, frame.length);
			try {
				Thread.sleep(20000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			DiagnosisLogger.logInfo(tag, "发送 擦除Flash 后");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public void sendWriteData(int location,byte[] paramArray) {
		// The length field counts the whole frame, 7 header bytes plus payload plus checksum, so a
		// 4-byte write is 12 bytes and a 1024-byte chunk is 1032.
		byte[] frame = new byte[7 + paramArray.length + 1];
		int len = 0;

		Arrays.fill(frame, (byte) 0);
		frame[len++] = (byte)0xC9;
		frame[len++] = (byte) ((frame.length & 0xFF00) >> 8);
		frame[len++] = (byte) ((frame.length & 0xFF));

		frame[len++] = (byte) ((0xff << 24 & location) >> 24);
		frame[len++] = (byte) ((0xff << 16 & location) >> 16);
		frame[len++] = (byte) ((0xff << 8 & location) >> 8);
		frame[len++] = (byte) (0xff & location);

		// write to flash
		System.arraycopy(paramArray, 0, frame, len, paramArray.length);
		for( int i = 0; i < frame.length - 1; i++) {
			frame[frame.length - 1] += frame [i];
		}
		lastCommand = frame[0];
		try {
			DiagnosisLogger.logInfo(tag, "发送 向指定位置写入数据 前="+bytesToHex(frame));
			outputStream.write(frame, 0, frame.length);
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			DiagnosisLogger.logInfo(tag, "发送 向指定位置写入数据 后");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	//读数据
	public void sendReadRequest(int location,int size) {

		// CA frame of 12 bytes with the address and byte count; the reply's data starts after an
		// 8-byte header.
		byte[] frame = new byte[12];
		int len = 0;

		Arrays.fill(frame, (byte) 0);
		frame[len++] = (byte)0xCA;
		frame[len++] = (byte) ((frame.length & 0xFF00) >> 8);
		frame[len++] = (byte) ((frame.length & 0xFF));

		frame[len++] = (byte) ((0xff << 24 & location) >> 24);
		frame[len++] = (byte) ((0xff << 16 & location) >> 16);
		frame[len++] = (byte) ((0xff << 8 & location) >> 8);
		frame[len++] = (byte) (0xff & location);

		frame[len++] = (byte) ((0xff << 24 & size) >> 24);
		frame[len++] = (byte) ((0xff << 16 & size) >> 16);
		frame[len++] = (byte) ((0xff << 8 & size) >> 8);
		frame[len++] = (byte) (0xff & size);
		for( int i = 0; i < frame.length - 1; i++) {
			frame[frame.length - 1] += frame [i];
		}
		lastCommand = frame[0];
		try {
			DiagnosisLogger.logInfo(tag, "发送  从指定位置开始读取数据 0:"+bytesToHex(frame));
			outputStream.write(frame, 0, frame.length);

			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			DiagnosisLogger.logInfo(tag, "发送  从指定位置开始读取数据 1:");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns off BluetoothIoThread reads so this worker alone consumes the socket input, and starts
	 * a new thread for each call.
	 */
	public void startWriting(BluetoothSocket socket,String filePath,int writeMode,Handler handler) {
		 BluetoothIoThread.readEnabled = false;
		 this.socket = socket;
		 this.filePath = filePath;
		 this.writeMode = writeMode;
		 this.handler = handler;
		 workerThread = new Thread(this);
		 workerThread.start();
	}

	public void parseFlashInfo() {
		// Bytes 3-6 are the big-endian flash size and 7-10 the erase unit; a unit of 0 makes the
		// later sectionSize/wipeUnit throw ArithmeticException.
		int size = ((ReceiveBuffer.data[6] & 0xff) | (ReceiveBuffer.data[5] << 8 & 0xff00)
				| (ReceiveBuffer.data[4] << 16 & 0xff0000) | (ReceiveBuffer.data[3] << 24 & 0xff000000));
		DiagnosisLogger.logInfo(tag, "Flash总大小:"+size);
		flashSize = size;

		int temp = ((ReceiveBuffer.data[10] & 0xff) | (ReceiveBuffer.data[9] << 8 & 0xff00)
				| (ReceiveBuffer.data[8] << 16 & 0xff0000) | (ReceiveBuffer.data[7] << 24 & 0xff000000));
		DiagnosisLogger.logInfo(tag, "最小擦除单元:"+temp);
		wipeUnit = temp;
	}

	public void resetVci() {
		// Acts only after a session set filePath; it reuses the stored socket, blocks the caller
		// until the reset loop ends, then clears the path.
		if (!TextUtils.isEmpty(filePath)) {
			BluetoothIoThread.readEnabled = false;
			writeMode = 2;
			workerThread = new Thread(this);
			workerThread.start();
			try {
				workerThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			filePath = "";
		}
	}
	@Override
	public void run() {

		int receivetReadyCount = 0;
		emptyReadCount = 0;
		try {
			// Only these progress fields are reset per run; phase, writeStep, wipedSections and
			// lastWipeCount keep their values from earlier runs on the singleton.
			running = true;
			bytesWritten = 0;
			fileSize = 0;
			currentSection = 0;
			resultCode = -1;
			DiagnosisLogger.logInfo(tag, "开始建立连接");
			if (socket != null && socket.isConnected()) {
				DiagnosisLogger.logInfo(tag, "蓝牙已经连上！");
				//与蓝牙连接
				inputStream = socket.getInputStream();
				outputStream = socket.getOutputStream();

			} else {
				DiagnosisLogger.logInfo(tag, "蓝牙未连接");
				running = false;
				resultCode = 11;
				returnWriteResult(resultCode);
				return;
			}

			ReceiveBuffer.clear();


			if (writeMode == 0) {
				File file = new File(filePath);
				if (file.exists()) {
					FileInputStream inputStream = new FileInputStream(filePath);
					// available() is taken as the file length; the XOR decode runs before the CRC,
					// so the CRC covers the decoded bytes that are written.
					fileSize = inputStream.available();//接收到的数据流长度
					fileData = new byte[fileSize];

					Arrays.fill(fileData, (byte) 0);

					if (inputStream.read(fileData) == fileSize) {
						fileSize = fileData.length;
						DiagnosisLogger.logInfo(tag,
								"读取文件成功，长度：" + fileSize);

						XorCodec.xorDecode(fileData, fileSize);

						fileCrcBytes = Crc32.compute(fileData);
						fileCrc = bytesToHex(fileCrcBytes);
						DiagnosisLogger.logInfo(tag,
								"读取文件成功，CRC：" + fileCrc);
					}
					// The flash-info request starts the reply-driven exchange.
					sendGetFlashInfo();
				} else {
					// A missing file skips the loop because running is false, and run() posts 10.
					running = false;
					resultCode = 10;
				}
			}
			else if (writeMode == 1){

				File file = new File(filePath);
				if (file.exists()) {
					// The text file holds hex digits and is converted to bytes, with no XOR step.
					fileText = FileUtils2.readFileUtf8(filePath, "");
					DiagnosisLogger.logInfo(tag, "s.length()="+fileText.length());
					fileData = ProtocolUtil.hexStringToBytes(fileText);

					fileSize = fileData.length;
					DiagnosisLogger.logInfo(tag, "读取文件成功，长度："+ fileSize);
					fileCrcBytes = Crc32.compute(fileData);
					fileCrc = bytesToHex(fileCrcBytes);
					DiagnosisLogger.logInfo(tag, "读取文件成功，CRC："+ fileCrc);
					sendGetFlashInfo();
				} else {
					running = false;
					resultCode = 10;
				}
			}
			else if (writeMode == 2) {
				sendVciReset();
			}



			byte[] receiveData = new byte[128];
			while(running) {
				// Read from the InputStream
				DiagnosisLogger.logInfo(tag,"---mSocket---"+socket.isConnected());
				if (socket.isConnected()) {
					Arrays.fill(receiveData, (byte) 0);
					// Reads only what is already available, so the loop never blocks on the
					// stream.
					int receiveLen = inputStream.available();
					DiagnosisLogger.logInfo(tag,"反馈数据的有效长度 mInputStream.available()："+receiveLen);
					if (receiveLen > 0) {
						emptyReadCount =0;
						receiveLen = inputStream.read(receiveData);
						DiagnosisLogger.logInfo(tag,"-->反馈数据长度："+receiveLen+"收到的数据："+bytesToHex(receiveData));
						// Each read goes to handleResponse, which sends the next command itself.
						int nResult = handleResponse(receivetReadyCount,receiveLen, receiveData);
						if (nResult == 99) {
							receivetReadyCount++;
						}
					}else {
						++emptyReadCount;
						if(emptyReadCount >= 100) {
							resultCode = 15;
							running = false;
						}
						DiagnosisLogger.logInfo(tag,"接收不到数据的次数mReceiveEmptyDataCount："+emptyReadCount);
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
				else {
					// A dropped connection ends the run with 11.
					resultCode = 11;
					running = false;
					break;
				}
			}

			returnWriteResult(resultCode);
		} catch (IOException e) {
			// Any stream failure, including opening the file, ends the run with 11.
			e.printStackTrace();
			running = false;
			resultCode = 11;
			returnWriteResult(resultCode);
		}
	}
	@Override
	public String toString() {
		return super.toString();

	}
}
