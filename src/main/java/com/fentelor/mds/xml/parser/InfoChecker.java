package com.fentelor.mds.xml.parser;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import android.util.Xml;

import com.fentelor.mds.util.AppConfig;

/**
 * Saves a shown result table (header row included) to rootPath/SaveData/name_time.xml: root element
 * tag, one "item" per row with the row's fields as attributes. A list holding no more than its header row
 * has nothing to save: no file is written and false is returned.
 */
public class InfoChecker {

	public static boolean check(List list, String name, String tag) {
		if (list == null || list.size() < 2) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = new File(AppConfig.rootPath + "SaveData/" + name + "_" + System.currentTimeMillis() + ".xml");
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			XmlSerializer xs = Xml.newSerializer();
			xs.setOutput(out, "UTF-8");
			xs.startDocument("UTF-8", true);
			xs.startTag(null, tag);
			for (Object row : list) {
				xs.startTag(null, "item");
				for (Field f : row.getClass().getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers())) {
						continue;
					}
					f.setAccessible(true);
					Object v = f.get(row);
					xs.attribute(null, f.getName(), v == null ? "" : v.toString());
				}
				xs.endTag(null, "item");
			}
			xs.endTag(null, tag);
			xs.endDocument();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}
}
