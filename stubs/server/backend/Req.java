// Backend stand-in for tests and the start: one request, its query/form/multipart parameters and the answer written back.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
	static final Charset UTF8 = Charset.forName("UTF-8"), GBK = Charset.forName("GBK");

	/** An uploaded file part. */
	static final class Part {
		final String field, fileName, contentType;
		final byte[] data;

		Part(String field, String fileName, String contentType, byte[] data) {
			this.field = field;
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}
	}

	final HttpExchange ex;
	final String method;
	/** The path from its server root on (a leading web context such as /OuterNetWeb is dropped). */
	final String path;
	final Map<String, String> p = new LinkedHashMap<String, String>();
	final List<Part> files = new ArrayList<Part>();
	final String baseUrl;
	String session;
	boolean answered;

	Req(HttpExchange ex, String path, String baseUrl) throws IOException {
		this.ex = ex;
		this.method = ex.getRequestMethod().toUpperCase();
		this.path = path;
		this.baseUrl = baseUrl;
		String ctype = header("Content-Type");
		Charset cs = charsetOf(ctype);
		parseForm(ex.getRequestURI().getRawQuery(), cs);
		byte[] body = readAll(ex.getRequestBody());
		if (ctype.toLowerCase().startsWith("multipart/"))
			parseMultipart(body, ctype);
		else if (body.length > 0 && !ctype.toLowerCase().contains("json"))
			parseForm(new String(body, "ISO-8859-1"), cs);
	}

	String header(String name) {
		String v = ex.getRequestHeaders().getFirst(name);
		return v == null ? "" : v;
	}

	String get(String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	int getInt(String key, int def) {
		try {
			return Integer.parseInt(get(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	String cookie(String name) {
		for (String line : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>()))
			for (String c : line.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(name))
					return kv[1];
			}
		return null;
	}

	void json(Object o) throws IOException {
		send(200, "application/json;charset=UTF-8", Json.write(o).getBytes(UTF8));
	}

	void html(String title, String body) throws IOException {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
		send(200, "text/html;charset=UTF-8", page.getBytes(UTF8));
	}

	void redirect(String location) throws IOException {
		ex.getResponseHeaders().set("Location", location);
		send(302, "text/plain", new byte[0]);
	}

	void send(int status, String ctype, byte[] body) throws IOException {
		answered = true;
		ex.getResponseHeaders().set("Content-Type", ctype);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Charset charsetOf(String ctype) {
		int i = ctype.toLowerCase().indexOf("charset=");
		if (i < 0)
			return null;
		try {
			return Charset.forName(ctype.substring(i + 8).split(";")[0].trim().replace("\"", ""));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Bytes of unknown charset: UTF-8 if they are valid UTF-8, else GBK (what the app sends). */
	static String text(byte[] b, Charset cs) {
		if (cs != null)
			return new String(b, cs);
		try {
			return UTF8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b)).toString();
		} catch (CharacterCodingException e) {
			return new String(b, GBK);
		}
	}

	private void parseForm(String raw, Charset cs) {
		if (raw == null)
			return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty())
				continue;
			String[] kv = pair.split("=", 2);
			p.put(text(unescape(kv[0]), cs), kv.length > 1 ? text(unescape(kv[1]), cs) : "");
		}
	}

	private static byte[] unescape(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length()) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				out.write(c);
			}
		}
		return out.toByteArray();
	}

	private void parseMultipart(byte[] body, String ctype) throws IOException {
		String boundary = null;
		for (String s : ctype.split(";"))
			if (s.trim().startsWith("boundary="))
				boundary = s.trim().substring(9).replace("\"", "");
		if (boundary == null)
			return;
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2;
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			if (headEnd < 0 || headEnd > next)
				break;
			String head = text(slice(body, start, headEnd), null);
			byte[] data = slice(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = attr(head, "name"), fileName = attr(head, "filename"), type = "application/octet-stream";
			for (String line : head.split("\r\n"))
				if (line.toLowerCase().startsWith("content-type:"))
					type = line.substring(13).trim();
			if (fileName != null)
				files.add(new Part(name, fileName, type, data));
			else if (name != null)
				p.put(name, text(data, null));
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0)
			i = head.indexOf(";" + key + "=\"");
		if (i < 0)
			return null;
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static byte[] slice(byte[] b, int from, int to) {
		byte[] r = new byte[to - from];
		System.arraycopy(b, from, r, 0, r.length);
		return r;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
