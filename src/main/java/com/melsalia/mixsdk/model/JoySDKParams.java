package com.melsalia.mixsdk.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * All values are stored as Strings and converted on each read, so a bad value only fails when a
 * typed getter is called.
 */
public class JoySDKParams {

    private Map mConfig = new HashMap();

    public JoySDKParams() {
    }

    /**
     * 创建一个给定初始属性的JoySDKParams实例
     *
     * @param props
     */
    public JoySDKParams(Map props) {
        this();
        if (props != null) {
            for (Iterator it = props.keySet().iterator(); it.hasNext(); ) {
                // Keys and values are cast to String. A non-String entry in props throws
                // ClassCastException here.
                String key = (String) it.next();
                String value = (String) props.get(key);
                put(key, value);
            }
        }
    }

    /**
     * 检查是否包含指定属性的值。
     *
     * @param key 属性键值
     * @return true：存在，false：不存在
     */
    public boolean contains(String key) {
        return mConfig.containsKey(key);
    }

    /**
     * 返回指定属性的布尔值
     *
     * @param key 属性键值
     * @return 布尔值
     */
    public Boolean getBoolean(String key) {
        String result = getString(key);
        // parseBoolean yields true only for "true" in any case. Any other stored text gives false;
        // only an absent key gives null.
        return result == null ? null : Boolean.parseBoolean(result);
    }

    /**
     * 返回指定属性的Byte值
     *
     * @param key 属性键值
     * @return 字节值
     */
    public Byte getByte(String key) {
        String result = getString(key);
        // The numeric getters return null for a missing key. Non-numeric or out-of-range text,
        // such as "200" for a Byte, throws NumberFormatException.
        return result == null ? null : Byte.parseByte(result);
    }

    /**
     * 返回指定属性的Double值
     *
     * @param key 属性键值
     * @return 浮点值
     */
    public Double getDouble(String key) {
        String result = getString(key);
        return result == null ? null : Double.parseDouble(result);
    }

    /**
     * 返回指定属性的Float值
     *
     * @param key 属性键值
     * @return 浮点值
     */
    public Float getFloat(String key) {
        String result = getString(key);
        return result == null ? null : Float.parseFloat(result);
    }

    public String getGameName(){
        return getString("gameName");
    }

    /**
     * 返回指定属性的int值
     *
     * @param key 属性键值
     * @return 整型值，缺少时为 0
     */
    public int getInt(String key) {
        String result = getString(key);
        return result == null ? 0 : Integer.parseInt(result);
    }

    /**
     * 返回指定属性的Long值
     *
     * @param key 属性键值
     * @return 长整型值
     */
    public Long getLong(String key) {
        String result = getString(key);
        return result == null ? null : Long.parseLong(result);
    }

    /**
     * 返回指定属性的Short值
     *
     * @param key 属性键值
     * @return 短整型值
     */
    public Short getShort(String key) {
        String result = getString(key);
        return result == null ? null : Short.parseShort(result);
    }

    /**
     * 返回指定属性的String值
     *
     * @param key 属性键值
     * @return 字符串值
     */
    public String getString(String key) {
        // A key stored with a null value also returns null, so contains must be used to tell it
        // apart from an absent key.
        if (mConfig.containsKey(key)) {
            return (String) mConfig.get(key);
        }
        return null;
    }

    public boolean isHorizontal() {
        // True only for "landscape" in any case. A missing key or any other value means not
        // horizontal.
        return "landscape".equalsIgnoreCase(getString("isHorizontal"));
    }

    /**
     * 设置指定属性的值
     *
     * @param key   属性key
     * @param value 属性值
     */
    public void put(String key, String value) {
        // A null value is accepted. After that, contains returns true but every getter returns
        // null.
        mConfig.put(key, value);
    }

    /**
     * 将所有属性按每行一个 key=value 的形式输出。
     *
     * @return 此对象中包含的所有数据的字符串
     */
    @SuppressWarnings("unchecked")
    public String toString() {
        StringBuilder result = new StringBuilder();
        // The output order follows HashMap iteration and is not stable across runs or insertions.
        for (Iterator it = mConfig.keySet().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            String value = (String) mConfig.get(key);
            result.append(key);
            result.append("=");
            result.append(value);
            result.append("\n");
        }
        return result.toString();
    }
}
