/*
 * Wraps one private SharedPreferences file and adds map values and list-of-map values, stored as
 * JSON strings under a key. Each setter writes synchronously with commit before it returns. Each
 * map getter parses the stored text back and falls back to an empty result when the key is absent
 * or its text isn't JSON of the expected shape.
 */
package com.teltatra.chungju_client.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The app's settings, in the preferences file "<package>.<name>" (the same file PermissionActivity
 * opens). Maps and lists of maps are kept as JSON text.
 */
public class JavaTaxiPreference {

    private final SharedPreferences mPreferences;

    public JavaTaxiPreference(Context context, String name) {
        // The file name is the package name, a dot and name, so two instances with the same name
        // share one file.
        mPreferences = context.getSharedPreferences(context.getPackageName() + "." + name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * The stored map, or an empty one.
     */
    public HashMap<String, String> getHashMap(String key) {
        try {
            // Values come back as text through optString, so a stored number 3 returns "3".
            return toMap(new JSONObject(mPreferences.getString(key, "{}")));
        } catch (JSONException e) {
            return new HashMap<String, String>();
        }
    }

    public void setHashMap(String key, HashMap<String, String> map) {
        // A null map is stored as "{}", which reads back as an empty map.
        mPreferences.edit().putString(key, map == null ? "{}" : new JSONObject(map).toString()).commit();
    }

    /**
     * The stored list, or an empty one; never null.
     */
    public ArrayList<HashMap<String, String>> getHashMapList(String key) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        try {
            JSONArray array = new JSONArray(mPreferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                // If one element isn't a JSON object, getJSONObject throws and the whole list is
                // emptied rather than returned in part.
                list.add(toMap(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    public void setHashMapList(String key, ArrayList<HashMap<String, String>> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (HashMap<String, String> map : list) {
                array.put(new JSONObject(map));
            }
        }
        // A null list is stored as "[]", the same as an empty list.
        mPreferences.edit().putString(key, array.toString()).commit();
    }

    private static HashMap<String, String> toMap(JSONObject object) {
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            map.put(k, object.optString(k));
        }
        return map;
    }
}
