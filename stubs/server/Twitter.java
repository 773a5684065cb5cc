// Stand-in for Twitter's API as twitter4j 4.0.7 calls it (served under http://service.example/twitter/,
// twitter4j pointed here by system properties of the run): OAuth request token, authorize/authenticate
// (signs the stand-in user in and redirects to the oauth_callback), access token,
// 1.1/account/verify_credentials.json and 1.1/statuses/update.json. Tweets are kept in the store and
// listed at GET /twitter/statuses.json. Signatures are not checked.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class Twitter {

	/** request token -> {secret, callback, verifier, user id}; short-lived, kept in memory */
	static final Map<String, Map<String, String>> requestTokens = new HashMap<String, Map<String, String>>();

	static void handle(HttpExchange ex, Server.Req r) throws Exception {
		String path = ex.getRequestURI().getPath().substring("/twitter/".length());
		// Only oauth_token is taken from this header; no signature, nonce or timestamp is checked,
		// whereas Twitter rejects a badly signed request with 401.
		Map<String, String> oauth = oauthHeader(ex.getRequestHeaders().getFirst("Authorization"));
		Store store = Server.store;
		synchronized (store) {
			if (path.equals("oauth/request_token")) {
				Map<String, String> t = new HashMap<String, String>();
				String token = "rt" + UUID.randomUUID().toString().replace("-", "");
				t.put("secret", UUID.randomUUID().toString().replace("-", ""));
				t.put("callback", oauth.getOrDefault("oauth_callback", r.get("oauth_callback", "oob")));
				requestTokens.put(token, t);
				text(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + t.get("secret")
						+ "&oauth_callback_confirmed=true");
			} else if (path.equals("oauth/authorize") || path.equals("oauth/authenticate")) {
				String token = r.get("oauth_token", "");
				Map<String, String> t = requestTokens.get(token);
				if (t == null) {
					text(ex, 401, "unknown oauth_token");
					return;
				}
				// the stand-in user: screen_name from the query, else "hitchup_tester"
				String screen = r.get("screen_name", "hitchup_tester");
				Map<String, String> u = store.find("twusers", "screen_name", screen);
				if (u == null) {
					Map<String, String> n = new LinkedHashMap<String, String>();
					n.put("screen_name", screen);
					n.put("name", screen);
					u = store.add("twusers", n);
				}
				t.put("user", u.get("id"));
				t.put("verifier", UUID.randomUUID().toString().substring(0, 8));
				String cb = t.get("callback");
				if (cb == null || cb.isEmpty() || cb.equals("oob")) {
					text(ex, 200, "PIN: " + t.get("verifier"));
				} else {
					ex.getResponseHeaders().set("Location", cb + (cb.contains("?") ? "&" : "?") + "oauth_token="
							+ token + "&oauth_verifier=" + t.get("verifier"));
					Server.send(ex, 302, "text/plain", new byte[0]);
				}
			} else if (path.equals("oauth/access_token")) {
				String token = oauth.getOrDefault("oauth_token", r.get("oauth_token", ""));
				Map<String, String> t = requestTokens.remove(token);
				String verifier = oauth.getOrDefault("oauth_verifier", r.get("oauth_verifier", ""));
				if (t == null || t.get("user") == null || !t.get("verifier").equals(verifier)) {
					text(ex, 401, "Invalid request token");
					return;
				}
				Map<String, String> u = store.find("twusers", "id", t.get("user"));
				Map<String, String> a = new LinkedHashMap<String, String>();
				a.put("token", userId(u) + "-" + UUID.randomUUID().toString().replace("-", ""));
				a.put("secret", UUID.randomUUID().toString().replace("-", ""));
				a.put("user", u.get("id"));
				store.add("twtokens", a);
				text(ex, 200, "oauth_token=" + a.get("token") + "&oauth_token_secret=" + a.get("secret")
						+ "&user_id=" + userId(u) + "&screen_name=" + u.get("screen_name"));
			} else if (path.equals("statuses.json")) {
				List<Object> out = new ArrayList<Object>();
				for (Map<String, String> s : store.list("tweets"))
					out.add(status(s));
				Server.json(ex, out);
			} else if (path.startsWith("1.1/")) {
				Map<String, String> a = store.find("twtokens", "token", oauth.get("oauth_token"));
				if (a == null) {
					error(ex, 401, 89, "Invalid or expired token.");
					return;
				}
				Map<String, String> u = store.find("twusers", "id", a.get("user"));
				if (path.equals("1.1/account/verify_credentials.json")) {
					Server.json(ex, user(u));
				} else if (path.equals("1.1/statuses/update.json")) {
					String text = r.get("status", "");
					// Only an empty status is refused here; unlike Twitter, duplicate and
					// over-long texts are stored and echoed back.
					if (text.isEmpty()) {
						error(ex, 403, 170, "Missing required parameter: status.");
						return;
					}
					Map<String, String> s = new LinkedHashMap<String, String>();
					s.put("user", u.get("id"));
					s.put("text", text);
					s.put("created_at", date(new Date()));
					s = store.add("tweets", s);
					Server.json(ex, status(s));
				} else {
					error(ex, 404, 34, "Sorry, that page does not exist.");
				}
			} else {
				error(ex, 404, 34, "Sorry, that page does not exist.");
			}
		}
	}

	static long userId(Map<String, String> u) {
		return 1000000L + Long.parseLong(u.get("id"));
	}

	static Map<String, Object> user(Map<String, String> u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", userId(u));
		m.put("id_str", String.valueOf(userId(u)));
		m.put("name", u.get("name"));
		m.put("screen_name", u.get("screen_name"));
		m.put("location", "");
		m.put("description", "");
		m.put("url", null);
		m.put("protected", false);
		m.put("verified", false);
		m.put("followers_count", 0);
		m.put("friends_count", 0);
		m.put("statuses_count", Server.store.findAll("tweets", "user", u.get("id")).size());
		m.put("created_at", date(new Date(0)));
		// The https field holds an http URL here, unlike Twitter's.
		m.put("profile_image_url", "http://service.example/twitter/default_profile.png");
		m.put("profile_image_url_https", "http://service.example/twitter/default_profile.png");
		m.put("default_profile_image", true);
		m.put("lang", "en");
		return m;
	}

	static Map<String, Object> status(Map<String, String> s) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		// Tweet ids are the store's small sequential ids, not Twitter's large time-based ids.
		m.put("id", Long.parseLong(s.get("id")));
		m.put("id_str", s.get("id"));
		m.put("text", s.get("text"));
		m.put("created_at", s.get("created_at"));
		// The source is always this fixed plain text, whereas Twitter gives the posting app as an
		// HTML link.
		m.put("source", "HitchUp");
		m.put("truncated", false);
		m.put("favorited", false);
		m.put("retweeted", false);
		m.put("retweet_count", 0);
		m.put("favorite_count", 0);
		m.put("user", user(Server.store.find("twusers", "id", s.get("user"))));
		return m;
	}

	static String date(Date d) {
		SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(d);
	}

	/** OAuth parameters of an Authorization: OAuth k="v", ... header */
	static Map<String, String> oauthHeader(String h) {
		Map<String, String> m = new HashMap<String, String>();
		if (h == null || !h.startsWith("OAuth "))
			return m;
		for (String kv : h.substring(6).split(",")) {
			int eq = kv.indexOf('=');
			if (eq < 0)
				continue;
			String v = kv.substring(eq + 1).trim().replace("\"", "");
			m.put(kv.substring(0, eq).trim(), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	static void text(HttpExchange ex, int code, String s) throws Exception {
		Server.send(ex, code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	static void error(HttpExchange ex, int code, int errCode, String msg) throws Exception {
		Server.send(ex, code, "application/json; charset=utf-8",
				("{\"errors\":[{\"code\":" + errCode + ",\"message\":\"" + msg + "\"}]}").getBytes(StandardCharsets.UTF_8));
	}
}
