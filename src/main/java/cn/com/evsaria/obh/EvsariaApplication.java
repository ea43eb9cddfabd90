/*
 * Sets up the app at start: it picks the edition's version center and module config from
 * Config.VERSION and wraps the center so a stored app-center address can override it. It then sets
 * up modules and the image loader, and sets the three HTTP base addresses. Each address is taken
 * from stored preferences when set, and otherwise from the edition's own center. It also keeps a
 * list of open activities so exit() can finish them all.
 */
package cn.com.evsaria.obh;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import cn.com.evsaria.obh.controller.GDSVersionCenter;
import cn.com.evsaria.obh.controller.HBTVersionCenter;
import cn.com.evsaria.obh.controller.IVersionCenter;
import cn.com.evsaria.obh.controller.LZVersionCenter;
import cn.com.evsaria.obh.controller.NSVersionCenter;
import cn.com.evsaria.obh.controller.PYVersionCenter;
import cn.com.evsaria.obh.controller.SDVersionCenter;
import cn.com.evsaria.obh.controller.YXVersionCenter;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.module.HuanBaoTingModuleConfig;
import cn.com.evsaria.obh.util.module.LiuzhouModuleConfig;
import cn.com.evsaria.obh.util.module.ModuleConfig;
import cn.com.evsaria.obh.util.module.ModuleUtil;
import cn.com.evsaria.obh.util.module.NanshaModuleConfig;
import cn.com.evsaria.obh.util.module.PanyuModuleConfig;
import cn.com.evsaria.obh.util.module.ShundeModuleConfig;
import cn.com.evsaria.obh.util.module.YuexiuModuleConfig;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open activities and does the start-up wiring for the edition in
 * Config.VERSION.
 */
public class EvsariaApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static EvsariaApplication instance;

	/**
	 * Activities register through addActivity and leave through finishActivity; the list can hold
	 * the same activity more than once.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	public static EvsariaApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Config config = Config.getInstance();
		config.setPhoneInfo(Build.MODEL);
		IVersionCenter center;
		ModuleConfig modules;
		switch (Config.VERSION) {
		case Config.Version.SD:
			center = new SDVersionCenter();
			modules = new ShundeModuleConfig();
			break;
		case Config.Version.LZ:
			center = new LZVersionCenter();
			modules = new LiuzhouModuleConfig();
			break;
		case Config.Version.PY:
			center = new PYVersionCenter();
			modules = new PanyuModuleConfig();
			break;
		case Config.Version.NS:
			center = new NSVersionCenter();
			modules = new NanshaModuleConfig();
			break;
		case Config.Version.YX:
			center = new YXVersionCenter();
			modules = new YuexiuModuleConfig();
			break;
		case Config.Version.HBT:
			center = new HBTVersionCenter();
			modules = new HuanBaoTingModuleConfig();
			break;
		// Config.Version values not matched above, GDS among them, fall here.
		default:
			// GDS has no module config of its own and keeps the Panyu default.
			center = new GDSVersionCenter();
			modules = new PanyuModuleConfig();
			break;
		}
		// The app-center address too: the stored one (MyCenterFragment's dialog) when set, else the edition's own.
		final IVersionCenter own = center;
		// Only getAppCenterUrl is intercepted, and a non-empty stored address wins. Every other
		// method, and getAppCenterUrl when nothing is stored, is passed to the edition's own
		// center.
		center = (IVersionCenter) Proxy.newProxyInstance(IVersionCenter.class.getClassLoader(), new Class<?>[] { IVersionCenter.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("getAppCenterUrl")) {
							String stored = SharedKit.getAppCenterUrl(EvsariaApplication.this);
							if (stored.length() > 0)
								return stored;
						}
						try {
							return method.invoke(own, args);
						} catch (InvocationTargetException e) {
							// Throws the exception that the real method threw, instead of the
							// reflection wrapper, so callers see the same exception as an
							// unwrapped call.
							throw e.getCause();
						}
					}
				});
		config.setVersionCenter(center);
		config.setModuleConfig(modules);
		ModuleUtil.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		// The server-address dialogs: MyCenterFragment stores all four, MoreFragment the index
		// address under Config.SHARED_KEY_URL.
		String indexUrl = SharedKit.getString(this, Config.SHARED_KEY_URL);
		if (indexUrl.length() == 0) {
			indexUrl = SharedKit.getIndexUrl(this);
		}
		HttpClientContext http = HttpClientContext.getInstance();
		// center is the proxy here, but these getters are not getAppCenterUrl, so they reach the
		// edition's own values.
		http.setIndexURL(stored(indexUrl, center.getIndexUrl()));
		http.setAppUrl(stored(SharedKit.getWSBSUrl(this), center.getAppUrl()));
		http.setPushUrl(stored(SharedKit.getPushUrl(this), center.getBaiduPushUrl()));
	}

	/**
	 * An empty stored string means "not set"; for example, stored("", x) returns x.
	 */
	private static String stored(String stored, String own) {
		return stored.length() > 0 ? stored : own;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishActivity(Activity activity) {
		// remove drops only the first occurrence of the activity.
		activities.remove(activity);
	}

	public void exit() {
		// Loops over a copy, so activities that remove themselves through finishActivity do not
		// change the list being iterated.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
