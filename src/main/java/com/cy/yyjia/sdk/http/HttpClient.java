/*
 * Wraps one OkHttp client that the SDK uses for asynchronous form posts and file downloads. init
 * must run first: it stores the application context and builds the client, and both post and
 * download use that client. post queues the request on OkHttp's threads and sends the outcome back
 * through the static handler, so a listener's setResponse and onError run on that handler's
 * thread. download calls its listener straight from OkHttp's callback thread.
 */
package com.cy.yyjia.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cy.yyjia.sdk.interfaces.DownloadListener;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.FileIOUtils;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpClient {

    private OkHttpClient mOkHttpClient;
    /**
     * Static so the static handler and the callbacks can read it; init stores the application
     * context here, not the context it was passed, so it can outlive an Activity.
     */
    private static Context mContext;
    /**
     * Reads the HttpResult messages that post's onResponse sends. Only status 1 reaches
     * setResponse; any other message is dropped. It is built with the no-argument constructor, so
     * it runs on the looper of the thread that first loads this class.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof HttpResult) {
                HttpResult httpResult = (HttpResult) msg.obj;
                HttpResultListener httpResultListener = httpResult.listener;
                if (httpResult.status == 1) {
                    //成功
                    String response = httpResult.response;
                    httpResultListener.setResponse(mContext,response);
                }
            }
        }
    };


    /**
     * 静态内部类 单例模式
     */
    private static final class SingletonHolder {
        /**
         * Created on the first getInstance call; class initialisation makes that creation
         * thread-safe without locking.
         */
        private static final HttpClient INSTANCE = new HttpClient();
    }

    /**
     * 获取实例
     */
    public static HttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }


    private HttpClient() {
    }



    public void init(Context context){
        mContext = context.getApplicationContext();
        // Cookies are looked up by host name only, so any path or port on the same host gets the
        // same list.
        final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();
        mOkHttpClient = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = cookieStore.get(url.host());
                // Returns an empty list rather than null when the host has no entry, because
                // OkHttp expects a non-null list.
                return cookies != null ? cookies : new ArrayList<Cookie>();
            }
        }).build();
    }




    /**
     * Each map entry becomes one form field, and the listener must be non-null. For example, the
     * HttpModel calls pass a single entry, params=<encrypted JSON>.
     */
    public void post(String url, Map<String, String> params, final HttpResultListener httpResultListener) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }

        LogUtils.D("---request-url----:");
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .addHeader("cookies",SPModel.getCookies(mContext))
                .build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // 与 onResponse 一样回到主线程
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 1002 marks a transport failure; CodeDataResult uses 1001 for bad
                        // server data, so listeners can tell the two apart.
                        httpResultListener.onError(1002, ResourceUtils.getStringByString(mContext,"yyj_sdk_net_work_error"),e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The whole body is read into a string here on OkHttp's thread, so the handler
                // thread never blocks on the network.
                String responseContent = response.body().string();
                // Status 1 is the only value the handler acts on, so a message built without it
                // would never reach the listener.
                HttpResult httpResult = new HttpResult();
                httpResult.listener = httpResultListener;
                httpResult.response = responseContent;
                httpResult.status = 1;

                Message message = Message.obtain();
                message.obj = httpResult;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 下载文件
     * @param filePath 文件保存路径
     */
    public void download(String downloadUrl,final String filePath, final DownloadListener downloadListener){
        final Request request = new Request.Builder()
                .get()
                .url(downloadUrl)
                .build();
        // Both callbacks below run on OkHttp's thread, so a DownloadListener that touches views
        // must switch threads itself.
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadListener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The listener's outcome depends only on the boolean from writeFileFromIS. An HTTP
                // error response still has its body written to filePath.
                if(FileIOUtils.writeFileFromIS(filePath,response.body().byteStream())){
                    downloadListener.onSuccess();
                }else{
                    downloadListener.onFailure();
                }
            }
        });
    }
}
