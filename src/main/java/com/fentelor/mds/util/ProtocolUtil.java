/*
 * Decodes diagnosis protocol frames held as Vectors of Byte, and maps names from text to the
 * integer codes the diagnosis code uses. A frame starts with a success byte, a jump-state byte and
 * a tip-state byte, then a big-endian four-byte total length. After that come a jump field with a
 * two-byte length, a tip field with a two-byte length, and the body; the parse methods share this
 * layout and differ in how they treat the body. parseProtocolMap ties them together: it fetches a
 * cached frame from MapCache, picks a body parser, turns the body bytes into text and splits that
 * text into a key-to-list map. Other helpers convert hex, check text against patterns, and set
 * shared AppConfig and AppPrefs state.
 */
package com.fentelor.mds.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.model.ProtocolBody;
import com.fentelor.mds.model.ProtocolHeader;
import com.fentelor.mds.model.ProtocolTwoBody;
import com.fentelor.mds.xml.model.ParamInfo;
import com.fentelor.mds.xml.parser.StrTableLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProtocolUtil {

	/**
	 * When advanceDownloaded is true, the downloaded version takes the new version and the update
	 * flag becomes "0". Otherwise the downloaded version is reset to "0".
	 */
	public static void resetSession(Context ctx, boolean advanceDownloaded) {
		AppPrefs ap = AppPrefs.getInstance(ctx);
		if (advanceDownloaded) {
			ap.setDownloadedVersion(ap.getNewVersion());
			ap.setIsUpdate("0");
		} else {
			ap.setDownloadedVersion("0");
		}
	}

	
	/**
	 * Matching ignores case and an unknown name gives -1. A null type throws NullPointerException.
	 */
	public static int dialogType(String type) {
		if (type.equalsIgnoreCase("wait_dlg"))
			return 0;
		else if (type.equalsIgnoreCase("yes|no"))
			return 1;
		else if (type.equalsIgnoreCase("ok"))
			return 2;
		else if (type.equalsIgnoreCase("TIMING"))
			return 3;
		return -1;
	}

	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		// Upper-casing lets lowercase digits match hexNibble's table. With an odd length the last
		// character is dropped, so "1a2" gives the single byte 0x1A.
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			// A character outside 0-9 and A-F gives -1 from indexOf. As the high nibble that
			// yields 0xF0 ORed with the low nibble; as the low nibble it yields 0xFF.
			d[i] = (byte) (hexNibble(hexChars[pos]) << 4 | hexNibble(hexChars[pos + 1]));
		}
		return d;
	}

	/**
	 * Convert char to byte
	 * 
	 * @param c
	 *            char
	 * @return byte
	 */
	private static byte hexNibble(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	public static byte[] hexStringsToBytes(String[] string) {
		byte[] ret = null;
		if (string != null && string.length > 0) {
			ret = new byte[string.length];
			for (int i = 0; i < string.length; i++) {
				char[] character = string[i].toCharArray();

				// No upper-casing happens here, so each string must use 0-9 and A-F. Only its
				// first two characters are read, and a string shorter than two characters throws
				// ArrayIndexOutOfBoundsException.
				ret[i] = (byte) (hexNibble(character[0]) << 4 | hexNibble(character[1]));

			}
		}
		return ret;
	}

	public static String resolveCommaList(String text, Map map) {
		String d = "";
		// String.split drops trailing empty items, so "a,b," yields two translated items joined by
		// one comma, with no trailing comma.
		String[] text_list = text.split(",");
		for (int i = 0; i < text_list.length; ++i) {
			String str = StrTableLoader.translate(map, text_list[i]);

			d += str;
			
			if (i != (text_list.length - 1)) {
				d += ",";
			}
		}
		return d;
	}

	public static boolean parseHeader(byte[] data, ProtocolHeader header) {
		int len = data.length;
		// Only bytes 0 to 6 are read, but nine bytes are required so that the jump-length field
		// also fits.
		if (len < 9) {
			return false;

		}

		// Success
		header.setSuccess(data[0]);
		// jump
		header.setJumpState(data[1]);

		// Tips
		header.setTipState(data[2]);

		// Each byte is sign-extended when promoted to int, so the masks keep just its eight bits.
		// The bytes 00 00 01 2C give 300.
		header.setTotalLen(((data[3] << 24) & 0xFF000000)
				| ((data[4] << 16) & 0xFF0000) | ((data[5] << 8) & 0xFF00)
				| (data[6] & 0xFF));

		return true;
	}

	/**
	 * Copies the first length-prefixed item of the body into bodyVector as raw Byte objects.
	 * Returns false when the frame is shorter than nine bytes, shorter than its own total length,
	 * or too short for its jump and tip fields.
	 */
	public static boolean parseSingleBody(Vector toParse, Vector bodyVector) {
		int len = toParse.size();
		if (len < 9) {
			return false;

		}
		int totalLen = ((((Byte) toParse.get(3)).byteValue() << 24) & 0xFF000000)
				| ((((Byte) toParse.get(4)).byteValue() << 16) & 0xFF0000)
				| ((((Byte) toParse.get(5)).byteValue() << 8) & 0xFF00)
				| (((Byte) toParse.get(6)).byteValue() & 0xFF);

		if (len < totalLen) {
			return false;
		}

		int sJumpLen = ((((Byte) toParse.get(7)).byteValue() << 8) & 0xFF00)
				| (((Byte) toParse.get(8)).byteValue() & 0xFF);

		// The tip length sits right after the jump bytes. With jump length 3, the jump bytes are 9
		// to 11 and the tip length is read from 12 and 13.
		int sTipLen = ((((Byte) toParse.get(7 + sJumpLen + 2)).byteValue() << 8) & 0xFF00) // sTipLen
				| (((Byte) toParse.get(7 + sJumpLen + 3)).byteValue() & 0xFF);

		if (len < 7 + sJumpLen + sTipLen + 4) {
			return false;
		}

		// ID
		int i = sTipLen + sJumpLen + 7 + 4;
		// The body starts after 7 header bytes, both two-byte lengths and both field contents:
		// jump 3 and tip 5 put it at 19, with data copied from 21. An empty body leaves bodyVector
		// untouched and still returns true.
		if (i < len) {

			ProtocolBody idData = new ProtocolBody();
			idData.setsLen(((((Byte) toParse.get(i + 1)).byteValue()) & 0xFF)
					| ((((Byte) toParse.get(i)).byteValue() << 8) & 0xFF00));

			int temp_i = i + 2;

			bodyVector.addAll(toParse.subList(temp_i, temp_i + idData.getsLen()));

		}

		return true;
	}

	/**
	 * Does the same checks as parseSingleBody, but reads no length prefix and copies everything to
	 * the end of the frame.
	 */
	public static boolean parseScanGatewayBody(Vector toParse, Vector bodyVector) {
		int len = toParse.size();
		if (len < 9) {
			return false;
		}

		int totalLen = ((((Byte) toParse.get(3)).byteValue() << 24) & 0xFF000000)
				| ((((Byte) toParse.get(4)).byteValue() << 16) & 0xFF0000)
				| ((((Byte) toParse.get(5)).byteValue() << 8) & 0xFF00)
				| (((Byte) toParse.get(6)).byteValue() & 0xFF);

		if (len < totalLen) {
			return false;
		}

		int sJumpLen = ((((Byte) toParse.get(7)).byteValue() << 8) & 0xFF00)
				| (((Byte) toParse.get(8)).byteValue() & 0xFF);

		int sTipLen = ((((Byte) toParse.get(7 + sJumpLen + 2)).byteValue() << 8) & 0xFF00) // sTipLen
				| (((Byte) toParse.get(7 + sJumpLen + 3)).byteValue() & 0xFF);

		if (len < 7 + sJumpLen + sTipLen + 4) {
			return false;
		}

		// With jump 3 and tip 5, i is 18 and copying starts at 20, one byte before
		// parseSingleBody's data start of 21.
		int i = sTipLen + sJumpLen + 7 + 3; // 此处是减1

		if (i < len) {

			ProtocolBody idData = new ProtocolBody();
			DiagnosisLogger.logInfo("com.fentelor.mds", "--i----" + i + "--size--" + toParse.size());
			int temp_i = i + 2;

			bodyVector.addAll(toParse.subList(temp_i, toParse.size()));

		}

		return true;
	}

	/**
	 * Fills header and appends one ProtocolTwoBody for each ID/state pair in the body. Returns
	 * false on a short frame or when a field runs past the end; any pairs already added stay in
	 * twoBodyVector.
	 */
	public static boolean parseTwoBodyFrame(Vector toParse,
			ProtocolHeader header, Vector twoBodyVector) {
		int len = toParse.size();
		if (len < 9) {

			return false;
		}

		// Success
		header.setSuccess(((Byte) toParse.get(0)).byteValue());
		// jump
		header.setJumpState(((Byte) toParse.get(1)).byteValue());

		// Tips
		header.setTipState(((Byte) toParse.get(2)).byteValue());

		int totalLen = ((((Byte) toParse.get(3)).byteValue() << 24) & 0xFF000000)
				| ((((Byte) toParse.get(4)).byteValue() << 16) & 0xFF0000)
				| ((((Byte) toParse.get(5)).byteValue() << 8) & 0xFF00)
				| (((Byte) toParse.get(6)).byteValue() & 0xFF);
		// The total length is stored before it is checked, so header holds it even when the method
		// returns false.
		header.setTotalLen(totalLen);

		if (len < totalLen) {
			return false;
		}

		int sJumpLen = ((((Byte) toParse.get(7)).byteValue() << 8) & 0xFF00)
				| (((Byte) toParse.get(8)).byteValue() & 0xFF);

		int sTipLen = ((((Byte) toParse.get(7 + sJumpLen + 2)).byteValue() << 8) & 0xFF00) // sTipLen
				| (((Byte) toParse.get(7 + sJumpLen + 3)).byteValue() & 0xFF);

		if (len < 7 + sJumpLen + sTipLen + 4) {
			return false;
		}

		// ID
		int i = sTipLen + sJumpLen + 7 + 4;

		// Each pair is a two-byte big-endian length with the ID bytes, then a two-byte length with
		// the state bytes. The bytes 00 02 41 42 00 01 31 give ID "AB" and state "1", and move i
		// forward by 7.
		while (i < len) {
			ProtocolTwoBody twoBodyData = new ProtocolTwoBody();

			ProtocolBody idData = new ProtocolBody();
			Vector vector_id = new Vector();

			idData.setsLen(((((Byte) toParse.get(i + 1)).byteValue()) & 0xFF)
					| ((((Byte) toParse.get(i)).byteValue() << 8) & 0xFF00));

			int temp_i = i + 2;

			if (temp_i >= 0 && (temp_i + idData.getsLen()) <= toParse.size()) {
				vector_id.clear();
				vector_id.addAll(toParse.subList(temp_i, temp_i
						+ idData.getsLen()));
				temp_i = temp_i + idData.getsLen();
			} else {
				return false;
			}
			idData.setVectorValue(vector_id);
			twoBodyData.setIDData(idData);

			ProtocolBody stateData = new ProtocolBody();
			vector_id = new Vector();

			stateData.setsLen(((((Byte) toParse.get(temp_i + 1)).byteValue()) & 0xFF)
					| ((((Byte) toParse.get(temp_i)).byteValue() << 8) & 0xFF00));
			temp_i = temp_i + 2;
			if (temp_i >= 0 && (temp_i + stateData.getsLen()) <= toParse.size()) {
				vector_id.clear();
				vector_id.addAll(toParse.subList(temp_i, temp_i
						+ stateData.getsLen()));
				// i moves past the state bytes, so the next turn of the loop starts at the next
				// pair.
				i = temp_i + stateData.getsLen();
			} else {
				return false;
			}
			stateData.setVectorValue(vector_id);
			twoBodyData.setStateData(stateData);

			twoBodyVector.add(twoBodyData);
		}

		return true;
	}

	/**
	 * Fills header and copies the jump and tip field contents into jumpBody and tipBody, depending
	 * on the header's state bytes. The body after the tip is kept only when the tip state is 2.
	 */
	public static boolean parseFrameWithBodies(Vector toParse,
			ProtocolHeader header, ProtocolBody jumpBody, ProtocolBody tipBody) {
		int len = toParse.size();
		if (len < 9) {
			return false;
		}

		// Success
		header.setSuccess(((Byte) toParse.get(0)).byteValue());
		// jump
		header.setJumpState(((Byte) toParse.get(1)).byteValue());

		// Tips
		header.setTipState(((Byte) toParse.get(2)).byteValue());

		int totalLen = ((((Byte) toParse.get(3)).byteValue() << 24) & 0xFF000000)
				| ((((Byte) toParse.get(4)).byteValue() << 16) & 0xFF0000)
				| ((((Byte) toParse.get(5)).byteValue() << 8) & 0xFF00)
				| (((Byte) toParse.get(6)).byteValue() & 0xFF);
		header.setTotalLen(totalLen);

		if (len < totalLen) {
			return false;
		}

		int sJumpLen = ((((Byte) toParse.get(7)).byteValue() << 8) & 0xFF00)
				| (((Byte) toParse.get(8)).byteValue() & 0xFF);
		int sTipLen = ((((Byte) toParse.get(7 + sJumpLen + 2)).byteValue() << 8) & 0xFF00) // sTipLen
				| (((Byte) toParse.get(7 + sJumpLen + 3)).byteValue() & 0xFF);
		// The jump field is copied only when the jump state is positive and its length is
		// non-zero. Otherwise jumpBody is not touched, and its existing length still feeds the tip
		// offsets below.
		int i = 0;

		// Jump
		if (header.getJumpState() > 0 && sJumpLen > 0) {
			i = 7 + 2;
			jumpBody.setsLen(sJumpLen);

			if (len < 7 + 2 + jumpBody.getsLen())
				return false;

			Vector vector = new Vector();

			vector.addAll(toParse.subList(i, 7 + 2 + jumpBody.getsLen()));
			jumpBody.setVectorValue(vector);
		}

		// Tip
		if (header.getTipState() == 1 && sTipLen > 0) {
			// Tip bytes start after the header, the jump length bytes, the jump bytes and the tip
			// length bytes. Jump 3 and tip 5 give tip bytes 14 to 18.
			i = 7 + jumpBody.getsLen() + 4;
			tipBody.setsLen(sTipLen);

			if (len < 7 + jumpBody.getsLen() + tipBody.getsLen() + 4)
				return false;

			Vector vector = new Vector();
			vector.addAll(toParse.subList(i, 7 + jumpBody.getsLen() + tipBody.getsLen()
					+ 2 + 2));
			tipBody.setVectorValue(vector);
		} else if (header.getTipState() == 2 && sTipLen > 0) {
			i = 7 + jumpBody.getsLen() + 4;
			tipBody.setsLen(sTipLen);
			if (len < 7 + jumpBody.getsLen() + tipBody.getsLen() + 4)
				return false;
			// The 10240-byte limit applies only in tip state 2, because only this branch copies
			// the rest of the frame.
			if (len > 10240)
				return false;

			// tip text, then ':' and the remaining frame data
			Vector vector = new Vector();
			vector.addAll(toParse.subList(i, 7 + jumpBody.getsLen() + tipBody.getsLen()
					+ 2 + 2));
			// The ':' byte is autoboxed to Byte, like the other elements, so vectorToString can
			// cast it.
			vector.add(":".getBytes()[0]);
			vector.addAll(toParse.subList(7 + jumpBody.getsLen() + tipBody.getsLen() + 4,
					len));
			tipBody.setVectorValue(vector);
		}

		return true;
	}

	/**
	 * Formats up to len bytes as "0xHH " each, so {10, -1} gives "0x0A 0xFF " with a trailing
	 * space. Null or empty input gives null.
	 */
	public static String bytesToHexString(byte[] src, int len) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length && i < len; i++) {
			int v = src[i] & 0xFF;
			stringBuilder.append("0x");
			String hv = Integer.toHexString(v).toUpperCase();
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
			stringBuilder.append(' ');
		}
		return stringBuilder.toString();
	}

	public static String vectorToString(Vector vector) {
		StringBuffer stringBuf = null;
		if (vector != null) {
			int len = vector.size();
			stringBuf = new StringBuffer();
			
			char[] charArray = new char[len];
			for (int i = 0; i < len; i++) {
				// Each byte becomes one char directly, with no charset decoding. ASCII is kept,
				// but a negative byte is sign-extended, so -1 becomes U+FFFF and multi-byte UTF-8
				// text does not come through.
				charArray[i] = (char) (((Byte) vector.get(i)).byteValue());
			}
			
			stringBuf.append(charArray);
		} else {
			return "";
		}

		return stringBuf.toString();
	}
	
	/**
	 * Views the file URI with the package-archive MIME type so that the system installer handles
	 * it. FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
	 */
	public static void installApk(Context context, String apkName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + AppConfig.userPassword
				+ apkName), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	/**
	 * Null, empty or unknown names give 0, and matching ignores case.
	 */
	public static int getCtrlType(String str) {
		int iRet = 0;
		if (str == null || str.isEmpty())
			return iRet;

		if (str.equalsIgnoreCase("data_stream_ctrl")) {
			iRet = 2;
		} else if (str.equalsIgnoreCase("vw_data_stream_ctrl")) {
			iRet = 3;
		}
		return iRet;
	}

	/**
	 * The first six names match case-sensitively and the rest ignore case. An unknown name gives
	 * 0, the same code as "show_dtc", and a null type throws NullPointerException.
	 */
	public static int getMenuType(String type) {
		int nType = 0;
		if (type.equals("show_dtc")) {
			nType = 0;
		} else if (type.equals("show_his_dtc")) {
			nType = 10;
		} else if (type.equals("show_freeze_frame_dtc")) {
			nType = 1;
		} else if (type.equals("show_freeze_frame_data_stream")) {
			nType = 2;
		} else if (type.equals("data_stream_select")) {
			nType = 3;
		} else if (type.equals("read_data_stream")) {
			nType = 4;
		} else if (type.equals("show_Ecu_information")) {
			nType = 6;
		} else if (type.equalsIgnoreCase("special_function_list")) {
			nType = 7;
		} else if (type.equalsIgnoreCase("maintence_period_select")) {
			nType = 11;
		} else if (type.equalsIgnoreCase("special_function_list")) {
			nType = 7;
		} else if (type.equalsIgnoreCase("show_vw_data_stream")) {
			nType = 12;
		} else if (type.equalsIgnoreCase("update_vw_data_stream")) {
			nType = 9;
		}

		return nType;
	}
	/**
	 * Null gives -1 and any other unknown name gives 22. The first eight names ignore case, while
	 * the last four must match exactly.
	 */
	public static int getParamTypeCode(String str) {
		int iRet = -1;
		if (str == null)
			return iRet;
		if (str.equalsIgnoreCase("protocol_data")) {
			iRet = 0;
		} else if (str.equalsIgnoreCase("function")) {
			iRet = 1;
		} else if (str.equalsIgnoreCase("ui_data_buffer")) {
			iRet = 2;
		} else if (str.equalsIgnoreCase("int")) {
			iRet = 3;
		} else if (str.equalsIgnoreCase("ui_control_data")) {
			iRet = 4;
		} else if (str.equalsIgnoreCase("string")) {
			iRet = 5;
		} else if (str.equalsIgnoreCase("command")) {
			iRet = 8;
		} else if (str.equalsIgnoreCase("function_param")) {
			iRet = 23;
		} else if (str.equals("menu")) {
			iRet = 21;
		} else if (str.equals("vw_uds_scan")) {
			iRet = 24;
		} else if (str.equals("vw_pin_vin")) {
			iRet = 25;
		} else if (str.equals("btn_status")) {
			iRet = 26;
		} else {
			iRet = 22;
		}

		return iRet;
	}

	public static int parseIntOrZero(String str) {
		int iRet = 0;

		if (str == null || "".equals(str))
			return iRet;

		// Non-numeric text throws NumberFormatException. Only null and the empty string map to 0.
		iRet = Integer.valueOf(str);

		return iRet;
	}
	
	/**
	 * Parses "label,type,value" into a ParamInfo.
	 */
	public static Object parseFunctionParam(String param) {
		ParamInfo paramInfo = new ParamInfo();
		String strTemp = param;
		DiagnosisLogger.logInfo("==Function", "==function=strTemp=" + strTemp);
		// Splits on the first two commas only, so "speed,0,a,b" gives label "speed", type 0 and
		// value "a,b". A missing comma makes substring throw StringIndexOutOfBoundsException, and
		// a non-integer type throws NumberFormatException.
		int nPos = strTemp.indexOf(',');
		DiagnosisLogger.logInfo("==Function", "==function=nPos=" + nPos);
		String strLabel = strTemp.substring(0, nPos);
		DiagnosisLogger.logInfo("==Function", "==function=strLabel=" + strLabel);

		strTemp = strTemp.substring(nPos + 1, strTemp.length());
		DiagnosisLogger.logInfo("==Function", "==function=strTemp=" + strTemp);
		nPos = strTemp.indexOf(',');
		DiagnosisLogger.logInfo("==Function", "==function=nPos=" + nPos);
		String strType = strTemp.substring(0, nPos);
		DiagnosisLogger.logInfo("==Function", "==function=strType=" + strType);

		String strValue = strTemp.substring(nPos + 1, strTemp.length());
		DiagnosisLogger.logInfo("==Function", "==function=strValue=" + strValue);

		paramInfo.setLabel(strLabel);
		paramInfo.setType(Integer.valueOf(strType));
		paramInfo.setValue(strValue);

		return paramInfo;
	}

	/**
	 * Matching ignores case, and null or unknown names give -1.
	 */
	public static int parseParamType(String paramType) {
		int iRet = -1;
		if (null == paramType)
			return -1;

		if (paramType.equalsIgnoreCase("INT")) {
			iRet = ParamType.INT;
		} else if (paramType.equalsIgnoreCase("STRING")) {
			iRet = ParamType.STRING;
		} else if (paramType.equalsIgnoreCase("COMMAND")) {
			iRet = ParamType.COMMAND;
		}

		return iRet;
	}

	/**
	 * Only "false", in any case, gives false. Null and every other text give true.
	 */
	public static boolean isBooleanOrNull(String value) {
		if (value == null) {
			return true;
		} else if ("true".equalsIgnoreCase(value)) {
			return true;
		} else if ("false".equalsIgnoreCase(value)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Only the exact lowercase "true" gives true. Null, "TRUE" and any other text give false.
	 */
	public static boolean parseBoolean(String value) {
		if (value == null) {
			return false;
		} else if ("true".equals(value)) {
			return true;
		} else if ("false".equals(value)){
			return false;
		}
		return false;
	}
	
	/**
	 * Values are lower-cased in the default locale before comparison. "center" gives 1 and "right"
	 * gives 2; null and unknown values give 0, the same code as "left".
	 */
	public static int parseAlignment(String align) {
		int iRet = 0;

		if (align != null) {
			String alignTemp = align.toLowerCase(Locale.getDefault());
			DiagnosisLogger.logVerbose("xu--", alignTemp);
			if (alignTemp.equals("center")) {
				iRet = 1;
			} else if (alignTemp.equals("left")) {
				iRet = 0;
			} else if (alignTemp.equals("right")) {
				iRet = 2;
			}

		}
		return iRet;
	}

	/**
	 * Returns null when MapCache holds no frame for key or when the chosen body parser rejects it.
	 * Only the key "scan_gateway" uses parseScanGatewayBody.
	 */
	public static Map parseProtocolMap(String key) {
		Map m = new HashMap();

		Vector vector = new Vector();
		Vector vectorTemp = MapCache.getVector(key);
		if (vectorTemp == null) {
			return null;
		}
		boolean bRet = false;

		if (key.equals("scan_gateway")) {
			bRet = ProtocolUtil.parseScanGatewayBody(vectorTemp, vector);
		} else {
			bRet = ProtocolUtil.parseSingleBody(vectorTemp, vector);
		}

		if (bRet) {
			String sReturnProtocol = ProtocolUtil.vectorToString(vector);
			DiagnosisLogger.logDebug("com.fentelor.mds", "----sReturnProtocol-----"
					+ sReturnProtocol);
			// Body text like "a:1,2:3;b:4" becomes {a=[1, 2, 3], b=[4]}. The first colon-separated
			// part is the key, and all later parts are split on commas into one list.
			String[] subSemicolon = sReturnProtocol.split(";");
			for (int i = 0; i < subSemicolon.length; i++) {
				DiagnosisLogger.logInfo("com.fentelor.mds", "----subSemicolon-----" + i + "---"
						+ subSemicolon[i]);
				String[] subColon = subSemicolon[i].split(":");
				DiagnosisLogger.logInfo("com.fentelor.mds", "----subColon[0]-----" + subColon[0]);
				List list = new ArrayList();
				for (int j = 1; j < subColon.length; j++) {
					DiagnosisLogger.logInfo("com.fentelor.mds", "----subColon[" + j + "]----"
							+ subColon[j]);
					String[] subComma = subColon[j].split(",");
					for (int k = 0; k < subComma.length; k++) {
						DiagnosisLogger.logInfo("com.fentelor.mds", "----subComma[" + k + "]----"
								+ subComma[k]);
						list.add(subComma[k]);
					}
				}

				// A repeated key replaces the earlier list, since HashMap.put keeps the last
				// value.
				m.put(subColon[0], list);
			}

		} else {
			return null;
		}
		return m;
	}

	/**
	 * Accepts a local part of letters, digits, '_', '-' and '.', then either dotted host labels or
	 * a bracketed prefix of three dotted numbers. The address must end in 2 to 4 letters or 1 to 3
	 * digits, with an optional ']'.
	 */
	public static  boolean isEmail(String strEmail) {  
	            String strPattern = "^([a-zA-Z0-9_\\-\\.\\_]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-\\_]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";   
	            Pattern p = Pattern.compile(strPattern);   
	            Matcher m = p.matcher(strEmail);   
	            return m.matches();   
	    } 
	
	public static  boolean isSafeId(String id) {//是否是正确的用户名或密码
        // The whole string must be one or more characters from this set, so an empty id gives
        // false. A null id throws NullPointerException.
        String  temp= "[a-zA-Z0-9_!@#$%^&()+={}.-]+";
        Pattern pattern = Pattern.compile(temp);
        Matcher matcher = pattern.matcher(id);
        return matcher.matches();
}
	
	public static boolean isAlphanumeric(String str){//是否只含字母、数字或下划线
		 String   regEx="[a-zA-Z0-9_]+";
	        Pattern   p   =   Pattern.compile(regEx);
	        Matcher   m   =   p.matcher(str);
	        if(m.matches())
	            return   true;
	        else
	           return   false;
	}
	/**
	 * find() returns true as soon as any single character of the set appears anywhere in str.
	 */
	public static boolean containsSpecialChar(String str){
		 String regEx ="[ `~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";   
	        Pattern p = Pattern.compile(regEx);
	        Matcher m = p.matcher(str);
	        if (m.find()) 
	        return true;
	        else
	            return false;	
	}
	public static boolean isDigitsOnly(String str){//是否全为数字
	    
	    Pattern pattern = null;
	    // The '*' lets the empty string match, so "" gives true.
	    String tempStr = "^[0-9]*$";
	    pattern = Pattern.compile(tempStr);
	    Matcher m = pattern.matcher(str);
	    return  m.matches();
}
	/**
	 * Returns 0 when the encrypted data was decrypted, 1 on a decrypt
	 * error, 2 when no encrypted data is used.
	 */
	public static int loadConfig(Context context, String keyPath) {
		// Sets AppConfig.offlineMode as a side effect. It is true only when decryption yields a
		// non-empty value, which is also kept in AppConfig.cipherKeyCopy. With scanning disabled,
		// or when hasCarTypeFile(keyPath) is false, the method returns 2.
		int iRet = 2;
		if (!AppConfig.scanEnabled) {
			AppConfig.offlineMode = false;
		} else {
			if (AppConfig2.hasCarTypeFile(keyPath)) {
				DiagnosisLogger.logInfo("com.fentelor.mds", "加密");

				String authData = AppConfig2.getDiagnosisEncrypt(keyPath);
				// An empty result from getDiagnosisEncrypt counts as a decrypt error and returns 1
				// without trying to decrypt.
				if (!authData.equals("")) {
					AppConfig.cipherKeyCopy = AppConfig2.decryptString(
							context, authData);
					if (null == AppConfig.cipherKeyCopy
							|| AppConfig.cipherKeyCopy.equals("")) {
						AppConfig.offlineMode = false;
						iRet = 1;
					} else {
						AppConfig.offlineMode = true;
						iRet = 0;
					}
				} else {
					AppConfig.offlineMode = false;
					iRet = 1;
				}
			} else {
				DiagnosisLogger.logInfo("com.fentelor.mds", "非加密");

				AppConfig.offlineMode = false;
			}
		}
		return iRet;
	}
	
	/**
	 * Returns 0 when the encrypted data was decrypted, 1 on a decrypt
	 * error, 2 when no encrypted data is used.
	 */
	public static int loadCryptoConfig(Context context, String keyPath) {
		// Runs the same steps as loadConfig, with the same side effects on AppConfig.offlineMode
		// and AppConfig.cipherKeyCopy.
		int iRet = 2;
		if (!AppConfig.scanEnabled) {
			AppConfig.offlineMode = false;
		} else {
			if (AppConfig2.hasCarTypeFile(keyPath)) {
				DiagnosisLogger.logInfo("com.fentelor.mds", "加密");

				String authData = AppConfig2.getDiagnosisEncrypt(keyPath);
				if (!authData.equals("")) {
					AppConfig.cipherKeyCopy = AppConfig2.decryptString(
							context, authData);
					if (null == AppConfig.cipherKeyCopy
							|| AppConfig.cipherKeyCopy.equals("")) {
						AppConfig.offlineMode = false;
						iRet = 1;
					} else {
						AppConfig.offlineMode = true;
						iRet = 0;
					}
				} else {
					AppConfig.offlineMode = false;
					iRet = 1;
				}
			} else {
				DiagnosisLogger.logInfo("com.fentelor.mds", "非加密");

				AppConfig.offlineMode = false;
			}
		}
		return iRet;
	}
}
