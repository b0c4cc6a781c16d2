/*
 * Carries an event message made of five strings (number, title, description, occurrence time and
 * place) and converts it to and from JSON text. The string constructor parses the text through
 * JsonUtil, and toJson writes the same five keys back. A toJson result can therefore be passed to
 * the string constructor to rebuild the fields.
 */
package com.aldelin.pat.im.event;

import com.aldelin.tqim.sdk.common.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class EventMsg implements Serializable {

    private static final long serialVersionUID = -8858295126254458721L;

    /**
     * fromJson and toJson share these key names, so changing one changes both the parsed format
     * and the written format.
     */
    private static final String KEY_NUMBER = "number";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESC = "desc";
    private static final String KEY_OCCUR_TIME = "occurTime";
    private static final String KEY_OCCUR_PLACE = "occurPlace";

    private String number;
    private String title;
    private String desc;
    private String occurTime;
    private String occurPlace;

    public EventMsg() {
    }

    public EventMsg(String number, String title, String desc, String occurTime, String occurPlace) {
        this.number = number;
        this.title = title;
        this.desc = desc;
        this.occurTime = occurTime;
        this.occurPlace = occurPlace;
    }


    /**
     * Builds the message from JSON text; the custom message parser calls this constructor.
     */
    public EventMsg(String jsonString) {
        fromJson(jsonString);
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(String occurTime) {
        this.occurTime = occurTime;
    }

    public String getOccurPlace() {
        return occurPlace;
    }

    public void setOccurPlace(String occurPlace) {
        this.occurPlace = occurPlace;
    }

    /**
     * Each field is read by its key through JsonUtil, so the result for a missing key or malformed
     * text depends on JsonUtil.
     */
    private void fromJson(String jsonString) {
        JSONObject jsonObject = JsonUtil.newJsonObject(jsonString);
        number = JsonUtil.getString(jsonObject, KEY_NUMBER);
        title = JsonUtil.getString(jsonObject, KEY_TITLE);
        desc = JsonUtil.getString(jsonObject, KEY_DESC);
        occurTime = JsonUtil.getString(jsonObject, KEY_OCCUR_TIME);
        occurPlace = JsonUtil.getString(jsonObject, KEY_OCCUR_PLACE);
    }


    public String toJson() {
        JSONObject jsonObject = new JSONObject();

        // In org.json, putting a null value removes the key, so null fields are left out of the
        // output. If put throws, the exception is printed and the keys added so far are still
        // returned as a string.
        try {
            jsonObject.put(KEY_NUMBER, number);
            jsonObject.put(KEY_TITLE, title);
            jsonObject.put(KEY_DESC, desc);
            jsonObject.put(KEY_OCCUR_TIME, occurTime);
            jsonObject.put(KEY_OCCUR_PLACE, occurPlace);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
