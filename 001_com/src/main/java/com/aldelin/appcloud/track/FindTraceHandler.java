package com.aldelin.appcloud.track;

import com.aldelin.appcloud.library.deviceutils.ThreadUtil;
import com.aldelin.appcloud.track.db.TraceDao;
import com.aldelin.appcloud.track.db.TraceTaskDao;
import com.aldelin.appcloud.track.model.FindTaskData;
import com.aldelin.appcloud.track.model.TraceEntity;
import com.aldelin.appcloud.track.model.TraceJsonUtil;
import com.aldelin.appcloud.track.model.TraceTaskData;
import com.aldelin.appcloud.track.sdk.IFindPointsCallback;
import com.aldelin.appcloud.track.sdk.IFindTaskCallback;
import com.aldelin.appcloud.track.sdk.IFindTraceCallback;
import com.aldelin.appcloud.track.sdk.IRealTimeTraceCallback;
import com.aldelin.appcloud.track.sdk.TraceConfig;
import com.aldelin.appcloud.track.sdk.TraceManagerImpl;
import com.aldelin.appcloud.track.util.Check;
import com.aldelin.appcloud.track.util.HandlerUtil;
import com.aldelin.appcloud.track.webview.GisPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/***
 * 类描述：查询线路
 */
@SuppressWarnings("all")
public class FindTraceHandler {
    public static final MediaType CONTENT_TYPE = MediaType.parse("application/json");

    private FindTraceHandler() {
    }

    public static final FindTraceHandler getInstance() {
        return FindTraceHandlerHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so only one instance is
     * ever created.
     */
    private static class FindTraceHandlerHolder {
        private static final FindTraceHandler INSTANCE = new FindTraceHandler();
    }

    /**
     * Fetches one task's trace on a worker thread. No callback fires when taskId is empty,
     * callback is null, there is no config, or the user is not bound. Results and failures are
     * delivered through HandlerUtil.post.
     */
    public void findTraceByTaskId(final boolean isCorrect, final String taskId,
                                  final IFindTraceCallback callback) {
        ThreadUtil.executThread(new Runnable() {
            @Override
            public void run() {
                try {
                    TraceConfig traceConfig = TraceManagerImpl.getInstance().getTraceConfig();
                    if (Check.isEmpty(taskId) || callback == null
                            || traceConfig == null || !traceConfig.isUserBinded()) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("appKey", traceConfig.getAppKey());
                    jsonObject.put("userName", traceConfig.getUserName());
                    jsonObject.put("taskId", taskId);
                    jsonObject.put("isCorrect",isCorrect);
                    RequestBody requestBody = RequestBody.create(CONTENT_TYPE, jsonObject.toString());
                    Request request = new Request.Builder().url(traceConfig.getFindTraceByTaskIdUrl()).post(requestBody).build();
                    // The request is asynchronous: this worker returns at once, and the OkHttp
                    // callback thread reads and parses the response.
                    TraceManagerImpl.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {

                        @Override
                        public void onFailure(Call call, final IOException e) {
                            HandlerUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    // fillInStackTrace replaces the exception's recorded stack
                                    // with the current one before passing the exception on.
                                    callback.onFailed(e.fillInStackTrace());
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // A non-200 or unsuccessful response is closed and reported through onFailed.
                            if (response != null && response.isSuccessful() && 200 == response.code()) {
                                // string() reads the whole body and can be called only once.
                                String content = response.body().string();
                                if (Check.isEmpty(content)) {
                                    HandlerUtil.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onFailed(new Throwable("data is null !!!"));
                                        }
                                    });
                                } else {
                                    // Parsing runs on the OkHttp thread. An exception here is not
                                    // caught by the catch below, which covers only building and
                                    // enqueuing the request.
                                    final TraceTaskData taskData = TraceJsonUtil.parseFindTraceJson(content);
                                    HandlerUtil.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSucceed(taskData);
                                        }
                                    });
                                }
                            } else {
                                if (response != null) {
                                    response.close();
                                }
                                HandlerUtil.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailed(new Throwable("request failed !!!"));
                                    }
                                });
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Reached only when building the JSON or request, or enqueuing it, fails. The
                    // error is printed and the callback is never called.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as findTraceByTaskId, but fetches the points between startTime and endTime. Both
     * times are sent as the strings given.
     */
    public void findTraceByTime(final boolean isCorrect, final String startTime, final String endTime,
                                final IFindPointsCallback callback) {
        ThreadUtil.executThread(new Runnable() {
            @Override
            public void run() {
                try {
                    TraceConfig traceConfig = TraceManagerImpl.getInstance().getTraceConfig();
                    if (Check.isEmpty(startTime) || Check.isEmpty(endTime) || callback == null
                            || traceConfig == null || !traceConfig.isUserBinded()) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("appKey", traceConfig.getAppKey());
                    jsonObject.put("userName", traceConfig.getUserName());
                    jsonObject.put("startTime", startTime);
                    jsonObject.put("endTime", endTime);
                    jsonObject.put("isCorrect",isCorrect);
                    RequestBody requestBody = RequestBody.create(CONTENT_TYPE, jsonObject.toString());
                    Request request = new Request.Builder().url(traceConfig.getFindTraceByTimeUrl()).post(requestBody).build();
                    TraceManagerImpl.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {

                        @Override
                        public void onFailure(Call call, final IOException e) {
                            HandlerUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailed(e.fillInStackTrace());
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response != null && response.isSuccessful() && 200 == response.code()) {
                                String content = response.body().string();
                                if (Check.isEmpty(content)) {
                                    HandlerUtil.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onFailed(new Throwable("data is null !!!"));
                                        }
                                    });
                                } else {
                                    final List<TraceEntity> entities = TraceJsonUtil.parseFindPointJson(content);
                                    HandlerUtil.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSucceed(entities);
                                        }
                                    });
                                }
                            } else {
                                if (response != null) {
                                    response.close();
                                }
                                HandlerUtil.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailed(new Throwable("request failed !!!"));
                                    }
                                });
                            }
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches one page of tasks between the two times. page and pageSize are sent unchecked, so
     * zero or negative values reach the server as given.
     */
    public void findTaskByTime(final String startTime, final String endTime, final int page,
                               final int pageSize, final IFindTaskCallback callback) {
        ThreadUtil.executThread(new Runnable() {
            @Override
            public void run() {
                try {
                    TraceConfig traceConfig = TraceManagerImpl.getInstance().getTraceConfig();
                    if (Check.isEmpty(startTime) || Check.isEmpty(endTime) || callback == null
                            || traceConfig == null || !traceConfig.isUserBinded()) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("appKey", traceConfig.getAppKey());
                    jsonObject.put("userName", traceConfig.getUserName());
                    jsonObject.put("startTime", startTime);
                    jsonObject.put("endTime", endTime);
                    jsonObject.put("page", page);
                    jsonObject.put("pageSize", pageSize);
                    RequestBody requestBody = RequestBody.create(CONTENT_TYPE, jsonObject.toString());
                    Request request = new Request.Builder().url(traceConfig.getFindTaskByTimeUrl()).post(requestBody).build();
                    TraceManagerImpl.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {

                        @Override
                        public void onFailure(Call call, final IOException e) {
                            HandlerUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailed(e.fillInStackTrace());
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response != null && response.isSuccessful() && 200 == response.code()) {
                                String content = response.body().string();
                                if (Check.isEmpty(content)) {
                                    HandlerUtil.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onFailed(new Throwable("data is null !!!"));
                                        }
                                    });
                                } else {
                                    final FindTaskData findTaskData = TraceJsonUtil.parseFindTaskJson(content);
                                    HandlerUtil.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSucceed(findTaskData);
                                        }
                                    });
                                }
                            } else {
                                if (response != null) {
                                    response.close();
                                }
                                HandlerUtil.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailed(new Throwable("request failed !!!"));
                                    }
                                });
                            }
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null callback is rejected before any thread starts. This uses the running task's id, or
     * the last stored task id when none is running. If the id is empty or the task has no points,
     * it ends without a callback.
     */
    public void showRealTimeTrace(final IRealTimeTraceCallback callback) {
        if (callback == null) {
            return;
        }
        ThreadUtil.executThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String taskId = TraceManagerImpl.getInstance().getTaskId();
                    if (Check.isEmpty(taskId)) {
                        taskId = TraceTaskDao.getInstance(TraceManagerImpl.getInstance().getContext()).getLastTaskId();
                    }
                    if (Check.isEmpty(taskId)) {
                        return ;
                    }
                    List<TraceEntity> entities = TraceDao.getInstance(TraceManagerImpl.getInstance().getContext()).getShowTraces(taskId);
                    if (Check.isEmpty(entities)) {
                        return;
                    }
                    final List<GisPoint> gisPointList = new ArrayList<>();
                    for (TraceEntity entity : entities) {
                        // GisPoint takes longitude first, then latitude.
                        GisPoint mGisPoint = new GisPoint(entity.centerLon, entity.centerLat);
                        mGisPoint.setAttachValue(entity.attachValue);
                        gisPointList.add(mGisPoint);
                    }
                    HandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSucceed(gisPointList);
                        }
                    });
                } catch (final Exception e) {
                    final Throwable th = e;
                    HandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(th);
                        }
                    });
                }
            }
        });
    }

}
