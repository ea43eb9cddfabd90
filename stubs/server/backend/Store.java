// Backend stand-in for tests and the start: the catalogue loaded from the data file and everything the app sent, kept in memory.
package backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** All state of the stand-in. Handlers run one at a time under its lock; tests read it through the getters. */
public final class Store {
	final Map<String, Object> cat;
	final List<Map<String, Object>> users, items, themes, depts, towns, halls, apps = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> attachments = new ArrayList<Map<String, Object>>(), bookings = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> lzBookings = new ArrayList<Map<String, Object>>(), letters, consultations, complaints;
	final List<Map<String, Object>> installs = new ArrayList<Map<String, Object>>(), uses = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> modules = new ArrayList<Map<String, Object>>(), bugs = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> advice = new ArrayList<Map<String, Object>>(), pushBindings = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> cancellations = new ArrayList<Map<String, Object>>(), registrations = new ArrayList<Map<String, Object>>();
	final Map<String, Map<String, Object>> businesses = new LinkedHashMap<String, Map<String, Object>>();
	/** Session id (JSESSIONID) to account, "" while nobody is logged in on it. */
	final Map<String, String> sessions = new HashMap<String, String>(), lzSessions = new HashMap<String, String>();
	final Map<String, String> smsCodes = new HashMap<String, String>(), authCodes = new HashMap<String, String>(), tokens = new HashMap<String, String>();
	final Map<String, Long> smsTimes = new HashMap<String, Long>();
	final Map<String, Integer> taken = new HashMap<String, Integer>();
	final Set<String> readMessages = new HashSet<String>();
	final Map<String, Set<String>> collected = new HashMap<String, Set<String>>();
	private int seq = 1000;

	Store(String dataFile) throws IOException {
		cat = Json.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), "UTF-8"));
		users = l(cat, "users");
		items = l(cat, "items");
		themes = l(cat, "themes");
		depts = l(cat, "departments");
		towns = l(cat, "towns");
		halls = l(cat, "halls");
		letters = l(cat, "letters");
		consultations = l(cat, "consultations");
		complaints = l(cat, "complaints");
		for (Map<String, Object> u : users)
			if (!u.containsKey("hall"))
				u.put("hall", true);
		for (Map<String, Object> a : l(cat, "applications")) {
			if (!a.containsKey("formDone"))
				a.put("formDone", true);
			if (!a.containsKey("attachDone"))
				a.put("attachDone", true);
			apps.add(a);
			seq = Math.max(seq, (int) num(a, "controlSeq"));
		}
		for (Map<String, Object> b : l(cat, "appointBusinesses")) {
			businesses.put(s(b, "code"), b);
			for (Map<String, Object> c : l(b, "children")) {
				for (String k : new String[] { "unitSeq", "unitCode", "unitName", "reserveObject", "days", "times" })
					if (!c.containsKey(k))
						c.put(k, b.get(k));
				c.put("parentSeq", s(b, "seq"));
				businesses.put(s(c, "code"), c);
			}
		}
	}

	// ---- lookups ----

	Map<String, Object> user(String account) {
		for (Map<String, Object> u : users)
			if (s(u, "account").equals(account))
				return u;
		return null;
	}

	Map<String, Object> item(String id) {
		for (Map<String, Object> i : items)
			if (!id.isEmpty() && (s(i, "id").equals(id) || s(i, "programId").equals(id)))
				return i;
		return null;
	}

	Map<String, Object> dept(String code) {
		return find(depts, "code", code);
	}

	/** An application by control number, acceptance number or common code. */
	Map<String, Object> app(String key) {
		for (Map<String, Object> a : apps)
			if (!key.isEmpty() && (key.equals(s(a, "controlSeq")) || key.equals(s(a, "originalSeq")) || key.equalsIgnoreCase(s(a, "commonCode"))))
				return a;
		return null;
	}

	static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
		for (Map<String, Object> m : list)
			if (s(m, key).equals(value))
				return m;
		return null;
	}

	String deptName(Map<String, Object> item) {
		Map<String, Object> d = dept(s(item, "dept"));
		return d == null ? "" : s(d, "name");
	}

	/** The account logged in on the portal session, or null. */
	Map<String, Object> sessionUser(Req r) {
		String uuid = r.get("UUID");
		String account = uuid.isEmpty() ? sessions.get(r.session) : lzSessions.get(uuid);
		return account == null || account.isEmpty() ? null : user(account);
	}

	Map<String, Object> lzUser(String uuid) {
		String account = lzSessions.get(uuid);
		return account == null ? null : user(account);
	}

	synchronized int next() {
		return ++seq;
	}

	String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	// ---- SMS codes ----

	/** Issues a code for the phone; null if one was issued less than 60 s ago. */
	String issueSms(String phone) {
		Long last = smsTimes.get(phone);
		if (last != null && System.currentTimeMillis() - last < 60000)
			return null;
		String code = String.format("%06d", (int) (Math.random() * 1000000));
		smsCodes.put(phone, code);
		smsTimes.put(phone, System.currentTimeMillis());
		return code;
	}

	boolean checkSms(String phone, String code) {
		String c = smsCodes.get(phone);
		if (c == null || !c.equals(code.trim()))
			return false;
		smsCodes.remove(phone);
		smsTimes.remove(phone);
		return true;
	}

	// ---- places of a slot ----

	int free(String key, int places) {
		Integer t = taken.get(key);
		return places - (t == null ? 0 : t);
	}

	void take(String key, int delta) {
		Integer t = taken.get(key);
		taken.put(key, (t == null ? 0 : t) + delta);
	}

	// ---- value helpers (catalogue numbers arrive as doubles) ----

	static String s(Map<String, Object> m, String k) {
		Object o = m == null ? null : m.get(k);
		if (o == null)
			return "";
		if (o instanceof Double && (Double) o == Math.rint((Double) o))
			return String.valueOf(((Double) o).longValue());
		return o.toString();
	}

	static double num(Map<String, Object> m, String k) {
		try {
			return Double.parseDouble(s(m, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean b(Map<String, Object> m, String k) {
		Object o = m.get(k);
		return Boolean.TRUE.equals(o) || "true".equals(o) || "1".equals(s(m, k));
	}

	/** A list of objects of the catalogue (kept in place, so additions stay); empty when absent. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> l(Map<String, Object> m, String k) {
		Object o = m == null ? null : m.get(k);
		if (o instanceof List)
			return (List<Map<String, Object>>) o;
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		if (m != null && o == null)
			m.put(k, r);
		return r;
	}

	@SuppressWarnings("unchecked")
	static List<String> strings(Map<String, Object> m, String k) {
		List<String> r = new ArrayList<String>();
		Object o = m.get(k);
		if (o instanceof List)
			for (Object x : (List<Object>) o)
				r.add(x instanceof Double ? String.valueOf(((Double) x).longValue()) : String.valueOf(x));
		return r;
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	// ---- what tests read ----

	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	public synchronized List<Map<String, Object>> getUsers() {
		return copy(users);
	}

	public synchronized List<Map<String, Object>> getRegistrations() {
		return copy(registrations);
	}

	public synchronized List<Map<String, Object>> getApplications() {
		return copy(apps);
	}

	/** Uploaded materials: seq, controlSeq, stuffId, attachName, contentType, bytes (byte[]). */
	public synchronized List<Map<String, Object>> getAttachments() {
		return copy(attachments);
	}

	public synchronized List<Map<String, Object>> getCancellations() {
		return copy(cancellations);
	}

	/** Service-hall bookings (CommonService and reserveMobile). */
	public synchronized List<Map<String, Object>> getBookings() {
		return copy(bookings);
	}

	/** LZ government-centre queue bookings. */
	public synchronized List<Map<String, Object>> getLzBookings() {
		return copy(lzBookings);
	}

	public synchronized List<Map<String, Object>> getLetters() {
		return copy(letters);
	}

	public synchronized Set<String> getCollectedLetters(String account) {
		Set<String> s = collected.get(account);
		return s == null ? Collections.<String> emptySet() : new HashSet<String>(s);
	}

	public synchronized List<Map<String, Object>> getConsultations() {
		return copy(consultations);
	}

	public synchronized List<Map<String, Object>> getComplaints() {
		return copy(complaints);
	}

	public synchronized List<Map<String, Object>> getInstallRecords() {
		return copy(installs);
	}

	public synchronized List<Map<String, Object>> getUseRecords() {
		return copy(uses);
	}

	public synchronized List<Map<String, Object>> getModuleRecords() {
		return copy(modules);
	}

	public synchronized List<Map<String, Object>> getBugReports() {
		return copy(bugs);
	}

	public synchronized List<Map<String, Object>> getAdvice() {
		return copy(advice);
	}

	public synchronized List<Map<String, Object>> getPushBindings() {
		return copy(pushBindings);
	}

	/** Accounts logged in, by portal session id. */
	public synchronized Map<String, String> getSessions() {
		return new HashMap<String, String>(sessions);
	}

	/** Sign-in service access tokens to the account each was issued for. */
	public synchronized Map<String, String> getSignInTokens() {
		return new HashMap<String, String>(tokens);
	}

	/** LZ app-server sessions: uuid to account. */
	public synchronized Map<String, String> getLzSessions() {
		return new HashMap<String, String>(lzSessions);
	}

	/** Ends every portal, LZ and sign-in session of the account (the next check sends the app offline). */
	public synchronized void endSessions(String account) {
		for (Map<String, String> m : java.util.Arrays.asList(sessions, lzSessions, tokens))
			for (Map.Entry<String, String> e : m.entrySet())
				if (account.equals(e.getValue()))
					e.setValue("");
	}

	private static List<Map<String, Object>> copy(List<Map<String, Object>> l) {
		return new ArrayList<Map<String, Object>>(l);
	}
}
