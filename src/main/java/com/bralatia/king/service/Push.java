/*
 * Shared protocol toolkit for a client that exchanges framed binary messages with a server. Each
 * frame is a 5-byte header, made of a 4-byte big-endian total length and a one-byte command id,
 * followed by a body. GetCommanBuffer wraps bodies built by GetBlobContentBody or
 * GetVideoContentBody into frames, and PeekTotalLength, PeekCommandID, PeekByteValue and
 * PeekStringValue read frames back. The class also holds message and command code tables, a
 * whole-file reader, string scanners that pull records and fields out of JSON text without a
 * parser, and an emoticon-to-HTML rewriter. Every member is static, and no method writes a field.
 */
package com.bralatia.king.service;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public class Push {
	// 线程和外部窗体传递消息代码
	public static final int USER_DEFINE_MESSAGE_ImageScanForm_Callback = -201;
	public static final int USER_DEFINE_MESSAGE_VideoCameraForm_Second = -202;
	public static final int USER_DEFINE_MESSAGE_VideoCameraForm_Callback = -203;
	public static final int USER_DEFINE_MESSAGE_HostForm_Resize = -204;
	public static final int USER_DEFINE_MESSAGE_HostForm_GiftClose = -205;
	public static final int USER_DEFINE_MESSAGE_PersonalEditForm_Finish = -206;
	public static final int USER_DEFINE_MESSAGE_HostSettingEditForm_Finish = -206;

	public static final int USER_DEFINE_MESSAGE_ImageCutForm_Callback = -207;
	public static final int USER_DEFINE_MESSAGE_CompressImageThread_Callback = -208;
	public static final int USER_DEFINE_MESSAGE_ListView_FooterEvent = -209;
	public static final int USER_DEFINE_MESSAGE_UserRecord_Change = -210;
	public static final int USER_DEFINE_MESSAGE_MainForm_ERROR = -211;
	
	
	// 进度条
	public static final int USER_DEFINE_MESSAGE_ProcessBar_Max = -501;
	public static final int USER_DEFINE_MESSAGE_ProcessBar_Steep = -502;
	public static final int USER_DEFINE_MESSAGE_ProcessBar_Finish = -503;
	public static final int USER_DEFINE_MESSAGE_ProcessBar_Error = -504;
	public static final int USER_DEFINE_MESSAGE_ProcessBar_Timer = -505;

	// 下载线程
	public static final int USER_DEFINE_MESSAGE_HttpDown_ContentLength = -601;
	public static final int USER_DEFINE_MESSAGE_HttpDown_Position = -602;
	public static final int USER_DEFINE_MESSAGE_HttpDown_Finish = -603;
	public static final int USER_DEFINE_MESSAGE_HttpDown_Error = -604;
	
	// MasterDetail
    public static final int USER_DEFINE_MESSAGE_MasterDetail_Register = -701;
    public static final int USER_DEFINE_MESSAGE_MasterDetail_Quit = -702;
    public static final int USER_DEFINE_MESSAGE_MasterDetail_Message = -703;

	
	public static int SERVER_RECONNECT_TIME = 3*1000;//服务器连接失败后，重连时间


	/**
	 * Up to id 19, each response id is its request id plus 100, so COMMAND_LOGIN 2 pairs with
	 * COMMAND_LOGIN_RESP 102.
	 */
	public static byte COMMAND_REGISTER = (byte)1;
	public static byte COMMAND_REGISTER_RESP = (byte)101;
	
	public static byte COMMAND_LOGIN = (byte)2;
	public static byte COMMAND_LOGIN_RESP = (byte)102;
	
	public static byte COMMAND_QUIT = (byte)3;
	public static byte COMMAND_QUIT_RESP = (byte)103;
	

	public static byte COMMAND_QUERY = (byte)4;
	public static byte COMMAND_QUERY_RESP = (byte)104;
	
	public static byte COMMAND_ACTIVE_TEST = (byte)5;
	public static byte COMMAND_ACTIVE_TEST_RESP = (byte)105;
	
	public static byte COMMAND_PUSH = (byte)6;
	public static byte COMMAND_PUSH_RESP = (byte)106;

	public static byte COMMAND_OFFLINE = (byte)7;
	public static byte COMMAND_OFFLINE_RESP = (byte)107;

	public static byte COMMAND_GET_AD = (byte)8;
	public static byte COMMAND_GET_AD_RESP = (byte)108;

	public static byte COMMAND_GET_ROOMTYPE = (byte)9;
	public static byte COMMAND_GET_ROOMTYPE_RESP = (byte)109;

	public static byte COMMAND_GET_HOSTLIST = (byte)10;
	public static byte COMMAND_GET_HOSTLIST_RESP = (byte)110;

	public static byte COMMAND_LOGIN_NOTIFY = (byte)111;

	public static byte COMMAND_PERSONAL_EDIT_TEXT = (byte)12;
	public static byte COMMAND_PERSONAL_EDIT_TEXT_RESP = (byte)112;

	public static byte COMMAND_PERSONAL_EDIT_BLOB = (byte)13;
	public static byte COMMAND_PERSONAL_EDIT_BLOB_RESP = (byte)113;

	public static byte COMMAND_ROOM_EDIT_TEXT = (byte)14;
	public static byte COMMAND_ROOM_EDIT_TEXT_RESP = (byte)114;

	public static byte COMMAND_ROOM_EDIT_BLOB = (byte)15;
	public static byte COMMAND_ROOM_EDIT_BLOB_RESP = (byte)115;

	public static byte COMMAND_GET_OPERATELIST = (byte)16;
	public static byte COMMAND_GET_OPERATELIST_RESP = (byte)116;

	public static byte COMMAND_GET_ORDERLIST = (byte)17;
	public static byte COMMAND_GET_ORDERLIST_RESP = (byte)117;
	
	public static byte COMMAND_GET_ORDERDETAIL = (byte)18;
	public static byte COMMAND_GET_ORDERDETAIL_RESP = (byte)118;
	
	public static byte COMMAND_GET_TOPLIST = (byte)19;
	public static byte COMMAND_GET_TOPLIST_RESP = (byte)119;
	
	public static byte COMMAND_GET_UNREAD = (byte)20;

	/**
	 * Room and user commands use ids 31 to 40. Their notify and response codes are above 127, so
	 * they are written as negative bytes. Read unsigned, most notify codes are the request plus
	 * 100 (-125 is 131 = 31 + 100). The text and blob RESP codes are the request plus 200 (-24 is
	 * 232 = 32 + 200).
	 */
	public static byte COMMAND_ROOM_JOIN = (byte)31;
	public static byte COMMAND_ROOM_QUIT = (byte)34;
	public static byte COMMAND_ROOM_JOIN_NOTIFY = -125;
	
	
	
	public static byte COMMAND_ROOM_SEND_CONTENT_TEXT = (byte)32;
	public static byte COMMAND_ROOM_SEND_CONTENT_TEXT_NOTIFY = -124;
	public static byte COMMAND_ROOM_SEND_CONTENT_TEXT_RESP = -24;
	
	public static byte COMMAND_ROOM_SEND_CONTENT_BLOB = (byte)33;
	public static byte COMMAND_ROOM_SEND_CONTENT_BLOB_NOTIFY = -123;
	public static byte COMMAND_ROOM_SEND_CONTENT_BLOB_RESP = -23;
	
	public static byte COMMAND_ROOM_GET_USERLIST = (byte)35;
	public static byte COMMAND_ROOM_GET_USERLIST_RESP = -121;
	
	public static byte COMMAND_ROOM_HOST_OPERATE = (byte)38;
	public static byte COMMAND_ROOM_HOST_OPERATE_NOTIFY = -118;
	
	
	public static byte COMMAND_ROOM_SEND_GIFT = (byte)39;
	public static byte COMMAND_ROOM_SEND_GIFT_NOTIFY = -117;
	
	public static byte COMMAND_ROOM_SEND_BABY = (byte)40;
	public static byte COMMAND_ROOM_SEND_BABY_RESP = -116;
	

	public static byte COMMAND_USER_SEND_CONTENT_TEXT = (byte)36;
	public static byte COMMAND_USER_SEND_CONTENT_TEXT_NOTIFY = -120;
	public static byte COMMAND_USER_SEND_CONTENT_TEXT_RESP = -20;
	
	public static byte COMMAND_USER_SEND_CONTENT_BLOB = (byte)37;
	public static byte COMMAND_USER_SEND_CONTENT_BLOB_NOTIFY = -119;
	public static byte COMMAND_USER_SEND_CONTENT_BLOB_RESP = -19;
	


	/**
	 * Four length bytes plus one command id byte.
	 */
	public static int MESSAGE_HEADER_LENGTH = 5;
	
	public static byte BUFFER_TYPE_DELIVER = (byte)1;
	public static byte BUFFER_TYPE_SUBMIT = (byte)2;
	public static byte BUFFER_TYPE_TIMER_JUMP = (byte)3;
	public static byte BUFFER_TYPE_QUIT = (byte)4;
	public static byte BUFFER_TYPE_SOCKET_CONNECT = (byte)5;
	

	public static byte HANDLER_MESSAGE_TYPE_WAIT = (byte)0;
	public static byte HANDLER_MESSAGE_TYPE_FINISH = (byte)1;
	public static byte HANDLER_MESSAGE_TYPE_ERROR = (byte)2;
	
	
	public static byte BLOB_CONTENT_TYPE_TEXT = (byte)0;
	public static byte BLOB_CONTENT_TYPE_AMR = (byte)1;
	public static byte BLOB_CONTENT_TYPE_JPG = (byte)2;
	public static byte BLOB_CONTENT_TYPE_PNG = (byte)3;
	public static byte BLOB_CONTENT_TYPE_GIF = (byte)4;
	public static byte BLOB_CONTENT_TYPE_BMP = (byte)5;
	public static byte BLOB_CONTENT_TYPE_MP4 = (byte)8;
	public static byte BLOB_CONTENT_TYPE_3GP = (byte)9;
	
	
	/**
	 * Tokens rewritten by Expression_StringReplace; each becomes an image name once its leading
	 * slash is dropped.
	 */
	public static String[] EXPRESSION_TEXT = new String[]{"/bz","/cy","/dk","/dy","/fd","/fn","/gg","/hx","/jy","/ll","/ng","/pz","/se","/shui","/wx","/audio_l","/audio_r"};
	

	// 把int转为字节数组
	public static byte[] intToByteArray(int value) {
		// Big-endian: i = 0 takes bits 24 to 31, so 258 gives {0, 0, 1, 2} and -1 gives four 0xFF
		// bytes.
		byte[] rtn = new byte[4];
		for (int i = 0; i < 4; i++) {
			int offset = (rtn.length - 1 - i) * 8;
			rtn[i] = (byte) ((value >>> offset) & 0xFF);
		}
		return rtn;
	}

	/**
	 * Returns an empty array for an empty string or when UTF-8 encoding throws; a null string
	 * throws NullPointerException at length().
	 */
	public static byte[] StringToByteArray(String aString){
		byte[] StringByte= new byte[0];
		if (aString.length() > 0) {
			try {
				StringByte = aString.getBytes("UTF-8");
			} catch (Exception e) {
			}
		}
		return StringByte;
	}
	

	/**
	 * Puts the length at offsets 0 to 3 and the command id at offset 4, which is where
	 * PeekTotalLength and PeekCommandID read them. aTotal_Length must already count the 5 header
	 * bytes.
	 */
	public static byte[] GetMessageHeader(int aTotal_Length,byte aCommand_Id){
		byte[] bytes = new byte[MESSAGE_HEADER_LENGTH];
		byte[] buffer = intToByteArray(aTotal_Length);
		System.arraycopy(buffer, 0, bytes, 0, buffer.length);
		bytes[MESSAGE_HEADER_LENGTH - 1] = aCommand_Id;
		return bytes;
	}
	
	/**
	 * The length field counts header plus body, so body "ab" with command 2 gives
	 * {0,0,0,7,2,'a','b'}. An empty string gives a header-only 5-byte frame.
	 */
	public static byte[] GetCommanBuffer(byte aCommand_Id,String BodyData){
		byte[] BodyByte = new byte[0];
		if (BodyData.length()>0) {
			try {
				BodyByte = BodyData.getBytes("UTF-8");
			} catch (Exception e) {
				
			}
		}
		
		int aTotal_Length = MESSAGE_HEADER_LENGTH + BodyByte.length;
		int offset = 0;
		byte[] bytes = new byte[aTotal_Length];
		byte[] buffer = GetMessageHeader(aTotal_Length, aCommand_Id);
		System.arraycopy(buffer, 0, bytes, offset, buffer.length);
		offset = offset + buffer.length;
		if (BodyByte.length > 0) {
			System.arraycopy(BodyByte, 0, bytes, offset, BodyByte.length);
		}
		return bytes;
	}
	
	/**
	 * Same framing as the String overload, for a ready-made body such as one from
	 * GetBlobContentBody. The body is copied into a new array, so later edits to BodyByte do not
	 * reach the frame.
	 */
	public static byte[] GetCommanBuffer(byte aCommand_Id,byte[] BodyByte){
		int aTotal_Length = MESSAGE_HEADER_LENGTH + BodyByte.length;
		int offset = 0;
		byte[] bytes = new byte[aTotal_Length];
		byte[] buffer = GetMessageHeader(aTotal_Length, aCommand_Id);
		System.arraycopy(buffer, 0, bytes, offset, buffer.length);
		offset = offset + buffer.length;
		if (BodyByte.length > 0) {
			System.arraycopy(BodyByte, 0, bytes, offset, BodyByte.length);
		}
		return bytes;
	}
	
	/**
	 * The body is a 4-byte image length, one byte aSecond, the image bytes, then the video bytes.
	 * The video length is not stored, so a reader takes it as whatever follows 5 + image length. A
	 * 100-byte image with a 300-byte video gives a 405-byte body.
	 */
	public static byte[] GetVideoContentBody(byte aSecond, byte[] ImageByte,byte[] VideoByte){
		int aTotal_Length = 5 + ImageByte.length + VideoByte.length;
		int offset = 0;
		byte[] bytes = new byte[aTotal_Length];
		byte[] buffer = intToByteArray(ImageByte.length);
		System.arraycopy(buffer, 0, bytes, offset, buffer.length);
		offset = offset + buffer.length;
		bytes[offset] = aSecond;
		offset = offset + 1;//一个字节
		System.arraycopy(ImageByte, 0, bytes, offset, ImageByte.length);
		offset = offset + ImageByte.length;
		System.arraycopy(VideoByte, 0, bytes, offset, VideoByte.length);
		return bytes;
	}
	
	/**
	 * The body holds the sequence number (4 bytes), room id (4), content type (1) and then the
	 * blob, hence the fixed 9. An empty blob gives a 9-byte body.
	 */
	public static byte[] GetBlobContentBody(int aSeqNo,int aRoomID,byte aContentType, byte[] BlobByte){
		int aTotal_Length = 9 + BlobByte.length;
		int offset = 0;
		byte[] bytes = new byte[aTotal_Length];
		byte[] buffer = intToByteArray(aSeqNo);
		System.arraycopy(buffer, 0, bytes, offset, buffer.length);
		offset = offset + buffer.length;
		buffer = intToByteArray(aRoomID);
		System.arraycopy(buffer, 0, bytes, offset, buffer.length);
		offset = offset + buffer.length;
		bytes[offset] = aContentType;
		offset = offset + 1;//一个字节
		if (BlobByte.length > 0) {
			System.arraycopy(BlobByte, 0, bytes, offset, BlobByte.length);
		}
		return bytes;
	}

	/**
	 * Returns a new array with fromBytes followed by toBytes; either input may be empty.
	 */
	public static byte[] JoinBytes(byte[] fromBytes,byte[] toBytes){
		int aTotal_Length = fromBytes.length + toBytes.length;
		int offset = 0;
		byte[] bytes = new byte[aTotal_Length];
		System.arraycopy(fromBytes, 0, bytes, offset, fromBytes.length);
		offset = offset + fromBytes.length;
		System.arraycopy(toBytes, 0, bytes, offset, toBytes.length);
		return bytes;
	}

	/**
	 * Returns a same-length copy of srcBytes, so writes to the result leave the source unchanged.
	 */
	public static byte[] CopyBytes(byte[] srcBytes){
		int aTotal_Length = srcBytes.length;
		int offset = 0;
		byte[] bytes = new byte[aTotal_Length];
		System.arraycopy(srcBytes, 0, bytes, offset, srcBytes.length);
		return bytes;
	}
	
	/**
	 * Adds a fixed 20-byte recipient field after the 9-byte prefix, so the body is 29 + blob
	 * length.
	 */
	public static byte[] GetBlobContentBody(int aSeqNo,int aRoomID,byte aContentType, String aToUserID, byte[] BlobByte){
		int aTotal_Length = 29 + BlobByte.length;
		int offset = 0;
		byte[] bytes = new byte[aTotal_Length];
		byte[] buffer = intToByteArray(aSeqNo);
		System.arraycopy(buffer, 0, bytes, offset, buffer.length);
		offset = offset + buffer.length;
		buffer = intToByteArray(aRoomID);
		System.arraycopy(buffer, 0, bytes, offset, buffer.length);
		offset = offset + buffer.length;
		bytes[offset] = aContentType;
		offset = offset + 1;//一个字节
		//20位用户ID
    	buffer = new byte[20];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        // A UTF-8 id of up to 20 bytes is copied, and the rest of the field stays zero. A longer
        // id is not copied at all, which leaves an all-zero field that PeekStringValue reads back
        // as an empty string.
        byte[] buffer2 = StringToByteArray(aToUserID);
        if (buffer2.length <= buffer.length) {
        	System.arraycopy(buffer2, 0, buffer, 0, buffer2.length);
        }					
		System.arraycopy(buffer, 0, bytes, offset, buffer.length);
		offset = offset + buffer.length;
		
		if (BlobByte.length > 0) {
			System.arraycopy(BlobByte, 0, bytes, offset, BlobByte.length);
		}
		return bytes;
	}
	
	
	/**
	 * Room id (4 bytes) and type (1), then the blob, with no sequence number, hence 5 + blob
	 * length.
	 */
	public static byte[] GetBlobContentBody(int aRoomID,byte aType, byte[] BlobByte){
		int aTotal_Length = 5 + BlobByte.length;
		int offset = 0;
		byte[] bytes = new byte[aTotal_Length];
		byte[] buffer = intToByteArray(aRoomID);
		System.arraycopy(buffer, 0, bytes, offset, buffer.length);
		offset = offset + buffer.length;
		bytes[offset] = aType;
		offset = offset + 1;//一个字节
		if (BlobByte.length > 0) {
			System.arraycopy(BlobByte, 0, bytes, offset, BlobByte.length);
		}
		return bytes;
	}
	
	/**
	 * Returns 0 until at least 5 bytes are present. No COMMAND_ constant is 0, so a 0 result means
	 * the header is not complete.
	 */
	public static byte PeekCommandID(byte[] aSourceBuffer) {
		if (aSourceBuffer.length <= 4) {
			return 0;
		}
		else {
			return aSourceBuffer[4];
		}
		
	}

	/**
	 * Reads the length written by GetMessageHeader; the buffer must hold at least 4 bytes or
	 * System.arraycopy throws.
	 */
	public static int PeekTotalLength(byte[] aSourceBuffer) {
		byte[] buffer = new byte[4];
		System.arraycopy(aSourceBuffer, 0, buffer, 0, buffer.length);
		return BytesToInt(buffer);
	}

	
	/**
	 * Inverse of intToByteArray. Each & 0xff stops sign extension, so {0,0,1,0x82} gives 386
	 * rather than a negative value.
	 */
	public static int BytesToInt(byte[] bytes) {
		 int iRtn = ( bytes[0]&0xff)<<24
				|(bytes[1]&0xff)<<16
				|(bytes[2]&0xff)<<8
				|(bytes[3]&0xff);
		 return iRtn;
		}
	
	/**
	 * Copies aLength bytes starting at offset; the range must lie inside aSourceBuffer or
	 * System.arraycopy throws.
	 */
	public static byte[] PeekByteValue(byte[] aSourceBuffer, int offset,
			int aLength) {
		byte[] buffer = new byte[aLength];
		System.arraycopy(aSourceBuffer, offset, buffer, 0, buffer.length);
		return buffer;
	}

	public static String PeekStringValue(byte[] aSourceBuffer, int offset,
			int aLength) {
		String rtnText = "";
		byte[] buffer = new byte[aLength];
		int ZeroSum = 0;
		System.arraycopy(aSourceBuffer, offset, buffer, 0, buffer.length);
		// Zero bytes become spaces, so padding survives as trailing spaces that are not trimmed.
		// For example, "abc" in a 20-byte field reads back as "abc" followed by 17 spaces.
		for (int i = 0; i < aLength; i++) {
			if(buffer[i] == 0 ){
				buffer[i] = 32;
				ZeroSum = ZeroSum + 1;
			}
		}
		
		
		try {
			// An all-zero field, such as an unset recipient id, returns an empty string instead of
			// a run of spaces.
			if (ZeroSum == aLength) {
				rtnText = "";
			} else {
				rtnText = new String(buffer, "UTF-8");
			}
		} catch (Exception ex) {
		}
		return rtnText;
	}


	/**
	 * Returns null when the file cannot be opened or read, and an empty array for an empty file,
	 * so callers must check for null.
	 */
	public static byte[] ReadFileToByte(String fileName) {
		byte [] rtnByte = null;
		FileInputStream fis = null;
		try {
			//得到输入流
			fis = new FileInputStream(fileName);			
			int len;
			//开辟一个1024字节大小的缓冲区
			byte [] buffer = new byte[1024]; 
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			//将文件全部读取到字节流
			while((len = fis.read(buffer)) != -1){
				bos.write(buffer,0,len);
			}
			
			bos.close();
			fis.close();
			rtnByte = bos.toByteArray();
		} catch (Exception ex) {
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (Exception ex) {
			}
		}
		
		return rtnByte;
	}
	
	/**
	 * Counts "}," separators and adds one, so "[{a},{b},{c}]" gives 3. An empty string or "[]"
	 * still gives 1, and a nested object followed by a comma adds an extra count. A separator at
	 * index 0 also stops the loop, because offset must be above 0.
	 */
	public static int JSON_GetRecordCount(String DataStr){
		int rtnValue = 1;
		String aStr = DataStr;
		int offset = aStr.indexOf("},");
		while(offset > 0){			
			rtnValue = rtnValue + 1;
			aStr = aStr.substring(offset + 2);//跳过"},"两个字符
			offset = aStr.indexOf("},");
		}
		return rtnValue;
	}
	
	/**
	 * Index is 1-based. Each record ends at its first "}", so records must be flat objects.
	 * Returns "" when the index is not reached.
	 */
	public static String JSON_GetRecordData(String DataStr,int Index){
		String rtnValue = "";
		int Sum = 0;
		String aStr = DataStr.trim();
		if (aStr.startsWith("[")) {
			aStr = aStr.substring(1);
		}
		// Stops once 3 or fewer characters remain, so a leftover "]" or "}]" ends the scan instead
		// of being read as a record.
		while(!aStr.equals("") && aStr.length()>3){
			int offset = aStr.indexOf("}");
			if (offset < 0) {
				aStr = "";
			}else {
				Sum = Sum + 1;
				if (Sum == Index) {
					// The record keeps its closing brace. It starts right after the previous "},"
					// so a space after the comma stays in: "{a}, {b}" gives " {b}" for index 2.
					rtnValue = aStr.substring(0, offset+1);
					break;					
				}else {
					aStr = aStr.substring(offset+1);
					if (aStr.startsWith(",")) {
						aStr = aStr.substring(1);
					}
					
				}
			}
		}
		return  rtnValue;
	}
	
	public static String JSON_GetFieldValue(String RecordStr,String FieldName){
		String rtnValue = "";
		// Matches the first "name": with no space before the colon, so "id" : 1 is not found and
		// "" is returned. The first match may also sit inside a nested object or inside a string
		// value.
		String aStr = "\"" +FieldName + "\":";
		int offset = RecordStr.indexOf(aStr);
		if (offset >= 0) {
			offset = offset + aStr.length();
			// Collects characters up to the next comma or closing brace, so a string value that
			// contains a comma is cut off there. A key at the very end of RecordStr makes this
			// substring throw StringIndexOutOfBoundsException.
			String achar = RecordStr.substring(offset, offset + 1);
			while(offset < RecordStr.length() && !achar.equals(",") && !achar.equals("}")){
				rtnValue = rtnValue + achar;
				offset = offset + 1;
				if (offset < RecordStr.length()) {
					achar = RecordStr.substring(offset, offset + 1);
				}else
				{
					achar = "}";//为了结束循环
				}
			}
		}
		rtnValue = rtnValue.trim();
		if (rtnValue.length() >= 1) {
			// After trimming, one quote is stripped from each end, so {"id":12,"name":"Tom"}
			// yields Tom for name and 12 for id.
			if (rtnValue.substring(0, 1).equals("\"")) {
				rtnValue = rtnValue.substring(1);
			}
			if (rtnValue.substring(rtnValue.length() - 1).equals("\"")) {
				rtnValue = rtnValue.substring(0, rtnValue.length() - 1);
			}
		}
		return rtnValue;
	}
	
	public static String JSON_GetRecordSet(String RecordStr, String RecordSetName){
		String rtnValue = "";
		// Finds "name":[ and returns everything up to the first "]". For example,
		// {"list":[{"a":1},{"a":2}]} yields {"a":1},{"a":2}, which is ready for
		// JSON_GetRecordCount and JSON_GetRecordData. An inner array ends the result early, and a
		// missing name gives "".
		String aStr = "\"" +RecordSetName + "\":[";
		int offset = RecordStr.indexOf(aStr);
		if (offset >= 0) {
			offset = offset + aStr.length();
			String achar = RecordStr.substring(offset, offset + 1);
			while(offset < RecordStr.length() && !achar.equals("]")){
				rtnValue = rtnValue + achar;
				offset = offset + 1;
				if (offset < RecordStr.length()) {
					achar = RecordStr.substring(offset, offset + 1);
				}else
				{
					achar = "]";//为了结束循环
				}
			}
		}
		rtnValue = rtnValue.trim();
		if (rtnValue.length() >= 1) {
			if (rtnValue.substring(0, 1).equals("\"")) {
				rtnValue = rtnValue.substring(1);
			}
			if (rtnValue.substring(rtnValue.length() - 1).equals("\"")) {
				rtnValue = rtnValue.substring(0, rtnValue.length() - 1);
			}
		}
		
			return rtnValue;
	}
	
	/**
	 * Returns true for empty text or for text that holds a brace, bracket or colon, or any quote:
	 * straight or curly, single or double. The full-width colon also counts. Each check runs only
	 * while bln is still false, so the first hit decides.
	 */
	public static boolean JSON_StringIsError(String strText){
		boolean bln = false;
		if (strText.length()<= 0 ) {
			bln = true;
		}
		if (!bln && strText.indexOf("'")>= 0) {
			bln = true;
		}
		if (!bln && strText.indexOf("\"")>= 0) {
			bln = true;
		}
		if (!bln && strText.indexOf(":")>= 0) {
			bln = true;
		}
		if (!bln && strText.indexOf("{")>= 0) {
			bln = true;
		}
		if (!bln && strText.indexOf("}")>= 0) {
			bln = true;
		}
		if (!bln && strText.indexOf("[")>= 0) {
			bln = true;
		}
		if (!bln && strText.indexOf("]")>= 0) {
			bln = true;
		}
		if (!bln && strText.indexOf("“")>= 0) {
			bln = true;
		}
		if (!bln && strText.indexOf("”")>= 0) {
			bln = true;
		}
		if (!bln && strText.indexOf("：")>= 0) {
			bln = true;
		}
		if (!bln && strText.indexOf("‘")>= 0) {
			bln = true;
		}
		if (!bln && strText.indexOf("’")>= 0) {
			bln = true;
		}
		
		
		return bln;
	}
	
	/**
	 * Drops braces, brackets and straight double quotes but keeps colons, single quotes and curly
	 * quotes, so the result can still fail JSON_StringIsError.
	 */
	public static String JSON_StringReplace(String strText){
		return strText.replace("{", "")
				.replace("}", "")
				.replace("[", "")
				.replace("]","")
				.replace("\"", "");
	}
	
	public static String Expression_StringReplace(String strText){
		// Replaces every occurrence of each token, in EXPRESSION_TEXT order, with an img tag named
		// after the token minus its slash. For example, "hi/wx" becomes "hi<img src='wx'/>".
		for (int i = 0; i < EXPRESSION_TEXT.length; i++) {
			String strChar1 = EXPRESSION_TEXT[i];
			String strChar2 = "<img src='"+ strChar1.replace("/", "") +"'/>";
			strText = strText.replace(strChar1, strChar2);
		}
		return strText;
	}
}
