package com.obvotra.glib.utils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP helper: request builders of okhttputils over one shared client.
 * With the JVM system property "api.base" set (e.g. http://127.0.0.1:8080), every request goes to
 * that base URL keeping its own path and query; unset, to the URL as written.
 */
public class LecoOkHttpUtil {

    static {
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .addInterceptor(LecoOkHttpUtil::toApiBase)
                .build());
    }

    public static GetBuilder get() {
        return OkHttpUtils.get();
    }

    public static PostFormBuilder post() {
        return OkHttpUtils.post();
    }

    public static PostStringBuilder postString() {
        return OkHttpUtils.postString();
    }

    /**
     * Read on every request, so the setting can change while the app runs.
     */
    private static Response toApiBase(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String base = System.getProperty("api.base");
        if (base != null && !base.isEmpty()) {
            HttpUrl baseUrl = HttpUrl.get(base);
            HttpUrl url = request.url();
            String prefix = baseUrl.encodedPath().replaceAll("/+$", "");
            HttpUrl target = baseUrl.newBuilder()
                    .encodedPath(prefix + url.encodedPath())
                    .encodedQuery(url.encodedQuery())
                    .build();
            request = request.newBuilder().url(target).build();
        }
        return chain.proceed(request);
    }
}
