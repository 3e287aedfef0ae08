/*
 * Reads an XML file with an XmlPullParser and turns each menu element into a VehicleGroup, copying
 * its icon, path and display attributes and a caption resolved through the captionMap given to the
 * constructor. Both methods walk the pull events in one loop: START_DOCUMENT creates the result
 * list, a menu start tag builds a group and pushes it on a stack, and the matching end tag pops it
 * into the result. parseTypedGroups does the same and also reads a type attribute. Parse, open and
 * read errors are printed and end the walk, returning whatever list exists at that point.
 */
package com.fentelor.mds.xml.parser;

import com.fentelor.mds.xml.model.VehicleGroup;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VehicleGroupParser {
	
	private Map captionMap;
	
	public VehicleGroupParser(Map captionMap){
		this.captionMap = captionMap;
	}
	
	/**
	 * 解析车型类别
	 */
	public List parseGroups(String xml){
		
		// Stays null until START_DOCUMENT is seen, so if the file cannot be opened the method
		// returns null rather than an empty list.
		List groups = null;
		VehicleGroup group = null;
		
		try {
			// 创建xmlpull工厂
			XmlPullParserFactory xmlPPF = XmlPullParserFactory.newInstance();
			// 根据xmlpull工厂创建pull解析器
			XmlPullParser xmlPP = xmlPPF.newPullParser();
			FileInputStream fis = null;
			// The xml argument is a file path, not XML text, and the stream is decoded as UTF-8.
			fis = new FileInputStream(xml);
			xmlPP.setInput(fis, "UTF-8");
			// 获取当前事件类型
			int eventType = xmlPP.getEventType();
			// Counts menu start tags in document order; the count becomes each group's name, so
			// names run 0, 1, 2 by where a menu opens, not where it closes.
			int index = 0;
			// Menus whose end tag has not been seen yet; the last element is always the innermost
			// open menu.
			List openGroups = new ArrayList();
			/**
			 * 循环判断事件类型，如果事件类型不是文档结束事件，则继续循环
			 */
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlPP.getName();
				try {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						groups = new ArrayList();
						break;
					case XmlPullParser.START_TAG:
						// Only menu elements matter here; other tags and text events are passed
						// over by the next() call below.
						if ("menu".equals(tag)) {
							group = new VehicleGroup();
							group.setName(String.valueOf(index));
							// The caption attribute is used twice: looked up through captionMap
							// for the shown caption, and kept raw as the caption id. An absent
							// attribute gives null from getAttributeValue.
							group.setCaption(StrTableLoader.translate(captionMap,xmlPP.getAttributeValue(null,"caption")));
							group.setCaption_id(xmlPP.getAttributeValue(null,"caption"));
							group.setIcon(xmlPP.getAttributeValue(null,"icon"));
							group.setPath(xmlPP.getAttributeValue(null,"path"));
							group.setDisplay(xmlPP.getAttributeValue(null,"display"));
							openGroups.add(group);
							index = index + 1;
						}
						break;
					case XmlPullParser.END_TAG:
						if ("menu".equals(tag)) {
							// A group is added only when its menu closes. Open menus are kept
							// on a stack, so each close adds the group that it belongs to.
							group = (VehicleGroup) openGroups.remove(openGroups.size() - 1);
							// For a menu named 0 holding one child menu named 1, the child closes
							// first, so the list holds group 1 and then group 0: children always
							// come before their parent.
							groups.add(group);
							group = null;
						}
						break;
					}

					/**
					 * 进入下一个元素事件
					 */
					eventType = xmlPP.next();
				} catch (NumberFormatException e) {
					// A read error stops the walk and returns only the groups already closed;
					// menus still open on the stack are dropped.
					e.printStackTrace();
					return groups;
				} catch (IOException e) {
					e.printStackTrace();
					return groups;
				}

			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// After END_DOCUMENT this holds every menu of the file, in closing order.
		return groups;
	}
	
	
	/**
	 * 解析车型类别
	 */
	public List parseTypedGroups(String xml){
		
		List groups = null;
		VehicleGroup group = null;
		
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
			int index = 0;
			List openGroups = new ArrayList();
			/**
			 * 循环判断事件类型，如果事件类型不是文档结束事件，则继续循环
			 */
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlPP.getName();
				try {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						groups = new ArrayList();
						break;
					case XmlPullParser.START_TAG:
						if ("menu".equals(tag)) {
							group = new VehicleGroup();
							group.setName(String.valueOf(index));
							group.setCaption(StrTableLoader.translate(captionMap,xmlPP.getAttributeValue(null,"caption")));
							group.setCaption_id(xmlPP.getAttributeValue(null,"caption"));
							group.setIcon(xmlPP.getAttributeValue(null,"icon"));
							group.setPath(xmlPP.getAttributeValue(null,"path"));
							// The only step that differs from parseGroups: the menu's type
							// attribute is copied too.
							group.setType(xmlPP.getAttributeValue(null,"type"));
							group.setDisplay(xmlPP.getAttributeValue(null,"display"));
							openGroups.add(group);
							index = index + 1;
						}
						break;
					case XmlPullParser.END_TAG:
						if ("menu".equals(tag)) {
							// Same stack pop as in parseGroups, so results again come inner menus
							// before outer ones.
							group = (VehicleGroup) openGroups.remove(openGroups.size() - 1);
							groups.add(group);
							group = null;
						}
						break;
					}	
					/**
					 * 进入下一个元素事件
					 */
					eventType = xmlPP.next();
				} catch (NumberFormatException e) {
					// As in parseGroups, an error returns just the groups closed so far.
					e.printStackTrace();
					return groups;
				} catch (IOException e) {
					e.printStackTrace();
					return groups;
				}	
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return groups;
	}
}
