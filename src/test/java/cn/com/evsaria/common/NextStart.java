package cn.com.evsaria.common;

import java.lang.reflect.Field;

/** The app's next start in a new process: the library's statics start empty again (as in Host.start). */
public final class NextStart {
	private NextStart() {
	}

	public static void newProcess() throws Exception {
		for (String field : new String[] { "instance", "db" }) {
			Field f = MCubeInterface.class.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		}
	}
}
