/*
 * Holds one function's steps plus its id, wait time, ECU activation data and named parameters, and
 * walks the steps with a cursor. Steps live in a TreeMap keyed by Integer, so getFirstStep returns
 * the step with the lowest key, while getNextStep looks up currentStep + 1 and advances.
 * jumpToStep sets the cursor to one below a labelled step, so the next getNextStep returns that
 * step.
 */
package com.fentelor.mds.xml.function;

import com.fentelor.mds.util.ProtocolUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FunctionUnit {
	private String strId = "";
	private int waitSeconds;
	private ECUActivate ecuActivate;
	private int currentStep;
	private TreeMap steps;
	private List params;
	
	public Map getSteps() {
		return steps;
	}
	public void setCurrentStep(int currentStep) {
		this.currentStep = currentStep;
	}
	public void setEcuActivate(ECUActivate ecuActivate) {
		this.ecuActivate = ecuActivate;
	}
	/**
	 * Parses comma-separated "type name" pairs split on single spaces; every entry needs both
	 * parts, and values stay empty. Example: "a b,c d" yields params named b and d with types
	 * parsed from a and c. Null or empty input leaves params as it was.
	 */
	public void setParams(String strParams) {
		if(strParams == null || "".equals(strParams)){
			return;
		}
		params = new ArrayList();
		
		String[] list = strParams.split(",");
		String blankStr = " ";
		for(int i = 0; i < list.length; i++){
			String[] paramsTmp = list[i].split(blankStr);
			FunctionParam attrCellParam = new FunctionParam();
			attrCellParam.setType(ProtocolUtil.parseParamType(paramsTmp[0]));
			attrCellParam.setName(paramsTmp[1]);
			params.add(attrCellParam);
		}		
	}
	public void setSteps(TreeMap steps) {
		this.steps = steps;
	}
	public Function getFirstStep() {
		Function tmp = null;
		if(steps == null){
			return tmp;
		}
		Iterator iterator = steps.keySet().iterator();
		Integer nIndex;
		if(iterator.hasNext()){
			nIndex = (Integer) iterator.next();
			tmp = (Function) steps.get(nIndex);
		} 	
		
		return tmp;
	}
	/**
	 * Name match ignores case and the first match wins; an unknown name gives "". params must
	 * already be set.
	 */
	public String getParamValue(String paramName) {
		for(int i = 0; i < params.size(); i++){
			FunctionParam param = (FunctionParam) params.get(i);
			String name = param.getName();
			if(name.equalsIgnoreCase(paramName)){
				return param.getValue();
			}
		}
		return "";
	}
	public void setWaitSeconds(int waitSeconds) {
		this.waitSeconds = waitSeconds;
	}
	public Function getNextStep() {
		Function tmp = null;
		if(steps == null){
			return tmp;
		}
		
		int nStepCount = steps.size() ;
		// Assumes keys 1..n: with currentStep at n-1 it returns key n, and once currentStep
		// reaches n it returns null. A missing key also gives null but still advances the cursor.
		if(currentStep <= nStepCount - 1) {
			tmp = (Function) steps.get(currentStep+1);
			currentStep++;
		}
		
		return tmp;
	}
	
	public void jumpToStep(String key){
		if(steps == null) {
			return;
		}
		
		Iterator iterator = steps.keySet().iterator();
		Integer nIndex;
		while(iterator.hasNext()){
			nIndex = (Integer) iterator.next();
			Function func = (Function) steps.get(nIndex);
			
			FunctionBase b = (FunctionBase)func;
			
			if(key.equals(b.getLabel())){
				currentStep = nIndex.intValue() -1;  //对应的步骤减一以便后续代码执行取下一步时用
				break;
			}
		}	
	}
	public String getStrId() {
		return strId;
	}
	public void setStrId(String strId) {
		this.strId = strId != null ? strId.trim() : strId;
	}
	public int getWaitSeconds() {
		return waitSeconds;
	}
	public ECUActivate getEcuActivate() {
		return ecuActivate;
	}
	public List getParams() {
		return params;
	}
	@Override
	public String toString() {
		return "FunctionUnit [strId=" + strId + ", waitSeconds="
				+ waitSeconds + ", ecuActivate=" + ecuActivate
				+ ", nCurrentStep=" + currentStep + ", mapSteps="
				+ steps + ", arrayFunctionParam=" + params + "]";
	}
	
}
