/*
 * Reads a VCI configuration XML document into a VCICfg model in one forward pass of an
 * XmlPullParser. parse either opens the file directly or, in offline mode, reads its bytes and
 * AES-decrypts them into a string first. It then matches each start tag by name, ignoring case,
 * and fills maps of commands, VCI params, active params, protocols, process, security and
 * idle-link configs, plus a list of function units and a map of idle functions. The maps are
 * instance fields created at START_DOCUMENT and handed to the VCICfg, so the result shares them by
 * reference. Activate functions are post-processed by encodeParamValues, which expands command ID
 * lists using only the commands parsed so far, so command elements must come before the activate
 * element that references them.
 */
package com.fentelor.mds.xml.parser;

import android.text.TextUtils;

import com.fentelor.mds.util.AesUtil;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.xml.function.CallProtocolFunction;
import com.fentelor.mds.xml.function.ECUActivate;
import com.fentelor.mds.xml.function.Function;
import com.fentelor.mds.xml.function.FunctionBase;
import com.fentelor.mds.xml.function.FunctionUnit;
import com.fentelor.mds.xml.model.Command;
import com.fentelor.mds.xml.model.ConfigResourceStruct;
import com.fentelor.mds.xml.model.ParamInfo;
import com.fentelor.mds.xml.model.VCICfg;
import com.fentelor.mds.xml.model.VCIParam;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.filters.StringInputStream;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VCICfgParser
{
    /**
     * Keyed by the command's ID attribute and kept in document order; appendCommands reads it
     * during the same parse, so it only sees commands that appeared earlier in the document.
     */
    private Map commands; //all commands
    protected Map vciParams;//vci param
    private Map activeParams; //VCI active param
    private Map processConfigs; //process func configs
    private Map securityConfigs;
    private Map idleLinkConfigs;
    private Map protocols;

    private static final String NodeCfgRoot = "VCICfg";
    private static final String NodeECUActivate = "activate";
    private static final String NodeIdleFunction = "function";
    private static final String NodeWaitTime = "WaitTime";

    private static final String NodeVCIParam = "VCI_param";
    private static final String NodeActiveParam = "active_param";
    private static final String NodeProtocol = "protocol";
    private static final String NodeProcessFunConfig = "process_fun_config";
    //add new node here------------------------------
    private static final String NodeSecService = "security_access_config";
    private static final String NodeIdleLinksCfg = "idle_links_cfg";

    //command section
    private static final String NodeCommand = "command";
    /**
     * Handed to the ConfigParser constructor each time START_DOCUMENT is seen; it is not assigned
     * anywhere in this class.
     */
    private Map functions;
    private static final String NodeAppDemoBin = "app_demo_bin";
    /**
     * Rebuilt for every parse call and used for both activate and function elements.
     */
    protected ConfigParser functionParser;

    /**
     * Appends four fields of each referenced command (buffer offset, reserved, length, command
     * text), each preceded by its character length as four uppercase hex digits. It returns the
     * number of IDs in the list, including IDs not found in commands; those are skipped without
     * appending anything. Null or empty input returns 0 and appends nothing.
     */
    private int appendCommands(String commandIds,StringBuffer strFunc){
        int ntemp = 0;
        if(commandIds == null || commandIds.isEmpty()){
            return ntemp;
        }
        // The split does not trim, so "A, B" looks up "A" and " B".
        String[] ids = commandIds.split(",");
        ntemp = ids.length;
        for(int i = 0; i < ntemp; i++){
            Command cc = (Command) commands.get(ids[i]);
            if(cc != null){
                // Example: a buffer_offset of "10" is written as "0002" followed by "10". A field
                // longer than 0xFFFF characters would produce a prefix of more than four digits.
                strFunc.append(String.format("%04X", cc.getStrBufferOffset().length()));
                strFunc.append(cc.getStrBufferOffset());
                strFunc.append(String.format("%04X", cc.getStrReserved().length()));
                strFunc.append(cc.getStrReserved());
                strFunc.append(String.format("%04X", cc.getStrLength().length()));
                strFunc.append(cc.getStrLength());
                strFunc.append(String.format("%04X", cc.getStrCommand().length()));
                strFunc.append(cc.getStrCommand());
            }
        }
        return ntemp;
    }
    //for active function,parameter process
    private void encodeParamValues(FunctionUnit active){
        // Walks every step of the unit and rewrites, in place, the values of type-8 parameters of
        // call-protocol steps.
        StringBuffer strTemp = null;
        Function func;
        List list;
        // Resets the cursor so that getNextStep starts from the first step. When the loop ends,
        // the cursor is left past the last step.
        active.setCurrentStep(-1);
        while((func = active.getNextStep()) != null){
            FunctionBase store = (FunctionBase)func;
            //only call protocol parameter need process
            if(1 == store.getType()){
                list = ((CallProtocolFunction)store).getParamList();
                int nSize = list.size();
                for(int j = 0;j < nSize; j++){
                    // A type-8 value is a comma list of command IDs. It becomes: four hex digits
                    // giving the length of the count string, then the count string "0x%04X", then
                    // the encoded commands. Example: "C1,C2" gives the count string "0x0002",
                    // which is 6 characters long, so the result is "00060x0002" followed by both
                    // commands' fields.
                    if(8 == ((ParamInfo) list.get(j)).getType()){
                        strTemp = new StringBuffer();
                        StringBuffer stbTemp = new StringBuffer();
                        String strCmdNums = String.format("0x%04X", appendCommands(((ParamInfo) list.get(j)).getValue(),stbTemp));
                        strTemp.append(String.format("%04X", strCmdNums.length()));
                        strTemp.append(strCmdNums);
                        strTemp.append(stbTemp);
                        ((ParamInfo) list.get(j)).setValue(strTemp.toString());
                    }
                }
            }
        }
    }

    /**
     * Starts at the current event, which the caller has already moved onto the first child with
     * nextTag. It adds the text of every start tag it meets, whatever the tag's name, and stops at
     * the end tag matching name. An empty element leaves the parser on its own end tag, so the
     * result is an empty struct. nextText throws XmlPullParserException when a child holds nested
     * elements; that is caught below and the entries collected so far are returned.
     */
    private ConfigResourceStruct readResourceStruct(XmlPullParser parser,String name){
        ConfigResourceStruct struct = new ConfigResourceStruct();
        boolean done = false;
        try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT && !done){
					try {
					    //getName() Returns the name of the tag 
						String strTemp = parser.getName();
						//to get the tag type
						switch (eventType){
							case XmlPullParser.START_TAG:
								struct.AddConfig(parser.nextText());
								break;
							case XmlPullParser.END_TAG:
								if(name.equals(strTemp)){
									done = true;
								}
								break;
						}
						// Not advancing once done leaves the parser on the closing tag; parse's
						// own loop then calls next to move past it.
						if (!done) {
							eventType = parser.next();
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						return struct;
					} catch (IOException e) {
						e.printStackTrace();
						return struct;
					}
				}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

        return struct;
    }

    /**
     * Returns null for an empty path, a missing file, or input that cannot be read or decrypted.
     * Otherwise it returns the model as soon as the VCICfg end tag is reached, or with whatever
     * was filled in when an error or the end of the document stops the loop.
     */
    public VCICfg parse(String strFile){
    	VCICfg cfgXmlCommand = null;
    	// running index assigned to each parsed command
    	int commandIndex = 0;
    	if(strFile.length() <= 0 || strFile == ""){
    		return cfgXmlCommand;
    	}
    	Map funList = new HashMap();
		InputStream isInput = null;
        try {
            XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
            // Offline files are decrypted with AppConfig.cipherKeyCopy. If decryption throws,
            // decodeXMLStr stays null, isInput stays null, and parse returns null.
            if (!AppConfig.offlineMode) {
                isInput = new FileInputStream(strFile);
            } else {
                byte[] decrytedData = FileUtils2.readFileBytesInDir(strFile, "");
                String decodeXMLStr = null;
                if (decrytedData != null && !decrytedData.equals("")) {
                    try {
                        decodeXMLStr =  AesUtil.decryptAes(decrytedData, AppConfig.cipherKeyCopy);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (decodeXMLStr != null) {
                    isInput = new StringInputStream(decodeXMLStr);
                }
            }

            // A missing online file throws FileNotFoundException at the FileInputStream instead,
            // and the catch at the end returns null.
            if (isInput == null) {
                return cfgXmlCommand;
            }

            pullParser.setInput(isInput,"UTF-8");
            int eventType = pullParser.getEventType();
            List functionUunits= null;
            while(eventType != XmlPullParser.END_DOCUMENT){
                try {
                    //Root node
                    String strName = pullParser.getName();
                    switch(eventType){
                    // START_DOCUMENT is the first event of a fresh parser, so the model and every
                    // map exist before any start tag is handled. New maps replace the fields on
                    // each call, and results from earlier calls keep their own maps.
                    case XmlPullParser.START_DOCUMENT:
                        //create model object
                        cfgXmlCommand = new VCICfg();
                        //FunList
                        functionUunits = new ArrayList();
                        // Replaces the map created at the top of the method, and this is the map
                        // the model receives.
                        funList = new HashMap();

                        vciParams = new LinkedHashMap();//vci param
                        commands = new LinkedHashMap();//all commands
                        activeParams = new LinkedHashMap();//vci active param
                        protocols = new LinkedHashMap();// protocols

                        //add new configs here
                        processConfigs = new LinkedHashMap();
                        securityConfigs = new LinkedHashMap();
                        idleLinkConfigs = new LinkedHashMap();

                        //add list expand here
                        cfgXmlCommand.setFunctionUintList(functionUunits);
                        cfgXmlCommand.setMapIdleFunction(funList);

						//set field
						cfgXmlCommand.setMapVCIParam(vciParams);
						cfgXmlCommand.setMapCommand(commands);

						cfgXmlCommand.setMapActiveParams(activeParams);
						cfgXmlCommand.setMapProtocols(protocols);
						cfgXmlCommand.setMapProcessFunConfigs(processConfigs);
						cfgXmlCommand.setMapSecurityAccessConfigs(securityConfigs);

						cfgXmlCommand.setMapIdleLinksCfgs(idleLinkConfigs);
                        //init function parser
                        functionParser = new ConfigParser(functions);
                        break;
                    case XmlPullParser.START_TAG:
                        // Tag names here are compared ignoring case, while the root end-tag check
                        // below is case-sensitive.
                        if(NodeECUActivate.equalsIgnoreCase(strName)){
                            //retrieve function head info
                            ECUActivate active = new ECUActivate();
                            // Attribute values are stored as raw strings; a missing attribute
                            // gives null.
                            active.setEcuId(pullParser.getAttributeValue(null, "idle_function"));
                            active.setEcuName(pullParser.getAttributeValue(null, "file_load_path"));
                            active.setEcuCode(pullParser.getAttributeValue(null, "quit_function"));

							// nextTag skips whitespace and moves onto the first child, which is
							// where parseFunction expects to start reading the function body.
							pullParser.nextTag(); // to content
							//parse function element
							FunctionUnit functionUnit2=functionParser.parseFunction(pullParser, NodeECUActivate);
							DiagnosisLogger.logInfo("==VCICfgXmlParse", "=function="+functionUnit2);
							// Fixed IDs set the activate unit and wait units apart from idle
							// functions, which carry their own ID attribute.
							functionUnit2.setStrId("__Active_ECU_Function__");
							functionUnit2.setEcuActivate(active);

                            //for call protocol,encode param
                            encodeParamValues(functionUnit2);

							//add function to function list
							functionUunits.add( functionUnit2 );
                        }else if(NodeWaitTime.equalsIgnoreCase(strName)){
                            //parse wait function
                        	FunctionUnit function = new FunctionUnit();
                        	function.setStrId("__Wait_Function__");
                        	String strValue2 = pullParser.getAttributeValue(null,"Value");
							// A missing Value gives a wait of 0 seconds. A non-numeric value
							// throws NumberFormatException, which is caught below and ends the
							// whole parse.
							if(strValue2 == null){
								strValue2 = "0";
							}
							function.setWaitSeconds(Integer.parseInt(strValue2));
							// Activate and wait units are appended in the order they appear in the
							// document, so the list keeps their interleaving.
							functionUunits.add(function );
                        }else if(NodeIdleFunction.equalsIgnoreCase(strName)){
                            // Stored in a HashMap, so a repeated ID replaces the earlier function
                            // and a missing ID is stored under null.
                            String functionId = pullParser.getAttributeValue(null,"ID");
                            pullParser.nextTag();
                            FunctionUnit functionUnit = functionParser.parseFunction(pullParser, NodeIdleFunction);
                            functionUnit.setStrId( functionId );
                            funList.put( functionId, functionUnit );
                        }else if(NodeCommand.equalsIgnoreCase(strName)){
                        	Command cmdConfig = new Command();
							cmdConfig.setStrID(pullParser.getAttributeValue(null, "ID"));
							cmdConfig.setStrBufferOffset(pullParser.getAttributeValue(null, "buffer_offset"));
							cmdConfig.setStrReserved(pullParser.getAttributeValue(null, "reserved"));
							cmdConfig.setStrLength(pullParser.getAttributeValue(null, "length"));
							// Taken before nextText so that the index matches this command's
							// position among command elements.
							cmdConfig.setStrIndex(String.format("%x",commandIndex));
							// nextText returns the element's text and leaves the parser on the
							// command end tag. A repeated ID replaces the stored command but keeps
							// the first one's map position, while commandIndex still advances.
							cmdConfig.setStrCommand(pullParser.nextText());
							commands.put(cmdConfig.getStrID(), cmdConfig);
							commandIndex++;
                        }else if(NodeVCIParam.equalsIgnoreCase(strName)){
                        	String functionId = pullParser.getAttributeValue(null, "ID");
							String strTemplateNumber = pullParser.getAttributeValue(null,"template_number");
							pullParser.nextTag();
							// readVciParam starts from the first child, where nextTag left the
							// parser, and returns at the VCI_param end tag.
							VCIParam Point = readVciParam(pullParser, NodeVCIParam);
							Point.setId(functionId);
							Point.setStrTemplateNumber(strTemplateNumber);
							vciParams.put(Point.getId(),Point);
                        }else if(NodeActiveParam.equalsIgnoreCase(strName)){
                        	// This block and the four after it read ID and template_number before
                        	// calling nextTag, because attributes can only be read while the
                        	// parser is on the start tag.
                        	String functionId = pullParser.getAttributeValue(null, "ID");
							String strTemplateNumber = pullParser.getAttributeValue(null,"template_number");
							pullParser.nextTag();
							ConfigResourceStruct sParam = readResourceStruct(pullParser,NodeActiveParam);
							sParam.setStrID(functionId);
							sParam.setStrTemplateNumber(strTemplateNumber);
							activeParams.put(sParam.getStrID(), sParam);
                        }else if(NodeProtocol.equalsIgnoreCase(strName)){
                        	String functionId = pullParser.getAttributeValue(null, "ID");
							String strTemplateNumber = pullParser.getAttributeValue(null,"template_number");
							pullParser.nextTag();
                            ConfigResourceStruct protocol = readResourceStruct(pullParser,NodeProtocol);
                            protocol.setStrID(functionId);
                            protocol.setStrTemplateNumber(strTemplateNumber);
                            protocols.put(protocol.getStrID(), protocol);
                        }else if(NodeProcessFunConfig.equalsIgnoreCase(strName)){
                        	String functionId = pullParser.getAttributeValue(null, "ID");
							String strTemplateNumber = pullParser.getAttributeValue(null,"template_number");
							pullParser.nextTag();
                            ConfigResourceStruct config = readResourceStruct(pullParser,NodeProcessFunConfig);
                            config.setStrID(functionId);
                            config.setStrTemplateNumber(strTemplateNumber);
                            processConfigs.put(config.getStrID(), config);
                        }else if(NodeSecService.equalsIgnoreCase(strName)){
                        	String functionId = pullParser.getAttributeValue(null, "ID");
							String strTemplateNumber = pullParser.getAttributeValue(null,"template_number");
							pullParser.nextTag();
                            ConfigResourceStruct struct = readResourceStruct(pullParser,NodeSecService);
                            struct.setStrID(functionId);
                            struct.setStrTemplateNumber(strTemplateNumber);
                            securityConfigs.put(struct.getStrID(),struct);
                        }else if(NodeIdleLinksCfg.equalsIgnoreCase(strName)){
                            String functionId = pullParser.getAttributeValue(null, "ID");
                            String strTemplateNumber = pullParser.getAttributeValue(null,"template_number");
                            pullParser.nextTag();
                            ConfigResourceStruct struct = readResourceStruct(pullParser,NodeIdleLinksCfg);
                            struct.setStrID(functionId);
                            struct.setStrTemplateNumber(strTemplateNumber);
                            idleLinkConfigs.put(struct.getStrID(),struct);
                        } else if (NodeAppDemoBin.equalsIgnoreCase(strName)) {
                            String binName = pullParser.getAttributeValue(null, "name");
                            String binPath = pullParser.getAttributeValue(null, "path");
                            // The path is only stored when a non-empty name is present; with an
                            // empty or missing name, both values are dropped.
                            if (!TextUtils.isEmpty(binName)) {
                                cfgXmlCommand.setAppDemoBinName(binName);
                                if (!TextUtils.isEmpty(binPath))
                                    cfgXmlCommand.setAppDemoBinPath(binPath);
                            }
                            // For an element with no children, nextTag moves onto its own end tag.
                            pullParser.nextTag();
                        } else if ("protocol_so".equalsIgnoreCase(strName)) {
                            String sName = pullParser.getAttributeValue(null, "name");
                            String sPath = pullParser.getAttributeValue(null, "path");
                            pullParser.nextTag();
                            // Unlike app_demo_bin, these values are stored even when null or
                            // empty.
                            cfgXmlCommand.setProtocolSoName(sName);
                            cfgXmlCommand.setProtocolSoPath(sPath);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if(NodeCfgRoot.equals(strName)){
                            // Returns before the stream is consumed to END_DOCUMENT; anything
                            // after the root end tag is never read.
                            return cfgXmlCommand;
                        }
                        break;
                    }

                    // next tag
                    eventType = pullParser.next();
                }
                catch(NumberFormatException nfe){
                    // Number and IO errors inside the loop return the partly filled model. XML and
                    // file-not-found errors reach the final return with the same value.
                    nfe.printStackTrace();
                    return cfgXmlCommand;
                }
                catch (IOException ioe) {
                    ioe.printStackTrace();
                    return cfgXmlCommand;
                }
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch(FileNotFoundException e){
            e.printStackTrace();
        }
		return cfgXmlCommand;
    }
	//Parse vci_param
	protected VCIParam readVciParam(XmlPullParser parser, String endTag)
	{ // vci_param

		// Recognised child names are compared case-sensitively, and an unknown child is passed
		// over event by event. Each recognised child is read with nextText, so it must contain
		// only text.
		VCIParam vci_param = new VCIParam();
		String strTemp = null;
		boolean isAttribute = true;
		try
		{

			int eventType = parser.getEventType();
			while (!(eventType == XmlPullParser.END_DOCUMENT) && isAttribute)
			{
				try
				{
					strTemp = parser.getName();
					switch (eventType)
					{
					case XmlPullParser.START_TAG:
						if ("communication_type".equals(strTemp))
						{
							String strCommunication_type = parser.nextText();

							vci_param.setCommunicationType(strCommunication_type);
						}
						else if ("voltage".equals(strTemp))
						{
							String strVoltage = parser.nextText();
							vci_param.setVoltage(strVoltage);
						}
						else if ("level".equals(strTemp))
						{
							String strLevel = parser.nextText();
							vci_param.setLevel(strLevel);
						}
						else if ("logic".equals(strTemp))
						{
							String strLogic = parser.nextText();
							vci_param.setLogic(strLogic);
						}
						else if ("receive_pin".equals(strTemp))
						{
							String strReceivePin = parser.nextText();
							vci_param.setReceivePin(strReceivePin);
						}
						else if ("send_pin".equals(strTemp))
						{
							String strSendPin = parser.nextText();
							vci_param.setSendPin(strSendPin);
						}
						else if ("CAN_frame_mode".equals(strTemp))
						{
							String strCAN_frame_mode = parser.nextText();
							vci_param.setCanFrameMode(strCAN_frame_mode);
						}
						else if ("ECU_baud_rate".equals(strTemp))
						{
							String strECU_baud_rate = parser.nextText();
							vci_param.setECUBaudRate(strECU_baud_rate);
						}
						else if ("VCI_baud_rate".equals(strTemp))
						{
							String strVCI_baud_rate = parser.nextText();
							vci_param.setVCIBaudRate(strVCI_baud_rate);
						}
						else if ("CAN_sampling".equals(strTemp))
						{
							String strCAN_sampling = parser.nextText();
							vci_param.setCanSampling(strCAN_sampling);
						}
						else if ("CAN_fiter_id_group_num".equals(strTemp))
						{
							String strCAN_fiter_id_group_num = parser.nextText();
							vci_param.setStrCanFilterIdGroupNum(strCAN_fiter_id_group_num);
						}
						else if ("CAN_filter_id".equals(strTemp))
						{

							String strCAN_filter_id = parser.nextText();
							vci_param.setCanFilterID(strCAN_filter_id);
						}

						break;
					case XmlPullParser.END_TAG:
						//get special node end of label
						if (endTag.equals(strTemp))
						{
							// Stopping here leaves the parser on the VCI_param end tag, so the
							// caller's next call moves past it.
							isAttribute = false;
						}

						break;
					}
					if (isAttribute)
					{
						//get next label
						eventType = parser.next();
					}
				}
				catch (NumberFormatException nfe)
				{
					// Like readResourceStruct, an error returns whichever fields were set before
					// it occurred.
					nfe.printStackTrace();
					return vci_param;

				}
				catch (IOException ioe)
				{
					ioe.printStackTrace();
					return vci_param;
				}
			}
		}
		catch (XmlPullParserException xppe)
		{
			xppe.printStackTrace();
		}
		return vci_param;
	}


}
