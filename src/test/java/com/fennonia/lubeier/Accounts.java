/*
 * Test helpers that talk to the backend over HTTP through TestSupport and create logged-in users.
 * register gets a token from an SMS login and can set a password through the phone check, logIn
 * hands that token to TestSupport.keepLogin, and click finds a view by its text.
 */
package com.fennonia.lubeier;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import backend.BackendServer;

/** Test helpers for the account jobs: calls to the server over HTTP, a login stored as the app stores it. */
final class Accounts {

    /** The envelope the server answers for a GET of path with the given key, value pairs. */
    static JsonObject call(String path, String... kv) {
        // kv alternates keys and values: call(p, "phone", x) sends phone=x, and a path alone sends
        // no fields.
        return TestSupport.call(path, null, TestSupport.form(kv));
    }

    /** Registers phone by an SMS code (a new user), sets its password when given; answers a token. */
    static String register(String phone, String password) {
        call("/user/login/getCaptcha/" + phone);
        // Each captcha request makes the server issue a new code, read back with lastCode. The
        // data field of the login answer is the token.
        String token = call("/user/login/captchaLogin", "phone", phone, "captcha", BackendServer.lastCode(phone)).get("data").getAsString();
        if (password != null) {
            // The phone check needs a second fresh code. Its data is the random string that
            // updatePasswordNew takes in place of a login.
            call("/user/login/getCaptcha/" + phone);
            String random = call("/user/userDetails/validatePhoneIsExit", "phone", phone, "captcha", BackendServer.lastCode(phone))
                    .get("data").getAsString();
            call("/user/login/updatePasswordNew", "password", password, "randomString", random);
        }
        return token;
    }

    /** Logs in as LoginActivity leaves it: the token and the user's keys stored. */
    static void logIn(Context context, String phone, String password) {
        TestSupport.keepLogin(register(phone, password));
    }

    /** The message of a password login over HTTP ("操作成功" when it logs in). */
    static String passwordLogin(String phone, String password) {
        // Returns the msg field whether or not the login worked, so callers compare messages
        // rather than status codes.
        return call("/user/login/passwordLogin", "phone", phone, "password", password).get("msg").getAsString();
    }

    /** Clicks the shown TextView under root whose text is text. */
    static boolean click(View root, String text) {
        // Searches depth first in child order. The first TextView (Buttons included) whose text
        // equals text exactly gets clicked, and its performClick result is returned. Returns false
        // when nothing matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root.performClick();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (click(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }
}
