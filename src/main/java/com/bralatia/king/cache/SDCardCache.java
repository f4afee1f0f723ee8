/*
 * Mirrors FileCache for the app-specific external files directory: the path is fixed at
 * construction, GetFile and GetImage read whole files, and SaveFile and DeleteFile write and
 * remove them, with errors returned as null or false. None of the other methods call CheckSDCard,
 * so callers that need the mount check must make it themselves.
 */
package com.bralatia.king.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 功能：SDCardCache。
 */
public class SDCardCache {
	private Context context;
	private String CachePath;

	public SDCardCache(Context aContext) {
		context = aContext;
		// getExternalFilesDir(null) gives the app's external directory root, with no type
		// subfolder.
		CachePath = context.getExternalFilesDir(null).getPath();
	}

	public boolean CheckSDCard() {
		
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		if (!Environment.MEDIA_MOUNTED.equals(status)) {
			return false;
		}
		return true;
	}

	public String GetCachePath() {
		return CachePath.substring(CachePath.length() - 1).equals("/") ? CachePath
				: CachePath + "/";
	}

	public boolean IsFileExist(String aFileName) {
		File dir = new File(CachePath);
		File file = new File(dir, aFileName);
		return file.exists();
	}

	public byte[] GetFile(String aFileName) {
		try {
			File dir = new File(CachePath);
			File file = new File(dir, aFileName);
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				try {
					byte[] bytes = new byte[(int) file.length()];
					in.read(bytes);
					return bytes;
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public Bitmap GetImage(String aFileName) {
		try {
			byte[] data = this.GetFile(aFileName);
			if (data != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				System.gc();
				return bitmap;
			}
		} catch (Exception e) {
		}
		return null;
	}

	public boolean SaveFile(String aFileName, byte[] aData) {
		boolean result = false;
		try {
			File dir = new File(CachePath);
			File saveFile = new File(dir, aFileName);
			// Unlike FileCache, opens a FileOutputStream on a File under CachePath, so a name may
			// reach into an existing subfolder; existing content is replaced.
			FileOutputStream out = new FileOutputStream(saveFile);
			try {
				out.write(aData);
			} finally {
				out.close();
			}
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	public boolean DeleteFile(String aFileName) {
		boolean result = false;
		try {
			File dir = new File(CachePath);
			File file = new File(dir, aFileName);
			if (file.exists()) {
				file.delete();
			}
			// True whenever no exception occurs, even when the file was not present.
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

}
