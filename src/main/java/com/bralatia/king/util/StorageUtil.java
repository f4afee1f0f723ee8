package com.bralatia.king.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Free and total space of the internal and external storage, in bytes.
 */
public class StorageUtil {

    /** True when the external storage is mounted. */
    public static boolean externalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableInternalMemorySize() {
        return available(Environment.getDataDirectory());
    }

    public static long getTotalInternalMemorySize() {
        return total(Environment.getDataDirectory());
    }

    /** Free external space, -1 when the external storage is not mounted. */
    public static long getAvailableExternalMemorySize() {
        return externalMemoryAvailable() ? available(Environment.getExternalStorageDirectory()) : -1;
    }

    /** Total external space, -1 when the external storage is not mounted. */
    public static long getTotalExternalMemorySize() {
        return externalMemoryAvailable() ? total(Environment.getExternalStorageDirectory()) : -1;
    }

    private static long available(File path) {
        StatFs stat = new StatFs(path.getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    private static long total(File path) {
        StatFs stat = new StatFs(path.getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }
}
