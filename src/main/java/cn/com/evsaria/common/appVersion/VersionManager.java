/*
 * Exposes Version through IVersion by forwarding each call to a single wrapped instance built from
 * the same constructor arguments.
 */
package cn.com.evsaria.common.appVersion;

import android.content.Context;

public class VersionManager implements IVersion{

    private Version proxyVersion;

    public VersionManager(Context context, String indexUrl, String appSavePath){
        proxyVersion = new Version(context, indexUrl, appSavePath);
    }
    public VersionManager(Context context, String indexUrl){
        proxyVersion = new Version(context, indexUrl);
    }
    @Override
    public void checkUpdate() {
        proxyVersion.checkUpdate();
    }

    @Override
    public void download() {
        // Maps download to downloadFile, the worker-thread HttpURLConnection variant with
        // per-second progress, rather than to Version.download.
        proxyVersion.downloadFile();
    }

    @Override
    public void installApk() {
        proxyVersion.installApk();
    }

    @Override
    public void setOnVersionListener(OnVersionListener listener) {
        proxyVersion.setOnVersionListener(listener);
    }
}
