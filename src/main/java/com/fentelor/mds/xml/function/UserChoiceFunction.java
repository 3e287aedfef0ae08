/*
 * Shows a prompt built from ten configured strings and, for prompt types 1 to 3, reads one reply
 * from the UI queue and maps it to a result code. The prompt goes out as handler message what=1
 * with type2 as its type; any other type2 returns 0 without reading the queue. Type 1 returns 1
 * for YES and 2 for NO, type 2 always ends in 0, and type 3 returns 3 for OK and 4 for CANCEL. A
 * null, empty or unmatched reply gives 0.
 */
package com.fentelor.mds.xml.function;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.core.UIDataQueue;
import com.fentelor.mds.model.UIReturnData;
import com.fentelor.mds.model.UIShowData;

import java.util.Vector;

public class UserChoiceFunction extends FunctionBase implements Function{
	/**
	 * Prompt kind sent to the UI; it also picks how the reply is read and is separate from the
	 * type field the other steps send.
	 */
	private int type2;
	private String firstValue = "";
	private String secondValue = "";
	private String thirdValue = "";
	private String fourthValue = "";
	private String align = "";
	private String fifthValue = "";
	private String sixthValue = "";
	private String seventhValue = "";
	private String flag = "";
	private String extraValue = "";
	
	@Override
	public int execute(Handler theHandler, UIDataQueue theDataQueue,
			Context context) {
		Message msg;
		UIShowData data;
		UIReturnData returnData;
		Vector vVal;

		data = new UIShowData();
		vVal = new Vector();
		
		data.setType(type2);
		data.setLabel(label);
		
		// The receiver gets a fixed order: second, first, third, fourth, sixth, fifth, align,
		// seventh, flag, extra. The first and second values trade places, and so do the fifth and
		// sixth.
		vVal.add(secondValue);
		vVal.add(firstValue);
		vVal.add(thirdValue);
		vVal.add(fourthValue);
		vVal.add(sixthValue);
		vVal.add(fifthValue);
		vVal.add(align);
		
		vVal.add(seventhValue);
		vVal.add(flag);
		vVal.add(extraValue);
		
		data.setVectorValue(vVal);
		
		msg = Message.obtain();
		msg.what = 1;
		msg.obj = data;
		theHandler.sendMessage(msg);
		
		switch(type2){
		case 1:
			returnData = (UIReturnData) theDataQueue.takeData();
			if(returnData != null){
				// Types 1 and 2 accept a reply only when its type and label match this prompt,
				// while type 3 takes any reply.
				if(type2 == returnData.getType() && label.equals(returnData.getLabel())){
					if (returnData.getVectorValue().size() <= 0){
						return 0;
					}
					
					if (((String)returnData.getVectorValue().get(0)).equals("YES")){
						return 1;
					} else if (((String)returnData.getVectorValue().get(0)).equals("NO")){
						return 2;
					}
				}
			}
			break;
		case 2:{
			returnData = (UIReturnData) theDataQueue.takeData();
			if(returnData != null){
				if(type2 == returnData.getType() && label.equals(returnData.getLabel())){
					if (returnData.getVectorValue().size() <= 0){
						return 0;
					}
					
					((String)returnData.getVectorValue().get(0)).equals("OK");
					return 0;
				}
			}}
			break;
		case 3:{
			returnData = (UIReturnData) theDataQueue.takeData();
			if(returnData != null){
				if (returnData.getVectorValue().size() <= 0){
					return 0;
				}
				
				if (((String)returnData.getVectorValue().get(0)).equals("OK")){
					return 3;
				} else if (((String)returnData.getVectorValue().get(0)).equals("CANCEL")){
					return 4;
				}
			}
		}
		break;
		}

		return 0;
	}



	public String getThirdValue() {
		return thirdValue;
	}

	public void setType2(int type2) {
		this.type2 = type2;
	}

	public void setFirstValue(String firstValue) {
		this.firstValue = firstValue != null ? firstValue.trim() : firstValue;
	}

	public String getFourthValue() {
		return fourthValue;
	}

	public void setSecondValue(String secondValue) {
		// Second and extra values are stored untrimmed, unlike most other values here.
		this.secondValue = secondValue;
	}

	public String getExtraValue() {
		return extraValue;
	}

	public void setThirdValue(String thirdValue) {
		this.thirdValue = thirdValue != null ? thirdValue.trim() : thirdValue;
	}

	public void setFourthValue(String fourthValue) {
		this.fourthValue = fourthValue != null ? fourthValue.trim() : fourthValue;
	}

	public void setAlign(String align) {
		// Null or empty falls back to "center".
		if(align == null || align.isEmpty()){
			this.align = new String ("center");
		}else{
			this.align = align;
		}
	}

	public void setFifthValue(String fifthValue) {
		this.fifthValue = fifthValue != null ? fifthValue.trim() : fifthValue;
	}

	public void setSixthValue(String sixthValue) {
		this.sixthValue = sixthValue != null ? sixthValue.trim() : sixthValue;
	}

	public void setSeventhValue(String seventhValue) {
		this.seventhValue = seventhValue != null ? seventhValue.trim() : seventhValue;
	}

	public void setFlag(String flag) {
		// Null or empty becomes "FALSE"; other values are upper-cased, so "true" is sent as
		// "TRUE".
		if(flag == null || flag.isEmpty()){
			this.flag = new String ("FALSE");
		}else{
			this.flag = flag.toUpperCase();
		}
	}

	public void setExtraValue(String extraValue) {
		this.extraValue = extraValue;
	}
}
