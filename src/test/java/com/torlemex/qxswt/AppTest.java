/*
 * A static block sets up, once per JVM, a local stub server that HTTP and HTTPS traffic is proxied
 * to, with its certificate trusted. Subclasses use post, smsCode and loginNewUser to create users
 * on it. They use open to start activities from intents, waitUntil to pump the main looper until
 * replies land, texts to read what is visible, and offline to run steps with connections refused.
 */
package com.torlemex.qxswt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlemex.qxswt.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import stubserver.StubServer;

/**
 * Base of the app's tests: one stand-in server for the whole run, with the JVM's proxy setting
 * pointing the app's hosts at it, and helpers to wait for replies and look at screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    static {
        try {
            // Port 0 lets the system pick free ports, which port() and tlsPort() then report.
            server = StubServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The JVM's default proxy selector reads these properties, so connections made through it
        // reach the stub whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
        try {
            // Trust is built from the stub's key store alone and set as the default for
            // HttpsURLConnection, so TLS handshakes with the stub succeed.
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(server.keyStore());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("swt_config", Context.MODE_PRIVATE);
    }

    private static int mobiles;

    /** A mobile number that no user has yet. */
    protected static String newMobile() {
        // Always 11 digits: 139 followed by the microsecond clock plus a counter, modulo
        // 100000000, zero-padded to eight digits. Example: a clock of 123456789012 microseconds
        // and a counter of 0 give 13956789012; the counter keeps calls within the same microsecond
        // apart.
        return String.format("139%08d", (System.nanoTime() / 1000 + mobiles++) % 100000000);
    }

    /** Posts a form to the stand-in server as the app does and returns the reply. */
    protected static JSONObject post(String url, String... keyValues) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // setDoOutput makes the request a POST with the form as its body.
            connection.setDoOutput(true);
            StringBuilder form = new StringBuilder();
            // keyValues has to alternate key and value; only values are URL-encoded, so keys must
            // already be valid in a form.
            for (int i = 0; i < keyValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            // An error status makes getInputStream throw, which surfaces as an AssertionError,
            // just like a reply that is not JSON.
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Asks the server to send a code to the mobile ("1": registered, "2": not yet) and returns it. */
    protected static String smsCode(String mobile, String type) throws JSONException {
        return post("http://api.service.example/user/send-login-code", "mobile", mobile, "type", type)
                .getJSONObject("values").getString("code");
    }

    /** Registers a new user and logs in as the login screen does; returns the mobile. */
    protected static String loginNewUser(String password) throws JSONException {
        String mobile = newMobile();
        // Sign-up needs a code requested with type 2 for the fresh number; the login reply then
        // goes through JsonUtil.parseLogin as the login screen's reply would.
        post("http://api.service.example/user/signup", "mobile", mobile, "pwd", password, "code", smsCode(mobile, "2"));
        JsonUtil.parseLogin(context(), post("http://api.service.example/user/login", "mobile", mobile, "pwd", password));
        return mobile;
    }

    /** Runs the main looper until the condition holds (replies arrive from worker threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        // Fails after 15 seconds; between checks it sleeps 20 ms so worker threads can post their
        // replies to the main looper.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle runs every task already queued on the main looper, including delivered response
            // callbacks, before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the steps with the network down: connections go to a port where nothing listens. */
    protected static void offline(Runnable steps) {
        ProxySelector online = ProxySelector.getDefault();
        // The socket is closed at the end of this try, leaving a port that was free and now has
        // nothing listening, so connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            // Replacing the default selector also bypasses the proxy properties set in the static
            // block; the old selector is put back in finally even when steps throw.
            ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", closed.getLocalPort())));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        try {
            steps.run();
        } finally {
            ProxySelector.setDefault(online);
        }
    }

    /** Opens the activity that the manifest gives for the intent, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        intent.setPackage(context().getPackageName());
        String name = context().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        try {
            // setup drives the activity through create, start and resume, so its views exist when
            // it returns.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the text views under the view that are on screen, one per line. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A hidden view, or one with an empty visible rectangle, is skipped together with its
        // children; the walk is depth first, in child order.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
