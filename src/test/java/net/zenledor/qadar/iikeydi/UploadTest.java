/*
 * Checks that local rows are uploaded to a web server and marked once stored. Each test starts a
 * loopback HttpServer on a free port and sets the JVM HTTP proxy properties to it, so the app's
 * plain HTTP requests reach it whatever host they name. The handler records each request's Host
 * header and table field, then answers with the ids of the JSON rows it received. The tests then
 * poll until the app sets load_status 1 on those rows, or check that nothing is marked when the
 * server answers 500 or there is no network. Polling is needed because answers arrive on other
 * threads.
 */
package net.zenledor.qadar.iikeydi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The web server is a loopback HttpServer that the JVM's proxy setting points the app's URLs at. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    HttpServer server;
    /**
     * The server thread adds to this list while the test thread reads it, hence the copy-on-write
     * list.
     */
    final List<String> requests = new CopyOnWriteArrayList<String>();
    /**
     * Volatile so a status set by a test is seen by the server's handler thread.
     */
    volatile int status = 200;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick any free port, which the proxy properties then use.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/insert_all.php", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reads the whole request body before parsing it.
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
            String table = "", answer = "[]";
            // The form-encoded field "table" names the table, and any other field is read as a
            // JSON array of objects with an "id". For example, [{"id":"1"},{"id":"2"}] gives the
            // answer ["1","2"], and text that is not JSON gives "not json".
            for (String field : body.toString("UTF-8").split("&")) {
                String[] pair = field.split("=", 2);
                String value = URLDecoder.decode(pair[1], "UTF-8");
                if (pair[0].equals("table")) {
                    table = value;
                } else {
                    try {
                        JSONArray rows = new JSONArray(value), ids = new JSONArray();
                        for (int i = 0; i < rows.length(); i++) {
                            ids.put(rows.getJSONObject(i).getString("id"));
                        }
                        answer = ids.toString();
                    } catch (Exception e) {
                        answer = "not json";
                    }
                }
            }
            // The Host header still names the host the app addressed, which lets the tests tell
            // the two upload hosts apart even though the proxy sends every request here.
            requests.add(exchange.getRequestHeaders().getFirst("Host") + " " + table);
            byte[] out = answer.getBytes("UTF-8");
            // Every answer uses the current status, so setting 500 refuses all uploads while the
            // body stays the same.
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // These properties apply to http URLs only.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        // Cleared so later tests do not route through a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void uploadNowMarksTheRowsTheServerStored() throws Exception {
        Functions fn = TestSupport.register();
        TestSupport.evc(fn, "5", "+", "615000001", null, null, fn.TAR + " 09:00:00");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_load));
        // The toast appears at once, while the upload finishes later, so the marks are polled.
        assertEquals("Waalaguu qaaday xogta", ShadowToast.getTextOfLatestToast());
        // The expected counts are the one evc row added above plus the three accounts, one user
        // and four settings that registration created.
        waitFor(() -> fn.getCount("SELECT id FROM evc WHERE load_status = 1") == 1
                && fn.getCount("SELECT id FROM account WHERE load_status = 1") == 3
                && fn.getCount("SELECT id FROM user WHERE load_status = 1") == 1
                && fn.getCount("SELECT id FROM setting WHERE load_status = 1") == 4);
        // The first press sends the evc and user tables to one host; the second press is expected
        // to send the account table to another.
        assertTrue(requests.contains("sync.example evc") && requests.contains("sync.example user"));

        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_load));
        waitFor(() -> requests.contains("upload.example account"));
    }

    @Test
    public void refusedOrOfflineUploadsMarkNothing() throws Exception {
        Functions fn = TestSupport.register();
        status = 500;
        Context app = RuntimeEnvironment.getApplication();
        // A connectivity broadcast starts an upload by itself, which is expected to make three
        // requests.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        waitFor(() -> requests.size() == 3);
        // Gives the app time to handle the 500 answers before checking that nothing was marked.
        Thread.sleep(300);
        assertEquals(0, fn.getCount("SELECT id FROM user WHERE load_status = 1 UNION ALL SELECT id FROM account WHERE load_status = 1"));

        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_load));
        assertEquals("Hubi Internet kaaga", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        // Still three, so no request was made while offline.
        assertEquals(3, requests.size());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds, then checks once more so that a
        // timeout fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
