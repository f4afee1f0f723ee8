/*
 * Callbacks through which the error-book requests report their results, each as a raw string with
 * one method per request kind; a failure arrives through onRequestError with no detail.
 */
package com.bralatia.king.model.listener;

public interface OnAccountErrorBookListener {
    void onMyAccountErrorBookSuccess(String result);
    void onKeyWordSuccess(String result);
    void onAddErrorBockSuccess(String result);
    void onSearchErrorBockSuccess(String result);
    void onDeleteErrorBockSuccess(String result);
    void onSuborinateSuccess(String result);
    void onSuborinateErrorBookSuccess(String result);
    void onRequestError();
}
