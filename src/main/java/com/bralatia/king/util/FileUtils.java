/*
 * Reads and writes files under the external storage root, which the constructor stores with a
 * trailing slash as SDPATH. Every path argument is appended to SDPATH as given, so a directory
 * name must end with "/" before a file name is joined to it.
 */
package com.bralatia.king.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	
	private String SDPATH;
	private String RootPATH=System.getProperty("user.dir")+"\\";
	public String getSDPATH() {
		return SDPATH;
	}

	

	public String getRootPATH() {
		return RootPATH;
	}



	public FileUtils() { 
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	public File creatSDFile(String fileName) throws IOException { 
		File file = new File(SDPATH + fileName);
		file.createNewFile();
		return file;
	}
	
	public File creatSDDir(String dirName) { 
		File dir = new File(SDPATH + dirName);
		// mkdir creates only the last path element, and its result is ignored, so an existing
		// directory is accepted.
		dir.mkdir();
		return dir;
	}

	public boolean isFileExist(String fileName){
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	
	public boolean isFolderExist(String fileName) {
		File file = new File(SDPATH+fileName);
		return file.isDirectory();
	}

	/**将一个InoutStream中的数据保存到手机SD卡的制定地位上
	 * @param path 文件夹路径
	 * @param fileName 文件名
	 * @param input 数据流对象
	 * @return 保存的文件
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input){
		// Copies the stream in 4 KB chunks to SDPATH + path + fileName, e.g. "dl/" and "a.txt"
		// give SDPATH + "dl/a.txt". Errors are printed, and the file is returned once created. The
		// input stream stays open for the caller.
		File file = null;
		OutputStream output = null;
		try{
			creatSDDir(path);
			file = creatSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte buffer [] = new byte[4 * 1024];
			int len;
			while((len = input.read(buffer)) != -1){
				output.write(buffer, 0, len);
			}
			output.flush();
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			try{
				output.close();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return file;
	}

	public byte[] file2byte(String strFileName){
		InputStream in = null;
		try {
			File f = new File(strFileName);
			in = new FileInputStream(f);
			byte[] bf = new byte[(int)f.length()];

			in.read(bf);
			in.close();
			return bf;
		}catch (Exception e){
		}finally{
			if(in != null){
				try{
					in.close();
				}catch(IOException e){
				}
			}
		}
		return null;
	}
}
