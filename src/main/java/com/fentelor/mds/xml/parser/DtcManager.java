/*
 * Looks up one DTC record by its ID in one of two XML library files and returns it with its
 * caption, link file and description. setPaths fills a primary and a secondary file location, each
 * directory prefixed with AppConfig.lastError. getDtc and getSecondDtc pass one of those pairs to
 * readDtc, which streams the file through a pull parser. readDtc reads the file as is, or in
 * offline mode after AES decryption with AppConfig.cipherKeyCopy. The paths live in one shared
 * instance, so setPaths must run before a lookup can find a file.
 */
package com.fentelor.mds.xml.parser;

import android.text.TextUtils;

import com.fentelor.mds.util.AesUtil;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.xml.model.DTC;
import com.fentelor.mds.xml.model.FunctionList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.tools.ant.filters.StringInputStream;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * DTC管理类，解析DTC库XML文件，返回指定DTC的描述。
 *
 */
public class DtcManager {
	public static DtcManager instance;
	private String fileName = null;
	private String directory = null;
	private String secondFileName = null;
	private String secondDirectory = null;


	private DtcManager() {
	}

	/**
	 * Builds the shared instance on the first call and returns that same object afterwards, so
	 * paths stored by setPaths stay in place for every later caller.
	 */
	public static DtcManager getInstance() {
		if(instance == null) {
			instance = new DtcManager();
		}
		return instance;
	}

	public DTC getDtc(String carCode, String description) {
		return readDtc(directory, fileName, carCode, description);
	}

	/**
	 * Returns null when the file does not exist, when offline decryption returns null, or when no
	 * DTC element has an ID equal to carCode. Parser and I/O exceptions are printed, and whatever
	 * result was built before the exception is returned.
	 */
	private DTC readDtc(String dtcDir, String name, String carCode, String description) {
		DTC result = null;
		String dtcPath = dtcDir + File.separator + name;
		if(!new File(dtcPath).exists()) {
			return result;
		}

		// Only the side effects of these calls matter here; the maps they return are discarded.
		FunctionList.getMapMenu();
		FunctionList.getMapFunction();

		// read ends the scan once it is set; defined records whether the most recent DTC start tag
		// matched carCode.
		boolean read = false;
		boolean defined = false;
		try {
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			InputStream is = null;
			if (!AppConfig.offlineMode) {
				is = new FileInputStream(dtcPath);
			} else {
				String input = "";
				byte[] plaintextBytes = FileUtils2.readFileBytesInDir(dtcPath, "");
				if(plaintextBytes != null && !plaintextBytes.equals("")) {
					try {
						input = AesUtil.decryptAes(plaintextBytes, AppConfig.cipherKeyCopy);
					} catch (Exception e){
						e.printStackTrace();
					}
				}

				if (input != null) {
					is = new StringInputStream(input);
				} else {
					return result;
				}
			}

			xmlParser.setInput(is, "UTF-8");
			int evtType = xmlParser.getEventType();

			// Holds the text of the last link_file element seen before the matching DTC, so a
			// link_file that comes after the match is not attached to the result.
			String linkFile = null;
			// Name of the element whose text is being read, null outside an element.
			String currentTag = null;
			// 描述属性的取值，属性名由description指定
			String descValue = null;
			while(evtType != XmlPullParser.END_DOCUMENT && read != true) {
				switch (evtType) {
					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG:
						String tagName = xmlParser.getName();
						currentTag = tagName;
						if("DTC".equals(tagName)) {
							String id = xmlParser.getAttributeValue(null, "ID"); // carCode
							if(id.equals(carCode)) {
								defined = true;
								result = new DTC();
								result.setID(id);
								result.setCaption(xmlParser.getAttributeValue(null, "caption"));
								// Fetches the attribute whose name is the description argument; if
								// the tag lacks that attribute the value is null and the element
								// text is used instead.
								descValue = xmlParser.getAttributeValue(null, description);
								result.setLinkFile(linkFile);
							} else {
								defined = false;
								descValue = null;
							}
						}
						break;

					case XmlPullParser.END_TAG:
						tagName = xmlParser.getName();
						currentTag = null;
						if("DTC_lib".equals(tagName)) {
							read = true;
						}
						break;

					case XmlPullParser.TEXT:
						tagName = currentTag;
						if("link_file".equals(tagName)) {
							linkFile = xmlParser.getText();
						}
						// The first text event after a match ends the scan. A non-empty descValue
						// wins; otherwise the text is kept only if it has no newline or tab, which
						// rules out indentation between tags. In both cases read becomes true, so
						// skipped whitespace leaves the description unset.
						if(defined) {
							read = true;
							if(!TextUtils.isEmpty(descValue)) {
								result.setDescription(descValue);
							} else {
								String descStr = xmlParser.getText();
								if(descStr != null && (descStr.indexOf('\n') < 0 && descStr.indexOf('\t') < 0)) {
									result.setDescription(descStr);
								}
							}
						}
						break;
				}
				// Once read is set the parser is not advanced, and the while condition exits on
				// the current event.
				if(!read) {
					evtType = xmlParser.next();
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}


	public boolean isSecondaryReady() {
		return !TextUtils.isEmpty(secondDirectory) && !TextUtils.isEmpty(secondFileName);
	}

	public boolean isPrimaryReady() {
		return !TextUtils.isEmpty(directory) && !TextUtils.isEmpty(fileName);
	}


	/**
	 * Passing an empty file leaves that pair untouched. Otherwise the directory becomes
	 * AppConfig.lastError followed directly by dir, with no separator, so "/data/" and "dtc" give
	 * "/data/dtc". readDtc adds the separator before the file name.
	 */
	public void setPaths(String file, String dir, String secondFile, String secondDir) {
		if(!TextUtils.isEmpty(file)) {
			fileName = file;
			if (TextUtils.isEmpty(dir)) {
				directory = AppConfig.lastError;
			} else {
				directory = AppConfig.lastError + dir;
			}
		}

		if(!TextUtils.isEmpty(secondFile)) {
			secondFileName = secondFile;
			if (TextUtils.isEmpty(secondDir)) {
				secondDirectory = AppConfig.lastError;
			} else {
				secondDirectory = AppConfig.lastError + secondDir;
			}
		}
	}

	public DTC getSecondDtc(String carCode, String description) {
		return readDtc(secondDirectory, secondFileName, carCode, description);
	}
}
