/*
 * Parses a network response body with Gson into a CommandResult and returns it as whatever type T
 * the caller assigns it to.
 */
package com.bralatia.king.util;

import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatia.king.model.entity.CommandResult;

import java.lang.reflect.Type;

public class GsonUtil {

    public static <T> T CommandResultModelFactory(ResponseEntity entity) {
        Gson gson = new Gson();
        Type type = new TypeToken<CommandResult>() {
        }.getType();
        return gson.fromJson(entity.getContentAsString(), type);
    }
}
