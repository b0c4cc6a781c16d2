/*
 * Keeps a HashMap of strings and, when put-order sorting is on, a parallel list of keys in the
 * order they were last written, so key, value and text listings can follow write order instead of
 * hash order. put and putAll append to that list, and remove and clear take keys out of it. The
 * listing methods use the list only while its size equals the map's size, and otherwise fall back
 * to hash iteration. Ordering should be switched on before the first put, because put records no
 * key while it is off.
 */
package com.aldelin.lib.util.struct;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义的HashMap，可按写入顺序进行排列
 */
public class StringHashMap extends HashMap<String, String> {

    /**
     * Returns null, not an empty list, for an empty map. When the ordered test below passes, the
     * order list object itself is returned rather than the fresh copy.
     */
    public List<String> getKeyList() {
        if (this.isEmpty()) {
            return null;
        }
        List<String> keyList = new ArrayList<String>();
        for (Entry<String, String> entry : entrySet()) {
            keyList.add(entry.getKey());
        }
        // Example: with ordering on, put("b"), put("a"), put("b") leaves the order list as [a, b],
        // because a rewritten key moves to the end.
        if (mIsSortByPutOrder && mOrderKeyList.size() > 0 && mOrderKeyList.size() == keyList.size()) {
            return mOrderKeyList;
        }
        return keyList;
    }

    public List<String> getValueList() {
        if (this.isEmpty()) {
            return null;
        }
        List<String> valueList = new ArrayList<String>();
        // getKeyList already returns the order list under the same test, so both loops below visit
        // keys in the same order.
        List<String> keyList = this.getKeyList();

        if (mIsSortByPutOrder && mOrderKeyList.size() > 0 && mOrderKeyList.size() == keyList.size()) {
            for (String key : mOrderKeyList) {
                valueList.add(this.get(key));
            }
            return valueList;
        }
        for (String key : keyList) {
            valueList.add(this.get(key));
        }
        return valueList;
    }

    /**
     * Keys in write order, each held once. put fills it only while ordering is on, but putAll
     * records keys either way.
     */
    private List<String> mOrderKeyList = new ArrayList<String>();

    @Override
    public void clear() {
        mOrderKeyList.clear();
        super.clear();
    }

    private boolean mIsSortByPutOrder;

    public void setIsSortByPutOrder(boolean isSortByPutOrder) {
        this.mIsSortByPutOrder = isSortByPutOrder;
    }

    @Override
    public String put(String key, String item) {
        if (mIsSortByPutOrder) {
            saveKey(key);
        }
        return super.put(key, item);
    }

    /**
     * Removing and then appending keeps each key once and moves a rewritten key to the end.
     */
    private void saveKey(String key) {
        if (mOrderKeyList.contains(key)) {
            mOrderKeyList.remove(key);
        }
        mOrderKeyList.add(key);
    }

    @Override
    public void putAll(Map<? extends String, ? extends String> map) {
        // Unlike put, this records keys whether or not ordering is on; a null or empty map records
        // nothing.
        if (null != map && !map.isEmpty()) {
            for (Entry<? extends String, ? extends String> entry : map.entrySet()) {
                saveKey(entry.getKey());
            }
        }
        super.putAll(map);
    }

    @Override
    public String remove(Object key) {
        if (mIsSortByPutOrder) {
            removeKey((String) key);
        }
        return super.remove(key);
    }

    private void removeKey(String key) {
        if (mOrderKeyList.contains(key)) {
            mOrderKeyList.remove(key);
        }
    }

    @Override
    public boolean remove(Object key, Object value) {
        if (mIsSortByPutOrder) {
            // The key leaves the order list before the value is compared. On a mismatch the entry
            // stays, the list is one short of the map, and listings use hash order.
            removeKey((String) key);
        }
        return super.remove(key, value);
    }

    @Override
    public String toString() {
        if (this.isEmpty()) {
            return "[]";
        }
        StringBuilder builder = new StringBuilder();
        // Example: ordered a=1, b=2 builds "[a=1],[b=2]," and the substring drops the final comma.
        if (mIsSortByPutOrder && mOrderKeyList.size() == this.size()) {
            for (String key : mOrderKeyList) {
                builder.append("[");
                builder.append(key);
                builder.append("=");
                builder.append(this.get(key));
                builder.append("]");
                builder.append(",");
            }
            String json = builder.toString();
            return json.substring(0, json.length() - 1);
        }
        for (Entry<String, String> entry : entrySet()) {
            builder.append("[");
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
            builder.append("]");
            builder.append(",");
        }
        String json = builder.toString();
        return json.substring(0, json.length() - 1);
    }

    public void print(String tag) {
        // In ordered mode the order list is logged as it stands, at error level, without comparing
        // its size to the map.
        if (mIsSortByPutOrder) {
            for (String key : mOrderKeyList) {
                Log.e(tag, key + "=" + this.get(key));
            }
            return;
        }
        List<String> keyList = this.getKeyList();
        // getKeyList() returns null for an empty map
        if (keyList == null) {
            return;
        }
        for (String key : keyList) {
            Log.e(tag, key + "=" + this.get(key));
        }
    }
}
