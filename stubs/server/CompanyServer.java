/*
 * Stand-in for the company server, which cannot be had here: one servlet URL on loopback that picks
 * the service by "serviceno" (query or form) and answers plain JSON with "resultcode" (a wrong password:
 * a bare 403), plus the files it hands out (vehicle and menu packages zipped from plain folders,
 * firmware, the app). Accounts and bound VCIs are kept for real, seeded from data/accounts.txt and
 * data/vcis.txt. Package keys (msgCode36) are a licence: none is ever granted.
 */
package server;

import com.fentelor.mds.util.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompanyServer {
	public static final String SERVLET = "/mds/servlet";

	static class Account {
		String name, password, telno, email, company, address, guid, cipher, customer;
	}

	static class Vci {
		String sn, code, mac, pin, owner;
		int master;
	}

	private final File data;
	private final SecureRandom random = new SecureRandom();
	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final Map<String, Vci> vcis = new LinkedHashMap<String, Vci>();
	private final Map<String, String> codes = new HashMap<String, String>();

	/** The last code sent to a phone number or e-mail address (what its owner reads). */
	public synchronized String sentCode(String to) {
		return codes.get(to);
	}
	private HttpServer http;
	private String base;
	/** The client version on offer (msgCode37), from data/app-version.txt. */
	public String appVersion;

	public CompanyServer(File data) throws IOException {
		this.data = data;
		appVersion = read("app-version.txt");
		for (String[] f : rows("accounts.txt")) {
			Account a = new Account();
			a.name = f[0]; a.password = f[1]; a.telno = f[2]; a.email = f[3]; a.company = f[4]; a.address = f[5];
			accounts.put(a.name, a);
		}
		for (String[] f : rows("vcis.txt")) {
			Vci v = new Vci();
			v.sn = f[0]; v.code = f[1]; v.mac = f[2]; v.pin = f[3];
			v.owner = f.length > 4 ? f[4] : null;
			v.master = f.length > 5 ? Integer.parseInt(f[5]) : 0;
			vcis.put(v.sn, v);
		}
	}

	private List<String[]> rows(String name) throws IOException {
		List<String[]> out = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) out.add(line.split("\t"));
		}
		return out;
	}

	/** The port of the first start; later starts in this process take it again, as the app reads its server address once. */
	private static int port;

	/** Starts on a free loopback port (later, that same one) and returns the servlet URL. */
	public synchronized String start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		port = http.getAddress().getPort();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		http.createContext(SERVLET, this::service);
		http.createContext("/files/", this::file);
		http.start();
		return base + SERVLET;
	}

	/** Not under the lock: stopping waits for a request that may be waiting for it. */
	public void stop() {
		HttpServer running = http;
		http = null;
		if (running != null) running.stop(0);
	}

	private void service(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		form(ex.getRequestURI().getRawQuery(), p);
		form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		JSONObject reply;
		try {
			reply = answer(p.containsKey("serviceno") ? Integer.parseInt(p.get("serviceno").trim()) : -1, p);
		} catch (Exception e) {
			reply = result(AppConfig.code0008);
		}
		send(ex, reply == null ? 403 : 200, "application/json; charset=UTF-8", reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void form(String text, Map<String, String> into) throws IOException {
		if (text == null) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static JSONObject result(String code) {
		try {
			return new JSONObject().put("resultcode", code);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Account session(Map<String, String> p) {
		for (Account a : accounts.values()) {
			if (a.guid != null && a.guid.equals(p.get("guid"))) return a;
		}
		return null;
	}

	private String token(int length) {
		String chars = "0123456789abcdefghijklmnopqrstuvwxyz";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < length; i++) b.append(chars.charAt(random.nextInt(chars.length())));
		return b.toString();
	}

	synchronized JSONObject answer(int no, Map<String, String> p) throws Exception {
		String name = p.get("username");
		Account user = name == null ? null : accounts.get(name);
		if (no == AppConfig.msgCode1 || no == AppConfig.msgCode32) {
			// A verification code for a phone number or e-mail address; the client checks it itself.
			if (p.get("telno") == null || p.get("telno").isEmpty()) return result(AppConfig.code0003);
			String code = String.valueOf(1000 + random.nextInt(9000));
			codes.put(p.get("telno"), code);
			return result(AppConfig.code0000).put("telcode", code);
		}
		if (no == AppConfig.msgCode2 || no == AppConfig.msgCode33) {
			if (user == null) return result(AppConfig.code0004);
			String to = no == AppConfig.msgCode2 ? user.telno : user.email;
			String code = String.valueOf(1000 + random.nextInt(9000));
			codes.put(to, code);
			return result(AppConfig.code0000).put("checkcode", code).put("telno", to);
		}
		if (no == AppConfig.msgCode3 || no == AppConfig.msgCode35) {
			String telno = p.get("telno");
			for (Account a : accounts.values()) {
				if (telno != null && (telno.equals(a.telno) || telno.equals(a.email))) return result(AppConfig.code0006);
			}
			if (name == null || user != null || p.get("password") == null) return result(AppConfig.code0001);
			Account a = new Account();
			a.name = name; a.password = p.get("password"); a.company = ""; a.address = "";
			a.telno = no == AppConfig.msgCode3 ? telno : ""; a.email = no == AppConfig.msgCode35 ? telno : "";
			accounts.put(name, a);
			return login(a, result(AppConfig.code0000), p);
		}
		if (no == AppConfig.msgCode4 || no == AppConfig.serviceNo) {
			if (user == null) return result(AppConfig.code0009);
			if (!user.password.equals(p.get("password"))) return null; // refused
			return login(user, result(AppConfig.code0000), p);
		}
		if (no == AppConfig.msgCode19) {
			if (user == null || p.get("newpsw") == null) return result(AppConfig.code0001);
			user.password = p.get("newpsw");
			return result(AppConfig.code0000);
		}
		if (no == AppConfig.msgCode36) {
			// The licence: no package key is granted; an empty list has nothing to grant.
			String list = p.get("data");
			return result(list == null || new JSONArray(list).length() == 0 ? AppConfig.code0020 : AppConfig.code0001);
		}
		if (no == AppConfig.msgCode37) {
			File apk = new File(data, "files/app/C90.apk");
			return result(AppConfig.code0000).put("version", appVersion).put("description", "Maintenance release")
					.put("path", base + "/files/app/" + apk.getName()).put("isupdate", "0");
		}
		Account a = session(p);
		if (a == null) return result(AppConfig.code0012);
		if (no == AppConfig.msgCode5) {
			return result(AppConfig.code0000).put("username", a.name).put("password", a.password).put("telno", a.telno)
					.put("company", a.company).put("email", a.email).put("address", a.address);
		}
		if (no == AppConfig.msgCode6 || no == AppConfig.msgCode34) {
			if (p.containsKey("telno")) a.telno = p.get("telno");
			if (p.containsKey("email")) a.email = p.get("email");
			if (p.containsKey("company")) a.company = p.get("company");
			if (p.containsKey("address")) a.address = p.get("address");
			return result(AppConfig.code0000);
		}
		if (no == AppConfig.msgCode17) {
			if (!a.password.equals(p.get("oldpsw"))) return result(AppConfig.code0010);
			a.password = p.get("newpsw");
			return result(AppConfig.code0000);
		}
		Vci v = p.get("vcisn") == null ? null : vcis.get(p.get("vcisn"));
		if (no == AppConfig.msgCode7) {
			if (v == null || !v.code.equals(p.get("vcicode"))) return result(AppConfig.code0024);
			if (v.owner != null) return result(v.owner.equals(a.name) ? AppConfig.code0016 : AppConfig.code0014);
			v.owner = a.name;
			boolean master = "1".equals(p.get("masterstatus")) || owned(a).size() == 1;
			if (master) setMaster(a, v);
			return vciList(a, result(AppConfig.code0000));
		}
		if (no == AppConfig.msgCode8 || no == AppConfig.msgCode9) {
			if (v == null || !a.name.equals(v.owner)) return result(AppConfig.code0001);
			if (no == AppConfig.msgCode8) {
				setMaster(a, v);
			} else {
				v.owner = null;
				v.master = 0;
			}
			return result(AppConfig.code0000);
		}
		if (no == AppConfig.msgCode10) return vciList(a, result(AppConfig.code0000));
		if (no == AppConfig.msgCode26) {
			return result(AppConfig.code0000).put("updatestate", v != null && a.name.equals(v.owner));
		}
		if (no == AppConfig.msgCode18) {
			String md5 = md5(new File(data, "vehicles.txt"));
			if (md5.equals(trim(p.get("md5")))) return result(AppConfig.code0022);
			JSONArray content = new JSONArray();
			String[] keys = {"vehiclenum", "maxver", "ifbuy", "clientpath", "vehicleid", "en", "cn", "isupdate", "smartormanual", "vehicleBrand", "desc", "lifecycle"};
			for (String[] f : rows("vehicles.txt")) {
				JSONObject o = new JSONObject();
				for (int i = 0; i < keys.length; i++) o.put(keys[i], i < f.length ? f[i] : "");
				content.put(o);
			}
			return result(AppConfig.code0000).put("count", content.length()).put("md5", md5).put("content", content);
		}
		if (no == AppConfig.msgCode11) {
			String md5 = md5(new File(data, "packages/menu"));
			if (md5.equals(trim(p.get("md5")))) return result(AppConfig.code0022);
			return result(AppConfig.code0000).put("url", base + "/files/packages/menu.zip").put("md5", md5);
		}
		if (no == AppConfig.msgCode14) {
			JSONArray asked = new JSONArray(p.get("data")), out = new JSONArray();
			Map<String, String[]> known = new HashMap<String, String[]>();
			for (String[] f : rows("vehicles.txt")) known.put(f[0], f);
			for (int i = 0; i < asked.length(); i++) {
				String[] f = known.get(asked.getJSONObject(i).optString("vehiclenum"));
				boolean served = f != null && new File(data, "packages/" + f[0]).isDirectory();
				out.put(new JSONObject().put("versionpath", served ? base + "/files/packages/" + f[0] + ".zip" : "")
						.put("ciphercode", "").put("clientpath", f == null ? "" : f[3]));
			}
			return result(AppConfig.code0000).put("data", out);
		}
		if (no == AppConfig.msgCode24) {
			JSONArray sdk = new JSONArray(), app = new JSONArray();
			for (String[] f : rows("firmware.txt")) {
				JSONObject o = new JSONObject().put("versionnum", f[1]).put("url", base + "/files/firmware/" + f[2]);
				if (f[0].equals("SDK")) sdk.put(o.put("pcbversionnum", f[3]));
				else app.put(o.put("minsdkversionnum", f[3]));
			}
			return result(AppConfig.code0000).put("sdkdata", sdk).put("appdata", app);
		}
		return result(AppConfig.code0008);
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8).trim();
	}

	private List<Vci> owned(Account a) {
		List<Vci> out = new ArrayList<Vci>();
		for (Vci v : vcis.values()) {
			if (a.name.equals(v.owner)) out.add(v);
		}
		return out;
	}

	private void setMaster(Account a, Vci master) {
		for (Vci v : owned(a)) v.master = v == master ? 1 : 0;
	}

	private JSONObject login(Account a, JSONObject reply, Map<String, String> p) throws Exception {
		a.guid = token(32);
		a.customer = p.get("customerno");
		if (a.cipher == null) a.cipher = token(16);
		return vciList(a, reply.put("guid", a.guid).put("ciphercode", a.cipher));
	}

	private JSONObject vciList(Account a, JSONObject reply) throws Exception {
		JSONArray list = new JSONArray();
		for (Vci v : owned(a)) {
			list.put(new JSONObject().put("vcisn", v.sn).put("bluetoothadd", v.mac).put("pairingpwd", v.pin)
					.put("masterstatus", v.master).put("customerno", a.customer));
		}
		return reply.put("vcicount", list.length()).put("vcilist", list);
	}

	/** A version token of a file or folder: the md5 of its names and contents. */
	private static String md5(File f) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		digest(f, "", md);
		StringBuilder b = new StringBuilder();
		for (byte x : md.digest()) b.append(String.format("%02x", x));
		return b.toString();
	}

	private static void digest(File f, String path, MessageDigest md) throws IOException {
		md.update(path.getBytes(StandardCharsets.UTF_8));
		if (f.isDirectory()) {
			String[] names = f.list();
			java.util.Arrays.sort(names);
			for (String n : names) digest(new File(f, n), path + "/" + n, md);
		} else {
			md.update(Files.readAllBytes(f.toPath()));
		}
	}

	/** Files under data/files, and data/packages/NAME.zip made from the folder data/packages/NAME; Range is honoured. */
	private void file(HttpExchange ex) throws IOException {
		String rel = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/files/".length()), "UTF-8");
		byte[] body = null;
		if (!rel.contains("..")) {
			File plain = new File(data, rel.startsWith("packages/") ? rel : "files/" + rel);
			File folder = new File(data, rel.replaceFirst("\\.zip$", ""));
			if (plain.isFile()) body = Files.readAllBytes(plain.toPath());
			else if (rel.startsWith("packages/") && rel.endsWith(".zip") && folder.isDirectory()) body = zip(folder);
		}
		if (body == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", -1);
			int from = Integer.parseInt(r[0]);
			int to = r.length > 1 && !r[1].isEmpty() ? Math.min(Integer.parseInt(r[1]), body.length - 1) : body.length - 1;
			if (from >= body.length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
				send(ex, 416, "application/octet-stream", new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
			send(ex, 206, "application/octet-stream", java.util.Arrays.copyOfRange(body, from, to + 1));
			return;
		}
		send(ex, 200, "application/octet-stream", body);
	}

	private static byte[] zip(File folder) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes, StandardCharsets.UTF_8)) {
			add(zip, folder, "");
		}
		return bytes.toByteArray();
	}

	private static void add(ZipOutputStream zip, File f, String path) throws IOException {
		String[] names = f.list();
		java.util.Arrays.sort(names);
		for (String n : names) {
			File c = new File(f, n);
			if (c.isDirectory()) {
				add(zip, c, path + n + "/");
			} else {
				zip.putNextEntry(new ZipEntry(path + n));
				zip.write(Files.readAllBytes(c.toPath()));
				zip.closeEntry();
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
