/*
 * Sends app statistics to a server as asynchronous form POSTs: install records, install-record
 * updates, app usage start and end, and module usage. Each method copies fields from an entity
 * into RequestParams, appends a fixed path to the base URL, and posts through the shared
 * HttpClientContext instance. A response counts as successful only if the HTTP call succeeds and
 * its body parses as JSON with "success" true. That result and the raw body are then passed to the
 * optional listener.
 */
package cn.com.evsaria.common.statistics;

import cn.com.evsaria.common.http.HttpClientContext;
import cn.com.evsaria.common.statistics.entity.InstallInfo;
import cn.com.evsaria.common.statistics.entity.ModuleRecord;
import cn.com.evsaria.common.statistics.entity.UserRecord;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsManager {
    /**
     * Paths beginning with "/" are appended to this directly, so a base URL that ends in a slash
     * produces a double slash in every request path.
     */
    private String url = "";

    /**
     * The first argument is true only for an HTTP success whose body has "success" true. The
     * second argument is the raw response body in every case, not just an error text.
     */
    public interface OnStatisticsListener{
        void onStatisticsResult(boolean statisticsSuccess, String errorMessage);
    }

    public StatisticsManager(String url){
        this.url = url;
    }

    /**
     * 添加安装记录
     */
    public void addInstallInfo(InstallInfo installInfo, final OnStatisticsListener listener){
        RequestParams params = new RequestParams();
        params.add("appPackage", installInfo.getPkgName());
        params.add("versionCode", installInfo.getVersionCode());
        params.add("systemVersion", installInfo.getSystemVersion());
        params.add("phoneModel", installInfo.getPhoneModel());
        params.add("phonePixels", installInfo.getPhonePixels());
        params.add("systemUUID", installInfo.getDeviceId());
        params.add("createSite", installInfo.getCityName());
        // RequestParams.add takes strings, so the numeric time is sent as its decimal text.
        params.add("createTime", String.valueOf(installInfo.getCreateTime()));

        // The post returns at once, and the listener is called later from the handler callbacks.
        HttpClientContext.getInstance().post(url + "/AppCenter/installRecord/saveInfo", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                boolean success = false;
                try {
                    JSONObject jsonObj = new JSONObject(responseBody);
                    // optBoolean gives false when the key is missing. A body that is not JSON
                    // throws here and leaves success false, so {"success":true} gives true while a
                    // plain "OK" gives false.
                    success = jsonObj.optBoolean("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(listener != null){
                    listener.onStatisticsResult(success, responseBody);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                if(listener != null){
                    // Only the body is forwarded; the status code and the Throwable are not passed
                    // on to the listener.
                    listener.onStatisticsResult(false, responseBody);
                }
            }
        });
    }

    /**
     * 更新安装记录，主要是用户信息
     */
    public void updateInstallInfo(InstallInfo updateInfo, final OnStatisticsListener listener){
        RequestParams params = new RequestParams();
        // Only package, version, device id and userCode are sent here, against the eight fields of
        // addInstallInfo.
        params.add("appPackage", updateInfo.getPkgName());
        params.add("versionCode", updateInfo.getVersionCode());
        params.add("systemUUID", updateInfo.getDeviceId());
        params.add("userCode", updateInfo.getUserCode());

        HttpClientContext.getInstance().post(url + "/AppCenter/installRecord/updateInfo", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                boolean success = false;
                try {
                    JSONObject jsonObj = new JSONObject(responseBody);
                    success = jsonObj.optBoolean("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(listener != null){
                    listener.onStatisticsResult(success, responseBody);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                if(listener != null){
                    listener.onStatisticsResult(false, responseBody);
                }
            }
        });
    }

    /**
     * 添加使用APP记录
     */
    public void addUserRecord(UserRecord userRecord, final OnStatisticsListener listener){
        RequestParams params = new RequestParams();
        params.add("appPackage", userRecord.getPkgName());
        params.add("versionCode", userRecord.getVersionCode());
        params.add("systemUUID", userRecord.getDeviceId());
        params.add("userCode", userRecord.getUserCode());
        // updateUserRecord sends the same package, version, device id and startTime values, so
        // both calls should be built from the same UserRecord values.
        params.add("startTime", String.valueOf(userRecord.getStartTime()));

        HttpClientContext.getInstance().post(url + "/AppCenter/useRecord/addRecord", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                boolean success = false;
                try {
                    JSONObject jsonObj = new JSONObject(responseBody);
                    success = jsonObj.optBoolean("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(listener != null){
                    listener.onStatisticsResult(success, responseBody);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                if(listener != null){
                    listener.onStatisticsResult(false, responseBody);
                }
            }
        });
    }
    /**
     * 更新使用APP记录
     */
    public void updateUserRecord(UserRecord userRecord, final OnStatisticsListener listener){
        RequestParams params = new RequestParams();
        params.add("appPackage", userRecord.getPkgName());
        params.add("versionCode", userRecord.getVersionCode());
        params.add("systemUUID", userRecord.getDeviceId());
        // userCode is not sent here, unlike in addUserRecord; endTime and startTime are both sent
        // as decimal text.
        params.add("endTime", String.valueOf(userRecord.getEndTime()));
        params.add("startTime", String.valueOf(userRecord.getStartTime()));

        HttpClientContext.getInstance().post(url + "/AppCenter/useRecord/updateRecord", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                boolean success = false;
                try {
                    JSONObject jsonObj = new JSONObject(responseBody);
                    success = jsonObj.optBoolean("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(listener != null){
                    listener.onStatisticsResult(success, responseBody);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                if(listener != null){
                    listener.onStatisticsResult(false, responseBody);
                }
            }
        });
    }

    /**
     * 添加模块记录
     */
    public void addModualRecord(ModuleRecord moduleRecord, final OnStatisticsListener listener){
        RequestParams params = new RequestParams();
        params.add("appPackage", moduleRecord.getPkgName());
        params.add("versionCode", moduleRecord.getVersionCode());
        params.add("systemUUID", moduleRecord.getDeviceId());
        params.add("userCode", moduleRecord.getUserCode());
        params.add("startTime", String.valueOf(moduleRecord.getStartTime()));
        // funcName is the one field that only module records carry.
        params.add("funcName", moduleRecord.getFuncName());

        HttpClientContext.getInstance().post(url + "/AppCenter/modualRecord/addRecord", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                boolean success = false;
                try {
                    JSONObject jsonObj = new JSONObject(responseBody);
                    success = jsonObj.optBoolean("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(listener != null){
                    listener.onStatisticsResult(success, responseBody);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                if(listener != null){
                    listener.onStatisticsResult(false, responseBody);
                }
            }
        });
    }
}
