/*
 * Turns the signed-in user's profile into watermark text, with four string flag fields choosing
 * which attributes to show. makeWatermarkTextList reads the user from UserRepository and collects
 * the chosen values, and makeWatermarkText serializes that list to JSON through JsonUtils.
 */
package com.aldelin.hostlib.providers.pojo;

import android.text.TextUtils;

import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.lib.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WatermarkConfig implements Serializable {
    private static final long serialVersionUID = 8902527774742793673L;

    /**
     * Each flag enables its attribute only when it equals "1"; any other value, an empty string or
     * null leaves that attribute out.
     */
    private String name;
    private String account;
    private String tel;
    private String department;

    private static final int FOUR = 4;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String makeWatermarkText() {
        List<String> markTextList = makeWatermarkTextList();
        String tempJsonInfo = JsonUtils.objectToJson(markTextList);
        return tempJsonInfo;
    }

    /**
     * Returns null when no user is stored. Entries follow the order name, mobile, user name,
     * department, and empty values are skipped; with name and account set to "1" and the other
     * flags unset, a user with both values gives [name, userName].
     */
    public List<String> makeWatermarkTextList() {
        User user = UserRepository.getUserInfo();
        if (user != null) {
            List<String> markTextList = new ArrayList<String>();
            if (!TextUtils.isEmpty(name) && "1".equals(name) && !TextUtils.isEmpty(user.getName())) {
                markTextList.add(user.getName());
            }
            if (!TextUtils.isEmpty(tel) && "1".equals(tel) && !TextUtils.isEmpty(user.getMobile())) {
                markTextList.add(user.getMobile());
            }

            if (!TextUtils.isEmpty(account) && "1".equals(account) && !TextUtils.isEmpty(user.getUserName())) {
                markTextList.add(user.getUserName());
            }

            if (!TextUtils.isEmpty(department) && "1".equals(department) && user.getMainDept() != null) {
                // This local holds the name of the user's main department, not the flag field of
                // the same name.
                String department = user.getMainDept().getDeptName();
                if (!TextUtils.isEmpty(department)) {
                    markTextList.add(department);
                }
            }

            return markTextList;
        } else {
            return null;
        }
    }


}
