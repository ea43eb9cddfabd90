/*
 * Builds an HTTP GET or POST from an HttpRequestConfig, runs it through CoreHttpClient and returns
 * the response body as a stream or a string. Static factories either turn a DataRequest into JSON
 * sent as the single parameter "req", or join name/value pairs into a query string. The
 * asynchronous path queues startSyncRequestString on a fixed pool of 10 threads shared by every
 * instance. It then reports to the listener through a static Handler bound to the first thread
 * that creates one. Network failures and non-200 status codes surface as GznsException.
 */
package com.cyvedex.sdk.android.common.net.m1.http;

import android.content.Context;
import android.os.Handler;

import com.cyvedex.sdk.android.GznsException;
import com.cyvedex.sdk.android.common.net.http.CoreHttpClient;
import com.cyvedex.sdk.android.common.net.http.ICoreHttpListener;
import com.cyvedex.sdk.android.common.net.http.ICoreHttpRequest;
import com.cyvedex.sdk.android.common.net.m1.bean.DataRequest;
import com.cyvedex.sdk.android.util.LogUtil;
import com.cyvedex.sdk.android.util.StringUtil;
import com.cyvedex.sdk.android.util.json.BeanToJson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * http请求实现类
 * 
 */
public class CoreHttpRequest implements ICoreHttpRequest {

    /** log标识. */
    private static String TAG = "CoreHttpRequest";

    /** The Constant BUFFER_SIZE. */
    public static final int BUFFER_SIZE = 4096;

    /** 数据处理，引用。 */
    private static Handler mHandler = null;

    /** 请求配置信息. */
    private HttpRequestConfig httpRequestConfig;
    /**
     * Extra request headers, or null for none; set only through setHeaders, which the
     * header-taking factory also uses.
     */
    private ArrayList<Header> headers;

    /** The context. */
    private Context mContext;

    /** 默认多线程池大小. */
    private static final int DEFAULT_THREAD_POOL_SIZE = 10;

    /**
     * Shared by every instance: newFixedThreadPool runs at most 10 requests at once and queues any
     * further ones without limit.
     */
    private static ThreadPoolExecutor executor;

    static {
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(DEFAULT_THREAD_POOL_SIZE);
    }

    // 建立对象
    /**
     * Request with url.
     * 
     * @param context
     *            the context
     * @param httpRequestConfig
     *            the http request config
     * @return the cORE http request
     */
    public static CoreHttpRequest requestWithURL(Context context,
            HttpRequestConfig httpRequestConfig) {
        CoreHttpRequest request = new CoreHttpRequest(context, httpRequestConfig);
        return request;
    }

    /**
     * Request with url.
     * 
     * @param context
     *            the context
     * @param isPost
     *            the is post
     * @param gqRequest
     *            the gq request
     * @return the cORE http request
     */
    public static CoreHttpRequest requestWithURL(Context context, boolean isPost,
            DataRequest gqRequest) {
        // Stays null if serialization or config setup throws, and that null is what the caller
        // receives.
        CoreHttpRequest request = null;

        try {
            // The whole DataRequest becomes one JSON string, which is sent under the name "req"
            // whichever method is used.
            String jsonData = BeanToJson.parseToString(gqRequest);

            LogUtil.v(TAG, "请求:" + gqRequest.getUrl() + "?" + "req" + "=" + jsonData);

            if (isPost) {
                // POST puts the JSON in the form body; the DataRequest itself is also stored on
                // the config, and the target URL is taken from it.
                HttpRequestConfig httpRequestConfig = new HttpRequestConfig();
                httpRequestConfig.setRequest(gqRequest);
                httpRequestConfig.setPost(true);
                httpRequestConfig.setUrl(gqRequest.getUrl());
                httpRequestConfig.addPostData("req", jsonData);
                request = CoreHttpRequest.requestWithURL(context, httpRequestConfig);
            } else {
                // GET encodes the JSON into the query string, e.g. url /a with JSON {"a":1}
                // becomes /a?req=%7B%22a%22%3A1%7D.
                NameValuePair req = new BasicNameValuePair("req", jsonData);
                request = CoreHttpRequest.requestWithURL(context, gqRequest.getUrl(), req);
            }
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null means serialization or setup failed; the exception has already been printed and is
        // not rethrown.
        return request;
    }

    /**
     * Request with url.
     * 
     * @param context
     *            the context
     * @param fatherUrl
     *            the father url
     * @param params
     *            the params
     * @return the cORE http request
     */
    public static CoreHttpRequest requestWithURL(Context context, String fatherUrl,
            NameValuePair... params) {
        // The encoded pairs are appended directly to fatherUrl, e.g. /a with (x,1) and (y,"a b")
        // gives /a?x=1&y=a+b.
        String url = fatherUrl + concatParams(params);
        CoreHttpRequest request = new CoreHttpRequest(context, url);
        return request;
    }

    /**
     * Request with url.
     * 
     * @param context
     *            the context
     * @param url
     *            the url
     * @return the cORE http request
     */
    public static CoreHttpRequest requestWithURL(Context context, String url) {
        CoreHttpRequest request = new CoreHttpRequest(context, url);
        return request;
    }

    /**
     * Request with url.
     * 
     * @param context
     *            the context
     * @param url
     *            the url
     * @param headers
     *            the headers
     * @return the cORE http request
     */
    public static CoreHttpRequest requestWithURL(Context context, String url, Header... headers) {
        CoreHttpRequest request = new CoreHttpRequest(context, url);

        // The varargs array is copied into a new list, so later changes to that array do not alter
        // this request's headers.
        ArrayList<Header> headList = new ArrayList<Header>();

        for (Header item : headers) {
            headList.add(item);
        }

        request.setHeaders(headList);

        return request;
    }

    /**
     * Gets the headers.
     * 
     * @return the headers
     */
    public ArrayList<Header> getHeaders() {
        return headers;
    }

    /**
     * Sets the headers.
     * 
     * @param headers
     *            the headers to set
     */
    public void setHeaders(ArrayList<Header> headers) {
        this.headers = headers;
    }

    /**
     * Check handler.
     */
    static void checkHandler() {
        // new Handler() binds to the calling thread's Looper and throws on a thread that has none;
        // the catch then leaves mHandler null, and callbacks are made directly on the worker
        // thread.
        try {
            if (mHandler == null) {
                // mHandler is static and only reset when creating it fails, so the first thread to
                // succeed here receives every later callback from all instances.
                mHandler = new Handler();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "e:" + e.getMessage());
            mHandler = null;
        }
    }

    /**
     * Concat params.
     * 
     * @param params
     *            the params
     * @return the string
     */
    private static String concatParams(NameValuePair[] params) {

        // 传入的参数不为空，并且长度大于0的情况下，拼接
        if (params != null && params.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < params.length; i++) {
                NameValuePair param = params[i];
                // The first pair is prefixed with '?' and each later pair with '&'; names and
                // values go through the one-argument URLEncoder.encode, which uses the platform
                // default charset.
                if (0 == i) {
                    sb.append("?");
                    sb.append(URLEncoder.encode(param.getName()) + "=" + URLEncoder.encode(param.getValue()));
                } else {
                    sb.append("&");
                    sb.append(URLEncoder.encode(param.getName()) + "=" + URLEncoder.encode(param.getValue()));
                }
            }

            return sb.toString();

        } else {
            // 参数为空字符串
            return "";
        }
    }

    /**
     * 初始化.
     * 
     * @param context
     *            the context
     */
    public CoreHttpRequest(Context context) {
        // The config stays null here, so setPostValueForKey drops its values and the request
        // methods make no request: startSyncRequestString returns null and startRequestString
        // returns "".
        this.mContext = context;
    }

    /**
     * 初始化.
     * 
     * @param context
     *            the context
     * @param url
     *            the url
     */
    public CoreHttpRequest(Context context, String url) {
        this.mContext = context;
        initHttpRequestConfig(url);
    }

    /**
     * 初始化.
     * 
     * @param context
     *            the context
     * @param httpRequestConfig
     *            the http request config
     */
    public CoreHttpRequest(Context context, HttpRequestConfig httpRequestConfig) {
        this.mContext = context;
        this.httpRequestConfig = httpRequestConfig;
    }

    /**
     * 初始化请求配置信息.
     * 
     * @param url
     *            请求地址
     */
    private void initHttpRequestConfig(String url) {
        // When reached from the constructor the config is always null, so a fresh
        // HttpRequestConfig is made with only its URL set; its method and post data keep
        // HttpRequestConfig's own defaults.
        if (httpRequestConfig == null) {
            httpRequestConfig = new HttpRequestConfig();

        }

        httpRequestConfig.setUrl(url);
    }

    /**
     * 添加post请求参数.
     * 
     * @param key
     *            参数名称
     * @param value
     *            参数值
     */
    public void setPostValueForKey(String key, String value) {
        // Values are dropped when no config exists, as after the Context-only constructor.
        if (httpRequestConfig != null) {
            httpRequestConfig.addPostData(key, value);
        }
    }

    /**
     * 开始请求，返回HttpResponse.
     * 
     * @return the http response
     * @throws GznsException
     *             the so exception
     */
    private HttpResponse startRequestHttpResponseNew() throws GznsException {
        HttpResponse response = null;

        // A missing config or a blank URL sends nothing and returns null; callers treat that as an
        // empty result rather than an error.
        if (httpRequestConfig == null || StringUtil.isBlank(httpRequestConfig.getUrl())) {

        } else {
            try {
                // The random value is only logged and is not added to the request.
                String random = StringUtil.toString(Math.random());
                LogUtil.v(TAG, "random=" + random);

                if (httpRequestConfig.isPost()) {
                    HttpPost request = new HttpPost(httpRequestConfig.getUrl());

                    // Any headers set on this instance are added before the body.
                    if (headers != null) {
                        for (Header item : headers) {
                            request.addHeader(item);
                        }
                    }

                    // Post data becomes a UTF-8 form body, and pair order follows HashMap
                    // iteration, so it can differ from the order in which values were added.
                    HashMap<String, String> params = httpRequestConfig.getPostData();
                    Set<String> keyset = params.keySet();
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    for (String key : keyset) {
                        String value = params.get(key);
                        nameValuePairs.add(new BasicNameValuePair(key, value));
                    }

                    request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                    response = CoreHttpClient.execute(mContext, request);
                } else {

                    // GET sends the URL as built; for the factories, any parameters are already in
                    // its query string.
                    HttpGet request = new HttpGet(httpRequestConfig.getUrl());

                    response = CoreHttpClient.execute(mContext, request);

                }
            } catch (UnsupportedEncodingException e) {
                // Each failure is logged by its type and wrapped; subclasses such as
                // ConnectTimeoutException must come before IOException, their supertype, or the
                // later clauses would not compile.
                LogUtil.v(TAG, "UnsupportedEncodingException");
                throw new GznsException(e);
            } catch (UnknownHostException e) {
                LogUtil.v(TAG, "UnknownHostException");
                throw new GznsException(e);
            } catch (SocketException e) {
                LogUtil.v(TAG, "SocketException");
                throw new GznsException(e);
            } catch (ClientProtocolException e) {
                LogUtil.v(TAG, "ClientProtocolException");
                throw new GznsException(e);
            } catch (ConnectTimeoutException e) {
                LogUtil.v(TAG, "ConnectTimeoutException");
                throw new GznsException(e);
            } catch (InterruptedIOException e) {
                LogUtil.v(TAG, "InterruptedIOException");
                throw new GznsException(e);
            } catch (IOException e) {
                LogUtil.v(TAG, "IOException");
                throw new GznsException(e);
            } catch (Exception e) {
                // Anything else, runtime exceptions included, is wrapped as well, so this method
                // throws only GznsException.
                LogUtil.v(TAG, "Exception");
                throw new GznsException(e);
            }

        }

        return response;
    }

    /**
     * 开始请求，返回输入流.
     * 
     * @return the input stream
     * @throws GznsException
     *             the so exception
     */
    public InputStream startRequestInputStream() throws GznsException {
        InputStream is = null;

        // Keeps the same contract: null when no request was made, GznsException for transport
        // errors.
        HttpResponse response = startRequestHttpResponseNew();

        if (response == null) {
            is = null;
        } else {
            int statusCode = response.getStatusLine().getStatusCode();

            // Every status other than 200, including other 2xx codes, is thrown with its code,
            // e.g. a 204 becomes an exception rather than an empty stream.
            if (statusCode != HttpStatus.SC_OK) {
                throw new GznsException(statusCode);
            }

            HttpEntity entity = response.getEntity();
            // If the entity cannot be opened, the error is printed and null is returned, the same
            // value that means no request was made.
            try {
                is = entity.getContent();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // The caller owns the returned stream and must close it; startSyncRequestString does this
        // in its finally block.
        return is;
    }

    /**
     * 开始同步请求.
     * 
     * @return the string
     * @throws GznsException
     *             the so exception
     */
    public String startSyncRequestString() throws GznsException {

        String s = null;
        // A null stream is passed on as a null string, not as an empty string.
        InputStream is = startRequestInputStream();
        if (is == null) {
            s = null;
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Reads 4096-byte chunks until read returns -1; the bytes are kept exactly as
            // received, because decompression is done only in readHttpResponse.
            byte[] buffer = new byte[BUFFER_SIZE];

            try {
                int len;

                while (true) {

                    len = is.read(buffer);
                    if (len != -1) {
                        baos.write(buffer, 0, len);
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
                // Read failures are wrapped and rethrown, and the finally block still closes the
                // stream.
                throw new GznsException(e);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }

            LogUtil.printInternetData(TAG, "结果数据：" + StringUtil.toString(baos));
            s = StringUtil.toString(baos);
        }
        return s;
    }

    /**
     * doRequest POST GET GZIP.
     * 
     * @return the string
     * @throws GznsException
     *             the so exception
     */
    public String startRequestString() throws GznsException {

        String result = "";

        HttpResponse response = startRequestHttpResponseNew();
        // Unlike startSyncRequestString, this returns "" rather than null when no request was
        // made.
        if (response == null) {
            return result;
        }
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == HttpStatus.SC_OK) {
            // readHttpResponse returns null only when reading fails, so null is turned into an
            // exception while an empty body stays "".
            result = readHttpResponse(response);
            if (result == null) {
                throw new GznsException(new IOException("Failed to read response body"));
            }
        } else {
            throw new GznsException(statusCode);
        }

        return result;
    }

    /**
     * Read http response.
     * 
     * @param httpResponse
     *            the http response
     * @return the string
     */
    private static String readHttpResponse(HttpResponse httpResponse) {

        String result = "";
        HttpEntity entity = httpResponse.getEntity();
        InputStream inputStream = null;
        try {

            inputStream = entity.getContent();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            Header header = httpResponse.getFirstHeader("Content-Encoding");
            // The match ignores case and looks for a substring, so values such as "gzip", "GZIP"
            // or "x-gzip" all switch to GZIPInputStream.
            if (header != null && header.getValue() != null
                    && header.getValue().toLowerCase().indexOf("gzip") > -1) {
                // Reassigning inputStream lets the finally block close the GZIP wrapper, which
                // also closes the entity stream beneath it; if the wrapper constructor throws, the
                // raw stream is closed instead.
                inputStream = new GZIPInputStream(inputStream);
            }
            int readBytes = 0;
            byte[] sBuffer = new byte[BUFFER_SIZE];

            while ((readBytes = inputStream.read(sBuffer)) != -1) {

                content.write(sBuffer, 0, readBytes);
            }
            // The bytes are decoded with the platform default charset.
            result = new String(content.toByteArray());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // null rather than "" marks a failed read, so that startRequestString can tell it
            // apart from an empty body.
            result = null;
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Set by startAsynRequestString and read by the worker task when the request ends, not
     * captured when the task is submitted.
     */
    private ICoreHttpListener coreHttpListener;

    /**
     * Sets the core http listener.
     * 
     * @param coreHttpListener
     *            the coreHttpListener to set
     */
    public void setCoreHttpListener(ICoreHttpListener coreHttpListener) {
        this.coreHttpListener = coreHttpListener;
    }

    @Override
    public void startAsynRequestString(ICoreHttpListener listener) {

        // Runs on the submitting thread so that, if no Handler exists yet, it binds to this
        // thread's Looper (for example the main thread) and callbacks return here.
        checkHandler();

        setCoreHttpListener(listener);

        // The body runs on the shared pool and waits in its queue while 10 other requests are
        // running.
        executor.execute(new Runnable() {

            @Override
            public void run() {

                try {

                    // content can be null when no request was made, and it is still delivered to
                    // httpComplete.
                    final String content = startSyncRequestString();
                    if (coreHttpListener != null) {

                        // This retries creating the Handler; on a pool thread without a Looper it
                        // fails again, and the listener is called directly on the worker thread.
                        if (mHandler == null) {
                            checkHandler();
                        }

                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    coreHttpListener.httpComplete(content);
                                }
                            });
                        } else {
                            // When called directly, an exception thrown by httpComplete is caught
                            // below and reported to the same listener through httpException.
                            coreHttpListener.httpComplete(content);
                        }
                    }
                } catch (GznsException e) {
                    LogUtil.v(TAG, "GznsException");
                    // The caught GznsException is wrapped in a new one before it is delivered.
                    httpException(new GznsException(e));
                } catch (Exception e) {
                    LogUtil.v(TAG, "Exception");
                    httpException(new GznsException(e));
                }
            }
        });
    }

    /**
     * Http exception.
     * 
     * @param e
     *            the e
     */
    private void httpException(final GznsException e) {

        // With no listener set, a failure is only logged by the caller.
        if (coreHttpListener != null) {

            if (mHandler == null) {
                checkHandler();
            }
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        coreHttpListener.httpException(e);
                    }
                });
            } else {
                coreHttpListener.httpException(e);
            }
        }
    }

}
