/*
 * Executes scripted diagnostic function units one at a time on a background thread. The
 * constructor takes the handler, the function queue and both UI data queues from the context,
 * which must be the AnalyseService. run() takes a unit, starts at step 0 and moves through its
 * steps with getNextStep() or jumpToStep(), refreshing uiData from the service before most steps.
 * When a unit's steps end, it sends a result message chosen by the unit's id. A queue value of 9
 * stops the thread once that reporting is done.
 */
package com.fentelor.mds.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.service.AnalyseService;
import com.fentelor.mds.xml.function.CallProtocolFunction;
import com.fentelor.mds.xml.function.Function;
import com.fentelor.mds.xml.function.FunctionBase;
import com.fentelor.mds.xml.function.FunctionUnit;
import com.fentelor.mds.xml.function.ProtocolCheckFunction;
import com.fentelor.mds.xml.function.UserChoiceFunction;
import com.fentelor.mds.xml.model.ParamInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker thread that drains the shared function queue and walks each unit's steps, dispatching on
 * the step's getType() code and reporting results to the service handler.
 */
public class ProtocolRunner extends Thread {
	private IntentTitleLeader titleLeader;
	private FunctionQueue functionQueue;
	private UIDataQueue uiData;//解析单元基本信息
	private UIDataQueue dialogData;//用于显示组件
	
	private ProtocolMarker service;
	private Handler handler;
	private Context context;
	
	public ProtocolRunner(Context ctx, IntentTitleLeader titleLeader){
		this.context = ctx;
		// The context is cast both to ProtocolMarker and to AnalyseService, so any other Context
		// fails here with a ClassCastException.
		service = (ProtocolMarker) ctx;
		handler = ((AnalyseService)service).getHandler();
		functionQueue = ((AnalyseService)service).getFunctionQueue();
		uiData = ((AnalyseService)service).getUiDataQueue();
		dialogData = ((AnalyseService)service).getDialogDataQueue();
		this.titleLeader = titleLeader;
		DiagnosisLogger.logInfo("==AnalyseThread", "==AnalyseThread===="+((AnalyseService)service).getTitleLeader()+"=titleLeader=="+titleLeader);
	}
	public ProtocolRunner() {
	}
	public void cancel(){
		
	}
	
	@Override
	public void run() {
		super.run();
		// strReturn is the outcome reported for an active-ECU unit. It is reset to "true" for each
		// unit, and only type-3 checks set it to a failure value.
		String strReturn = "true";		
		boolean bNext = true;
		while (bNext){			
			DiagnosisLogger.logInfo("AnalyseThread", "Get:"+String.valueOf(functionQueue.size()));
			// A null from takeItem skips the unit, and the outer loop asks again.
			FunctionUnit fnUnit = functionQueue.takeItem();
			if (fnUnit != null) {
				DiagnosisLogger.logInfo("AnalyseThread", "FunctionGet");
				strReturn = "true";
				Function FunctionCur = fnUnit.getFirstStep();
				fnUnit.setCurrentStep(0);
				FunctionBase fb = (FunctionBase)FunctionCur;
				
				while(FunctionCur!=null){
					// 队列状态为9时结束线程
					if (functionQueue.peekValue() == 9) {
						bNext = false;
						break;
					}
					// Types 4 and 7 copy the service's title, name and data into uiData before
					// executing, then advance.
					if (fb.getType() == 4) {
						DiagnosisLogger.logInfo("AnalyseThread", "ST_SHOW");
						uiData.setTitleLeader(((AnalyseService)service).getTitleLeader());
						uiData.setName(((AnalyseService)service).getName());
						uiData.putData(((AnalyseService)service).getData());
						FunctionCur.execute(handler, uiData, context);
						FunctionCur = fnUnit.getNextStep();
						fb = (FunctionBase)FunctionCur;
					} else if (fb.getType() == 1) {
						DiagnosisLogger.logInfo("AnalyseThread", "ST_CALL_PROTOCOL");
						List<ParamInfo> lstParamInfo = ((CallProtocolFunction) FunctionCur).getParamList();
						// Parameters of type 23 take their value from the unit's named parameters,
						// filled in before the call executes.
						for (int i = 0; i < lstParamInfo.size(); ++i) {
							ParamInfo paramInfo = lstParamInfo.get(i);
							// 类型23的参数取功能单元中的值
							if (paramInfo.getType() == 23) {
								String strVal = fnUnit.getParamValue(paramInfo.getStrName());
								paramInfo.setValue(strVal);
							}
						}
						uiData.setTitleLeader(((AnalyseService)service).getTitleLeader());
						uiData.setCode(((AnalyseService)service).getCode());
						FunctionCur.execute(handler, uiData, context);
						FunctionCur = fnUnit.getNextStep();
						fb = (FunctionBase)FunctionCur;
					} else if (fb.getType() == 0) {
						DiagnosisLogger.logInfo("AnalyseThread", "ST_DLG");
						// The dialog's return value picks the branch: 1 jumps to the third value,
						// 2 to the fourth and 4 to the extra value, while any other result just
						// advances.
						int nRes = FunctionCur.execute(handler, dialogData, context);
						UserChoiceFunction ucfCur = (UserChoiceFunction)FunctionCur;
						if (nRes == 1) {
							fnUnit.jumpToStep(ucfCur.getThirdValue());
						} else if (nRes == 2) {
							fnUnit.jumpToStep(ucfCur.getFourthValue());
						} else if (nRes == 4) {
							fnUnit.jumpToStep(ucfCur.getExtraValue());
						}
						FunctionCur = fnUnit.getNextStep();
						fb = (FunctionBase)FunctionCur;
					} else if (fb.getType() == 2) {
						DiagnosisLogger.logInfo("AnalyseThread", "ST_CLOSE");
						uiData.setTitleLeader(((AnalyseService)service).getTitleLeader());
						FunctionCur.execute(handler, uiData, context);
						FunctionCur = fnUnit.getNextStep();
						fb = (FunctionBase)FunctionCur;
					} else if (fb.getType() == 3) {
						DiagnosisLogger.logInfo("AnalyseThread", "ST_JUDGE_TIP_JUMP");
						int nRes = FunctionCur.execute(handler, dialogData,
								context);
						DiagnosisLogger.logInfo("AnalyseThread", "ST_JUDGE_TIP_JUMP end");
						ProtocolCheckFunction pfc = (ProtocolCheckFunction) FunctionCur;
						DiagnosisLogger.logDebug("AnalyseThread", "==nRes="+nRes);
						// Exact codes are tested before the bit tests. 256 sends message what 11
						// with arg1 1 and ends the unit with strReturn still "true"; 257 and 4097
						// end it as "false" and "false_vin". After that, bit 2 wins over bit 1: 3
						// jumps to getJumpMessage() and 1 just advances, while a value with
						// neither bit, such as 0 or 4, fails the unit.
						if (nRes == 256) {
							Message message = Message.obtain();
							message.what = 11;
							message.arg1 = 1;
							handler.sendMessage(message);
							break;
						} else if (nRes == 257) {
							strReturn = "false";
							break;
						}else if(nRes==4097){
							strReturn = "false_vin";
							break;
						}

						if ((nRes & 2) == 2) {
							fnUnit.jumpToStep(pfc.getJumpMessage());
							FunctionCur = fnUnit.getNextStep();
							fb = (FunctionBase)FunctionCur;
						} else if ((nRes & 1) == 1) {
							FunctionCur = fnUnit.getNextStep();
							fb = (FunctionBase)FunctionCur;
						} else {
							strReturn = "false";
							break;
						}
					} else if (fb.getType() == 5) {
						DiagnosisLogger.logInfo("AnalyseThread", "ST_RETURN");
						uiData.setTitleLeader(((AnalyseService)service).getTitleLeader());
						FunctionCur.execute(handler, uiData, context);
						// Type 5 executes and then ends the unit's steps, as type 13 does below.
						break;
					} else if (fb.getType() == 7){
						DiagnosisLogger.logInfo("AnalyseThread", "ST_SHOW_LIST");
						uiData.setTitleLeader(((AnalyseService)service).getTitleLeader());
						uiData.setName(((AnalyseService)service).getName());
						uiData.putData(((AnalyseService)service).getData());
						FunctionCur.execute(handler, uiData, context);
						FunctionCur = fnUnit.getNextStep();
						fb = (FunctionBase)FunctionCur;
					} else if (fb.getType() == 8) {
						try {
							sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						DiagnosisLogger.logInfo("AnalyseThread", "ST_UPDATE_UI");
						uiData.setTitleLeader(((AnalyseService)service).getTitleLeader());
						FunctionCur.execute(handler, uiData, context);
						FunctionCur = fnUnit.getNextStep();
						fb = (FunctionBase) FunctionCur;
					}else if(fb.getType() == 6){
						DiagnosisLogger.logInfo("AnalyseThread", "ST_CALL_FUNCTION");
						uiData.setTitleLeader(((AnalyseService)service).getTitleLeader());
						FunctionCur.execute(handler, uiData, context);
						FunctionCur = fnUnit.getNextStep();
						fb = (FunctionBase) FunctionCur;
					}else if (fb.getType() == 12) {
						// Types 12 and 13 run against uiData without refreshing it first.
						DiagnosisLogger.logInfo("AnalyseThread", "ST_BEGIN_READ_DS");
						FunctionCur.execute(handler, uiData, context);
						FunctionCur = fnUnit.getNextStep();
						fb = (FunctionBase) FunctionCur;
					}
					 else if (fb.getType() == 10) {
						DiagnosisLogger.logInfo("AnalyseThread", "ST_SET_CTRL_STATE");
						uiData.setTitleLeader(((AnalyseService)service).getTitleLeader());
						FunctionCur.execute(handler, uiData, context);
						FunctionCur = fnUnit.getNextStep();
						fb = (FunctionBase) FunctionCur;
					} else if(fb.getType() == 13){
						DiagnosisLogger.logInfo("AnalyseThread", "ST_END_READ_DS");					
						FunctionCur.execute(handler, uiData, context);
						break;
					}
					else{
						// Steps of unknown type are skipped without being executed.
						FunctionCur = fnUnit.getNextStep();
						fb = (FunctionBase)FunctionCur;
					}
				}

				// An active-ECU unit reports strReturn as a one-item list in a what-3 message. A
				// wait unit sleeps and then reports "false" whatever its steps did, and a quit
				// unit sends what 11. Other ids send nothing.
				if (fnUnit.getStrId().equals("__Active_ECU_Function__")) {
					UIShowData uiShowData = new UIShowData();
					uiShowData.setTitleLeader(((AnalyseService)service).getTitleLeader());
					List<String> lstRes = new ArrayList<String>();
					lstRes.add(strReturn);
					uiShowData.setVectorValue(lstRes);
					Message message = Message.obtain();
					message.what = 3;
					message.obj = uiShowData;
					handler.sendMessage(message);
				}
				else if(fnUnit.getStrId().equals("__Wait_Function__")) {
					try {
						sleep(fnUnit.getWaitSeconds());
					} catch (Exception e) {
						e.printStackTrace();
					}
					UIShowData uiShowData = new UIShowData();
					uiShowData.setTitleLeader(((AnalyseService)service).getTitleLeader());
					List<String> lstRes = new ArrayList<String>();
					lstRes.add("false");
					uiShowData.setVectorValue(lstRes);
					Message message = Message.obtain();
					message.what = 3;
					message.obj = uiShowData;
					handler.sendMessage(message);
				} 
				else if(fnUnit.getStrId().equals("__QUIT_ECU_FUNCTION_NAME__")){
					Message message = Message.obtain();
					message.what = 11;
					handler.sendMessage(message);
				}
			}
		}
	}
}
