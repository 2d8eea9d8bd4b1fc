/*
 * Streams a file into an OkHttp request in chunks of at most 2048 bytes, flushing after each one
 * and passing the running byte count to the listener, so a caller can show progress against
 * contentLength().
 */
package com.bs.health.baoShouApi.utils;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A request body that sends a file and reports the bytes sent so far to its listener.
 */
public class FileProgressRequestBody extends RequestBody {

    public interface ProgressListener {
        void transferred(long size);
    }

    private static final int SEGMENT_SIZE = 2048;

    private final File file;
    private final MediaType contentType;
    private final ProgressListener listener;

    public FileProgressRequestBody(File file, MediaType contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each call opens the file anew and closes it even if a write fails, so a repeated call
        // resends the file and reports again from zero.
        try (Source source = Okio.source(file)) {
            long total = 0;
            long read;
            // read returns -1 at end of file; for example, a 5000-byte file whose reads each fill
            // their segment reports 2048, 4096 and then 5000.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                // Flushing each chunk makes the reported total follow the bytes handed on, not the
                // bytes left sitting in the buffer.
                sink.flush();
                listener.transferred(total);
            }
        }
    }
}
