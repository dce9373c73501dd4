package com.dordanor.cloudhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dordanor.cloudhelp.activity.DiaLogActivity;
import com.dordanor.cloudhelp.activity.LoginActivity;
import com.dordanor.cloudhelp.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Drives the app as a user does, against the stand-in server that stubs/with-stand-ins.sh starts.
 */
public final class Flow {
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 1_000_000);

    private Flow() {
    }

    /** A name no other test uses in this server's life. */
    public static String unique(String prefix) {
        return prefix + SEQ.incrementAndGet();
    }

    /** Runs the main looper until cond holds, while the app's network threads work. */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static Intent nextStarted(Activity from) {
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the activity that from started next, which must be of class cls. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = nextStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** The message of the dialog that from opened next. */
    public static String dialog(Activity from) {
        Intent intent = nextStarted(from);
        assertEquals(DiaLogActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("message");
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs in on the login screen and returns the main screen it opens, once it shows the user. */
    public static MainActivity login(String account, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.ed_account, account);
        type(login, R.id.ed_password, password);
        click(login, R.id.bt_login);
        MainActivity main = follow(login, MainActivity.class);
        waitFor("the main screen's user", () -> !text(main, R.id.tv_account).isEmpty());
        return main;
    }

    /** Calls the stand-in server directly, to set up what a test starts from. */
    public static JSONObject api(String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://app.example/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(read(c));
    }

    /** The code in the latest mail that the stand-in server sent to email. */
    public static String mailedCode(String email) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://app.example/mailbox?email=" + URLEncoder.encode(email, "UTF-8")).openConnection();
        Matcher m = Pattern.compile("(\\d{6})\\s*$").matcher(read(c));
        assertEquals(true, m.find());
        return m.group(1);
    }

    /** Registers a new user on the server and returns its id. */
    public static String newUser(String account, String email, String password) throws Exception {
        api("App/Rank/CodeSend.aspx", "email", email, "type", "1");
        api("APP/Rank/Register.aspx", "devices", "2", "email", email, "code", mailedCode(email), "account", account, "password", password);
        return api("App/Rank/Login.aspx", "account", account, "password", password).getJSONObject("info").getString("userid");
    }

    /** Adds a site of the user's on the server, with its keywords, and returns its id. */
    public static String addSite(String userId, String name, String url, String words, boolean followed) throws Exception {
        String id = api("App/Rank/AddUrl.aspx", "userid", userId, "name", name, "urlStr", url).getJSONObject("info").getString("id");
        api("App/Rank/AddWords.aspx", "id", id, "userid", userId, "words", words);
        api("App/Rank/addFocus.aspx", "id", id, "userid", userId, "type", followed ? "1" : "0");
        return id;
    }

    private static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
