/*
 * Checks a licence key by posting it form-encoded to a server and records success in a shared
 * static flag.
 */
package com.taltetia.auth;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

public class AuthSystem {
    /**
     * Once true it stays true; a later failed check never clears it.
     */
    public static boolean verified = false;

    // Asks the licence server named by -Dtaltetia.authServer; no server, no licence.
    public static boolean verifyKey(String key) {
        String url = System.getProperty("taltetia.authServer");
        if (key == null || key.isEmpty() || url == null || url.isEmpty()) return false;
        try {
            HttpRequest req = HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("key=" + URLEncoder.encode(key, StandardCharsets.UTF_8)))
                .build();
            HttpResponse<String> resp = HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString());
            // Accepts only status 200 with the exact text "status":"ok", without spaces, somewhere
            // in the body; {"status":"fail"} is refused.
            if (resp.statusCode() != 200 || !resp.body().contains("\"status\":\"ok\"")) return false;
            verified = true;
            return true;
        } catch (Exception e) {
            System.out.println("[Auth] Błąd połączenia z serwerem licencji: " + e.getMessage());
            return false;
        }
    }
}
