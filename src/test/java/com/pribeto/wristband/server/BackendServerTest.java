/*
 * Drives a running BackendServer over HTTP the way the app does: sign-up, a rejected and an
 * accepted login, one stored reading, then a history query. The post helper form-encodes
 * name/value pairs, requires HTTP 200 and parses the body as JSON. The key returned at login must
 * equal the sign-up key, and it is sent with the store and history calls.
 */
package com.pribeto.wristband.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.TimeZone;

import org.junit.Test;

/** Sign-up, login, a stored reading and the history read back, as the app sends them. */
public class BackendServerTest {
    private static final ObjectMapper M = new ObjectMapper();

    /**
     * kv holds alternating names and values, so its length must be even; each value is URL-encoded
     * and the names are not.
     */
    private static JsonNode post(BackendServer s, String path, String... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(b.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        // The "\\A" delimiter matches only at input start, so next() returns the whole response
        // body as one token.
        return M.readTree(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    @Test
    public void signUpLoginStoreAndReadHistory() throws Exception {
        BackendServer s = BackendServer.start(0);
        try {
            JsonNode up = post(s, "user/registration/add_user", "name", "Ann", "email", "ann@example.org", "password", "pw1");
            assertEquals("ok", up.get("status").asText());
            assertEquals(false, post(s, "api/login", "data", "{\"name\":\"ann@example.org\",\"password\":\"bad\"}").get("authed").asBoolean());
            JsonNode in = post(s, "api/login", "data", "{\"name\":\"ann@example.org\",\"password\":\"pw1\"}");
            assertTrue(in.get("authed").asBoolean());
            String key = in.get("key").asText();
            assertEquals(up.get("key").asText(), key);

            // The reading is one hour old so it falls inside the history window queried below.
            long t = System.currentTimeMillis() - 3600000L;
            String row = "{\"sensor_type_ids\":\"40968\",\"value_min\":80.0,\"value_max\":125.0,\"value_avg\":0.0,\"device_no\":21,\"timestamp\":" + t + "}";
            // Store takes a JSON array of rows and answers with an array holding one status object
            // per row.
            assertEquals("ok", post(s, "api/store", "key", key, "data", "[" + row + "]").get(0).get("status").asText());

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Six days back in UTC with days=7 gives a window that reaches today, so the reading
            // from an hour ago is included.
            String from = df.format(new Date(System.currentTimeMillis() - 6 * 86400000L));
            JsonNode h = post(s, "main/charts/table", "key", key, "days", "7", "date_from", from, "sensor_type", "-1", "hires", "true");
            assertEquals("ok", h.get("status").asText());
            assertEquals(1, h.get("history").size());
            JsonNode r = h.get("history").get(0);
            assertEquals(t, r.get("timestamp").asLong());
            assertEquals(125.0, r.get("value_max").asDouble(), 0);
            assertEquals("40968", r.get("sensor_type_ids").asText());
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the server running.
            s.stop();
        }
    }
}
