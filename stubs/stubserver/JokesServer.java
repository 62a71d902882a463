/*
 * Stands in for the app's jokes API server, which can't be had here: a small server on 127.0.0.1
 * (JDK com.sun.net.httpserver only), seeded from data/jokes.json, serving data/files/.
 * Start from the project root: java -cp <classes> stubserver.JokesServer [port]   (default 8080)
 *
 * The one JSON format (ShareHelper parses it). Any path ending in index.php is the API (query m, do, ...);
 * every reply is a UTF-8 JSON object with "status" (int) and "msg" (string); URLs are absolute,
 * http://127.0.0.1:PORT/files/<name>.
 * - m=common&do=ver&args=pt=A&NowVer=N -> {"status":0,"msg":"ok","BaseURL":"127.0.0.1:PORT","Notify":"...",
 *     "AppSet":[{"ShowPic":1,"MainAD":1}],"data":[{"AppVersion":2,"AppLink":".../files/jokes.apk","Intro":"..."}]}
 * - m=data&do=listData [page=P, maxid=M, order=good|favorites|random, groupid=2,3 | id=3,7,12]:
 *     status 0 with "data":[joke,...]; 1 when none are left; 2+ with a msg for a bad request. A joke:
 *     {"ID":12,"CommCount":3,"Good":10,"Bad":2,"Title":"...","Content":"...","ImgUrl":"...","ImgWidth":300,
 *      "ImgHeight":200,"SmallImgUrl":"...","SmallImgWidth":150,"SmallImgHeight":100,"DownUrl":"","LinkUrl":""}
 *     App items have "ID":0 and a DownUrl (an APK served here) or a LinkUrl (a web page).
 *     10 a page, newest first; maxid M keeps IDs <= M (0 = all); page P skips (P-1)*10; good sorts by Good,
 *     favorites by the favourite count, random shuffles; groupid keeps those groups; id lists just those.
 * - m=data&do=add1&args=c=good|bad|favorites,id=N -> counted, status 0; unknown id -> status 2.
 * - m=comment&do=listData&maxid=M&dataID=D[&page=P] -> 20 a page, newest first (maxid 0 = from the newest):
 *     status 0 with "data":[{"ID":5,"NickName":"...","Content":"...","HeadUrl":"..."}], 1 when none.
 * - m=comment&do=add, POST {"DataID":"12","ContentText":"..."} with the Cookie from login: no/unknown
 *     session -> status 10; else stored under the session user's nickname and head, status 0.
 * - m=user&do=reg, POST {"AppID","PlatfromType","PlatfromID","DeviceType","ProfileUrl","NickName"} -> status 0.
 * - m=user&do=login, POST {"AppID","PlatfromType","PlatfromID"} -> status 0 and
 *     "Set-Cookie: SID=<random>; Path=/" when registered, else status 2.
 * - m=feedback&do=addData, POST {"AppVersion","DeviceType","DeviceID","Email","Content"} -> stored, status 0.
 * - /files/<name>: the images, the GIF, the APK and the link page.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class JokesServer implements HttpHandler {

	static final class Joke {
		int id, good, bad, fav, group;
		double key; // place in the newest-first order; an app item (ID 0) sits just below the joke "After"
		Map<String, Object> seed; // Title, Content, the *Url file names, the image sizes
		final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>(); // as listed: ID, NickName, Content, HeadUrl
	}

	private final HttpServer server;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final File dataDir;
	private Map<String, Object> version;
	private final List<Joke> jokes = new ArrayList<Joke>();
	private final Map<String, String[]> users = new HashMap<String, String[]>(); // type/id -> {nick, head}
	private final Map<String, String[]> sessions = new HashMap<String, String[]>(); // SID -> user
	private final List<Object> feedback = new ArrayList<Object>();
	private final Random random = new Random();
	private int lastCommentId;

	public static JokesServer start(int port) throws IOException {
		return start(port, new File("stubs/stubserver/data"));
	}

	public static JokesServer start(int port, File dataDir) throws IOException {
		JokesServer s = new JokesServer(port, dataDir);
		s.server.start();
		return s;
	}

	private JokesServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		load();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.setExecutor(pool);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/OpenAPI/jpnhdz/index.php?";
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		JokesServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.getBaseUrl());
		Thread.currentThread().join();
	}

	@SuppressWarnings("unchecked")
	private void load() throws IOException {
		String text = new String(Files.readAllBytes(new File(dataDir, "jokes.json").toPath()), UTF_8);
		Map<String, Object> seed = (Map<String, Object>) new Json(text).value();
		version = (Map<String, Object>) seed.get("Version");
		for (Object o : (List<Object>) seed.get("Jokes")) {
			Map<String, Object> m = (Map<String, Object>) o;
			Joke j = new Joke();
			j.id = num(m, "ID");
			j.key = j.id != 0 ? j.id : num(m, "After") - 0.5;
			j.good = num(m, "Good");
			j.bad = num(m, "Bad");
			j.fav = num(m, "Fav");
			j.group = num(m, "Group");
			j.seed = m;
			if (m.get("Comments") != null) {
				for (Object c : (List<Object>) m.get("Comments")) {
					List<Object> pair = (List<Object>) c;
					comment(j, (String) pair.get(0), (String) pair.get(1), "");
				}
			}
			jokes.add(j);
		}
		Collections.sort(jokes, new Comparator<Joke>() {
			public int compare(Joke a, Joke b) {
				return Double.compare(b.key, a.key);
			}
		});
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = "application/json; charset=utf-8";
		int code = 200;
		byte[] body;
		File file = new File(new File(dataDir, "files"), path.startsWith("/files/") ? path.substring(7) : "");
		if (path.endsWith("index.php")) {
			Map<String, String> query = new HashMap<String, String>();
			String raw = ex.getRequestURI().getRawQuery();
			for (String part : raw == null ? new String[0] : raw.split("&")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					query.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
				}
			}
			String in = new String(ex.getRequestBody().readAllBytes(), UTF_8);
			StringBuilder out = new StringBuilder();
			Json.write(out, api(query, in, ex));
			body = out.toString().getBytes(UTF_8);
		} else if (path.startsWith("/files/") && path.indexOf('/', 7) < 0 && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
			String name = file.getName();
			String ext = name.substring(name.lastIndexOf('.') + 1);
			type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
					: ext.equals("gif") ? "image/gif" : ext.equals("apk") ? "application/vnd.android.package-archive"
					: ext.equals("html") ? "text/html; charset=utf-8" : "application/octet-stream";
		} else {
			code = 404;
			type = "text/plain; charset=utf-8";
			body = "not found".getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	@SuppressWarnings("unchecked")
	private synchronized Map<String, Object> api(Map<String, String> q, String in, HttpExchange ex) {
		String call = q.get("m") + "/" + q.get("do");
		try {
			if (call.equals("common/ver")) {
				return version();
			} else if (call.equals("data/listData")) {
				return listJokes(q);
			} else if (call.equals("data/add1")) {
				return count(q.get("args"));
			} else if (call.equals("comment/listData")) {
				return listComments(q);
			}
			Map<String, Object> body = call.matches("comment/add|user/reg|user/login|feedback/addData")
					? (Map<String, Object>) new Json(in).value() : null;
			if (call.equals("comment/add")) {
				return addComment(ex.getRequestHeaders().get("Cookie"), body);
			} else if (call.equals("user/reg")) {
				String key = str(body, "PlatfromType") + "/" + str(body, "PlatfromID");
				String[] user = users.get(key);
				if (user == null) {
					users.put(key, user = new String[2]);
				}
				user[0] = str(body, "NickName");
				user[1] = str(body, "ProfileUrl");
				return reply(0, "注册成功");
			} else if (call.equals("user/login")) {
				String[] user = users.get(str(body, "PlatfromType") + "/" + str(body, "PlatfromID"));
				if (user == null) {
					return reply(2, "用户未注册");
				}
				String sid = UUID.randomUUID().toString().replace("-", "");
				sessions.put(sid, user);
				ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
				return reply(0, "登录成功");
			} else if (call.equals("feedback/addData")) {
				feedback.add(body);
				return reply(0, "感谢反馈，已收到第" + feedback.size() + "条");
			}
			return reply(3, "未知的请求");
		} catch (RuntimeException e) { // bad numbers, missing arguments, bad JSON
			return reply(2, "请求参数有误");
		}
	}

	private Map<String, Object> version() {
		Map<String, Object> r = reply(0, "ok");
		r.put("BaseURL", "127.0.0.1:" + getPort());
		r.put("Notify", version.get("Notify"));
		Map<String, Object> set = new LinkedHashMap<String, Object>();
		set.put("ShowPic", version.get("ShowPic"));
		set.put("MainAD", version.get("MainAD"));
		r.put("AppSet", Collections.singletonList(set));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("AppVersion", version.get("AppVersion"));
		data.put("AppLink", url(str(version, "AppFile")));
		data.put("Intro", version.get("Intro"));
		r.put("data", Collections.singletonList(data));
		return r;
	}

	private Map<String, Object> listJokes(Map<String, String> q) {
		List<Joke> found = new ArrayList<Joke>();
		String ids = q.get("id");
		if (ids != null) {
			for (String id : ids.split(",")) {
				Joke j = find(Integer.parseInt(id.trim()));
				if (j != null) {
					found.add(j);
				}
			}
		} else {
			int page = q.get("page") == null ? 1 : Integer.parseInt(q.get("page"));
			int maxId = q.get("maxid") == null ? 0 : Integer.parseInt(q.get("maxid"));
			final String order = q.get("order");
			List<String> groups = q.get("groupid") == null ? null : Arrays.asList(q.get("groupid").split(","));
			if (order != null && !order.matches("good|favorites|random")) {
				return reply(2, "不支持的排序：" + order);
			}
			for (Joke j : jokes) {
				boolean app = j.id == 0;
				if ((maxId <= 0 || j.key <= maxId) && (groups == null ? order == null || !app : groups.contains("" + j.group))) {
					found.add(j);
				}
			}
			if ("random".equals(order)) {
				Collections.shuffle(found, random);
			} else if (order != null) {
				Collections.sort(found, new Comparator<Joke>() {
					public int compare(Joke a, Joke b) {
						return order.equals("good") ? b.good - a.good : b.fav - a.fav;
					}
				});
			}
			int from = (page - 1) * 10;
			found = from >= found.size() ? new ArrayList<Joke>() : found.subList(from, Math.min(from + 10, found.size()));
		}
		if (found.isEmpty()) {
			return reply(1, ids != null ? "没有找到这些笑话" : "没有更多笑话了");
		}
		List<Object> data = new ArrayList<Object>();
		for (Joke j : found) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("ID", j.id);
			m.put("CommCount", j.comments.size());
			m.put("Good", j.good);
			m.put("Bad", j.bad);
			for (String k : new String[] {"Title", "Content", "ImgUrl", "ImgWidth", "ImgHeight", "SmallImgUrl",
					"SmallImgWidth", "SmallImgHeight", "DownUrl", "LinkUrl"}) {
				m.put(k, k.endsWith("Url") ? url(str(j.seed, k)) : k.matches(".*(Width|Height)") ? num(j.seed, k) : str(j.seed, k));
			}
			data.add(m);
		}
		Map<String, Object> r = reply(0, "ok");
		r.put("data", data);
		return r;
	}

	private Map<String, Object> count(String args) {
		Map<String, String> a = new HashMap<String, String>();
		for (String part : args.split(",")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				a.put(part.substring(0, eq), part.substring(eq + 1));
			}
		}
		Joke j = find(Integer.parseInt(a.get("id")));
		String c = a.get("c");
		if (j == null) {
			return reply(2, "没有这条笑话");
		} else if ("good".equals(c)) {
			j.good++;
		} else if ("bad".equals(c)) {
			j.bad++;
		} else if ("favorites".equals(c)) {
			j.fav++;
		} else {
			return reply(2, "不支持的操作：" + c);
		}
		return reply(0, "操作成功");
	}

	private Map<String, Object> listComments(Map<String, String> q) {
		Joke j = find(Integer.parseInt(q.get("dataID")));
		if (j == null) {
			return reply(2, "没有这条笑话");
		}
		int maxId = q.get("maxid") == null ? 0 : Integer.parseInt(q.get("maxid"));
		int skip = q.get("page") == null ? 0 : (Integer.parseInt(q.get("page")) - 1) * 20;
		List<Object> data = new ArrayList<Object>();
		for (int i = j.comments.size() - 1; i >= 0 && data.size() < 20; i--) {
			Map<String, Object> c = new LinkedHashMap<String, Object>(j.comments.get(i));
			if ((maxId <= 0 || num(c, "ID") <= maxId) && skip-- <= 0) {
				c.put("HeadUrl", c.get("HeadUrl").equals("") ? url("head.png") : c.get("HeadUrl"));
				data.add(c);
			}
		}
		if (data.isEmpty()) {
			return reply(1, "暂无评论");
		}
		Map<String, Object> r = reply(0, "ok");
		r.put("data", data);
		return r;
	}

	private Map<String, Object> addComment(List<String> cookies, Map<String, Object> body) {
		String[] user = null;
		for (String cookie : cookies == null ? new ArrayList<String>() : cookies) {
			for (String part : cookie.split(";")) {
				if (part.trim().startsWith("SID=") && sessions.containsKey(part.trim().substring(4))) {
					user = sessions.get(part.trim().substring(4));
				}
			}
		}
		if (user == null) {
			return reply(10, "请先登录");
		}
		Joke j = find(Integer.parseInt(str(body, "DataID")));
		if (j == null) {
			return reply(2, "没有这条笑话");
		}
		comment(j, user[0], str(body, "ContentText"), user[1]);
		return reply(0, "评论成功");
	}

	private void comment(Joke j, String nick, String content, String head) {
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("ID", ++lastCommentId);
		c.put("NickName", nick);
		c.put("Content", content);
		c.put("HeadUrl", head); // "" = the default head.png
		j.comments.add(c);
	}

	private Joke find(int id) {
		for (Joke j : jokes) {
			if (id != 0 && j.id == id) {
				return j;
			}
		}
		return null;
	}

	private String url(String name) {
		return name.length() == 0 ? "" : "http://127.0.0.1:" + getPort() + "/files/" + name;
	}

	private static Map<String, Object> reply(int status, String msg) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("status", status);
		r.put("msg", msg);
		return r;
	}

	private static int num(Map<String, Object> m, String key) {
		return m.get(key) == null ? 0 : ((Number) m.get(key)).intValue();
	}

	private static String str(Map<String, Object> m, String key) {
		return m.get(key) == null ? "" : m.get(key).toString();
	}

	/** The tiny JSON reader (objects, arrays, strings, numbers, true/false/null) and writer the server needs. */
	static final class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			char c = s.charAt(skip());
			if (c == '{' || c == '[') {
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				List<Object> list = new ArrayList<Object>();
				char end = c == '{' ? '}' : ']';
				i++;
				while (!s.startsWith(String.valueOf(end), skip())) {
					if (c == '{') {
						String key = (String) value();
						if (s.charAt(skip()) != ':') {
							throw new IllegalArgumentException("JSON: ':' expected at " + i);
						}
						i++;
						map.put(key, value());
					} else {
						list.add(value());
					}
					if (s.charAt(skip()) == ',') {
						i++;
					} else if (s.charAt(i) != end) {
						throw new IllegalArgumentException("JSON: ',' expected at " + i);
					}
				}
				i++;
				return c == '{' ? map : list;
			} else if (c == '"') {
				StringBuilder b = new StringBuilder();
				i++;
				for (char ch; (ch = s.charAt(i++)) != '"';) {
					if (ch == '\\') {
						ch = s.charAt(i++);
						if (ch == 'u') {
							ch = (char) Integer.parseInt(s.substring(i, i + 4), 16);
							i += 4;
						} else if ("bfnrt".indexOf(ch) >= 0) {
							ch = "\b\f\n\r\t".charAt("bfnrt".indexOf(ch));
						}
					}
					b.append(ch);
				}
				return b.toString();
			}
			for (String word : new String[] {"true", "false", "null"}) {
				if (s.startsWith(word, i)) {
					i += word.length();
					return word.equals("null") ? null : Boolean.valueOf(word);
				}
			}
			int start = i;
			while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			String n = s.substring(start, i);
			return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
		}

		private int skip() {
			while (Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			return i;
		}

		static void write(StringBuilder b, Object v) {
			if (v instanceof Map || v instanceof List) {
				boolean map = v instanceof Map;
				b.append(map ? '{' : '[');
				int n = 0;
				for (Object o : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
					if (n++ > 0) {
						b.append(',');
					}
					if (map) {
						write(b, String.valueOf(((Map.Entry<?, ?>) o).getKey()));
						b.append(':');
						o = ((Map.Entry<?, ?>) o).getValue();
					}
					write(b, o);
				}
				b.append(map ? '}' : ']');
			} else if (v instanceof String) {
				b.append('"');
				for (char c : ((String) v).toCharArray()) {
					if (c == '"' || c == '\\') {
						b.append('\\').append(c);
					} else if (c < 0x20) {
						b.append(c == '\n' ? "\\n" : String.format("\\u%04x", (int) c));
					} else {
						b.append(c);
					}
				}
				b.append('"');
			} else {
				b.append(v);
			}
		}
	}
}
