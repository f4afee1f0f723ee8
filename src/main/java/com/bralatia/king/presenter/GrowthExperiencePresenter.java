/*
 * Saves or deletes a growth experience from string-map parameters, with a boolean callback flag.
 */
package com.bralatia.king.presenter;

import java.util.LinkedHashMap;

public interface GrowthExperiencePresenter {
    void saveGrowthExperience(LinkedHashMap<String,String> map);
    void deleteGrowthExperience(LinkedHashMap<String, String> map);
    void setCallBack(boolean back);
}
