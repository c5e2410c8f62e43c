// Stand-in for the okhttputils library: runs a built request and delivers its outcome on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Callable<Request> request;

    public RequestCall(Callable<Request> request) {
        this.request = request;
    }

    /** A failed connection, a non-2xx status or an unreadable body goes to onError. */
    public <T> void execute(Callback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        // Every callback here gets id 0, whereas okhttputils passes the id set on the builder. A
        // request that cannot be built reaches onError with a null call.
        final int id = 0;
        Call call;
        try {
            call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request.call());
        } catch (Exception e) {
            main.post(() -> callback.onError(null, e, id));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("request failed , response's code is : " + r.code());
                    }
                    T result = callback.parseNetworkResponse(r, id);
                    main.post(() -> callback.onResponse(result, id));
                } catch (Exception e) {
                    main.post(() -> callback.onError(call, e, id));
                }
            }
        });
    }
}
