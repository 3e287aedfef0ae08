/*
 * Builds a packed argument buffer from the configured parameter list, calls a native protocol
 * interface with it, and caches the reply bytes under this step's label. Each parameter is
 * resolved by its type: from a queued UI reply, from its literal value, from a UI prompt answered
 * through the handler and queue, from a file in the temp directory, or from the queue's stored
 * code. The buffer starts with a 4-byte little-endian parameter count, then holds each parameter
 * as a 4-byte little-endian length followed by its bytes and a zero byte. setInterfaceName and
 * setParamList must be called before execute, and ProtocolCheckFunction later reads the cached
 * reply by key.
 */
package com.fentelor.mds.xml.function;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.core.ProtocolBtnStatus;
import com.fentelor.mds.core.ProtocolJNI;
import com.fentelor.mds.core.UIDataQueue;
import com.fentelor.mds.model.ByteArray;
import com.fentelor.mds.model.ProtocolHeader;
import com.fentelor.mds.model.UIReturnData;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.util.AesUtil;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.xml.model.FunctionList;
import com.fentelor.mds.xml.model.ParamInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CallProtocolFunction extends FunctionBase implements Function {

	private static String TAG = CallProtocolFunction.class.getName();
	/**
	 * Name passed to ProtocolJNI.callInterface, and the key for button status when a type 26
	 * parameter is met.
	 */
	private String interfaceName = "";
	/**
	 * Raw list of ParamInfo entries, encoded in list order; its size becomes the count header.
	 */
	private List paramList;

	@Override
	public int execute(Handler theHandler, UIDataQueue theDataQueue,
			Context context) {
		// Fixed 307200-byte buffer; the bounds check in the loop returns -1 instead of writing
		// past it, and unused tail bytes stay zero.
		byte[] inArray = new byte[307200];
		// The native call fills this with the reply; a type 26 parameter hands it to
		// ProtocolBtnStatus before any call has filled it.
		ByteArray btOutArray = new ByteArray();
		int nCursor = 0;
		String strParam = "";
		int nValue;

		// Parameter count as a 4-byte little-endian value
		nValue = paramList.size();
		// Example: three parameters give the bytes 03 00 00 00.
		inArray[0] = (byte) (paramList.size() & 0xff);
		inArray[1] = (byte) ((paramList.size() & 0xff00) >> 8);
		inArray[2] = (byte) ((paramList.size() & 0xff0000) >> 16);
		inArray[3] = (byte) ((paramList.size() & 0xff000000 ) >> 24);
		nCursor += 4;
		for (int i = 0; i < paramList.size(); i++) {
			// Sets the shared AppConfig.dataReceived flag from the first parameter whose mode is
			// neither empty nor "false" and stops there; if none qualifies the flag ends false,
			// and an empty list leaves it untouched.
			AppConfig.dataReceived = (!((ParamInfo) paramList.get(i)).getMode().equals("") && !((ParamInfo) paramList.get(i)).getMode().equals("false") && ((ParamInfo) paramList.get(i)).getMode() != null);
			if(AppConfig.dataReceived){
				break;
			}
		}
		// Uses nValue, taken before the loop, so the count header and the number of entries
		// written agree.
		for (int i = 0; i < nValue; i++) {
			int nParamType = 0;
			strParam = "";
			int nLength = 0;

			nParamType = ((ParamInfo) paramList.get(i)).getType();

			// Type 2 takes one reply from the UI queue and uses it only when its type is 2 and its
			// label equals the parameter's value; otherwise the parameter is sent as an empty
			// string.
			if (nParamType == 2) {
				DiagnosisLogger.logInfo("CallProtocol", "Get:" + theDataQueue.size());
				UIReturnData data = theDataQueue.takeData();
				if (data != null) {
					DiagnosisLogger.logInfo("CallProtocol", "GetSuccess");
					if (data.getType() == nParamType
							&& data.getLabel().equals(
									((ParamInfo) paramList.get(i)).getValue())) {
						 // For the data_stream_id key the values are hex-framed: a 4-digit hex
						 // length, the count as 0x%04X, then for each id its 4-digit hex length,
						 // the id and its formatted data from FunctionList. Example: two ids start
						 // with "00060x0002".
						 if("data_stream_id".equals(((ParamInfo) paramList.get(i)).getValue())){
							 int valueNum = data.getVectorValue().size();
							 StringBuffer stringBuffer = new StringBuffer();
							 // 数据流数量
							 String dataSteamIdNum = String.format("0x%04X", valueNum);
							 stringBuffer.append(String.format("%04X", dataSteamIdNum.length()));
							 stringBuffer.append(dataSteamIdNum);
							 List idValues = data.getVectorValue();
							 for(int j = 0; j < valueNum; j++){
								 // id长度 
								 stringBuffer.append(String.format("%04X", ((String)idValues.get(j)).length()));
								 // id内容
								 stringBuffer.append(((String)idValues.get(j)).toString());
								 // 数据流对应数据
								 String dataSteamValues = FunctionList.GetDataStreamFormatStr(((String)idValues.get(j)).toString());
								 stringBuffer.append(dataSteamValues);
							 }
							 strParam += stringBuffer.toString();
							 nLength = strParam.length();
						 }else{
							// Any other label sends the reply's values concatenated in order.
							int valueNum = data.getVectorValue().size();
							List values = data.getVectorValue();
							for (int j = 0; j < valueNum; j++) {
								nLength += ((String) values.get(j)).length();
								strParam += (String) values.get(j);
							}
						 }
					}
				}
			} else if (nParamType == 3) {
				// Type 3 sends the configured value as is.
				strParam = ((ParamInfo) paramList.get(i)).getValue();
				nLength = strParam.length();
			} else if (nParamType == 4) {
				Message msg;
				UIShowData data;
				List vValue = new ArrayList();

				// Type 4 asks the UI: it posts the parameter's label and value as message what=5
				// and then waits for a reply of type 4.
				data = new UIShowData();
				data.setType(nParamType);
				data.setLabel(((ParamInfo) paramList.get(i)).getLabel());
				vValue.add(((ParamInfo) paramList.get(i)).getValue());
				data.setVectorValue(vValue);

				msg = Message.obtain();
				msg.what = 5;
				msg.obj = data;
				theHandler.sendMessage(msg);

				// Wait for a reply of the same type.
				List tmp = new ArrayList();
				UIReturnData returnData;
				// Polls at most 100 times; null takes use up attempts, and replies of other types
				// are set aside and re-queued afterwards so they are not lost.
				for (int z = 0; z < 100; z++) {
					returnData = (UIReturnData) theDataQueue.takeData();
					if (returnData != null) {
						if (returnData.getType() == nParamType) {
							int valueNum = ((Vector) returnData
									.getVectorValue()).size();
							for (int j = 0; j < valueNum; j++) {
								Vector values = returnData.getVectorValue();
								nLength += ((String) values.get(j)).length();
								strParam += (String) values.get(j);
							}
							break;
						} else {
							tmp.add(returnData);
						}
					}
				}
				// Put back the replies of other types.
				if (tmp.size() > 0) {
					for (int m = 0; m < tmp.size(); m++) {
						theDataQueue.putData((UIReturnData) tmp.get(m));
					}
				}
			} else if (nParamType == 5) {
				// Type 5 with an fopen(...) value takes the text between the first "(" and the
				// last ")" as a path under AppConfig.tempDir, collapsing doubled slashes; for
				// example fopen(scan.bin) points at tempDir/scan.bin.
				if (((ParamInfo) paramList.get(i)).getValue().contains("fopen")) {//获取SCANFILE文件路径
					try {
						String sourceFilePath = ((ParamInfo) paramList.get(i)).getValue();
						String sourceFile = sourceFilePath.substring(sourceFilePath.indexOf("(") + 1, sourceFilePath.lastIndexOf(")"));
						DiagnosisLogger.logDebug(TAG, "---scanfile--"+sourceFile);
						sourceFile = (AppConfig.tempDir + "/" + sourceFile)
								.replace("//", "/");
						File fileSource = new File(sourceFile);
						// A missing file leaves the parameter empty.
						if (fileSource.exists()) {

							// Only offline mode sends the file's content, AES-encrypted with
							// AppConfig's key; online mode sends an empty string.
							if (AppConfig.offlineMode) {
								// Read the file and turn it into an encrypted string.
								byte[] code = FileUtils2.readFileBytesInDir(sourceFile,"");
								String light = AesUtil.encryptAes(code,AppConfig.cipherKeyCopy);
								if(light == null){
									DiagnosisLogger.logDebug("CallProtocolStep", "condition is null");	
								}
								strParam = light;
								nLength = strParam.length();
							} else {
								strParam += "";
								nLength = strParam.length();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}else{
					strParam = ((ParamInfo) paramList.get(i)).getValue();
					nLength = strParam.length();
					
				}
			} else if (nParamType == 8 || nParamType == 23 || nParamType == 22) {
				// Types 8, 22 and 23 send the configured value unchanged.
				strParam = ((ParamInfo) paramList.get(i)).getValue();
				nLength = strParam.length();
			} else if (nParamType == 25) {
				// Type 25 prefers the code held by the data queue and falls back to the configured
				// value when that code is empty.
				strParam = theDataQueue.getCode();
				if (strParam.length() == 0) {
					strParam = ((ParamInfo) paramList.get(i)).getValue();
					nLength = strParam.length();
				} else {
					nLength = strParam.length();
				}				
			} else if(nParamType == 26){
				// Type 26 ends execute with 0 before any native call, registering the reply holder
				// with ProtocolBtnStatus under the interface name; parameters after it are never
				// encoded.
				ProtocolBtnStatus btnStatus = ProtocolBtnStatus.getInstance();
				btnStatus.setBtnStatusData(interfaceName, btOutArray);
				
				String strDefault = ((ParamInfo) paramList.get(i)).getValue();
				int nLen = strDefault.length();
				
				return 0;
			}
			// Any other parameter type is passed as an empty string.

			nLength = strParam.getBytes().length + 1;

			// The length counts encoded bytes plus the trailing zero and replaces the character
			// counts set above; for example "AB" gives length 3, written as 03 00 00 00 'A' 'B'
			// 00. Returns -1 before writing if the entry would reach the buffer end.
			if (nCursor + 4 + nLength >= 307200) {
				return -1;
			}
			inArray[nCursor] = (byte) (nLength & 0xff);
			inArray[nCursor + 1] = (byte) ((nLength & 0xff00) >> 8);
			inArray[nCursor + 2] = (byte) ((nLength & 0xff0000) >> 16);
			inArray[nCursor + 3] = (byte) ((nLength & 0xff000000) >> 24);

			nCursor += 4;

			byte[] tmpParamArray = strParam.getBytes();
			byte[] tmpArray = new byte[nLength];

			// The length and the copy both use the platform-default byte encoding.
			System.arraycopy(tmpParamArray, 0, tmpArray, 0, nLength - 1);
			tmpArray[nLength - 1] = (byte) 0;

			System.arraycopy(tmpArray, 0, inArray, nCursor, nLength);
			nCursor += nLength;
		}

		DiagnosisLogger.logInfo("CallProtocol", "----callProtocol----"+label);
		// The reply is read back from btOutArray after this call.
		ProtocolJNI.callInterface(interfaceName, inArray, btOutArray);

		Vector vectorBody = new Vector();
		ProtocolHeader stHeader = new ProtocolHeader();
		byte[] btOutArray1 = btOutArray.getByteArray();

		DiagnosisLogger.logInfo("CallProtocol", "----btOutArray[0]-----"+btOutArray1[0]);

		// The first reply byte acts as a command code: only 0 to 3 are accepted, and anything else
		// returns -1 with nothing cached.
		if (btOutArray1[0] != 0
				&& btOutArray1[0] != 1
				&& btOutArray1[0] != 3
				&& btOutArray1[0] != 2) {
			// ERROR
			return -1;
		} else {

			// When the header parses, bytes up to its total length, capped at the reply length,
			// are boxed into a Vector and cached under this step's label. A header that fails to
			// parse still returns 0 but caches nothing.
			if (ProtocolUtil.parseHeader(btOutArray1, stHeader)) {
				for (int i = 0; i < stHeader.getTotalLen()
						&& i < btOutArray1.length; i++) {
					vectorBody.add(Byte.valueOf(btOutArray1[i]));
					DiagnosisLogger.logInfo("CallProtocol", "----btOutArray["+i+"]===="+btOutArray1[i]);
				}
				MapCache.vectorMap.put(label, vectorBody);
			}

			return 0;

		}
	}

	public List getParamList() {
		return paramList;
	}

	public void setInterfaceName(String interfaceName) {
		// Trims surrounding whitespace; null stays null.
		this.interfaceName = interfaceName != null ? interfaceName.trim() : interfaceName;
	}

	public void setParamList(List paramList) {
		this.paramList = paramList;
	}
}
