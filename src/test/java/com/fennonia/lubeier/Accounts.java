package com.fennonia.lubeier;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvotra.glib.utils.SharedUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/** Test helpers for the account jobs: calls to the server over HTTP, a login stored as the app stores it. */
final class Accounts {

    /** The envelope the server answers for a GET of path with the given key, value pairs. */
    static JsonObject call(String path, String... kv) {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server() + path + query).openConnection();
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers phone by an SMS code (a new user), sets its password when given; answers a token. */
    static String register(String phone, String password) {
        call("/user/login/getCaptcha/" + phone);
        String token = call("/user/login/captchaLogin", "phone", phone, "captcha", BackendServer.lastCode(phone)).get("data").getAsString();
        if (password != null) {
            call("/user/login/getCaptcha/" + phone);
            String random = call("/user/userDetails/validatePhoneIsExit", "phone", phone, "captcha", BackendServer.lastCode(phone))
                    .get("data").getAsString();
            call("/user/login/updatePasswordNew", "password", password, "randomString", random);
        }
        return token;
    }

    /** Logs in as LoginActivity leaves it: the token and the user's keys stored. */
    static void logIn(Context context, String phone, String password) {
        String token = register(phone, password);
        JsonObject user = call("/user/userDetails/queryUser", "token", token).getAsJsonObject("data");
        SharedUtils.saveData(context, "token", token);
        SharedUtils.saveData(context, "userId", user.get("userId").getAsString());
        SharedUtils.saveData(context, "phone", phone);
        SharedUtils.saveData(context, "headimg", user.get("headimg").getAsString());
        SharedUtils.saveData(context, "nickname", user.get("nickName").getAsString());
        SharedUtils.saveData(context, "id", user.get("userMemberId").getAsString());
        SharedUtils.saveData(context, "partner", user.get("partnerName").getAsString());
    }

    /** The message of a password login over HTTP ("操作成功" when it logs in). */
    static String passwordLogin(String phone, String password) {
        return call("/user/login/passwordLogin", "phone", phone, "password", password).get("msg").getAsString();
    }

    /** Clicks the shown TextView under root whose text is text. */
    static boolean click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root.performClick();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (click(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }
}
