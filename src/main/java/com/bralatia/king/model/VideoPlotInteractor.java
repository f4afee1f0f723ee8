/*
 * Declares video-plot requests. Three reads are addressed by url alone, while put and
 * postVideoCorrection send an ordered String map to a url. Each returns void, so results arrive
 * through OnVideoPlotListener.
 */
package com.bralatia.king.model;

import com.bralatia.king.model.listener.OnVideoPlotListener;

import java.util.LinkedHashMap;

public interface VideoPlotInteractor {
    void getVideoPlot(String url, OnVideoPlotListener onVideoPlotListener);

    void getPractises(String url, OnVideoPlotListener onVideoPlotListener);

    void getPractiseResult(String url, OnVideoPlotListener onVideoPlotListener);

    void setCallBack(boolean isCallBack);

    void put(String url, LinkedHashMap<String, String> map, OnVideoPlotListener listener);
    void postVideoCorrection(String url, LinkedHashMap<String, String> map, OnVideoPlotListener listener);
}
