/*
 * Reads and writes byte files in the app's private files directory: the constructor fixes the
 * directory path, GetFile loads a whole file, GetImage decodes those bytes into a Bitmap, and
 * SaveFile, DeleteFile and RenameTo change files there. Failures are caught and reported as null
 * or false instead of thrown.
 */
package com.bralatia.king.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 功能：FileCache。
 */
public class FileCache {
	private Context context;
	private String CachePath;

	public FileCache(Context aContext) {
		context = aContext;
		CachePath = context.getFilesDir().getPath();
	}

	public String GetCachePath() {
		// Adds a trailing slash only when absent, so ".../files" becomes ".../files/".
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
					// The whole file goes into one buffer sized from its length.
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
				// decodeByteArray returns null for bytes it cannot decode, so callers get null
				// both for a missing file and for non-image data.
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
		boolean result = true;
		try {
			// openFileOutput writes into the same files directory CachePath names, replacing
			// existing content; a name containing a path separator throws and yields false.
			FileOutputStream out = context.openFileOutput(aFileName,
					Context.MODE_PRIVATE);
			try {
				out.write(aData);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			result = false;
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
			// True whenever no exception occurs, including when the file was absent.
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	public boolean RenameTo(String aOldFileName, String aNewFileName) {
		try {
			File dir = new File(CachePath);
			File Ofile = new File(dir, aOldFileName);
			if (Ofile.exists()) {
				File Nfile = new File(dir, aNewFileName);
				return Ofile.renameTo(Nfile);
			}
			return false;
		} catch (Exception e) {
		}
		return false;
	}

}
