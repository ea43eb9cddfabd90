// Backend stand-in for tests and the start: the one JSON writer (all non-ASCII escaped, so GBK and UTF-8 readers agree) and reader.
package backend;

import com.google.gson.Gson;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private Json() {
	}

	static Object parse(String text) {
		return new Gson().fromJson(text, Object.class);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> parseObject(String text) {
		try {
			Object o = parse(text);
			return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
		} catch (RuntimeException e) {
			return new LinkedHashMap<String, Object>();
		}
	}

	/** Key/value pairs to an ordered map: obj("a", 1, "b", "x"). */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static List<Object> list(Object... items) {
		List<Object> l = new ArrayList<Object>();
		for (Object o : items)
			l.add(o);
		return l;
	}

	static String write(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				string(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof Iterable || o.getClass().isArray()) {
			sb.append('[');
			List<Object> items = new ArrayList<Object>();
			if (o instanceof Iterable) {
				for (Object x : (Iterable<?>) o)
					items.add(x);
			} else {
				for (int i = 0; i < Array.getLength(o); i++)
					items.add(Array.get(o, i));
			}
			for (int i = 0; i < items.size(); i++) {
				if (i > 0)
					sb.append(',');
				write(sb, items.get(i));
			}
			sb.append(']');
		} else if (o instanceof Double || o instanceof Float) {
			double d = ((Number) o).doubleValue();
			if (d == Math.rint(d) && Math.abs(d) < 1e15)
				sb.append((long) d);
			else
				sb.append(d);
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			string(sb, o.toString());
		}
	}

	private static void string(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c == '\n')
				sb.append("\\n");
			else if (c == '\r')
				sb.append("\\r");
			else if (c == '\t')
				sb.append("\\t");
			else if (c < 0x20 || c > 0x7e)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		sb.append('"');
	}
}
