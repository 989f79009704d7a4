/*
 * Starts the mod through the stub launcher against a stub licence server that refuses every key,
 * then reads the panel's port from captured output. The ordered tests build on each other: test 3
 * leaves the panel authorized, test 5 rewrites settings and the config file, and test 6 stops the
 * server, so the Order values must be kept.
 */
package com.taltetia;

import static org.junit.jupiter.api.Assertions.*;

import com.taltetia.config.ConfigLoader;
import com.taltetia.web.WebPanelServer;
import java.io.*;
import java.net.*;
import java.net.http.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.concurrent.*;
import java.util.regex.*;
import net.minecraft.*;
import org.junit.jupiter.api.*;

// The mod started as the host starts it, its panel driven over loopback HTTP.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WebPanelTest {
    /**
     * Everything printed after the redirect below; both the startup wait and port discovery search
     * it.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    static final PrintStream realOut = System.out;
    static final HttpClient http = HttpClient.newHttpClient();
    /**
     * held is a loopback port kept busy while the mod starts; port is where the panel answers, or
     * -1 if none was printed.
     */
    static int held, port;

    @BeforeAll
    static void startMod() throws Exception {
        int licence;
        // Binding port 0 yields a free port number, which is released at once for the licence
        // server.
        try (ServerSocket s = new ServerSocket(0)) { licence = s.getLocalPort(); }
        license.LicenseServer.main(new String[]{"" + licence});
        System.setProperty("taltetia.authServer", "http://localhost:" + licence + "/");
        Files.createDirectories(Path.of("config"));
        // refreshDelay=750 differs from the default 500, so test 3 seeing 750 shows the config was
        // loaded at start.
        Files.writeString(Path.of("config", "taltetia.properties"), "refreshDelay=750\n");
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        held = 8888;
        // Holds 8888, or the next port that binds, during startup; test 1 then expects the panel
        // on the port just after it.
        while (true) {
            try (ServerSocket s = new ServerSocket(held, 1, InetAddress.getLoopbackAddress())) {
                net.minecraft.client.main.Main.main(new String[]{"--username", "Steve", "§6Portfel: §e1500$"});
                // Waits at most 100 × 100 ms = 10 s for the panel's "[WebPanel]" line and
                // continues even without it.
                for (int i = 0; i < 100 && !out.toString().contains("[WebPanel]"); i++) Thread.sleep(100);
                break;
            } catch (BindException e) { held++; }
        }
        WebPanelServer.openBrowser();
        Matcher m = Pattern.compile("http://localhost:(\\d+)").matcher(out.toString());
        port = m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    @AfterAll
    static void restoreOut() { System.setOut(realOut); }

    /**
     * GET when body is null, otherwise a POST of the raw body; a failed connection surfaces as
     * ExecutionException, and no answer within 5 s as TimeoutException.
     */
    static HttpResponse<String> send(String path, String body) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path));
        if (body != null) b.POST(HttpRequest.BodyPublishers.ofString(body));
        return http.sendAsync(b.build(), HttpResponse.BodyHandlers.ofString()).get(5, TimeUnit.SECONDS);
    }

    /**
     * Writes the request by hand so Host and Origin can be anything, which HttpClient does not
     * allow for Host; "HTTP/1.1 403 Forbidden" gives 403.
     */
    static int raw(String headers) throws IOException {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
            s.setSoTimeout(5000);
            s.getOutputStream().write(("GET /api/status HTTP/1.1\r\n" + headers + "\r\n\r\n").getBytes());
            String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
            return Integer.parseInt(line.split(" ")[1]);
        }
    }

    @Test @Order(1)
    void startServesKeyPageOnFirstFreePort() throws Exception {
        assertEquals(held + 1, port);
        assertTrue(send("/", null).body().contains("Weryfikacja"));
    }

    @Test @Order(2)
    void licenceServerRefusesKeys() throws Exception {
        assertEquals("{\"status\":\"fail\"}", send("/api/verify", "key=ABC-123").body());
        assertEquals("{\"status\":\"fail\"}", send("/api/verify", "key=").body());
        assertTrue(send("/", null).body().contains("Weryfikacja"));
        assertEquals(403, send("/api/status", null).statusCode());
    }

    @Test @Order(3)
    void statusShowsPlayerBalanceSettingsAndLogs() throws Exception {
        // Set directly because no key passes the stub; it stays true for the later tests.
        WebPanelServer.authorized = true;
        assertTrue(send("/", null).body().contains("Panel Sterowania"));
        // Adds 61 entries, wpis 0 to wpis 60; only the newest 60 are reported, so wpis 0 is gone.
        for (int i = 0; i <= 60; i++) WebPanelServer.addLog("wpis " + i);
        String s = send("/api/status", null).body();
        assertTrue(s.contains("\"ign\":\"Steve\"") && s.contains("\"balance\":\"1500$\""), s);
        assertTrue(s.contains("\"speedLevel\":1,") && s.contains("\"refreshDelay\":750,"), s);
        assertTrue(s.contains("\"isRunning\":false"), s);
        assertEquals(60, s.split("wpis").length - 1);
        assertFalse(s.contains("wpis 0\""));

        class_310 client = class_310.method_1551();
        // A fresh world has no sidebar, so the balance falls back to "---".
        client.field_1687 = new class_638();
        assertTrue(send("/api/status", null).body().contains("\"balance\":\"---\""));
        class_266 sidebar = new class_266();
        client.field_1687.method_8428().setDisplay(1, sidebar);
        client.field_1687.method_8428().addEntry(sidebar, "§6Ranga: §eVIP");
        assertTrue(send("/api/status", null).body().contains("\"balance\":\"---\""));
    }

    @Test @Order(4)
    void onlyLocalRequestsAreServed() throws Exception {
        // Matching Host and Origin pass; a foreign Host or a foreign Origin gets 403.
        assertEquals(200, raw("Host: localhost:" + port + "\r\nOrigin: http://localhost:" + port));
        assertEquals(403, raw("Host: example.com:" + port));
        assertEquals(403, raw("Host: localhost:" + port + "\r\nOrigin: http://example.com"));
    }

    @Test @Order(5)
    void updateChangesSavesAndStartsStops() throws Exception {
        // burstSize=abc is ignored and keeps 1, while the encoded webhook is stored decoded.
        send("/api/update", "speedLevel=7&burstSize=abc&discordWebhook=https%3A%2F%2Fexample.com%2Fh");
        String s = send("/api/status", null).body();
        assertTrue(s.contains("\"speedLevel\":7,") && s.contains("\"burstSize\":1,"), s);
        assertTrue(s.contains("\"discordWebhook\":\"https://example.com/h\""), s);
        // Clearing the fields and reloading proves the update was also saved to the file.
        TalteTiaMod.speedLevel = 1;
        TalteTiaMod.discordWebhook = "";
        ConfigLoader.load();
        assertEquals(7, TalteTiaMod.speedLevel);
        assertEquals("https://example.com/h", TalteTiaMod.discordWebhook);

        // A bad value keeps the current 7, not the default 1.
        Files.writeString(Path.of("config", "taltetia.properties"), "speedLevel=abc\n");
        ConfigLoader.load();
        assertEquals(7, TalteTiaMod.speedLevel);

        send("/api/update", "action=start");
        assertTrue(send("/api/status", null).body().contains("\"isRunning\":true"));
        send("/api/update", "action=stop");
        assertTrue(send("/api/status", null).body().contains("\"isRunning\":false"));
    }

    @Test @Order(6)
    void stopClosesThePort() {
        WebPanelServer.stop();
        // After stop nothing listens on the port, so the request fails.
        assertThrows(ExecutionException.class, () -> send("/", null));
    }
}
