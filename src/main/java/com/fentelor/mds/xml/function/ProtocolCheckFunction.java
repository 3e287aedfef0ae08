/*
 * Turns a protocol reply cached under responseKey by an earlier step into a result code. It sets 1
 * when the header reports success, ORs in 2 when it asks for a jump, keeping the first body as the
 * jump message, and ORs in 4 when it carries a tip. The tip is shown to the user from the second
 * body, and the user's answer can override the code.
 */
package com.fentelor.mds.xml.function;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.R;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.core.UIDataQueue;
import com.fentelor.mds.model.ProtocolBody;
import com.fentelor.mds.model.ProtocolHeader;
import com.fentelor.mds.model.UIReturnData;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.xml.model.FunctionList;

import java.util.Vector;

public class ProtocolCheckFunction extends FunctionBase implements Function{
	private String responseKey = "";
	private String jumpMessage = "";

	@Override
	public int execute(Handler theHandler, UIDataQueue theDataQueue,
			Context context) {
		int nReturn = 0;
		
		ProtocolHeader stHeader = new ProtocolHeader();
		ProtocolBody stBodyTmp1 = new ProtocolBody();
		ProtocolBody stBodyTmp2 = new ProtocolBody();
		Vector vectorBody = new Vector();
		Vector vectorList = MapCache.getVector(responseKey);

		// No cached reply yields 0, the same code as an unsuccessful reply; a frame that fails to
		// parse also yields 0.
		if(vectorList == null){
			return 0;
		}
		
		if(ProtocolUtil.parseFrameWithBodies(vectorList, stHeader, stBodyTmp1, stBodyTmp2)){
			int nCommand = ((Byte)vectorList.get(0)).byteValue();
			
			// A first byte of 3 returns 0x1001 before any header flag is read.
			if(nCommand == 3){
				return  0x1001;
			}			
			
			if(stHeader.getSuccess() == 1){
				nReturn = 1;
			}else{
				nReturn = 0;
			}
			
			if(stHeader.getJumpState() == 1){
				nReturn |= 2;
				
				vectorBody = stBodyTmp1.getVectorValue();
				jumpMessage = ProtocolUtil.vectorToString(vectorBody);
			}

			if(stHeader.getTipState() >= 1){
				
				nReturn |= 4;
				try {
					vectorBody = stBodyTmp2.getVectorValue();
					String strTmp = ProtocolUtil.vectorToString(vectorBody);
					
					// Text before the first colon is resolved through FunctionList's string table,
					// and the part after it is appended after " : "; for example "a,b:12" shows
					// the resolved "a,b" then " : 12". Text after a second colon is dropped.
					String[] tipArray = strTmp.split(":");
					strTmp = ProtocolUtil.resolveCommaList(tipArray[0], FunctionList.getMapStrTable());
					
					if(tipArray.length > 1){
						strTmp += " : " + tipArray[1];
					}
					
					Message msg;
					UIShowData data;
					Vector vVal;
					UIReturnData uiData;
					int nState = stHeader.getTipState();
					
					data = new UIShowData();
					
					// Command 2 shows the tip as a type 4 prompt and other commands as type 2; the
					// second element is the alert caption when a context exists, else "".
					if(nCommand == 2){
						data.setType(4);
					}else{
						data.setType(2);
					}
					
					vVal = new Vector();
					vVal.add(strTmp);
					data.setLabel(label);
					if (context != null) {
						vVal.add(context.getString(R.string.str_alert_info_caption));
					} else {
						vVal.add("");
					}
					data.setVectorValue(vVal);
						
					msg = Message.obtain();
					msg.what = 1;
					msg.obj = data;
					msg.arg1 = 0;
					theHandler.sendMessage(msg);

					// Reads one queue reply: YES or NO to a type 4 or 5 prompt returns 256 or 257
					// and drops the flag bits. Any other reply, and any exception printed while
					// building or reading the tip, falls through to the combined code.
					uiData = (UIReturnData) theDataQueue.takeData();
					if(uiData != null){
						if(uiData.getType() == 2){
							if(uiData.getVectorValue().size() > 0){
								((String)uiData.getVectorValue().get(0)).equals("OK");
							}
						} else if(uiData.getType() == 4 || uiData.getType() == 5){
							if (((String)uiData.getVectorValue().get(0)).equals("YES")){
								return 256;
							} else if (((String)uiData.getVectorValue().get(0)).equals("NO")){
								return 257;
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return nReturn;
	}
	
	public String getJumpMessage() {
		return jumpMessage;
	}

	public void setResponseKey(String responseKey) {
		this.responseKey = responseKey != null ? responseKey.trim() : responseKey;
	}

}
