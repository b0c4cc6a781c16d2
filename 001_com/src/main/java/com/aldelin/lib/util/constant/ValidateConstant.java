package com.aldelin.lib.util.constant;

import android.util.SparseArray;

/**
 * 校验用的正则与身份证地区码
 */
public class ValidateConstant {
    /** Digits of a phone-number length; ValidateUtil then requires 11 digits starting with 1. */
    public static final String REGEX_MOBILE_NUMBER = "[0-9]{7,12}";
    public static final String REGEX_NUMBER = "[0-9]+";
    /** yyyy-MM-dd by shape; ValidateUtil checks month and day ranges itself. */
    public static final String REGEX_DATE = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
    /** Found anywhere in a name, a symbol makes it illegal. */
    public static final String REGEX_PERSON_NAME = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？]";
    public static final String REGEX_MAIL = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";
    public static final String REGEX_IP_ADDRESS =
            "((25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\.){3}(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])";
    /** A licence number holding anything but letters and digits matches, and is illegal. */
    public static final String REGEX_BUSINESS_LICENSE = ".*[^A-Za-z0-9].*";

    /** Province codes: the first two digits of an ID card number. */
    public static final SparseArray<String> S_CODE_SPARSE_ARRAY = new SparseArray<>();

    static {
        String[] codes = {"11北京", "12天津", "13河北", "14山西", "15内蒙古", "21辽宁", "22吉林", "23黑龙江",
                "31上海", "32江苏", "33浙江", "34安徽", "35福建", "36江西", "37山东", "41河南", "42湖北",
                "43湖南", "44广东", "45广西", "46海南", "50重庆", "51四川", "52贵州", "53云南", "54西藏",
                "61陕西", "62甘肃", "63青海", "64宁夏", "65新疆", "71台湾", "81香港", "82澳门", "91国外"};
        for (String code : codes) {
            S_CODE_SPARSE_ARRAY.put(Integer.parseInt(code.substring(0, 2)), code.substring(2));
        }
    }
}
