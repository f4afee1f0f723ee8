/*
 * Receives one string response for growth-experience requests, or a failure signal.
 */
package com.bralatia.king.model.listener;

public interface OnGrowthExperienceListener {
    void onGrowthExperienceResponse(String str);
    void onRequestError();
}
