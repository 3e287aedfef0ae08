/*
 * Reads the diagnostic configuration XML with an XmlPullParser and fills the shared tables kept by
 * FunctionList: menus, function step lists, DTCs, data stream and freeze frame groups, ECU
 * information, commands, config structs, switch formulas and maintenance periods. parseMain opens
 * Main.xml in a directory, builds the main menu and follows include elements, loading a
 * StrTable.txt include through StrTableLoader and other included files through loadFile. loadFile
 * hands each top-level section to a sub-parser. Each sub-parser loops over parser events until the
 * end tag of its element and leaves the parser there, so the caller's next advance steps past it.
 * Captions are translated through the string table held by the instance, and a parse error is
 * printed and ends the current loop, keeping whatever was stored so far.
 */
package com.fentelor.mds.xml.parser;

import com.fentelor.mds.util.AesUtil;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.model.MaintencePeriod;
import com.fentelor.mds.model.MaintencePeriodGroup;
import com.fentelor.mds.xml.control.ButtonCtrl;
import com.fentelor.mds.xml.control.ColumnInfo;
import com.fentelor.mds.xml.control.ComboBoxCtrl;
import com.fentelor.mds.xml.control.DataCtrl;
import com.fentelor.mds.xml.control.DataStreamCtrl;
import com.fentelor.mds.xml.control.LabelCtrl;
import com.fentelor.mds.xml.control.RowInfo;
import com.fentelor.mds.xml.control.ShowDate;
import com.fentelor.mds.xml.control.ShowImage;
import com.fentelor.mds.xml.control.ShowUnitChange;
import com.fentelor.mds.xml.control.TextCtrl;
import com.fentelor.mds.xml.control.UnitChange;
import com.fentelor.mds.xml.function.CallProtocolFunction;
import com.fentelor.mds.xml.function.CheckEmptyFunction;
import com.fentelor.mds.xml.function.DisplayDefaultTextFunction;
import com.fentelor.mds.xml.function.DisplayValueFunction;
import com.fentelor.mds.xml.function.FunctionUnit;
import com.fentelor.mds.xml.function.ParamListFunction;
import com.fentelor.mds.xml.function.ProtocolCheckFunction;
import com.fentelor.mds.xml.function.NoOpFunction;
import com.fentelor.mds.xml.function.DisplayTwoValuesFunction;
import com.fentelor.mds.xml.function.FunctionBase;
import com.fentelor.mds.xml.function.ShowPlainFunction;
import com.fentelor.mds.xml.function.ShowTableFunction;
import com.fentelor.mds.xml.function.TextFunction;
import com.fentelor.mds.xml.function.UserChoiceFunction;
import com.fentelor.mds.xml.model.ComboBoxItem;
import com.fentelor.mds.xml.model.Command;
import com.fentelor.mds.xml.model.ConfigResourceStruct;
import com.fentelor.mds.xml.model.DTC;
import com.fentelor.mds.xml.model.DataStream;
import com.fentelor.mds.xml.model.DataStreamGroup;
import com.fentelor.mds.xml.model.DataStreamParam;
import com.fentelor.mds.xml.model.EcuInfo;
import com.fentelor.mds.xml.model.EcuInformationGroup;
import com.fentelor.mds.xml.model.FunctionList;
import com.fentelor.mds.xml.model.MDSMenu;
import com.fentelor.mds.xml.model.Main;
import com.fentelor.mds.xml.model.ParamInfo;
import com.fentelor.mds.xml.model.SwitchFormula;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.tools.ant.filters.StringInputStream;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * One instance carries the caption table. The section methods share no other state and work on the
 * parser handed to them, so a nested element is read by calling the matching method while the
 * parser sits inside its parent.
 */
public class ConfigParser {
	protected String emptyText = "";
	/**
	 * Caption lookup table handed to StrTableLoader.translate by every parse method. parseMain
	 * replaces it when Main.xml includes a StrTable.txt file, so captions read after that include
	 * use the merged table, while captions read earlier keep their old translation.
	 */
	private Map stringTable;

	/**
	 * Parses one included configuration file. Menus and functions are added into the maps
	 * FunctionList returns, while every other section builds a fresh map and passes it to a
	 * FunctionList setter, so a section that appears again in a later file replaces the earlier
	 * one.
	 */
	public void loadFile(String path)
	{
		// A missing file is skipped without any message, so to the caller it looks the same as a
		// file with no sections.
		if(!new File(path).exists())
			return;
		Map mapMenu=FunctionList.getMapMenu();
		Map mapFunction=FunctionList.getMapFunction();
		try {
			String strID=null;
			String strParam=null;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			InputStream input=null;
			
			// In offline mode the file's bytes are read and passed to AesUtil.decryptAes with
			// AppConfig.cipherKeyCopy, and the resulting text is wrapped in a stream. If
			// decryption throws, decyptedText keeps its initial empty value, so the parser is
			// still handed an empty stream rather than none.
			if(AppConfig.offlineMode)
			{
				String decyptedText = "";
				byte[] xmlFileData = FileUtils2.readFileBytesInDir(path, "");
				if ( xmlFileData != null && xmlFileData.equals("") == false )
				{
					try {
						decyptedText =  AesUtil.decryptAes( xmlFileData, AppConfig.cipherKeyCopy );
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (decyptedText != null )
				{
					input = new StringInputStream(decyptedText );
					
				}
			}else{
				// In normal mode the file is read as it is; a FileNotFoundException from here is
				// caught at the end of the method.
				input = new FileInputStream(path);
			}
			xpp.setInput(input, "UTF-8");
			int eventType = xpp.getEventType();

			String tag = null;
			FunctionUnit funUnit = null;
			// Only start tags at this level are acted on. Branches read the element's attributes
			// first, then move into the element with nextTag and call a section parser that stops
			// on the matching end tag, which xpp.next() below then steps past.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				try {
				tag = xpp.getName();
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("menu".equals(tag)){
							MDSMenu mdsMenu = new MDSMenu();
						
							mdsMenu.setID(xpp.getAttributeValue(null, "ID"));
					
							mdsMenu.setCaption(StrTableLoader.translate(stringTable , xpp.getAttributeValue(null, "caption")));
							
							mdsMenu.setFunction(xpp.getAttributeValue(null, "function"));
							
							String programLevel=xpp.getAttributeValue(null, "permission");
							if(programLevel!=null){
								// Integer.valueOf throws on a non-numeric permission, which is
								// caught below and ends the whole file; permission="2" gives 2 and
								// a missing attribute gives 0.
								mdsMenu.setPermission(Integer.valueOf(programLevel));
							}else
								mdsMenu.setPermission(0);
					
							// parseChildMenus expects the parser already past this menu's start
							// tag, on its first child menu or on its own end tag.
							xpp.nextTag();
							parseChildMenus(mdsMenu,xpp);
					
							// Keyed by ID, so a later menu with the same ID replaces the earlier
							// one in the shared map.
							mapMenu.put(mdsMenu.getID(), mdsMenu);
				
							
						}else if ("function".equals(tag)){
							// ID and param are read now because nextTag moves off this start tag,
							// and attributes can only be read while the parser is on it.
							strID = xpp.getAttributeValue(null, "ID");
						
							strParam = xpp.getAttributeValue(null, "param");
						
							xpp.nextTag();
							// parseFunction returns when it reaches the end tag named "function",
							// with the parser left on it.
							funUnit = parseFunction(xpp, "function");
							funUnit.setStrId(strID);//加上id
							funUnit.setParams(strParam);//加上传入参数
							
							// Runs once the steps exist and rewrites the command parameters of
							// call_protocol steps in place. The lookup goes through
							// FunctionList.GetCommandIndexById during parsing, so its result
							// depends on the command data FunctionList holds at this point.
							resolveCommandIndexes(funUnit);
							
							mapFunction.put(strID, funUnit);
						} else if ("DTC_lib".equals(tag)){
							xpp.nextTag();
							// parseDtcs also passes the private and public library names and paths
							// to DtcManager.
							Map map = parseDtcs(xpp, "DTC_lib");
							FunctionList.setMapDTC(map);
						} else if ("data_stream_lib".equals(tag)){
							
							// Only a case-insensitive "true" turns the range display on; a missing
							// attribute or any other value turns it off, so "TRUE" gives true and
							// "yes" gives false. It is read before nextTag leaves the start tag.
							String valueRage = xpp.getAttributeValue(null, "data_stream_range_show");
							FunctionList.setDataStreamValueRange(valueRage != null ? valueRage.equalsIgnoreCase("true") : false);
							
							xpp.nextTag();							
							Map map = parseDataStreamGroups(xpp, "data_stream_lib");
							FunctionList.setMapDataStreamGroup(map);
						} else if ("freeze_frame_data_stream_lib".equals(tag)){
							xpp.nextTag();
							// Freeze frame groups use the same group parser as data streams, told
							// to stop on this section's own end tag.
							Map map = parseDataStreamGroups(xpp, "freeze_frame_data_stream_lib");
							FunctionList.setMapFreezeFrameDataStreamGroup(map);
						} else if ("ECU_informations".equals(tag)){
							xpp.nextTag();
							Map map = parseEcuInformations(xpp, "ECU_informations");
							FunctionList.setMapECUInformation(map);
						} else if ("commands".equals(tag)){
							xpp.nextTag();
							// Collects command IDs in document order, so a command's position in
							// this list equals the index string parseCommands gives it; with
							// commands A then B the list is [A, B] and B gets index "1".
							ArrayList<String> objArray=new ArrayList<String>();
							Map map = parseCommands(xpp, "commands", objArray);
							FunctionList.setMapCommands(map);
							FunctionList.setArrayCommandIndexToId(objArray);
							
						} else if ("DTC_configs".equals(tag)){
							xpp.nextTag();
							// The three config sections share one parser, given the section's end
							// tag and the tag of its entries.
							Map map = parseConfigStructs(xpp, "DTC_configs", "DTC_config");
							FunctionList.setMapDTCConfigs(map);
						} else if ("freeze_DTC_configs".equals(tag)){
							xpp.nextTag();
							Map map = parseConfigStructs(xpp, "freeze_DTC_configs", "freeze_DTC_config");
							FunctionList.setMapFreezeDTCConfigs(map);
						} else if ("freeze_DS_configs".equals(tag)){
							xpp.nextTag();
							Map map = parseConfigStructs(xpp, "freeze_DS_configs", "freeze_DS_config");
							FunctionList.setMapFreezeDSConfigs(map);
						} else if ("switchs".equals(tag)){
							xpp.nextTag();
							// Switch formulas are read the same way, one SwitchFormula per
							// "switch" entry keyed by its ID.
							Map map = parseSwitchFormulas(xpp, "switchs", "switch");
							FunctionList.setMapSwitchFormula(map);
						} else if ("maintence_period_list".equals(tag)){
							xpp.nextTag();
							// Maintenance period groups form a fresh map that replaces any earlier
							// one in FunctionList.
							Map map = parseMaintencePeriodGroups(xpp, "maintence_period_list");
							FunctionList.setMapMaintencePeriodGroup(map);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						break;
					default:
						break;
				}
				// next() rather than nextTag() is used here, so text and other events between
				// sections simply pass through the switch.
				eventType = xpp.next();
				} catch (NumberFormatException e) {
					e.printStackTrace();
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the child menus of mdsMenu recursively, starting on the first child's start tag or on
	 * mdsMenu's own end tag, and returns with the parser on mdsMenu's end tag. Each child is read
	 * up to its own end tag by the recursive call and then stepped past by nextTag, so the end
	 * tags this loop examines belong to mdsMenu.
	 */
	protected void parseChildMenus(MDSMenu mdsMenu, XmlPullParser xpp)
	{
		List<MDSMenu> listMenu = new ArrayList<MDSMenu>();
		try {
			int eventType = xpp.getEventType();
			String tag = null;
			MDSMenu childMenu = null;
			int count = 0;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				try {
					tag = xpp.getName();
					switch (eventType) {
						case XmlPullParser.START_TAG:
							if ("menu".equals(tag)) {
								childMenu = new MDSMenu();
								childMenu.setID(xpp.getAttributeValue(null, "ID"));
								childMenu.setCaption(StrTableLoader.translate(stringTable , xpp.getAttributeValue(null, "caption")));
								childMenu.setFunction(xpp.getAttributeValue(null, "function"));
								// Here permission goes through ProtocolUtil.parseIntOrZero, while
								// top-level menus use Integer.valueOf, whose failure stops the
								// whole file.
								childMenu.setPermission((ProtocolUtil.parseIntOrZero(xpp.getAttributeValue(null, "permission"))));
	
								xpp.nextTag();
								parseChildMenus(childMenu,xpp);
	
								listMenu.add(childMenu);
								count++;
	
							}
							break;
						case XmlPullParser.END_TAG:
							if ("menu".equals(tag)) {
								// A closing menu tag with no children counted belongs to a leaf
								// menu, so it returns without calling setChildrenList.
								if(count>0){
									if(xpp.getAttributeCount()>0)
										break;
								}
								else
									return;
								// Children are attached in document order; the parser stays on
								// this end tag for the caller to step past.
								mdsMenu.setChildrenList(listMenu);
								return;
							}
							break;
						default:
							break;
					}
					// nextTag skips whitespace between menus; non-whitespace text here raises
					// XmlPullParserException, which ends this menu level.
					eventType = xpp.nextTag();
				}
				catch(NumberFormatException nfEx)
				{
					nfEx.printStackTrace();
					return;
				}
				catch(IOException ioEx)
				{
					ioEx.printStackTrace();
					return;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the step elements of one function into a FunctionUnit whose steps sit in a TreeMap
	 * keyed by a running counter, so their order is document order. Step tags match
	 * case-insensitively, while lastTag must match exactly. The parser is left on the lastTag end
	 * tag, and setSteps is called only when that tag is reached, so an error that ends the loop
	 * earlier returns a unit on which setSteps was never called.
	 */
	public FunctionUnit parseFunction(XmlPullParser xpp, String lastTag) {
		FunctionUnit funUnit = new FunctionUnit();
		try {
			String tag = null;
			int eventType = xpp.getEventType();
			TreeMap map = new TreeMap();
			Integer i = 0;
			boolean end = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !end) {
				try {
					tag = xpp.getName();
					switch (eventType) {
						// Step type codes set below: dlg 0, call_protocol 1, close 2,
						// judge_tip_jump 3, show 4, return 5, call_function 6, show_list 7,
						// update_ui 8, SET_CONTROL_STATE 10, begin_read_ds 12 and end_read_ds 13;
						// resolveCommandIndexes relies on call_protocol being 1.
						case XmlPullParser.START_TAG:
							// Dialog step: type2 comes from ProtocolUtil.dialogType, the first
							// value is the translated caption, the second the translated note, the
							// third and fourth the yes and no jump targets.
							if ("dlg".equalsIgnoreCase(tag)) {
								UserChoiceFunction argvs = new UserChoiceFunction();
								argvs.setLabel(xpp.getAttributeValue(null, "label"));
								argvs.setType(0);
								argvs.setType2(ProtocolUtil.dialogType(xpp.getAttributeValue(null, "type")));
								
								argvs.setFirstValue(StrTableLoader.translate(stringTable, xpp.getAttributeValue(null, "caption")));
								
								String rawNote = StrTableLoader.translate(stringTable, xpp.getAttributeValue(null, "note"));
								
								char chars[] = rawNote.toCharArray();		// turn escaped "\n" sequences into line breaks
								// Each pair is rewritten in place, so the length stays the same:
								// the characters a, backslash, n, b become a, space, line break,
								// b. The loop stops one short of the end because it also reads
								// chars[index+1].
								for ( int index = 0; index < rawNote.length()-1; index++ )
								{
									if ( chars[index] == '\\' && chars[index+1] == 'n')
									{
										chars[index] = ' ';
										chars[index+1] = '\n';
									}
								}
								
								argvs.setSecondValue( new String( chars ) );
								argvs.setAlign(xpp.getAttributeValue(null, "note_align"));				//   Type of note text align in Dialog window
								
								argvs.setThirdValue(xpp.getAttributeValue(null, "yes_jump"));
								argvs.setFourthValue(xpp.getAttributeValue(null, "no_jump"));
							    
								// The yes caption goes into the sixth value and the no caption
								// into the fifth.
								argvs.setSixthValue(StrTableLoader.translate(stringTable, xpp.getAttributeValue(null, "yes_btn_caption")));
							    argvs.setFifthValue(StrTableLoader.translate(stringTable, xpp.getAttributeValue(null, "no_btn_caption")));
							    
							    // The seventh value is set only when a time attribute exists;
							    // otherwise the step keeps its default.
							    if(xpp.getAttributeValue(null, "time")!=null)
							    argvs.setSeventhValue(xpp.getAttributeValue(null, "time"));
								
							    argvs.setFlag(xpp.getAttributeValue(null, "is_show_ok_btn"));
							    argvs.setExtraValue(xpp.getAttributeValue(null, "click_ok_to_step"));
							    
								
								map.put(i, argvs);

							} else if ("call_protocol".equalsIgnoreCase(tag)) {
								CallProtocolFunction argvs = new CallProtocolFunction();
								argvs.setLabel(xpp.getAttributeValue(null, "label"));
								argvs.setType(1);
								argvs.setInterfaceName(xpp.getAttributeValue(null, "function"));//函数库接口名字

								
								// parseParams starts on this call_protocol start tag, collects its
								// param children and stops on its end tag, so the nextTag below
								// moves past the whole element and the param tags never reach this
								// loop.
								argvs.setParamList(parseParams(xpp, "call_protocol"));
								

								map.put(i, argvs);

							} else if ("close".equalsIgnoreCase(tag)) {
								CheckEmptyFunction argvs = new CheckEmptyFunction();
								argvs.setLabel(xpp.getAttributeValue(null, "label"));
								argvs.setType(2);
								argvs.setValue(xpp.getAttributeValue(null, "use_label"));

								map.put(i, argvs);
							}

							else if ("judge_tip_jump".equalsIgnoreCase(tag)) {
								ProtocolCheckFunction argvs = new ProtocolCheckFunction();
								argvs.setLabel(xpp.getAttributeValue(null, "label"));
								argvs.setType(3);
								argvs.setResponseKey(xpp.getAttributeValue(null, "use_label"));

								map.put(i, argvs);
							}

							else if ("show".equalsIgnoreCase(tag)) {
								ParamListFunction argvs = new ParamListFunction();
								argvs.setLabel(xpp.getAttributeValue(null, "label"));
								argvs.setType(4);
								argvs.setDisplayType(ProtocolUtil.getMenuType(xpp.getAttributeValue(null, "type")));
								argvs.setParamList(parseParams(xpp, "show"));

								map.put(i, argvs);
							}

							else if ("return".equalsIgnoreCase(tag)) {
								NoOpFunction argvs = new NoOpFunction();
								argvs.setLabel(xpp.getAttributeValue(null, "label"));
								argvs.setType(5);

								map.put(i, argvs);
							}

							else if ("end_read_ds".equalsIgnoreCase(tag)) {
								ShowPlainFunction argvs = new ShowPlainFunction();
								argvs.setLabel(xpp.getAttributeValue(null, "label"));
								argvs.setType(13);

								map.put(i, argvs);

							}

							else if ("call_function".equalsIgnoreCase(tag)) {
								DisplayDefaultTextFunction argvs = new DisplayDefaultTextFunction();

								argvs.setLabel(xpp.getAttributeValue(null, "label"));
								argvs.setType(6);
								argvs.setValue(xpp.getAttributeValue(null, "function"));

								map.put(i, argvs);
							}

							else if ("begin_read_ds".equalsIgnoreCase(tag)) {
								DisplayValueFunction argvs = new DisplayValueFunction();
								argvs.setLabel(xpp.getAttributeValue(null, "label"));
								argvs.setType(12);
								argvs.setValue(xpp.getAttributeValue(null, "function"));

								map.put(i, argvs);
							}

							else if ("show_list".equalsIgnoreCase(tag)) {
	
								ShowTableFunction argvs = new ShowTableFunction();
								argvs.setLabel(xpp.getAttributeValue(null, "label"));
								argvs.setType(7);
								argvs.setValueOne(xpp.getAttributeValue(null, "type"));
								argvs.setValueTwo(xpp.getAttributeValue(null, "show_id"));
								argvs.setValueThree(xpp.getAttributeValue(null, "save_local"));
								// parseRows likewise consumes the whole show_list element, so its
								// row, column and control tags never reach this loop or its
								// counter.
								argvs.setRowInfo(parseRows(xpp, "show_list"));

								map.put(i, argvs);
							}

							else if ("update_ui".equalsIgnoreCase(tag)) {
								TextFunction argvs = new TextFunction();
								argvs.setLabel(xpp.getAttributeValue(null, "label"));
								argvs.setType(8);
								argvs.setDisplayType(ProtocolUtil.getCtrlType(xpp.getAttributeValue(null, "type")));
								argvs.setText(xpp.getAttributeValue(null, "use_label"));

								map.put(i, argvs);
							}
	
							else if ("SET_CONTROL_STATE".equalsIgnoreCase(tag)) {
								DisplayTwoValuesFunction argvs = new DisplayTwoValuesFunction();
								argvs.setLabel(xpp.getAttributeValue(null, "label"));
								argvs.setType(10);
								argvs.setFirstValue(xpp.getAttributeValue(null, "enable_control_ids"));
								argvs.setSecondValue(xpp.getAttributeValue(null, "disable_control_ids"));

								map.put(i, argvs);
							}

							// The counter grows on every start tag seen at this level, recognised
							// or not, so keys can have gaps: dlg, an unknown tag, then return give
							// keys 0 and 2. Children consumed by parseParams or parseRows are not
							// counted.
							i++;
							break;

						case XmlPullParser.END_TAG:
							// Other end tags, such as those of the step elements themselves, are
							// passed over.
							if (lastTag.equals(tag))
							{
								funUnit.setSteps( map );
								end = true;
							}
							break;
					} // switch (eventType)
					// Not advancing after the end keeps the parser on the lastTag end tag for the
					// caller.
					if ( !end ) eventType = xpp.nextTag();
				} // try
				catch (NumberFormatException nfEx)
				{
					nfEx.printStackTrace();
					break;
				}
				catch (IOException ioEx)
				{
					ioEx.printStackTrace();
					break;
				}
			} // while
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return funUnit;

	}

	/**
	 * Walks the unit's steps and, in each call_protocol step, replaces the value of every
	 * parameter of type 8 with what FunctionList.GetCommandIndexById returns for it, so the ID
	 * text is no longer stored once this has run. The step cursor is set to -1 before the walk,
	 * and the loop ends at the first null step.
	 */
	private void resolveCommandIndexes( FunctionUnit funUnit )
	{
		funUnit.setCurrentStep(-1);	
		while ( true )
		{
			FunctionBase funBase =  (FunctionBase) funUnit.getNextStep();
			if ( funBase == null ) break;
			
			// call_protocol step
			if ( funBase .getType() == 1 )
			{
				CallProtocolFunction call_protocol_function = (CallProtocolFunction) funBase;
				List<ParamInfo> params = call_protocol_function.getParamList();

				for ( int index = 0; index < params.size(); index++ )
				{	
					// command parameter: replace the command ID by its index
					if ( params.get(index).getType() == 8 )
						params.get(index).setValue( FunctionList.GetCommandIndexById( params.get(index).getValue() ));
				}
			}

		}
	}

	
	/**
	 * DTC配置解析
	 */
	private Map parseConfigStructs(XmlPullParser xpp, String endTag, String subTag) {
		// Each subTag start opens a ConfigResourceStruct with its ID and template_number, and any
		// other start tag inside adds its text, in order, through AddConfig. The subTag end tag
		// stores the struct under its ID and the endTag end tag ends the loop. A DTC_config with
		// ID x holding children a with text p and b with text q gives x with configs p then q.
		Map map = new LinkedHashMap();
		try {
			boolean end = false;
			int eventType = xpp.getEventType();
			String tag = null;
			ConfigResourceStruct configResourceStruct = null;
			while (eventType != XmlPullParser.END_DOCUMENT && !end) {
				try {
					tag = xpp.getName();
					switch (eventType) {
						case XmlPullParser.START_TAG:
							if (subTag.equals(tag)) {
								configResourceStruct = new ConfigResourceStruct();
								configResourceStruct.setStrID(xpp.getAttributeValue(null, "ID"));
								configResourceStruct.setStrTemplateNumber(xpp.getAttributeValue(null, "template_number"));
							}
							else
							{
								// nextText leaves the parser on this child's end tag, whose name
								// matches neither endTag nor subTag, so the END_TAG case ignores
								// it.
								configResourceStruct.AddConfig(xpp.nextText());
							} 
							break;
	
						case XmlPullParser.END_TAG:
							if (endTag.equals(tag)) {
								end = true;
								break;
							} else if (subTag.equals(tag)) {
								// In the LinkedHashMap a repeated ID replaces the earlier struct
								// but keeps the first one's position.
								map.put(configResourceStruct.getStrID(), configResourceStruct);
								configResourceStruct = null;
							}
							break;
					}
					if (!end)
						eventType = xpp.next();
				}
				catch(NumberFormatException nfEx)
				{
					nfEx.printStackTrace();
					return map;
				}
				catch(IOException ioEx)
				{
					ioEx.printStackTrace();
					return map;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Fills a DataStreamParam from the child elements of the element named endTag and returns with
	 * the parser on that end tag. Unknown children are ignored, and an element without children
	 * yields a param on which no setter was called.
	 */
	private DataStreamParam parseDataStreamParam(XmlPullParser xpp, String endTag) {
		DataStreamParam dsParam = new DataStreamParam();
		try {
			boolean end = false;
			int eventType = xpp.getEventType();
			String tag = null;
			while (eventType != XmlPullParser.END_DOCUMENT && !end) {
				try {
					tag = xpp.getName();
					switch (eventType) {
						case XmlPullParser.START_TAG:
							if ("command_id".equals(tag)) {
								// The command_id text is stored as the index
								// FunctionList.GetCommandIndexById gives for it at parse time, not
								// as the ID itself.
								dsParam.setStrCommand(FunctionList.GetCommandIndexById(xpp.nextText()));
							} 
							else if ("valid_byte_offset".equals(tag)) {
								dsParam.setStrValidByteOffset(xpp.nextText());
							}
							else if ("valid_byte_number".equals(tag)) {
								dsParam.setStrValidByteNumber(xpp.nextText());
							}
							else if ("caculate".equals(tag)) {
								// caculate carries its value in the type attribute, and no text is
								// read for it, unlike the other children.
								dsParam.setStrCaculateType(xpp.getAttributeValue(null, "type"));
							}
							else if ("formula".equals(tag)) {
								dsParam.setStrFormula(xpp.nextText());
							}
							else if ("format".equals(tag)) {
								dsParam.setStrFormat(xpp.nextText());
							}
							break;
						case XmlPullParser.END_TAG:
							if (endTag.equals(tag)) {
								end = true;
							}
							break;
					}
					// next() is used because callers may leave the parser on whitespace text; such
					// events fall through the switch.
					if (!end)
						eventType = xpp.next();
				}
				catch(NumberFormatException nfEx)
				{
					nfEx.printStackTrace();
					return dsParam;
				}
				catch(IOException ioEx)
				{
					ioEx.printStackTrace();
					return dsParam;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return dsParam;
	}
	
	
	/**
	 * Rebuilds the path from its "/"-separated segments and always returns it with a leading "/".
	 * Empty and "." segments are dropped, so "a//b" becomes "/a/b" and "/d/car/./x.xml" gives
	 * "/d/car/x.xml". The first ".." in a pass removes the segment before it, and any later ".."
	 * in the same pass is kept for the next pass: "a/../b/../c" gives "/b/../c" on the first pass
	 * and "/c" on the recursive pass.
	 */
	public String normalizePath(String path) {
		// split drops trailing empty strings, and a leading "/" gives an empty first segment that
		// the filter below discards.
		String strArrayPath[] = path.split("/");
		StringBuffer sbPath = new StringBuffer("");
		// Keying kept segments by their original index keeps them in order and lets remove(i - 1)
		// reach the segment just before a "..": in "/a/../b" index 1 holds "a" and is removed when
		// index 2 is seen.
		TreeMap<Integer, String> sortedMap = new TreeMap<Integer, String>();
		boolean bRedo = false;
		for (int i = 0; i < strArrayPath.length; i++) {
			if (!strArrayPath[i].equals(".") && !strArrayPath[i].equals("..") && !strArrayPath[i].equals(""))
				sortedMap.put(i, strArrayPath[i]);
			// Only the first ".." per pass removes its predecessor, so the index arithmetic stays
			// simple; the recursion below handles the remaining ones one pass at a time.
			if (strArrayPath[i].equals("..")) {
				if (!bRedo) {
					bRedo = true;
					sortedMap.remove(i - 1);
				} else
					sortedMap.put(i, strArrayPath[i]);
			}
		}
		// When every segment is dropped, as for "/" or "./", nothing is appended and the result is
		// the empty string.
		Set<Map.Entry<Integer, String>> set = sortedMap.entrySet();
		Iterator<Map.Entry<Integer, String>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) it
					.next();
			String entryPath = entry.getValue().toString();
			sbPath.append("/" + entryPath);
		}
		path = sbPath.toString();
		// Recursion stops only after a pass that found no "..", so each pass must remove at least
		// one of them for the result to settle.
		if (bRedo)
			return normalizePath(path);
		return path;
	}

	/**
	 * 解析ECU信息
	 */
	public Map parseEcuInformations(XmlPullParser xpp, String endTag) 
	{
		// Reads the ECU information section: a group at this level opens a group with its own
		// ECU_information map and sub-group map, a nested group is handed to
		// parseEcuInformationGroup, and the outer group's end tag stores it under its ID. isFirst
		// tells an outer group from a nested one and is cleared when the outer group closes, so
		// the next group at this level starts fresh.
		Map map = new LinkedHashMap();
		try {
			boolean end = false;
			int eventType = xpp.getEventType();
			String tag = null;
			Map mapEcuInfo=null;
			Map mapSubEcuInfoGroup=null;
			EcuInformationGroup ecuInfoGroup = null;
			boolean isFirst=false;
			while (eventType != XmlPullParser.END_DOCUMENT && !end) {
				try {
					tag = xpp.getName();
					switch (eventType) {
						case XmlPullParser.START_TAG:
							if ("group".equals(tag)&&!isFirst) 
							{
								isFirst=true;
								ecuInfoGroup = new EcuInformationGroup();
								mapSubEcuInfoGroup = new LinkedHashMap();
								mapEcuInfo = new LinkedHashMap();
	
								
								ecuInfoGroup.setID(xpp.getAttributeValue(null, "ID"));
								ecuInfoGroup.setCaption(StrTableLoader.translate(stringTable ,xpp.getAttributeValue(null, "caption")));
	
							}	
							else if ("ECU_information".equals(tag)) 
							{
								EcuInfo einfo = new EcuInfo();
								String id_Ecu = xpp.getAttributeValue(null, "ID");
								// An entry without ID is skipped, and its children are then walked
								// by this loop and matched by no branch.
								if(id_Ecu != null){
									einfo.setnID(id_Ecu);
		
									einfo.setStrCaption(StrTableLoader.translate(stringTable, xpp.getAttributeValue(null, "caption")));
									
									// nextTag moves to the first child or to the entry's own end
									// tag; parseDataStreamParam returns on the ECU_information end
									// tag and the next() below steps past it.
									xpp.nextTag();								
									einfo.setObjEcuInfoParam(parseDataStreamParam(xpp, "ECU_information"));
									
									mapEcuInfo.put(id_Ecu, einfo);
								}

							} 
							else if ("group".equals(tag)&&isFirst) 
							{
								// The recursive parser starts on this nested group's start tag and
								// returns on that group's end tag, so this loop never examines
								// nested end tags.
								EcuInformationGroup eig = parseEcuInformationGroup(xpp, "group");
								mapSubEcuInfoGroup.put(eig.getID(), eig);
							}
							break;
	
						case XmlPullParser.END_TAG:
							if (endTag.equals(tag)) {
								end = true;
								break;
							} 
							else if ("group".equals(tag))
							{
								// The sub-maps are attached only when non-empty, so a group
								// without entries never has setMapEcuInfo or
								// setMapSubEcuInformationGroup called.
								if(mapSubEcuInfoGroup.size() != 0)
									ecuInfoGroup.setMapSubEcuInformationGroup(mapSubEcuInfoGroup);
								if(mapEcuInfo.size() != 0)
									ecuInfoGroup.setMapEcuInfo(mapEcuInfo);
								map.put(ecuInfoGroup.getID(), ecuInfoGroup);
								ecuInfoGroup = null;
								mapEcuInfo = null;
								mapSubEcuInfoGroup = null;
								isFirst=false;
							}
							break;
					}
					if (!end)
						eventType = xpp.next();
				}
				catch(NumberFormatException nfEx)
				{
					nfEx.printStackTrace();
					return map;
				}
				catch(IOException ioEx)
				{
					ioEx.printStackTrace();
					return map;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 数据流解析
	 */
	public Map parseDataStreamGroups(XmlPullParser xpp, String endTag) {
		// Same shape as parseEcuInformations, for data stream groups: an outer group collects
		// data_stream entries and nested groups, which parseDataStreamGroup reads. Groups whose
		// visible attribute is "false" in any letter case are parsed in full, so the parser moves
		// past them, but are left out of the result. This loop advances with nextTag.
		Map map = new LinkedHashMap();
		try {
			boolean end = false;
			int eventType = xpp.getEventType();
			String tag = null;
			Map mapDataStream=null;
			Map mapSubDataStreamGroup=null;
			DataStreamGroup dataStreamGroup = null;
			boolean isFirst=false;
			while (eventType != XmlPullParser.END_DOCUMENT && !end) {
				try {

					tag = xpp.getName();
					switch (eventType) {
						case XmlPullParser.START_TAG:
							if ("group".equals(tag)	&& isFirst == false) 
							{
								isFirst = true;
								dataStreamGroup = new DataStreamGroup();
								
								mapSubDataStreamGroup = new LinkedHashMap();
								mapDataStream = new LinkedHashMap();
								
								dataStreamGroup.setStrID(xpp.getAttributeValue(null, "ID"));
								dataStreamGroup.setStrCaption(StrTableLoader.translate(stringTable , xpp.getAttributeValue(null, "caption")));
								dataStreamGroup.setVisible(xpp.getAttributeValue(null, "visible"));
	
							} 
							else if ("data_stream".equals(tag)) 
							{
								DataStream dataStream = new DataStream();
								String idStr = xpp.getAttributeValue(null, "ID");
								
								// For example "7" becomes "0007", "42" becomes "0042" and "123"
								// becomes "0123", while IDs of four or more characters stay as
								// they are. An entry without ID is skipped, and its children are
								// left to this loop.
								if (idStr != null)
									{
										// pad the ID to four digits
										if (idStr.length() == 1) { idStr = "000" .concat(idStr) ; } else 
										if (idStr.length() == 2) { idStr = "00" .concat(idStr); } else 
										if (idStr.length() == 3) { idStr = "0"  .concat(idStr); }
										dataStream.setID(idStr);
									}
								else
									break;
								dataStream.setCaption(StrTableLoader.translate(stringTable, xpp.getAttributeValue(null, "caption")));
								dataStream.setUnit(StrTableLoader.translate(stringTable, xpp.getAttributeValue(null, "unit")));
								dataStream.setMinValue(StrTableLoader.translate(stringTable, xpp.getAttributeValue(null, "min")));
								dataStream.setMaxValue(StrTableLoader.translate(stringTable, xpp.getAttributeValue(null, "max")));
		
								// next() may stop on whitespace text, which parseDataStreamParam
								// accepts because it advances with next() itself.
								xpp.next();
								dataStream.setObjDataStreamParam(parseDataStreamParam(xpp, "data_stream"));
								
								mapDataStream.put(dataStream.getID(), dataStream);
	
							}
							else if ("group".equals(tag)&&isFirst) 
							{
								DataStreamGroup dsg = parseDataStreamGroup(xpp, "group");
								if (dsg.getVisible()!=null && dsg.getVisible().equalsIgnoreCase("false"))
								{
									
								}
								else
									mapSubDataStreamGroup.put(dsg.getStrID(), dsg);
							}
							break;
	
						case XmlPullParser.END_TAG:
							if (endTag.equals(tag)) {
								end = true;
								break;
							} else if ("group".equals(tag)) {
								if(mapDataStream.size() != 0)
									dataStreamGroup.setMapDataStream(mapDataStream);
								if(mapSubDataStreamGroup.size() != 0)
									dataStreamGroup.setMapSubDataStreamGroup(mapSubDataStreamGroup);
								if (dataStreamGroup.getVisible() != null && dataStreamGroup.getVisible().equalsIgnoreCase("false"))
								{
									
								}
								else
									map.put(dataStreamGroup.getStrID(), dataStreamGroup);
								// Clearing the state and isFirst lets the next group at this level
								// open a new outer group instead of being read as a nested one.
								dataStreamGroup = null;
								mapDataStream = null;
								mapSubDataStreamGroup = null;
								isFirst=false;
							}
							break;
					}
					if (!end)
						eventType = xpp.nextTag();
	
				}
				catch(NumberFormatException nfEx)
				{
					nfEx.printStackTrace();
					return map;
				}
				catch(IOException ioEx)
				{
					ioEx.printStackTrace();
					return map;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	
	
	/**
	 * Each switch entry becomes a SwitchFormula keyed by ID, holding a map from each case's value
	 * attribute to its text plus a default text. An entry with ID s, a case with value 1 and text
	 * On, and a default with text Off gives s with {"1": "On"} and default "Off".
	 */
	private Map parseSwitchFormulas(XmlPullParser xpp, String endTag, String subTag) {
		Map map = new LinkedHashMap();
		try {
			boolean end = false;
			int eventType = xpp.getEventType();
			String tag = null;
			SwitchFormula switchFormula = null;
			Map mapKeyToValue = null;
			while (eventType != XmlPullParser.END_DOCUMENT && !end) {
				try {
					tag = xpp.getName();
					switch (eventType) {
						case XmlPullParser.START_TAG:
							if (subTag.equals(tag)) {
								switchFormula = new SwitchFormula();
								mapKeyToValue = new HashMap();
								switchFormula.setStrID(xpp.getAttributeValue(null, "ID"));
								
							} else if ("case".equalsIgnoreCase(tag)) {
								// The case map is a HashMap, so case order is not kept and a
								// repeated value keeps only its last text. nextText leaves the
								// parser on the case end tag, which the END_TAG case ignores.
								mapKeyToValue.put(xpp.getAttributeValue(null, "value"), xpp.nextText());
							} else if ("default".equalsIgnoreCase(tag)) {
								switchFormula.setStrDefaultValue(xpp.nextText());
							}
							break;
	
						case XmlPullParser.END_TAG:
							if (endTag.equals(tag)) {
								end = true;
								break;
							} else if (subTag.equals(tag)) {
								
								switchFormula.setMapKeyToValue(mapKeyToValue);
								map.put(switchFormula.getStrID(), switchFormula);
								mapKeyToValue = null;
								switchFormula = null;
							}
							break;
					}
					if (!end)
						eventType = xpp.next();
				}
				catch(NumberFormatException nfEx)
				{
					nfEx.printStackTrace();
					return map;
				}
				catch(IOException ioEx)
				{
					ioEx.printStackTrace();
					return map;
				}
			} 
			
		}
		catch (XmlPullParserException e) {
			e.printStackTrace();
		} 
		return map;
	}
	
	/**
	 * 解析ECU分组
	 */
	public  EcuInformationGroup parseEcuInformationGroup(XmlPullParser xpp, String str) 
	{
		// Reads one nested ECU group, starting on its start tag: the first group tag creates the
		// result and later group tags recurse. The first end tag named str seen at this level
		// closes it, because nested groups' end tags are consumed by their own calls, and the
		// parser is left on it for the caller. Entries and sub-groups are attached only if any
		// were found.
		String tag;
		boolean end=false;
		EcuInformationGroup g=null;
		EcuInfo einfo=null;
		Map mapSubEcuInfoGroup=null;
		Map mapEcuInfo=null;
		boolean isFirst=false;
		try{
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT && !end) 
			{
				try 
				{
					tag = xpp.getName();
					switch (eventType) 
					{
						case XmlPullParser.START_TAG:
							if ("group".equals(tag) && isFirst == false) 
							{
								isFirst=true;
								
								g = new EcuInformationGroup();
								mapSubEcuInfoGroup = new LinkedHashMap();
								mapEcuInfo = new LinkedHashMap();
								
								g.setID(xpp.getAttributeValue(null, "ID"));
								g.setCaption(StrTableLoader.translate(stringTable , xpp.getAttributeValue(null, "caption")));
							}
								
							else if ("ECU_information".equals(tag))
							{
								einfo = new EcuInfo();
								String id_Ecu = xpp.getAttributeValue(null, "ID");
								if (id_Ecu != null) {
									einfo.setnID(id_Ecu);
		
									einfo.setStrCaption(StrTableLoader.translate(stringTable, xpp.getAttributeValue(null, "caption")));
									
									xpp.nextTag();								
									einfo.setObjEcuInfoParam(parseDataStreamParam(xpp, "ECU_information"));
									
									mapEcuInfo.put(id_Ecu, einfo);
								}
							} 
								
							else if ("group".equals(tag)&&isFirst) 
							{
								EcuInformationGroup eig = parseEcuInformationGroup(xpp, "group");
								mapSubEcuInfoGroup.put(eig.getID(), eig);
							}
							break;

						case XmlPullParser.END_TAG:
							if (str.equals(tag)) 
							{	
								if(mapEcuInfo.size() != 0)
									g.setMapEcuInfo(mapEcuInfo);
								if(mapSubEcuInfoGroup.size() != 0)
									g.setMapSubEcuInformationGroup(mapSubEcuInfoGroup);
								end=true;
							}
							break;

						case XmlPullParser.TEXT:
							break;
						default:
							break;
					}
					if (!end)
						eventType = xpp.next();

				} 
				catch (NumberFormatException nfEx) 
				{
					nfEx.printStackTrace();
					return g;
				} 
				catch (IOException ioEx) 
				{
					ioEx.printStackTrace();
					return g;
				}
			}
		}
		catch (XmlPullParserException e) 
		{
			e.printStackTrace();
		}
		return g;
	}
	
	/**
	 * 解析数据流分组
	 */
	private DataStreamGroup parseDataStreamGroup(XmlPullParser xpp, String endTag) 
	{
		// Reads one nested data stream group the way parseEcuInformationGroup reads ECU groups,
		// with the same four-character ID padding, the same skip of entries without ID, and nested
		// groups marked visible "false" left out. The group's own visible value is only recorded;
		// the caller decides whether to keep it. It returns null if an error comes before the
		// group's start tag.
		String tag;
		boolean end=false;
		DataStreamGroup g=null;
		Map mapDataStream=null;
		Map mapSubDataStreamGroup=null;
		boolean is_first=false;
		try{
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT && !end) 
			{
				try 
				{
					tag = xpp.getName();
					switch (eventType) 
					{
						case XmlPullParser.START_TAG:
							if ("group".equals(tag) && !is_first) 
							{
								g=new DataStreamGroup();
								mapSubDataStreamGroup = new LinkedHashMap();
								mapDataStream = new LinkedHashMap();
								
								g.setStrID(xpp.getAttributeValue(null, "ID"));
								g.setStrCaption(StrTableLoader.translate(stringTable , xpp.getAttributeValue(null, "caption")));
								g.setVisible(xpp.getAttributeValue(null, "visible"));
								is_first=true;
							}
							else if ("data_stream".equals(tag)) 
							{
								DataStream data_stream_item = new DataStream();
								String id = xpp.getAttributeValue(null, "ID");
								if (id != null)
								{
									// pad the ID to four digits
									if (id.length() == 1) { id = "000" .concat(id) ; } else 
									if (id.length() == 2) { id = "00" .concat(id); } else 
									if (id.length() == 3) { id = "0"  .concat(id); }
									data_stream_item.setID(id);
								}
								else
									break;
								
								data_stream_item.setCaption(StrTableLoader.translate(stringTable  , xpp.getAttributeValue(null, "caption")));
								data_stream_item.setUnit(StrTableLoader.translate(stringTable  , xpp.getAttributeValue(null, "unit")));
								data_stream_item.setMinValue(StrTableLoader.translate(stringTable  , xpp.getAttributeValue(null, "min")));
								data_stream_item.setMaxValue(StrTableLoader.translate(stringTable  , xpp.getAttributeValue(null, "max")));

								xpp.next();
								data_stream_item.setObjDataStreamParam(parseDataStreamParam(xpp, "data_stream"));
								mapDataStream.put(data_stream_item.getID(), data_stream_item);
							}
							else if ("group".equals(tag)&&is_first) 
							{
								DataStreamGroup dsg = parseDataStreamGroup(xpp, "group");
								if(dsg.getVisible()!=null && dsg.getVisible().equalsIgnoreCase("false"))
								{
									
								}
								else
									mapSubDataStreamGroup.put(dsg.getStrID(), dsg);
							}
							break;

						case XmlPullParser.END_TAG:
							if (endTag.equals(tag)) 
							{
								if(mapDataStream.size() != 0)
									g.setMapDataStream(mapDataStream);
								if(mapSubDataStreamGroup.size() != 0)
									g.setMapSubDataStreamGroup(mapSubDataStreamGroup);
								end = true;
							}
							break;

						case XmlPullParser.TEXT:
							break;
						default:
							break;
					}
					// nextTag is used here, so only whitespace may stand between tags at this
					// level.
					if (!end)
						eventType = xpp.nextTag();
				} 
				catch (NumberFormatException nfEx) 
				{
					nfEx.printStackTrace();
					break;
				} 
				catch (IOException ioEx) 
				{
					ioEx.printStackTrace();
					break;
				}
			}
		}
		catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return g;
	}

	
	
	/**
	 * 解析故障码
	 */
	public Map parseDtcs(XmlPullParser xpp, String endTag)
	{
		// Reads DTC entries keyed by ID, each with a caption, a link file and a description taken
		// from its text, and records the names and paths of the private and public libraries.
		// Those four values are passed to DtcManager after the loop even when parsing stopped
		// early, so libraries that were not reached are passed as null.
		Map map = new LinkedHashMap() ;
		String privateLibName=null;
		String privateLibPath=null;
		String publicLibName=null;
		String publicLibPath=null;
		try {
			boolean end = false;
			int eventType = xpp.getEventType();
			String tag = null;
			DTC dtc = null;
			while (eventType != XmlPullParser.END_DOCUMENT && !end) {
				try {
					tag = xpp.getName();
					switch (eventType) {
						case XmlPullParser.START_TAG:
							// Each DTC start replaces the current DTC; its end tag stores it, and
							// a repeated ID replaces the earlier entry while keeping its position.
							if ("DTC".equals(tag)) {
								dtc = new DTC();
								dtc.setID(xpp.getAttributeValue(null, "ID"));
								dtc.setCaption(StrTableLoader.translate(stringTable  , xpp.getAttributeValue(null, "caption")));
								dtc.setLinkFile(xpp.getAttributeValue(null, "link_file"));
							} 
							else
							if ("private_lib".equals(tag))
							{
								// The library tags only record a name and a path; a second tag of
								// the same kind overwrites the first.
								privateLibName =xpp.getAttributeValue(null, "name");
								privateLibPath =xpp.getAttributeValue(null, "path");
							}
							else
							if ("public_lib".equals(tag))
							{
								publicLibName =xpp.getAttributeValue(null, "name");
								publicLibPath =xpp.getAttributeValue(null, "path");
							}
							break;
	
						case XmlPullParser.END_TAG:
							if (endTag.equals(tag)) {
								end = true;
								break;
							} else if ("DTC".equals(tag)) {
								map.put(dtc.getID(), dtc);
								dtc = null;
							}
							break;
						// Text events containing a line break or tab are taken as indentation and
						// skipped; any other text becomes the current DTC's translated
						// description, so a DTC whose text is "Sensor open" gets that text looked
						// up in the string table.
						case XmlPullParser.TEXT:
							String text = xpp.getText();
							if ((text != null && text.indexOf('\n') < 0 && text.indexOf('\t') < 0))
								dtc.setDescription(StrTableLoader.translate(stringTable  , ((text == null)?"":text)));
					}
					if (!end)
						eventType = xpp.next();
	
				}
				catch(NumberFormatException nfEx)
				{
					nfEx.printStackTrace();
					break;
				}
				catch(IOException ioEx)
				{
					ioEx.printStackTrace();
					break;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		DtcManager.getInstance().setPaths( privateLibName,privateLibPath,publicLibName,publicLibPath);
		return map;
	}

	/**
	 * 解析参数列表
	 */
	protected List parseParams(XmlPullParser xpp, String lastTag) {
		// Called while the parser sits on the parent step's start tag, which matches no branch;
		// param children are collected in order until the end tag named lastTag, where the parser
		// is left. For type code 23 the value attribute is stored as the name as well as the
		// value.
		List listParam = new ArrayList();
		try {
			int eventType = xpp.getEventType();
			boolean end = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !end) {
				ParamInfo param = null;
				try {
					String tag = xpp.getName();
					switch (eventType) {
						case XmlPullParser.START_TAG:
							if ("param".equals(tag)) {
								param = new ParamInfo();
								param.setLabel(xpp.getAttributeValue(null, "label"));
								param.setType(ProtocolUtil.getParamTypeCode(xpp.getAttributeValue(null, "type")));
								if ( param.getType() ==  23)
								{
									param.setStrName( xpp.getAttributeValue(null, "value"));
								}
								param.setValue(xpp.getAttributeValue(null, "value"));
								param.setMode(xpp.getAttributeValue(null, "mode"));
								listParam.add(param);
							}
							break;
						case XmlPullParser.END_TAG:
							if ("param".equals(tag)) {
								break;
							} else if (lastTag.equals(tag)) {
								end = true;
							}
							break;
					}
					if (!end)
						eventType = xpp.nextTag();
				}
				catch(NumberFormatException nfEx)
				{
					nfEx.printStackTrace();
					break;
				}
				catch(IOException ioEx)
				{
					ioEx.printStackTrace();
					break;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return listParam;
	}
	
	protected List parseRows(XmlPullParser xpp, String lastTag) {
		// Builds the table layout of a show_list step: row elements become RowInfo, column
		// elements inside them ColumnInfo, and control elements inside a column are appended to
		// that column's cell list. Starts on the show_list start tag and stops on the lastTag end
		// tag, where the parser is left.
		List listRow = new ArrayList();
		try {
			String tag = null;
			int eventType = xpp.getEventType();

			boolean end = false;
			RowInfo row = null;
			ColumnInfo cell = null;
			List listCol = null;
			List listCell = null;
			while (eventType != XmlPullParser.END_DOCUMENT && !end) {
				try {
					tag = xpp.getName();
					switch (eventType) {
						case XmlPullParser.START_TAG:
							if ("row".equals(tag)) {
								row = new RowInfo();
								row.setHeight(ProtocolUtil.parseIntOrZero(xpp.getAttributeValue(null, "height")));
								row.setDepth(ProtocolUtil.parseAlignment(xpp.getAttributeValue(null, "vertical_align")));
								row.setLabel(xpp.getAttributeValue(null, "ID"));
								listCol = new ArrayList();
							} else if ("column".equals(tag)) {
								// Attributes land on differently named setters: width goes to
								// setIndex, height to setWidth, and align, through parseAlignment,
								// to setSpan.
								cell = new ColumnInfo();
								listCell = new ArrayList();
								cell.setIndex(Integer.valueOf(ProtocolUtil.parseIntOrZero(xpp.getAttributeValue(null, "width"))));
								cell.setWidth(Integer.valueOf(ProtocolUtil.parseIntOrZero(xpp.getAttributeValue(null, "height"))));
								cell.setSpan(ProtocolUtil.parseAlignment(xpp.getAttributeValue(null, "align")));
							} else if ("lable".equals(tag)) {
								// The label element is matched as spelled here, "lable". Its width
								// and height go to setLeft and setTop, as for the other controls
								// below, and enable goes through ProtocolUtil.isBooleanOrNull into
								// setVisible.
								LabelCtrl l = new LabelCtrl();
								l.setName(xpp.getAttributeValue(null, "ID"));
			
								l.setLeft(ProtocolUtil.parseIntOrZero(xpp.getAttributeValue(null, "width")));
								l.setTop(ProtocolUtil.parseIntOrZero(xpp.getAttributeValue(null, "height")));
								l.setVisible(ProtocolUtil.isBooleanOrNull(xpp.getAttributeValue(null, "enable")));
								l.setText(StrTableLoader.translate(stringTable , xpp.getAttributeValue(null, "caption")));
								
								l.setTooltip(xpp.getAttributeValue(null, "value"));
								l.setFontSize(Integer.valueOf(ProtocolUtil.parseAlignment(xpp.getAttributeValue(null, "align"))));
								
								l.setSubtitle(xpp.getAttributeValue(null, "font"));
								l.setColor(xpp.getAttributeValue(null, "hscrollbar"));
								l.setAlignment(xpp.getAttributeValue(null, "vscrollbar"));
								// Every control gets a fixed setWidth value by element: lable 0,
								// text 1, button 2, combo_box 3, data_stream_ctrl 4,
								// show_unit_change 5, show_image 6, show_date 7,
								// vw_data_stream_ctrl 8.
								l.setWidth(0);
			
								listCell.add(l);
			
							} else if ("button".equals(tag)) {
								ButtonCtrl button = new ButtonCtrl();
								button.setName(xpp.getAttributeValue(null, "ID"));
			
								button.setLeft(ProtocolUtil.parseIntOrZero(xpp.getAttributeValue(null, "width")));
								button.setTop(ProtocolUtil.parseIntOrZero(xpp.getAttributeValue(null, "height")));
								button.setVisible( ProtocolUtil.isBooleanOrNull( xpp.getAttributeValue(null, "enable")) );
								button.setCaption(StrTableLoader.translate(stringTable, xpp.getAttributeValue(null, "caption")));
								
								button.setAction(xpp.getAttributeValue(null, "function"));
								button.setHint(xpp.getAttributeValue(null, "font"));
								button.setValue(xpp.getAttributeValue(null, "force_close"));
								button.setWidth(2);
			
								listCell.add(button);
							} else if ("text".equals(tag)) {
								TextCtrl textCtrl = new TextCtrl();
								textCtrl.setName(xpp.getAttributeValue(null, "ID"));
			
								textCtrl.setLeft(ProtocolUtil.parseIntOrZero(xpp.getAttributeValue(null, "width")));
								textCtrl.setTop(ProtocolUtil.parseIntOrZero(xpp.getAttributeValue(null, "height")));
								textCtrl.setVisible( ProtocolUtil.isBooleanOrNull( xpp.getAttributeValue(null, "enable")) );
								textCtrl.setText(StrTableLoader.translate(stringTable  , xpp.getAttributeValue(null, "default_value")));
								
								
								
								// An empty or missing max_length gives 0; a non-numeric one throws
								// NumberFormatException, which ends the row parsing with the rows
								// completed so far.
								String maxLengthValue=xpp.getAttributeValue(null, "max_length");
								
								if(maxLengthValue!=null && !maxLengthValue.isEmpty())
									textCtrl.setMaxLength( Integer.valueOf(maxLengthValue) );
								else
									textCtrl.setMaxLength( Integer.valueOf(0) );
								textCtrl.setWidth(1);
								listCell.add(textCtrl);
							} else if ("combo_box".equals(tag)) {
								ComboBoxCtrl combo_box = new ComboBoxCtrl();
								combo_box.setName(xpp.getAttributeValue(null, "ID"));
								combo_box.setLeft(ProtocolUtil.parseIntOrZero(xpp.getAttributeValue(null, "width")));
								combo_box.setTop(ProtocolUtil.parseIntOrZero(xpp.getAttributeValue(null, "height")));
								combo_box.setVisible(ProtocolUtil.isBooleanOrNull( xpp.getAttributeValue(null, "enable")) );
								// parseComboBoxItems starts on this combo_box start tag and
								// returns on its end tag, so item tags never reach this loop.
								combo_box.setItems(parseComboBoxItems(xpp, "combo_box"));
								combo_box.setWidth(3);
								listCell.add(combo_box);
							} else if ("data_stream_ctrl".equals(tag)) {
								DataStreamCtrl dataStreamCtrl = new DataStreamCtrl();
								dataStreamCtrl.setName(xpp.getAttributeValue(null, "ID"));
			
								dataStreamCtrl.setLeft(ProtocolUtil.parseIntOrZero(xpp.getAttributeValue(null, "width")));
								dataStreamCtrl.setTop(ProtocolUtil.parseIntOrZero(xpp.getAttributeValue(null, "height")));
								dataStreamCtrl.setVisible( ProtocolUtil.isBooleanOrNull( xpp.getAttributeValue(null, "enable")) );
								dataStreamCtrl.setSource(xpp.getAttributeValue(null, "data_stream_ID"));
			
								dataStreamCtrl.setFormat(xpp.getAttributeValue(null, "function"));
			
								dataStreamCtrl.setTarget(xpp.getAttributeValue(null, "ui_data_buffer_label"));
			
								dataStreamCtrl.setWidth(4);
			
								listCell.add(dataStreamCtrl);
							}else if ("vw_data_stream_ctrl".equals(tag)) {
								DataCtrl dataCtrl = new DataCtrl();
								dataCtrl.setName(xpp.getAttributeValue(null, "ID"));
								dataCtrl.setLeft(ProtocolUtil.parseIntOrZero(xpp.getAttributeValue(null, "width")));
								dataCtrl.setTop(ProtocolUtil.parseIntOrZero(xpp.getAttributeValue(null, "height")));
								dataCtrl.setWidth(8);
								listCell.add(dataCtrl);
							} else if ("show_unit_change".equals(tag)) {
								ShowUnitChange showUnitChanger = new ShowUnitChange();
								showUnitChanger.setName(xpp.getAttributeValue(null, "ID"));
								showUnitChanger.setTitle(xpp.getAttributeValue(null, "show_id"));
								showUnitChanger.setVisible( ProtocolUtil.isBooleanOrNull( xpp.getAttributeValue(null, "enable")) );
								// parseUnitChange consumes the whole show_unit_change element the
								// same way, so its unit tags never reach this loop.
								showUnitChanger.setUnitChange(parseUnitChange(xpp, "show_unit_change"));
								showUnitChanger.setWidth(5);
			
								listCell.add(showUnitChanger);
							} else if ("show_image".equals(tag)) {
								ShowImage showImage = new ShowImage();
								showImage.setName(xpp.getAttributeValue(null, "ID"));
								// show_image takes the translated caption as its path and the path
								// attribute as its alt text.
								showImage.setPath(StrTableLoader.translate(stringTable  , xpp.getAttributeValue(null, "caption")));
								showImage.setAlt(xpp.getAttributeValue(null, "path"));
								showImage.setWidth(6);
								listCell.add(showImage);
							} else if ("show_date".equals(tag)) {
								ShowDate showDate = new ShowDate();
								showDate.setVisible( ProtocolUtil.isBooleanOrNull( xpp.getAttributeValue(null, "enable")) );
								showDate.setName(xpp.getAttributeValue(null, "ID"));
								showDate.setDate(StrTableLoader.translate(stringTable  , xpp.getAttributeValue(null, "caption")));
								showDate.setWidth(7);
								listCell.add(showDate);
							}
							break;
						// A row end attaches its column list and a column end its cell list; both
						// are then set to null so the next row or column starts a new list.
						case XmlPullParser.END_TAG:
							if (lastTag.equals(tag)) {
								end = true;
								break;
							} else if ("row".equals(tag)) {
								row.setCells(listCol);
								listRow.add(row);
								listCol = null;
								row = null;
							} else if ("column".equals(tag)) {
								cell.setCells(listCell);
								listCol.add(cell);
								cell = null;
							}
							break;
					}
					if (!end)
						eventType = xpp.next();
				}
				catch(NumberFormatException nfEx)
				{
					nfEx.printStackTrace();
					break;
				}
				catch(IOException ioEx)
				{
					ioEx.printStackTrace();
					break;
				}
			}
	
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return listRow;
	}

	protected List parseComboBoxItems(XmlPullParser xpp, String endTag) {
		// Collects the item children of a combo box, starting on the combo_box start tag and
		// stopping on the end tag named endTag, where the parser is left. Each item keeps its
		// value, its translated caption and the selected flag from ProtocolUtil.parseBoolean.
		List listItem = new ArrayList();
		try {
			int eventType = xpp.getEventType();
			String tag = null;
			ComboBoxItem cbItem = null;
			boolean end = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !end) {
				try {
					tag = xpp.getName();
					switch (eventType) {
						case XmlPullParser.START_TAG:
							if ("item".equals(tag)) {
								cbItem = new ComboBoxItem();
								cbItem.setValue(xpp.getAttributeValue(null, "value"));
								cbItem.setCaption(StrTableLoader.translate(stringTable  , xpp.getAttributeValue(null, "caption")));
							
								cbItem.setSelected( ProtocolUtil.parseBoolean( xpp.getAttributeValue(null, "selected") ) );
								
								listItem.add(cbItem);
							}
							break;
						case XmlPullParser.END_TAG:
							if (endTag.equals(tag)) {
								end = true;
							}
							break;
					}
					if (!end)
						eventType = xpp.nextTag();
				}
				catch(NumberFormatException nfEx)
				{
					nfEx.printStackTrace();
					break;
				}
				catch(IOException ioEx)
				{
					ioEx.printStackTrace();
					break;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return listItem;
	}
	
	protected UnitChange parseUnitChange(XmlPullParser xpp, String endTag) {
		// Reads the two unit elements of a show_unit_change control: show_unit_default fills the
		// from unit and, as ratio, its translated caption; show_unit_changed fills the to unit
		// and, as symbol, its translated caption. Starts on the parent's start tag and returns on
		// its end tag.
		UnitChange unitChange = new UnitChange();
		try {
			int eventType = xpp.getEventType();
			String tag = null;
			boolean end = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !end) {
				try {
					tag = xpp.getName();
					switch (eventType) {
						case XmlPullParser.START_TAG:
							if ("show_unit_default".equals(tag)) {
								unitChange.setFromUnit(xpp.getAttributeValue(null, "unit_default"));
								unitChange.setRatio(StrTableLoader.translate(stringTable  , xpp.getAttributeValue(null, "caption_default")));
							}
							if ("show_unit_changed".equals(tag)) {
								unitChange.setToUnit(xpp.getAttributeValue(null, "unit_changed"));
								unitChange.setSymbol(StrTableLoader.translate(stringTable  , xpp.getAttributeValue(null, "caption_changed")));
							}
							break;
						case XmlPullParser.END_TAG:
							if (endTag.equals(tag)) {
								end = true;
							}
							break;
					}
					if (!end)
						eventType = xpp.nextTag();
				}
				catch(NumberFormatException nfEx)
				{
					nfEx.printStackTrace();
					break;
				}
				catch(IOException ioEx)
				{
					ioEx.printStackTrace();
					break;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return unitChange;
	}
	
	
	private Map parseCommands(XmlPullParser xpp, String endTag,List<String> arrayCommandNames) 
	{
		// Gives each command an index string from a counter in document order and stores its text
		// as the command body, keyed by ID in the map and appended by ID to arrayCommandNames. A
		// repeated ID still advances the counter and appears twice in the list while the map keeps
		// one entry: A, B, A gives list [A, B, A] and a map with A holding index "2" and B index
		// "1".
		Map map = new LinkedHashMap();
		int commandIndex=0;
		try {
			boolean end = false;
			int eventType = xpp.getEventType();
			String tag = null;
			Command command = null;
			while (eventType != XmlPullParser.END_DOCUMENT && !end) {
				try {
					tag = xpp.getName();

					switch (eventType) {
						case XmlPullParser.START_TAG:
							if ("command".equals(tag)) {
								command = new Command();
								command.setStrIndex(String.format("%d", commandIndex));
								command.setStrID( xpp.getAttributeValue(null, "ID") );
								command.setStrBufferOffset(xpp.getAttributeValue(null, "buffer_offset"));
								command.setStrReserved(xpp.getAttributeValue(null, "reserved"));
								command.setStrLength(xpp.getAttributeValue(null, "length"));
								// nextText leaves the parser on the command's end tag, which the
								// END_TAG case ignores.
								command.setStrCommand(xpp.nextText());

								map.put(command.getStrID(), command);
								
								arrayCommandNames.add(command.getStrID());
								commandIndex++;

							}
							break;
						case XmlPullParser.END_TAG:
							if (endTag.equals(tag)) {
								end = true;
								break;
							} 
							break;
					}
					if (!end){
						
						
						eventType = xpp.next();
					}
				}
				catch(NumberFormatException nfEx)
				{
					nfEx.printStackTrace();
					return map;
				}
				catch(IOException ioEx)
				{
					ioEx.printStackTrace();
					return map;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Reads Main.xml from the directory path, loading each included file when its include tag is
	 * met, and returns the main menu. In offline mode a file that cannot be read or decrypted
	 * gives null; in normal mode a missing Main.xml is caught and a Main with a null main menu is
	 * returned.
	 */
	public Main parseMain(String path) 
    {
		
		XmlPullParser xpp = null;
		InputStream input=null;
		MDSMenu mainMenu = null;
		Main main = new Main();
		List listIncludeFile = new ArrayList();
		List listMenu = null;
		try {

			xpp = XmlPullParserFactory.newInstance().newPullParser();
			
			if(!AppConfig.offlineMode)
			{
				input = new FileInputStream(path+"/"+"Main.xml");
			}
			else
			{
				String decyptedText = null;
				byte[] xmlFileData = FileUtils2.readFileBytesInDir(path, "Main.xml");
				if ( xmlFileData != null && xmlFileData.equals("") == false )
				{
					try {
						decyptedText =  AesUtil.decryptAes( xmlFileData, AppConfig.cipherKeyCopy );
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (decyptedText != null )
				{
					input = new StringInputStream(decyptedText );
					
				}
			}
			if ( input == null ) return null;
			
			xpp.setInput(input, "UTF-8");
			int eventType = xpp.getEventType();

			String tag = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				try {
					tag = xpp.getName();
					switch (eventType) {
						case XmlPullParser.START_TAG:
							if ("include".equals(tag))
							{
								try{
									// The first two characters of the file attribute choose the
									// branch; a missing or one-character value throws, which the
									// catch below prints before the loop moves to the next tag.
									String dirSymbol = xpp.getAttributeValue(null, "file").substring(0, 2);
									// The "./" includes are resolved through normalizePath:
									// path "/d/car" with file "./Foo.xml" gives "/d/car/Foo.xml".
									String url = normalizePath(path + "/" + xpp.getAttributeValue(null, "file"));
									
									if("./".equals(dirSymbol))
									{
										if(xpp.getAttributeValue(null, "file").contains("StrTable.txt"))
										{													
											Map newCollection = new HashMap();
											newCollection.putAll(FunctionList.getMapStrTable());
											
											stringTable.clear();
											stringTable = StrTableLoader.loadStrTable(url);
											stringTable.putAll( newCollection );
											
											// The merged table becomes this parser's table and is
											// handed to FunctionList; captions read before this
											// include are not retranslated.
											FunctionList.setMapStrTable(stringTable); 
											newCollection.clear();		
										}
										else{
											loadFile(url);
										}
									}	
									else{
										// Includes without a "./" prefix go to loadFile on the
										// joined path as it is, without normalizePath.
										loadFile(path + "/" + xpp.getAttributeValue(null, "file"));
									}
								}catch(Exception e){
									e.printStackTrace();
								}
								
							} else if ("main_menu".equals(tag)) {
								// main_menu permission uses Integer.valueOf, so a non-numeric
								// value ends the whole read through the NumberFormatException
								// catch. A new child list starts here and is attached when
								// main_menu closes.
								mainMenu = new MDSMenu();
								mainMenu.setID(xpp.getAttributeValue(null, "ID"));
								mainMenu.setCaption(StrTableLoader.translate(stringTable , xpp.getAttributeValue(null, "caption")));
								mainMenu.setFunction(xpp.getAttributeValue(null, "function"));
								String permission=xpp.getAttributeValue(null, "permission");
								if(permission!=null){
									mainMenu.setPermission( Integer.valueOf(permission) );
								}else
									mainMenu.setPermission( 0 );
								
								listMenu = new ArrayList();

							} else if("menu".equals(tag)){
								MDSMenu mdsMenu = new MDSMenu();
								mdsMenu.setID(xpp.getAttributeValue(null, "ID"));
						
								mdsMenu.setCaption(StrTableLoader.translate(stringTable , xpp.getAttributeValue(null, "caption")));
								
								mdsMenu.setFunction(xpp.getAttributeValue(null, "function"));
								
								String programLevel=xpp.getAttributeValue(null, "permission");
								if(programLevel!=null){
									mdsMenu.setPermission(Integer.valueOf(programLevel));
								}else
									mdsMenu.setPermission(0);
						
								// Each menu under main_menu is read with its children, which
								// leaves the parser on its end tag, and then added to the current
								// child list.
								xpp.nextTag();
								parseChildMenus(mdsMenu,xpp);
								listMenu.add(mdsMenu);
							} else if ("function".equals(tag)) {
								Map mapFunction = FunctionList.getMapFunction();
								String functionName = xpp.getAttributeValue(null, "ID");
								
								xpp.nextTag();
								
								FunctionUnit funUnit = parseFunction(xpp, "function");
								// The unit's id is the fixed marker __QUIT_ECU_FUNCTION_NAME__
								// whatever the ID attribute says, while the map key is still the
								// ID; unlike loadFile, no param attribute is read.
								funUnit.setStrId("__QUIT_ECU_FUNCTION_NAME__");//加上id
								
								// Translate all command names into command indexes.
								resolveCommandIndexes(funUnit);
								mapFunction.put(functionName, funUnit);
							}

							break;
						case XmlPullParser.END_TAG:
							if ("main_menu".equals(tag)) {
								mainMenu.setChildrenList(listMenu);
							}
							break;
					} // switch
					// Only tags are walked here, since nextTag skips whitespace; included files
					// load when their include tag is met, so their order in Main.xml is the order
					// of loading.
					eventType = xpp.nextTag();
				}
				catch(NumberFormatException nfEx)
				{
					nfEx.printStackTrace();
					break;
				}
				catch(IOException ioEx)
				{
					ioEx.printStackTrace();
					break;
				}
			} // while
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		main.setMainMenu(mainMenu);
		main.setListIncludeFile(listIncludeFile);
		return main; 
    }

	/**
	 * Reads maintenance period groups keyed by ID, each with a map of period entries keyed by
	 * their own ID in document order. Every group start begins a new group and entry map, and the
	 * group's end tag stores it. The split value comes from the attribute spelled "splite", and
	 * captions, the changed unit and both value and unit pairs are translated.
	 */
	public Map parseMaintencePeriodGroups(XmlPullParser xpp, String endTag) {
		Map map = new LinkedHashMap();
		boolean end = false;
		try {
			
			int eventType = xpp.getEventType();
			String tag = null;
			MaintencePeriodGroup g = null;
			Map mapMaintencePeriod = null;
			while (eventType != XmlPullParser.END_DOCUMENT && !end) {
				try {
					tag = xpp.getName();
	
					switch (eventType) {
						case XmlPullParser.START_TAG:
							if ("group".equals(tag)) {
								g = new MaintencePeriodGroup();
								mapMaintencePeriod = new LinkedHashMap();
								
								g.setStrID(xpp.getAttributeValue(null, "ID"));
								g.setStrCaption(StrTableLoader.translate(stringTable , xpp.getAttributeValue(null, "caption")));
	
							} else if ("maintence_period".equals(tag)) {
								MaintencePeriod mpItem = new MaintencePeriod();
								mpItem.setID(xpp.getAttributeValue(null, "ID"));
								mpItem.setCaption(StrTableLoader.translate(stringTable , xpp.getAttributeValue(null, "caption")));
								mpItem.setSplit(xpp.getAttributeValue(null, "splite"));
								mpItem.setRate(xpp.getAttributeValue(null, "rate"));
								mpItem.setChangedUnit(StrTableLoader.translate(stringTable , xpp.getAttributeValue(null, "changedUnit")));
								
								mpItem.setValueFirst(StrTableLoader.translate(stringTable , xpp.getAttributeValue(null, "value_first")));
								mpItem.setUnitFirst(StrTableLoader.translate(stringTable , xpp.getAttributeValue(null, "unit_first")));
								
								mpItem.setValueSecond(StrTableLoader.translate(stringTable , xpp.getAttributeValue(null, "value_second")));
								mpItem.setUnitSecond(StrTableLoader.translate(stringTable , xpp.getAttributeValue(null, "unit_second")));
	
								mapMaintencePeriod.put(mpItem.getID(), mpItem);
							}
							break;
	
						case XmlPullParser.END_TAG:
							if (endTag.equals(tag)) {
								end = true;
								break;
							} else if ("group".equals(tag)) 
							{
								g.setMapMaintencePeriod(mapMaintencePeriod);
								map.put(g.getStrID(), g);
								g = null;
								mapMaintencePeriod = null;
							}
							break;
					}
					if (!end)
						eventType = xpp.nextTag();
				}
				catch(NumberFormatException nfEx)
				{
					nfEx.printStackTrace();
					break;
				}
				catch(IOException ioEx)
				{
					ioEx.printStackTrace();
					break;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return map;
	}

	
	/**
	 * Keeps the given map itself, not a copy, so the first StrTable.txt include in parseMain
	 * clears the caller's map before switching to the merged table.
	 */
	public ConfigParser( Map strTable )
	{
		stringTable = strTable; 
	}
}
