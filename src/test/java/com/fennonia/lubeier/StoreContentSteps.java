/*
 * Test helpers that drive the app's screens and its backend replacement directly. find walks a
 * view tree for a visible TextView with a given trimmed text, row climbs to the list row that
 * holds a view, and pick taps inside the newest dialog. started and next read Robolectric's queue
 * of started intents and build the named activity through its full lifecycle. login and call talk
 * to the server through TestSupport.call and unwrap its code/msg/data envelope. login stores the
 * token and user as the app expects, so it must run before the screens are built.
 */
package com.fennonia.lubeier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendServer;

/** Steps shared by the store, reservation, fuel and content tests. */
public final class StoreContentSteps {

    /** The shown view under root whose text is exactly text, or null. */
    public static View find(View root, String text) {
        // An invisible or gone view hides its whole subtree, so nothing under it can match.
        if (root.getVisibility() != View.VISIBLE) return null;
        // The shown text is trimmed before the exact comparison, so padding in a layout does not
        // stop a match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = find(group.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The list row (child of a RecyclerView) that holds the view. */
    public static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Taps the row of the latest dialog (popup) that reads text. */
    public static void pick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must contain a view with this text; the window's decor view is the root
        // searched.
        find(dialog.getWindow().getDecorView(), text).performClick();
        // Draining the main looper runs whatever the click posted before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app asked to start (the system's permission request is no screen of the app). */
    public static Intent started(Activity from) {
        // Intents without a component, such as the platform's permission request, are skipped
        // until one naming an app screen comes.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent.getComponent() == null) intent = shadowOf(from).getNextStartedActivity();
        return intent;
    }

    /** Starts the next screen the app asked for, as the platform would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = started(from);
        // The AssertionError carries the intent, so a failure shows which screen actually started.
        if (!intent.getComponent().getClassName().equals(type.getName())) throw new AssertionError(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through the server's SMS-code login and stores the token and user as LoginActivity does. */
    public static String login(Context context, String phone) {
        // The first call makes the server issue a code for the phone, which lastCode reads back
        // for the login call.
        call("/user/login/getCaptcha/" + phone, null);
        return TestSupport.keepLogin(call("/user/login/captchaLogin?phone=" + phone + "&captcha=" + BackendServer.lastCode(phone), null).getAsString());
    }

    /** Calls a path of the server (params in the query) and answers the envelope's data; a failure throws its msg. */
    public static JsonElement call(String pathAndQuery, String token) {
        JsonObject body = TestSupport.call(pathAndQuery, token, "");
        // The code is compared as a string, so a numeric 200 and a string "200" both pass; any
        // other code throws with the server's msg.
        if (!body.get("code").getAsString().equals("200")) throw new IllegalStateException(body.get("msg").getAsString());
        return body.get("data");
    }
}
