/*
 * Starts one local HttpServer per class on a free port and drives the HTTP client layer against
 * it. The handler records each request's X-Test header and body in received. /echo returns a
 * gzipped echo, /slow blocks on the one-shot gate, and /missing returns 404. The tests cover
 * several things: headers, bodies and gzip decoding, a 404 answer having no body, and High
 * requests leaving the queue before Low ones while the workers are busy. They also check that a
 * payload encoded by NetApi decrypts back with its fields, and that PinnedSocketFactory completes
 * a TLS handshake only when the server key's SHA-1 hash is among its pins.
 */
package cn.alletia.nga.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import cn.alletia.nga.common.NetApi;
import cn.alletia.nga.common.http.request.JsonPostRequest;
import cn.alletia.nga.common.http.request.MethodRequest;
import cn.alletia.nga.common.http.request.Request;
import cn.alletia.nga.common.http.request.Response;
import cn.alletia.nga.common.managers.setting.SettingManager;
import cn.alletia.nga.common.net.RequestDispatcher.Priority;
import cn.alletia.nga.common.net.ssl.PinnedSocketFactory;
import cn.alletia.nga.common.util.Md5Utils;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpDispatcherTest {

    private static String base;
    /**
     * Synchronized because the cached pool's handler threads add to it concurrently.
     */
    private static final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Has a count of 1, so a single countDown releases every /slow request once; after that, later
     * /slow calls no longer block.
     */
    private static final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Counts /slow handlers that have reached the gate, so a test can tell when requests are being
     * held in the server.
     */
    private static final AtomicInteger waiting = new AtomicInteger();

    /** /echo answers "echo:" + body, gzipped; /slow waits for the gate; anything else is 404. */
    @BeforeClass
    public static void startServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Stored as "header|body"; a request without the header is stored as "null|body".
            received.add(exchange.getRequestHeaders().getFirst("X-Test") + "|" + new String(body, "UTF-8"));
            // Every path gets the echo text, including /missing, so the null body expected for a
            // 404 has to come from the client discarding it.
            byte[] answer = ("echo:" + new String(body, "UTF-8")).getBytes("UTF-8");
            if (path.equals("/echo")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                // The stream is closed before toByteArray so the gzip trailer is written.
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(answer);
                }
                answer = zipped.toByteArray();
                // This header tells the client to decompress; the first test expects plain text
                // back.
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            } else if (path.equals("/slow")) {
                waiting.incrementAndGet();
                try {
                    // Holds only this handler's thread; the cached pool keeps serving other
                    // requests meanwhile.
                    gate.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            // The length is known in advance, so the response is sent with a fixed length rather
            // than chunked.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // Ends with "/", so the tests append a path directly.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void sendsHeadersAndBodyAsWrittenAndDecodesGzip() throws Exception {
        JsonPostRequest request = new JsonPostRequest(base + "echo", "{\"a\":1}".getBytes("UTF-8"));
        // The test expects this value to reach the server as the X-Test request header.
        request.addQueryParam("X-Test", "t1");
        request.setEnabled(false);
        // submit returns a Future whose get blocks until the Response is ready.
        Response response = (Response) HttpDispatcher.getInstance().submit(request, Priority.Mid).get();
        assertEquals(200, response.getStatusCode());
        assertEquals("echo:{\"a\":1}", response.getBodyText());
        // Uses contains because received holds requests from every test in the class.
        assertTrue(received.contains("t1|{\"a\":1}"));
    }

    @Test
    public void aNon200AnswerHasNoBody() throws Exception {
        Response response = (Response) HttpDispatcher.getInstance().submit(plain(base + "missing", null, null), Priority.Mid).get();
        assertEquals(404, response.getStatusCode());
        assertNull(response.getBodyText());
    }

    @Test
    public void highRunsBeforeLowWhenBothWait() throws Exception {
        List<Future> futures = new ArrayList<Future>();
        for (int i = 0; i < 5; i++) {
            // Five Mid /slow requests; the test relies on the held ones occupying the dispatcher's
            // workers, so requests submitted later have to queue.
            futures.add(HttpDispatcher.getInstance().submit(plain(base + "slow", null, null), Priority.Mid));
        }
        // Waits until three of them are blocked inside the server before submitting the two echo
        // requests.
        while (waiting.get() < 3) {
            Thread.sleep(20);
        }
        List<String> started = Collections.synchronizedList(new ArrayList<String>());
        futures.add(HttpDispatcher.getInstance().submit(plain(base + "echo", started, "Low"), Priority.Low));
        // Low is submitted before High, so High appearing first in started shows priority beating
        // submission order.
        futures.add(HttpDispatcher.getInstance().submit(plain(base + "echo", started, "High"), Priority.High));
        // Releases every held /slow request and frees the workers to take the queued ones.
        gate.countDown();
        // Waits for all seven requests, so started is complete before the assertion.
        for (Future f : futures) {
            f.get();
        }
        assertEquals(Arrays.asList("High", "Low"), started);
    }

    @Test
    public void anEncodedPayloadDecodesWithTheSameAesKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        SettingManager settings = new SettingManager(RuntimeEnvironment.getApplication());
        // Stores the public key under "rk" as unwrapped Base64; NetApi.init then reads it from
        // these settings.
        settings.setDevCodeSetting("rk", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        NetApi.init(settings);

        String payload = NetApi.encodePayload(new JSONObject().put("posId", "p7"), "tag-7");
        // Decrypts with the key NetApi itself holds; the tag passed to encodePayload comes back as
        // client.tag.
        JSONObject body = new JSONObject(new String(NetApi.decrypt(payload.getBytes("UTF-8")), "UTF-8"));
        assertEquals("p7", body.getString("posId"));
        assertEquals("tag-7", body.getJSONObject("client").getString("tag"));
    }

    @Test
    public void thePinnedFactoryRefusesAServerWhoseKeyMatchesNoPin() throws Exception {
        File store = File.createTempFile("tls", ".p12");
        // Deleted so that keytool creates the store at this path rather than finding an empty
        // file.
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "s", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Only key managers are set here, because the server presents a certificate and checks
        // none.
        context.init(kmf.getKeyManagers(), null, null);
        // Port 0 picks a free port; the backlog is 5, bound to loopback.
        final SSLServerSocket listener = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // Accepts and handshakes each connection in turn; a failed handshake is ignored and the
        // loop continues, and once the listener is closed the next exception ends the thread.
        new Thread(() -> {
            while (true) {
                try (SSLSocket s = (SSLSocket) listener.accept()) {
                    s.startHandshake();
                } catch (IOException ignored) {
                    if (listener.isClosed()) {
                        return;
                    }
                }
            }
        }).start();
        X509Certificate cert = (X509Certificate) keyStore.getCertificate("s");
        // The pin is the hex SHA-1 of the certificate public key's encoded form.
        String pin = Md5Utils.toHex(MessageDigest.getInstance("SHA-1").digest(cert.getPublicKey().getEncoded()));
        try {
            // With the matching pin, the handshake completes and the peer certificates are
            // visible; with only the fixed pin below, connects must return false.
            assertTrue(connects(new PinnedSocketFactory(new String[]{pin}, 0L), listener.getLocalPort()));
            assertFalse(connects(new PinnedSocketFactory(new String[]{"5bb57c6eba668a35e6d0a5dcf427a7b195e8e6f3"}, 0L),
                    listener.getLocalPort()));
        } finally {
            // Closing the listener also ends the accept thread.
            listener.close();
        }
    }

    private static boolean connects(PinnedSocketFactory factory, int port) {
        // Layers TLS over an already connected plain socket; the final true makes closing the TLS
        // socket close the plain one too. Any IOException, including a refused pin, counts as not
        // connecting.
        try (Socket s = factory.createSocket(new Socket("127.0.0.1", port), "127.0.0.1", port, true)) {
            return ((SSLSocket) s).getSession().getPeerCertificates().length > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /** A plain request; with started set, it notes its name there when a worker takes it. */
    private static Request plain(String url, final List<String> started, final String name) {
        Request request = new MethodRequest(url, Request.Method.GET, null) {
            @Override
            public String buildUrl() {
                if (started != null) {
                    started.add(name);
                }
                return super.buildUrl();
            }
        };
        request.setEnabled(false);
        return request;
    }
}
