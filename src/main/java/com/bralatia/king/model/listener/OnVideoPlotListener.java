/*
 * Receives a video-plot request's string result, or a failure signal.
 */
package com.bralatia.king.model.listener;

public interface OnVideoPlotListener {
        void onVideoPlotCallBack(String result);
        void onRequestError();
}
