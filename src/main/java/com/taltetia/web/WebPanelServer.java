/*
 * Runs a control panel for the mod over HTTP, bound only to the loopback address. start() binds
 * the first free port from 8888 to 8899 on a background thread and registers four routes. The root
 * route serves either a key-entry page or the control panel, chosen per request by the shared
 * authorized flag, which /api/verify sets once AuthSystem.verifyKey accepts a key. The panel's
 * script polls /api/status every 500 ms for the TalteTiaMod settings, balance, player name and the
 * addLog buffer, and posts edits to /api/update, which writes them into TalteTiaMod fields and
 * saves them through ConfigLoader. The status and update routes both require a local Host header
 * and authorization, and stop() releases the server and its thread pool.
 */
package com.taltetia.web;

import com.taltetia.TalteTiaMod;
import com.taltetia.auth.AuthSystem;
import com.taltetia.config.ConfigLoader;
import com.taltetia.economy.BalanceReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import net.minecraft.class_156;
import net.minecraft.class_310;

/**
 * All state is static, so one panel serves the whole process and every handler thread reads and
 * writes the same fields.
 */
public class WebPanelServer {
    /**
     * Stays null until a bind succeeds; the check after the port loop and stop() both rely on that
     * null to mean nothing is running.
     */
    private static HttpServer server;
    /**
     * Read by the root, status and update handlers on pool threads. It is set to true by start()
     * when AuthSystem.verified already holds, or by a successful /api/verify, and this class never
     * sets it back to false.
     */
    public static boolean authorized = false;
    /**
     * Holds at most 60 lines of the form "[HH:MM:SS] message". It is guarded by the class monitor,
     * which addLog takes by being static synchronized and buildStatusJson takes explicitly.
     */
    private static final List<String> logs = new LinkedList<>();
    /**
     * Starts at 8888 and is overwritten with the port actually bound. isLocalRequest and
     * openBrowser both build strings from it, so before a bind succeeds they use 8888.
     */
    private static int port = 8888;
    /**
     * Created inside the start thread when routes are registered, and shut down by stop().
     */
    private static ExecutorService executor;

    /**
     * Returns at once: binding, route registration and server start all happen on a new thread.
     * Right after start() returns, server may still be null, and a stop() called that early finds
     * nothing to stop.
     */
    public static void start() {
        // A key verified earlier skips the key-entry page entirely.
        if (AuthSystem.verified) authorized = true;

        new Thread(() -> {
            // Use the first free port from 8888 to 8899
            int tryPort = 8888;
            // Tries twelve ports, 8888 through 8899. For example, if 8888 and 8889 are taken, both
            // create calls throw, tryPort reaches 8890 and that bind succeeds.
            while (tryPort < 8900) {
                try {
                    // Binding to the loopback address means only the local machine can connect. A
                    // backlog of 0 asks HttpServer for the system default.
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), tryPort), 0);
                    // Breaking right after the first success keeps port equal to the bound port;
                    // the Host check and the browser URL depend on that.
                    port = tryPort; break;
                } catch (IOException e) { tryPort++; }
            }
            // If all twelve binds fail, no route is registered and server stays null, so stop()
            // later does nothing.
            if (server == null) return;

            // HttpServer picks the context with the longest matching path prefix, so any path not
            // under the three /api routes gets a page here. The page is chosen per request, which
            // is why a reload after a successful verify shows the panel.
            server.createContext("/", exchange -> {
                String content = authorized ? getPanelPage() : getVerifyPage();
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
                // The length is taken from the UTF-8 bytes because the Polish text has multi-byte
                // characters, and the header must match the bytes written below.
                exchange.sendResponseHeaders(200, content.getBytes(StandardCharsets.UTF_8).length);
                try (OutputStream os = exchange.getResponseBody()) { os.write(content.getBytes(StandardCharsets.UTF_8)); }
            });

            server.createContext("/api/verify", exchange -> {
                // The Host and Origin check runs before the body is read. A rejected request gets
                // 403 with no body, since length -1 means none.
                if (!isLocalRequest(exchange)) { exchange.sendResponseHeaders(403, -1); exchange.close(); return; }
                // The key is taken only from a POST body, in the form the verify page sends: key=
                // followed by the URL-encoded input.
                if ("POST".equals(exchange.getRequestMethod())) {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    String keyInput = "";
                    // Splits a form body into pairs. For "key=AB%2DC" kv is ["key","AB%2DC"] and
                    // the decoded key is "AB-C". A pair with a second '=' splits into three parts,
                    // and "key=" splits into one part. Either way the pair is ignored and keyInput
                    // stays empty, and when several key pairs match, the last one wins.
                    for (String pair : body.split("&")) {
                        String[] kv = pair.split("=");
                        if (kv.length == 2 && kv[0].equals("key")) keyInput = URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                    }
                    // Surrounding whitespace is trimmed before the key is checked, so a pasted key
                    // with a trailing newline is compared without it.
                    boolean isValid = AuthSystem.verifyKey(keyInput.trim());
                    // Only a success changes the flag; a failed attempt leaves an earlier
                    // authorization in place.
                    if (isValid) authorized = true;
                    // Only two fixed values can appear, so the JSON is built by concatenation with
                    // no escaping.
                    String resp = "{\"status\":\"" + (isValid ? "ok" : "fail") + "\"}";
                    // The response is ASCII only, so its character count equals its byte count.
                    exchange.sendResponseHeaders(200, resp.length());
                    try (OutputStream os = exchange.getResponseBody()) { os.write(resp.getBytes()); }
                }
            });

            // Serves the JSON snapshot that the panel's script polls every 500 ms.
            server.createContext("/api/status", exchange -> {
                if (!isLocalRequest(exchange)) { exchange.sendResponseHeaders(403, -1); exchange.close(); return; }
                // A 403 here makes the panel's script reload, which brings back the key-entry page
                // while authorized is false.
                if (!authorized) { exchange.sendResponseHeaders(403, -1); exchange.close(); return; }
                // Built under the class lock, so it never sees the log list while addLog is
                // changing it.
                String json = buildStatusJson();
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, json.getBytes(StandardCharsets.UTF_8).length);
                try (OutputStream os = exchange.getResponseBody()) { os.write(json.getBytes(StandardCharsets.UTF_8)); }
            });

            // Takes both settings edits and start/stop actions, since the panel posts them all to
            // this path.
            server.createContext("/api/update", exchange -> {
                if (!isLocalRequest(exchange)) { exchange.sendResponseHeaders(403, -1); exchange.close(); return; }
                if (!authorized) { exchange.sendResponseHeaders(403, -1); exchange.close(); return; }
                if ("POST".equals(exchange.getRequestMethod())) {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    // Applies whichever pairs parse and ignores the rest. The reply is always ok,
                    // whether any setting was applied or not.
                    applyConfigUpdate(body);
                    String resp = "{\"status\":\"ok\"}";
                    exchange.sendResponseHeaders(200, resp.length());
                    try (OutputStream os = exchange.getResponseBody()) { os.write(resp.getBytes()); }
                }
            });

            // Up to four exchanges run at once, which is why the log buffer is locked. The pool is
            // kept in the field so stop() can shut it down, and HttpServer needs the executor set
            // before start() is called.
            server.setExecutor(executor = Executors.newFixedThreadPool(4));
            // Started only after every context and the executor are in place, so no request
            // arrives at a half-configured server.
            server.start();
            // Reports the bound port, which may differ from 8888 when lower ports were taken.
            System.out.println("[WebPanel] Serwer działa w tle na porcie: " + port);
        }).start();
    }

    /**
     * Builds the URL from the current port and hands it to class_156.method_668().method_670. Any
     * exception is swallowed, so a failure leaves no trace.
     */
    public static void openBrowser() {
        try { class_156.method_668().method_670("http://localhost:" + port); } catch (Exception ignored) {}
    }

    /**
     * stop(0) closes the listener without waiting for open exchanges. The executor is shut down
     * afterwards, so it takes no new tasks, though tasks already queued may still finish.
     */
    public static void stop() { if (server != null) server.stop(0); if (executor != null) executor.shutdown(); }

    private static boolean isLocalRequest(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) return false;
        if (!host.equals("localhost:" + port) && !host.equals("127.0.0.1:" + port) && !host.equals("[::1]:" + port)) return false;
        String origin = exchange.getRequestHeaders().getFirst("Origin");
        return origin == null || origin.equals("http://" + host);
    }

    /**
     * Callable from any thread. The static synchronized modifier locks the same monitor that
     * buildStatusJson holds while it reads the list.
     */
    public static synchronized void addLog(String msg) {
        // %tT formats as HH:MM:SS, giving entries such as "[14:03:07] message". The panel's script
        // splits them back into time and text on the first bracket pair.
        String time = String.format("%tT", LocalTime.now());
        logs.add("[" + time + "] " + msg);
        // Removing after adding keeps the list at 60 entries: the 61st add drops the oldest. On a
        // LinkedList, remove(0) is cheap.
        if (logs.size() > 60) logs.remove(0);
    }

    /**
     * Called from status handler threads. It returns one JSON object whose key names match the ids
     * the panel's script reads and the keys applyConfigUpdate accepts.
     */
    private static String buildStatusJson() {
        StringBuilder ls = new StringBuilder("[");
        // Streaming the list while addLog changes it would throw ConcurrentModificationException,
        // so the read happens inside the same lock.
        synchronized(WebPanelServer.class) {
            // Each entry becomes an escaped, quoted JSON string joined by commas. Two lines give
            // ["[12:00:00] a","[12:00:01] b"], and an empty buffer gives [].
            ls.append(logs.stream().map(s -> "\"" + jsonEscape(s) + "\"").collect(Collectors.joining(",")));
            ls.append("]");
            // Reports not running when TalteTiaMod.INSTANCE is null, instead of throwing.
            boolean running = TalteTiaMod.INSTANCE != null && TalteTiaMod.INSTANCE.isRunning();
            // The "---" placeholders are what the panel shows when the values below are not read.
            String bal = "---", ign = "---";
            try { 
                // Balance and name are read only when field_1724 of class_310.method_1551() is
                // non-null. If readBalance succeeds and the name read throws, bal keeps its value
                // and ign stays "---".
                if(class_310.method_1551().field_1724 != null) {
                    bal = BalanceReader.readBalance(class_310.method_1551());
                    ign = class_310.method_1551().field_1724.method_5477().getString();
                }
            } catch(Exception ignored) {}
            // Numbers and the boolean are printed bare, while the three strings are escaped and
            // quoted. logs is inserted as is because it is already a JSON array. The field
            // afkIntervalMinutes goes out under the key afkInterval.
            return String.format("{\"isRunning\":%b,\"speedLevel\":%d,\"burstSize\":%d,\"afkInterval\":%d,\"delayScan\":%d,\"delayConfirm\":%d,\"delayClick\":%d,\"maxClickAttempts\":%d,\"sortClickDelay\":%d,\"refreshDelay\":%d,\"balance\":\"%s\",\"ign\":\"%s\",\"discordWebhook\":\"%s\",\"logs\":%s}",
                    running, TalteTiaMod.speedLevel, TalteTiaMod.burstSize, TalteTiaMod.afkIntervalMinutes, TalteTiaMod.delayScan, TalteTiaMod.delayConfirm, TalteTiaMod.delayClick, TalteTiaMod.maxClickAttempts, TalteTiaMod.sortClickDelay, TalteTiaMod.refreshDelay, jsonEscape(bal), jsonEscape(ign), jsonEscape(TalteTiaMod.discordWebhook), ls.toString());
        }
    }

    /**
     * Doubles backslashes first and only then escapes quotes. The other order would double the
     * backslash just added before each quote. For example, a"b\ becomes a\"b\\. Only these two
     * characters are rewritten.
     */
    private static String jsonEscape(String s) { return s.replace("\\", "\\\\").replace("\"", "\\\""); }

    /**
     * Parses an application/x-www-form-urlencoded style body and applies each pair on its own, so
     * one bad pair does not stop the ones after it.
     */
    private static void applyConfigUpdate(String body) {
        boolean saveNeeded = false;
        for (String pair : body.split("&")) {
            // The limit of 2 keeps any further '=' inside the value, so a value such as a webhook
            // URL with a query string arrives whole. Pairs with no '=' are skipped.
            String[] kv = pair.split("=", 2);
            if (kv.length != 2) continue;
            String k = kv[0], v = kv[1];
            // The catch covers every branch. It handles the checked exception from decoding with a
            // charset name, a NumberFormatException, and a failure on the start or stop call,
            // skipping only that pair. An action pair calls setRunning and does not set
            // saveNeeded.
            try {
                // Only the webhook value is URL-decoded, because the panel is the only sender that
                // encodes it. The numeric fields are sent raw.
                if(k.equals("discordWebhook")) { TalteTiaMod.discordWebhook = URLDecoder.decode(v, "UTF-8"); saveNeeded = true; }
                else if(k.equals("action")) { if(v.equals("start")) TalteTiaMod.INSTANCE.setRunning(true); if(v.equals("stop")) TalteTiaMod.INSTANCE.setRunning(false); } 
                else {
                    // Any key that is not discordWebhook or action must carry an integer. An empty
                    // field, as in "speedLevel=", throws here, and that setting keeps its old
                    // value.
                    int n = Integer.parseInt(v);
                    // Keys match the panel's input ids. A numeric pair with an unknown key matches
                    // no case, yet it still reaches the saveNeeded line.
                    switch (k) {
                        case "speedLevel": TalteTiaMod.speedLevel = n; break;
                        case "burstSize": TalteTiaMod.burstSize = n; break;
                        case "afkInterval": TalteTiaMod.afkIntervalMinutes = n; break;
                        case "delayScan": TalteTiaMod.delayScan = n; break;
                        case "delayConfirm": TalteTiaMod.delayConfirm = n; break;
                        case "delayClick": TalteTiaMod.delayClick = n; break;
                        case "maxClickAttempts": TalteTiaMod.maxClickAttempts = n; break;
                        case "sortClickDelay": TalteTiaMod.sortClickDelay = n; break;
                        case "refreshDelay": TalteTiaMod.refreshDelay = n; break;
                    }
                    // Set only after the parse succeeded, so a pair that failed parsing does not
                    // cause a save on its own.
                    saveNeeded = true;
                }
            } catch (Exception e) {}
        }
        // Saves once per request rather than once per pair. "action=start" alone saves nothing,
        // while "burstSize=5&delayScan=x" sets burstSize, skips delayScan and saves once.
        if(saveNeeded) ConfigLoader.save();
    }

    /**
     * Serves the static key-entry page. Its script posts key= plus encodeURIComponent of the input
     * to /api/verify, which is the form the verify handler parses. On an ok reply it reloads after
     * 800 ms, and the root route then serves the panel because authorized is now true.
     */
    private static String getVerifyPage() {
        return "<!DOCTYPE html>\n" +
            "<html lang=\"pl\">\n" +
            "<head>\n" +
            "    <meta charset=\"UTF-8\">\n" +
            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
            "    <title>AutoRynek - Weryfikacja</title>\n" +
            "    <link href=\"https://fonts.googleapis.com/css2?family=Inter:wght@400;500;600;700;800&display=swap\" rel=\"stylesheet\">\n" +
            "    <style>\n" +
            "        * { box-sizing: border-box; }\n" +
            "        body { margin: 0; overflow: hidden; background: #111111; font-family: 'Inter', sans-serif; color: #f3f4f6; display: flex; justify-content: center; align-items: center; height: 100vh; }\n" +
            "        .bg-pattern { position: absolute; top: 0; left: 0; right: 0; bottom: 0; opacity: 0.03; background-image: radial-gradient(#22c55e 1px, transparent 1px); background-size: 32px 32px; z-index: 0; }\n" +
            "        .auth-card {\n" +
            "            position: relative; z-index: 10;\n" +
            "            background: #1C1C1E;\n" +
            "            border: 1px solid #2C2C2E;\n" +
            "            border-radius: 16px;\n" +
            "            padding: 48px 40px;\n" +
            "            text-align: center;\n" +
            "            width: 400px;\n" +
            "            box-shadow: 0 20px 40px rgba(0,0,0,0.4);\n" +
            "        }\n" +
            "        .icon-wrapper { width: 64px; height: 64px; background: rgba(34, 197, 94, 0.1); border-radius: 16px; display: flex; align-items: center; justify-content: center; margin: 0 auto 24px auto; }\n" +
            "        .icon-wrapper svg { width: 32px; height: 32px; color: #22c55e; }\n" +
            "        h1 { font-weight: 800; font-size: 24px; margin: 0 0 8px 0; color: #ffffff; letter-spacing: -0.5px; }\n" +
            "        p { color: #9ca3af; font-size: 14px; margin-bottom: 32px; }\n" +
            "        .input-box { position: relative; margin-bottom: 20px; }\n" +
            "        input {\n" +
            "            width: 100%; background: #000000; border: 1px solid #3f3f46;\n" +
            "            color: #ffffff; padding: 16px; border-radius: 12px; font-size: 16px; font-family: monospace;\n" +
            "            outline: none; transition: all 0.2s; text-align: center; letter-spacing: 1px;\n" +
            "        }\n" +
            "        input:focus { border-color: #22c55e; box-shadow: 0 0 0 3px rgba(34, 197, 94, 0.2); }\n" +
            "        button {\n" +
            "            width: 100%; padding: 16px; border: none; border-radius: 12px;\n" +
            "            background: #22c55e;\n" +
            "            color: #000; font-size: 16px; font-weight: 700; cursor: pointer;\n" +
            "            transition: all 0.2s; box-shadow: 0 4px 12px rgba(34, 197, 94, 0.3);\n" +
            "        }\n" +
            "        button:hover { background: #16a34a; transform: translateY(-1px); }\n" +
            "        button:active { transform: translateY(1px); box-shadow: none; }\n" +
            "    </style>\n" +
            "</head>\n" +
            "<body>\n" +
            "    <div class=\"bg-pattern\"></div>\n" +
            "    <div class=\"auth-card\">\n" +
            "        <div class=\"icon-wrapper\">\n" +
            "            <svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 24 24\" fill=\"none\" stroke=\"currentColor\" stroke-width=\"2\" stroke-linecap=\"round\" stroke-linejoin=\"round\"><path d=\"M21 16V8a2 2 0 0 0-1-1.73l-7-4a2 2 0 0 0-2 0l-7 4A2 2 0 0 0 3 8v8a2 2 0 0 0 1 1.73l7 4a2 2 0 0 0 2 0l7-4A2 2 0 0 0 21 16z\"></path><polyline points=\"3.27 6.96 12 12.01 20.73 6.96\"></polyline><line x1=\"12\" y1=\"22.08\" x2=\"12\" y2=\"12\"></line></svg>\n" +
            "        </div>\n" +
            "        <h1>Autoryzacja Wymagana</h1>\n" +
            "        <p>Wprowadź swój unikalny klucz z panelu licencji, aby kontynuować używanie moda AutoRynek.</p>\n" +
            "        <div class=\"input-box\">\n" +
            "            <input type=\"text\" id=\"licenseKey\" placeholder=\"KLUCZ-LICENCYJNY\" autocomplete=\"off\">\n" +
            "        </div>\n" +
            "        <button onclick=\"verify()\">Zatwierdź klucz</button>\n" +
            "    </div>\n" +
            "    <script>\n" +
            "        function verify() {\n" +
            "            const k = document.getElementById('licenseKey').value;\n" +
            "            if (!k) return;\n" +
            "            const btn = document.querySelector('button');\n" +
            "            btn.innerText = 'Łączenie z serwerem...'; btn.style.opacity = '0.8'; btn.disabled = true;\n" +
            "            fetch('/api/verify', { method: 'POST', body: 'key=' + encodeURIComponent(k) })\n" +
            "            .then(r => r.json()).then(d => {\n" +
            "                if(d.status === 'ok') { btn.innerText = 'Zalogowano pomyślnie!'; btn.style.background = '#10b981'; setTimeout(() => location.reload(), 800); }\n" +
            "                else { btn.innerText = 'Zatwierdź klucz'; btn.style.opacity = '1'; btn.disabled = false; alert('Nieprawidłowy klucz lub błąd serwera!'); }\n" +
            "            }).catch(() => { btn.innerText = 'Zatwierdź klucz'; btn.style.opacity = '1'; btn.disabled = false; });\n" +
            "        }\n" +
            "        document.getElementById('licenseKey').addEventListener('keypress', function(e) { if(e.key === 'Enter') verify(); });\n" +
            "    </script>\n" +
            "</body>\n" +
            "</html>\n";
    }

    /**
     * Serves the static control panel. Its script calls fetchStatus every 500 ms and does not
     * overwrite the inputs while any input has focus, so a value being typed is kept. It rebuilds
     * the console only when the joined log text changed, and it reloads on a 403. updateConfig
     * posts every field at once, while sendAction posts only action=start or action=stop, both to
     * /api/update.
     */
    private static String getPanelPage() {
        return "<!DOCTYPE html>\n" +
"<html lang=\"pl\">\n" +
"<head>\n" +
"    <meta charset=\"UTF-8\">\n" +
"    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
"    <title>AutoRynek - Panel Sterowania</title>\n" +
"    <link href=\"https://fonts.googleapis.com/css2?family=Inter:wght@400;500;600;700;800&family=JetBrains+Mono:wght@400;500&display=swap\" rel=\"stylesheet\">\n" +
"    <style>\n" +
"        * { box-sizing: border-box; }\n" +
"        :root { --bg: #0A0A0B; --surface: #141415; --surface-elevated: #1C1C1E; --border: #2C2C2E; --text: #F3F4F6; --text-muted: #9CA3AF; --brand: #22C55E; --brand-hover: #16A34A; --danger: #EF4444; --danger-hover: #DC2626; }\n" +
"        body { margin: 0; padding: 0; background: var(--bg); color: var(--text); font-family: 'Inter', sans-serif; overflow: hidden; height: 100vh; }\n" +
"\n" +
"        /* Layout */\n" +
"        .app-container { display: flex; flex-direction: column; height: 100vh; max-width: 1400px; margin: 0 auto; padding: 24px; gap: 24px; }\n" +
"\n" +
"        /* Header */\n" +
"        header { display: flex; justify-content: space-between; align-items: center; padding: 16px 24px; background: var(--surface); border: 1px solid var(--border); border-radius: 16px; box-shadow: 0 4px 20px rgba(0,0,0,0.2); }\n" +
"        .logo { font-size: 20px; font-weight: 800; color: #fff; display: flex; align-items: center; gap: 12px; letter-spacing: -0.5px; }\n" +
"        .logo svg { width: 24px; height: 24px; color: var(--brand); }\n" +
"        .logo span { font-size: 11px; font-weight: 600; background: rgba(34, 197, 94, 0.1); padding: 4px 8px; border-radius: 6px; color: var(--brand); letter-spacing: 0.5px; text-transform: uppercase; }\n" +
"        .user-info { display: flex; align-items: center; gap: 16px; }\n" +
"        .ign-badge { background: #000; padding: 8px 16px; border-radius: 8px; font-weight: 600; font-size: 14px; border: 1px solid var(--border); color: #fff; display: flex; align-items: center; gap: 8px; }\n" +
"        .ign-badge::before { content: ''; display: block; width: 8px; height: 8px; background: var(--brand); border-radius: 50%; }\n" +
"\n" +
"        /* Main Content */\n" +
"        .main-content { display: grid; grid-template-columns: 360px 1fr; gap: 24px; height: calc(100vh - 100px); }\n" +
"\n" +
"        /* Sidebar / Controls */\n" +
"        .sidebar { display: flex; flex-direction: column; gap: 24px; overflow-y: auto; padding-right: 8px; }\n" +
"        .sidebar::-webkit-scrollbar { width: 6px; }\n" +
"        .sidebar::-webkit-scrollbar-thumb { background: var(--border); border-radius: 10px; }\n" +
"\n" +
"        .card { background: var(--surface); border: 1px solid var(--border); border-radius: 16px; padding: 24px; display: flex; flex-direction: column; gap: 16px; }\n" +
"        .card-title { font-size: 13px; text-transform: uppercase; letter-spacing: 1px; color: var(--text-muted); font-weight: 600; margin: 0; display: flex; align-items: center; gap: 8px; }\n" +
"\n" +
"        /* Status Card */\n" +
"        .status-box { text-align: center; padding: 24px; background: var(--surface-elevated); border-radius: 12px; border: 1px solid var(--border); }\n" +
"        .status-indicator { font-size: 18px; font-weight: 800; letter-spacing: 1px; transition: color 0.2s; }\n" +
"        .status-indicator.active { color: var(--brand); }\n" +
"        .status-indicator.stopped { color: var(--danger); }\n" +
"        .balance-display { font-family: 'JetBrains Mono', monospace; font-size: 28px; font-weight: 700; color: #fbbf24; margin-top: 12px; }\n" +
"\n" +
"        .btn-group { display: flex; gap: 12px; }\n" +
"        .btn { flex: 1; padding: 14px; border: none; border-radius: 10px; font-weight: 600; font-size: 14px; text-transform: uppercase; cursor: pointer; transition: all 0.2s; font-family: 'Inter', sans-serif; }\n" +
"        .btn-start { background: var(--brand); color: #000; }\n" +
"        .btn-start:hover { background: var(--brand-hover); transform: translateY(-1px); }\n" +
"        .btn-stop { background: var(--surface-elevated); color: var(--danger); border: 1px solid var(--border); }\n" +
"        .btn-stop:hover { background: rgba(239, 68, 68, 0.1); border-color: rgba(239, 68, 68, 0.3); transform: translateY(-1px); }\n" +
"        .btn-primary { background: #3b82f6; color: #fff; }\n" +
"        .btn-primary:hover { background: #2563eb; transform: translateY(-1px); }\n" +
"\n" +
"        /* Settings Inputs */\n" +
"        .setting-row { display: flex; justify-content: space-between; align-items: center; padding: 10px 0; border-bottom: 1px solid var(--border); }\n" +
"        .setting-row:last-child { border-bottom: none; padding-bottom: 0; }\n" +
"        .setting-label { font-size: 14px; color: var(--text-muted); font-weight: 500; }\n" +
"        .setting-input { width: 90px; background: #000; border: 1px solid var(--border); color: #fff; padding: 8px 12px; border-radius: 8px; font-family: 'JetBrains Mono', monospace; font-size: 13px; text-align: center; outline: none; transition: border-color 0.2s; }\n" +
"        .setting-input:focus { border-color: var(--brand); }\n" +
"\n" +
"        /* Console */\n" +
"        .console-card { display: flex; flex-direction: column; height: 100%; overflow: hidden; padding: 0; }\n" +
"        .console-header { padding: 16px 24px; border-bottom: 1px solid var(--border); background: var(--surface); display: flex; justify-content: space-between; align-items: center; }\n" +
"        .console-body { flex: 1; padding: 20px 24px; overflow-y: auto; font-family: 'JetBrains Mono', monospace; font-size: 13px; line-height: 1.6; background: #0A0A0B; }\n" +
"        .console-body::-webkit-scrollbar { width: 8px; }\n" +
"        .console-body::-webkit-scrollbar-thumb { background: var(--border); border-radius: 4px; }\n" +
"\n" +
"        .log-line { border-bottom: 1px solid rgba(255,255,255,0.02); padding: 6px 0; color: #d1d5db; display: flex; gap: 12px; }\n" +
"        .log-line:hover { background: rgba(255,255,255,0.01); }\n" +
"        .log-time { color: #6b7280; min-width: 85px; font-size: 12px; }\n" +
"        .log-content { word-break: break-all; }\n" +
"\n" +
"        .log-line[data-type*=\"SYSTEM\"] .log-content { color: #60a5fa; }\n" +
"        .log-line[data-type*=\"BŁĄD\"] .log-content { color: var(--danger); }\n" +
"        .log-line[data-type*=\"KUPIONO\"] .log-content { color: var(--brand); font-weight: 500; }\n" +
"        .log-line[data-type*=\"SPRZEDANO\"] .log-content { color: #fbbf24; font-weight: 500; }\n" +
"        .log-line[data-type*=\"PRZERWA\"] .log-content { color: #8b5cf6; font-style: italic; }\n" +
"    </style>\n" +
"</head>\n" +
"<body>\n" +
"    <div class=\"app-container\">\n" +
"        <header>\n" +
"            <div class=\"logo\">\n" +
"                <svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 24 24\" fill=\"none\" stroke=\"currentColor\" stroke-width=\"2\" stroke-linecap=\"round\" stroke-linejoin=\"round\"><path d=\"M21 16V8a2 2 0 0 0-1-1.73l-7-4a2 2 0 0 0-2 0l-7 4A2 2 0 0 0 3 8v8a2 2 0 0 0 1 1.73l7 4a2 2 0 0 0 2 0l7-4A2 2 0 0 0 21 16z\"></path><polyline points=\"3.27 6.96 12 12.01 20.73 6.96\"></polyline><line x1=\"12\" y1=\"22.08\" x2=\"12\" y2=\"12\"></line></svg>\n" +
"                AutoRynek <span>Mod</span>\n" +
"            </div>\n" +
"            <div class=\"user-info\">\n" +
"                <div class=\"ign-badge\" id=\"ignDisp\">Ładowanie...</div>\n" +
"            </div>\n" +
"        </header>\n" +
"\n" +
"        <div class=\"main-content\">\n" +
"            <div class=\"sidebar\">\n" +
"\n" +
"                <div class=\"card\">\n" +
"                    <h2 class=\"card-title\">Moduł Automatyzacji</h2>\n" +
"                    <div class=\"status-box\">\n" +
"                        <div id=\"statusIndicator\" class=\"status-indicator stopped\">ZATRZYMANY</div>\n" +
"                        <div class=\"balance-display\" id=\"balanceDisp\">$0</div>\n" +
"                        <div style=\"font-size:12px; color:var(--text-muted); margin-top:8px; font-weight: 500;\">PORTFEL GRACZA</div>\n" +
"                    </div>\n" +
"                    <div class=\"btn-group\">\n" +
"                        <button class=\"btn btn-start\" onclick=\"sendAction('start')\">Uruchom</button>\n" +
"                        <button class=\"btn btn-stop\" onclick=\"sendAction('stop')\">Zatrzymaj</button>\n" +
"                    </div>\n" +
"                </div>\n" +
"\n" +
"                <div class=\"card\">\n" +
"                    <h2 class=\"card-title\">Ustawienia Główne</h2>\n" +
"                    <div class=\"setting-row\"><span class=\"setting-label\">Szybkość pracy</span><input type=\"number\" id=\"speedLevel\" class=\"setting-input\" onchange=\"updateConfig()\"></div>\n" +
"                    <div class=\"setting-row\"><span class=\"setting-label\">Limit paczek (Burst)</span><input type=\"number\" id=\"burstSize\" class=\"setting-input\" onchange=\"updateConfig()\"></div>\n" +
"                    <div class=\"setting-row\"><span class=\"setting-label\">Czas Anti-AFK (m)</span><input type=\"number\" id=\"afkInterval\" class=\"setting-input\" onchange=\"updateConfig()\"></div>\n" +
"                    <div class=\"setting-row\"><span class=\"setting-label\">Discord Webhook</span><input type=\"text\" id=\"discordWebhook\" class=\"setting-input\" style=\"width: 140px; font-size: 11px;\" placeholder=\"https://...\" onchange=\"updateConfig()\"></div>\n" +
"                </div>\n" +
"\n" +
"                <div class=\"card\">\n" +
"                    <h2 class=\"card-title\">Czasy Opóźnień (ms)</h2>\n" +
"                    <div class=\"setting-row\"><span class=\"setting-label\">Skanowanie okna</span><input type=\"number\" id=\"delayScan\" class=\"setting-input\" onchange=\"updateConfig()\"></div>\n" +
"                    <div class=\"setting-row\"><span class=\"setting-label\">Potwierdzenie zakupu</span><input type=\"number\" id=\"delayConfirm\" class=\"setting-input\" onchange=\"updateConfig()\"></div>\n" +
"                    <div class=\"setting-row\"><span class=\"setting-label\">Odstęp kliknięcia</span><input type=\"number\" id=\"delayClick\" class=\"setting-input\" onchange=\"updateConfig()\"></div>\n" +
"                    <div class=\"setting-row\"><span class=\"setting-label\">Opóźnienie sort.</span><input type=\"number\" id=\"sortClickDelay\" class=\"setting-input\" onchange=\"updateConfig()\"></div>\n" +
"                    <div class=\"setting-row\"><span class=\"setting-label\">Czas odświeżania</span><input type=\"number\" id=\"refreshDelay\" class=\"setting-input\" onchange=\"updateConfig()\"></div>\n" +
"                    <div class=\"setting-row\"><span class=\"setting-label\">Maks. prób zakupu</span><input type=\"number\" id=\"maxClickAttempts\" class=\"setting-input\" onchange=\"updateConfig()\"></div>\n" +
"                </div>\n" +
"            </div>\n" +
"\n" +
"            <div class=\"card console-card\">\n" +
"                <div class=\"console-header\">\n" +
"                    <h2 class=\"card-title\">Konsola Zdarzeń</h2>\n" +
"                    <span style=\"font-size: 11px; color: var(--text-muted);\">AKTUALIZACJE W CZASIE RZECZYWISTYM</span>\n" +
"                </div>\n" +
"                <div class=\"console-body\" id=\"console\">\n" +
"                    <div class=\"log-line\"><span class=\"log-time\">[SYSTEM]</span><span class=\"log-content\">Oczekiwanie na sygnał z gry...</span></div>\n" +
"                </div>\n" +
"            </div>\n" +
"        </div>\n" +
"    </div>\n" +
"\n" +
"    <script>\n" +
"        let lastLogs = \"\";\n" +
"\n" +
"        function formatLogLine(rawLog) {\n" +
"            const match = rawLog.match(/^\\[(.*?)\\]\\s+(.*)$/);\n" +
"            if(match) {\n" +
"                return `<div class=\"log-line\" data-type=\"${match[2]}\"><span class=\"log-time\">[${match[1]}]</span><span class=\"log-content\">${match[2]}</span></div>`;\n" +
"            }\n" +
"            return `<div class=\"log-line\"><span class=\"log-content\">${rawLog}</span></div>`;\n" +
"        }\n" +
"\n" +
"        function fetchStatus() {\n" +
"            fetch('/api/status').then(r=>{\n" +
"                if(r.status===403) location.reload();\n" +
"                return r.json();\n" +
"            }).then(d=>{\n" +
"                document.getElementById('ignDisp').innerText = d.ign || 'Nieznany';\n" +
"                document.getElementById('balanceDisp').innerText = d.balance || '$0';\n" +
"\n" +
"                const st = document.getElementById('statusIndicator');\n" +
"                st.innerText = d.isRunning ? \"W TRAKCIE PRACY\" : \"ZATRZYMANY\";\n" +
"                st.className = d.isRunning ? \"status-indicator active\" : \"status-indicator stopped\";\n" +
"\n" +
"                if(document.activeElement.tagName !== 'INPUT'){\n" +
"                    document.getElementById('speedLevel').value = d.speedLevel;\n" +
"                    document.getElementById('burstSize').value = d.burstSize;\n" +
"                    document.getElementById('afkInterval').value = d.afkInterval;\n" +
"                    document.getElementById('delayScan').value = d.delayScan;\n" +
"                    document.getElementById('delayConfirm').value = d.delayConfirm;\n" +
"                    document.getElementById('delayClick').value = d.delayClick;\n" +
"                    document.getElementById('maxClickAttempts').value = d.maxClickAttempts;\n" +
"                    document.getElementById('sortClickDelay').value = d.sortClickDelay;\n" +
"                    document.getElementById('refreshDelay').value = d.refreshDelay;\n" +
"                    document.getElementById('discordWebhook').value = d.discordWebhook || '';\n" +
"                }\n" +
"\n" +
"                const c = document.getElementById('console');\n" +
"                const newLogsStr = d.logs.join(\"\");\n" +
"                if(newLogsStr !== lastLogs){\n" +
"                    c.innerHTML = d.logs.map(l => formatLogLine(l)).join(\"\");\n" +
"                    c.scrollTop = c.scrollHeight;\n" +
"                    lastLogs = newLogsStr;\n" +
"                }\n" +
"            }).catch(e => console.error(e));\n" +
"        }\n" +
"\n" +
"        function updateConfig() {\n" +
"            const params = [\n" +
"                'speedLevel=' + document.getElementById('speedLevel').value,\n" +
"                'burstSize=' + document.getElementById('burstSize').value,\n" +
"                'afkInterval=' + document.getElementById('afkInterval').value,\n" +
"                'delayScan=' + document.getElementById('delayScan').value,\n" +
"                'delayConfirm=' + document.getElementById('delayConfirm').value,\n" +
"                'delayClick=' + document.getElementById('delayClick').value,\n" +
"                'maxClickAttempts=' + document.getElementById('maxClickAttempts').value,\n" +
"                'sortClickDelay=' + document.getElementById('sortClickDelay').value,\n" +
"                'refreshDelay=' + document.getElementById('refreshDelay').value,\n" +
"                'discordWebhook=' + encodeURIComponent(document.getElementById('discordWebhook').value)\n" +
"            ].join('&');\n" +
"            fetch('/api/update', { method: 'POST', body: params });\n" +
"        }\n" +
"\n" +
"        function sendAction(a) { fetch('/api/update', { method: 'POST', body: 'action='+a }); }\n" +
"\n" +
"        setInterval(fetchStatus, 500);\n" +
"    </script>\n" +
"</body>\n" +
"</html>\n";
    }
}
