package com.aldelin.tqim.sdk.common.attach.upload;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A file request body that reports how many bytes have been written.
 */
public class AttachProgressRequestBody extends RequestBody {
    /** Told the bytes written so far and the total. */
    public interface ProgressListener {
        void onProgress(long current, long total);
    }

    private final File file;
    private final MediaType mediaType;
    private final ProgressListener listener;

    public AttachProgressRequestBody(File file, String mimeType, ProgressListener listener) {
        this.file = file;
        this.mediaType = MediaType.parse(mimeType);
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long written = 0;
        try (Source source = Okio.source(file)) {
            for (long n; (n = source.read(sink.getBuffer(), 8192)) != -1; ) {
                sink.flush();
                written += n;
                if (listener != null) {
                    listener.onProgress(written, total);
                }
            }
        }
    }
}
