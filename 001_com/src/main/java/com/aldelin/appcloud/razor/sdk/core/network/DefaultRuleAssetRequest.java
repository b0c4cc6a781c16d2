/*
 * Supplies the rule configuration text from the bundled asset file tq_razor_sdk_config.json
 * instead of a server, through the IRazorRuleRequest contract.
 */
package com.aldelin.appcloud.razor.sdk.core.network;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Description: 默认实现策略：<br>
 * 云端获取策略从 asset 目录下读取. <br>
 */
public class DefaultRuleAssetRequest implements IRazorRuleRequest {

    @Override
    public String request(Context context) {

        return getCloudFileContent(context, "tq_razor_sdk_config.json");
    }

    /**
     * 读取 asset 目录下的配置文件内容
     */
    private String getCloudFileContent(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();

        AssetManager assetManager = context.getAssets();

        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line = null;
            // readLine strips line terminators, so the result is the file's lines joined with no
            // separator.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d("DefaultRuleAssetRequest","cloudrule response 0");

        return stringBuilder.toString();
    }
}
