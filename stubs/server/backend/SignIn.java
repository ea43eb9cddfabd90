// Backend stand-in for tests and the start: the unified sign-in service (/MTFP/…): a login page that redirects with a code, tokens and user info.
package backend;

import static backend.Json.list;
import static backend.Json.obj;
import static backend.Store.b;
import static backend.Store.s;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

final class SignIn {
	private final Store st;

	SignIn(Store st) {
		this.st = st;
	}

	void handle(Req r) throws IOException {
		String f = r.path.substring("/MTFP/".length());
		if (f.startsWith("tologin")) {
			page(r, "");
			return;
		}
		if (f.startsWith("login")) {
			Map<String, Object> u = st.user(r.get("account").trim());
			if (u == null || !s(u, "password").equals(r.get("password"))) {
				page(r, "用户名或密码错误");
				return;
			}
			String code = st.newId(), back = s(param(r), "redirect_uri");
			st.authCodes.put(code, s(u, "account"));
			if (back.isEmpty())
				r.html("登录成功", "<p id=\"code\">" + code + "</p>");
			else
				r.redirect(back + (back.contains("?") ? "&" : "?") + "stat=1&code=" + code + "&msg=" + URLEncoder.encode("登录成功", "UTF-8"));
			return;
		}
		Map<String, Object> p = param(r);
		if (f.startsWith("access_token") || f.startsWith("get_token_info") || f.startsWith("sso")) {
			String account = f.startsWith("sso") ? st.tokens.get(s(p, "access_token")) : st.authCodes.remove(s(p, "code"));
			if (account == null || account.isEmpty()) {
				answer(r, false, f.startsWith("sso") ? "令牌无效" : "授权码无效", list());
			} else {
				String token = st.newId();
				st.tokens.put(token, account);
				answer(r, true, "", list(obj("access_token", token, "expires_in", "7200")));
			}
		} else if (f.startsWith("user_info")) {
			String account = st.tokens.get(s(p, "access_token"));
			Map<String, Object> u = account == null ? null : st.user(account);
			if (u == null)
				answer(r, false, "令牌无效", list());
			else
				answer(r, true, "", list(obj("loginAccount", s(u, "account"), "userType", b(u, "company") ? "企业" : "个人", "userName", s(u, "name"), "sex",
						s(u, "sex"), "email", s(u, "email"), "telphone", s(u, "mobile"), "cardId", s(u, "paperCode"))));
		} else if (f.startsWith("revoke")) {
			boolean known = st.tokens.remove(s(p, "access_token")) != null;
			answer(r, known, known ? "已注销" : "令牌无效", list());
		}
	}

	/** The request's parameter object (the SDK sends {"param":{…}} as the field req, its names in snake case). */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> param(Req r) {
		Map<String, Object> req = Json.parseObject(r.get("req"));
		return req.get("param") instanceof Map ? (Map<String, Object>) req.get("param") : req;
	}

	private static void answer(Req r, boolean ok, String msg, Object data) throws IOException {
		r.json(obj("stat", ok ? "1" : "2", "msg", msg, "data", data));
	}

	private static void page(Req r, String error) throws IOException {
		r.html("统一身份认证登录", (error.isEmpty() ? "" : "<p style=\"color:red\">" + Req.esc(error) + "</p>")
				+ "<form method=\"post\" action=\"login\"><input type=\"hidden\" name=\"req\" value=\"" + Req.esc(r.get("req")) + "\">"
				+ "<p>账号 <input name=\"account\"></p><p>密码 <input name=\"password\" type=\"password\"></p>"
				+ "<p><input type=\"submit\" value=\"登录\"></p></form>");
	}
}
