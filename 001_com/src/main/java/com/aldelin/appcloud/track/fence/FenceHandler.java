/*
 * Fetches the app's fence list from the server and replaces the local fence cache with it.
 * updateFence moves to a worker thread through ThreadUtil and posts appKey and userName as JSON to
 * the configured fence URL on the shared OkHttp client. The asynchronous response is parsed with
 * FenceJsonUtil, FenceDao is cleared and refilled, and the list goes to the caller's callback.
 * Nothing is sent unless TraceConfig reports initiated and has a fence URL.
 */
package com.aldelin.appcloud.track.fence;

import com.aldelin.appcloud.library.deviceutils.ThreadUtil;
import com.aldelin.appcloud.track.db.FenceDao;
import com.aldelin.appcloud.track.sdk.TraceConfig;
import com.aldelin.appcloud.track.sdk.TraceManagerImpl;
import com.aldelin.appcloud.track.util.Check;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 电子围栏拉取方法
 */

public class FenceHandler {
    /**
     * The holder class delays creating the single instance until getInstance first touches it,
     * relying on class initialization to make that creation thread-safe.
     */
    private static class FenceHandlerHolder {
        private static final FenceHandler INSTANCE = new FenceHandler();
    }

    public static final FenceHandler getInstance() {
        return FenceHandlerHolder.INSTANCE;
    }

    private FenceHandler() {

    }

    public static final MediaType CONTENT_TYPE = MediaType.parse("application/json");

    /**
     * 根据应用信息从后台拉取对应应用的围栏信息
     * 然后后续解析，并将对应的围栏入库
     */
    public void updateFence(final IFenceUpdateCallback callback) {
        ThreadUtil.executThread(new Runnable() {
            @Override
            public void run() {
                try {
                    TraceConfig traceConfig = TraceManagerImpl.getInstance().getTraceConfig();
                    // Returns without calling back when the SDK is not initiated or no fence URL
                    // is set; a null config throws here and ends in the catch below.
                    if (!traceConfig.isInitiated() || Check.isEmpty(traceConfig.getFenceUpdateUrl())) {
                        return;
                    }
                    //请求参数
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("appKey", traceConfig.getAppKey());
                    jsonObject.put("userName", traceConfig.getUserName());
                    RequestBody requestBody = RequestBody.create(CONTENT_TYPE, jsonObject.toString());
                    Request request = new Request.Builder().url(traceConfig.getFenceUpdateUrl()).post(requestBody).build();
                    // enqueue runs these callbacks on OkHttp's own threads, not on this worker
                    // thread.
                    TraceManagerImpl.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Pass the exception itself; getCause() can be null for an IOException without a cause.
                            callback.onFailed(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only an exact 200 is accepted. Other responses are closed and
                            // reported through onFailed.
                            if (response != null && response.isSuccessful() && 200 == response.code()) {
                                // string() reads the whole body and closes it, so only the failure
                                // branch needs to close the response explicitly.
                                String body = response.body().string();
                                List<FenceEntity> fenceEntities = FenceJsonUtil.parseFenceJson(body);

                                //请求成功之后 先删除本地缓存
                                if (!Check.isEmpty(fenceEntities)) {
                                    // deleteAll runs before insert so the cache holds exactly the
                                    // server's list; when parsing yields null or an empty list,
                                    // the cache is kept and neither callback fires.
                                    FenceDao.getInstance(TraceManagerImpl.getInstance().getContext()).deleteAll();
                                    //插入数据库
                                    FenceDao.getInstance(TraceManagerImpl.getInstance().getContext()).insert(fenceEntities);
                                    //拉取的服务端的数据返回到客户端
                                    callback.onSucceed(fenceEntities);
                                }
                            } else {
                                if (response != null) {
                                    response.close();
                                }
                                callback.onFailed(new Throwable("request failed !!!"));
                            }
                        }
                    });
                } catch (Exception e) {
                    // Errors while building or sending the request are only printed; the callback
                    // is not told.
                    e.printStackTrace();
                }
            }
        });
    }
}
