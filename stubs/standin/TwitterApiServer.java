/*
 * Replacement for Twitter's API server, which can't be had here: a small HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver) for the calls twitter4j makes when the app shares: the OAuth
 * request token, the authorize page (it signs the user in at once and redirects to the app's
 * callback with a verifier), the access token and statuses/update_with_media. It keeps each post
 * (text and image) in posts. pointTwitter4j() sets the twitter4j.* system properties that send
 * twitter4j here; the start example and the tests call it, the app never does.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterApiServer implements HttpHandler {
    public static class Post {
        public final String text;
        public final byte[] image;

        Post(String text, byte[] image) {
            this.text = text;
            this.image = image;
        }
    }

    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    public final List<Post> posts = Collections.synchronizedList(new ArrayList<Post>());
    /** request token -> its callback URL, then its verifier once the user has signed in */
    private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
    private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
    private final HttpServer server;

    public TwitterApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void pointTwitter4j() {
        System.setProperty("twitter4j.restBaseURL", baseUrl() + "1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", baseUrl() + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", baseUrl() + "oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", baseUrl() + "oauth/access_token");
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = IOUtils.toByteArray(exchange.getRequestBody());
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher m = OAUTH_PARAM.matcher(authorization == null ? "" : authorization);
        while (m.find()) {
            params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
        }
        String token = params.get("oauth_token");
        if (path.equals("/oauth/request_token") && params.containsKey("oauth_consumer_key")) {
            String requestToken = UUID.randomUUID().toString();
            callbacks.put(requestToken, params.containsKey("oauth_callback") ? params.get("oauth_callback") : "oob");
            reply(exchange, 200, "oauth_token=" + requestToken + "&oauth_token_secret=" + UUID.randomUUID()
                    + "&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/authorize") && token != null && callbacks.containsKey(token)) {
            String verifier = UUID.randomUUID().toString();
            verifiers.put(token, verifier);
            String callback = callbacks.get(token);
            exchange.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
                    + "oauth_token=" + token + "&oauth_verifier=" + verifier);
            reply(exchange, 302, "");
        } else if (path.equals("/oauth/access_token") && token != null && verifiers.containsKey(token)
                && verifiers.get(token).equals(params.get("oauth_verifier"))) {
            verifiers.remove(token);
            callbacks.remove(token);
            String accessToken = UUID.randomUUID().toString();
            String secret = UUID.randomUUID().toString();
            accessTokens.put(accessToken, secret);
            // The user_id and screen_name are fixed values, whereas Twitter returns the id and
            // screen name of the account that signed in.
            reply(exchange, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + secret
                    + "&user_id=1&screen_name=memory_user");
        } else if (path.equals("/1.1/statuses/update_with_media.json") && token != null && accessTokens.containsKey(token)) {
            Map<String, byte[]> parts = multipart(body, contentType);
            if (!parts.containsKey("status") || !parts.containsKey("media[]")) {
                reply(exchange, 403, "{\"errors\":[{\"code\":189,\"message\":\"Missing status or media.\"}]}");
                return;
            }
            String text = new String(parts.get("status"), StandardCharsets.UTF_8);
            posts.add(new Post(text, parts.get("media[]")));
            // Ids count up from 1 with the list's size, where Twitter issues large snowflake ids.
            // The status text is taken as it is, with no length check, while Twitter refuses a
            // tweet that is too long.
            int id = posts.size();
            reply(exchange, 200, "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":"
                    + org.json.JSONObject.quote(text) + "}");
        } else {
            reply(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
        }
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** The parts of a multipart/form-data body by name; bytes pass through ISO-8859-1 unchanged. */
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(contentType.substring(b + 9).replace("\"", "")))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (end > 0 && name.find() && name.start() < end) {
                String content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
                parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
