package cn.com.evsaria.obh;

import backend.Backend;
import cn.com.evsaria.obh.util.SharedKit;

/** The host's part under Robolectric: before the app's own start-up, the server addresses are stored as the server-address dialog stores them, pointing at the backend stand-in. */
public class HostApplication extends EvsariaApplication {
	static Backend backend;

	@Override
	public void onCreate() {
		String url = backend.baseUrl();
		SharedKit.setIndexUrl(this, url);
		SharedKit.saveWSBSUrl(this, url);
		SharedKit.setPushUrl(this, url);
		SharedKit.setAppCenterUrl(this, url);
		super.onCreate();
	}
}
