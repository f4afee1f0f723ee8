/*
 * Sends video-plot, practise, correction, put and practise-result requests by URL through one
 * interactor, showing progress for each. All five requests answer through the same
 * onVideoPlotCallBack, which hides progress and hands the raw string to setResult. The view
 * therefore gets no sign of which request a result belongs to. Errors hide progress and show an
 * error.
 */
package com.bralatia.king.presenter.impl;

import com.bralatia.king.model.VideoPlotInteractor;
import com.bralatia.king.model.impl.VideoPlotInteractorIml;
import com.bralatia.king.model.listener.OnVideoPlotListener;
import com.bralatia.king.presenter.VideoPlotPresenter;
import com.bralatia.king.util.LogUtil;

import java.util.LinkedHashMap;

public class VideoPlotRresenterImpl implements VideoPlotPresenter, OnVideoPlotListener {
    /**
     * Contract the presenter drives; one setResult serves every request type.
     */
    public interface VideoPlotView {
        void showProgress();

        void hideProgress();

        void setResult(String result);

        void showError();
    }

    VideoPlotView view;
    VideoPlotInteractor interactor;

    public VideoPlotRresenterImpl(VideoPlotView view) {
        this.view = view;
        this.interactor = new VideoPlotInteractorIml();
    }

    @Override
    public void setCallBack(boolean callBack) {
        // This interactor's method is setCallBack, not callBack as in the other presenters; the
        // flag is passed unchanged.
        interactor.setCallBack(callBack);
    }

    @Override
    public void getVideoPlot(String url) {
        view.showProgress();
        interactor.getVideoPlot(url, this);
    }

    @Override
    public void getPractises(String url) {
        view.showProgress();
        interactor.getPractises(url, this);
    }

    @Override
    public void postVideoCorrection(String url, LinkedHashMap<String, String> params) {
        view.showProgress();
        interactor.postVideoCorrection(url, params, this);
    }

    @Override
    public void put(String url, LinkedHashMap<String, String> params) {
        // params.toString() runs before anything else, so a null map throws NullPointerException
        // here and the progress indicator is never shown.
        LogUtil.e("调试params", params.toString());
        view.showProgress();
        interactor.put(url, params, this);
    }

    @Override
    public void getPractiseResult(String url) {
        view.showProgress();
        interactor.getPractiseResult(url, this);
    }

    @Override
    public void onVideoPlotCallBack(String result) {
        // Progress is hidden before setResult, so the view handles the result with the indicator
        // already gone.
        view.hideProgress();
        view.setResult(result);
    }

    @Override
    public void onRequestError() {
        view.hideProgress();
        view.showError();
    }
}
