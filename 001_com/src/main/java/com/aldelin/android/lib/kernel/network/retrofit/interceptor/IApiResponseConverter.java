package com.aldelin.android.lib.kernel.network.retrofit.interceptor;

import com.alibaba.fastjson.JSONObject;
import com.aldelin.android.lib.kernel.network.protocol.ApiResponse;

/**
 * Response 转换器
 */
public interface IApiResponseConverter {
    /**
     * 将 responseJSONObj 转换为 {@link ApiResponse}对象<br>
     * 如果转换成功，则返回true，之后的转换器将不再处理<br>
     * 如果不是该转换器需要转换的数据，则必须返回false，交由下一个转换器处理
     *
     * @param responseJSONObj 返回的JSON对象
     * @param apiResponse     最终转换为的{@link ApiResponse}
     * @return 是否转换成功
     */
    boolean convert(JSONObject responseJSONObj, ApiResponse apiResponse);
}
