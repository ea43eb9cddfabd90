package cn.com.evsaria.obh.hbt.onlinebidding;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's ActivityThread cannot launch an activity embedded in an ActivityGroup (startActivityNow needs a system
 * context it lacks). This shadow does the LocalActivityManager's part: each child runs under its id with the group as
 * its parent (getParent(), and what it starts goes through the group), the same intent under the same id keeps the
 * child, another one replaces it, and the children are resumed, paused and destroyed with the group.
 */
@Implements(LocalActivityManager.class)
public class GroupChildrenShadow {
	private Activity parent;
	private boolean resumed;
	private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<String, ActivityController<? extends Activity>>();
	private final Map<String, Intent> intents = new HashMap<String, Intent>();
	private final Set<String> running = new HashSet<String>();
	private String current;

	@Implementation
	protected void __constructor__(Activity parent, boolean singleMode) {
		this.parent = parent;
	}

	@Implementation
	@SuppressWarnings("unchecked")
	protected Window startActivity(String id, Intent intent) {
		if (children.containsKey(id) && !intents.get(id).filterEquals(intent))
			destroyActivity(id, true);
		if (current != null && !current.equals(id))
			pause(current);
		ActivityController<? extends Activity> c = children.get(id);
		if (c == null) {
			try {
				c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			ReflectionHelpers.setField(Activity.class, c.get(), "mParent", parent);
			ReflectionHelpers.setField(Activity.class, c.get(), "mEmbeddedID", id);
			Shadows.shadowOf(c.get()).setParent(parent);
			// As Activity.attach does for a child: an embedded window has no title or action bar.
			c.get().getWindow().setContainer(parent.getWindow());
			children.put(id, c);
			intents.put(id, intent);
			c.create().start().postCreate(null);
		}
		current = id;
		if (resumed)
			resume(id);
		return c.get().getWindow();
	}

	private void resume(String id) {
		if (running.add(id))
			children.get(id).resume().postResume();
	}

	private void pause(String id) {
		if (running.remove(id))
			children.get(id).pause();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> c = children.get(id);
		return c == null ? null : c.get();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current == null ? null : getActivity(current);
	}

	@Implementation
	protected String getCurrentId() {
		return current;
	}

	@Implementation
	protected Window destroyActivity(String id, boolean finish) {
		ActivityController<? extends Activity> c = children.remove(id);
		intents.remove(id);
		if (c == null)
			return null;
		if (running.remove(id))
			c.pause();
		if (id.equals(current))
			current = null;
		c.stop().destroy();
		return c.get().getWindow();
	}

	@Implementation
	protected void dispatchCreate(Bundle state) {
	}

	@Implementation
	protected Bundle saveInstanceState() {
		return null;
	}

	@Implementation
	protected void dispatchResume() {
		resumed = true;
		if (current != null)
			resume(current);
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		resumed = false;
		if (current != null)
			pause(current);
	}

	@Implementation
	protected void dispatchStop() {
	}

	@Implementation
	protected HashMap<String, Object> dispatchRetainNonConfigurationInstance() {
		return null;
	}

	@Implementation
	protected void removeAllActivities() {
		dispatchDestroy(true);
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (String id : children.keySet().toArray(new String[0]))
			destroyActivity(id, finishing);
	}
}
