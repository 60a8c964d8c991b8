/*
 * Downloads a URL to a file asynchronously with OkHttp and tracks each active call under the
 * caller's key in a static map that every access locks. download validates the request and picks a
 * client. executeDownload either returns a live call for the same key or enqueues a new one,
 * optionally resuming from the file's current length. The callback streams the body to disk while
 * reporting to the listener, and a 416 reply triggers a fresh request without a range on the same
 * callback. notifyFinished reports the outcome and frees the key, and cancelDownload cancels and
 * frees it at any time. Listener callbacks run on OkHttp's background threads.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.igg.common.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class OkHttpDownloadKit {
    /**
     * Maps each request key to the latest Call for it. It is guarded by synchronizing on the map
     * itself, which the retry path inside the callback does as well.
     */
    private static final ArrayMap<String, Call> runningCalls = new ArrayMap<>();

    /**
     * With overwrite false, the download resumes from the existing file length. A timeout of -1
     * keeps the client's default; any other value is taken as milliseconds.
     */
    public static class DownloadRequest<T> {
        public boolean overwrite = true;
        public long readTimeout = -1;
        public long connectTimeout = -1;
        public String key;
        public String url;
        public File file;
    }

    /**
     * The shared client from OkHttpUtil is used only when both timeouts are -1. Otherwise a
     * builder from OkHttpUtil gets the set timeouts, and a new client is built for this request.
     */
    private static <T> OkHttpClient createClient(DownloadRequest<T> downloadRequest) {
        OkHttpClient client;
        if (((downloadRequest.connectTimeout == -1) && (downloadRequest.readTimeout == -1))) {
            client = OkHttpUtil.getClient();
        } else {
            OkHttpClient.Builder builder = OkHttpUtil.getClientBuilder();
            if (downloadRequest.connectTimeout != -1) {
                builder.connectTimeout(downloadRequest.connectTimeout, TimeUnit.MILLISECONDS);
            }
            if (downloadRequest.readTimeout != -1) {
                builder.readTimeout(downloadRequest.readTimeout, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        return client;
    }

    private static <T> boolean isRequestValid(DownloadRequest<T> downloadRequest) {
        return downloadRequest != null && !TextUtils.isEmpty(downloadRequest.url) && !TextUtils.isEmpty(downloadRequest.key) && downloadRequest.file != null;
    }

    /**
     * Returns null, without calling the listener, when the request is null or lacks a url, key or
     * file.
     */
    public static <T> Call download(DownloadRequest<T> downloadRequest, IDownloadListener<T> listener) {
        if (!isRequestValid(downloadRequest)) {
            return null;
        }
        return executeDownload(downloadRequest, createClient(downloadRequest), listener);
    }

    private static <T> Call executeDownload(final DownloadRequest<T> downloadRequest, final OkHttpClient okHttpClient, final IDownloadListener<T> listener) {
        if (okHttpClient == null || !isRequestValid(downloadRequest)) {
            return null;
        }
        // A second download with the same key gets the existing call back while its isCanceled() is false.
        // No new request is made.
        final Call runningCall;
        synchronized (runningCalls) {
            runningCall = runningCalls.get(downloadRequest.key);
        }
        if (runningCall != null && !runningCall.isCanceled()) {
            return runningCall;
        }
        final File file = downloadRequest.file;
        Request.Builder requestBuilder = new Request.Builder().url(downloadRequest.url).get();
        final File targetFile = IOUtil.ensureFile(file);
        long downloadedLength = 0;
        if (!downloadRequest.overwrite) {
            // Resume from the length already on disk
            downloadedLength = IOUtil.getFileSize(targetFile);
            if (downloadedLength > 0) {
                // Example: with 1000 bytes already on disk, this sends "bytes=1000-", asking for
                // everything from that offset on.
                requestBuilder.header("RANGE", "bytes=" + downloadedLength + "-");
            }
        }
        Request build = requestBuilder.build();
        Call call = null;
        try {
            call = okHttpClient.newCall(build);
            // The new call is registered before enqueue, so a cancelDownload issued at once can
            // find it.
            synchronized (runningCalls) {
                runningCalls.put(downloadRequest.key, call);
            }
            final long finalRange = downloadedLength;
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // isCanceled lets the listener tell a cancelDownload apart from a network
                    // error.
                    OkHttpDownloadKit.notifyFinished(downloadRequest, listener, false, e, call.isCanceled());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    boolean success = false;
                    Throwable error = null;
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        long contentLength = body.contentLength();
                        BufferedSource source = body.source();
                        boolean completed = true;
                        // finalRange stays captured for the whole callback, including the retry
                        // after a 416, so the server's Content-Range decides whether to append. A
                        // reply with no Content-Range gives start 0, and the file is rewritten
                        // from the beginning.
                        boolean append = finalRange > 0;
                        long start;
                        if (append) {
                            start = parseRangeStart(response.header("Content-Range"));
                            append = start > 0;
                        } else {
                            start = 0;
                        }
                        if (listener != null && !listener.onStart(downloadRequest, start, contentLength)) {
                            // Declining in onStart cancels the call without calling onFinish. The
                            // key keeps the canceled call, which a later download with the same
                            // key replaces.
                            call.cancel();
                            return;
                        }
                        if (append) {
                            if (contentLength == 0) {
                                append = false;
                            } else if (contentLength > 0) {
                                // contentLength covers only the part still to come, so the kept
                                // length is added to report the whole size. Example: 1000 bytes
                                // kept and 4000 sent give a total of 5000.
                                contentLength += finalRange;
                            }
                        }
                        // Opening without append truncates the file, so a full reply replaces any
                        // partial data.
                        BufferedSink sink = Okio.buffer(Okio.sink(new FileOutputStream(targetFile, append)));
                        // A length of 0 reads nothing, and success stays false.
                        if (contentLength != 0) {
                            if (!append) {
                                start = 0;
                            }
                            // read counts up from start, so progress reports the absolute position
                            // in the file rather than the bytes received by this call.
                            long read = start;
                            try {
                                while (true) {
                                    // Reads up to 2048 bytes into the sink's buffer.
                                    // emitCompleteSegments then writes the full buffered segments
                                    // to the file, so the buffer does not grow with the download.
                                    long count = source.read(sink.buffer(), 2048);
                                    if (count == -1) {
                                        break;
                                    }
                                    sink.emitCompleteSegments();
                                    read += count;
                                    if (listener != null) {
                                        listener.onProgress(downloadRequest, contentLength, start, read);
                                    }
                                }
                                sink.writeAll(source);
                            } catch (Throwable th) {
                                // A read or write failure, including one caused by cancellation,
                                // ends the loop. The sink is still flushed and closed below, and
                                // success stays false with the error passed on.
                                error = th;
                                completed = false;
                            }
                            sink.flush();
                            sink.close();
                            success = completed;
                        }
                    } else if (response.code() == 416 && !call.isCanceled()) {
                        // Range not satisfiable: drop the partial file and retry without the range header
                        targetFile.delete();
                        // Rebuilt from the request that got the 416, so the url and other headers
                        // carry over; only RANGE is removed.
                        Request.Builder retryBuilder = response.request().newBuilder();
                        retryBuilder.removeHeader("RANGE");
                        Request retryRequest = retryBuilder.build();
                        if (!call.isCanceled()) {
                            Call retryCall = okHttpClient.newCall(retryRequest);
                            // Reuses this same callback, so the new response goes through the same
                            // append and notify logic. The map entry is replaced so cancelDownload
                            // reaches the retry, and the return below keeps onFinish from firing
                            // for the refused attempt.
                            retryCall.enqueue(this);
                            synchronized (OkHttpDownloadKit.runningCalls) {
                                OkHttpDownloadKit.runningCalls.put(downloadRequest.key, retryCall);
                            }
                            return;
                        }
                    }
                    // Reached after a streamed body, a zero-length body, any other unsuccessful
                    // response, or a canceled 416. So success can be false while error is null.
                    OkHttpDownloadKit.notifyFinished(downloadRequest, listener, success, error, call.isCanceled());
                }
            });
        } catch (Exception exception) {
            // Failures while creating or enqueuing the call are reported at once with isCanceled
            // false; the returned call may then be null.
            notifyFinished(downloadRequest, listener, false, exception, false);
        }
        return call;
    }

    /**
     * Takes the text after the first five characters and parses the number before the first dash.
     * Example: "bytes 1000-4999/5000" leaves "1000-4999/5000" and gives 1000. A missing header or
     * one with no dash gives 0.
     */
    private static long parseRangeStart(String contentRange) {
        long start = 0;
        if (!TextUtils.isEmpty(contentRange) && contentRange.indexOf("bytes") != -1) {
            String unit = contentRange.substring("bytes".length()).trim();
            int separator = unit.indexOf('-');
            if (separator != -1) {
                start = 0;
                try {
                    start = Long.parseLong(unit.substring(0, separator));
                } catch (Exception exception) {
                    // malformed range start counts as 0
                }
            }
        }
        return start;
    }

    /**
     * The listener runs before the key is removed. So a download started for the same key from
     * inside onFinish gets this call back, unless it was canceled.
     */
    private static <T> void notifyFinished(DownloadRequest<T> downloadRequest, IDownloadListener<T> listener, boolean success, Throwable error, boolean isCanceled) {
        if (listener != null) {
            listener.onFinish(downloadRequest, success, error, isCanceled);
        }
        synchronized (runningCalls) {
            runningCalls.remove(downloadRequest.key);
        }
    }

    /**
     * Removes the key at once, so a new download with the same key can start before the canceled
     * call's onFailure reports the cancellation.
     */
    public static void cancelDownload(String key) {
        Log.d("OkHttpToolkit", "cancelDownload: " + key);
        synchronized (runningCalls) {
            Call cancelRequest = runningCalls.get(key);
            if (cancelRequest != null) {
                cancelRequest.cancel();
                runningCalls.remove(key);
            }
        }
    }

    /**
     * onStart receives the resume offset and the length of this response, which is -1 when
     * unknown. Returning false aborts the download.
     */
    public interface IDownloadListener<T> {
        boolean onStart(DownloadRequest<T> downloadRequest, long start, long total);

        void onProgress(DownloadRequest<T> downloadRequest, long total, long start, long current);

        void onFinish(DownloadRequest<T> downloadRequest, boolean success, Throwable error, boolean isCanceled);
    }

    /**
     * Accepts every download in onStart; subclasses still implement onProgress and onFinish.
     */
    public static abstract class SimpleDownloadListener<T> implements IDownloadListener<T> {
        @Override
        public boolean onStart(DownloadRequest<T> downloadRequest, long start, long total) {
            return true;
        }
    }
}
