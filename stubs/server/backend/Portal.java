// Backend stand-in for tests and the start: the portal (/appMain?service=…&func=…, /j_security_check), its web pages and the geocoder.
package backend;

import static backend.Json.list;
import static backend.Json.obj;
import static backend.Store.b;
import static backend.Store.l;
import static backend.Store.now;
import static backend.Store.num;
import static backend.Store.s;
import static backend.Store.strings;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Portal {
	static final int PAGE = 10;
	static final String DRAFT = "暂存", APPLYING = "正在申请", DONE = "已办结", BACK = "已退回";
	private final Store st;
	Common common;

	Portal(Store st) {
		this.st = st;
	}

	void handle(Req r) throws IOException {
		if (r.path.startsWith("/j_security_check")) {
			securityCheck(r);
			return;
		}
		String step = r.get("operateStep");
		Map<String, Object> u = st.sessionUser(r);
		switch (r.get("service") + "." + r.get("func")) {
		case "infoMobile.getItemTitle":
			ok(r, themes(r.getInt("type_id", 0), false));
			break;
		case "infoMobile.getItemTitleNew":
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> t : st.themes)
				if (num(t, "type") == r.getInt("serviceObject", 1) - 1)
					rows.add(obj("meIconNum", s(t, "lzIcon"), "categoryName", s(t, "name"), "categoryId", s(t, "id")));
			ok(r, rows);
			break;
		case "infoMobile.getUnitList":
			ok(r, depts());
			break;
		case "infoMobile.getTownList":
			ok(r, towns());
			break;
		case "infoMobile.showItemInfo1":
			progress(r, st.app(r.get("control_seq").trim()));
			break;
		case "infoMobile.getUserInfo":
			if (u == null)
				fail(r, "用户未登录");
			else
				ok(r, userInfo(u));
			break;
		case "infoMobile.getVerificationCode":
		case "infoMobile.validateVerificationCode":
			smsCode(r);
			break;
		case "workMobile.getHotItmList":
			List<Object> hot = new ArrayList<Object>();
			for (Map<String, Object> i : st.items)
				if (b(i, "hot"))
					hot.add(obj("APPROVE_ITEM", s(i, "id"), "APPROVE_NAME", s(i, "name"), "UNIT_UNITENAME", st.deptName(i), "PROGRAM_ID", s(i, "programId")));
			ok(r, hot);
			break;
		case "workMobile.getItemList":
			itemList(r, false);
			break;
		case "workMobile.getItemListNew":
			itemList(r, true);
			break;
		case "workMobile.workItemDetail":
		case "workMobile.workItemDetailNew":
			guideAnswer(r, r.p.containsKey("programId") ? r.get("programId") : r.get("approveItem"));
			break;
		case "workMobile.getUserInfoCount":
			counters(r, u);
			break;
		case "workMobile.searchItemResult":
			myItems(r, u);
			break;
		case "workMobile.getOperateStep":
			Map<String, Object> a = st.app(r.get("controlSeq"));
			if (a == null)
				fail(r, "办件不存在");
			else
				r.json(obj("success", true, "result", step(a)));
			break;
		case "workMobile.applyAcceptNew":
			if (step.equals("form"))
				formInfo(r);
			else if (step.equals("recheck"))
				returnInfo(r);
			else
				materials(r);
			break;
		case "workMobile.applyAcceptNewSave":
			if (step.equals("form"))
				createApp(r, u);
			else if (step.equals("attach"))
				saveAttach(r);
			else
				receipt(r);
			break;
		case "workMobile.getExtendXml":
			a = st.app(r.get("controlSeq"));
			if (a == null)
				fail(r, "办件不存在");
			else
				ok(r, s(a, "formXml"));
			break;
		case "workMobile.deleteControl":
			cancel(r);
			break;
		case "workMobile.getUnitAreaInfo":
			List<Object> halls = new ArrayList<Object>();
			for (Map<String, Object> h : st.halls)
				halls.add(obj("AREA_SEQ", s(h, "id"), "AREA_NAME_ALIAS", s(h, "name"), "area_desc", s(h, "desc"), "SEEK_PHONE",
						s(h, "phone"), "ADDRESS", s(h, "address"), "PARENT_AREA_SEQ", s(h, "parent"), "LAT", s(h, "lat"), "LNG", s(h, "lng")));
			ok(r, halls);
			break;
		case "workMobile.queryExpressRecord":
			express(r);
			break;
		case "workMobile.queryProject":
		case "workMobile.addProject":
			project(r);
			break;
		case "formMobile.saveXmlToDb":
			a = st.app(r.get("p_control_seq"));
			if (a == null || (r.get("hiddenXMLForm").trim().isEmpty() && !l(st.item(s(a, "item")), "form").isEmpty())) {
				fail(r, a == null ? "办件不存在" : "表单内容为空");
			} else {
				a.put("formXml", r.get("hiddenXMLForm"));
				a.put("formDone", true);
				r.json(obj("success", true));
			}
			break;
		case "attachMobile.uploadApproveStuffAttach":
		case "attachMobile.qurryApprStuffAttachInfoList":
		case "attachMobile.downloadApprStuffAttachBySeq":
		case "attachMobile.deleteApprStuffAttachBySeq":
			attach(r);
			break;
		case "userMobile.doLogin":
			Map<String, Object> who = st.user(r.get("username"));
			if (who == null || !b(who, "hall") || !s(who, "password").equals(r.get("password"))) {
				r.json(obj("user", "", "message", "用户名或密码错误"));
			} else {
				st.sessions.put(r.session, s(who, "account"));
				r.json(obj("user", userInfo(who), "message", "登录成功"));
			}
			break;
		case "userMobile.getUserPwdType":
			who = st.user(r.get("u_name"));
			if (who == null || !b(who, "hall"))
				fail(r, "用户名不存在");
			else
				ok(r, obj("PWD_TYPE", (int) num(who, "pwdType")));
			break;
		case "userMobile.regUser":
			register(r);
			break;
		case "userMobile.updatePwd":
			String msg = u == null ? "请先登录" : !s(u, "password").equals(r.get("pwd1")) ? "原密码不正确"
					: r.get("pwd2").length() < 6 ? "新密码不能少于6位" : null;
			if (msg == null)
				u.put("password", r.get("pwd2"));
			r.json(obj("success", String.valueOf(msg == null), "message", msg == null ? "密码修改成功" : msg));
			break;
		case "userMobile.updateUserInfo":
			if (updateUser(r, u))
				ok(r, userInfo(u));
			else
				fail(r, "请先登录");
			break;
		case "askMobile.questionList":
		case "askMobile.complanitList":
			asks(r, u, r.get("func").equals("complanitList"));
			break;
		case "askMobile.questionShow":
			Map<String, Object> q = Store.find(st.consultations, "seq", r.get("the_seq"));
			if (q == null)
				fail(r, "咨询不存在");
			else
				ok(r, obj("ANSW_CONT", s(q, "answer").isEmpty() ? null : s(q, "answer"), "ANSW_DATE", s(q, "answerDate")));
			break;
		case "askMobile.askQuestion":
		case "askMobile.askComplanit":
			ask(r, u, r.get("func").equals("askComplanit"));
			break;
		case "reserveMobile.addReserveInfo":
		case "reserveMobile.queryItemHasReserve":
		case "reserveMobile.showReserveInfo":
			common.reserveMobile(r);
			break;
		default:
		}
	}

	// ---- answers shared with the other servers ----

	static void ok(Req r, Object result) throws IOException {
		r.json(obj("success", true, "result", result));
	}

	static void fail(Req r, String message) throws IOException {
		r.json(obj("success", false, "message", message));
	}

	List<Object> themes(int type, boolean iconAsCode) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> t : st.themes)
			if (num(t, "type") == type)
				rows.add(obj("CODE", s(t, iconAsCode ? "icon" : "code"), "ITEM_NAME", s(t, "name"), "ITEM_ID", s(t, "id")));
		return rows;
	}

	List<Object> depts() {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> d : st.depts)
			rows.add(obj("UNIT_UNITECODE", s(d, "uniteCode"), "UNIT_NAME", s(d, "name"), "UNIT_CODE", s(d, "code")));
		return rows;
	}

	List<Object> towns() {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> t : st.towns)
			rows.add(obj("AREA_SEQ", s(t, "seq"), "AREA_NAME", s(t, "name")));
		return rows;
	}

	Map<String, Object> userInfo(Map<String, Object> u) {
		return obj("name", s(u, "name"), "paper_code", s(u, "paperCode"), "paper_type", s(u, "paperType"), "mobile_phone", s(u, "mobile"),
				"tel_phone", s(u, "tel"), "address", s(u, "address"), "e_mail", s(u, "email"), "u_name", s(u, "account"), "sex", s(u, "sex"),
				"u_type", b(u, "company") ? 1 : 2, "code", s(u, "postcode"));
	}

	/** Items matching the filters the callers send; paged by gopage (10 a page) unless the caller sends none. */
	void itemList(Req r, boolean lz) throws IOException {
		String unit = r.get("unitCode"), area = r.get("areaSeq"), theme = lz ? r.get("categoryId") : r.get("itemId");
		String name = (lz ? r.get("programName") : r.get("approve_name")).trim(), code = r.get("searchCode").trim();
		List<String> types = r.get("itemTypeOther").isEmpty() ? null : Arrays.asList(r.get("itemTypeOther").split(","));
		boolean search = !name.isEmpty() || !code.isEmpty();
		List<Map<String, Object>> sel = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> i : st.items) {
			if ((!search && !s(i, "parent").isEmpty()) || (!unit.isEmpty() && !s(i, "dept").equals(unit))
					|| (!area.isEmpty() && !strings(i, "towns").contains(area)) || (!theme.isEmpty() && !strings(i, "themes").contains(theme))
					|| (!name.isEmpty() && !s(i, "name").contains(name)) || (!code.isEmpty() && !code.equals(s(i, "id")) && !code.equals(s(i, "programId")))
					|| (types != null && !types.contains(s(i, "itemType"))))
				continue;
			sel.add(i);
		}
		int size = !r.p.containsKey("gopage") && !lz ? Math.max(1, sel.size()) : PAGE;
		int page = Math.max(1, r.getInt("gopage", 1)), pages = (sel.size() + size - 1) / size;
		List<Object> rows = new ArrayList<Object>();
		for (int n = (page - 1) * size; n < Math.min(sel.size(), page * size); n++)
			rows.add(itemRow(sel.get(n), n + 1, lz));
		r.json(obj("success", true, "result", rows, "total_pages", pages, "message", sel.isEmpty() ? "数据为空" : ""));
	}

	Map<String, Object> itemRow(Map<String, Object> i, int rn, boolean lz) {
		if (lz)
			return obj("PROGRAM_ID", s(i, "id"), "PROGRAM_NAME", s(i, "name"), "UNIT_UNITENAME", st.deptName(i), "RN", rn, "IS_MOBILE_DO",
					b(i, "online") ? 1 : 0);
		Map<String, Object> row = obj("APPROVE_ITEM", s(i, "id"), "APPROVE_NAME", s(i, "name"), "UNIT_UNITENAME", st.deptName(i), "RN", rn,
				"IS_MOBILE_DO", b(i, "online") ? 1 : 0, "PROGRAM_ID", s(i, "programId"));
		List<String> children = strings(i, "children");
		if (!children.isEmpty()) {
			List<Object> childs = new ArrayList<Object>();
			for (String c : children)
				if (st.item(c) != null)
					childs.add(itemRow(st.item(c), childs.size() + 1, false));
			row.put("childs", childs);
		}
		return row;
	}

	void guideAnswer(Req r, String id) throws IOException {
		Map<String, Object> i = st.item(id.trim());
		ok(r, i == null ? obj("approve_name", "", "programName", "", "timeVec", list()) : guide(i));
	}

	/** One guide holding every key the four guide screens read. */
	Map<String, Object> guide(Map<String, Object> i) {
		List<Object> rec = new ArrayList<Object>(), wins = new ArrayList<Object>(), itemWins = new ArrayList<Object>();
		StringBuilder stuff = new StringBuilder();
		for (Map<String, Object> m : l(i, "materials")) {
			rec.add(obj("RS_NAME", s(m, "name"), "materialName", s(m, "name"), "STUFF_ID", s(m, "id")));
			stuff.append(stuff.length() == 0 ? "" : "<br/>").append(rec.size()).append("、").append(s(m, "name"));
		}
		for (Map<String, Object> w : l(i, "windows")) {
			wins.add(obj("isDeleted", 0, "winName", s(w, "name"), "worktime", s(w, "worktime"), "address", s(w, "address"), "tel", s(w, "tel"),
					"trafficGuide", s(w, "traffic")));
			itemWins.add(obj("winName", s(w, "name"), "acceptDateDesc", s(w, "worktime"), "manageAddr", s(w, "address"), "reqTel", s(w, "tel"),
					"trafficGuide", s(w, "traffic")));
		}
		String legal = s(i, "legalLimit"), promise = s(i, "promiseLimit");
		return obj("approve_item", s(i, "id"), "approve_name", s(i, "name"), "programName", s(i, "name"), "unit_name", st.deptName(i), "unit_code",
				s(i, "dept"), "acceptUnit", s(i, "acceptUnit"), "create_date1", s(i, "createDate"), "req_tel", s(i, "phone"), "serviceObject",
				s(i, "serviceObject"), "apply_range", s(i, "applyRange"), "recVec", rec, "stuffType", "1", "rcv_stuff", stuff.toString(),
				"process", s(i, "windowFlow").replace("<;>", "→"), "windowWorkflow", s(i, "windowFlow"), "onlineWorkflow", s(i, "onlineFlow"),
				"timeVec", list(obj("ptDesc", "法定期限" + legal + "个工作日，承诺期限" + promise + "个工作日", "ptLegalLimit", legal, "ptLimit", promise)),
				"legalTimeLimit", legal, "promiseTimeLimit", promise, "manage_addr", s(i, "address"), "approve_aim", s(i, "fee"), "law_gist",
				s(i, "law"), "apprProgramDealbaseVec", list(obj("lawName", s(i, "law"))), "apprProgramWindow", wins, "apprItemWin", itemWins,
				"is_mobile_do", b(i, "online") ? "1" : "0", "is_enterprise", b(i, "enterprise") ? "1" : "0");
	}

	/** infoMobile.showItemInfo1: the application's record (aci) as the portal answers it; controlProgress answers YX's shape (Common). */
	void progress(Req r, Map<String, Object> a) throws IOException {
		if (a == null) {
			fail(r, "没有查询到该办件");
			return;
		}
		Map<String, Object> rc = receiptOf(a), i = st.item(s(a, "item"));
		ok(r, obj("aci", obj("cust_name", custName(a), "cust_contact_person", s(rc, "cust_contact_person"), "cust_mobile", s(rc, "custMobile"),
				"cust_contact_way", s(rc, "cust_contact_way"), "cust_addr", s(rc, "cust_addr"), "accept_date", s(a, "beginDate"), "legal_limit",
				s(i, "legalLimit") + "个工作日", "approve_name", s(a, "itemName"), "control_seq", s(a, "controlSeq"), "status_name", s(a, "state"),
				"unit_name", st.deptName(i), "common_code", s(a, "commonCode"))));
	}

	String custName(Map<String, Object> a) {
		Map<String, Object> rc = receiptOf(a);
		return s(rc, "cust_name").isEmpty() ? s(st.user(s(a, "user")), "name") : s(rc, "cust_name");
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> receiptOf(Map<String, Object> a) {
		Object o = a.get("receipt");
		if (!(o instanceof Map)) {
			o = new LinkedHashMap<String, Object>();
			a.put("receipt", o);
		}
		return (Map<String, Object>) o;
	}

	// ---- accounts ----

	private void securityCheck(Req r) throws IOException {
		Map<String, Object> u = st.user(r.get("j_username"));
		String pwd = u == null ? null : s(u, "password"), sent = r.get("j_password");
		int type = (int) num(u, "pwdType");
		boolean good = u != null && b(u, "hall") && (type == 1 || type == 3 ? md5(pwd).equalsIgnoreCase(sent) : pwd.equals(sent));
		if (good)
			st.sessions.put(r.session, s(u, "account"));
		r.send(good ? 200 : 401, "text/html;charset=UTF-8", (good ? "Login Success." : "Login failure.").getBytes(Req.UTF8));
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void register(Req r) throws IOException {
		boolean simple = r.get("flag").equals("simple");
		String account = r.get("userName").trim(), pwd = simple ? String.format("%06d", (int) (Math.random() * 1000000)) : r.get("userPwd");
		String mobile = r.get("mobilePhone").trim(), msg = null;
		if (account.isEmpty() || pwd.isEmpty())
			msg = "用户名和密码不能为空";
		else if (st.user(account) != null && b(st.user(account), "hall"))
			msg = "该用户名已被注册";
		else if (!simple && !pwd.equals(r.get("userPwd2")))
			msg = "两次输入的密码不一致";
		else if (!mobile.matches("1\\d{10}"))
			msg = "手机号码不正确";
		if (msg == null) {
			boolean company = r.get("userType").equals("1");
			Map<String, Object> u = obj("account", account, "password", pwd, "pwdType", 2, "name",
					company ? r.get("enterpriseName") : r.get("personName").isEmpty() ? account : r.get("personName"), "company", company,
					"paperType", r.get("paperType"), "paperCode", company ? r.get("license") : r.get("paperCode"), "mobile", mobile, "tel",
					r.get("telPhone"), "address", r.get("address"), "email", r.get("eMail"), "postcode", r.get("code"), "sex", "1", "hall", true);
			if (st.user(account) != null)
				st.users.remove(st.user(account));
			st.users.add(u);
			st.registrations.add(new LinkedHashMap<String, Object>(r.p));
			if (simple)
				st.smsCodes.put(mobile, pwd);
		}
		r.json(obj("success", String.valueOf(msg == null), "message", msg == null ? (simple ? "注册成功，初始密码已发送到您的手机" : "注册成功") : msg));
	}

	/** Saves the profile fields sent (the portal's and the common service's update send the same); false when nobody is logged in. */
	boolean updateUser(Req r, Map<String, Object> u) {
		if (u == null)
			return false;
		String[][] keys = { { "userName", "name" }, { "sex", "sex" }, { "paperType", "paperType" }, { "paperCode", "paperCode" },
				{ "email", "email" }, { "mobilePhone", "mobile" }, { "telPhone", "tel" }, { "code", "postcode" }, { "address", "address" } };
		for (String[] k : keys)
			if (r.p.containsKey(k[0]))
				u.put(k[1], r.get(k[0]));
		return true;
	}

	private void smsCode(Req r) throws IOException {
		String phone = r.get("targetMobile").trim();
		boolean send = r.get("func").equals("getVerificationCode");
		if (!phone.matches("1\\d{10}")) {
			r.json(obj("success", "false", "message", "手机号码不正确", "result", list()));
			return;
		}
		boolean good = send ? st.issueSms(phone) != null : st.checkSms(phone, r.get("verificationCode"));
		String tip = send ? (good ? "验证码已发送" : "60秒内不能重复发送") : (good ? "验证通过" : "验证码错误");
		r.json(obj("success", "true", "message", tip, "result", list(obj("status", good ? "1" : "0", "statusTip", tip))));
	}

	// ---- my affairs ----

	private List<Map<String, Object>> appsOf(Map<String, Object> u) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : st.apps)
			if (u != null && s(a, "user").equals(s(u, "account")))
				r.add(a);
		return r;
	}

	static String showType(Map<String, Object> a, Map<String, Object> u) {
		return !s(a, "showType").isEmpty() ? s(a, "showType") : b(u, "company") ? "company" : "personal";
	}

	private void counters(Req r, Map<String, Object> u) throws IOException {
		if (u == null) {
			fail(r, "用户未登录");
			return;
		}
		List<Object> rows = new ArrayList<Object>();
		for (String type : new String[] { "personal", "company" }) {
			int[] c = new int[4];
			for (Map<String, Object> a : appsOf(u))
				if (showType(a, u).equals(type))
					c[Math.max(0, Arrays.asList(DONE, APPLYING, BACK, DRAFT).indexOf(s(a, "state")))]++;
			rows.add(obj("type", type.equals("personal") ? "1" : "2", "count", "" + (c[0] + c[1] + c[2] + c[3]), "applied", "" + c[0], "appling", "" + c[1], "back", "" + c[2],
					"temp", "" + c[3]));
		}
		ok(r, rows);
	}

	private void myItems(Req r, Map<String, Object> u) throws IOException {
		if (u == null) {
			fail(r, "用户未登录");
			return;
		}
		String status = r.get("appStatus"), want = status.equals("apply") ? APPLYING : status.equals("end") ? DONE
				: status.equals("draft") ? DRAFT : status.equals("refuse") ? BACK : null;
		String from = r.get("startTime"), to = r.get("endTime"), seq = r.get("controlSeq").trim();
		List<Map<String, Object>> sel = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : appsOf(u)) {
			String day = s(a, "beginDate").length() >= 10 ? s(a, "beginDate").substring(0, 10) : s(a, "beginDate");
			if (showType(a, u).equals(r.get("showType")) && (want == null || want.equals(s(a, "state"))) && (from.isEmpty() || day.compareTo(from) >= 0)
					&& (to.isEmpty() || day.compareTo(to) <= 0) && (seq.isEmpty() || seq.equals(s(a, "controlSeq")) || seq.equals(s(a, "originalSeq"))))
				sel.add(a);
		}
		Collections.sort(sel, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> x, Map<String, Object> y) {
				return s(y, "beginDate").compareTo(s(x, "beginDate"));
			}
		});
		int page = Math.max(1, r.getInt("gopage", 1));
		List<Object> rows = new ArrayList<Object>();
		for (int n = (page - 1) * PAGE; n < Math.min(sel.size(), page * PAGE); n++) {
			Map<String, Object> a = sel.get(n), rc = receiptOf(a), i = st.item(s(a, "item"));
			rows.add(obj("APPROVE_ITEM_NAME", s(a, "itemName"), "APPROVE_TYPE", s(a, "item"), "ORIGINAL_SEQ", s(a, "originalSeq"), "CONTROL_SEQ",
					s(a, "controlSeq"), "CUST_NAME", s(rc, "cust_name").isEmpty() ? s(u, "name") : s(rc, "cust_name"), "CUST_CONTACT_PERSON",
					s(rc, "cust_contact_person").isEmpty() ? s(u, "name") : s(rc, "cust_contact_person"), "NOW_STATE", s(a, "state"),
					"BEGIN_DATE", s(a, "beginDate"), "UNIT_NAME", st.deptName(i), "IS_MOBILE_DO", b(i, "online") ? "1" : "0"));
		}
		r.json(obj("success", true, "result", rows, "total_pages", (sel.size() + PAGE - 1) / PAGE));
	}

	// ---- online application ----

	boolean attachDone(Map<String, Object> a) {
		if (b(a, "attachDone"))
			return true;
		for (Map<String, Object> m : l(st.item(s(a, "item")), "materials"))
			if (b(m, "required") && uploads(s(a, "controlSeq"), s(m, "id")).isEmpty())
				return false;
		return true;
	}

	String step(Map<String, Object> a) {
		if (!DRAFT.equals(s(a, "state")))
			return "success";
		if (!l(st.item(s(a, "item")), "form").isEmpty() && !b(a, "formDone"))
			return "form";
		return attachDone(a) ? "recheck" : "attach";
	}

	private void formInfo(Req r) throws IOException {
		Map<String, Object> i = st.item(r.get("approveItem").trim());
		if (i == null) {
			fail(r, "事项不存在");
			return;
		}
		StringBuilder x = new StringBuilder("<SPItemListDef><TableCols>");
		for (Map<String, Object> c : l(i, "form")) {
			x.append("<Column><ColName>").append(Req.esc(s(c, "name"))).append("</ColName><ColDesc>").append(Req.esc(s(c, "desc")))
					.append("</ColDesc><ColType>").append(s(c, "type")).append("</ColType><IsRequired>").append(b(c, "required") ? 1 : 0)
					.append("</IsRequired>");
			for (Map<String, Object> o : l(c, "options")) {
				String tag = b(o, "default") ? "DefaultColValue" : "ChooseValue";
				x.append('<').append(tag).append("><value>").append(Req.esc(s(o, "value"))).append("</value><name>").append(Req.esc(s(o, "name")))
						.append("</name></").append(tag).append('>');
			}
			x.append("</Column>");
		}
		x.append("</TableCols></SPItemListDef>");
		ok(r, obj("UNIT_CODE", s(i, "dept"), "formList", l(i, "form").isEmpty() ? list() : list(obj("formXML", x.toString()))));
	}

	private void createApp(Req r, Map<String, Object> u) throws IOException {
		Map<String, Object> i = st.item(r.get("approveItem").trim());
		if (u == null || i == null) {
			fail(r, u == null ? "请先登录" : "事项不存在");
			return;
		}
		String seq = String.valueOf(st.next());
		st.apps.add(obj("controlSeq", seq, "item", s(i, "id"), "itemName", s(i, "name"), "unitCode", r.get("unitCode").isEmpty() ? s(i, "dept")
				: r.get("unitCode"), "user", s(u, "account"), "showType", b(u, "company") ? "company" : "personal", "state", DRAFT, "beginDate",
				now("yyyy-MM-dd HH:mm:ss"), "formXml", "", "formDone", false, "attachDone", false));
		r.json(obj("success", true, "controlSeq", seq, "message", "办件已创建"));
	}

	private void returnInfo(Req r) throws IOException {
		Map<String, Object> a = st.app(r.get("controlSeq"));
		if (a == null) {
			fail(r, "办件不存在");
			return;
		}
		Map<String, Object> i = st.item(s(a, "item"));
		List<String> towns = strings(i, "towns");
		String type = b(i, "enterprise") ? "1" : "0";
		ok(r, obj("unitName", st.deptName(i), "PT_LIMIT", s(i, "promiseLimit"), "custID", s(a, "user"), "ITEM_CODE", s(i, "id"), "AREA_SEQ",
				towns.isEmpty() ? "" : towns.get(0), "NET_OPEN_TYPE", "2", "currentDatetime", now("yyyy-MM-dd HH:mm:ss"), "itemType", type,
				"is_enterprise", type, "APPROVE_ITEM", s(i, "id"), "approveName", s(i, "name")));
	}

	private void receipt(Req r) throws IOException {
		Map<String, Object> a = st.app(r.get("controlSeq"));
		boolean temp = r.get("isSaveTemp").equals("true");
		String person = r.get("cust_contact_person").trim().isEmpty() ? r.get("cust_name").trim() : r.get("cust_contact_person").trim();
		if (a == null || (!temp && person.isEmpty())) {
			fail(r, a == null ? "办件不存在" : "申请人信息不完整");
			return;
		}
		Map<String, Object> rc = receiptOf(a);
		for (Map.Entry<String, String> e : r.p.entrySet())
			if (!Arrays.asList("service", "func", "operateStep", "actionFlag", "isSaveTemp").contains(e.getKey()))
				rc.put(e.getKey(), e.getValue());
		if (!temp && s(a, "originalSeq").isEmpty()) {
			a.put("originalSeq", now("yyyyMMdd") + st.next());
			a.put("commonCode", "YX" + s(a, "originalSeq"));
			a.put("state", APPLYING);
		}
		r.json(obj("success", true, "ORIGINAL_SEQ", s(a, "originalSeq"), "message", temp ? "已保存草稿" : "提交成功"));
	}

	private void materials(Req r) throws IOException {
		Map<String, Object> a = st.app(r.get("controlSeq"));
		if (a == null) {
			fail(r, "办件不存在");
			return;
		}
		Map<String, Object> i = st.item(s(a, "item"));
		List<Object> stuff = new ArrayList<Object>(), types = new ArrayList<Object>();
		List<String> seen = new ArrayList<String>();
		for (Map<String, Object> m : l(i, "materials")) {
			StringBuilder seqs = new StringBuilder();
			for (Map<String, Object> up : uploads(s(a, "controlSeq"), s(m, "id")))
				seqs.append(seqs.length() == 0 ? "" : ",").append(s(up, "seq"));
			stuff.add(obj("RS_NAME", s(m, "name"), "STUFF_ID", s(m, "id"), "SUBMIT_TYPE", "1", "INFO_SEQ", seqs.toString(), "TYPE_ID", s(m, "type")));
			if (!s(m, "type").isEmpty() && !seen.contains(s(m, "type"))) {
				seen.add(s(m, "type"));
				types.add(obj("TYPE_ID", s(m, "type"), "TYPE_NAME", s(m, "typeName")));
			}
		}
		ok(r, obj("MANAGE_ADDR", s(i, "address"), "controlSeq", s(a, "controlSeq"), "stuffTypeList", stuff, "stuffTypeList2", types));
	}

	private void saveAttach(Req r) throws IOException {
		Map<String, Object> a = st.app(r.get("controlSeq"));
		if (a == null) {
			fail(r, "办件不存在");
		} else {
			a.put("attachDone", true);
			a.put("localSubmit", r.get("localSubmit"));
			r.json(obj("success", true));
		}
	}

	List<Map<String, Object>> uploads(String controlSeq, String stuffId) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> up : st.attachments)
			if (s(up, "controlSeq").equals(controlSeq) && (stuffId == null || s(up, "stuffId").equals(stuffId)))
				r.add(up);
		return r;
	}

	private void attach(Req r) throws IOException {
		String f = r.get("func");
		Map<String, Object> up = Store.find(st.attachments, "seq", r.get("attachSeq"));
		if (f.equals("uploadApproveStuffAttach")) {
			Map<String, Object> a = st.app(r.get("controlSeq")), m = null;
			for (Map<String, Object> x : l(st.item(s(a, "item")), "materials"))
				if (s(x, "id").equals(r.get("stuffId")))
					m = x;
			if (a == null || m == null || r.files.isEmpty() || r.files.get(0).data.length == 0) {
				fail(r, a == null ? "办件不存在" : m == null ? "材料不存在" : "没有收到文件");
				return;
			}
			for (Req.Part p : r.files) {
				String seq = String.valueOf(st.next());
				st.attachments.add(obj("seq", seq, "controlSeq", s(a, "controlSeq"), "stuffId", s(m, "id"), "attachName", p.fileName,
						"attachDesc", s(m, "name"), "contentType", p.contentType, "bytes", p.data, "attachPath",
						"/appMain?service=attachMobile&func=downloadApprStuffAttachBySeq&attachSeq=" + seq));
			}
			r.json(obj("success", true, "message", "上传成功"));
		} else if (f.equals("qurryApprStuffAttachInfoList")) {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> x : uploads(r.get("controlSeq"), r.get("stuffId")))
				rows.add(obj("seq", s(x, "seq"), "attachDesc", s(x, "attachDesc"), "attachName", s(x, "attachName"), "attachPath",
						s(x, "attachPath"), "controlSeq", s(x, "controlSeq"), "stuffId", s(x, "stuffId")));
			ok(r, rows);
		} else if (f.equals("downloadApprStuffAttachBySeq")) {
			if (up == null)
				r.send(404, "text/plain", "no such attachment".getBytes(Req.UTF8));
			else
				r.send(200, s(up, "contentType"), (byte[]) up.get("bytes"));
		} else if (up == null) {
			fail(r, "附件不存在");
		} else {
			st.attachments.remove(up);
			r.json(obj("success", true, "message", "删除成功"));
		}
	}

	private void cancel(Req r) throws IOException {
		Map<String, Object> a = st.app(r.get("controlSeq"));
		if (a == null || !DRAFT.equals(s(a, "state"))) {
			fail(r, a == null ? "办件不存在" : "已提交的办件不能取消");
			return;
		}
		st.apps.remove(a);
		for (Iterator<Map<String, Object>> it = st.attachments.iterator(); it.hasNext();)
			if (s(it.next(), "controlSeq").equals(s(a, "controlSeq")))
				it.remove();
		st.cancellations.add(a);
		r.json(obj("success", true, "message", "办件已取消"));
	}

	private void project(Req r) throws IOException {
		Map<String, Object> a = st.app(r.get("controlSeq"));
		if (a == null) {
			fail(r, "办件不存在");
		} else if (r.get("func").equals("addProject")) {
			a.put("project", obj("prjName", r.get("prjName"), "opertRange", r.get("opertRange"), "itemInvest", r.get("itemInvest"),
					"investorType", r.get("investorType"), "oprtArea", r.get("oprtArea")));
			r.json(obj("success", true));
		} else if (a.get("project") == null) {
			fail(r, "没有项目信息");
		} else {
			ok(r, a.get("project"));
		}
	}

	private void express(Req r) throws IOException {
		Map<String, Object> a = st.app(r.get("controlSeq"));
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> e : l(st.cat, "express"))
			if (a != null && (s(e, "controlSeq").equals(s(a, "controlSeq")) || s(e, "controlSeq").equals(s(a, "originalSeq"))))
				for (Map<String, Object> step : l(e, "steps"))
					rows.add(obj("expressNo", s(e, "no"), "company", s(e, "company"), "action", s(step, "action"), "date", s(step, "date"),
							"time", s(step, "time")));
		if (a == null)
			fail(r, "办件不存在");
		else
			ok(r, rows);
	}

	// ---- consultations and complaints ----

	private void asks(Req r, Map<String, Object> u, boolean complaints) throws IOException {
		String who = r.get("userCode").isEmpty() ? s(u, "account") : r.get("userCode");
		List<Map<String, Object>> sel = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> q : complaints ? st.complaints : st.consultations)
			if (s(q, "user").equals(who) && !who.isEmpty())
				sel.add(q);
		int page = Math.max(1, r.getInt("gopage", 1));
		List<Object> rows = new ArrayList<Object>();
		for (int n = (page - 1) * PAGE; n < Math.min(sel.size(), page * PAGE); n++) {
			Map<String, Object> q = sel.get(n);
			rows.add(obj("THE_SEQ", s(q, "seq"), "THE_DATE", s(q, "date"), "THE_TITLE", s(q, "title"), "THE_CONT", s(q, "content"), "USER_NAME",
					s(q, "userName"), "USER_CODE", s(q, "user"), "UNITNAME", s(q, "unitName"), "APPROVE_NAME", s(q, "approveName"), "ANSWER_NAME",
					s(q, "answerName"), "ANSW_CONT", s(q, "answer"), "ANSW_DATE", javaDate(s(q, "answerDate"))));
		}
		r.json(obj("success", true, "result", rows, "total_pages", (sel.size() + PAGE - 1) / PAGE));
	}

	/** A date the way the portal's JSON writes java.util.Date (month from 0, year from 1900). */
	static Object javaDate(String day) {
		if (!day.matches("\\d{4}-\\d{2}-\\d{2}.*"))
			return null;
		Calendar c = Calendar.getInstance();
		c.set(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(5, 7)) - 1, Integer.parseInt(day.substring(8, 10)), 0, 0, 0);
		return obj("date", c.get(Calendar.DAY_OF_MONTH), "month", c.get(Calendar.MONTH), "year", c.get(Calendar.YEAR) - 1900, "day",
				c.get(Calendar.DAY_OF_WEEK) - 1, "hours", 0, "minutes", 0, "seconds", 0, "time", c.getTimeInMillis() / 1000 * 1000);
	}

	private void ask(Req r, Map<String, Object> u, boolean complaint) throws IOException {
		String title = (complaint ? r.get("theTitle") : r.get("tTitle")).trim(), content = (complaint ? r.get("theContent") : r.get("tConsulContent")).trim();
		String msg = title.isEmpty() || content.isEmpty() ? "标题和内容不能为空" : complaint && r.get("COMPLAINTS_UNIT").isEmpty() ? "请选择投诉部门" : null;
		if (msg != null) {
			r.json(obj("success", false, "isOK", 0, "message", msg));
			return;
		}
		String seq = String.valueOf(st.next()), user = complaint && !r.get("userCode").isEmpty() ? r.get("userCode") : s(u, "account");
		Map<String, Object> q = obj("seq", seq, "user", user, "userName", complaint ? r.get("userName") : r.get("cust_name"), "title", title,
				"content", content, "date", now("yyyy-MM-dd"), "phone", complaint ? r.get("tel") : r.get("cust_contact_way"), "address",
				complaint ? r.get("address") : r.get("cust_addr"), "unitCode", r.get("COMPLAINTS_UNIT"), "unitName", r.get("COMPLAINTS_UNITNAME"),
				"answer", "", "answerDate", "", "answerName", "");
		(complaint ? st.complaints : st.consultations).add(q);
		r.json(obj("success", true, "isOK", 1, "searchCode", (complaint ? "TS" : "ZX") + seq, "message", "提交成功"));
	}

	// ---- the web pages the app opens (served so the stored address works in a browser) ----

	void web(Req r) throws IOException {
		String p = r.path;
		StringBuilder b = new StringBuilder("<ul>");
		String title;
		if (p.startsWith("/geocoder")) {
			for (Map<String, Object> h : concat(st.halls, l(st.cat, "airCities")))
				if (!r.get("address").isEmpty() && h.containsKey("lat") && (s(h, "name").contains(r.get("address"))
						|| r.get("address").contains(s(h, "name")) || r.get("address").equals(s(h, "address")))) {
					r.json(obj("status", "OK", "result", obj("location", obj("lat", num(h, "lat"), "lng", num(h, "lng")), "precise", 1)));
					return;
				}
			r.json(obj("status", "INVALID_PARAMETERS", "result", obj()));
			return;
		} else if (p.startsWith("/WXbusiness/app/buss/itemGuid")) {
			Map<String, Object> i = st.item(r.get("approveSeq"));
			title = i == null ? "此事项不存在" : s(i, "name");
			if (i != null)
				for (Map.Entry<String, Object> e : guide(i).entrySet())
					if (e.getValue() instanceof String && !((String) e.getValue()).isEmpty())
						b.append("<li>").append(e.getKey()).append("：").append(e.getValue()).append("</li>");
		} else if (p.startsWith("/WXbusiness/app/buss/")) {
			title = "网上办事";
			String kind = p.substring(p.lastIndexOf('/') + 1);
			List<Object> rows = kind.equals("department") ? depts() : kind.equals("town") ? towns() : themes(kind.equals("company") ? 1 : 0, false);
			for (Object o : rows)
				b.append("<li>").append(Req.esc(String.valueOf(((Map<?, ?>) o).get(kind.equals("department") ? "UNIT_NAME"
						: kind.equals("town") ? "AREA_NAME" : "ITEM_NAME")))).append("</li>");
		} else if (p.startsWith("/WXbusiness/princess/")) {
			Map<String, Object> u = r.get("userCode").isEmpty() ? st.sessionUser(r) : st.user(r.get("userCode"));
			title = u == null ? "请先登录" : "我的办件";
			for (Map<String, Object> a : appsOf(u))
				b.append("<li>").append(Req.esc(s(a, "itemName") + " " + s(a, "controlSeq") + " " + s(a, "state"))).append("</li>");
		} else if (p.startsWith("/WXReserve/")) {
			title = "在线预约";
			for (Map<String, Object> d : l(st.cat, "appointDepts"))
				b.append("<li>").append(Req.esc(s(d, "unitName"))).append("</li>");
		} else if (p.endsWith("/process")) {
			Map<String, Object> a = st.app(r.get("seq"));
			title = a == null ? "没有查询到该办件" : s(a, "itemName");
			if (a != null)
				b.append("<li>").append(Req.esc(s(a, "originalSeq") + " " + s(a, "state") + " " + s(a, "beginDate"))).append("</li>");
		} else if (p.startsWith("/pisms/")) {
			Map<String, Object> c = Store.find(l(st.cat, "airCities"), "name", r.get("city"));
			title = (c == null ? r.get("city") : s(c, "name")) + "空气质量";
			if (c != null)
				b.append("<li>AQI：").append(s(c, "aqi")).append(" ").append(Req.esc(s(c, "level"))).append("</li><li>PM2.5：").append(s(c, "pm25"))
						.append("</li><li>首要污染物：").append(Req.esc(s(c, "primary"))).append("</li>");
		} else if (p.startsWith("/MAPublish/") || p.startsWith("/STPublish/") || p.contains("/news/")) {
			String folder = r.get("folderCode") + r.get("folder_code") + r.get("key");
			title = "政务公开";
			for (Map<String, Object> o : l(st.cat, "openGovernment"))
				if (!folder.isEmpty() && folder.contains(s(o, "folder")))
					b.append("<li><b>").append(Req.esc(s(o, "title"))).append("</b> ").append(s(o, "date")).append("<p>").append(Req.esc(s(o, "content")))
							.append("</p></li>");
		} else {
			r.send(404, "text/plain;charset=UTF-8", ("no such page: " + p).getBytes(Req.UTF8));
			return;
		}
		r.html(title, b.append("</ul>").toString());
	}

	private static List<Map<String, Object>> concat(List<Map<String, Object>> a, List<Map<String, Object>> b) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>(a);
		r.addAll(b);
		return r;
	}
}
