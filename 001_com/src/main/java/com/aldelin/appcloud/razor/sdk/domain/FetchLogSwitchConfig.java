package com.aldelin.appcloud.razor.sdk.domain;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link FetchLogSwitchConfig} sdk获取日志的配置信息
 * <ul>
 *     <li>{@link #setLogSwitch}</li> 设置日志开关
 *     <li>{@link #isLogSwitch}</li> 日志是否开启
 *     <li>{@link #getInterval}</li> 获取轮询周期
 *     <li>{@link #setInterval}</li> 设置轮询周期
 *     <li>{@link #getUsers}</li> 获取users
 *     <li>{@link #setUsers}</li> 设置users
 *     <li>{@link #getLogSwitch}</li>
 *     <li>{@link #toLogSwitchConfig}</li> 把Json字符串解析成配置对象
 *     <li>{@link #isInWhiteList}</li> 是否存在白名单中
 */
public class FetchLogSwitchConfig implements Serializable {

    /**
     * 日志开关
     */
    private Boolean logSwitch;
    /**
     * 轮询周期
     */
    private Long interval;
    /**
     * 白名单
     */
    private String users;

    public void setLogSwitch(Boolean logSwitch) {
        this.logSwitch = logSwitch;
    }

    /**
     * 日志开关是否开启
     * @return true 开启，false 关闭
     */
    public boolean isLogSwitch() {
        // A null switch counts as off.
        return logSwitch != null && logSwitch;
    }

    /**
     * 获取轮询周期
     * @return 轮询时间
     */
    public Long getInterval() {
        return interval;
    }

    /**
     * 设置日志配置中的轮询周期
     * @param interval 轮询周期
     */
    public void setInterval(Long interval) {
        this.interval = interval;
    }

    /**
     * 白名单的集合
     * @return 白名单，多个以逗号分割
     */
    public String getUsers() {
        return users;
    }

    /**
     * 白名单的配置
     * @param users 白名单，多个以逗号分割
     */
    public void setUsers(String users) {
        this.users = users;
    }

    /**
     * 是否开启日志过程
     * @return null 和 false 不进行，true 进行
     */
    public Boolean getLogSwitch() {
        return logSwitch;
    }

    /**
     * 把Json字符串解析成配置对象
     * @param str config Json字符串
     * @return 解析后的对象{@link FetchLogSwitchConfig}
     */
    public static FetchLogSwitchConfig toLogSwitchConfig(String str) {
        // Expects an array of {"key": ..., "value": ...} objects. Unknown keys are ignored, and a
        // repeated key overwrites the earlier one. Text that is not a JSON array yields a config
        // with every field null.
        FetchLogSwitchConfig mFetchLogSwitchConfig = new FetchLogSwitchConfig();
        try {
            JSONArray jsonArray = new JSONArray(str);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getString throws when an element has no "key". The loop then stops: entries
                    // read so far are kept, later ones are dropped.
                    String key = jsonObject.getString("key");
                    if ("logSwitch".equals(key)) {
                        // A missing or non-boolean value gives false.
                        mFetchLogSwitchConfig.setLogSwitch(jsonObject.optBoolean("value", false));
                    }
                    if ("interval".equals(key)) {
                        // A missing or non-numeric value gives 5.
                        mFetchLogSwitchConfig.setInterval(jsonObject.optLong("value", 5));
                    }
                    if ("users".equals(key)) {
                        mFetchLogSwitchConfig.setUsers(jsonObject.optString("value", ""));
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mFetchLogSwitchConfig;
    }

    /**
     * 是否存在白名单中，白名单为空时视为在
     * @param userId 用户标识
     * @param userIds 白名单，多个以逗号分割
     * @return true 在，反正不在
     */
    public static boolean isInWhiteList(String userId, String userIds) {
        // An empty or null user is never in the list, even when the list is empty.
        if (userId == null || userId.length() <= 0) {

            return false;
        }
        // An empty or null whitelist lets every non-empty user in.
        if (userIds == null || userIds.length() <= 0) {
            return true;
        }
        // Entries are matched exactly, without trimming. With "u1,u2" the user "u2" matches, but
        // with "u1, u2" it does not, because the entry is " u2".
        String[] userList = userIds.split(",");
        for (String id : userList) {
            if (id.equals(userId)) {
                return true;
            }
        }
        return false;
    }


}
