// Backend stand-in for tests and the start: the LZ app server (/AppServer/app/requestApp.do, apiId A1…A16, respCode 100) and its ad images.
package backend;

import static backend.Json.obj;
import static backend.Store.b;
import static backend.Store.l;
import static backend.Store.num;
import static backend.Store.s;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Lz {
	static final int OK = 100, NO_LOGIN = 101, BAD = 102, MISSING = 103, REFUSED = 104;
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private final Store st;

	Lz(Store st) {
		this.st = st;
	}

	void handle(Req r) throws IOException {
		String p = r.path;
		if (p.startsWith("/AppServer/ad/")) {
			List<Map<String, Object>> ads = l(st.cat, "ads");
			int n = Integer.parseInt("0" + p.replaceAll("\\D", ""));
			if (n < 1 || n > ads.size())
				r.send(404, "text/plain", new byte[0]);
			else
				r.send(200, "image/png", png(320, 120, Integer.parseInt(s(ads.get(n - 1), "color").replace("#", ""), 16)));
			return;
		}
		if (p.startsWith("/AppServer/app/page")) {
			Map<String, Object> app = Store.find(l(st.cat, "lzApps"), "code", r.get("code"));
			r.html(app == null ? "没有此应用" : s(app, "title"), app == null ? "" : "<p>" + Req.esc(s(app, "page")) + "</p><p>"
					+ (st.lzUser(r.get("token")) == null ? "未登录" : "用户：" + Req.esc(s(st.lzUser(r.get("token")), "name"))) + "</p>");
			return;
		}
		Map<String, Object> u = st.lzUser(r.get("uuid"));
		String api = r.get("apiId"), op = r.get("operType");
		Map<String, Object> jdata = Json.parseObject(r.get("jdata"));
		switch (api) {
		case "A1":
			Map<String, Object> who = st.user(r.get("account").trim());
			if (who == null || !s(who, "password").equals(r.get("password"))) {
				env(r, BAD, "用户名或密码错误", null);
			} else {
				String uuid = st.newId();
				st.lzSessions.put(uuid, s(who, "account"));
				env(r, OK, "登录成功", obj("uuid", uuid, "fullName", s(who, "name"), "verifyFlag", b(who, "verified") ? 1 : 0, "phoneNumber",
						s(who, "mobile")));
			}
			return;
		case "A2":
			st.lzSessions.remove(r.get("uuid"));
			env(r, OK, "已退出", null);
			return;
		case "A3":
			List<Object> ads = new ArrayList<Object>();
			for (Map<String, Object> a : l(st.cat, "ads"))
				ads.add(obj("title", s(a, "title"), "link", s(a, "link").replace("{base}", r.baseUrl), "pictureUrl",
						r.baseUrl + "/AppServer/ad/" + (ads.size() + 1) + ".png"));
			env(r, OK, "", ads);
			return;
		case "A5":
			boolean known = Store.find(l(st.cat, "messages"), "code", r.get("code")) != null;
			if (known)
				st.readMessages.add(r.get("code"));
			env(r, known ? OK : MISSING, known ? "" : "消息不存在", null);
			return;
		case "A6":
			List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : l(st.cat, "lzApps"))
				if (b(a, op.equals("0") ? "home" : "convenience"))
					apps.add(obj("code", s(a, "code"), "order", (int) num(a, "order"), "title", s(a, "title"), "auth", (int) num(a, "auth"),
							"linkUrl", URLEncoder.encode(s(a, "linkUrl").replace("{base}", r.baseUrl), "UTF-8")));
			env(r, OK, "", apps);
			return;
		case "A7":
			List<Object> wins = new ArrayList<Object>();
			for (Map<String, Object> w : l(st.cat, "lzWindows"))
				wins.add(obj("order", (int) num(w, "order"), "code", s(w, "code"), "windowName", s(w, "name")));
			env(r, OK, "", wins);
			return;
		case "A8":
			windowDays(r, Store.find(l(st.cat, "lzWindows"), "code", r.get("code")));
			return;
		case "A15":
			if (op.equals("1")) {
				writeLetter(r, u, jdata);
				return;
			}
			Map<String, Object> letter = Store.find(st.letters, "msgCode", s(jdata, "code"));
			if (u == null || letter == null) {
				env(r, u == null ? NO_LOGIN : MISSING, u == null ? "请先登录" : "信件不存在", null);
			} else {
				Set<String> set = collected(u);
				if (op.equals("2"))
					set.add(s(letter, "msgCode"));
				else
					set.remove(s(letter, "msgCode"));
				env(r, OK, op.equals("2") ? "收藏成功" : "已取消收藏", null);
			}
			return;
		case "A16":
			if (u == null && !op.equals("1"))
				env(r, NO_LOGIN, "请先登录", null);
			else
				letters(r, u, op, jdata);
			return;
		default:
		}
		if (u == null) {
			env(r, NO_LOGIN, "登录已失效，请重新登录", null);
			return;
		}
		switch (api) {
		case "A4":
			List<Map<String, Object>> msgs = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : l(st.cat, "messages"))
				if (s(m, "user").isEmpty() || s(m, "user").equals(s(u, "account")))
					msgs.add(obj("code", s(m, "code"), "title", s(m, "title"), "sendTime", s(m, "sendTime"), "sender", s(m, "sender"), "content",
							s(m, "content"), "status", st.readMessages.contains(s(m, "code")) ? 1 : 0));
			env(r, OK, "", newestFirst(msgs, "sendTime"));
			break;
		case "A9":
			confirm(r, u);
			break;
		case "A10":
			List<Object> hospital = new ArrayList<Object>(), gov = new ArrayList<Object>();
			for (Map<String, Object> a : myAppointments(u))
				(s(a, "type").equals("0") ? hospital : gov).add(obj("appoType", (int) num(a, "type"), "appoName", s(a, "name"), "status",
						s(a, "date").compareTo(Store.now("yyyy-MM-dd")) < 0 ? 1 : 0, "appoDateShow", s(a, "date"), "appoTimeStartShow",
						s(a, "begin"), "appoTimeEndShow", s(a, "end"), "appoWindow", s(a, "window"), "code", s(a, "code")));
			env(r, OK, "", Json.list(obj("appoType", 0, "appoList", hospital), obj("appoType", 1, "appoList", gov)));
			break;
		case "A11":
			Map<String, List<Object>> groups = new LinkedHashMap<String, List<Object>>();
			for (Map<String, Object> bill : l(st.cat, "bills"))
				if (s(bill, "user").equals(s(u, "account"))) {
					if (!groups.containsKey(s(bill, "subType")))
						groups.put(s(bill, "subType"), new ArrayList<Object>());
					Map<String, Object> item = obj("code", s(bill, "code"), "subType", (int) num(bill, "subType"));
					List<String> keys = Store.strings(bill, "keys");
					for (int k = 1; k <= 7; k++)
						item.put("key" + k, k <= keys.size() ? keys.get(k - 1) : "");
					groups.get(s(bill, "subType")).add(item);
				}
			env(r, OK, "", new ArrayList<Object>(groups.values()));
			break;
		case "A12":
			Map<String, Object> bill = Store.find(l(st.cat, "bills"), "code", r.get("code"));
			if (bill == null || !s(bill, "user").equals(s(u, "account")))
				env(r, MISSING, "账单不存在", null);
			else
				env(r, OK, "", obj("subType", (int) num(bill, "subType"), "billList", bill.get("details")));
			break;
		case "A14":
			cancel(r, u);
			break;
		default:
			env(r, MISSING, "未知接口" + api, null);
		}
	}

	private static void env(Req r, int code, String msg, Object data) throws IOException {
		r.json(obj("respCode", code, "respMsg", msg, "respMap", "", "respData", data));
	}

	private static <T extends Map<String, Object>> List<T> newestFirst(List<T> l, final String key) {
		Collections.sort(l, new Comparator<T>() {
			public int compare(T x, T y) {
				return s(y, key).compareTo(s(x, key));
			}
		});
		return l;
	}

	// ---- government-centre queue ----

	private void windowDays(Req r, Map<String, Object> w) throws IOException {
		if (w == null) {
			env(r, MISSING, "窗口不存在", null);
			return;
		}
		List<Object> dateInfo = new ArrayList<Object>(), schedule = new ArrayList<Object>(), status = new ArrayList<Object>();
		for (Map<String, Object> slot : l(w, "slots"))
			schedule.add(obj("code", s(slot, "code"), "begin", s(slot, "begin"), "end", s(slot, "end"), "places", (int) num(slot, "places")));
		for (String d : Common.dates(w)) {
			Calendar c = Calendar.getInstance();
			c.set(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(5, 7)) - 1, Integer.parseInt(d.substring(8)));
			dateInfo.add(obj("weekday", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1], "isWork", 1, "dateShow", d));
			List<Object> day = new ArrayList<Object>();
			for (Map<String, Object> slot : l(w, "slots")) {
				int free = st.free("LZ|" + s(slot, "code") + "|" + d, (int) num(slot, "places"));
				day.add(obj("date", d, "code", s(slot, "code"), "begin", s(slot, "begin"), "end", s(slot, "end"), "remain", free, "status",
						free > 0 ? 1 : 0));
			}
			status.add(day);
		}
		env(r, OK, "", obj("dateInfo", dateInfo, "scheduleInfo", schedule, "status", status));
	}

	private void confirm(Req r, Map<String, Object> u) throws IOException {
		String date = r.get("date"), code = r.get("code");
		for (Map<String, Object> w : l(st.cat, "lzWindows"))
			for (Map<String, Object> slot : l(w, "slots")) {
				if (!s(slot, "code").equals(code))
					continue;
				String key = "LZ|" + code + "|" + date;
				String why = !Common.dates(w).contains(date) ? "该日期不可预约" : st.free(key, (int) num(slot, "places")) <= 0 ? "该时段已约满" : null;
				for (Map<String, Object> bk : st.lzBookings)
					if (why == null && s(bk, "key").equals(key) && s(bk, "user").equals(s(u, "account")))
						why = "您已预约该时段";
				if (why != null) {
					env(r, REFUSED, why, null);
					return;
				}
				st.take(key, 1);
				String appo = "LZ" + st.next();
				st.lzBookings.add(obj("code", appo, "key", key, "user", s(u, "account"), "type", "1", "name", s(w, "name"), "window", s(w, "name"),
						"date", date, "begin", s(slot, "begin"), "end", s(slot, "end")));
				env(r, OK, "预约成功", obj("appoCode", appo, "date", date, "windowName", s(w, "name"), "userPhone", s(u, "mobile"), "begin",
						s(slot, "begin"), "end", s(slot, "end")));
				return;
			}
		env(r, MISSING, "预约时段不存在", null);
	}

	private List<Map<String, Object>> myAppointments(Map<String, Object> u) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : l(st.cat, "lzAppointments"))
			if (s(a, "user").equals(s(u, "account")))
				r.add(a);
		for (Map<String, Object> a : st.lzBookings)
			if (s(a, "user").equals(s(u, "account")))
				r.add(a);
		return newestFirst(r, "date");
	}

	private void cancel(Req r, Map<String, Object> u) throws IOException {
		Map<String, Object> a = Store.find(l(st.cat, "lzAppointments"), "code", r.get("code"));
		List<Map<String, Object>> owner = l(st.cat, "lzAppointments");
		if (a == null) {
			a = Store.find(st.lzBookings, "code", r.get("code"));
			owner = st.lzBookings;
		}
		String result = a == null ? "-1" : !s(a, "user").equals(s(u, "account")) ? "-2"
				: s(a, "date").compareTo(Store.now("yyyy-MM-dd")) < 0 ? "-3" : "1";
		if (result.equals("1")) {
			owner.remove(a);
			if (!s(a, "key").isEmpty())
				st.take(s(a, "key"), -1);
		}
		env(r, OK, result.equals("1") ? "取消成功" : "取消失败", obj("result", result));
	}

	// ---- mayor's mailbox ----

	private Set<String> collected(Map<String, Object> u) {
		if (!st.collected.containsKey(s(u, "account")))
			st.collected.put(s(u, "account"), new HashSet<String>());
		return st.collected.get(s(u, "account"));
	}

	private void writeLetter(Req r, Map<String, Object> u, Map<String, Object> j) throws IOException {
		if (u == null || s(j, "msgTitle").trim().isEmpty() || s(j, "msgCont").trim().isEmpty()) {
			env(r, u == null ? NO_LOGIN : BAD, u == null ? "请先登录" : "标题和内容不能为空", null);
			return;
		}
		int n = st.next();
		Map<String, Object> letter = obj("msgCode", "L" + n, "msgCodeShow", "LZ" + Store.now("yyyyMMdd") + n, "msgType", s(j, "msgType"),
				"msgTitle", s(j, "msgTitle"), "msgCont", s(j, "msgCont"), "answCont", "", "msgStatus", "未回复", "sentTime",
				Store.now("yyyy-MM-dd HH:mm"), "user", s(u, "account"), "public", false);
		for (String k : new String[] { "userName", "userTel", "userEmail", "msgSource", "msgBelong" })
			letter.put(k, s(j, k));
		st.letters.add(letter);
		env(r, OK, "提交成功，请等待回复", null);
	}

	private void letters(Req r, Map<String, Object> u, String op, Map<String, Object> j) throws IOException {
		Set<String> mine = u == null ? new HashSet<String>() : collected(u);
		String key = s(j, "keyWord").trim(), type = s(j, "msgType");
		List<Map<String, Object>> sel = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : st.letters) {
			boolean in = op.equals("1") ? b(m, "public") : op.equals("2") ? s(m, "user").equals(s(u, "account")) : mine.contains(s(m, "msgCode"));
			if (in && (key.isEmpty() || s(m, "msgTitle").contains(key) || s(m, "msgCont").contains(key)) && (type.isEmpty() || type.equals(s(m, "msgType"))))
				sel.add(m);
		}
		newestFirst(sel, "sentTime");
		int rows = num(j, "rows") > 0 ? (int) num(j, "rows") : 10, page = Math.max(1, (int) num(j, "page"));
		List<Object> out = new ArrayList<Object>();
		for (int n = (page - 1) * rows; n < Math.min(sel.size(), page * rows); n++) {
			Map<String, Object> m = sel.get(n);
			out.add(obj("msgCode", s(m, "msgCode"), "msgCodeShow", s(m, "msgCodeShow"), "msgType", s(m, "msgType"), "msgTitle", s(m, "msgTitle"),
					"msgCont", s(m, "msgCont"), "answCont", s(m, "answCont"), "msgStatus", s(m, "msgStatus"), "sentTime", s(m, "sentTime"),
					"hasCollect", mine.contains(s(m, "msgCode")) ? 1 : 0));
		}
		env(r, OK, "", obj("total", sel.size(), "letterList", out));
	}

	/** A small PNG: a band of the colour with a lighter stripe. */
	static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			int c = y > h * 2 / 3 ? (rgb | 0x404040) : rgb;
			for (int x = 0; x < w; x++) {
				raw.write(c >> 16);
				raw.write(c >> 8);
				raw.write(c);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(z);
		d.write(raw.toByteArray());
		d.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(ihdr);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream o = new DataOutputStream(out);
		o.writeInt(data.length);
		byte[] t = type.getBytes("ISO-8859-1");
		o.write(t);
		o.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt((int) crc.getValue());
	}
}
