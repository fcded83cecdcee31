/*
 * Starts a fresh StubBackend for each test and talks to it over plain HttpURLConnection. call()
 * keeps the session cookie from one request to the next, so the order of calls within a test
 * matters: a session route answers 200 only after a successful login in the same test. The tests
 * cover password checking, and the 403 replies to session routes made with no session or for
 * another user's mobile.
 */
package com.obdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.StubBackend;

/** The stub backend's own rules that the app rests on. */
public class StubBackendTest {

    private StubBackend stub;
    private String cookie;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which baseUrl() reads back. Harness.TODAY fixes
        // the day the period sums count from.
        stub = new StubBackend(0, new File("stubs/data"), Harness.TODAY);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private String call(String method, String path, String body, int status) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(stub.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(status, c.getResponseCode());
        if (c.getHeaderField("Set-Cookie") != null) {
            // Keeps only the name=value part before the first ';'. For example, "SESSION=abc;
            // Path=/" becomes "SESSION=abc", the form a Cookie request header takes.
            cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        }
        // For a status of 300 or more, getInputStream would throw, so the error stream is read
        // instead. That stream can be null, which gives "".
        try (InputStream in = status < 300 ? c.getInputStream() : c.getErrorStream()) {
            // The "\\A" delimiter makes next() return the whole stream. An empty body makes next()
            // throw NoSuchElementException, which the catch turns into "".
            return in == null ? "" : new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (java.util.NoSuchElementException e) {
            return "";
        }
    }

    private String login(String password) throws Exception {
        return call("POST", "uap/login", "{\"mobile\":\"13800000001\",\"password\":\"" + password + "\",\"imei\":\"1\"}", 200);
    }

    @Test
    public void passwordIsChecked() throws Exception {
        assertTrue(login("abc12").contains("\"status\":\"failure\""));
        // A rejected login sends no Set-Cookie header, so cookie is still null.
        assertEquals(null, cookie);
        assertTrue(login("abc123").contains("\"no\":\"U0001\""));
    }

    @Test
    public void sessionRoutesNeedALogin() throws Exception {
        call("GET", "core/m/dicts/MobileEndPermissions", null, 403);
        call("GET", "report/m/homePageInfo/13800000001?s_seriescode=ALL", null, 403);
        login("abc123");
        assertTrue(call("GET", "core/m/dicts/MobileEndPermissions", null, 200).contains("RegionalDirector"));
        // Even with a valid session, a homePageInfo path naming a different mobile from the
        // logged-in user's is refused.
        call("GET", "report/m/homePageInfo/13800000003?s_seriescode=ALL", null, 403);
    }
}
