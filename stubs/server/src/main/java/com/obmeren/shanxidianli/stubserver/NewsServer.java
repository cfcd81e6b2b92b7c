// Stand-in for the app's news backend: a small loopback HTTP server fed from stubs/server/data.
package com.obmeren.shanxidianli.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * News server. Articles, categories, ads, the release, users and pages come from the data folder;
 * what the app sends (users, codes, follows, praise, phone reports, feedback) is kept in memory.
 */
public class NewsServer {
	static final String JSON_TYPE = "application/json;charset=UTF-8";
	static final String HTML_TYPE = "text/html;charset=UTF-8";
	static final String TEXT_TYPE = "text/plain;charset=UTF-8";
	static final Pattern PHONE = Pattern.compile("1\\d{10}");

	/** One request as received: method, path with query, headers (case-insensitive keys), body. */
	public static class Recorded {
		public final String method, path;
		public final Map<String, List<String>> headers;
		public final byte[] body;

		Recorded(String method, String path, Map<String, List<String>> headers, byte[] body) {
			this.method = method;
			this.path = path;
			this.headers = headers;
			this.body = body;
		}

		/** First value of a header, or null. */
		public String header(String name) {
			List<String> v = headers.get(name);
			return v == null || v.isEmpty() ? null : v.get(0);
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	/** An account. */
	public static class User {
		public int id;
		public String name, phone, password, groupIdss;
	}

	/** The newest release, answered by version-{code}.html. */
	public static class Release {
		public String versionCode, versionName, remarks, apkName, path;
	}

	private static class Reply {
		final int status;
		final String type;
		final byte[] body;
		boolean cookie;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	public final File dataDir;
	/** Data as loaded: articles {id, category, title, image, description, updateDate, hits}, categories {id, name, parent}, ads {image, category}. */
	public final List<JSONObject> articles, categories, ads;
	public volatile Release release;
	/** Users by phone. */
	public final Map<String, User> users = new ConcurrentHashMap<String, User>();
	/** Last code sent to each phone. */
	public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** Followed article ids per user id, in the order followed. */
	public final Map<Integer, List<Integer>> follows = new ConcurrentHashMap<Integer, List<Integer>>();
	/** Praised article ids per user id. */
	public final Map<Integer, Set<Integer>> praises = new ConcurrentHashMap<Integer, Set<Integer>>();
	/** Form fields of each phone report and each feedback. */
	public final List<Map<String, String>> phoneReports = new CopyOnWriteArrayList<Map<String, String>>();
	public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<Map<String, String>>();
	/** Every request received, in order. */
	public final List<Recorded> requests = new CopyOnWriteArrayList<Recorded>();

	private final Random random = new Random();
	private final AtomicInteger sid = new AtomicInteger();
	private HttpServer server;
	private ExecutorService executor;

	public NewsServer(File dataDir) {
		this.dataDir = dataDir;
		articles = JSON.parseArray(read("articles.json"), JSONObject.class);
		categories = JSON.parseArray(read("categories.json"), JSONObject.class);
		ads = JSON.parseArray(read("ads.json"), JSONObject.class);
		release = JSON.parseObject(read("release.json"), Release.class);
		for (User u : JSON.parseArray(read("users.json"), User.class))
			users.put(u.phone, u);
	}

	/** Listens on 127.0.0.1 (port 0 takes a free one) and returns the port. */
	public int start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "news-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Makes the given version the newest release. */
	public void setRelease(String versionCode, String versionName, String remarks) {
		Release r = new Release();
		r.versionCode = versionCode;
		r.versionName = versionName;
		r.remarks = remarks;
		r.apkName = "app-" + versionCode + ".apk";
		r.path = "/dianli/download/" + r.apkName;
		release = r;
	}

	private String read(String name) {
		try {
			return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
			byte[] body = bytes.toByteArray();
			Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
				headers.put(e.getKey(), new ArrayList<String>(e.getValue()));
			requests.add(new Recorded(method, ex.getRequestURI().toString(), Collections.unmodifiableMap(headers), body));

			Reply r;
			try {
				Map<String, String> params = new LinkedHashMap<String, String>();
				form(ex.getRequestURI().getRawQuery(), params);
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.startsWith("application/x-www-form-urlencoded"))
					form(new String(body, StandardCharsets.UTF_8), params);
				r = route(method, ex.getRequestURI().getPath(), params);
			} catch (RuntimeException e) {
				r = new Reply(500, TEXT_TYPE, e.toString().getBytes(StandardCharsets.UTF_8));
			}
			ex.getResponseHeaders().set("Content-Type", r.type);
			if (r.cookie)
				ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid.incrementAndGet());
			boolean noBody = r.body.length == 0 || r.status == 204 || r.status == 304 || "HEAD".equals(method);
			ex.sendResponseHeaders(r.status, noBody ? -1 : r.body.length);
			if (!noBody)
				ex.getResponseBody().write(r.body);
		} finally {
			ex.close();
		}
	}

	private static void form(String s, Map<String, String> params) throws IOException {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private synchronized Reply route(String method, String path, Map<String, String> params) throws IOException {
		Matcher m;
		if (path.equals("/echo"))
			return cookie(json(result("success", method)));
		if ((m = match("/status/(\\d{3})", path)) != null) {
			int s = Integer.parseInt(m.group(1));
			if (s >= 200 && s <= 599)
				return new Reply(s, TEXT_TYPE, ("status " + s).getBytes(StandardCharsets.UTF_8));
		}
		if ((m = match("/life/([\\w-]+\\.html)", path)) != null)
			return file("life/" + m.group(1), HTML_TYPE);
		if ((m = match("/dianli/upload/([\\w-]+\\.png)", path)) != null)
			return file("upload/" + m.group(1), "image/png");
		if (path.equals(release.path)) {
			// Any request for the release path gets the same 8192 generated bytes (byte i is i mod
			// 256), where a real download server would send the stored package file.
			byte[] apk = new byte[8192];
			for (int i = 0; i < apk.length; i++)
				apk[i] = (byte) i;
			return new Reply(200, "application/vnd.android.package-archive", apk);
		}
		if ((m = match("/dianli/f/(view|link)OnMobile-(\\d+)\\.html", path)) != null) {
			JSONObject a = article(toInt(m.group(2)));
			if (a == null)
				return notFound();
			String t = a.getString("title");
			String inner = m.group(1).equals("view") ? "<p>" + a.getString("updateDate") + "</p><p>" + a.getString("description") + "</p>"
					: "<video controls poster=\"" + a.getString("image") + "\"></video>";
			return new Reply(200, HTML_TYPE, ("<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t
					+ "</h1>" + inner + "</body></html>").getBytes(StandardCharsets.UTF_8));
		}
		if (!path.startsWith("/dianli/m/"))
			return notFound();
		String endpoint = path.substring("/dianli/m/".length());
		if (match("version-\\w+\\.html", endpoint) != null) {
			Release r = release;
			return json(obj("versionCode", r.versionCode, "versionName", r.versionName, "remarks", r.remarks, "apkName", r.apkName, "path", r.path));
		}
		if (endpoint.equals("phoneInformations.html")) {
			phoneReports.add(params);
			return json(result("success", "上报成功"));
		}
		if ((m = match("validatePhone-(.*)\\.html", endpoint)) != null) {
			if (!PHONE.matcher(m.group(1)).matches())
				return json(result("error", "手机号码格式不正确"));
			return json(result(newCode(m.group(1)), "验证码已发送"));
		}
		if (endpoint.equals("autoenrollment.html")) {
			String phone = params.get("phone");
			if (phone == null || !codes.containsKey(phone))
				return login(null, "请先获取验证码");
			User u = users.get(phone);
			return login(u != null ? u : newUser(phone, ""), "登录成功");
		}
		if (endpoint.equals("login.html")) {
			User u = user(params.get("name"));
			if (u == null || u.password == null || !u.password.equals(params.get("password")))
				return login(null, "用户名或密码错误");
			return login(u, "登录成功");
		}
		if ((m = match("registervalidateUser-(.*)\\.html", endpoint)) != null) {
			String phone = m.group(1);
			if (!PHONE.matcher(phone).matches())
				return json(result("error", "手机号码格式不正确"));
			if (users.containsKey(phone))
				return json(result("error", "该手机号已注册"));
			return json(result(newCode(phone), "验证码已发送"));
		}
		if (endpoint.equals("registerUser.html")) {
			String phone = params.get("phone"), pwd = params.get("password");
			if (phone == null || !PHONE.matcher(phone).matches())
				return json(result("error", "手机号码格式不正确"));
			if (users.containsKey(phone))
				return json(result("error", "该手机号已注册"));
			if (!codes.containsKey(phone))
				return json(result("error", "请先获取验证码"));
			if (pwd == null || pwd.isEmpty())
				return json(result("error", "密码不能为空"));
			newUser(phone, pwd);
			return json(result("success", "注册成功"));
		}
		if ((m = match("chongzhimima-(.*)\\.html", endpoint)) != null) {
			if (!users.containsKey(m.group(1)))
				return json(result("error", "该手机号未注册"));
			return json(result(newCode(m.group(1)), "验证码已发送"));
		}
		if (endpoint.equals("findPasswordbyphone.html")) {
			User u = user(params.get("frontUserName"));
			String pwd = params.get("newpassword");
			if (u == null)
				return json(result("error", "用户不存在"));
			if (pwd == null || pwd.isEmpty())
				return json(result("error", "密码不能为空"));
			u.password = pwd;
			return json(result("success", "密码修改成功"));
		}
		if ((m = match("articles-list-(\\d+)-\\w+\\.html", endpoint)) != null) {
			final int c = toInt(m.group(1));
			return json(page(list(a -> a.getIntValue("category") == c), params));
		}
		if (endpoint.equals("sousuo.html")) {
			final String k = params.get("name") == null ? "" : params.get("name");
			return json(page(list(a -> a.getString("title").contains(k)), params));
		}
		if ((m = match("articleListfindByUserId-(-?\\w+)\\.html", endpoint)) != null) {
			List<Integer> ids = follows.get(toInt(m.group(1)));
			List<Object> list = new ArrayList<Object>();
			if (ids != null)
				for (int i = ids.size() - 1; i >= 0; i--)
					list.add(view(article(ids.get(i))));
			return json(page(list, params));
		}
		if ((m = match("(articlesSave|articlesDelete|praiseSave)-(-?\\w+)-(\\w+)\\.html", endpoint)) != null) {
			int uid = toInt(m.group(2)), aid = toInt(m.group(3));
			if (userById(uid) == null || article(aid) == null)
				return json(result("error", "用户或文章不存在"));
			if (m.group(1).equals("praiseSave")) {
				Set<Integer> set = praises.computeIfAbsent(uid, k -> new CopyOnWriteArraySet<Integer>());
				return json(set.add(aid) ? result("success", "点赞成功") : result("error", "已经赞过了"));
			}
			List<Integer> list = follows.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<Integer>());
			if (m.group(1).equals("articlesSave")) {
				if (list.contains(aid))
					return json(result("error", "已关注过该文章"));
				list.add(aid);
				return json(result("success", "关注成功"));
			}
			return json(list.remove((Integer) aid) ? result("success", "取消关注成功") : result("error", "未关注该文章"));
		}
		if ((m = match("categoryListByParent-(\\d+)-\\w+\\.html", endpoint)) != null) {
			List<Object> list = new ArrayList<Object>();
			for (JSONObject c : categories)
				if (c.getIntValue("parent") == toInt(m.group(1)))
					list.add(obj("id", c.getString("id"), "name", c.getString("name")));
			return json(list);
		}
		if (endpoint.equals("dynamicHotspotlist.html")) {
			List<Object> list = new ArrayList<Object>();
			for (JSONObject ad : ads) {
				int c = ad.getIntValue("category");
				String name = null;
				for (JSONObject cat : categories)
					if (cat.getIntValue("id") == c)
						name = cat.getString("name");
				list.add(obj("image", ad.getString("image"), "category", obj("id", c, "name", name)));
			}
			return json(page(list, params));
		}
		if (endpoint.equals("feedback")) {
			String o = params.get("opinion");
			if (o == null || o.trim().isEmpty())
				return json(result("error", "意见不能为空"));
			feedback.add(params);
			return json(result("success", "感谢您的反馈"));
		}
		return notFound();
	}

	private static Matcher match(String regex, String s) {
		Matcher m = Pattern.compile(regex).matcher(s);
		return m.matches() ? m : null;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static JSONObject result(String result, String message) {
		return obj("result", result, "message", message);
	}

	private static Reply json(Object o) {
		return new Reply(200, JSON_TYPE, JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
	}

	private static Reply cookie(Reply r) {
		r.cookie = true;
		return r;
	}

	private static Reply notFound() {
		return new Reply(404, TEXT_TYPE, "not found".getBytes(StandardCharsets.UTF_8));
	}

	private Reply file(String name, String type) throws IOException {
		File f = new File(dataDir, name);
		return f.isFile() ? new Reply(200, type, Files.readAllBytes(f.toPath())) : notFound();
	}

	/** The login reply: "message" holds the JSON text of {result, message}; "vo" the user on success. */
	private Reply login(User u, String message) {
		JSONObject o = obj("message", result(u == null ? "error" : "success", message).toJSONString());
		if (u != null)
			o.put("vo", obj("id", u.id, "name", u.name, "groupIdss", u.groupIdss));
		return cookie(json(o));
	}

	private String newCode(String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(phone, code);
		return code;
	}

	private User newUser(String phone, String password) {
		User u = new User();
		for (User o : users.values())
			u.id = Math.max(u.id, o.id);
		u.id++;
		u.name = u.phone = phone;
		u.password = password;
		u.groupIdss = "1,2";
		users.put(phone, u);
		return u;
	}

	/** The user whose phone or name is the given one. */
	private User user(String name) {
		for (User u : users.values())
			if (name != null && (name.equals(u.phone) || name.equals(u.name)))
				return u;
		return null;
	}

	private User userById(int id) {
		for (User u : users.values())
			if (u.id == id)
				return u;
		return null;
	}

	private JSONObject article(int id) {
		for (JSONObject a : articles)
			if (a.getIntValue("id") == id)
				return a;
		return null;
	}

	/** An article as the app reads it. */
	private static JSONObject view(JSONObject a) {
		String d = a.getString("description");
		return obj("id", a.getIntValue("id"), "title", a.getString("title"), "image", a.getString("image"),
				"description", d == null ? "" : d, "updateDate", a.getString("updateDate"), "hits", a.getIntValue("hits"));
	}

	/** Matching articles, newest first. */
	private List<Object> list(Predicate<JSONObject> filter) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject a : articles)
			if (filter.test(a))
				found.add(a);
		Collections.sort(found, Comparator.<JSONObject, String>comparing(a -> a.getString("updateDate"))
				.thenComparingInt(a -> a.getIntValue("id")).reversed());
		List<Object> list = new ArrayList<Object>();
		for (JSONObject a : found)
			list.add(view(a));
		return list;
	}

	/** JsonPageModel: {content, lastPage, next} of pageNo/pageSize (defaults 1 and 10). */
	private static JSONObject page(List<Object> all, Map<String, String> params) {
		int no = Math.max(1, params.containsKey("pageNo") ? toInt(params.get("pageNo")) : 1);
		int size = params.containsKey("pageSize") ? toInt(params.get("pageSize")) : 10;
		if (size < 1)
			size = 10;
		int from = (int) Math.min(all.size(), (long) (no - 1) * size), to = (int) Math.min(all.size(), (long) from + size);
		boolean last = to >= all.size();
		return obj("content", new ArrayList<Object>(all.subList(from, to)), "lastPage", last, "next", last ? no : no + 1);
	}

	/** Starts the server on the given port (default 7001) with data dir args[1] (default stubs/server/data). */
	public static void main(String[] args) {
		NewsServer s = new NewsServer(new File(args.length > 1 ? args[1] : "stubs/server/data"));
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : 7001);
		System.out.println(s.url());
	}
}
