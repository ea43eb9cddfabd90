// Backend stand-in for tests and the start: the app center (/AppCenter/…: update check and APK, statistics, bugs, advice, permissions) and push (/Push/…).
package backend;

import static backend.Json.obj;
import static backend.Store.l;
import static backend.Store.num;
import static backend.Store.s;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class AppCenter {
	private final Store st;

	AppCenter(Store st) {
		this.st = st;
	}

	void handle(Req r) throws IOException {
		String p = r.path;
		if (p.startsWith("/Push/bind/saveOrUpdate")) {
			Map<String, Object> bind = new LinkedHashMap<String, Object>(r.p);
			for (Map<String, Object> old : st.pushBindings)
				if (s(old, "deviceId").equals(r.get("deviceId")) && s(old, "uuid").equals(r.get("uuid"))) {
					st.pushBindings.remove(old);
					break;
				}
			st.pushBindings.add(bind);
			boolean on = r.get("isReceive").equals("1");
			r.json(obj("success", "true", "message", on ? "推送已开启" : "推送已关闭", "bound", on));
		} else if (p.equals("/") || p.startsWith("/AppCenter/permission")) {
			Map<String, Object> perm = Store.find(l(st.cat, "permissions"), "systemCode", r.get("systemCode"));
			r.json(obj("success", perm != null, "systemCode", r.get("systemCode"), "userCode", s(st.sessionUser(r), "account"), "permissions",
					perm == null ? Json.list() : perm.get("modules")));
		} else if (p.startsWith("/AppCenter/app/checkUpdate")) {
			Map<String, Object> v = latest(r.get("package"));
			boolean newer = v != null && compare(s(v, "versionCode"), r.get("version")) > 0;
			r.json(obj("updatable", newer, "result", v == null ? null : obj("APP_ID", (int) num(v, "appId"), "VERSION_ID", (int) num(v, "versionId"),
					"APP_URL", r.baseUrl + "/AppCenter/app/download?appId=" + s(v, "appId"), "FILE_SIZE", apk(v).length, "VERSION_CODE",
					s(v, "versionCode"), "VERSION_NOTE", s(v, "note"), "VERSION_DATE", s(v, "date"))));
		} else if (p.startsWith("/AppCenter/app/download")) {
			Map<String, Object> v = null;
			for (Map<String, Object> x : l(st.cat, "versions"))
				if (s(x, "appId").equals(r.get("appId")) && (v == null || compare(s(x, "versionCode"), s(v, "versionCode")) > 0))
					v = x;
			if (v == null)
				r.send(404, "text/plain", "no such app".getBytes(Req.UTF8));
			else
				r.send(200, "application/vnd.android.package-archive", apk(v));
		} else if (p.startsWith("/AppCenter/installRecord/saveInfo")) {
			boolean good = !r.get("appPackage").isEmpty() && !r.get("systemUUID").isEmpty();
			String id = String.valueOf(st.next());
			if (good)
				st.installs.add(record(r, "statisticsId", id));
			r.json(obj("success", good, "statisticsId", good ? id : "", "message", good ? "" : "缺少应用或设备标识"));
		} else if (p.startsWith("/AppCenter/installRecord/updateInfo")) {
			Map<String, Object> rec = null;
			for (Map<String, Object> x : st.installs)
				if (s(x, "appPackage").equals(r.get("appPackage")) && s(x, "systemUUID").equals(r.get("systemUUID")))
					rec = x;
			if (rec != null)
				rec.putAll(r.p);
			r.json(obj("success", rec != null));
		} else if (p.startsWith("/AppCenter/useRecord/addRecord")) {
			Map<String, Object> rec = use(r);
			if (rec == null)
				st.uses.add(record(r, "recordId", String.valueOf(st.next())));
			else
				for (Map.Entry<String, String> e : r.p.entrySet())
					rec.putIfAbsent(e.getKey(), e.getValue());
			r.json(obj("success", true));
		} else if (p.startsWith("/AppCenter/useRecord/updateRecord")) {
			Map<String, Object> rec = use(r);
			if (rec == null)
				st.uses.add(record(r, "recordId", String.valueOf(st.next())));
			else
				rec.putAll(r.p);
			r.json(obj("success", true));
		} else if (p.startsWith("/AppCenter/modualRecord/addRecord")) {
			st.modules.add(record(r, "recordId", String.valueOf(st.next())));
			r.json(obj("success", true));
		} else if (p.startsWith("/AppCenter/info/saveBug") || p.startsWith("/AppCenter/info/saveAdvice")) {
			boolean bug = p.contains("saveBug");
			Map<String, Object> body = Json.parseObject(r.get(bug ? "bug" : "advice"));
			boolean good = bug ? !body.isEmpty() : !s(body, "adviceBody").trim().isEmpty();
			if (good) {
				body.put("receivedAt", Store.now("yyyy-MM-dd HH:mm:ss"));
				(bug ? st.bugs : st.advice).add(body);
			}
			r.send(good ? 200 : 400, "application/json;charset=UTF-8", Json.write(obj("success", good)).getBytes(Req.UTF8));
		}
	}

	/** The use record of this device and start time (the two may arrive in either order). */
	private Map<String, Object> use(Req r) {
		for (Map<String, Object> x : st.uses)
			if (s(x, "systemUUID").equals(r.get("systemUUID")) && s(x, "startTime").equals(r.get("startTime")))
				return x;
		return null;
	}

	private static Map<String, Object> record(Req r, String idKey, String id) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(r.p);
		m.put(idKey, id);
		return m;
	}

	private Map<String, Object> latest(String pkg) {
		Map<String, Object> best = null;
		List<Map<String, Object>> versions = l(st.cat, "versions");
		for (Map<String, Object> v : versions)
			if (s(v, "package").equals(pkg) && (best == null || compare(s(v, "versionCode"), s(best, "versionCode")) > 0))
				best = v;
		return best;
	}

	/** Compares dotted version names number by number ("1.10" > "1.9"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\D+"), y = b.split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (p != q)
				return p < q ? -1 : 1;
		}
		return 0;
	}

	/** The downloadable package body: a small zip naming the package and version. */
	static byte[] apk(Map<String, Object> v) throws IOException {
		// The body is an unsigned zip with a one-line manifest and a tiny classes.dex, not an
		// installable package like the one a real app center serves; fixing each entry's time at 0
		// makes every request return the same bytes.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		ZipEntry e = new ZipEntry("AndroidManifest.xml");
		e.setTime(0);
		zip.putNextEntry(e);
		zip.write(("<manifest package=\"" + s(v, "package") + "\" android:versionName=\"" + s(v, "versionCode") + "\"/>").getBytes("UTF-8"));
		zip.closeEntry();
		e = new ZipEntry("classes.dex");
		e.setTime(0);
		zip.putNextEntry(e);
		zip.write(new byte[] { 'd', 'e', 'x', '\n', '0', '3', '5', 0 });
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}
}
