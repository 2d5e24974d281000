// Stand-in for the shop's API server (www.shop.example / www.store.example) and its SMS gateway: catalogue.txt, members, codes and orders in memory.
package server;

import com.sun.net.httpserver.*;
import java.io.*;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.*;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.net.ssl.*;

public class ShopServer implements HttpHandler {
	static final String DIR = "stubs/server/", HOST = "http://www.shop.example", PROD = "id name img price standard unit - - content";
	static final Charset UTF8 = Charset.forName("UTF-8");
	public final List<String[]> data = new ArrayList<String[]>();
	final Map<String, Map<String, String>> last = new HashMap<String, Map<String, String>>();
	final Map<String, String> codes = new HashMap<String, String>();
	final List<Map<String, String>> members = new ArrayList<Map<String, String>>();
	final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
	final Random rnd = new Random();
	int seq;
	HttpServer http, https;

	static class No extends RuntimeException {
		No(String reason) {
			super(reason);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("ShopServer listening on http://127.0.0.1:80 and https://127.0.0.1:443");
	}

	public static ShopServer start() throws Exception {
		ShopServer s = new ShopServer();
		for (String l : Files.readAllLines(Paths.get(DIR + "catalogue.txt"), UTF8))
			if (!l.isEmpty() && !l.startsWith("#")) s.data.add(l.split("\\|", -1));
		char[] pw = "shopstub".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(DIR + "shop.p12");
		ks.load(in, pw);
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer hs = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		hs.setHttpsConfigurator(new HttpsConfigurator(ssl));
		s.https = hs;
		for (HttpServer h : new HttpServer[] { s.http, s.https }) {
			h.createContext("/", s);
			h.start();
		}
		return s;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	public synchronized String code(String phone) {
		return codes.get(phone);
	}

	/** The fields of the last request to an API call such as "order.php buy", and "https" true or false. */
	public synchronized Map<String, String> last(String call) {
		return last.get(call);
	}

	public synchronized void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), q = x.getRequestURI().getRawQuery(), type = "application/json; charset=utf-8";
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = x.getRequestBody();
		for (int n; (n = in.read()) >= 0;)
			buf.write(n);
		Map<String, String> p = new HashMap<String, String>();
		for (String kv : ((q == null ? "" : q) + "&" + new String(buf.toByteArray(), UTF8)).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		byte[] out = null;
		int status = 200;
		if (path.matches("/img/\\w+\\.png") && new File(DIR + path).isFile()) {
			out = Files.readAllBytes(Paths.get(DIR + path));
			type = "image/png";
		} else if (path.equals("/agreement.php")) {
			for (String[] d : recs("page"))
				if (d[1].equals(str(p.get("type")))) out = ("<html><head><meta charset=\"utf-8\"><title>" + d[2] + "</title></head><body><h3>" + d[2] + "</h3><p>" + d[3] + "</p></body></html>").getBytes(UTF8);
			type = "text/html; charset=utf-8";
		} else if (path.startsWith("/api/")) {
			last.put(path.substring(5) + " " + str(p.get("type")), p);
			p.put("https", String.valueOf(x instanceof HttpsExchange));
			Object r;
			try {
				r = api(path.substring(5), p);
			} catch (No e) {
				r = map("state", "0", "return_data", e.getMessage());
			}
			out = json(r).getBytes(UTF8);
		}
		if (out == null) {
			out = "not found".getBytes(UTF8);
			type = "text/plain";
			status = 404;
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	Map<String, Object> api(String f, Map<String, String> p) {
		String t = str(p.get("type"));
		Map<String, Object> r = map("state", "1");
		if (f.equals("gain_code.php")) {
			String ph = str(p.get("account"));
			if (ph.isEmpty() || !t.matches("login|reset")) throw new No("请输入手机号");
			if (t.equals("reset") && byPhone(ph) == null) throw new No("该手机号未注册");
			String c = String.valueOf(1000 + rnd.nextInt(9000));
			codes.put(ph, c);
			System.out.println("SMS to " + ph + ": " + c);
			r.put("return_data", "验证码已发送");
		} else if (f.equals("login.php")) {
			Map<String, String> m = byPhone(p.get("name"));
			if (t.equals("register")) {
				String ph = str(p.get("name"));
				checkCode(ph, p.get("code"));
				String pw = pw(p, "password1", "password2");
				if (m != null) throw new No("该手机号已注册");
				m = new HashMap<String, String>();
				for (String k : "name phone".split(" "))
					m.put(k, ph);
				for (String k : "trname addr city".split(" "))
					m.put(k, "");
				m.put("photohead", img("grey"));
				m.put("password", pw);
				m.put("member_id", String.valueOf(members.size() + 1));
				members.add(m);
			} else if (m == null || !m.get("password").equals(p.get("password"))) throw new No("账号或密码错误");
			m.put("session_key", UUID.randomUUID().toString().replace("-", ""));
			r.put("return_data", pick(m, "name member_id session_key photohead trname phone addr city"));
		} else if (f.equals("password.php")) {
			Map<String, String> m;
			if (t.equals("reset")) {
				m = byPhone(p.get("phone"));
				if (m == null) throw new No("该手机号未注册");
				checkCode(p.get("phone"), p.get("code"));
			} else {
				m = member(p);
				if (!m.get("password").equals(p.get("old_password"))) throw new No("原密码错误");
			}
			m.put("password", pw(p, "new_password1", "new_password2"));
			r.put("return_data", "密码修改成功");
		} else if (f.equals("member_info.php")) {
			Map<String, String> m = member(p);
			int i = Arrays.asList("1", "3", "4", "5").indexOf(p.get("upid"));
			if (i < 0) throw new No("参数错误");
			m.put(new String[] { "name", "addr", "trname", "phone" }[i], str(p.get("upcontent")));
			r.put("return_data", "修改成功");
		} else if (f.equals("notice.php")) {
			r.put("return_data", list("banner", "title img url"));
			r.put("index_model", list("tile", "head_id title img info"));
		} else if (f.equals("product.php")) {
			List<Object> l = new ArrayList<Object>();
			if (t.equals("classify")) {
				for (String[] d : recs("category"))
					if (d[3].equals("0")) {
						Map<String, Object> o = obj(d, "id name");
						List<Object> items = new ArrayList<Object>();
						for (String[] s : recs("category"))
							if (s[3].equals(d[1])) items.add(obj(s, "id name - img"));
						o.put("item", items);
						l.add(o);
					}
			} else {
				int col = t.equals("head") ? 8 : t.equals("product") ? 7 : t.equals("search") ? 2 : 0;
				if (col == 0) throw new No("参数错误");
				String v = str(p.get(col == 8 ? "head_id" : col == 7 ? "type_id" : "name"));
				for (String[] d : recs("product"))
					if (col == 2 ? d[2].contains(v) : d[col].equals(v)) l.add(obj(d, PROD));
			}
			r.put("return_data", map("list", l));
		} else if (f.equals("city.php")) {
			r.put("return_data", map("list", list("city", "name")));
		} else if (f.equals("serve_phone.php")) {
			String[] d = recs("phone").get(0);
			r.put("serve_phone", d[1]);
			r.put("serve_hint", d[2]);
		} else if (f.equals("order.php")) {
			order(member(p), t, p, r);
		} else throw new No("接口不存在");
		return r;
	}

	void order(Map<String, String> m, String t, Map<String, String> p, Map<String, Object> r) {
		if (t.equals("buy")) {
			List<Object> lines = new ArrayList<Object>();
			BigDecimal sum = BigDecimal.ZERO;
			String sname = null, names = null;
			for (String it : str(p.get("product")).split("_")) {
				String[] a = it.split("\\|"), d = null;
				for (String[] e : recs("product"))
					if (a.length == 2 && e[1].equals(a[0])) d = e;
				if (d == null) throw new No("商品不存在");
				if (!a[1].matches("[1-9]\\d{0,3}")) throw new No("商品数量错误");
				BigDecimal tot = new BigDecimal(d[4]).multiply(new BigDecimal(a[1]));
				sum = sum.add(tot);
				Map<String, Object> line = obj(d, "- name - price - unit");
				line.put("num", a[1]);
				line.put("total", tot.setScale(2).toPlainString());
				lines.add(line);
				sname = sname == null ? d[2] : sname;
				names = names == null ? d[2] : names + "," + d[2];
			}
			Date now = new Date();
			String id = String.valueOf(++seq);
			Map<String, Object> o = map("id", id, "member_id", m.get("member_id"), "sname", sname, "body", names, "order_no",
					new SimpleDateFormat("yyyyMMddHHmmss").format(now) + id, "order_status", "待付款", "order_time",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now), "total", sum.setScale(2).toPlainString(), "phone", m.get("phone"),
					"addr", m.get("addr"), "order_info", lines);
			orders.add(o);
			r.put("return_data", "下单成功");
			r.put("order_id", id);
			return;
		}
		if (t.equals("list")) {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> o : orders)
				if (o.get("member_id").equals(m.get("member_id"))) l.add(pick(o, "id sname order_no order_status order_time total"));
			r.put("return_data", map("list", l));
			return;
		}
		Map<String, Object> o = null;
		for (Map<String, Object> e : orders)
			if (e.get("id").equals(p.get("order_id")) && e.get("member_id").equals(m.get("member_id"))) o = e;
		if (o == null) throw new No("订单不存在");
		Object st = o.get("order_status");
		if (t.equals("info")) {
			r.put("return_data", pick(o, "order_info order_status total order_no order_time phone addr"));
		} else if (t.equals("cancel")) {
			if (!st.equals("待付款")) throw new No("只有待付款的订单可以取消");
			o.put("order_status", "已取消");
			r.put("return_data", "取消订单成功");
		} else if (t.equals("del")) {
			if (!st.equals("已取消")) throw new No("只有已取消的订单可以删除");
			orders.remove(o);
			r.put("return_data", "删除订单成功");
		} else if (t.equals("pay")) {
			if (!st.equals("待付款")) throw new No("该订单不能付款");
			if (str(p.get("pay_type")).equals("1")) {
				r.putAll(map("out_trade_no", o.get("order_no"), "notify_url", HOST + "/api/notify.php", "subject", o.get("sname"), "payment_type", "1",
						"body", o.get("body"), "total_fee", o.get("total"), "return_data", "正在前往支付宝付款"));
			} else if (str(p.get("pay_type")).equals("2")) {
				r.put("tn", "TN" + o.get("order_no"));
				r.put("return_data", "正在前往银联付款");
			} else throw new No("请选择支付方式");
		} else throw new No("参数错误");
	}

	Map<String, String> member(Map<String, String> p) {
		for (Map<String, String> m : members)
			if (m.get("member_id").equals(p.get("member_id")) && m.get("session_key").equals(p.get("session_key"))) return m;
		throw new No("请先登录");
	}

	Map<String, String> byPhone(String ph) {
		for (Map<String, String> m : members)
			if (m.get("phone").equals(ph)) return m;
		return null;
	}

	void checkCode(String ph, String code) {
		if (codes.get(ph) == null || !codes.get(ph).equals(code)) throw new No("验证码错误");
	}

	static String pw(Map<String, String> p, String a, String b) {
		if (str(p.get(a)).isEmpty()) throw new No("请输入密码");
		if (!p.get(a).equals(p.get(b))) throw new No("两次输入的密码不一致");
		return p.get(a);
	}

	static String str(String s) {
		return s == null ? "" : s;
	}

	static String img(String name) {
		return HOST + "/img/" + name + ".png";
	}

	List<String[]> recs(String kind) {
		List<String[]> l = new ArrayList<String[]>();
		for (String[] d : data)
			if (d[0].equals(kind)) l.add(d);
		return l;
	}

	List<Object> list(String kind, String keys) {
		List<Object> l = new ArrayList<Object>();
		for (String[] d : recs(kind))
			l.add(obj(d, keys));
		return l;
	}

	static Map<String, Object> obj(String[] d, String keys) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		String[] k = keys.split(" ");
		for (int i = 0; i < k.length; i++)
			if (!k[i].equals("-")) o.put(k[i], k[i].equals("img") ? img(d[i + 1]) : k[i].equals("url") ? HOST + d[i + 1] : d[i + 1]);
		return o;
	}

	static Map<String, Object> pick(Map<String, ?> m, String keys) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (String k : keys.split(" "))
			o.put(k, m.get(k));
		return o;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static String json(Object v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
				b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (v instanceof List) {
			for (Object e : (List<?>) v)
				b.append(b.length() == 0 ? "[" : ",").append(json(e));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		for (char c : String.valueOf(v).toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return "\"" + b + "\"";
	}
}
