// Stand-in for the com.android.pc IoC framework: JSON text to HashMap/ArrayList.
package com.android.pc.util;

import com.android.pc.ioc.app.Ioc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Handler_Json {

    /**
     * A JSON object becomes a HashMap<String, Object>, an array an ArrayList, nested alike; numbers
     * stay Integer/Long when integral, JSON null becomes null. Text that is no JSON gives null.
     */
    public static Object JsonToCollection(String json) {
        if (json == null) {
            return null;
        }
        try {
            return convert(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            Ioc.getIoc().getLogger().e(e);
            return null;
        }
    }

    private static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, convert(obj.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
