/*
 * Serializable root for entities; toJson serializes the runtime subclass with a fresh Gson
 * instance.
 */
package com.bralatia.king.model.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {

    public String toJson() {
        return new Gson().toJson(this);
    }
}
