/*
 * Checks a server for a newer build of the running app, downloads the APK to a local path and
 * starts its installation. checkUpdate posts the package name and version and stores the parsed
 * AppResp in appInfo. download and downloadFile need that appInfo for the app ID, so checkUpdate
 * must succeed first. Results go to one OnVersionListener through onVersonInfo, onProgress and
 * onDownloadFinished, with code 20021 on success and 20020 on failure. installApk hands the file
 * at appSavePath to the system installer.
 */
package cn.com.evsaria.common.appVersion;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import cn.com.evsaria.common.MLog;
import cn.com.evsaria.common.helper.SystemIntentHelper;
import cn.com.evsaria.common.http.HttpClientContext;
import cn.com.evsaria.common.util.AppInfoKit;
import cn.com.evsaria.common.util.ConvertUtil;

import com.google.gson.Gson;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.http.Header;

public class Version implements IVersion {

    private Context context;
    /**
     * 下载文件在本地的保存路径
     */
    private String appSavePath;
    /**
     * Both constructors replace this default with the indexUrl they are given; the update and
     * download URLs are built by appending fixed paths to it.
     */
    private String indexUrl = "http://192.168.8.133:7001";
    /**
     * 当前应用信息
     */
    private AppResp appInfo;
    /**
     * Receives every result. The callbacks in checkUpdate and download skip it when it is null,
     * but downloadFile and the progress runnable call it directly.
     */
    private OnVersionListener listener;

    /**
     * Bytes written so far by downloadFile's worker thread. It is reset to 0 on each downloadFile
     * call and read by run to report progress.
     */
    private long downloadLength;
    /**
     * Content length reported by HttpURLConnection, which is -1 when the server sends none.
     */
    private long fileLength;
    /**
     * Created on the thread that builds this object, so run executes on that thread's looper while
     * the copy loop runs on a worker thread.
     */
    private Handler handler = new Handler();
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself first, which gives one report per second until downloadFile
            // removes the callback.
            handler.postDelayed(run, 1000);
            // For example, downloadLength 512000 and fileLength 2048000 give 25%. An unknown
            // length (-1) or zero shows 0% instead of dividing by it.
            String msg = ConvertUtil.getSizeStr(downloadLength) + "/" + ConvertUtil.getSizeStr(fileLength) + "， 进度百分比："
                    + (fileLength > 0 ? downloadLength * 100 / fileLength : 0) + "%";
            listener.onProgress(downloadLength, fileLength, msg);
        }
    };

    /**
     * A null appSavePath is replaced by the default path. Any path not ending in .apk throws
     * RuntimeException, so a bad path fails at construction rather than at download time.
     */
    public Version(Context context, String indexUrl, String appSavePath) {
        this.context = context;
        this.indexUrl = indexUrl;
        this.appSavePath = appSavePath;
        if (this.appSavePath == null) {
            this.appSavePath = getAppSavePath();
        }
        if (!this.appSavePath.endsWith(".apk")) {
            throw new RuntimeException("appSavePath must be ends with .apk. Your appSavePath is " + appSavePath);
        }
    }

    public Version(Context context, String indexUrl) {
        this(context, indexUrl, null);
        appSavePath = getAppSavePath();
    }

    /**
     * Computes a default only while appSavePath is null: the app's external Downloads directory,
     * or the internal files directory when that is unavailable, plus packageName + ".apk". For
     * example, package a.b gives .../a.b.apk. Later calls return the stored path.
     */
    private String getAppSavePath() {
        if (appSavePath == null) {
            File file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (file == null) {
                MLog.e("can not get downloads directory ");
                file = context.getFilesDir();
            }
            // Creates any missing parent directories so the download can open the file later.
            if (!file.exists()) {
                file.mkdirs();
            }
            File desFile = new File(file, context.getPackageName() + ".apk");
            appSavePath = desFile.getAbsolutePath();
        }
        return appSavePath;
    }

    /**
     * Unlike the constructor, this performs no .apk suffix check. download, downloadFile and
     * installApk all use the new path.
     */
    public void setAppSavePath(String appSavePath) {
        this.appSavePath = appSavePath;
    }

    protected String getUpdateUrl() {
        return indexUrl + "/AppCenter/app/checkUpdate/0";
    }

    protected String getAppDonwloadUrl() {
        return indexUrl + "/AppCenter/app/download";
    }


    @Override
    public void checkUpdate() {
        final String appUrl = getUpdateUrl();
        RequestParams params = new RequestParams();
        // The server identifies the app by its package name and the current version from
        // AppInfoKit.
        params.add("package", AppInfoKit.getPackageInfo(context).packageName);
        params.add("version", AppInfoKit.getVesion(context));
        HttpClientContext.getInstance().post(appUrl, params, new TextHttpResponseHandler() {

            /**
             * 检测应用更新状态
             */
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {

                    // Parsing happens only when a listener is set. Without one, appInfo stays null
                    // and download throws, so setOnVersionListener must be called before
                    // checkUpdate.
                    if (listener != null) {
                        if (responseString != null && responseString.trim().length() > 0) {
                            Gson gson = new Gson();
                            appInfo = gson.fromJson(responseString, AppResp.class);

                            // appInfo is kept for the download even when isUpdatable is false.
                            listener.onVersonInfo(appInfo.isUpdatable(), appInfo, 20021);
                        } else {
                            listener.onVersonInfo(false, null, 20020);
                        }
                    }
                } catch (Exception e) {
                    // A malformed JSON body or an exception thrown by the listener ends up here
                    // and is reported as not updatable with 20020.
                    Log.e("version", e.getMessage(), e);
                    if (listener != null) {
                        listener.onVersonInfo(false, null, 20020);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                if (listener != null) {
                    // HTTP errors and network failures give the same result as an empty body.
                    listener.onVersonInfo(false, null, 20020);
                }
            }

        });

    }

    /**
     * Streams the APK through the shared async HTTP client into appSavePath, identified by
     * appInfo's APP_ID. Callbacks forward progress and report success only for status 200.
     */
    @Override
    public void download() {
        if (appInfo == null) {
            throw new RuntimeException("you must call method \"checkUpdate()\" first!");
        }
        String donwloadUrl = getAppDonwloadUrl() + "?appId=" + appInfo.getResult().getAPP_ID();
        HttpClientContext.getInstance().downFile(donwloadUrl, new FileAsyncHttpResponseHandler(new File(appSavePath)) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // Any other success status is reported as a download error, with the status code
                // in the message.
                if (statusCode != 200) {
                    // 下载失败
                    if (listener != null) {
                        listener.onDownloadFinished(appSavePath, "下载错误，状态码：" + statusCode, 20020);
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadFinished(appSavePath, "下载成功", 20021);
                    }
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                if (listener != null) {
                    String msg = ConvertUtil.getSizeStr(bytesWritten) + "/" + ConvertUtil.getSizeStr(totalSize);
                    // Formats the sizes as written/total through ConvertUtil; unlike run, it shows
                    // no percentage.
                    listener.onProgress(bytesWritten, totalSize, msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                if (listener != null) {
                    listener.onDownloadFinished(appSavePath, "下载错误：" + throwable.getMessage(), 20020);
                }
            }
        });
    }

    /**
     * Downloads the same URL as download, but uses HttpURLConnection on a new thread. It copies in
     * 8 KB chunks and counts bytes in downloadLength so that run can report progress each second.
     * The appInfo check throws on the caller's thread before the worker thread starts.
     */
    public void downloadFile() {
        downloadLength = 0;
        final File file = new File(appSavePath);
        if (appInfo == null) {
            throw new RuntimeException("you must call method \"checkUpdate()\" first!");
        }
        final String downloadUrl = getAppDonwloadUrl() + "?appId=" + appInfo.getResult().getAPP_ID();
        new Thread(new Runnable() {
            @Override
            public void run() {

                FileOutputStream fos = null;
                try {
                    // Opening the stream creates or truncates the target. If the path cannot be
                    // opened, failure is reported and no request is made.
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    listener.onDownloadFinished(appSavePath, "下载失败", 20020);
                    return;
                }
                InputStream ips = null;
                try {
                    URL url = new URL(downloadUrl);
                    HttpURLConnection huc = (HttpURLConnection) url.openConnection();
                    huc.setRequestMethod("GET");
                    // A read timeout of 0 makes reads wait indefinitely; only connecting is
                    // limited, to 6 seconds.
                    huc.setReadTimeout(0);
                    huc.setConnectTimeout(6000);
                    fileLength = huc.getContentLength();
                    ips = huc.getInputStream();
                    // Progress reporting starts only after a 200 response. Any other code reports
                    // failure without copying.
                    if (huc.getResponseCode() == 200) {
                        handler.post(run);
                        //这是复制流中的数据
                        byte[] buffer = new byte[1024 * 8];
                        int len;
                        while ((len = ips.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            downloadLength = downloadLength + len;

                        }
                        // Success is reported before the progress callback is removed. The finally
                        // block removes it again on every path, including exceptions.
                        listener.onDownloadFinished(appSavePath, "下载成功", 20021);
                        handler.removeCallbacks(run);
                    } else {
                        listener.onDownloadFinished(appSavePath, "下载失败", 20020);
                        handler.removeCallbacks(run);
                    }

                } catch (ProtocolException e) {
                    e.printStackTrace();
                    listener.onDownloadFinished(appSavePath, "下载失败", 20020);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    listener.onDownloadFinished(appSavePath, "下载失败", 20020);
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onDownloadFinished(appSavePath, "下载失败", 20020);
                } finally {
                    // Ensures the per-second reports stop even when the copy throws.
                    handler.removeCallbacks(run);
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (ips != null) {
                            ips.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void setOnVersionListener(OnVersionListener listener) {
        this.listener = listener;
    }

    @Override
    public void installApk() {
        File file = new File(getAppSavePath());
        if (file == null || !file.exists()) {
            throw new RuntimeException("This apk file you want to installing is not found. The path is " + getAppSavePath() + ". Maybe you don't call method \"install()\" before");
        }
        new SystemIntentHelper(context).startInstallApk(file);
    }
}
