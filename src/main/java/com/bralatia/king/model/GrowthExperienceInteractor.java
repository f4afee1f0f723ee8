/*
 * Declares saving and deleting growth-experience records. Both pass an ordered String parameter
 * map and return void, so outcomes arrive through the OnGrowthExperienceListener.
 */
package com.bralatia.king.model;

import com.bralatia.king.model.listener.OnGrowthExperienceListener;

import java.util.LinkedHashMap;

public interface GrowthExperienceInteractor {
    void saveGrowthExperience(LinkedHashMap<String, String> map, OnGrowthExperienceListener onGrowthExperienceListener);

    void deleteGrowthExperience(LinkedHashMap<String, String> map, OnGrowthExperienceListener onGrowthExperienceListener);

    void callBack(boolean isCallBack);
}
