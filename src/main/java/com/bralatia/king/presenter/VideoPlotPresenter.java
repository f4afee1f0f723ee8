/*
 * Unlike the other presenters, most calls here take a URL directly: posting a correction with
 * parameters, or fetching a video plot, practises or a practise result. put takes a key with a
 * map.
 */
package com.bralatia.king.presenter;

import java.util.LinkedHashMap;

public interface VideoPlotPresenter {
    void put(String key, LinkedHashMap<String,String> map);
    void postVideoCorrection(String url, LinkedHashMap<String, String> params);
    void getVideoPlot(String url);
    void getPractises(String url);
    void getPractiseResult(String url);
    void setCallBack(boolean isCallback);
}
