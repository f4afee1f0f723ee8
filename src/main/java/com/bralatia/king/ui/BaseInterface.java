/*
 * Lets other screens obtain a component's Handler to send it data.
 */
package com.bralatia.king.ui;

import android.os.Handler;

public interface BaseInterface {
    /**
     * 获取其他Activity/Fragment向其传递数据的消息对象，一般为内部Handler
     *
     * @return 传递数据的消息对象
     */
    Handler GetHandler();
}
