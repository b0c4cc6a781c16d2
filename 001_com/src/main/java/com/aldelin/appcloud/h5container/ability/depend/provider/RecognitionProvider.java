/*
 * Runs camera-based ID card recognition through RecognitionManager and turns the field-name and
 * value arrays in the SDK's ResultMessage into a JSON object for the caller. Recognition errors
 * reach the listener's onFailed as the exception itself, and the start and finish events are
 * ignored.
 */
package com.aldelin.appcloud.h5container.ability.depend.provider;

import android.content.Context;

import com.aldelin.appcloud.h5container.ability.OnMessagePostListener;
import com.aldelin.appcloud.sdk.recognition.RecognitionManager;
import com.aldelin.appcloud.sdk.recognition.base.RecognitionCallback;

import kernal.idcard.android.ResultMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class RecognitionProvider {

    private static volatile RecognitionProvider instance;

    public static RecognitionProvider getInstance() {
        if (instance == null) {
            synchronized (RecognitionProvider.class) {
                if (instance == null) {
                    instance = new RecognitionProvider();
                }
            }
        }
        return instance;
    }

    public RecognitionProvider() {
    }

    public void startRecognition(Context context, final OnMessagePostListener handler){

        RecognitionManager.getInstance().getResultByCamera(context, 2, new RecognitionCallback() {
            @Override
            public void onRecognitionStart() {

            }
            @Override
            public void onResult(ResultMessage resultMessage) {
                handler.onResult(getIdcardData(resultMessage));
            }
            @Override
            public void onRecognitionFinish() {

            }
            @Override
            public void onRecognitionError(Exception e) {
                handler.onFailed(e);
            }
        });


    }

    /**
     * Walks the parallel GetFieldName and GetRecogResult arrays from index 1, skipping null
     * values; the loop bound comes from the label array, so GetRecogResult must be at least as
     * long. Six fixed labels map to name, gender, nation, birthday, address and IDCardNumber, and
     * any other label is appended to expend as label:value,. idPhotoPath and expend are rewritten
     * for every kept entry, so they end up with the photo path and the full string, and they are
     * absent when no entry is kept. Example: labels [x, 姓名, Foo] with values [y, A, B] give name A
     * and expend Foo:B,.
     */
    private Object getIdcardData(ResultMessage result) {
        JSONObject json = new JSONObject();
        int mResultLen;
        String[] GetFieldName;
        String[] GetRecogResult;
        String strpreStr = "";
        GetFieldName = result.GetFieldName;
        GetRecogResult = result.GetRecogResult;
        mResultLen = GetFieldName.length;
        try {
            for (int i = 1; i < mResultLen; i++) {
                if (GetRecogResult[i] == null) {
                    continue;
                }
                if (GetFieldName[i].equals("姓名")) {
                    json.put("name", GetRecogResult[i]);
                } else if (GetFieldName[i].equals("性别")) {
                    json.put("gender", GetRecogResult[i]);
                } else if (GetFieldName[i].equals("民族")) {
                    json.put("nation",GetRecogResult[i]);
                } else if (GetFieldName[i].equals("出生")) {
                    json.put("birthday", GetRecogResult[i]);
                } else if (GetFieldName[i].equals("住址")) {
                    json.put("address", GetRecogResult[i]);
                } else if (GetFieldName[i].equals("公民身份号码")) {
                    json.put("IDCardNumber", GetRecogResult[i]);
                } else {
                    if (!strpreStr.equals("")) {
                        strpreStr = strpreStr + GetFieldName[i] + ":" + GetRecogResult[i] + ",";
                    } else {
                        strpreStr = GetFieldName[i] + ":" + GetRecogResult[i] + ",";
                    }
                }
                json.put("idPhotoPath",result.lpFileOut);
                json.put("expend", strpreStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
