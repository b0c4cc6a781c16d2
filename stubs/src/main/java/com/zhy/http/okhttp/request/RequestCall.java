/*
 * Stand-in for okhttputils (com.zhy.http.okhttp): runs a built request on OkHttp, reports upload
 * progress, and hands the results to the Callback on the main thread.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class RequestCall {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request.Builder request;
    private final RequestBody body;
    private final int id;
    private Call call;

    public RequestCall(Request.Builder request, RequestBody body, int id) {
        this.request = request;
        this.body = body;
        this.id = id;
    }

    public void execute(final Callback callback) {
        call = CLIENT.newCall(request.post(new CountingBody(body, callback)).build());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call c, final IOException e) {
                MAIN.post(() -> callback.onError(c, e, id));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(final Call c, Response response) {
                try {
                    if (c.isCanceled() || !response.isSuccessful()) {
                        final IOException e = new IOException(c.isCanceled() ? "Canceled!"
                                : "request failed , reponse's code is : " + response.code());
                        MAIN.post(() -> callback.onError(c, e, id));
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    MAIN.post(() -> callback.onResponse(result, id));
                } catch (final Exception e) {
                    MAIN.post(() -> callback.onError(c, e, id));
                } finally {
                    response.close();
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private final class CountingBody extends RequestBody {
        private final RequestBody delegate;
        private final Callback callback;

        CountingBody(RequestBody delegate, Callback callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final float progress = total > 0 ? written * 1.0f / total : 0f;
                    MAIN.post(() -> callback.inProgress(progress, total, id));
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
