// Stand-in for the app's own web service (http://service.example/app-admin/SocialServices/servicesv3/,
// see DAO/UrlDAO.java), which can't be had. Plain JDK program on 127.0.0.1:80 (and 443, TLS) that does the real work
// on a store it keeps (stubs/run/store): registration, profiles, device check, search, likes and
// matches (pushes recorded in stubs/run/pushes.jsonl), favourites, ranking, chat users, settings,
// contact messages, terms, invites, the Facebook stand-in's photo files (stubs/facebook-photos/). Also serves the Twitter API stand-in (Twitter.java) and the SMTP
// receiver (Smtp.java). Started by stubs/start: java -cp stubs/run/classes stubserver.Server <stubs dir>
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {

	static final String HOST = "http://service.example/";
	static final String BASE = "/app-admin/SocialServices/servicesv3/";
	static final String USER_IMAGES = "/app-admin/images/users/";
	static final String BANNER_IMAGES = "/app-admin/images/banners/";
	static final int PAGE = 20;

	static final String[] USER_KEYS = { "UserId", "UserFakeStatus", "UserName", "UserChatName", "UserGender",
			"UserAge", "UserEmailOnNotificationStatus", "UserNotificationsEmail", "UserRank", "UserPoint",
			"UserManualPoint", "UserSearchType", "UserSearchDistance", "UserSearchDistanceStatus", "UserSearchAge",
			"UserSearchMinimumAge", "UserSearchRank", "UserLatitude", "UserLongitude", "UserLoginStatus",
			"UserDeviceType", "UserDeviceId", "UserDeviceId2", "UserNotificationId", "UserAppVersion",
			"UserRegistationDate", "UserStatus", "UserProfileHideStatus", "UserBlockAllMessagesStatus",
			"UserChatForeverDeleteStatus", "UserFacebookAuthorizedStatus", "UserTwitterAuthorizedStatus",
			"UserDeleteStatus", "UserUpdateTimeStamp", "LastLoginActivity" };

	static File stubs, run, userImages, bannerImages;
	static Store store;

	public static void main(String[] args) throws Exception {
		stubs = new File(args.length > 0 ? args[0] : "stubs").getAbsoluteFile();
		run = new File(stubs, "run");
		userImages = new File(run, "images/users");
		bannerImages = new File(run, "images/banners");
		userImages.mkdirs();
		bannerImages.mkdirs();
		new File(run, "mail").mkdirs();
		store = new Store(new File(run, "store"));

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		// the same service over TLS on 443, with the key stubs/start made (stubs/run/tls/server.p12)
		KeyStore key = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(new File(run, "tls/server.p12"))) {
			key.load(in, "stubpass".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(key, "stubpass".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		for (HttpServer server : new HttpServer[] { http, https })
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) {
					try {
						route(ex);
					} catch (Throwable t) {
						t.printStackTrace();
						try {
							send(ex, 500, "text/plain", ("error: " + t).getBytes(StandardCharsets.UTF_8));
						} catch (Exception e) {
						}
					}
				}
			});
		http.setExecutor(Executors.newFixedThreadPool(8));
		http.start();
		https.setExecutor(Executors.newFixedThreadPool(4));
		https.start();
		Smtp.start(2525, new File(run, "mail"));
		System.out.println("backend on 127.0.0.1:80, SMTP on 127.0.0.1:2525, store " + new File(run, "store"));
	}

	// ---- HTTP plumbing ----

	static class Req {
		HttpExchange ex;
		Map<String, String> p = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		Map<String, String> fileNames = new HashMap<String, String>();

		String get(String k) {
			return p.get(k);
		}

		String get(String k, String def) {
			String v = p.get(k);
			return v == null ? def : v;
		}
	}

	static Req parse(HttpExchange ex) throws Exception {
		Req r = new Req();
		r.ex = ex;
		form(r.p, ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
			String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
			if (boundary.contains(";"))
				boundary = boundary.substring(0, boundary.indexOf(';'));
			multipart(r, body, boundary);
		} else if (body.length > 0) {
			form(r.p, new String(body, StandardCharsets.UTF_8));
		}
		return r;
	}

	static void form(Map<String, String> p, String s) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq);
			String v = eq < 0 ? "" : kv.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static void multipart(Req r, byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-'))
				break;
			start += 2;
			int end = indexOf(body, next, start);
			int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (end < 0 || hdrEnd < 0)
				break;
			String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, hdrEnd + 4, end);
			String name = attr(headers, "name");
			String fileName = attr(headers, "filename");
			if (fileName != null) {
				r.files.put(name, data);
				r.fileNames.put(name, fileName);
			} else if (name != null) {
				r.p.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = end + 2;
		}
	}

	static String attr(String headers, String a) {
		int i = headers.indexOf("; " + a + "=\"");
		if (i < 0)
			return null;
		int s = i + a.length() + 4;
		return headers.substring(s, headers.indexOf('"', s));
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}

	static void json(HttpExchange ex, Object o) throws Exception {
		send(ex, 200, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
	}

	static void route(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/twitter/")) {
			Twitter.handle(ex, parse(ex));
		} else if (path.startsWith(USER_IMAGES) || path.startsWith(BANNER_IMAGES)) {
			File dir = path.startsWith(USER_IMAGES) ? userImages : bannerImages;
			File f = new File(dir, new File(path).getName());
			if (f.isFile())
				send(ex, 200, guessType(f.getName()), Files.readAllBytes(f.toPath()));
			else
				send(ex, 404, "text/plain", "not found".getBytes());
		} else if (path.startsWith("/facebook/photos/")) {
			// photo files of the Facebook stand-in's graph (stubs/facebook-graph.json)
			File f = new File(new File(stubs, "facebook-photos"), new File(path).getName());
			if (f.isFile())
				send(ex, 200, guessType(f.getName()), Files.readAllBytes(f.toPath()));
			else
				send(ex, 404, "text/plain", "not found".getBytes());
		} else if (path.startsWith(BASE)) {
			Req r = parse(ex);
			Object reply;
			// the service configuration is served over TLS only
			if (path.equals(BASE + "baseUrl.php") && !(ex instanceof HttpsExchange)) {
				send(ex, 403, "text/plain", "use https".getBytes());
				return;
			}
			synchronized (store) {
				reply = app(path.substring(BASE.length()) + "/" + r.get("method", ""), r);
			}
			if (reply == null)
				send(ex, 404, "text/plain", "unknown service".getBytes());
			else
				json(ex, reply);
		} else if (path.equals("/admin/push")) {
			Req r = parse(ex);
			synchronized (store) {
				json(ex, adminPush(r));
			}
		} else {
			send(ex, 404, "text/plain", "not found".getBytes());
		}
	}

	static String guessType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png"))
			return "image/png";
		if (n.endsWith(".gif"))
			return "image/gif";
		return "image/jpeg";
	}

	// ---- the app's web service ----

	static Object app(String call, Req r) throws Exception {
		switch (call) {
		case "baseUrl.php/baseURL": return baseUrl();
		case "userRegistration.php/checkDevice": return checkDevice(r);
		case "userRegistration.php/userRegistrations": return saveUser(r, true);
		case "editProfile.php/editProfile": return saveUser(r, false);
		case "searchUser.php/SearchingUsers": return search(r);
		case "likes.php/likeuser": return like(r);
		case "likes.php/get_likes": return getLikes(r);
		case "profileView.php/viewProfile": return viewProfile(r);
		case "getHighestPoint.php/getMaleHighestPoint": return ranking(r, "0", "UserInformation");
		case "getHighestPoint.php/getFeMaleHighestPoint": return ranking(r, "1", "User Information");
		case "setFacebookTwitterStatus.php/setFacebookTwitterStatus": return socialStatus(r);
		case "updateLatLong.php/updateUserLatLong": return updateLatLong(r);
		case "getChatUsers.php/getChatUsers": return chatUsers(r);
		case "getChatUsers.php/blockUser": return blockUser(r);
		case "sharing.php/shareuser": return keep("shares", r, "UserId", "CategoryId", "EmailId");
		case "contactUs.php/contactUs": return contactUs(r);
		case "contactUs.php/termsConditions": return terms();
		case "setting.php/setProfileStatus": return setProfileStatus(r);
		case "invite.php/inviteUser": return keep("invites", r, "UserId", "FriendId", "AdapterType");
		default: return null;
		}
	}

	static Map<String, Object> reply(String success, String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", success);
		m.put("msg", msg);
		return m;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Map<String, Object> baseUrl() {
		Map<String, Object> m = reply("1", "Urls");
		int males = 0, females = 0;
		for (Map<String, String> u : users()) {
			if ("1".equals(u.get("UserGender")))
				females++;
			else
				males++;
		}
		m.put("UserRanks", Math.max(1, Math.max(males, females)));
		Map<String, Object> sharing = new LinkedHashMap<String, Object>();
		sharing.put("Message", "I am on HitchUp, join me!");
		sharing.put("Link", HOST);
		m.put("Sharing", sharing);
		Map<String, Object> links = new LinkedHashMap<String, Object>();
		links.put("webServicesDirectory", HOST + BASE.substring(1));
		links.put("userImagePath", HOST + USER_IMAGES.substring(1));
		links.put("bannerImagePath", HOST + BANNER_IMAGES.substring(1));
		m.put("web_service_links", links);
		Map<String, Object> flurry = new LinkedHashMap<String, Object>();
		flurry.put("AndroidKey", "stub-flurry-key");
		m.put("flurryApiKey", flurry);
		List<Object> banners = new ArrayList<Object>();
		String[] names = bannerImages.list();
		if (names != null) {
			Arrays.sort(names);
			for (String n : names) {
				Map<String, Object> b = new LinkedHashMap<String, Object>();
				b.put("BannerTitle", n.replaceAll("\\.[^.]*$", ""));
				b.put("BannerImage", n);
				b.put("BannerShowTime", "5");
				banners.add(b);
			}
		}
		m.put("BannerList", banners);
		m.put("updateInfoIn", 60);
		return m;
	}

	// ---- users ----

	static List<Map<String, String>> users() {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> u : store.list("users"))
			if (!"1".equals(u.get("UserDeleteStatus")))
				out.add(u);
		return out;
	}

	static Map<String, String> user(String id) {
		Map<String, String> u = store.find("users", "id", id);
		return u == null || "1".equals(u.get("UserDeleteStatus")) ? null : u;
	}

	/** Points: likes received plus the manual points. */
	static Map<String, Integer> points() {
		Map<String, Integer> pts = new HashMap<String, Integer>();
		for (Map<String, String> u : store.list("users"))
			pts.put(u.get("id"), toInt(u.get("UserManualPoint"), 0));
		for (Map<String, String> l : store.list("likes"))
			if ("1".equals(l.get("LikeStatus")) && pts.containsKey(l.get("ToUserId")))
				pts.put(l.get("ToUserId"), pts.get(l.get("ToUserId")) + 1);
		return pts;
	}

	/** Rank: place among the users of the same gender by points (1 = most points). */
	static int rank(Map<String, String> u, Map<String, Integer> pts) {
		int mine = pts.get(u.get("id")), rank = 1;
		for (Map<String, String> o : users())
			if (eq(o.get("UserGender"), u.get("UserGender")) && pts.get(o.get("id")) > mine)
				rank++;
		return rank;
	}

	static Map<String, Object> userOut(Map<String, String> u, Map<String, Integer> pts) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : USER_KEYS)
			m.put(k, u.getOrDefault(k, ""));
		m.put("UserId", u.get("id"));
		m.put("UserRank", String.valueOf(rank(u, pts)));
		m.put("UserPoint", String.valueOf(pts.get(u.get("id"))));
		return m;
	}

	static List<Map<String, String>> images(String userId) {
		return store.findAll("images", "UserId", userId);
	}

	/** images as {id, name, profile_status} (device check, registration, profile view, favourites) */
	static List<Object> imageEntries(String userId) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, String> i : images(userId)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", i.get("id"));
			m.put("name", i.get("name"));
			m.put("profile_status", i.get("profile_status"));
			out.add(m);
		}
		return out;
	}

	/** images as search and ranking read them */
	static List<Object> searchImages(String userId) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, String> i : images(userId)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("UserImageId", i.get("id"));
			m.put("UserImageUserId", userId);
			m.put("UserImageName", i.get("name"));
			m.put("UserImageProfileStatus", i.get("profile_status"));
			m.put("UserImageStatus", "1");
			m.put("UserImageDeleteStatus", "0");
			out.add(m);
		}
		return out;
	}

	static String profileImage(String userId) {
		for (Map<String, String> i : images(userId))
			if ("1".equals(i.get("profile_status")))
				return i.get("name");
		return "";
	}

	static Map<String, Object> withImages(Map<String, String> u, Map<String, Integer> pts) {
		Map<String, Object> m = userOut(u, pts);
		m.put("images", imageEntries(u.get("id")));
		return m;
	}

	static boolean fakeDevice(String... ids) throws Exception {
		File f = new File(stubs, "fake-devices.txt");
		if (!f.exists())
			return false;
		for (String line : Files.readAllLines(f.toPath())) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			for (String id : ids)
				if (line.equals(id))
					return true;
		}
		return false;
	}

	static Object checkDevice(Req r) throws Exception {
		String d1 = r.get("UserDeviceId", ""), d2 = r.get("UserDeviceId2", "");
		boolean fake = fakeDevice(d1, d2);
		List<Map<String, String>> accounts = new ArrayList<Map<String, String>>();
		for (Map<String, String> u : users()) {
			boolean bound = false;
			for (String d : new String[] { u.get("UserDeviceId"), u.get("UserDeviceId2") })
				if (d != null && !d.isEmpty() && (d.equals(d1) || d.equals(d2)))
					bound = true;
			if (bound)
				accounts.add(u);
		}
		Map<String, Object> m;
		if (accounts.isEmpty()) {
			m = reply("2", "This device is not registered");
			m.put("fake_status", fake ? "1" : "0");
			return m;
		}
		if (!fake)
			accounts = accounts.subList(accounts.size() - 1, accounts.size());
		String notificationId = r.get("UserNotificationId");
		for (Map<String, String> u : accounts) {
			if (notificationId != null && !notificationId.isEmpty())
				u.put("UserNotificationId", notificationId);
			u.put("LastLoginActivity", now());
			u.put("UserLoginStatus", "1");
		}
		store.save();
		m = reply("1", "Device found");
		m.put("fake_status", fake ? "1" : "0");
		Map<String, Integer> pts = points();
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> u : accounts)
			list.add(withImages(u, pts));
		m.put("UserInformation", list);
		return m;
	}

	/** Registration (create) and edit profile: both multipart, same reply. */
	static Object saveUser(Req r, boolean create) throws Exception {
		Map<String, String> u;
		String stamp = now();
		if (create) {
			Map<String, String> n = new LinkedHashMap<String, String>();
			String fake = r.get("UserFakeStatus", "");
			if (!fake.equals("1"))
				fake = fakeDevice(r.get("DeviceId", ""), r.get("UserDeviceId2", "")) ? "1" : "0";
			n.put("UserFakeStatus", fake);
			n.put("UserEmailOnNotificationStatus", "0");
			n.put("UserNotificationsEmail", "");
			n.put("UserManualPoint", "0");
			n.put("UserLoginStatus", "1");
			n.put("UserRegistationDate", stamp);
			n.put("UserStatus", "1");
			n.put("UserProfileHideStatus", "1");
			n.put("UserBlockAllMessagesStatus", "1");
			n.put("UserChatForeverDeleteStatus", "0");
			n.put("UserFacebookAuthorizedStatus", "0");
			n.put("UserTwitterAuthorizedStatus", "0");
			n.put("UserDeleteStatus", "0");
			u = store.add("users", n);
			u.put("UserChatName", ("hitchup_" + u.get("id")).toLowerCase());
		} else {
			u = user(r.get("UserId"));
			if (u == null)
				return reply("0", "User not found");
		}
		String[][] map = { { "UserName", "UserName" }, { "UserAge", "UserAge" }, { "UserGender", "UserGender" },
				{ "SearchType", "UserSearchType" }, { "SearchDistance", "UserSearchDistance" },
				{ "UserSearchDistanceStatus", "UserSearchDistanceStatus" }, { "SearchAge", "UserSearchAge" },
				{ "SearchAgeMinimum", "UserSearchMinimumAge" }, { "SearchRank", "UserSearchRank" },
				{ "UserLatitude", "UserLatitude" }, { "UserLongitude", "UserLongitude" },
				{ "DeviceType", "UserDeviceType" }, { "DeviceId", "UserDeviceId" }, { "UserDeviceId2", "UserDeviceId2" },
				{ "NotificationId", "UserNotificationId" }, { "UserAppVersion", "UserAppVersion" } };
		for (String[] kv : map)
			if (r.get(kv[0]) != null)
				u.put(kv[1], r.get(kv[0]));
		u.put("UserUpdateTimeStamp", stamp);
		u.put("LastLoginActivity", stamp);

		String uid = u.get("id");
		// deleted images
		for (String del : r.get("DeleteImageId", "").split(",")) {
			Map<String, String> img = store.find("images", "id", del.trim());
			if (img != null && uid.equals(img.get("UserId"))) {
				store.list("images").remove(img);
				new File(userImages, img.get("name")).delete();
			}
		}
		// new images, UserImage1..5
		Map<String, String> bySlot = new HashMap<String, String>();
		for (int slot = 1; slot <= 5; slot++) {
			byte[] data = r.files.get("UserImage" + slot);
			if (data == null)
				continue;
			Map<String, String> img = new LinkedHashMap<String, String>();
			img.put("UserId", uid);
			img.put("name", "");
			img.put("profile_status", "0");
			img = store.add("images", img);
			String fn = r.fileNames.get("UserImage" + slot);
			String ext = fn.contains(".") ? fn.substring(fn.lastIndexOf('.')).toLowerCase() : ".jpg";
			String name = uid + "_" + img.get("id") + ext;
			try (FileOutputStream out = new FileOutputStream(new File(userImages, name))) {
				out.write(data);
			}
			img.put("name", name);
			bySlot.put(String.valueOf(slot), img.get("id"));
		}
		// the profile image: an image id (ImageStatus "1") or the slot number of a new image
		String chosen = null, no = r.get("ProfileImageNo", "");
		if ("1".equals(r.get("ImageStatus"))) {
			Map<String, String> img = store.find("images", "id", no);
			if (img != null && uid.equals(img.get("UserId")))
				chosen = no;
		} else {
			chosen = bySlot.get(no);
		}
		List<Map<String, String>> mine = images(uid);
		if (chosen == null) {
			for (Map<String, String> i : mine)
				if ("1".equals(i.get("profile_status")))
					chosen = i.get("id");
			if (chosen == null && !mine.isEmpty())
				chosen = mine.get(0).get("id");
		}
		for (Map<String, String> i : mine)
			i.put("profile_status", i.get("id").equals(chosen) ? "1" : "0");
		store.save();

		if (create) {
			String chat = u.get("UserChatName");
			Process p = new ProcessBuilder("prosodyctl", "--config", new File(stubs, "prosody.cfg.lua").getPath(),
					"register", chat, "service.example", chat).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
			if (p.waitFor() != 0)
				System.out.println("prosodyctl register " + chat + " failed");
		}
		Map<String, Object> m = reply("1", create ? "Registration successful" : "Profile updated successfully");
		List<Object> list = new ArrayList<Object>();
		list.add(withImages(u, points()));
		m.put("UserInformation", list);
		return m;
	}

	// ---- search, likes, favourites, ranking, profile ----

	/** The like, dislike or report from one user to another, or null. */
	static Map<String, String> likeOf(String from, String to) {
		for (Map<String, String> l : store.findAll("likes", "UserId", from))
			if (to.equals(l.get("ToUserId")))
				return l;
		return null;
	}

	static double haversineKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static Object search(Req r) {
		String me = r.get("UserId", "");
		Map<String, String> caller = user(me);
		String ageMax = r.get("UserSearchAge", ""), ageMin = r.get("SearchAgeMinimum");
		if (ageMax.contains("-")) {
			// SearchUserByNameDAO sends the range as "min-max"
			if (ageMin == null)
				ageMin = ageMax.split("-")[0].trim();
			ageMax = ageMax.substring(ageMax.indexOf('-') + 1).trim();
		}
		int minAge = toInt(ageMin, 0), maxAge = toInt(ageMax, Integer.MAX_VALUE);
		int rankLimit = toInt(r.get("UserSearchRank"), 0);
		boolean anyDistance = "1".equals(r.get("UserSearchDistanceStatus"));
		double maxKm = toDouble(r.get("UserSearchDistance"), Double.MAX_VALUE);
		double lat = toDouble(r.get("UserLatitude"), caller == null ? 0 : toDouble(caller.get("UserLatitude"), 0));
		double lon = toDouble(r.get("UserLongitude"), caller == null ? 0 : toDouble(caller.get("UserLongitude"), 0));
		String gender = r.get("UserSearchType", "");
		String name = r.get("SearchName", "").trim().toLowerCase();
		Map<String, Integer> pts = points();

		final Map<String, Double> dist = new HashMap<String, Double>();
		int ratedCount = 0;
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> u : users()) {
			String id = u.get("id");
			if (id.equals(me) || "0".equals(u.get("UserProfileHideStatus")))
				continue;
			if (!gender.isEmpty() && !gender.equals(u.get("UserGender")))
				continue;
			int age = toInt(u.get("UserAge"), -1);
			if (age < minAge || age > maxAge)
				continue;
			if (rankLimit > 0 && rank(u, pts) > rankLimit)
				continue;
			if (!name.isEmpty() && !u.getOrDefault("UserName", "").toLowerCase().contains(name))
				continue;
			double km = haversineKm(lat, lon, toDouble(u.get("UserLatitude"), 0), toDouble(u.get("UserLongitude"), 0));
			if (!anyDistance && km > maxKm)
				continue;
			if (likeOf(me, id) != null) {
				ratedCount++;
				continue;
			}
			dist.put(id, km);
			found.add(u);
		}
		Collections.sort(found, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Double.compare(dist.get(a.get("id")), dist.get(b.get("id")));
			}
		});
		// The app rates each card before it asks for the next page, and rated users drop out of the list:
		// a later page's offset counts off the users rated so far (they were on the earlier pages).
		int from = Math.max(0, (Math.max(1, toInt(r.get("page"), 1)) - 1) * PAGE - ratedCount);
		List<Map<String, String>> page = from >= found.size() ? new ArrayList<Map<String, String>>()
				: found.subList(from, Math.min(found.size(), from + PAGE));
		if (page.isEmpty())
			return reply("0", "No users found matching your search");
		Map<String, Object> m = reply("1", found.size() + " users found");
		List<Object> data = new ArrayList<Object>();
		for (Map<String, String> u : page) {
			Map<String, Object> o = userOut(u, pts);
			o.put("images", searchImages(u.get("id")));
			data.add(o);
		}
		m.put("data", data);
		return m;
	}

	static <T> List<T> page(List<T> all, String page) {
		int p = Math.max(1, toInt(page, 1));
		int from = (p - 1) * PAGE;
		if (from >= all.size())
			return new ArrayList<T>();
		return all.subList(from, Math.min(all.size(), from + PAGE));
	}

	static Object like(Req r) throws Exception {
		String from = r.get("UserId", ""), to = r.get("ToUserId", ""), status = r.get("LikeStatus", "");
		Map<String, String> a = user(from), b = user(to);
		if (a == null || b == null || from.equals(to))
			return reply("0", "User not found");
		if (!status.equals("0") && !status.equals("1") && !status.equals("2"))
			return reply("0", "Unknown like status");
		Map<String, String> l = likeOf(from, to);
		if (l == null) {
			Map<String, String> n = new LinkedHashMap<String, String>();
			n.put("UserId", from);
			n.put("ToUserId", to);
			n.put("LikeStatus", status);
			n.put("date", now());
			l = store.add("likes", n);
		} else {
			l.put("LikeStatus", status);
			l.put("date", now());
			store.save();
		}
		String msg = status.equals("1") ? "User liked" : status.equals("0") ? "User disliked" : "User reported";
		if (status.equals("1")) {
			Map<String, String> back = likeOf(to, from);
			if (back != null && "1".equals(back.get("LikeStatus")) && partnership(from, to) == null) {
				Map<String, String> c = new LinkedHashMap<String, String>();
				c.put("UserId", to);
				c.put("FriendId", from);
				c.put("FriendChatStatus", "1");
				c.put("date", now());
				store.add("chats", c);
				push(b, "HitchUp", "You have a new match with " + a.getOrDefault("UserName", ""), "MATCH_USER", to, from);
				push(a, "HitchUp", "You have a new match with " + b.getOrDefault("UserName", ""), "MATCH_USER", from, to);
				msg = "It's a match";
			}
		}
		Map<String, Object> m = reply("1", msg);
		m.put("InsertedId", l.get("id"));
		return m;
	}

	static Map<String, String> partnership(String x, String y) {
		for (Map<String, String> c : store.list("chats"))
			if ((x.equals(c.get("UserId")) && y.equals(c.get("FriendId")))
					|| (y.equals(c.get("UserId")) && x.equals(c.get("FriendId"))))
				return c;
		return null;
	}

	static void push(Map<String, String> to, String title, String msg, String type, String userid, String matchid)
			throws Exception {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("to", to.getOrDefault("UserNotificationId", ""));
		p.put("title", title);
		p.put("msg", msg);
		p.put("type", type);
		p.put("userid", userid);
		p.put("matchid", matchid);
		Files.write(new File(run, "pushes.jsonl").toPath(), (Json.write(p) + "\n").getBytes(StandardCharsets.UTF_8),
				java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
	}

	static Object getLikes(Req r) {
		String me = r.get("UserId", "");
		List<Map<String, String>> liked = new ArrayList<Map<String, String>>();
		List<Map<String, String>> likes = new ArrayList<Map<String, String>>(store.findAll("likes", "UserId", me));
		Collections.reverse(likes);
		for (Map<String, String> l : likes) {
			Map<String, String> u = user(l.get("ToUserId"));
			if ("1".equals(l.get("LikeStatus")) && u != null)
				liked.add(u);
		}
		List<Map<String, String>> page = page(liked, r.get("page"));
		if (page.isEmpty())
			return reply("0", "You have not liked anyone yet");
		Map<String, Object> m = reply("1", liked.size() + " users");
		Map<String, Integer> pts = points();
		List<Object> all = new ArrayList<Object>();
		for (Map<String, String> u : page)
			all.add(withImages(u, pts));
		m.put("all_users", all);
		return m;
	}

	static Object viewProfile(Req r) {
		Map<String, String> u = user(r.get("UserId"));
		if (u == null)
			return reply("0", "User not found");
		Map<String, Object> m = reply("1", "Profile");
		Map<String, Object> info = userOut(u, points());
		info.put("all_images", imageEntries(u.get("id")));
		m.put("User Information", info);
		return m;
	}

	static Object ranking(Req r, String gender, String key) {
		final Map<String, Integer> pts = points();
		String me = r.get("UserId", "");
		Map<String, String> caller = user(me);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> u : users())
			if (gender.equals(u.get("UserGender")))
				list.add(u);
		Collections.sort(list, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				int c = pts.get(b.get("id")) - pts.get(a.get("id"));
				return c != 0 ? c : toInt(a.get("id"), 0) - toInt(b.get("id"), 0);
			}
		});
		List<Map<String, String>> page = page(list, r.get("page"));
		Map<String, Object> m = reply(page.isEmpty() ? "0" : "1", page.isEmpty() ? "No users found" : "Ranking");
		m.put("YourRank", caller == null ? "0" : String.valueOf(rank(caller, pts)));
		m.put("UserPoint", caller == null ? "0" : String.valueOf(pts.get(me)));
		if (page.isEmpty())
			return m;
		List<Object> out = new ArrayList<Object>();
		for (Map<String, String> u : page) {
			Map<String, Object> o = userOut(u, pts);
			Map<String, String> yours = likeOf(me, u.get("id"));
			o.put("YourStatus", yours == null ? "" : yours.get("LikeStatus"));
			o.put("all_images", searchImages(u.get("id")));
			out.add(o);
		}
		m.put(key, out);
		return m;
	}

	// ---- flags, location, chat users, settings, contact, terms, invites, shares ----

	static Object socialStatus(Req r) {
		Map<String, String> u = user(r.get("UserId"));
		if (u == null)
			return reply("0", "User not found");
		if (r.get("FacebookStatus") != null)
			u.put("UserFacebookAuthorizedStatus", r.get("FacebookStatus"));
		if (r.get("TwitterStatus") != null)
			u.put("UserTwitterAuthorizedStatus", r.get("TwitterStatus"));
		u.put("UserUpdateTimeStamp", now());
		store.save();
		Map<String, Object> m = reply("1", "Status updated");
		m.put("UpdatedId", u.get("id"));
		return m;
	}

	static Object updateLatLong(Req r) {
		Map<String, String> u = user(r.get("UserId"));
		if (u == null)
			return reply("0", "User not found");
		u.put("UserLatitude", r.get("Lat", u.get("UserLatitude")));
		u.put("UserLongitude", r.get("Long", u.get("UserLongitude")));
		u.put("LastLoginActivity", now());
		store.save();
		Map<String, Object> m = reply("1", "Location updated");
		m.put("UpdatedId", u.get("id"));
		Map<String, Object> ll = new LinkedHashMap<String, Object>();
		ll.put("UserLatitude", u.get("UserLatitude"));
		ll.put("UserLongitude", u.get("UserLongitude"));
		m.put("LatlongInfo", ll);
		return m;
	}

	static Object chatUsers(Req r) {
		String me = r.get("UserId", "");
		List<Map<String, String>> friends = new ArrayList<Map<String, String>>();
		List<Map<String, String>> links = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : store.list("chats")) {
			String other = me.equals(c.get("UserId")) ? c.get("FriendId") : me.equals(c.get("FriendId")) ? c.get("UserId") : null;
			if (other != null && user(other) != null) {
				friends.add(user(other));
				links.add(c);
			}
		}
		List<Map<String, String>> page = page(friends, r.get("page"));
		if (page.isEmpty())
			return reply("0", "You have no matches yet");
		Map<String, Object> m = reply("1", friends.size() + " chat users");
		Map<String, Integer> pts = points();
		List<Object> out = new ArrayList<Object>();
		int first = friends.indexOf(page.get(0));
		for (int i = 0; i < page.size(); i++) {
			Map<String, String> u = page.get(i);
			Map<String, Object> o = userOut(u, pts);
			// a block by one partner (blockUser) shows the other "0": "You have been blocked by this user"
			Map<String, String> c = links.get(first + i);
			String status = c.get("FriendChatStatus");
			o.put("FriendChatStatus", "1".equals(status) && "1".equals(c.get("Blocked_" + u.get("id"))) ? "0" : status);
			o.put("BlockedByMe", "1".equals(c.get("Blocked_" + me)) ? "1" : "0");
			o.put("name", profileImage(u.get("id")));
			out.add(o);
		}
		m.put("UserInformation", out);
		return m;
	}

	/** MyChat's info popup: UserId blocks (BlockStatus "1") or unblocks ("0") the chat partner FriendId. */
	static Object blockUser(Req r) {
		Map<String, String> c = partnership(r.get("UserId", ""), r.get("FriendId", ""));
		if (c == null)
			return reply("0", "Not a chat partner");
		c.put("Blocked_" + r.get("UserId"), r.get("BlockStatus", "1"));
		store.save();
		return reply("1", "1".equals(r.get("BlockStatus", "1")) ? "User blocked" : "User unblocked");
	}

	static Object setProfileStatus(Req r) {
		Map<String, String> u = user(r.get("UserId"));
		if (u == null)
			return reply("0", "User not found");
		String[][] map = { { "UserHideProfileStatus", "UserProfileHideStatus" },
				{ "UserBlockAllMessagesStatus", "UserBlockAllMessagesStatus" },
				{ "UserEmailOnNotificationStatus", "UserEmailOnNotificationStatus" },
				{ "UserNotificationsEmail", "UserNotificationsEmail" } };
		for (String[] kv : map)
			if (r.get(kv[0]) != null)
				u.put(kv[1], r.get(kv[0]));
		u.put("UserUpdateTimeStamp", now());
		store.save();
		return reply("1", "Settings saved");
	}

	static Object contactUs(Req r) {
		keep("contacts", r, "UserId", "UserEmail", "UserQuery");
		return reply("1", "Your message has been sent");
	}

	static Object terms() throws Exception {
		String html = new String(Files.readAllBytes(new File(stubs, "server/terms.html").toPath()), StandardCharsets.UTF_8);
		return reply("1", html.replaceFirst("(?s)^<!--.*?-->\\s*", ""));
	}

	static Map<String, Object> keep(String table, Req r, String... keys) {
		Map<String, String> rec = new LinkedHashMap<String, String>();
		for (String k : keys)
			rec.put(k, r.get(k, ""));
		rec.put("date", now());
		rec = store.add(table, rec);
		Map<String, Object> m = reply("1", "Saved");
		m.put("InsertedId", rec.get("id"));
		return m;
	}

	/** Admin: POST /admin/push?UserId=..&type=..&msg=..[&title=..][&FriendId=..] records a push. */
	static Object adminPush(Req r) throws Exception {
		Map<String, String> u = user(r.get("UserId"));
		String type = r.get("type", "ADMIN_NOTIFICATION");
		if (u == null)
			return reply("0", "User not found");
		if (type.equals("CHAT_FOREVER_BLOCK") || type.equals("CHAT_FOREVER_UNBLOCK")) {
			u.put("UserChatForeverDeleteStatus", type.equals("CHAT_FOREVER_BLOCK") ? "1" : "0");
		} else if (type.equals("SINGLE_CHAT_BLOCK")) {
			Map<String, String> c = partnership(u.get("id"), r.get("FriendId", ""));
			if (c != null)
				c.put("FriendChatStatus", "2");
		}
		store.save();
		push(u, r.get("title", "HitchUp"), r.get("msg", ""), type, u.get("id"), r.get("FriendId", ""));
		return reply("1", "Push recorded");
	}

	// ---- small helpers ----

	static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static double toDouble(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return def;
		}
	}
}
