/*
 * Sends Requestor requests to a local JDK HttpServer and checks what each callback type receives.
 * request builds RequestData with one form parameter, to=42, and an X-Token header. The server's
 * /echo path returns both as JSON, so the test can see they arrived; every other path returns
 * plain text. Calls keeps only the last outcome, and await runs Robolectric's main looper between
 * short sleeps so that callbacks posted there can run. The offline case sets the shadow's active
 * network to null and reads last at once, since nothing is sent.
 */
package com.solberix.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.solberix.callbacks.Callbacks;
import com.solberix.callbacks.VolleyAjaxCallbacks;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RequestorTest {

    HttpServer server;
    String url;

    /** Records the last outcome of either callback type. */
    static class Calls implements Callbacks, VolleyAjaxCallbacks {
        /**
         * Stays null until a callback runs; every callback overwrites it with an "ok ", "fail " or
         * "offline" result.
         */
        String last;

        public void successCallback(JSONObject o) {
            last = "ok " + o;
        }

        public void failCallback(JSONObject o) {
            last = "fail " + o;
        }

        public void successCallback(String s) {
            last = "ok " + s;
        }

        public void failCallback(String s) {
            last = "fail " + s;
        }

        public void noInternetCallback() {
            last = "offline";
        }

        String await() throws InterruptedException {
            // Up to 1000 rounds of 10 ms, about 10 seconds; returns null if no callback came.
            for (int i = 0; last == null && i < 1000; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            return last;
        }
    }

    /** Answers /echo with the form body and the X-Token header as JSON, /text with plain text. */
    @Before
    public void startServer() throws Exception {
        // Port 0 chooses a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes());
            byte[] reply = (exchange.getRequestURI().getPath().equals("/echo")
                    ? "{\"body\":\"" + body + "\",\"token\":\"" + exchange.getRequestHeaders().getFirst("X-Token") + "\"}"
                    : "plain").getBytes();
            // The exact reply length is sent before the body is written.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // Ends with a slash, so request can append the path directly.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    RequestData request(String path) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("to", "42");
        RequestData data = new RequestData(url + path, params);
        data.addHeader("X-Token", "t1");
        return data;
    }

    @Test
    public void postsParamsAndHeadersAndParsesTheReply() throws Exception {
        Calls calls = new Calls();
        new Requestor(RuntimeEnvironment.getApplication()).sendRequest(request("echo"), (Callbacks) calls);
        // The body "to=42&" shows how the form parameters were encoded, including the trailing
        // ampersand, and t1 shows the header was sent.
        assertEquals("ok {\"body\":\"to=42&\",\"token\":\"t1\"}", calls.await());
    }

    @Test
    public void replyThatIsNotJsonFailsWith103() throws Exception {
        Requestor requestor = new Requestor(RuntimeEnvironment.getApplication());
        Calls raw = new Calls();
        // The cast selects the overload: VolleyAjaxCallbacks receives the raw string, while
        // Callbacks receives parsed JSON.
        requestor.sendRequest(request("text"), (VolleyAjaxCallbacks) raw);
        assertEquals("ok plain", raw.await());
        Calls parsed = new Calls();
        requestor.sendRequest(request("text"), (Callbacks) parsed);
        // The same plain reply fails JSON parsing and becomes code 103.
        assertEquals("fail {\"code\":\"103\",\"message\":\"Error at parsing json\"}", parsed.await());
    }

    @Test
    public void offlineSendsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes Requestor treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Requestor requestor = new Requestor(app);
        Calls raw = new Calls();
        requestor.sendRequest(request("echo"), (VolleyAjaxCallbacks) raw);
        // Read without await because the offline result is already set when sendRequest returns.
        assertEquals("offline", raw.last);
        Calls parsed = new Calls();
        requestor.sendRequest(request("echo"), (Callbacks) parsed);
        // The Callbacks form reports being offline as code 106.
        assertEquals("fail {\"code\":\"106\",\"message\":\"No internet connection.\"}", parsed.last);
    }
}
