/*
 * Describes one entry of the app's navigation: a display name, an icon resource, a numeric id, a
 * login flag and the target to open. The target is held as an Activity, Fragment or View class, a
 * Uri-bounded class or a ready Intent. The type field holds one of the MODULE_TYPE constants.
 * Nothing here checks type against which target is set, so callers decide which getter to read.
 */
package cn.com.evsaria.obh.util.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

public class Module {
    public static final int MODULE_TYPE_ACTIVITY = 0;
    public static final int MODULE_TYPE_FRAGMENT = 1;
    public static final int MODULE_TYPE_VIEW = 2;
    /**
     * The URI type is 10 rather than the next number after 2, so any code that switches on type
     * must match this exact value.
     */
    public static final int MODULE_TYPE_URI = 10;

    private String name;
    /**
     * Defaults to MODULE_TYPE_ACTIVITY. The constants also allow 2 for a view and 10 for a URI.
     */
    private int type =MODULE_TYPE_ACTIVITY; //0为activity，1为fragment
    private Class<? extends Uri> uri;
    private Class<? extends Activity> activity;
    private Class<? extends Fragment> fragment;
    private Class<? extends View> view;
    private Intent intent;
    private int icon;
    private int id;
    private int auth =0; //0为无需登录,1为需要登录


    /**
     * Leaves the name, all targets and the intent null, and icon and id at zero, so they must be
     * filled in through the setters.
     */
    public Module(){}

    public Module(String name, int type, int icon) {
        this.name = name;
        this.type = type;
        this.icon = icon;
    }

    public Module(String name, int type, int icon, int id) {
        this(name,type,icon);
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Class<? extends Activity> getActivity() {
        return activity;
    }

    public void setActivity(Class<? extends Activity> activity) {
        this.activity = activity;
    }

    public Class<? extends Fragment> getFragment() {
        return fragment;
    }

    public void setFragment(Class<? extends Fragment> fragment) {
        this.fragment = fragment;
    }

    public Class<? extends View> getView() {
        return view;
    }

    public void setView(Class<? extends View> view) {
        this.view = view;
    }

    public Class<? extends Uri> getUri() {
        return uri;
    }

    public void setUri(Class<? extends Uri> uri) {
        this.uri = uri;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }
}
