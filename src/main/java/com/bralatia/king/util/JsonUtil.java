/*
 * Pulls pieces out of JSON-like text by substring search, not by parsing. Records end at a closing
 * brace, fields are found by their quoted name and a colon, and arrays by name, colon and open
 * bracket. JSON_GetRecordSet yields an array's inner text, which JSON_GetRecordCount and
 * JSON_GetRecordData can count and slice, and JSON_GetFieldValue reads one field from such a
 * slice.
 */
package com.bralatia.king.util;

/**
 * 简单的Json字符串解析工具：按记录、字段截取Json文本
 * 
 */
public class JsonUtil {

	/**
	 * Prepends characters from the end until a slash or backslash is met, so "a/b\c.txt" gives
	 * "c.txt" and text without a separator comes back whole.
	 */
	public static String GetFileNameFromURL(String strUrl) {
		String strRtn = "";
		for (int i = 0; i < strUrl.length(); i++) {
			String c = strUrl.substring(strUrl.length() - i - 1, strUrl.length() - i);

			if (c.equals("/")) {
				break;
			}

			if (c.equals("\\")) {
				break;
			}

			strRtn = c + strRtn;
		}

		return strRtn;
	}

	/**
	 *取Json记录个数
	 * @param DataStr
	 */
	public static int JSON_GetRecordCount(String DataStr) {
		// Starts at 1 and adds one per "}," found, so "[{a},{b},{c}]" gives 3, and text with no
		// "}," at all, even an empty string, gives 1.
		int RecordCnts = 1;
		String StrData = DataStr;
		int strPos = StrData.indexOf("},");
		while (strPos > 0) {
			RecordCnts++;
			StrData = StrData.substring(strPos + 2);
			strPos = StrData.indexOf("},");
		}
		return RecordCnts;
	}

	/**
	 * 取Json中第几条数据
	 * @param DataStr
	 * @param Index
	 */
	public static String JSON_GetRecordData(String DataStr, int Index) {
		String RecordData = "";
		int RecordOrder = 0;
		String StrData = DataStr.trim();
		// 如果有[去掉
		if (StrData.startsWith("[")) {
			StrData = StrData.substring(1);
		}

		int strPos;

		// Index is 1-based; each record runs to its first "}" and one following comma is skipped,
		// so "[{a:1},{b:2}]" with Index 2 drops "{a:1}" and the comma, then returns "{b:2}". An
		// Index below 1 or past the last record returns an empty string, and a remainder of three
		// characters or fewer ends the loop.
		while ((!StrData.equals("")) && (StrData.length() > 3)) {
			strPos = StrData.indexOf("}");
			if (strPos < 0) {
				StrData = "";
				continue;
			}
			// DataStr为整个Json，StrData为分析Json记录后剩余字串
			RecordOrder++;
			if (RecordOrder == Index) {
				RecordData = StrData.substring(0, strPos + 1);
				break;
			} else {
				StrData = StrData.substring(strPos + 1);
				if (StrData.startsWith(",")) {
					StrData = StrData.substring(1);
				}
			}
		}

		return RecordData;
	}


	/**
	 * 解析Json中字段值<br>
	 * 
	 * @param RecordStr String 记录串
	 * @param FieldName String 字段名
	 * @return String 字段值（去掉头尾")
	 */
	public static String JSON_GetFieldValue(String RecordStr, String FieldName) {
		String value = "";

		// The colon must follow the closing quote directly, and the first match anywhere in
		// RecordStr is used.
		String FName = "\"" + FieldName + "\":";
		int FNamePos = RecordStr.indexOf(FName);
		if (FNamePos >= 0) {
			FNamePos = FNamePos + FName.length();
			String achar = RecordStr.substring(FNamePos, FNamePos+1).toString();
			// 读到","或"}"为止，到达串尾时以"}"结束
			while (FNamePos < RecordStr.length() && !achar.equals(",") && !achar.equals("}")) {
				value = value + achar;
				FNamePos++;
				if (FNamePos < RecordStr.length()) {
					achar = RecordStr.substring(FNamePos, FNamePos+1).toString();
				} else {
					achar = "}";
				}
			}
		}

		// One surrounding quote pair is removed after trimming, so {"id":"42","n":7} gives 42 for
		// id and 7 for n; an absent field gives an empty string.
		value = value.trim();
		if (value.length() >= 1) {
			if (value.substring(0, 1).equals("\"")) {
				value = value.substring(1);
			}
			if (value.substring(value.length() - 1).equals("\"")) {
				value = value.substring(0, value.length() - 1);
			}
		}
		return value;
	}

	/***
	 * 解析Json中字段 recordset字段值<br>
	 * 
	 * @param RecordStr String 记录串
	 * @param RecordSetName String recordset字段名
	 * @return String 记录串
	 */
	public static String JSON_GetRecordSet(String RecordStr, String RecordSetName) {
		String value = "";

		// Matches only when the bracket directly follows the colon; everything up to the first "]"
		// is returned without the brackets.
		String FName = "\"" + RecordSetName + "\":[";
		int FNamePos = RecordStr.indexOf(FName);
		if (FNamePos >= 0) {
			FNamePos = FNamePos + FName.length();
			String achar = RecordStr.substring(FNamePos, FNamePos+1).toString();
			// 读到"]"为止，到达串尾时以"]"结束
			while (FNamePos < RecordStr.length() && !achar.equals("]")) {
				value = value + achar;
				FNamePos++;
				if (FNamePos < RecordStr.length()) {
					achar = RecordStr.substring(FNamePos, FNamePos+1).toString();
				} else {
					achar = "]";
				}
			}
		}

		value = value.trim();
		if (value.length() >= 1) {
			if (value.substring(0, 1).equals("\"")) {
				value = value.substring(1);
			}
			if (value.substring(value.length() - 1).equals("\"")) {
				value = value.substring(0, value.length() - 1);
			}
		}
		return value;
	}
	
	public static boolean JSON_StringIsError(String strText) {
		boolean bln = false;
		if (strText.length() <= 0) bln = true;
		if (bln == false) if (strText.indexOf("'") >= 0) bln = true;
		if (bln == false) if (strText.indexOf("\"") >= 0) bln = true;
		if (bln == false) if (strText.indexOf(":") >= 0) bln = true;
		if (bln == false) if (strText.indexOf("{") >= 0) bln = true;
		if (bln == false) if (strText.indexOf("}") >= 0) bln = true;
		if (bln == false) if (strText.indexOf("[") >= 0) bln = true;
		if (bln == false) if (strText.indexOf("]") >= 0) bln = true;
		return bln;
	}
	public static String JSON_StringReplace(String strText) {
		// Keeps single quotes and colons, which JSON_StringIsError still rejects.
		String strRtn1 = strText;
		strRtn1 = strRtn1.replace("{", "");
		strRtn1 = strRtn1.replace("}", "");
		strRtn1 = strRtn1.replace("[", "");
		strRtn1 = strRtn1.replace("]", "");
		strRtn1 = strRtn1.replace("\"", "");
		return strRtn1 ;
	}
}
