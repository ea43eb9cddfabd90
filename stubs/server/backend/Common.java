// Backend stand-in for tests and the start: the common service (/CommonService/…/*.v), /ApprItemInterface/…, /iApply/… and hall bookings.
package backend;

import static backend.Json.obj;
import static backend.Store.b;
import static backend.Store.l;
import static backend.Store.num;
import static backend.Store.s;
import static backend.Store.strings;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Common {
	private final Store st;
	private final Portal portal;

	Common(Store st, Portal portal) {
		this.st = st;
		this.portal = portal;
	}

	void handle(Req r) throws IOException {
		String p = r.path;
		if (p.startsWith("/iApply/")) {
			iApply(r, p.substring(8));
		} else if (p.startsWith("/ApprItemInterface/api/program/filterProgramList")) {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> i : st.items)
				if (b(i, "hot"))
					rows.add(obj("approveName", s(i, "name"), "approveSeq", s(i, "id"), "unitName", st.deptName(i)));
			yes(r, obj("dataList", rows));
		} else if (p.endsWith("/control/controlProgress/query.v")) {
			progress(r, st.app(r.p.containsKey("commonCode") ? r.get("commonCode") : r.get("controlSeq")));
		} else if (p.contains("/api/user/")) {
			user(r, p.substring(p.indexOf("/api/user/") + 10));
		} else if (p.contains("/api/reserve/")) {
			reserve(r, p.substring(p.indexOf("/api/reserve/") + 13));
		} else if (p.contains("/api/sms/")) {
			String phone = r.get("targetMobile").trim();
			boolean good = p.contains("sendVerificationCode") ? phone.matches("1\\d{10}") && st.issueSms(phone) != null
					: st.checkSms(phone, r.get("verificationCode"));
			r.json(obj("status", "200", "desc", good ? "成功" : "失败", "data", Json.write(obj("status", good ? "1" : "0"))));
		}
	}

	static void yes(Req r, Object data) throws IOException {
		r.json(obj("status", "200", "desc", "成功", "data", data));
	}

	static void no(Req r, String desc) throws IOException {
		r.json(obj("status", "400", "desc", desc, "data", null));
	}

	private void progress(Req r, Map<String, Object> a) throws IOException {
		if (a == null) {
			no(r, "没有查询到该办件信息");
			return;
		}
		Map<String, Object> i = st.item(s(a, "item"));
		yes(r, obj("acceptDate", s(a, "beginDate"), "legalLimit", s(i, "legalLimit") + "个工作日", "approveName", s(a, "itemName"), "controlSeq",
				s(a, "controlSeq"), "statusName", s(a, "state"), "custName", portal.custName(a), "unitName", st.deptName(i), "commonCode",
				s(a, "commonCode")));
	}

	private void iApply(Req r, String f) throws IOException {
		if (f.startsWith("normalBuss")) {
			Portal.ok(r, portal.themes(r.getInt("type_id", 0), true));
		} else if (f.startsWith("department")) {
			Portal.ok(r, portal.depts());
		} else if (f.startsWith("town")) {
			Portal.ok(r, portal.towns());
		} else if (f.startsWith("itemList")) {
			String code = r.get("code");
			boolean theme = r.get("type").equals("1");
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> i : st.items)
				if (s(i, "parent").isEmpty() && (theme ? strings(i, "themes").contains(code) : s(i, "dept").equals(code) || strings(i, "towns").contains(code)))
					rows.add(portal.itemRow(i, rows.size() + 1, false));
			r.json(obj("success", true, "result", rows, "total_pages", rows.isEmpty() ? 0 : 1, "message", rows.isEmpty() ? "数据为空" : ""));
		} else if (f.startsWith("approveSearch")) {
			portal.itemList(r, false);
		} else if (f.startsWith("itemInfo")) {
			portal.guideAnswer(r, r.get("approveItem"));
		}
	}

	Map<String, Object> yxInfo(Map<String, Object> u) {
		return obj("name", s(u, "name"), "paperCode", s(u, "paperCode"), "paperType", s(u, "paperType"), "mobilePhone", s(u, "mobile"), "telPhone",
				s(u, "tel"), "address", s(u, "address"), "eMail", s(u, "email"), "userCode", s(u, "account"), "sex", s(u, "sex"), "code", s(u, "postcode"), "uType",
				b(u, "company") ? "2" : "1");
	}

	private void user(Req r, String f) throws IOException {
		String code = r.get("userCode").trim();
		Map<String, Object> u = st.user(code);
		if (f.startsWith("outUserInfo/update")) {
			Map<String, Object> me = st.sessionUser(r);
			if (portal.updateUser(r, me))
				yes(r, obj("userInfo", yxInfo(me)));
			else
				no(r, "请先登录");
		} else if (code.isEmpty()) {
			no(r, "用户编码不能为空");
		} else if (f.startsWith("bundOutUserExist")) {
			yes(r, obj("exist", u != null && b(u, "hall") ? "1" : "0", "userCode", code));
		} else if (f.startsWith("bundOutUserInfo")) {
			if (u == null || !b(u, "hall")) {
				no(r, "用户不存在");
			} else {
				st.sessions.put(r.session, code);
				yes(r, obj("userInfo", yxInfo(u)));
			}
		} else if (u != null && b(u, "hall")) {
			no(r, "该用户已注册");
		} else {
			if (u == null) {
				u = obj("account", code, "password", st.newId().substring(0, 8), "pwdType", 2);
				st.users.add(u);
			}
			u.putAll(obj("hall", true, "name", r.get("name"), "company", r.get("uType").equals("2"), "sex", r.get("sex"), "paperType",
					r.get("paperType"), "paperCode", r.get("paperCode"), "email", r.get("eMail"), "mobile", r.get("mobilePhone")));
			st.registrations.add(new java.util.LinkedHashMap<String, Object>(r.p));
			yes(r, obj("userCode", code));
		}
	}

	// ---- hall appointments ----

	/** The next working days a business takes bookings for, from tomorrow. */
	static List<String> dates(Map<String, Object> b) {
		List<String> r = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		int days = num(b, "days") > 0 ? (int) num(b, "days") : 5;
		while (r.size() < days) {
			c.add(Calendar.DAY_OF_MONTH, 1);
			if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
				r.add(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
		}
		return r;
	}

	private List<Object> times(Map<String, Object> b, String date) {
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> t : l(b, "times"))
			r.add(obj("startTime", s(t, "start"), "endTime", s(t, "end"), "canReserveNum",
					String.valueOf(st.free(s(b, "code") + "|" + date + "|" + s(t, "start"), (int) num(t, "places")))));
		return r;
	}

	/** Takes a place; answers the booking, or the reason it cannot be made. */
	Object book(String code, String date, String start, Map<String, Object> person) {
		Map<String, Object> b = st.businesses.get(code);
		if (b == null)
			return "预约事项不存在";
		if (s(person, "userName").trim().isEmpty() || !s(person, "mobilePhone").trim().matches("1\\d{10}"))
			return "预约人信息不完整";
		if (!dates(b).contains(date))
			return "该日期不可预约";
		for (Map<String, Object> t : l(b, "times")) {
			if (!s(t, "start").equals(start))
				continue;
			String key = code + "|" + date + "|" + start;
			if (st.free(key, (int) num(t, "places")) <= 0)
				return "该时段已约满";
			st.take(key, 1);
			String seq = String.valueOf(st.next());
			Map<String, Object> bk = obj("reserveSeq", seq, "reserveCode", "YY" + seq, "busiCode", code, "busiName", s(b, "name"), "unitCode",
					s(b, "unitCode"), "unitName", s(b, "unitName"), "unitSeq", s(b, "unitSeq"), "reserveDate", date, "start", start, "end",
					s(t, "end"), "isCancel", "0");
			bk.putAll(person);
			st.bookings.add(bk);
			return bk;
		}
		return "预约时段不存在";
	}

	private Map<String, Object> row(Map<String, Object> bk) {
		return obj("reserveSeq", s(bk, "reserveSeq"), "busiCode", s(bk, "busiCode"), "busiName", s(bk, "busiName"), "userName", s(bk, "userName"),
				"paperType", s(bk, "paperType"), "paperCode", s(bk, "paperCode"), "mobilePhone", s(bk, "mobilePhone"), "comName", s(bk, "comName"),
				"reserveDate", s(bk, "reserveDate"), "reserveStartTime", s(bk, "start"), "reserveEndTime", s(bk, "end"), "approveSeq",
				s(bk, "unitCode"), "approveName", s(bk, "unitName"), "isCancel", s(bk, "isCancel"), "areaSeq", "",
				"unitSeq", s(bk, "unitSeq"), "hallSeq", s(bk, "addrId"), "overdue", s(bk, "reserveDate").compareTo(Store.now("yyyy-MM-dd")) < 0 ? "1" : "0");
	}

	private List<Object> deptTree(List<Map<String, Object>> depts, String parent) {
		List<Object> r = new ArrayList<Object>();
		for (Map<String, Object> d : depts) {
			List<Object> children = deptTree(l(d, "children"), s(d, "unitCode"));
			r.add(obj("seq", s(d, "seq"), "unitCode", s(d, "unitCode"), "unitName", s(d, "unitName"), "unitNum", s(d, "seq"), "sortNum",
					r.size() + 1, "outUnitCode", s(d, "unitCode"), "isReserve", "1", "outAreaCode", "", "parentUnitCode", parent, "outUnitName",
					s(d, "unitName"), "children", children.isEmpty() ? null : children));
		}
		return r;
	}

	private Map<String, Object> business(Map<String, Object> b) {
		List<Object> children = new ArrayList<Object>();
		for (Map<String, Object> c : l(b, "children"))
			children.add(business(st.businesses.get(s(c, "code"))));
		return obj("businessSeq", s(b, "seq"), "businessCode", s(b, "code"), "businessName", s(b, "name"), "unitCode", s(b, "unitCode"),
				"unitSeq", s(b, "unitSeq"), "appointNum", l(b, "times").size(), "isReserve", "1", "acceptWin", s(b, "window"), "remark",
				s(b, "remark"), "areaSeq", "", "businessType", "1", "acceptBusiness", "1", "getPaper", "0", "askAdvice", "0", "typeId", "",
				"hallSeq", "", "parentSeq", s(b, "parentSeq"), "children", children.isEmpty() ? null : children, "reserveObject",
				s(b, "reserveObject"), "reserveExplain", s(b, "explain"));
	}

	private void reserve(Req r, String f) throws IOException {
		if (f.startsWith("unitTreeList")) {
			yes(r, Json.write(obj("dataList", deptTree(l(st.cat, "appointDepts"), ""))));
		} else if (f.startsWith("reserveTreeList")) {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> b : l(st.cat, "appointBusinesses"))
				if (s(b, "unitSeq").equals(r.get("unitSeq")))
					rows.add(business(b));
			yes(r, Json.write(obj("dataList", rows)));
		} else if (f.startsWith("reserveDateList")) {
			Map<String, Object> b = st.businesses.get(r.get("busiCode"));
			List<Object> rows = new ArrayList<Object>();
			for (String d : b == null ? new ArrayList<String>() : dates(b))
				rows.add(obj("reserveDate", d, "reserveTime", Json.write(times(b, d))));
			r.json(obj("status", b == null ? "400" : "200", "desc", b == null ? "预约事项不存在" : "成功", "data", rows));
		} else if (f.startsWith("reserveInfo/add")) {
			Object res = book(r.get("busiCode"), r.get("reserveDate"), r.get("reserveStartTime"), obj("userCode", r.get("userCode"), "userName",
					r.get("userName"), "paperType", r.get("paperType"), "paperCode", r.get("paperCode"), "mobilePhone", r.get("mobilePhone"),
					"comName", r.get("comName"), "controlSeq", r.get("controlSeq"), "approveSeq", r.get("approveSeq")));
			if (res instanceof String)
				no(r, (String) res);
			else
				yes(r, obj("reserveSeq", s(cast(res), "reserveSeq"), "reserveCode", s(cast(res), "reserveCode")));
		} else if (f.startsWith("reserveInfoList")) {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> bk : st.bookings) {
				Map<String, Object> row = row(bk);
				boolean match = !(r.get("mobilePhone") + r.get("userCode") + r.get("paperCode")).isEmpty();
				for (String k : new String[] { "mobilePhone", "paperCode", "isCancel", "overdue", "reserveDate" })
					match &= r.get(k).isEmpty() || r.get(k).equals(s(row, k));
				match &= r.get("userCode").isEmpty() || r.get("userCode").equals(s(bk, "userCode"));
				if (match)
					rows.add(row);
			}
			yes(r, Json.write(obj("dataList", rows)));
		} else if (f.startsWith("reserveInfo/cancel")) {
			Map<String, Object> bk = Store.find(st.bookings, "reserveSeq", r.get("reserveSeq"));
			boolean good = bk != null && s(bk, "isCancel").equals("0") && (r.get("mobilePhone").equals(s(bk, "mobilePhone"))
					|| (!r.get("userCode").isEmpty() && r.get("userCode").equals(s(bk, "userCode"))));
			if (good) {
				bk.put("isCancel", "1");
				st.take(s(bk, "busiCode") + "|" + s(bk, "reserveDate") + "|" + s(bk, "start"), -1);
			}
			yes(r, Json.write(obj("status", good ? "1" : "0")));
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> cast(Object o) {
		return (Map<String, Object>) o;
	}

	/** The portal's reserveMobile service (same bookings). */
	void reserveMobile(Req r) throws IOException {
		String f = r.get("func");
		if (f.equals("queryItemHasReserve")) {
			Map<String, Object> i = st.item(r.get("approveItem")), b = st.businesses.get(s(i, "reserve"));
			List<Object> addrs = new ArrayList<Object>();
			for (Map<String, Object> h : st.halls)
				addrs.add(obj("ADDRESS_ID", s(h, "id"), "ADDRESS", s(h, "address")));
			Portal.ok(r, b == null ? "" : obj("BUSINESS_CODE", s(b, "code"), "BUSINESS_NAME", s(b, "name"), "UNIT_CODE", s(b, "unitCode"),
					"UNIT_NAME", s(b, "unitName"), "reserveAddressList", addrs, "reserveDate", dates(b)));
		} else if (f.equals("addReserveInfo")) {
			Matcher m = Pattern.compile("\\d{1,2}:\\d{2}").matcher(r.get("reserveTime"));
			Object res = book(r.get("businessCode"), r.get("reserveDate"), m.find() ? m.group() : "", obj("userName", r.get("name"), "paperType",
					"10", "paperCode", r.get("idcardNum"), "mobilePhone", r.get("mobileNum"), "addrId", r.get("addrId"), "userCode",
					s(st.sessionUser(r), "account")));
			if (res instanceof String)
				r.json(obj("success", false, "message", res));
			else
				r.json(obj("success", true, "reserveCode", s(cast(res), "reserveCode"), "message", "预约成功"));
		} else {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> bk : st.bookings)
				if (s(bk, "mobilePhone").equals(r.get("mobileNum")) && s(bk, "isCancel").equals("0"))
					rows.add(obj("reserveCode", s(bk, "reserveCode"), "businessCode", s(bk, "busiCode"), "businessName", s(bk, "busiName"),
							"unitCode", s(bk, "unitCode"), "unitName", s(bk, "unitName"), "name", s(bk, "userName"), "idcardNum", s(bk, "paperCode"),
							"mobileNum", s(bk, "mobilePhone"), "reserveDate", s(bk, "reserveDate"), "reserveTime", s(bk, "start") + "-" + s(bk, "end"),
							"reserveStime", s(bk, "start"), "reserveEtime", s(bk, "end"), "isTake", 0));
			if (rows.isEmpty())
				Portal.fail(r, "您查询的预约信息不存在");
			else
				Portal.ok(r, rows);
		}
	}
}
