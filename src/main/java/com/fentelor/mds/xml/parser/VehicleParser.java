/*
 * Reads a menu XML file into a flat list of Vehicle objects, one per menu element, with a
 * counter-based name, a caption looked up through captionMap, the raw caption id, and the icon,
 * path and special attributes. Unlike the group parser it keeps no stack: a single current vehicle
 * is built at a menu start tag and appended at the menu end tag. Errors are printed, and the list
 * built so far is returned, or null if the document never started.
 */
package com.fentelor.mds.xml.parser;

import com.fentelor.mds.xml.model.Vehicle;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VehicleParser {

	private Map captionMap;
	
	public VehicleParser(Map captionMap){
		this.captionMap = captionMap;
	}
	
	private String defaultText = ""; 
	
	/**
	 * 解析车型列表
	 * @param xml
	 */
	public List parseVehicles(String xml){
		// Created only at START_DOCUMENT, so a file that cannot be opened yields null.
		List vehicleList = null;
		Vehicle vehicle = null;
		try {
			// 创建xmlpull工厂
			XmlPullParserFactory xmlPPF = XmlPullParserFactory.newInstance();
			// 根据xmlpull工厂创建pull解析器
			XmlPullParser xmlPP = xmlPPF.newPullParser();
			FileInputStream fis = null;
			fis = new FileInputStream(xml);
		
			xmlPP.setInput(fis, "UTF-8");
			// 获取当前事件类型
			int eventType = xmlPP.getEventType();
			// Numbers menus by the order their start tags appear, starting at 0.
			int index = 0;
			/**
			 * 循环判断事件类型，如果事件类型不是文档结束事件，则继续循环
			 */
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlPP.getName();
				try {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						vehicleList = new ArrayList();
						break;
					case XmlPullParser.START_TAG:
						if ("menu".equals(tag)) {
					        vehicle = new Vehicle(); 
					        vehicle.setName(String.valueOf(index));
					        // The caption attribute feeds both the looked-up caption and,
					        // unchanged, the caption id.
					        vehicle.setCaption(StrTableLoader.translate(captionMap,xmlPP.getAttributeValue(null,"caption")));
					        vehicle.setCaption_id(xmlPP.getAttributeValue(null,"caption"));
					        vehicle.setIcon(xmlPP.getAttributeValue(null,"icon"));
					        vehicle.setPath(xmlPP.getAttributeValue(null,"path"));
					        vehicle.setspecial(xmlPP.getAttributeValue(null,"special"));
					        
					        index = index + 1;
					    }
					    break;
					case XmlPullParser.END_TAG:
						if ("menu".equals(tag)) {
							// Appends the vehicle built at the most recent menu start tag, then
							// clears it so the next menu starts from a new object.
							vehicleList.add(vehicle);
							vehicle = null;
						}
						break;
					}

					/**
					 * 进入下一个元素事件
					 */
					eventType = xmlPP.next();
				} catch (NumberFormatException e) {
					// A read error ends the walk and returns the vehicles appended so far.
					e.printStackTrace();
					return vehicleList;
				} catch (IOException e) {
					e.printStackTrace();
					return vehicleList;
				}

			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return vehicleList;
	}
}
