package com.bs.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bs.health.activity.MainActivity;
import com.bs.health.baoShouApi.RequestURL;
import com.bs.health.model.User;
import com.bs.health.viewModel.utils.UserUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the backend replacement from stubs/, started on a
 * loopback port; the app is pointed at it through RequestURL before any API class loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void pointAtBackend() {
        RequestURL.requestURL = backend.HealthServer.start(0);
    }

    private static int phones;

    /** A phone number no test has used yet. */
    public static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
    }

    /** Asks the backend for a sign-in code for the phone and logs in with it: the reply's data ({uid, userToken} or the user). */
    public static JsonObject account(String phone) throws IOException {
        JsonObject data = JsonParser.parseString(backend("/api/sendVerificationCode?telephone=" + phone, null))
                .getAsJsonObject().getAsJsonObject("data");
        JsonObject login = new JsonObject();
        login.addProperty("telephone", phone);
        login.addProperty("code", backend.HealthServer.lastCode(phone));
        login.addProperty("time", data.get("time").getAsString());
        login.addProperty("md5", data.get("md5").getAsString());
        return JsonParser.parseString(backend("/api/login", login.toString())).getAsJsonObject().getAsJsonObject("data");
    }

    /**
     * A user who has signed in and finished the first-run wizard on the backend (phone code, login,
     * profile: 170 cm, 65 kg, 25, male), stored in prefs "user" as the login screen stores it.
     */
    public static User signIn() throws IOException {
        String phone = newPhone();
        JsonObject account = account(phone);
        int uid = account.get("uid").getAsInt();
        String token = account.get("userToken").getAsString();
        android.content.SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
        sp.edit().putInt("uid", uid).putString("userToken", token).putString("telephone", phone)
                .putString("type", "telephone").commit();
        JsonObject profile = new JsonObject();
        profile.addProperty("uid", uid);
        profile.addProperty("userIdol", "苏沐晴");
        profile.addProperty("userIdolNickname", "晓晓");
        profile.addProperty("idolUserNickname", "小明");
        profile.addProperty("userGender", "男");
        profile.addProperty("age", 25);
        profile.addProperty("user_height", 170);
        profile.addProperty("user_weight", 65);
        profile.addProperty("number_frequency", "1");
        profile.addProperty("keep_weight_or_keep_fit", "keep_fit");
        JsonObject entry = JsonParser.parseString(backend("/api/personalInformationEntry", profile.toString())).getAsJsonObject();
        User user = new Gson().fromJson(entry.getAsJsonObject("data").get("user"), User.class);
        UserUtils.writeUserIntoSharedPreference(sp, user);
        return user;
    }

    /**
     * Sends JSON to a backend path (a GET when json is null) with the stored user's token and uid
     * headers, as the app's API classes do; the reply's body.
     */
    public static String backend(String path, String json) throws IOException {
        android.content.SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
        Request.Builder b = new Request.Builder().url(RequestURL.requestURL + path)
                .header("token", sp.getString("userToken", "")).header("uid", String.valueOf(sp.getInt("uid", 0)));
        if (json != null) b.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
        try (okhttp3.Response response = new OkHttpClient().newCall(b.build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * Runs the step with one of an API class's URLs pointed at a local port that answers each
     * request with the raw reply, or resets the connection when reply is null, as a dropped
     * network does.
     */
    public static void withBrokenUrl(Class<?> api, String name, String reply, Step step) throws Exception {
        try (ServerSocket port = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                while (true) try (Socket s = port.accept()) {
                    if (reply == null) s.setSoLinger(true, 0);
                    else {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        while (!in.readLine().isEmpty()) ;
                        s.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                    if (port.isClosed()) return;
                }
            }).start();
            withUrl(api, name, "http://127.0.0.1:" + port.getLocalPort() + "/", step);
        }
    }

    /** Runs the step with one of an API class's URLs (a static field, set when the class loads) set to url. */
    public static void withUrl(Class<?> api, String name, String url, Step step) throws Exception {
        Field field = api.getDeclaredField(name);
        field.setAccessible(true);
        Object online = field.get(null);
        field.set(null, url);
        try {
            step.run();
        } finally {
            field.set(null, online);
        }
    }

    public interface Step {
        void run() throws Exception;
    }

    /** The main screen as the splash screen opens it for a stored login. */
    public static MainActivity startMain() {
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).getString("userToken", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("token", token);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle(1000);
        return main;
    }

    /** Runs the main looper, letting the clock and the app's network threads move on, until done holds (10 s at most). */
    public static boolean waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return true;
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        return done.getAsBoolean();
    }

    /** Lets the given stretch of the app's clock pass, with its requests answered. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(10); } catch (InterruptedException e) { return; }
        }
    }

    /** The next activity the app started, which must be of the expected class, created and shown. */
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The texts of the visible text views under a view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
