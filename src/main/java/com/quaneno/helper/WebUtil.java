/*
 * Holds the single static file-upload callback that IMHelper answers and clears.
 */
package com.quaneno.helper;

import android.webkit.ValueCallback;

public abstract class WebUtil {
    public static ValueCallback mUploadMessage = null; //文件上传回调
}
