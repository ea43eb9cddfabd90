/*
 * Reads the app's own package data through PackageManager: the version name, the label and a
 * manifest meta-data value. Each method looks up the context's package again on every call and
 * lets NameNotFoundException propagate to the caller.
 */
package cn.obvomex.expand.sys;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class YYManifestInfo {

	private PackageManager pm;
	private Context context;
	
	public YYManifestInfo(Context context){
		pm = context.getPackageManager();
		this.context = context;
	}
	
	/**
	 * 得到App版本号
	 * 
	 * @return
	 */
	public String getVersionName() throws PackageManager.NameNotFoundException {
		PackageInfo pi;
		pi = pm.getPackageInfo(context.getPackageName(), 0);
		return pi.versionName;
	}

	public String getAppName() throws PackageManager.NameNotFoundException {
		PackageInfo pi;
		pi = pm.getPackageInfo(context.getPackageName(), 0);
		// labelRes is resolved as a string resource id. It is 0 when the manifest label is a
		// literal rather than a resource, and the lookup then fails.
		return context.getResources().getString(pi.applicationInfo.labelRes);
	}

	public String getMetaData(String metaKey) throws PackageManager.NameNotFoundException{
		ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA);
		Bundle metaBundle = null;
		if(ai != null)
			metaBundle = ai.metaData;
		// String.valueOf turns a missing key into the text "null", so a null return means only
		// that there is no meta-data bundle. Integer or boolean values come back in their toString
		// form.
		return metaBundle != null ? String.valueOf(metaBundle.get(metaKey)) : null;
	}
	
}
