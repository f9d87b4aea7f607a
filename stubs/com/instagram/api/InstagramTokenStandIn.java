/*
 * Stand-in for Instagram's OAuth token endpoint (sign-in service, JVM only): an HTTPS server on
 * 127.0.0.1 with a self-signed certificate (PKCS12 below, made with keytool, password "standin").
 * start() makes HttpsURLConnection trust that certificate only and points the system property
 * instagram.token.url (read by InstagramAuthWebviewClient) at it. For a code it answers a token and
 * the user id = the code's hash as unsigned decimal, username = "ig_" + id, profile_picture = a
 * small PNG it serves itself. No call leaves the machine.
 */
package com.instagram.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import io.fabric.sdk.android.services.common.CommonUtils;

public final class InstagramTokenStandIn {
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final String KEYSTORE = "MIIEAgIBAzCCA6wGCSqGSIb3DQEHAaCCA50EggOZMIIDlTCCASwGCSqGSIb3DQEHAaCCAR0EggEZMIIBFTCCAREGCyqGSIb3"
            + "DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBSYd0jJ/OB+qlDROcrGg6p8g3L03wICJxACASAw"
            + "DAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEFizRy0JPd/FT2EWlAO6UYEEUHWaUsdkHDgH18C2nTiZ8Vhecb03AnqHAJkt"
            + "9ks95q1rod54rQhcHr74n09ll37kFRViu3kVQ3m1wX+TwSmczqDcFxlU40tpVW3qdPGZQdBtMUIwHQYJKoZIhvcNAQkUMRAe"
            + "DgBzAHQAYQBuAGQAaQBuMCEGCSqGSIb3DQEJFTEUBBJUaW1lIDE3OTczNzUxMjYyOTEwggJhBgkqhkiG9w0BBwagggJSMIIC"
            + "TgIBADCCAkcGCSqGSIb3DQEHATBmBgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQU/QzvgaKnufJksdMIJRuhI9QH6fMC"
            + "AicQAgEgMAwGCCqGSIb3DQIJBQAwHQYJYIZIAWUDBAEqBBB6+MotlFFBWmOVWSVtrUbJgIIB0OQphZu+zyQDA82xc+kqT6Q8"
            + "bYJN1X+Y+rx3PmFRdKyrVOy/b+OT9DDRtztiG1Ieg2vRWjCLGVoZ0OyKKEJ61UHm3eYNoosOQ0VNU5UBBlaSsdbWSClUK5UC"
            + "6ED5dwMg6iGSIp6LuahVj3UeyJjH0gaKStIlJ6wXhYshV1K1eOwL3Yf+sZHrqzUZ3EhsCY6ulLqv9AVjyY2Ccsvf7lrTFD9z"
            + "e0cJsNyLedfJW8tbgbrFfBMKswncxx3xeVXholKC3eV44Od1Ak1uFlP1+OkLIvYaCeqImrE26V8Hz0nVIpuekLYLlWV+fjz3"
            + "kFKUODsLGpDke0SowraOfN9K6d9ktvW9A2iNmSFmRJkZHHMqigxPaBNleb7AbsDXk/T6nAhs3t72p/73Z9beoRpJQlUK8CO4"
            + "FBfxKivcA6ys5Zrls+3OgQwKr5+EEKyP8uNhCq3Zr/dAXYOnazvDewAu8CB8Nx4HHInLEDdZdwgdbBK36ElQ/bhCQxpGAmY8"
            + "IvUl5xYo+UkyxgG33vvyb8C53s1imE5oCNIn7PlMtBS0qjQLcm1Vs/KvmPgRZthkSrIlFFrIYTOCoItr77+9e2KbqhjaCDC3"
            + "UJetzcITqVFfo91GGbLLME0wMTANBglghkgBZQMEAgEFAAQgMHg2T1DL65eKoLjBA0ZmMhdYgvdUUs09F3hKIz6pHJcEFAuL"
            + "CEIUfwZVuhSZS/Z5mHEQvQ6ZAgInEA==";
    private static final String PICTURE_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPostqJFTEMLQkALDNfQVftwzUAAAAASUVORK5CYII=";

    private static HttpsServer sServer;
    private static String sBaseUrl;

    /** Starts the server once and returns the token URL it answers on. */
    public static synchronized String start() throws Exception {
        if (sServer == null) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEYSTORE)), PASSWORD);
            KeyStore trustStore = KeyStore.getInstance("PKCS12");
            trustStore.load(null, null);
            trustStore.setCertificateEntry("standin", keyStore.getCertificate("standin"));
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, PASSWORD);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trustStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(context));
            server.createContext("/oauth/access_token", InstagramTokenStandIn::answerToken);
            server.createContext("/picture/", exchange -> answer(exchange, 200, "image/png", Base64.getDecoder().decode(PICTURE_PNG)));
            server.start();
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            sServer = server;
            sBaseUrl = "https://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty("instagram.token.url", sBaseUrl + "/oauth/access_token");
        return sBaseUrl + "/oauth/access_token";
    }

    private static void answerToken(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        readParams(exchange.getRequestURI().getRawQuery(), params);
        readParams(CommonUtils.streamToString(exchange.getRequestBody()), params);
        String code = params.get("code");
        // Instagram's token endpoint also requires client_secret and redirect_uri and checks the
        // code it issued. This stub checks neither secret nor redirect and accepts any non-empty
        // code.
        if (!"POST".equals(exchange.getRequestMethod()) || !"authorization_code".equals(params.get("grant_type"))
                || code == null || code.isEmpty() || params.get("client_id") == null) {
            answer(exchange, 400, "application/json",
                    "{\"error_type\": \"OAuthException\", \"code\": 400, \"error_message\": \"Invalid request\"}".getBytes("UTF-8"));
            return;
        }
        // Instagram answers with the account that approved the sign-in. Here the user comes only
        // from the code's hash, so the same code always gives the same id, username and picture
        // URL.
        String id = Integer.toUnsignedString(code.hashCode());
        String json = "{\"access_token\": \"" + id + "." + UUID.randomUUID().toString().replace("-", "") + "\", \"user\": {"
                + "\"id\": \"" + id + "\", \"username\": \"ig_" + id + "\", "
                + "\"profile_picture\": \"" + sBaseUrl + "/picture/" + id + ".png\"}}";
        answer(exchange, 200, "application/json", json.getBytes("UTF-8"));
    }

    private static void readParams(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
