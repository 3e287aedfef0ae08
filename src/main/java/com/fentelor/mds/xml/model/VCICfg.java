/*
 * Gathers configuration as a set of untyped maps and one list: VCI params, idle link configs, idle
 * functions, security access configs, process function configs, commands, protocols, active params
 * and function units. It also holds string names and paths for the app demo bin and the protocol
 * so. Each setter stores the reference it is given, so a collection passed in stays shared with
 * the caller. Only the app demo bin name and path start as "". Every other field, including each
 * map and the list, is null until it is set, so reads before that return null.
 */
package com.fentelor.mds.xml.model;

import java.util.List;
import java.util.Map;

public class VCICfg {

	private Map mapVCIParam;
	private Map mapIdleLinksCfgs;
	private Map mapIdleFunction;
	private List functionUintList;
	private Map mapSecurityAccessConfigs;
	private Map mapProcessFunConfigs;
	private Map mapCommand;
	private Map mapProtocols;
	private Map mapActiveParams;
	private String mAppDemoBinName;
	private String mAppDemoBinPath;
	private String sProtocolPath;
	private String mProtocolSoName;
	private String mProtocolSoPath;

	/**
	 * Only these two strings get defaults; the protocol path and the protocol so name and path
	 * stay null until set.
	 */
	public VCICfg() {
		mAppDemoBinName = "";
		mAppDemoBinPath = "";
	}

	public String getAppDemoBinName() {
		return mAppDemoBinName;
	}

	public String getAppDemoBinPath() {
		return mAppDemoBinPath;
	}

	/**
	 * Returns the stored reference, not a copy, so adding to or removing from it changes this
	 * configuration's list.
	 */
	public List getFunctionUintList() {
		return functionUintList;
	}

	public Map getMapActiveParams() {
		return mapActiveParams;
	}

	public Map getMapCommand() {
		return mapCommand;
	}

	public Map getMapIdleFunction() {
		return mapIdleFunction;
	}

	public Map getMapIdleLinksCfgs() {
		return mapIdleLinksCfgs;
	}

	public Map getMapProcessFunConfigs() {
		return mapProcessFunConfigs;
	}

	public Map getMapProtocols() {
		return mapProtocols;
	}

	public Map getMapSecurityAccessConfigs() {
		return mapSecurityAccessConfigs;
	}

	public Map getMapVCIParam() {
		return mapVCIParam;
	}

	/**
	 * Reads sProtocolPath, the field written by setProtocolPath; the field and accessor names
	 * differ, but they pair one to one.
	 */
	public String getProtocolPath() {
		return sProtocolPath;
	}

	public String getProtocolSoName() {
		return mProtocolSoName;
	}

	public String getProtocolSoPath() {
		return mProtocolSoPath;
	}

	public void setAppDemoBinName(String mAppDemoBinName) {
		this.mAppDemoBinName = mAppDemoBinName;
	}

	public void setAppDemoBinPath(String mAppDemoBinPath) {
		this.mAppDemoBinPath = mAppDemoBinPath;
	}

	public void setFunctionUintList(List functionUintList) {
		this.functionUintList = functionUintList;
	}

	public void setMapActiveParams(Map mapActiveParams) {
		this.mapActiveParams = mapActiveParams;
	}

	public void setMapCommand(Map mapCommand) {
		this.mapCommand = mapCommand;
	}

	public void setMapIdleFunction(Map mapIdleFunction) {
		this.mapIdleFunction = mapIdleFunction;
	}

	public void setMapIdleLinksCfgs(Map mapIdleLinksCfgs) {
		this.mapIdleLinksCfgs = mapIdleLinksCfgs;
	}

	public void setMapProcessFunConfigs(Map mapProcessFunConfigs) {
		this.mapProcessFunConfigs = mapProcessFunConfigs;
	}

	public void setMapProtocols(Map mapProtocols) {
		this.mapProtocols = mapProtocols;
	}

	public void setMapSecurityAccessConfigs(Map mapSecurityAccessConfigs) {
		this.mapSecurityAccessConfigs = mapSecurityAccessConfigs;
	}

	public void setMapVCIParam(Map mapVCIParam) {
		this.mapVCIParam = mapVCIParam;
	}

	public void setProtocolPath(String sProtocolPath) {
		this.sProtocolPath = sProtocolPath;
	}

	public void setProtocolSoName(String mProtocolSoName) {
		this.mProtocolSoName = mProtocolSoName;
	}

	public void setProtocolSoPath(String mProtocolSoPath) {
		this.mProtocolSoPath = mProtocolSoPath;
	}
}
