package cn.com.evsaria.obh;

import android.app.Activity;
import android.app.ComponentCaller;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric cannot launch an embedded activity (ActivityThread.startActivityNow needs a system context it lacks), so
 * this shadow does what LocalActivityManager does for an ActivityGroup: it starts each child under its id with the group
 * as parent (getParent(); what a child starts and the results it gets go through the group), keeps it while the same component is started again
 * under that id, replaces it otherwise, and moves the children with the group's life cycle. Use it with
 * {@code @Config(shadows = LocalActivityManagerShadow.class)}.
 */
@Implements(LocalActivityManager.class)
public class LocalActivityManagerShadow {
	private static final int CREATED = 1, STARTED = 2, RESUMED = 3;

	private static final class Child {
		ActivityController<? extends Activity> controller;
		Intent intent;
		int state;
	}

	private Activity parent;
	private int groupState = CREATED;
	private final Map<String, Child> children = new LinkedHashMap<String, Child>();
	private String currentId;

	@Implementation
	protected void __constructor__(Activity parent, boolean singleMode) {
		this.parent = parent;
	}

	@Implementation
	@SuppressWarnings("unchecked")
	protected Window startActivity(String id, Intent intent) {
		Child c = children.get(id);
		Child current = currentId == null ? null : children.get(currentId);
		if (current != null && current != c && current.state == RESUMED) {
			current.controller.pause();
			current.state = STARTED;
		}
		if (c != null && !(c.intent.filterEquals(intent) && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0)) {
			c.controller.pause().stop().destroy();
			c = null;
		}
		if (c == null) {
			c = new Child();
			try {
				c.controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			ReflectionHelpers.setField(Activity.class, c.controller.get(), "mParent", parent);
			ReflectionHelpers.setField(Activity.class, c.controller.get(), "mEmbeddedID", id);
			Shadows.shadowOf(c.controller.get()).setParent(parent);
			// as Activity.attach does for a child: an embedded window has no title and so no action bar
			c.controller.get().getWindow().setContainer(parent.getWindow());
			children.put(id, c);
			c.controller.create().start().postCreate(null);
			c.state = STARTED;
		}
		c.intent = intent;
		currentId = id;
		move(c);
		return c.controller.get().getWindow();
	}

	/** Hands a result to the child under the id, as Android hands a result to the child that asked for it. */
	public static void deliverResult(Activity group, String id, int requestCode, int resultCode, Intent data) {
		ReflectionHelpers.callInstanceMethod(Activity.class, group, "dispatchActivityResult", ClassParameter.from(String.class, id),
				ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data),
				ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "result"));
	}

	private void move(Child c) {
		if (groupState == RESUMED && c.state == CREATED) {
			c.controller.restart();
			c.state = STARTED;
		}
		if (groupState == RESUMED && c.state != RESUMED) {
			c.controller.resume().postResume();
			c.state = RESUMED;
		}
	}

	@Implementation
	protected Activity getActivity(String id) {
		Child c = children.get(id);
		return c == null ? null : c.controller.get();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return currentId == null ? null : getActivity(currentId);
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	@Implementation
	protected Window destroyActivity(String id, boolean finish) {
		Child c = children.remove(id);
		if (c == null)
			return null;
		Window w = c.controller.get().getWindow();
		if (c.state == RESUMED)
			c.controller.pause();
		c.controller.stop().destroy();
		if (id.equals(currentId))
			currentId = null;
		return w;
	}

	@Implementation
	protected void removeAllActivities() {
		dispatchDestroy(true);
	}

	@Implementation
	protected void dispatchCreate(Bundle state) {
		groupState = CREATED;
	}

	@Implementation
	protected Bundle saveInstanceState() {
		return null;
	}

	@Implementation
	protected void dispatchResume() {
		groupState = RESUMED;
		if (currentId != null)
			move(children.get(currentId));
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		groupState = STARTED;
		for (Child c : children.values())
			if (c.state == RESUMED) {
				c.controller.pause();
				c.state = STARTED;
			}
	}

	@Implementation
	protected void dispatchStop() {
		groupState = CREATED;
		for (Child c : children.values())
			if (c.state == STARTED) {
				c.controller.stop();
				c.state = CREATED;
			}
	}

	@Implementation
	protected HashMap<String, Object> dispatchRetainNonConfigurationInstance() {
		return null;
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (Child c : new ArrayList<Child>(children.values())) {
			if (c.state == RESUMED)
				c.controller.pause();
			if (c.state >= STARTED)
				c.controller.stop();
			c.controller.destroy();
		}
		children.clear();
		currentId = null;
	}
}
