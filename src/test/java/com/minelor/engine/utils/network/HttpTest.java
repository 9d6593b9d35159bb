/*
 * Runs ExtHttpConnection against a local JDK HttpServer and checks which engine callback each kind
 * of response reaches, as written to the engine transcript. serve registers a handler per path
 * that records the request body and Cookie header in received, adds the given headers, optionally
 * sleeps, then replies; request aims a connection at base plus that path, and expect polls until
 * the callback line appears. A fresh server on a free port is started before and stopped after
 * each test, so handlers never carry over. Later tests cover timeout rounding, scheme defaulting,
 * the NetUtils crypto and encoding helpers, and the intents built by openURL and sendMail.
 */
package com.minelor.engine.utils.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.minelor.engine.device.DeviceInfo;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.project.CustomGameActivity;
import com.minelor.project.Game;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    @Rule
    public final Game game = new Game();
    private HttpServer server;
    private String base;
    /** What the server was sent, by path: the request body and the Cookie header. */
    private final Map<String, String> received = new ConcurrentHashMap<>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool keeps a sleeping handler from holding up the other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        // The port is known only after the server is bound, so base is built after create.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.start();
    }

    @After
    public void stop() {
        // A delay of 0 closes the server at once, without waiting for open exchanges such as a
        // slow reply.
        server.stop(0);
    }

    /** Serves the body at the path with this status and these header pairs, after the delay. */
    private void serve(String path, int status, byte[] body, long delayMs, String... headers) {
        server.createContext(path, exchange -> {
            // The body is read before replying; a request without one stores an empty string.
            received.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                // The cookie goes under a separate "path cookie" key so body and cookie share one
                // map.
                received.put(path + " cookie", cookie);
            }
            // headers alternate name and value, so an odd count would fail at i + 1.
            for (int i = 0; i < headers.length; i += 2) {
                exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
            }
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                // An interrupted sleep ends the handler without sending any response.
                return;
            }
            // In HttpServer a length of -1 means no body, while 0 would mean a chunked body of
            // unknown length.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            // The write can fail when the client already gave up, such as after the one-second
            // timeout on /slow; that failure is ignored.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            } catch (Exception closedByClient) {
                // the client gave up
            }
        });
    }

    private void serve(String path, String body, String... headers) {
        // Status 200, no delay, body sent as UTF-8.
        serve(path, 200, body.getBytes(StandardCharsets.UTF_8), 0, headers);
    }

    private ExtHttpConnection request(String path) {
        ExtHttpConnection connection = new ExtHttpConnection(base + path, path);
        connection.setHasCommonCallBack(true);
        return connection;
    }

    private void expect(String line) {
        // Polling for the whole line also waits for the request, which runs asynchronously.
        Game.until(() -> Game.engine().contains("engine: ExtHttpConnection." + line + "\n"));
    }

    private static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer, so toByteArray must come after the try
        // block.
        try (GZIPOutputStream zip = new GZIPOutputStream(bytes)) {
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    @Test
    public void bodiesReachTheCallbackOfTheirFormat() {
        serve("/text", "hello", "Content-Type", "text/plain");
        serve("/xml", "<a/>", "Content-Type", "text/xml");
        serve("/json", "{\"a\":1}", "Content-Type", "application/json");
        // Binary bodies appear in the transcript only by their length, here 5 bytes.
        serve("/png", 200, new byte[]{1, 2, 3, 4, 5}, 0, "Content-Type", "image/png");
        serve("/octets", 200, new byte[]{9, 9}, 0, "Content-Type", "application/octet-stream");
        // A non-200 success still reaches the text callback, carrying its own status.
        serve("/created", 201, "made".getBytes(), 0, "Content-Type", "text/plain");
        serve("/bare", "no type");

        request("/text").start();
        expect("jniCallLuaTextCallback(200, hello)");
        request("/xml").start();
        expect("jniCallLuaTextCallback(200, <a/>)");
        ExtHttpConnection plainJson = request("/json");
        // Request mode 1 sends plain JSON to the JSON callback.
        plainJson.setRequestMode(1);
        plainJson.start();
        expect("jniCallLuaJsonCallback(200, {\"a\":1})");
        request("/png").start();
        expect("jniCallLuaBinaryCallback(200, bytes[5])");
        request("/octets").start();
        expect("jniCallLuaBinaryCallback(200, bytes[2])");
        request("/created").start();
        expect("jniCallLuaTextCallback(201, made)");
        request("/bare").start();
        expect("jniCallLuaTextCallback(200, no type)");
        ExtHttpConnection asText = request("/json");
        // Format 1 hands a JSON body to the text callback untouched.
        asText.setRequsetFormat(1);
        asText.start();
        expect("jniCallLuaTextCallback(200, {\"a\":1})");
        // Encrypted JSON needs the engine's key, which stays with the engine.
        request("/json").start();
        // In the default mode the JSON body is taken as encrypted; decrypting fails, and that is
        // reported through the error callback with the HTTP status.
        expect("jniCallLuaErrorCallback(200, Connection get null json, maybe AES Decryption Error)");
    }

    @Test
    public void gzipAndTheZipHeaderAreUnpacked() throws Exception {
        serve("/gzip", 200, gzip("unpacked"), 0, "Content-Type", "text/plain", "Content-Encoding", "gzip");
        // A "Zip" header with a gzip body is unpacked just like Content-Encoding gzip.
        serve("/zip", 200, gzip("{\"zip\":true}"), 0, "Content-Type", "application/json", "Zip", "zip");
        request("/gzip").start();
        expect("jniCallLuaTextCallback(200, unpacked)");
        ExtHttpConnection zipped = request("/zip");
        zipped.setRequestMode(1);
        zipped.start();
        expect("jniCallLuaJsonCallback(200, {\"zip\":true})");
    }

    @Test
    public void postBodiesAndCookiesReachTheServer() {
        serve("/login", "ok", "Content-Type", "text/plain", "Set-Cookie", "session=abc; Path=/");
        serve("/next", "fine", "Content-Type", "text/plain");
        ExtHttpConnection login = request("/login");
        login.setRequestBody("dropped: not a POST yet");
        // Order matters: a body is kept only if the method is already POST, so setRequestMethod
        // must come first.
        login.setRequestMethod("post");
        login.setRequestBody("user=me");
        login.start();
        expect("jniCallLuaTextCallback(200, ok)");
        assertEquals("user=me", received.get("/login"));

        request("/next").start();
        expect("jniCallLuaTextCallback(200, fine)");
        // The cookie set by /login is sent with the next request without its Path attribute, so
        // cookies persist across connections.
        assertEquals("session=abc", received.get("/next cookie"));
    }

    @Test
    public void progressComesWhenAskedFor() {
        serve("/big", "0123456789", "Content-Type", "text/plain");
        ExtHttpConnection quiet = request("/big");
        quiet.start();
        expect("jniCallLuaTextCallback(200, 0123456789)");
        assertFalse(Game.engine().contains("jniCallLuaProgressCallback"));
        ExtHttpConnection progress = request("/big");
        progress.setHasProgressCallBack(true);
        progress.start();
        // Progress is reported as a percentage with the byte count, 100 and 10 bytes here.
        expect("jniCallLuaProgressCallback(100, bytes[10])");
    }

    @Test
    public void failuresGiveTheErrorCallbacks() throws Exception {
        serve("/slow", 200, "late".getBytes(), 3000, "Content-Type", "text/plain");
        serve("/empty", "", "Content-Type", "text/plain");
        ExtHttpConnection slow = request("/slow");
        // The timeout is in seconds, so 1 means 1000 ms, well under the 3000 ms server delay.
        slow.setTimeOut(1);
        slow.start();
        expect("jniCallLuaErrorCallback(0, Connection Timout)");

        int closedPort;
        // Binding and then closing a socket yields a port with nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        ExtHttpConnection refused = new ExtHttpConnection("127.0.0.1:" + closedPort + "/x", "refused");
        refused.setHasCommonCallBack(true);
        refused.start();
        // Only a prefix is matched, since the message may carry more text after "refused".
        Game.until(() -> Game.engine().contains("engine: ExtHttpConnection.jniCallLuaErrorCallback(0, Connection refused"));

        new ExtHttpConnection("http://[bad", "malformed");
        // A malformed URL is reported through jniLuaLError from the constructor, without calling
        // start.
        expect("jniLuaLError(Invalid authority field: [bad)");

        ExtHttpConnection empty = request("/empty");
        empty.start();
        Game.until(empty::isFinished);
        // sync flushes callbacks still pending after the request finished, so the absence check
        // below holds.
        Game.sync();
        assertFalse(Game.engine().contains("ExtHttpConnection.jniCallLuaTextCallback(200, )"));

        ExtHttpConnection canceled = request("/slow");
        // A connection canceled before start never delivers the delayed body.
        canceled.cancle();
        assertTrue(canceled.isCanceled());
        assertFalse(Game.engine().contains("late"));
    }

    @Test
    public void downloadsWriteTheFileOnlyOnSuccessAndAlwaysCallBack() throws Exception {
        serve("/file", 200, new byte[]{7, 7, 7}, 0, "Content-Type", "application/octet-stream");
        serve("/missing", 404, "no".getBytes(), 0, "Content-Type", "text/plain");
        // The folders data1 and sub don't exist yet; the download creates them, as reading the
        // file back shows.
        String path = DeviceInfo.getCachePath() + "/data1/sub/file.bin";
        ExtHttpConnection download = request("/file");
        download.setRequestMode(2);
        download.setLocalPath(path);
        download.setHasProgressCallBack(true);
        download.start();
        expect("jniCallLuaDownloadCallback(200, " + path + ")");
        // Downloads report progress 100 with a byte count of 0.
        assertTrue(Game.engine().contains("engine: ExtHttpConnection.jniCallLuaProgressCallback(100, bytes[0])"));
        assertArrayEquals(new byte[]{7, 7, 7}, Files.readAllBytes(new File(path).toPath()));

        String missing = DeviceInfo.getCachePath() + "/data1/missing.bin";
        ExtHttpConnection notFound = request("/missing");
        notFound.setRequestMode(2);
        notFound.setLocalPath(missing);
        notFound.start();
        expect("jniCallLuaDownloadCallback(404, " + missing + ")");
        // A 404 writes no file, yet the download callback still arrives with that status.
        assertFalse(new File(missing).exists());
    }

    @Test
    public void timeoutsAreWholeSecondsAndDownloadsHaveNone() {
        serve("/t", "t");
        ExtHttpConnection connection = request("/t");
        // 2.5 seconds is cut to whole seconds first, giving 2000 ms, and 0.5 gives 0.
        connection.setTimeOut(2.5);
        assertEquals(2000, connection.timeOut);
        connection.setTimeOut(0.5);
        assertEquals(0, connection.timeOut);
        connection.setRequestMode(2);
        connection.setTimeOut(30);
        // In request mode 2 any timeout is stored as 0.
        assertEquals(0, connection.timeOut);

        assertEquals("http://example.com", ExtHttpConnection.withHttpScheme("example.com"));
        for (String kept : new String[]{"http://a", "https://a", "market://details?id=a", "onemobile://a"}) {
            assertEquals(kept, ExtHttpConnection.withHttpScheme(kept));
        }
    }

    @Test
    public void cryptoAndEncodingUseTheGivenKeyAndNeverAnInventedOne() throws Exception {
        String key = "0123456789abcdef";
        String encrypted = NetUtils.aesDefaultEncrypt("secret text", key);
        // The encrypted text is URL-encoded Base64, so it is unwrapped in that order before
        // decryption.
        byte[] cipher = Base64.decode(URLDecoder.decode(encrypted, "UTF-8"), Base64.NO_WRAP);
        assertEquals("secret text", new String(SecurityUtils.decryptAes(cipher, key.getBytes(), new byte[16]), StandardCharsets.UTF_8));
        // A key too short for AES yields null instead of an exception.
        assertNull(SecurityUtils.decryptAes(cipher, "short".getBytes(), new byte[16]));

        // An empty key yields an empty string rather than encryption under some other key.
        assertEquals("", NetUtils.aesDefaultEncrypt("secret text", ""));
        // Without an engine key, the default decryption gives an empty string and decryptBytes
        // gives null.
        assertEquals("", NetUtils.aesDefaultDecrypt(encrypted.getBytes()));
        assertNull(NetUtils.decryptBytes(encrypted.getBytes()));

        // md5Encode returns uppercase hexadecimal.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", NetUtils.md5Encode("abc"));
        assertEquals("aGVsbG8gd29ybGQ=", NetUtils.encodeBase64("hello world"));
        // Spaces become '+', and other characters are percent-encoded from their UTF-8 bytes.
        assertEquals("a+b%26c%3D%E4%BD%A0", NetUtils.urlEncode("a b&c=你"));
        assertEquals("a b&c=你", NetUtils.urlDecode("a+b%26c%3D%E4%BD%A0"));
    }

    @Test
    public void urlsOpenInAChooserMarketLinksDirectlyAndMailInASendChooser() {
        CommonUtils.openURL("example.com/page");
        Game.until(() -> shadowOf(game.get()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/page", view.getDataString());

        // Market links open directly, with no chooser.
        ExtHttpConnection.openURL("market://details?id=com.minelor.project");
        Game.until(() -> shadowOf(game.get()).peekNextStartedActivity() != null);
        Intent market = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.minelor.project", market.getDataString());

        CommonUtils.sendMail("help@example.com", "Bug", "It broke");
        // No polling here, as sendMail starts its chooser before returning; the send intent sits
        // inside it.
        Intent mail = shadowOf(game.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It broke", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
