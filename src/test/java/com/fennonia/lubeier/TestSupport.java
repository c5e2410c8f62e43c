/*
 * Ties each test to the backend replacement and to the Robolectric main looper. server resets
 * shared state whenever Robolectric has handed out a new Application, then starts the replacement
 * and publishes its base URL. call runs every request through server, so the reset also happens at
 * a test's first request when nothing else has called it. keepLogin stores the token and user
 * fields in the preferences the screens read. await advances the main looper's clock until a
 * condition holds, and texts flattens what a view tree shows so tests can assert on it.
 */
package com.fennonia.lubeier;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvotra.glib.utils.SharedUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.Dispatcher;

/** Shared by the tests and the start: the backend replacement, the main looper, what a screen shows. */
public final class TestSupport {
    /**
     * The Application seen at the last reset; a different instance means a new test has begun.
     */
    private static Object application;

    /**
     * Starts the backend replacement on 127.0.0.1 (once a run) and points the app's HTTP client at it.
     * In a new test (a new Application), calls an earlier test left running are cancelled first, and
     * their answers run now, before this test; the screens an earlier test left open get no more events.
     */
    public static String server() {
        if (RuntimeEnvironment.getApplication() != application) {
            application = RuntimeEnvironment.getApplication();
            try {
                // Clearing EventBus's cached default instance makes the next getDefault build a
                // fresh bus, so subscribers that earlier tests' screens registered are dropped.
                Field bus = EventBus.class.getDeclaredField("defaultInstance");
                bus.setAccessible(true);
                bus.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
            // Cancelling can leave calls that are already executing; the loop gives them up to
            // five seconds of wall time to end.
            calls.cancelAll();
            long end = System.currentTimeMillis() + 5000;
            while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.yield();
            }
            // Their callbacks are posted to the main looper; idling runs them here, so they cannot
            // land inside the new test.
            shadowOf(Looper.getMainLooper()).idle();
        }
        String base = BackendServer.start();
        // The base URL is published under the system property api.base on every call, not only at
        // the first start.
        System.setProperty("api.base", base);
        return base;
    }

    /** A form POST to the backend replacement, the token in the header when given; answers its envelope. */
    public static JsonObject call(String path, String token, String form) {
        try {
            // Calls server on every request, which performs the per-test reset described above.
            HttpURLConnection c = (HttpURLConnection) new URL(server() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            if (token != null) c.setRequestProperty("authorization", "Bearer " + token);
            try (OutputStream out = c.getOutputStream()) {
                // The body is always written, even when form is empty.
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // For an error status getInputStream throws an IOException, which surfaces as
            // UncheckedIOException; a body that is not a JSON object fails in getAsJsonObject.
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Key, value pairs as an encoded form. */
    public static String form(String... kv) {
        StringBuilder form = new StringBuilder();
        // kv alternates key and value and must have an even length. Only values are encoded:
        // form("phone", "1 2", "a", "b") gives phone=1+2&a=b.
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        return form.toString();
    }

    /** Stores the user of token as LoginActivity stores a login; answers the token. */
    public static String keepLogin(String token) {
        // The user is read from the server with this token, so the stored fields are the ones the
        // server holds.
        JsonObject user = call("/user/userDetails/queryUser", token, "").getAsJsonObject("data");
        Context app = RuntimeEnvironment.getApplication();
        SharedUtils.saveData(app, "token", token);
        // Pairs of preference key and user field: for example the preference id takes userMemberId
        // and partner takes partnerName. Every listed field must be present and a JSON primitive.
        String[] keys = {"userId", "userId", "phone", "phone", "headimg", "headimg", "nickname", "nickName", "id", "userMemberId", "partner", "partnerName"};
        for (int i = 0; i < keys.length; i += 2) SharedUtils.saveData(app, keys[i], user.get(keys[i + 1]).getAsString());
        return token;
    }

    /**
     * Runs the main looper, its clock going on 100 ms a turn (timers fire as on a device), until the
     * condition holds or ten seconds pass; answers the condition.
     */
    public static boolean await(BooleanSupplier done) {
        // The deadline is wall time, while the looper's clock moves 100 ms a turn, so timers on
        // the app's clock fire much faster than real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked only after a turn, so even a condition that already holds
            // costs one 100 ms step.
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                // The pause lets background threads, such as HTTP callbacks, run and post to the
                // main looper before the next turn.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if time had run out.
                return false;
            }
        }
    }

    /** The texts of the shown TextViews under a view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Text is trimmed and blank texts are skipped, so each line is one non-empty visible
            // text, in tree order.
            if (text != null && text.toString().trim().length() > 0) out.append(text.toString().trim()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
