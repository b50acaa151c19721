/*
 * Runs an HTTP server on a free loopback port, started once per JVM, and points the JVM's http
 * proxy at it so that plain http requests for any host reach it. Each request is routed by its
 * path alone, under the class lock, to a reply built from the catalogue.json resource, or to
 * generated PNG, silent MP3 or zip bytes. Favourites, feedback and activations are kept in static
 * in-memory collections that last until the JVM ends.
 */
package com.privilin.fm.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the radio backend (hosts api.radio.example, fmapi.radio.example, api.station.example).
 * Serves the catalogue in catalogue.json, routed by path (host ignored); see stubs/README.md.
 */
public class BackendServer {
	static final String H = "http://api.radio.example";
	private static int port;
	private static Map<String, Object> cat;
	/** Favourites of the one device, "valueId-typeId" in collect order. */
	static final Map<String, Boolean> favs = new LinkedHashMap<String, Boolean>();
	static final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
	public static final List<Map<String, String>> activations = new ArrayList<Map<String, String>>();

	/** Starts the stand-in once on a free loopback port, points the JVM's http proxy at it, returns the port. */
	@SuppressWarnings("unchecked")
	public static synchronized int start() {
		if (port == 0) {
			try {
				InputStream in = BackendServer.class.getResourceAsStream("/catalogue.json");
				cat = (Map<String, Object>) Json.read(new String(readAll(in), "UTF-8"));
				HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				s.createContext("/", BackendServer::handle);
				s.start();
				port = s.getAddress().getPort();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	private static void handle(HttpExchange x) {
		try {
			Map<String, String> p = new HashMap<String, String>();
			form(x.getRequestURI().getRawQuery(), p);
			form(new String(readAll(x.getRequestBody()), "UTF-8"), p);
			Object reply;
			synchronized (BackendServer.class) {
				reply = route(x.getRequestURI().getPath(), p);
			}
			byte[] body = reply instanceof byte[] ? (byte[]) reply : reply == null ? new byte[0]
					: Json.write(reply).getBytes("UTF-8");
			int code = reply == null ? 404 : 200;
			String range = x.getRequestHeaders().getFirst("Range");
			if (reply instanceof byte[] && range != null && range.matches("bytes=\\d+-")) {
				int from = Math.min(body.length, Integer.parseInt(range.substring(6, range.length() - 1)));
				x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
				body = java.util.Arrays.copyOfRange(body, from, body.length);
				code = 206;
			}
			x.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream"
					: "application/json; charset=utf-8");
			x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			OutputStream out = x.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			try {
				x.sendResponseHeaders(404, -1);
			} catch (Exception ignored) {
			}
		} finally {
			x.close();
		}
	}

	private static Object route(String path, Map<String, String> p) throws Exception {
		if (path.endsWith(".png")) {
			BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 256; i++) {
				img.setRGB(i % 16, i / 16, path.hashCode() | 0x404040);
			}
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(img, "png", b);
			return b.toByteArray();
		}
		String[] s = (path.substring(1) + "/_/_/_").split("/");
		String id = s[2];
		switch (s[0] + "/" + s[1]) {
		case "home/index": {
			List<Object> ranks = new ArrayList<Object>();
			for (Map<String, Object> r : list("rankings")) {
				ranks.add(m("cat_name", r.get("name"), "cat_url", H + "/ranking/list/" + r.get("id")));
			}
			List<Object> sections = new ArrayList<Object>();
			for (Map<String, Object> c : list("categories")) {
				if (!albumsOf(c.get("id")).isEmpty()) {
					sections.add(m("title_name", c.get("name"), "more_url", H + "/category/detail/" + c.get("id"),
							"list", items(page(albumsOf(c.get("id")), 0, 6))));
				}
			}
			Map<String, Object> hit = m("name", ((Map<?, ?>) cat.get("hit_show")).get("name"),
					"img_url", H + "/img/hitshow.png", "detail_url", H + "/hitshow/list");
			return m("banner", items(flagged(list("albums"), "banner")), "ranking", ranks, "hit_show", hit,
					"sections", sections);
		}
		case "search/hotword":
			return m("list", cat.get("hot_words"));
		case "search/index": {
			String k = p.containsKey("keyword") ? p.get("keyword").toLowerCase() : "";
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(list("albums"));
			for (Map<String, Object> a : list("albums")) {
				all.addAll(programsOf(a));
			}
			all.addAll(list("stations"));
			List<Object> hits = new ArrayList<Object>();
			for (Map<String, Object> o : all) {
				if (!k.isEmpty() && name(o).toLowerCase().contains(k)) {
					hits.add(item(o));
				}
			}
			return m("list", hits);
		}
		case "category/list": {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> c : list("categories")) {
				String t = (String) c.get("type"), u = t.equals("1") ? "/category/stations/" + c.get("id")
						: t.equals("2") ? "/province/list" : t.equals("3") ? "/city/list"
						: t.equals("4") ? "/category/detail/" + c.get("id") : "/category/more/" + c.get("id");
				l.add(m("id", c.get("id"), "name", c.get("name"), "type", t, "detail_url", H + u,
						"img_url", H + "/img/category/" + c.get("id") + ".png"));
			}
			return m("list", l);
		}
		case "category/stations": {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> st : list("stations")) {
				if ((id.equals("0") || id.equals(st.get("cat")))
						&& (!p.containsKey("area_id") || p.get("area_id").equals(provinceOf(st.get("city"))))) {
					l.add(item(st));
				}
			}
			return find("categories", id) == null && !id.equals("0") ? null : m("count", l.size(), "list", l);
		}
		case "province/list": {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> pr : list("provinces")) {
				l.add(m("id", pr.get("id"), "name", pr.get("name"), "sub_area", H + "/category/stations/0", "type_id", "1"));
			}
			return m("list", l);
		}
		case "city/list": {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> pr : list("provinces")) {
				for (Map<String, Object> city : maps(pr.get("cities"))) {
					List<Object> ch = new ArrayList<Object>();
					for (Map<String, Object> c : list("categories")) {
						if (!stations(city.get("id"), c.get("id")).isEmpty()) {
							ch.add(m("channel_name", c.get("name"),
									"channel_url", H + "/city/stations/" + city.get("id") + "/" + c.get("id")));
						}
					}
					l.add(m("id", city.get("id"), "name", city.get("name"), "sub_city", ch));
				}
			}
			return m("list", l);
		}
		case "city/stations":
			return provinceOf(id) == null ? null : m("list", items(stations(id, s[3])));
		case "category/detail": {
			Map<String, Object> c = find("categories", id);
			List<Map<String, Object>> al = albumsOf(id);
			if (c == null || al.isEmpty()) {
				return null;
			}
			List<Map<String, Object>> head = flagged(al, "banner");
			return m("list", java.util.Arrays.asList(
					m("cate_type", c.get("name"), "title_name", "", "more_url", "", "list", items(head.isEmpty() ? page(al, 0, 3) : head)),
					m("title_name", "最热", "more_url", H + "/category/more/" + id + "/1", "list", items(page(byPlays(al), 0, 6))),
					m("title_name", "经典", "more_url", H + "/category/more/" + id + "/2", "list", items(flagged(al, "classic")))));
		}
		case "category/more": {
			if (find("categories", id) == null) {
				return null;
			}
			String t = s[3].equals("_") ? p.containsKey("is_type") ? p.get("is_type") : "0" : s[3];
			List<Map<String, Object>> al = albumsOf(id);
			al = t.equals("1") ? byPlays(al) : t.equals("2") ? flagged(al, "classic") : al;
			return m("type", "4", "count", al.size(), "list", items(page(al, num(p, "page", 0), num(p, "page_num", 10))));
		}
		case "ranking/list": {
			Map<String, Object> r = find("rankings", id);
			if (r == null) {
				return null;
			}
			List<Map<String, Object>> al = new ArrayList<Map<String, Object>>(list("albums"));
			if (r.get("sort").equals("new")) {
				Collections.reverse(al);
			} else {
				al = byPlays(r.get("sort").equals("classic") ? flagged(al, "classic") : al);
			}
			List<Map<String, Object>> pl = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : page(al, num(p, "page", 0), num(p, "page_num", 10))) {
				pl.add(programsOf(a).get(0));
			}
			return m("list", Collections.singletonList(m("count", al.size(), "list", items(pl))));
		}
		case "hitshow/list": {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> a : byPlays(list("albums"))) {
				l.add(item(programsOf(a).get(0)));
			}
			return m("list", l);
		}
		case "album/intro": {
			Map<String, Object> a = find("albums", id);
			return a == null ? null : item(a);
		}
		case "album/list": {
			Map<String, Object> a = find("albums", id);
			if (a == null) {
				return null;
			}
			List<Map<String, Object>> pl = programsOf(a);
			int order = num(p, "order", 1);
			if (order == 0) {
				Collections.reverse(pl);
			}
			return m("count", pl.size(), "order", order,
					"list", items(page(pl, num(p, "page", 0), num(p, "page_num", 10))));
		}
		case "album/current": {
			Map<String, Object> a = find("albums", id);
			if (a == null) {
				return null;
			}
			Map<String, Object> pr = find("5", p.containsKey("pro_id") ? p.get("pro_id") : "");
			return item(pr != null && pr.get("album") == a ? pr : programsOf(a).get(0));
		}
		case "album/playurls": {
			Map<String, Object> a = find("albums", id);
			if (a == null) {
				return null;
			}
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> pr : programsOf(a)) {
				l.add(m("id", pr.get("id"), "url", H + "/audio/" + pr.get("id") + ".mp3"));
			}
			return m("list", l);
		}
		case "station/bill": {
			Map<String, Object> st = find("stations", id);
			if (st == null) {
				return null;
			}
			LocalDate day = LocalDate.now().plusDays(num(p, "day", 0));
			List<Object> l = new ArrayList<Object>();
			List<?> sc = bill(st, day);
			for (int i = 0; i < sc.size(); i++) {
				List<?> e = (List<?>) sc.get(i);
				int pid = (int) (day.toEpochDay() % 1000 * 1000 + num(st.get("id")) % 1000) * 10 + i;
				l.add(m("id", pid, "type", "6", "name", e.get(1), "start_time", e.get(0),
						"end_time", i + 1 < sc.size() ? ((List<?>) sc.get(i + 1)).get(0) : "24:00"));
			}
			return m("date", day.toString(), "list", l);
		}
		case "recommend/upgrade": {
			Map<String, Object> v = new LinkedHashMap<String, Object>(map(cat.get("version")));
			Object pk = v.remove("package");
			if (p.containsKey("package") && !p.get("package").equals(pk)) {
				return null;
			}
			v.put("url", H + "/download/app.apk");
			return v;
		}
		case "user/activate":
			activations.add(p);
			return status(!p.getOrDefault("deviceid", "").isEmpty());
		case "comment/docomment":
			if (!p.getOrDefault("content", "").isEmpty()) {
				feedbacks.add(p);
			}
			return status(!p.getOrDefault("content", "").isEmpty());
		case "favorite/collect": {
			String k = p.get("value_id") + "-" + p.get("type_id");
			boolean ok = find(p.get("type_id"), p.get("value_id")) != null;
			if (ok) {
				favs.remove(k);
				favs.put(k, true);
			}
			return status(ok);
		}
		case "favorite/cancel": {
			String ids = p.containsKey("id") ? p.get("id") : p.get("value_id") + "-" + p.get("type_id");
			boolean ok = false;
			for (String k : ids.split(",")) {
				ok |= favs.remove(k.trim()) != null;
			}
			return status(ok);
		}
		case "favlist/getFavlist": {
			String t = p.getOrDefault("type", "0");
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (String k : favs.keySet()) {
				String ty = k.substring(k.indexOf('-') + 1);
				if (t.equals("0") || t.equals("2") == ty.equals("4")) {
					l.add(0, find(ty, k.substring(0, k.indexOf('-'))));
				}
			}
			int size = num(p, "page_num", 20), pg = num(p, "page", 0) - (t.equals("0") ? 1 : 0);
			return m("list", Collections.singletonList(m("total_page", String.valueOf((l.size() + size - 1) / size),
					"list", items(page(l, Math.max(pg, 0) * size, pg < 0 ? 0 : size)))));
		}
		case "isfav/getfavflag": {
			boolean all = true;
			for (String k : p.getOrDefault("ids", "").split(",")) {
				all &= favs.containsKey(k.trim());
			}
			return m("is_fav", all);
		}
		default:
			if (s[0].equals("audio") || s[0].equals("live")) {
				String n = s[1].replace(".mp3", "");
				return find(s[0].equals("audio") ? "5" : "stations", n) == null ? null : mp3(num(n) % 7 + 20);
			}
			if (path.equals("/download/app.apk")) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				ZipOutputStream z = new ZipOutputStream(b);
				z.putNextEntry(new ZipEntry("version.txt"));
				z.write(String.valueOf(map(cat.get("version")).get("version_name")).getBytes("UTF-8"));
				z.close();
				return b.toByteArray();
			}
		}
		return null;
	}

	/** MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz) of silence. */
	private static byte[] mp3(int frames) {
		byte[] b = new byte[frames * 417];
		for (int f = 0; f < frames; f++) {
			b[f * 417] = (byte) 0xFF;
			b[f * 417 + 1] = (byte) 0xFB;
			b[f * 417 + 2] = (byte) 0x90;
			b[f * 417 + 3] = (byte) 0x44;
		}
		return b;
	}

	private static Map<String, Object> status(boolean ok) {
		return m("status", ok ? "0" : "1");
	}

	/** The reply object of an album, program or station. */
	private static Map<String, Object> item(Map<String, Object> o) {
		Object id = o.get("id");
		Map<String, Object> r = m("id", id);
		if (o.containsKey("programs")) {
			r.put("type", "4");
		} else if (o.containsKey("album")) {
			r.put("type", "5");
		} else {
			r.put("type", "6");
		}
		String type = (String) r.get("type");
		Map<String, Object> a = type.equals("5") ? map(o.get("album")) : o;
		r.put("name", name(o));
		if (o.containsKey("intro")) {
			r.put("introduction", o.get("intro"));
		}
		r.put("img_url", H + "/img/" + (type.equals("6") ? "station/" : "album/") + a.get("id") + ".png");
		r.put("is_fav", favs.containsKey(id + "-" + type));
		if (!type.equals("6")) {
			r.put("intro_url", H + "/album/intro/" + a.get("id"));
			r.put("list_url", H + "/album/list/" + a.get("id"));
			r.put("current_url", H + "/album/current/" + a.get("id"));
		}
		if (type.equals("5")) {
			int n = num(o.get("n"));
			r.put("play_length", String.format("%02d:%02d", 20 + n * 7 % 15, n * 13 % 60));
			r.put("download_url", H + "/audio/" + id + ".mp3");
			r.put("play_urls", Collections.singletonList(m("id", id, "url", H + "/audio/" + id + ".mp3")));
		}
		if (type.equals("6")) {
			r.put("play_urls", Collections.singletonList(m("id", id, "url", H + "/live/" + id + ".mp3")));
			String now = LocalTime.now().toString().substring(0, 5);
			for (Object e : bill(o, LocalDate.now())) {
				if (((List<?>) e).get(0).toString().compareTo(now) <= 0) {
					r.put("current_play", ((List<?>) e).get(1));
					r.put("current_play_time", ((List<?>) e).get(0));
				}
			}
			r.put("bill_url", H + "/station/bill/" + id);
		}
		return r;
	}

	private static List<Object> items(List<Map<String, Object>> l) {
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> o : l) {
			r.add(item(o));
		}
		return r;
	}

	private static String name(Map<String, Object> o) {
		return o.containsKey("album") ? map(o.get("album")).get("name") + " "
				+ String.format((String) map(o.get("album")).get("ep"), num(o.get("n"))) : (String) o.get("name");
	}

	private static List<?> bill(Map<String, Object> st, LocalDate day) {
		List<?> names = (List<?>) st.get("bill");
		return (List<?>) map(cat.get("schedules")).get(names.get((int) (day.toEpochDay() % names.size())));
	}

	private static List<Map<String, Object>> programsOf(Map<String, Object> a) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (int n = 1; n <= num(a.get("programs")); n++) {
			l.add(m("id", num(a.get("id")) * 100 + n, "album", a, "n", n));
		}
		return l;
	}

	private static List<Map<String, Object>> albumsOf(Object catId) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : list("albums")) {
			if (a.get("cat").equals(catId)) {
				l.add(a);
			}
		}
		return l;
	}

	private static List<Map<String, Object>> stations(Object cityId, Object catId) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> st : list("stations")) {
			if (st.get("city").equals(cityId) && st.get("cat").equals(catId)) {
				l.add(st);
			}
		}
		return l;
	}

	private static Object provinceOf(Object cityId) {
		for (Map<String, Object> pr : list("provinces")) {
			for (Map<String, Object> c : maps(pr.get("cities"))) {
				if (c.get("id").equals(cityId)) {
					return pr.get("id");
				}
			}
		}
		return null;
	}

	private static List<Map<String, Object>> flagged(List<Map<String, Object>> l, String flag) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : l) {
			if (Boolean.TRUE.equals(o.get(flag))) {
				r.add(o);
			}
		}
		return r;
	}

	private static List<Map<String, Object>> byPlays(List<Map<String, Object>> l) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>(l);
		r.sort((x, y) -> num(y.get("plays")) - num(x.get("plays")));
		return r;
	}

	private static <T> List<T> page(List<T> l, int from, int size) {
		from = Math.max(0, Math.min(from, l.size()));
		return new ArrayList<T>(l.subList(from, Math.min(l.size(), from + Math.max(size, 0))));
	}

	/** An album, station or category by id from the catalogue, or ("4"/"5"/"6", id) by item type. */
	private static Map<String, Object> find(String what, String id) {
		if ("4".equals(what) || "6".equals(what)) {
			return find(what.equals("4") ? "albums" : "stations", id);
		}
		if ("5".equals(what)) {
			Map<String, Object> a = find("albums", String.valueOf(num(id) / 100));
			int n = num(id) % 100;
			return a == null || n < 1 || n > num(a.get("programs")) ? null : programsOf(a).get(n - 1);
		}
		if (!cat.containsKey(what)) {
			return null;
		}
		for (Map<String, Object> o : list(what)) {
			if (String.valueOf(o.get("id")).equals(id)) {
				return o;
			}
		}
		return null;
	}

	private static List<Map<String, Object>> list(String key) {
		return maps(cat.get(key));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> maps(Object o) {
		return (List<Map<String, Object>>) o;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	private static int num(Object o) {
		try {
			return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static int num(Map<String, String> p, String k, int def) {
		return p.containsKey(k) && !p.get(k).isEmpty() ? num(p.get(k)) : def;
	}

	private static void form(String s, Map<String, String> p) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"),
					e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			b.write(buf, 0, n);
		}
		in.close();
		return b.toByteArray();
	}
}
