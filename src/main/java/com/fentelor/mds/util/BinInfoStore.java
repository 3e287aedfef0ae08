/*
 * Keeps one small XML file of firmware records per binType and kind, reading it with an XmlPull
 * parser and writing it with an XmlSerializer. upsertBinInfo first calls loadBinInfos for the
 * record's own kind, drops any entries with the same three versions, appends the new record and
 * rewrites the whole file. A record's kind is never stored in the file; it comes from the file
 * name.
 */
package com.fentelor.mds.util;

import android.util.Xml;

import com.fentelor.mds.model.BinInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * The downloaded VCI firmware files, one record per file, in
 * rootPath + downloadPath + binType + "/SDKBINInfo.xml" and ".../APPBINInfo.xml":
 * {@code <bins><bin pcb=".." sdk=".." app=".." path="local file"/></bins>}.
 */
public class BinInfoStore {

	/**
	 * The path is joined as given, so rootPath and downloadPath must carry their own separators.
	 * For example, kind "SDK" gives …/binType/SDKBINInfo.xml.
	 */
	private static File file(String binType, String kind) {
		return new File(AppConfig.rootPath + AppConfig.downloadPath + binType + "/" + kind + "BINInfo.xml");
	}

	/** The records of kind "SDK" or "APP"; empty when there is no file. */
	public static List loadBinInfos(String binType, String kind) throws IOException, XmlPullParserException {
		List list = new ArrayList();
		File f = file(binType, kind);
		// A missing file, or a directory at that path, yields an empty list rather than an error.
		if (!f.isFile()) {
			return list;
		}
		InputStream in = new FileInputStream(f);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Walks every parser event. Only start tags named "bin" are used, wherever they sit in
			// the tree.
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e == XmlPullParser.START_TAG && "bin".equals(parser.getName())) {
					BinInfo info = new BinInfo();
					// The kind comes from the argument, because the XML carries no kind attribute.
					info.setBINType(kind);
					// An absent attribute gives null here.
					info.setPCBVer(parser.getAttributeValue(null, "pcb"));
					info.setSDKBINVer(parser.getAttributeValue(null, "sdk"));
					info.setAPPBINVer(parser.getAttributeValue(null, "app"));
					info.setURLVer(parser.getAttributeValue(null, "path"));
					list.add(info);
				}
			}
		} finally {
			// Closed even when parsing throws.
			in.close();
		}
		return list;
	}

	/** Adds the record to the file of its kind, replacing one with the same versions. */
	public static void upsertBinInfo(BinInfo info, String binType) throws IOException, XmlPullParserException {
		// The record's getBINType picks the file, so it must be "SDK" or "APP" for the record to
		// land beside its peers.
		List list = loadBinInfos(binType, info.getBINType());
		// Walks backwards so that removing an entry doesn't shift the ones still to be checked.
		for (int i = list.size() - 1; i >= 0; i--) {
			BinInfo old = (BinInfo) list.get(i);
			// text() makes null and "" compare equal. The path is not compared, so a record with
			// the same versions but a new file replaces the old one.
			if (text(old.getPCBVer()).equals(text(info.getPCBVer())) && text(old.getSDKBINVer()).equals(text(info.getSDKBINVer()))
					&& text(old.getAPPBINVer()).equals(text(info.getAPPBINVer()))) {
				list.remove(i);
			}
		}
		// A replaced record moves to the end of the file.
		list.add(info);
		File f = file(binType, info.getBINType());
		// Creates the binType folder when it does not yet exist.
		f.getParentFile().mkdirs();
		Writer out = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
		try {
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(out);
			xml.startDocument("UTF-8", true);
			xml.startTag(null, "bins");
			for (int i = 0; i < list.size(); i++) {
				BinInfo b = (BinInfo) list.get(i);
				// Null fields are written as "", so they read back as "" rather than null.
				xml.startTag(null, "bin").attribute(null, "pcb", text(b.getPCBVer())).attribute(null, "sdk", text(b.getSDKBINVer()))
						.attribute(null, "app", text(b.getAPPBINVer())).attribute(null, "path", text(b.getURLVer())).endTag(null, "bin");
			}
			xml.endTag(null, "bins");
			xml.endDocument();
		} finally {
			out.close();
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
