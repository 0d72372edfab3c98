// Stand-in for the app's API server (not to be had here): answers every call the app makes from data seeded from stubs/data.json.
package com.evnevia.xindong.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Function;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
	private HttpServer http;
	private List<Map<String, String>> members, stars, contents, releases;
	private Set<String> follows;
	private Map<String, Map<String, String>> devices;

	public static ApiServer start(int port) {
		ApiServer s = new ApiServer();
		s.reset();
		try {
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).port());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized void reset() {
		try {
			JsonObject o = JsonParser.parseString(Files.readString(Path.of("stubs/data.json"))).getAsJsonObject();
			members = table(o, "members");
			stars = table(o, "stars");
			contents = table(o, "contents");
			releases = table(o, "releases");
			follows = new HashSet<>();
			for (Map<String, String> f : table(o, "follows"))
				follows.add(f.get("uid") + "/" + f.get("starid"));
			devices = new HashMap<>();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public synchronized boolean follows(String uid, String starid) {
		return follows.contains(uid + "/" + starid);
	}

	public synchronized String nickname(String uid) {
		Map<String, String> m = find(members, "uid", uid);
		return m == null ? null : m.get("user_nickname");
	}

	public synchronized Map<String, Map<String, String>> devices() {
		return new HashMap<>(devices);
	}

	private static List<Map<String, String>> table(JsonObject o, String name) {
		List<Map<String, String>> l = new ArrayList<>();
		JsonArray a = o.getAsJsonArray(name), h = a.get(0).getAsJsonArray();
		for (int i = 1; i < a.size(); i++) {
			Map<String, String> m = new LinkedHashMap<>();
			for (int j = 0; j < h.size(); j++)
				m.put(h.get(j).getAsString(), a.get(i).getAsJsonArray().get(j).getAsString());
			l.add(m);
		}
		return l;
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null)
			for (String p : s.split("&")) {
				int i = p.indexOf('=');
				if (!p.isEmpty())
					m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), UTF_8));
			}
		return m;
	}

	private synchronized void handle(HttpExchange x) throws IOException {
		URI u = x.getRequestURI();
		Map<String, String> q = form(u.getRawQuery());
		Object r = answer(q.get("c") + "/" + q.get("a"), form(new String(x.getRequestBody().readAllBytes(), UTF_8)));
		String path = "" + u.getPath(), type = "application/json; charset=utf-8";
		byte[] b;
		if (r != null)
			b = new Gson().toJson(r).getBytes(UTF_8);
		else if (path.matches("/\\d+\\.png") && Files.exists(Path.of("stubs/img" + path))) {
			b = Files.readAllBytes(Path.of("stubs/img" + path));
			type = "image/png";
		} else {
			x.sendResponseHeaders(404, -1);
			x.close();
			return;
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(200, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	private Object answer(String call, Map<String, String> f) {
		String uid = f.get("uid"), t = f.get("type"), s = f.get("starid");
		Map<String, String> me = find(members, "uid", uid), st = find(stars, "id", s), r;
		List<Map<String, String>> l = new ArrayList<>();
		switch (call) {
		case "member/addMemberTmp":
			devices.put(f.getOrDefault("imei", ""), f);
			return Map.of("status", "1");
		case "app/appInfo":
			r = find(releases, "type", t);
			if (r == null)
				return Map.of("status", "0");
			String v = f.get("ver");
			return Map.of("status", v != null && !v.isEmpty() && compare(v, r.get("version")) >= 0 ? "9" : "1".equals(r.get("force")) ? "2" : "1",
					"url", r.get("url"), "version", r.get("version"));
		case "star/strarContentList":
			for (Map<String, String> c : contents)
				if ((t == null || t.equals(c.get("type"))) && (s == null || s.isEmpty() || c.get("starid").isEmpty() || s.equals(c.get("starid"))))
					l.add(c);
			return page("content", l, f, this::news);
		case "star/followStar":
		case "star/unfollowStar":
			if (me == null || st == null)
				return Map.of("status", "0", "msg", "用户或明星不存在");
			if (call.equals("star/followStar"))
				follows.add(uid + "/" + s);
			else
				follows.remove(uid + "/" + s);
			return Map.of("status", "1");
		case "member/memberInfo":
			return Map.of("memberInfo", me == null ? List.of() : List.of(pub(me)));
		case "star/starList":
		case "star/followStarList":
			for (Map<String, String> c : stars)
				if (call.equals("star/starList") || follows(uid, c.get("id")))
					l.add(c);
			return page("star", l, f, c -> star(c, uid));
		case "star/starInfo":
			return Map.of("star", st == null ? List.of() : List.of(star(st, uid)));
		case "member/login":
			for (Map<String, String> m : members)
				if (m.get("username").equals(f.get("username")) && m.get("password").equals(f.get("password")))
					return Map.of("status", "1", "uid", m.get("uid"), "memberInfo", List.of(pub(m)));
			return Map.of("status", "0", "msg", "用户名或密码错误");
		case "member/editMember":
			if (me == null)
				return Map.of("status", "0", "msg", "用户不存在");
			for (String k : new String[] { "user_nickname", "sex" })
				if (f.get(k) != null)
					me.put(k, f.get(k));
			return Map.of("status", "1");
		case "star/contentDetail":
			for (Map<String, String> c : contents)
				if (c.get("id").equals(f.get("aid")) && (t == null || t.isEmpty() || t.equals(c.get("type")))) {
					c.put("readCount", "" + (Integer.parseInt(c.get("readCount")) + 1));
					return Map.of("content", List.of(news(c)));
				}
			return Map.of("content", List.of());
		}
		return null;
	}

	private static Map<String, String> find(List<Map<String, String>> l, String k, String v) {
		for (Map<String, String> m : l)
			if (m.get(k).equals(v))
				return m;
		return null;
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = part(x, i) - part(y, i);
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static int part(String[] s, int i) {
		try {
			return Integer.parseInt(s[i].trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static Map<String, Object> page(String key, List<Map<String, String>> l, Map<String, String> f, Function<Map<String, String>, Object> fn) {
		l.sort(Comparator.comparing((Map<String, String> m) -> Long.parseLong(m.get("id"))).reversed());
		int n = l.size(), p = Math.max(1, part(new String[] { f.get("page") }, 0));
		List<Object> r = new ArrayList<>();
		for (int i = (p - 1) * 10; i < Math.min(n, p * 10); i++)
			r.add(fn.apply(l.get(i)));
		return Map.of(key, r, "pageTotal", "" + (n + 9) / 10);
	}

	private Map<String, Object> pub(Map<String, String> m) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (String k : new String[] { "user_nickname", "user_pic_url", "province", "city", "sex" })
			r.put(k, m.get(k));
		return r;
	}

	private Map<String, Object> news(Map<String, String> c) {
		Map<String, Object> r = new LinkedHashMap<>(c);
		r.put("userInfo", pub(find(members, "uid", c.get("uid"))));
		return r;
	}

	private Map<String, Object> star(Map<String, String> c, String uid) {
		Map<String, Object> r = new LinkedHashMap<>(c);
		r.put("status", follows(uid, c.get("id")) ? "1" : "0");
		return r;
	}
}
