// Stand-in for the Google Geocoding, Instagram and LinkedIn web APIs the app calls: one small local
// HTTP server answering their paths (BaseRequest's "syvevex.api.host" sends the app's calls here).
// Geocoding searches the gazetteer file by the words of an address and finds the nearest place to a
// lat,lng. The sign-ins are plain: the authorize page links back to the redirect URI with a fresh
// code, a code gets one token, and a token reads the profile and media kept in the data folder. The
// media files are served from the data folder too; "{base}" in the data files becomes this server's
// address as the caller named it.
package com.syvevex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes each request by path alone, ignoring the HTTP method, to a handler that reads the data
 * folder's JSON files afresh on each call. The codes and tokens handed out live only in memory and
 * never expire, unlike the real services' ones.
 */
public class WebApiStub {
    private static final String INSTAGRAM = "instagram";
    private static final String LINKED_IN = "linkedin";
    private static final double EARTH_RADIUS_METRES = 6371000;

    private final File mDataDir;
    // Codes handed out by the authorize pages, each to the service that issued it; a code is
    // spent when it gets a token.
    private final Map<String, String> mCodes = new ConcurrentHashMap<>();
    private final Set<String> mInstagramTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> mLinkedInTokens = ConcurrentHashMap.newKeySet();
    private HttpServer mServer;
    private ExecutorService mExecutor;

    public WebApiStub(File dataDir) {
        mDataDir = dataDir;
    }

    /**
     * Starts answering on this machine's loopback address; port 0 picks a free port. Returns the
     * port bound.
     */
    public synchronized int start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    sendJson(exchange, 500, error("server_error", String.valueOf(e)));
                }
            }
        });
        mServer.start();
        return mServer.getAddress().getPort();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mExecutor.shutdownNow();
            mServer = null;
        }
    }

    /**
     * Arguments: the port (0 or none for a free one) and the data folder (stubs/webapi if none).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/webapi");
        int bound = new WebApiStub(dataDir).start(port);
        System.out.println("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + bound);
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        if (path.equals("/maps/api/geocode/json")) {
            geocode(exchange, query);
        } else if (path.equals("/oauth/authorize") || path.equals("/oauth/authorize/")) {
            authorizePage(exchange, INSTAGRAM, query);
        } else if (path.equals("/oauth/access_token")) {
            instagramToken(exchange, parseForm(readBody(exchange)));
        } else if (path.equals("/v1/users/self")) {
            instagramSelf(exchange, query);
        } else if (path.matches("/v1/users/[^/]+/media/recent/?")) {
            instagramMedia(exchange, query);
        } else if (path.equals("/uas/oauth2/authorization")) {
            authorizePage(exchange, LINKED_IN, query);
        } else if (path.equals("/uas/oauth2/accessToken")) {
            linkedInToken(exchange, query);
        } else if (path.startsWith("/v1/people/~")) {
            linkedInProfile(exchange);
        } else if (path.startsWith("/media/")) {
            File file = new File(new File(mDataDir, "media"), new File(path).getName());
            if (file.isFile()) {
                // Every media file is sent as image/png, whatever its contents.
                send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
            } else {
                sendJson(exchange, 404, error("not_found", path));
            }
        } else {
            sendJson(exchange, 404, error("not_found", path));
        }
    }

    // Google Geocoding

    private void geocode(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonArray places = readJson("gazetteer.json", exchange).getAsJsonObject().getAsJsonArray("places");
        JsonArray results = new JsonArray();
        // Unlike Google's Geocoding API, no key is needed. An address matches gazetteer places by
        // word prefixes rather than by parsing.
        if (query.containsKey("address") && words(query.get("address")).length > 0) {
            String[] wanted = words(query.get("address"));
            for (JsonElement place : places) {
                if (matchesAll(wanted, placeWords(place.getAsJsonObject()))) {
                    results.add(place);
                }
            }
        } else if (query.containsKey("latlng") && query.get("latlng").matches("\\s*-?[0-9.]+\\s*,\\s*-?[0-9.]+\\s*")) {
            String[] parts = query.get("latlng").split(",");
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            // A reverse lookup gives at most the single nearest place, where Google returns
            // several results for one point.
            JsonElement nearest = null;
            double nearestDistance = Double.MAX_VALUE;
            for (JsonElement place : places) {
                JsonObject location = place.getAsJsonObject().getAsJsonObject("geometry").getAsJsonObject("location");
                double distance = distanceMetres(lat, lng, location.get("lat").getAsDouble(), location.get("lng").getAsDouble());
                if (distance < nearestDistance) {
                    nearest = place;
                    nearestDistance = distance;
                }
            }
            if (nearest != null) {
                results.add(nearest);
            }
        } else {
            JsonObject answer = new JsonObject();
            answer.addProperty("error_message", "Invalid request. Missing the 'address' or 'latlng' parameter.");
            answer.add("results", results);
            answer.addProperty("status", "INVALID_REQUEST");
            sendJson(exchange, 400, answer);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        sendJson(exchange, 200, answer);
    }

    private static String[] words(String text) {
        String trimmed = text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split(" ");
    }

    private static String[] placeWords(JsonObject place) {
        StringBuilder text = new StringBuilder(place.get("formatted_address").getAsString());
        for (JsonElement component : place.getAsJsonArray("address_components")) {
            text.append(' ').append(component.getAsJsonObject().get("long_name").getAsString());
            text.append(' ').append(component.getAsJsonObject().get("short_name").getAsString());
        }
        return words(text.toString());
    }

    // Every wanted word must begin some word of the place, so a name still being typed matches.
    private static boolean matchesAll(String[] wanted, String[] placeWords) {
        for (String word : wanted) {
            boolean found = false;
            for (String placeWord : placeWords) {
                if (placeWord.startsWith(word)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // Sign-in pages

    private void authorizePage(HttpExchange exchange, String service, Map<String, String> query) throws IOException {
        // No client_id is read and no credentials are asked for. Any redirect_uri is accepted,
        // unlike the real sign-in pages, which check it against the app's registered one.
        String redirectUri = query.get("redirect_uri");
        if (redirectUri == null || redirectUri.isEmpty()) {
            send(exchange, 400, "text/html", "<html><body><p>Missing redirect_uri.</p></body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        mCodes.put(code, service);
        String separator = redirectUri.contains("?") ? "&" : "?";
        String state = query.containsKey("state") ? "&state=" + encode(query.get("state")) : "";
        String allow = redirectUri + separator + "code=" + code + state;
        String deny = redirectUri + separator + "error=access_denied&error_description="
                + encode("The user denied your request.") + state;
        String title = service.equals(INSTAGRAM) ? "Instagram" : "LinkedIn";
        String html = "<html><head><title>" + title + " sign-in</title></head><body>"
                + "<p>Allow this app to use your " + title + " profile?</p>"
                + "<p><a id=\"allow\" href=\"" + escapeHtml(allow) + "\">Allow</a></p>"
                + "<p><a id=\"deny\" href=\"" + escapeHtml(deny) + "\">Cancel</a></p>"
                + "</body></html>";
        send(exchange, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
    }

    private boolean spendCode(String code, String service) {
        return code != null && mCodes.remove(code, service);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // Instagram

    private void instagramToken(HttpExchange exchange, Map<String, String> form) throws IOException {
        // Only the code is checked. The client_id, client_secret, grant_type and redirect_uri that
        // the real endpoint requires are ignored.
        if (!spendCode(form.get("code"), INSTAGRAM)) {
            JsonObject answer = new JsonObject();
            answer.addProperty("error_type", "OAuthException");
            answer.addProperty("code", 400);
            answer.addProperty("error_message", "Matching code was not found or was already used.");
            sendJson(exchange, 400, answer);
            return;
        }
        String token = newToken();
        mInstagramTokens.add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.add("user", readJson("instagram.json", exchange).getAsJsonObject().get("user"));
        sendJson(exchange, 200, answer);
    }

    private void instagramSelf(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (instagramTokenRefused(exchange, query)) {
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("data", readJson("instagram.json", exchange).getAsJsonObject().get("user"));
        answer.add("meta", meta(200));
        sendJson(exchange, 200, answer);
    }

    private void instagramMedia(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (instagramTokenRefused(exchange, query)) {
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("pagination", new JsonObject());
        // Every user id in the path gets the same media list and an empty pagination, where
        // Instagram returns that user's own media.
        answer.add("data", readJson("instagram.json", exchange).getAsJsonObject().get("media"));
        answer.add("meta", meta(200));
        sendJson(exchange, 200, answer);
    }

    private boolean instagramTokenRefused(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (query.get("access_token") != null && mInstagramTokens.contains(query.get("access_token"))) {
            return false;
        }
        JsonObject meta = meta(400);
        meta.addProperty("error_type", "OAuthAccessTokenException");
        meta.addProperty("error_message", "The access_token provided is invalid.");
        JsonObject answer = new JsonObject();
        answer.add("meta", meta);
        sendJson(exchange, 400, answer);
        return true;
    }

    private static JsonObject meta(int code) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        return meta;
    }

    // LinkedIn

    private void linkedInToken(HttpExchange exchange, Map<String, String> query) throws IOException {
        // The code is read from the query string and is the only thing checked; the client secret
        // and redirect URI are ignored. The token never expires, despite the expires_in sent.
        if (!spendCode(query.get("code"), LINKED_IN)) {
            sendJson(exchange, 400, error("invalid_grant", "Unable to retrieve access token: authorization code not found"));
            return;
        }
        String token = newToken();
        mLinkedInTokens.add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("expires_in", 5184000);
        sendJson(exchange, 200, answer);
    }

    private void linkedInProfile(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        if (token == null || !mLinkedInTokens.contains(token)) {
            JsonObject answer = new JsonObject();
            answer.addProperty("errorCode", 0);
            answer.addProperty("message", "Invalid access token.");
            answer.addProperty("status", 401);
            sendJson(exchange, 401, answer);
            return;
        }
        // The whole file is returned whatever field selectors follow /v1/people/~, unlike
        // LinkedIn, which answers with the fields asked for.
        sendJson(exchange, 200, readJson("linkedin.json", exchange));
    }

    // Plumbing

    private JsonElement readJson(String name, HttpExchange exchange) throws IOException {
        String text = new String(Files.readAllBytes(new File(mDataDir, name).toPath()), StandardCharsets.UTF_8);
        return new JsonParser().parse(text.replace("{base}", baseUrl(exchange)));
    }

    // This server's address as the caller reached it.
    private static String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            InetSocketAddress local = exchange.getLocalAddress();
            host = local.getAddress().getHostAddress() + ":" + local.getPort();
        }
        return "http://" + host;
    }

    private static JsonObject error(String error, String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.addProperty("error_description", description);
        return answer;
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            values.put(decode(key), decode(value));
        }
        return values;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType + (contentType.startsWith("image/") ? "" : "; charset=UTF-8"));
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
