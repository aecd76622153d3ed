// Stand-in for the private library com.brinozo.vnCommon's RequestCall: runs a built request
// asynchronously on okhttp3 and hands the reply to the callback on the main thread.
package com.brinozo.vnCommon.okHttpUtils;

import android.os.Handler;
import android.os.Looper;

import com.brinozo.vnCommon.okHttpUtils.callback.StringCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final OkHttpUtils.Builder builder;
    private long connTimeOut, readTimeOut, writeTimeOut;

    RequestCall(OkHttpUtils.Builder builder) {
        this.builder = builder;
    }

    public RequestCall connTimeOut(long ms) {
        connTimeOut = ms;
        return this;
    }

    public RequestCall readTimeOut(long ms) {
        readTimeOut = ms;
        return this;
    }

    public RequestCall writeTimeOut(long ms) {
        writeTimeOut = ms;
        return this;
    }

    public void execute(final StringCallback callback) {
        Request request;
        try {
            request = request();
        } catch (RuntimeException e) {
            deliver(callback, null, e, null);
            return;
        }
        OkHttpClient.Builder b = OkHttpUtils.client.newBuilder();
        if (connTimeOut > 0) b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        if (writeTimeOut > 0) b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
        b.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, call, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        deliver(callback, call, null, body);
                    } else {
                        deliver(callback, call, new IOException("HTTP " + response.code()), null);
                    }
                } catch (IOException e) {
                    deliver(callback, call, e, null);
                } finally {
                    response.close();
                }
            }
        });
    }

    private Request request() {
        Map<String, String> params = builder.params;
        if (builder.post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) form.add(p.getKey(), p.getValue());
            return new Request.Builder().url(builder.url).post(form.build()).build();
        }
        HttpUrl.Builder url = HttpUrl.get(builder.url).newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) url.addQueryParameter(p.getKey(), p.getValue());
        return new Request.Builder().url(url.build()).get().build();
    }

    private static void deliver(final StringCallback callback, final Call call, final Exception e, final String body) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (e != null) callback.onError(call, e);
                else callback.onResponse(body);
            }
        });
    }
}
