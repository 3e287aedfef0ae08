/*
 * Turns diagnostic configuration held in model objects into length-prefixed text records and hands
 * each record, tagged with a type code, to native code through ProtocolJNI. Each pack method reads
 * one map or list, either a static collection on FunctionList or one held by a VCICfg. Every field
 * is written as a four-digit hex character count followed by the field text, and a null field is
 * written as an empty one. The generic resource methods send one packet per map entry, while
 * packCommands, packEcuInformation and packFreezeFrameDataStreams each build a single packet that
 * opens with an entry count. sendProtocolConfig wraps each record in an 8-byte header before the
 * native call.
 */
package com.fentelor.mds.core;

import com.fentelor.mds.xml.model.Command;
import com.fentelor.mds.xml.model.ConfigResourceStruct;
import com.fentelor.mds.xml.model.DataStream;
import com.fentelor.mds.xml.model.DataStreamGroup;
import com.fentelor.mds.xml.model.DataStreamParam;
import com.fentelor.mds.xml.model.EcuInfo;
import com.fentelor.mds.xml.model.EcuInformationGroup;
import com.fentelor.mds.xml.model.FunctionList;
import com.fentelor.mds.xml.model.VCICfg;
import com.fentelor.mds.xml.model.VCIParam;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds no per-call state; every pack method is static and builds its own buffer, so the methods
 * can be called in any order shown here without affecting each other's output.
 */
public class ProtocolConfigWriter {
	
    /**
     * Used as the tag for the debug log lines written while packing ECU information.
     */
    public static String className = ProtocolConfigWriter.class.getName();
    
	/**
	 * Type codes passed to the native side as the second argument of initProtocolConfig, so it can
	 * tell which kind of record each packet carries; each pack method sends exactly one of these
	 * codes.
	 */
	public static int TYPE_VCI_PARAM = 0;
	public static int TYPE_IDLE_LINKS = 1;
	public static int TYPE_ACTIVE_PARAMS = 2;
	public static int TYPE_PROTOCOLS = 3;
	public static int TYPE_COMMANDS = 4;
	public static int TYPE_DTC_CONFIGS = 5;
	public static int TYPE_FREEZE_DTC_CONFIGS = 6;
	public static int TYPE_FREEZE_DS_CONFIGS = 7;
	public static int TYPE_PROCESS_FUN_CONFIGS = 8;
	public static int TYPE_SECURITY_ACCESS_CONFIGS = 9;
	public static int TYPE_ECU_INFORMATION = 10;
	public static int TYPE_FREEZE_FRAME_DATASTREAMS = 11;
	
	/**
	 * Recursively merges a tree of ECU information groups into one map keyed by info key. Each
	 * group's sub-groups are merged before its own entries, so on a duplicate key the group's own
	 * EcuInfo replaces one found deeper, and a later group replaces an earlier one. The TreeMap
	 * orders keys as strings, so "10" sorts before "9".
	 */
	private static Map flattenEcuInfoGroups(Map map) {
		Map mapFlush = new TreeMap();
		for(String key:(Set<String>)map.keySet()){
			EcuInformationGroup infoGroup = (EcuInformationGroup)map.get(key);
			if(infoGroup.getMapSubEcuInformationGroup()!=null)
				mapFlush.putAll(flattenEcuInfoGroups(infoGroup.getMapSubEcuInformationGroup()));
			if(infoGroup.getMapEcuInfo()!=null)
				mapFlush.putAll(infoGroup.getMapEcuInfo());
		}
		return mapFlush;
	}
	
    /**
     * Sends one TYPE_DTC_CONFIGS packet per DTC config entry, each laid out as id, template
     * number, then every string in the config list.
     */
    public static void packDtcConfigs(){
    	{
			Map hashMapConfig = FunctionList.getMapDTCConfigs();
			for(Entry<String,ConfigResourceStruct> entry:(Set<Entry<String,ConfigResourceStruct>>)hashMapConfig.entrySet()){
				StringBuffer stringBuffer = new StringBuffer();
				ConfigResourceStruct obj = entry.getValue();
				String id = "";
				if(obj.getStrID()==null)
					id = "";
				else
					id=obj.getStrID();
				// Each field is prefixed by its character count as at least four uppercase hex
				// digits: an id "A1" gives "0002A1", and a null or empty id gives just "0000".
				stringBuffer.append(String.format("%04X", id.length()));
				stringBuffer.append(id);
				String templateNumber = "";
				if(obj.getStrTemplateNumber()==null)
					templateNumber="";
				else
					templateNumber=obj.getStrTemplateNumber();
				stringBuffer.append(String.format("%04X", templateNumber.length()));
				stringBuffer.append(templateNumber);
				// Config strings follow in list order, each with its own prefix; an empty list
				// leaves a record of only the id and template fields.
				List<String> list = obj.GetConfigList();
				for(int i=0;i<list.size();i++){
					String configStr = "";
					if(list.get(i)==null)
						configStr="";
					else
						configStr=list.get(i);
					stringBuffer.append(String.format("%04X", configStr.length()));
					stringBuffer.append(configStr);
				}
				// The buffer is created fresh for each entry, so no entry's fields leak into the
				// next packet.
				sendProtocolConfig(TYPE_DTC_CONFIGS, stringBuffer.toString());
			}
    	}
    }
	/**
	 * Builds the packet as an 8-byte header, the payload bytes, and one extra trailing byte that
	 * is never written and so stays zero. For a 3-character payload the array is 12 bytes: header,
	 * 3 payload bytes at offsets 8..10, and a zero at offset 11.
	 */
	private static void sendProtocolConfig(int i, String str){
		int length = 8 ;
		length+=str.length();
		length+=1;
        byte packet[] = new byte[length];
        int k = 0;
        // Byte 0 is set to 1 and bytes 1..3 to zero; bytes 4..7 are filled below.
        packet[k++] = 1;
        packet[k++] = 0;
        packet[k++] = 0;
        packet[k++] = 0;
        length = 8 ;
        if(length < packet.length){
        	// payload length, little-endian, in bytes 4..7
        	int strLength = str.length();
        	// A payload of 300 characters (0x012C) gives bytes 2C, 01, 00, 00 in positions 4
        	// through 7.
        	packet[4] = (byte)(0xff & strLength);
        	packet[5] = (byte)((0xff00 & strLength) >> 8);
        	packet[6] = (byte)((0xff0000 & strLength) >> 16);
        	packet[7] = (byte)((~0xFFFFFF & strLength) >> 24);
            // The copy takes str.length() bytes from the default-charset encoding, which matches
            // the character count when the payload is single-byte text such as the hex prefixes
            // and ASCII field values.
            byte[] bytes = str.getBytes();
            byte[] bytesStr = new byte[str.length()];
            System.arraycopy(bytes, 0, bytesStr, 0, str.length());
            System.arraycopy(bytesStr, 0, packet, 8, str.length());
            length += str.length();
            
            // The type code tells the native side how to read the packet; the call's result is not
            // used here.
            ProtocolJNI.initProtocolConfig("init_config_from_xml", i, packet);
        }
	}
	/**
	 * Sends one TYPE_VCI_PARAM packet per VCI parameter, with fourteen prefixed fields in a fixed
	 * order from id through CAN filter id. The order of appends defines the record layout, so
	 * adding, removing or reordering a field changes what every later field is read as.
	 */
	public static void packVciParams(VCICfg vciCfg){
		Map<String, VCIParam> vciParams = vciCfg.getMapVCIParam();
		for(Entry<String,VCIParam> entry:vciParams.entrySet()) {
			StringBuffer sb = new StringBuffer();
			VCIParam vciParam = entry.getValue();
			
			String id = "";
			if(vciParam.getId()==null)
				id = "";
			else
				id = vciParam.getId();
			// Same prefix scheme as the other records: a null id becomes "" and is written as
			// "0000".
			sb.append(String.format("%04X", id.length())).append(id);
			
			
			String strTemplateNumber = "";
			if(vciParam.getStrTemplateNumber()==null) 
				strTemplateNumber = "";
			else 
				strTemplateNumber = vciParam.getStrTemplateNumber();
			sb.append(String.format("%04X",strTemplateNumber.length())).append(strTemplateNumber);
			
			String communicationType = "";
			if(vciParam.getCommunicationType()==null) 
				communicationType = "";
			else 
				communicationType = vciParam.getCommunicationType();
			sb.append(String.format("%04X",communicationType.length())).append(communicationType);
			
			String voltage = "";
			if(vciParam.getVoltage()==null) 
				voltage = "";
			else 
				voltage = vciParam.getVoltage();
			sb.append(String.format("%04X",voltage.length())).append(voltage);
			
			String level = "";
			if(vciParam.getLevel()==null)
				level = "";
			else
				level = vciParam.getLevel();
			sb.append(String.format("%04X",level.length())).append(level);
			
			String logic = "";
			if(vciParam.getLogic()==null)
				logic = "";
			else
				logic = vciParam.getLogic();
			sb.append(String.format("%04X",logic.length())).append(logic);
			
			String receivePin = "";
			if(vciParam.getReceivePin()==null)
				receivePin = "";
			else
				receivePin = vciParam.getReceivePin();
			sb.append(String.format("%04X",receivePin.length())).append(receivePin);
			
			String sendPin = "";
			if(vciParam.getSendPin()==null)
				sendPin = "";
			else
				sendPin = vciParam.getSendPin();
			sb.append(String.format("%04X",sendPin.length())).append(sendPin);
			
			String canFrameMode = "";
			if(vciParam.getCanFrameMode()==null)
				canFrameMode = "";
			else
				canFrameMode = vciParam.getCanFrameMode();
			sb.append(String.format("%04X",canFrameMode.length())).append(canFrameMode);
			
			String ecuBaudRate = "";
			if(vciParam.getECUBaudRate()==null)
				ecuBaudRate = "";
			else
				ecuBaudRate = vciParam.getECUBaudRate();
			sb.append(String.format("%04X",ecuBaudRate.length())).append(ecuBaudRate);
			
			String vciBaudRate = "";
			if(vciParam.getVCIBaudRate()==null)
				vciBaudRate = "";
			else
				vciBaudRate = vciParam.getVCIBaudRate();
			sb.append(String.format("%04X",vciBaudRate.length())).append(vciBaudRate);
			
			String canSamplingArray = "";
			if(vciParam.getCanSamplingArray()==null)
				canSamplingArray = "";
			else
				canSamplingArray = vciParam.getCanSamplingArray();
			sb.append(String.format("%04X",canSamplingArray.length())).append(canSamplingArray);
			
			String strCanFilterIdGroupNum = "";
			if(vciParam.getStrCanFilterIdGroupNum()==null)
				strCanFilterIdGroupNum = "";
			else
				strCanFilterIdGroupNum = vciParam.getStrCanFilterIdGroupNum();
			sb.append(String.format("%04X",strCanFilterIdGroupNum.length())).append(strCanFilterIdGroupNum);
			
			String canFilterID = "";
			if(vciParam.getCanFilterID()==null)
				canFilterID = "";
			else
				canFilterID = vciParam.getCanFilterID();
			sb.append(String.format("%04X",canFilterID.length())).append(canFilterID);
			
			
			// One packet per VCIParam entry, sent in the map's iteration order.
			sendProtocolConfig(TYPE_VCI_PARAM, sb.toString());
		}
	}
	/**
	 * Same record layout as packDtcConfigs, read from the freeze-DTC config map and sent as
	 * TYPE_FREEZE_DTC_CONFIGS, one packet per entry.
	 */
	public static void packFreezeDtcConfigs(){
		Map hashMapConfig = FunctionList.getMapFreezeDTCConfigs();
		for(Entry<String,ConfigResourceStruct> entry:(Set<Entry<String,ConfigResourceStruct>>)hashMapConfig.entrySet()){
			StringBuffer stringBuffer = new StringBuffer();
			ConfigResourceStruct obj = entry.getValue();
			String id = "";
			if(obj.getStrID()==null)
				id = "";
			else
				id=obj.getStrID();
			stringBuffer.append(String.format("%04X", id.length()));
			stringBuffer.append(id);
			String templateNumber = "";
			if(obj.getStrTemplateNumber()==null)
				templateNumber="";
			else
				templateNumber=obj.getStrTemplateNumber();
			stringBuffer.append(String.format("%04X", templateNumber.length()));
			stringBuffer.append(templateNumber);
			List<String> list = obj.GetConfigList();
			for(int i=0;i<list.size();i++){
				String configStr = "";
				if(list.get(i)==null)
					configStr="";
				else
					configStr=list.get(i);
				stringBuffer.append(String.format("%04X", configStr.length()));
				stringBuffer.append(configStr);
			}
			sendProtocolConfig(TYPE_FREEZE_DTC_CONFIGS, stringBuffer.toString());
		}		
	}
	/**
	 * Sends each idle-link config from the VCICfg as its own TYPE_IDLE_LINKS packet, laid out as
	 * id, template number, then the config strings.
	 */
	public static void packIdleLinksConfigs(VCICfg vciCfg){
    	{
			Map hashMapConfig = vciCfg.getMapIdleLinksCfgs();
			for(Entry<String,ConfigResourceStruct> entry:(Set<Entry<String,ConfigResourceStruct>>)hashMapConfig.entrySet()){
				StringBuffer stringBuffer = new StringBuffer();
				ConfigResourceStruct obj = entry.getValue();
				String id = "";
				if(obj.getStrID()==null)
					id = "";
				else
					id=obj.getStrID();
				stringBuffer.append(String.format("%04X", id.length()));
				stringBuffer.append(id);
				String templateNumber = "";
				if(obj.getStrTemplateNumber()==null)
					templateNumber="";
				else
					templateNumber=obj.getStrTemplateNumber();
				stringBuffer.append(String.format("%04X", templateNumber.length()));
				stringBuffer.append(templateNumber);
				List<String> list = obj.GetConfigList();
				for(int i=0;i<list.size();i++){
					String configStr = "";
					if(list.get(i)==null)
						configStr="";
					else
						configStr=list.get(i);
					stringBuffer.append(String.format("%04X", configStr.length()));
					stringBuffer.append(configStr);
				}
				sendProtocolConfig(TYPE_IDLE_LINKS, stringBuffer.toString());
			}
    	}		
	}
	/**
	 * Sends each freeze data-stream config from FunctionList as its own TYPE_FREEZE_DS_CONFIGS
	 * packet, using the id, template and config-list layout.
	 */
	public static void packFreezeDsConfigs(){
    	{
			Map hashMapConfig = FunctionList.getMapFreezeDSConfigs();
			for(Entry<String,ConfigResourceStruct> entry:(Set<Entry<String,ConfigResourceStruct>>)hashMapConfig.entrySet()){
				StringBuffer stringBuffer = new StringBuffer();
				ConfigResourceStruct obj = entry.getValue();
				String id = "";
				if(obj.getStrID()==null)
					id = "";
				else
					id=obj.getStrID();
				stringBuffer.append(String.format("%04X", id.length()));
				stringBuffer.append(id);
				String templateNumber = "";
				if(obj.getStrTemplateNumber()==null)
					templateNumber="";
				else
					templateNumber=obj.getStrTemplateNumber();
				stringBuffer.append(String.format("%04X", templateNumber.length()));
				stringBuffer.append(templateNumber);
				List<String> list = obj.GetConfigList();
				for(int i=0;i<list.size();i++){
					String configStr = "";
					if(list.get(i)==null)
						configStr="";
					else
						configStr=list.get(i);
					stringBuffer.append(String.format("%04X", configStr.length()));
					stringBuffer.append(configStr);
				}
				sendProtocolConfig(TYPE_FREEZE_DS_CONFIGS, stringBuffer.toString());
			}
    	}
	}
	/**
	 * Sends each active-parameter config from the VCICfg as its own TYPE_ACTIVE_PARAMS packet,
	 * using the shared id, template and config-list layout.
	 */
	public static void packActiveParams(VCICfg vciCfg) {
    	{
			Map hashMapConfig = vciCfg.getMapActiveParams();
			for(Entry<String,ConfigResourceStruct> entry:(Set<Entry<String,ConfigResourceStruct>>)hashMapConfig.entrySet()){
				StringBuffer stringBuffer = new StringBuffer();
				ConfigResourceStruct obj = entry.getValue();
				String id = "";
				if(obj.getStrID()==null)
					id = "";
				else
					id=obj.getStrID();
				stringBuffer.append(String.format("%04X", id.length()));
				stringBuffer.append(id);
				String templateNumber = "";
				if(obj.getStrTemplateNumber()==null)
					templateNumber="";
				else
					templateNumber=obj.getStrTemplateNumber();
				stringBuffer.append(String.format("%04X", templateNumber.length()));
				stringBuffer.append(templateNumber);
				List<String> list = obj.GetConfigList();
				for(int i=0;i<list.size();i++){
					String configStr = "";
					if(list.get(i)==null)
						configStr="";
					else
						configStr=list.get(i);
					stringBuffer.append(String.format("%04X", configStr.length()));
					stringBuffer.append(configStr);
				}
				sendProtocolConfig(TYPE_ACTIVE_PARAMS, stringBuffer.toString());
			}
    	}		
	}
	/**
	 * Packs every command, in the order given by the index-to-id list, into a single TYPE_COMMANDS
	 * packet; with an empty list nothing is sent.
	 */
	public static void packCommands() {
		
		List<String> strKeys = FunctionList.getArrayCommandIndexToId();
		int iCommandNum = strKeys.size();
		if(iCommandNum>0) {
			StringBuffer strConfig = new StringBuffer();
			// The count is itself a prefixed field: three commands give "0x0003", written as
			// "0006" followed by "0x0003".
			String strCommandNum = String.format("0x%04X", iCommandNum);
			strConfig.append(String.format("%04X", strCommandNum.length()));
			strConfig.append(strCommandNum);
			for(int i = 0;i<strKeys.size();i++) {
				// An id with no command behind it adds no fields, while the leading count is still
				// taken from strKeys.size().
				Command obj = FunctionList.GetCommandById(strKeys.get(i));
				if(obj!=null) {
					String strBufferOffset = "";
					if(obj.getStrBufferOffset()==null)
						strBufferOffset = "";
					else
						strBufferOffset = obj.getStrBufferOffset();
					// Each command contributes four prefixed fields in this order: buffer offset,
					// reserved, length and command text.
					strConfig.append(String.format("%04X", strBufferOffset.length()));
					strConfig.append(strBufferOffset);
					String strReserved = "";
					if(obj.getStrReserved()==null)
						strReserved = "";
					else
						strReserved = obj.getStrReserved();
					strConfig.append(String.format("%04X", strReserved.length()));
					strConfig.append(strReserved);
					String strLength = "";
					if(obj.getStrLength()==null)
						strLength = "";
					else
						strLength = obj.getStrLength();
					strConfig.append(String.format("%04X", strLength.length()));
					strConfig.append(strLength);
					String strCommand = "";
					if(obj.getStrCommand()==null)
						strCommand = "";
					else
						strCommand = obj.getStrCommand();
					strConfig.append(String.format("%04X", strCommand.length()));
					strConfig.append(strCommand);
				}
			}
			sendProtocolConfig(TYPE_COMMANDS, strConfig.toString());
		}
	}
	/**
	 * Sends each protocol config from the VCICfg as its own TYPE_PROTOCOLS packet, laid out as id,
	 * template number and config strings.
	 */
	public static void packProtocols(VCICfg vciCfg) {
		{
			Map hashMapConfig = vciCfg.getMapProtocols();
			for(Entry<String,ConfigResourceStruct> entry:(Set<Entry<String,ConfigResourceStruct>>)hashMapConfig.entrySet()){
				StringBuffer stringBuffer = new StringBuffer();
				ConfigResourceStruct obj = entry.getValue();
				String id = "";
				if(obj.getStrID()==null)
					id = "";
				else
					id=obj.getStrID();
				stringBuffer.append(String.format("%04X", id.length()));
				stringBuffer.append(id);
				String templateNumber = "";
				if(obj.getStrTemplateNumber()==null)
					templateNumber="";
				else
					templateNumber=obj.getStrTemplateNumber();
				stringBuffer.append(String.format("%04X", templateNumber.length()));
				stringBuffer.append(templateNumber);
				List<String> list = obj.GetConfigList();
				for(int i=0;i<list.size();i++){
					String configStr = "";
					if(list.get(i)==null)
						configStr="";
					else
						configStr=list.get(i);
					stringBuffer.append(String.format("%04X", configStr.length()));
					stringBuffer.append(configStr);
				}
				sendProtocolConfig(TYPE_PROTOCOLS, stringBuffer.toString());
			}
    	}	
	}
	/**
	 * Packs all ECU information groups into one TYPE_ECU_INFORMATION packet: the group count, then
	 * for each group its id, the number of info items, and six prefixed fields per item. Nothing
	 * is sent when the map is empty.
	 */
	public static void packEcuInformation() {
		Map mapEcuInformation = FunctionList.getMapECUInformation();
		int iEcuInformationGroupNum = mapEcuInformation.size();
		if(iEcuInformationGroupNum>0) {
			StringBuffer strConfig = new StringBuffer();
			// Two groups give "0x0002", so the packet starts "00060x0002".
			String strEcuInformationGroupNum = String.format("0x%04X", iEcuInformationGroupNum);
			strConfig.append(String.format("%04X", strEcuInformationGroupNum.length()));
			strConfig.append(strEcuInformationGroupNum);
			for(Entry<String,EcuInformationGroup> entry:(Set<Entry<String,EcuInformationGroup>>)mapEcuInformation.entrySet()){
				EcuInformationGroup group = entry.getValue();
				String id = "";
				if(group.getID()==null)
					id = "";
				else
					id=group.getID();
				strConfig.append(String.format("%04X", id.length()));
				strConfig.append(id);
				Map mapGroups = new TreeMap();
				Map mapSubGroup = group.getMapSubEcuInformationGroup();
				Map mapSubGroupFlushed = new TreeMap();
				// Nested sub-groups are flattened first, and the group's own items are merged
				// last, so they replace flattened items that share a key.
				if(mapSubGroup!=null)
					mapSubGroupFlushed = flattenEcuInfoGroups(mapSubGroup);
				if((group.getMapEcuInfo()!=null) && (group.getMapEcuInfo().size()>0))
					mapSubGroupFlushed.putAll(group.getMapEcuInfo());
				DiagnosisLogger.logDebug(className, "===ecuinfo.size=="+mapSubGroupFlushed.size());
				// This count is the size after flattening and merging, so duplicate keys across
				// levels are counted once.
				String strEcuInfoNum = String.format("0x%04X", mapSubGroupFlushed.size());
				strConfig.append(String.format("%04X", strEcuInfoNum.length()));
				strConfig.append(strEcuInfoNum);
				// a key that is not numeric repeats the previously appended field
				String strId = strEcuInfoNum;
				for(Entry<String,EcuInfo> entryEcuInfo:(Set<Entry<String,EcuInfo>>)mapSubGroupFlushed.entrySet()) {
					
					EcuInfo infoObj = entryEcuInfo.getValue();
					DiagnosisLogger.logDebug(className, "===ID=="+infoObj.getnID());
					
					DataStreamParam dataStreamParam = infoObj.getObjEcuInfoParam();
					{
						try {
							// The map key is parsed as a decimal integer and rewritten in hex, so
							// key "12" becomes "0x000C" and is sent as "00060x000C".
							strId = String.format("0x%04X", Integer.valueOf( entryEcuInfo.getKey() ).intValue());
						} catch(Exception e) {
							e.printStackTrace();
						}
						strConfig.append(String.format("%04X", strId.length()));
						strConfig.append(strId);
					}					
					String strCommand = "";
					// Item fields follow the id in a fixed order: command, valid byte offset,
					// valid byte number, calculation type, formatted formula, format.
					if(dataStreamParam.getStrCommand()==null)
						strCommand = "";
					else
						strCommand = dataStreamParam.getStrCommand();
					strConfig.append(String.format("%04X", strCommand.length()));
					strConfig.append(strCommand);
					
					String strValidByteOffset = "";
					if(dataStreamParam.getStrValidByteOffset()==null)
						strValidByteOffset = "";
					else
						strValidByteOffset = dataStreamParam.getStrValidByteOffset();
					strConfig.append(String.format("%04X", strValidByteOffset.length()));
					strConfig.append(strValidByteOffset);
					
					String strValidByteNumber = "";
					if(dataStreamParam.getStrValidByteNumber()==null)
						strValidByteNumber = "";
					else
						strValidByteNumber = dataStreamParam.getStrValidByteNumber();
					strConfig.append(String.format("%04X", strValidByteNumber.length()));
					strConfig.append(strValidByteNumber);
					
					String strCaculateType = "";
					if(dataStreamParam.getStrCaculateType()==null)
						strCaculateType = "";
					else
						strCaculateType = dataStreamParam.getStrCaculateType();
					strConfig.append(String.format("%04X", strCaculateType.length()));
					strConfig.append(strCaculateType);
					
					String strFormatFormula ="";
					if(dataStreamParam.getStrFormatFormula()==null) {
						// When no formatted formula is cached, it is derived from the raw formula
						// through FunctionList.getFormatSwitch and stored back on the
						// DataStreamParam, so later packing reuses it; a null raw formula is
						// passed as "".
						strFormatFormula = FunctionList.getFormatSwitch(dataStreamParam.getStrFormula()==null?"":dataStreamParam.getStrFormula());
						dataStreamParam.setStrFormatFormula(strFormatFormula);
					}
					else
						strFormatFormula = dataStreamParam.getStrFormatFormula();
					strConfig.append(String.format("%04X", strFormatFormula.length()));
					strConfig.append(strFormatFormula);
					
					String strFromat = "";
					if(dataStreamParam.getStrFormat()==null)
						strFromat = "";
					else
						strFromat = dataStreamParam.getStrFormat();
					strConfig.append(String.format("%04X", strFromat.length()));
					strConfig.append(strFromat);
					// Carries this item's format string forward as the fallback id written for the
					// next item if its key fails to parse.
					strId = strFromat;
					
				}
				
			}
			sendProtocolConfig(TYPE_ECU_INFORMATION, strConfig.toString());
		}
	}
	/**
	 * Sends each process-function config from the VCICfg as its own TYPE_PROCESS_FUN_CONFIGS
	 * packet, laid out as id, template number and config strings.
	 */
	public static void packProcessFunConfigs(VCICfg vciCfg) {
		{
			Map hashMapConfig = vciCfg.getMapProcessFunConfigs();
			for(Entry<String,ConfigResourceStruct> entry:(Set<Entry<String,ConfigResourceStruct>>)hashMapConfig.entrySet()){
				StringBuffer stringBuffer = new StringBuffer();
				ConfigResourceStruct obj = entry.getValue();
				String id = "";
				if(obj.getStrID()==null)
					id = "";
				else
					id=obj.getStrID();
				stringBuffer.append(String.format("%04X", id.length()));
				stringBuffer.append(id);
				String templateNumber = "";
				if(obj.getStrTemplateNumber()==null)
					templateNumber="";
				else
					templateNumber=obj.getStrTemplateNumber();
				stringBuffer.append(String.format("%04X", templateNumber.length()));
				stringBuffer.append(templateNumber);
				List<String> list = obj.GetConfigList();
				for(int i=0;i<list.size();i++){
					String configStr = "";
					if(list.get(i)==null)
						configStr="";
					else
						configStr=list.get(i);
					stringBuffer.append(String.format("%04X", configStr.length()));
					stringBuffer.append(configStr);
				}
				sendProtocolConfig(TYPE_PROCESS_FUN_CONFIGS, stringBuffer.toString());
			}
    	}	
	}
	/**
	 * Packs all freeze-frame data-stream groups into one TYPE_FREEZE_FRAME_DATASTREAMS packet: the
	 * group count, then for each group its id, its stream count and per-stream records. Nothing is
	 * sent when the map is empty.
	 */
	public static void packFreezeFrameDataStreams() {
		Map mapFreezeFrameDataStreamGroup = FunctionList.getMapFreezeFrameDataStreamGroup();
		int iFreezeFrameDataStreamGroupNum = mapFreezeFrameDataStreamGroup.size();
		if(iFreezeFrameDataStreamGroupNum>0) {
			StringBuffer strConfig = new StringBuffer();
			String strFreezeFrameDataStreamGroupNum = String.format("0x%04X", iFreezeFrameDataStreamGroupNum);
			strConfig.append(String.format("%04X", strFreezeFrameDataStreamGroupNum.length()));
			strConfig.append(strFreezeFrameDataStreamGroupNum);
			for(Entry<String,DataStreamGroup> entry:(Set<Entry<String,DataStreamGroup>>)mapFreezeFrameDataStreamGroup.entrySet()){
				DataStreamGroup group = entry.getValue();
				String id = "";
				if(group.getStrID()==null)
					id = "";
				else 
					id = group.getStrID();
				strConfig.append(String.format("%04X", id.length()));
				strConfig.append(id);
				
				Map mapFreezeFrameDataStream = group.getMapDataStream();
				// The stream count includes streams without parameters, which are still written as
				// a fixed-width empty record further down.
				int iFreezeFrameDataStreamNum = mapFreezeFrameDataStream.size();
				String strFreezeFrameDataStreamNum = String.format("0x%04X", iFreezeFrameDataStreamNum);
				strConfig.append(String.format("%04X", strFreezeFrameDataStreamNum.length()));
				strConfig.append(strFreezeFrameDataStreamNum);
				
				for(Entry<String,DataStream> entryFreezeFrameDataStream:(Set<Entry<String,DataStream>>)mapFreezeFrameDataStream.entrySet()){
					DataStream ds = entryFreezeFrameDataStream.getValue();
					DataStreamParam dataStreamParam = ds.getObjDataStreamParam();
					{
						String strId = entryFreezeFrameDataStream.getKey();
						// Unlike packEcuInformation there is no catch here, so a key that is not a
						// decimal integer throws NumberFormatException out of this method and no
						// packet is sent.
						strId = String.format("0x%04X", Integer.valueOf( strId ).intValue());
						strConfig.append(String.format("%04X", strId.length()));
						strConfig.append(strId);
					}
					
					if(dataStreamParam!=null) {
						String strCommand = "";
						if(dataStreamParam.getStrCommand()==null)
							strCommand = "";
						else
							strCommand = dataStreamParam.getStrCommand();
						strConfig.append(String.format("%04X", strCommand.length()));
						strConfig.append(strCommand);
						
						String strValidByteOffset = "";
						if(dataStreamParam.getStrValidByteOffset()==null)
							strValidByteOffset = "";
						else
							strValidByteOffset = dataStreamParam.getStrValidByteOffset();
						strConfig.append(String.format("%04X", strValidByteOffset.length()));
						strConfig.append(strValidByteOffset);
						
						String strValidByteNumber = "";
						if(dataStreamParam.getStrValidByteNumber()==null)
							strValidByteNumber = "";
						else
							strValidByteNumber = dataStreamParam.getStrValidByteNumber();
						strConfig.append(String.format("%04X", strValidByteNumber.length()));
						strConfig.append(strValidByteNumber);
						
						
						String strCaculateType = "";
						if(dataStreamParam.getStrCaculateType()==null)
							strCaculateType = "";
						else
							strCaculateType = dataStreamParam.getStrCaculateType();
						strConfig.append(String.format("%04X", strCaculateType.length()));
						strConfig.append(strCaculateType);
						
						String strFormatFormula ="";
						// Same derive-and-cache step as in packEcuInformation: a missing formatted
						// formula is built from the raw formula and stored on the parameter.
						if(dataStreamParam.getStrFormatFormula()==null) {
							strFormatFormula = FunctionList.getFormatSwitch(dataStreamParam.getStrFormula()==null?"":dataStreamParam.getStrFormula());
							dataStreamParam.setStrFormatFormula(strFormatFormula);
						}
						else
							strFormatFormula = dataStreamParam.getStrFormatFormula();
						strConfig.append(String.format("%04X", strFormatFormula.length()));
						strConfig.append(strFormatFormula);
						
						String strFromat = "";
						if(dataStreamParam.getStrFormat()==null)
							strFromat = "";
						else
							strFromat = dataStreamParam.getStrFormat();
						strConfig.append(String.format("%04X", strFromat.length()));
						strConfig.append(strFromat);
					}
					else {
						// The 24 zeros are six "0000" prefixes, one empty field for each of the
						// six fields written in the branch above, so the reader stays aligned on
						// the next stream.
						strConfig.append("000000000000000000000000");// if ds.dataStreamParam==null, fill in "0000" repeatly
					}					
				}								
			}
			sendProtocolConfig(TYPE_FREEZE_FRAME_DATASTREAMS, strConfig.toString());
		}
	}
	/**
	 * Sends each security-access config from the VCICfg as its own TYPE_SECURITY_ACCESS_CONFIGS
	 * packet, laid out as id, template number and config strings.
	 */
	public static void packSecurityAccessConfigs(VCICfg vciCfg) {
		{
			Map hashMapConfig = vciCfg.getMapSecurityAccessConfigs();
			for(Entry<String,ConfigResourceStruct> entry:(Set<Entry<String,ConfigResourceStruct>>)hashMapConfig.entrySet()){
				StringBuffer stringBuffer = new StringBuffer();
				ConfigResourceStruct obj = entry.getValue();
				String id = "";
				if(obj.getStrID()==null)
					id = "";
				else
					id=obj.getStrID();
				stringBuffer.append(String.format("%04X", id.length()));
				stringBuffer.append(id);
				String templateNumber = "";
				if(obj.getStrTemplateNumber()==null)
					templateNumber="";
				else
					templateNumber=obj.getStrTemplateNumber();
				stringBuffer.append(String.format("%04X", templateNumber.length()));
				stringBuffer.append(templateNumber);
				List<String> list = obj.GetConfigList();
				for(int i=0;i<list.size();i++){
					String configStr = "";
					if(list.get(i)==null)
						configStr="";
					else
						configStr=list.get(i);
					stringBuffer.append(String.format("%04X", configStr.length()));
					stringBuffer.append(configStr);
				}
				sendProtocolConfig(TYPE_SECURITY_ACCESS_CONFIGS, stringBuffer.toString());
			}
    	}
	}
}
