/*
 * Holds string settings in two separate maps: configs, filled by the map constructor and put, and
 * customs, filled by putCustomString and setCustoms. Every typed getter reads configs through
 * getString and parses the text. A missing key gives null, except in getInt, which gives 0. A
 * present but malformed value makes the numeric getters throw NumberFormatException.
 */
package com.renlalix.mixsdk;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private Map<String, String> configs = new HashMap<String, String>();
    private Map<String, String> customs = new HashMap<String, String>();

    public SDKParams(){
    }

    /**
     * Copies every entry into configs and none into customs; a null map leaves the object empty.
     */
    public SDKParams(Map<String, String> params) {
        this();
        if (params != null) {
            for (String key : params.keySet()) {
                put(key, params.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public boolean containsCustomKey(String key) {
        if (customs != null) {
            return customs.containsKey(key);
        }
        return false;
    }

    /**
     * Once the key is present this never returns null: any text other than "true", in any letter
     * case, gives false.
     */
    public Boolean getBoolean(String key) {
        String valueStr = getString(key);
        return valueStr == null ? null : Boolean.parseBoolean(valueStr);
    }

    public Byte getByte(String key) {
        String valueStr = getString(key);
        return valueStr == null ? null : Byte.parseByte(valueStr);
    }

    public String getCustomString(String key) {
        return customs.containsKey(key) ? customs.get(key) : null;
    }

    public Double getDouble(String key) {
        String valueStr = getString(key);
        return valueStr == null ? null : Double.parseDouble(valueStr);
    }

    public Float getFloat(String key) {
        String valueStr = getString(key);
        return valueStr == null ? null : Float.parseFloat(valueStr);
    }

    /**
     * Returns 0 for a missing key, so a stored "0" and an absent key look the same.
     */
    public int getInt(String key) {
        String valueStr = getString(key);
        return valueStr == null ? 0 : Integer.parseInt(valueStr);
    }

    public Long getLong(String key) {
        String valueStr = getString(key);
        return valueStr == null ? null : Long.parseLong(valueStr);
    }

    public Short getShort(String key) {
        String valueStr = getString(key);
        return valueStr == null ? null : Short.parseShort(valueStr);
    }

    public String getString(String key) {
        // A missing key and a key stored with a null value both give null.
        return configs.containsKey(key) ? configs.get(key) : null;
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    public void putCustomString(String key, String value) {
        if (customs != null) {
            customs.put(key, value);
        }
    }

    /**
     * Merges into the existing customs rather than replacing it. Keys not in the argument are
     * kept, and a repeated key takes the new value.
     */
    public void setCustoms(Map<String, String> customs) {
        if (this.customs != null) {
            for (String key : customs.keySet()) {
                this.customs.put(key, customs.get(key));
            }
        }
    }

    /**
     * Writes one key=value line per configs entry, in HashMap order; customs are left out.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String key : configs.keySet()) {
            builder.append(key);
            builder.append("=");
            builder.append(configs.get(key));
            builder.append("\n");
        }
        return builder.toString();
    }
}
