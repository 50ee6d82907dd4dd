/*
 * Stand-in for android.net.http.AndroidHttpClient, the framework's Apache HTTP client that later
 * Android releases dropped (the android-all jar no longer holds it). It hands every request on to
 * Apache httpclient 4.5.14. Only what the app calls is here: newInstance(String), getParams(),
 * execute(HttpUriRequest) (inherited from CloseableHttpClient) and close(). Like the framework
 * client it starts with 60 s connect and socket timeouts and does not follow redirects; what a
 * caller sets through getParams() applies to the requests it sends afterwards.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.HttpClientParamConfig;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public final class AndroidHttpClient extends CloseableHttpClient {
    private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

    private final HttpParams mParams = new BasicHttpParams();
    private final CloseableHttpClient mDelegate;

    private AndroidHttpClient(String userAgent) {
        HttpConnectionParams.setConnectionTimeout(mParams, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(mParams, SOCKET_OPERATION_TIMEOUT);
        mParams.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);
        mDelegate = HttpClientBuilder.create().setUserAgent(userAgent).build();
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    @Override
    public HttpParams getParams() {
        return mParams;
    }

    @Override
    protected CloseableHttpResponse doExecute(HttpHost target, HttpRequest request, HttpContext context)
            throws IOException {
        if (request instanceof HttpRequestBase && ((HttpRequestBase) request).getConfig() == null) {
            ((HttpRequestBase) request).setConfig(HttpClientParamConfig.getRequestConfig(mParams));
        }
        return mDelegate.execute(target, request, context);
    }

    @Override
    public ClientConnectionManager getConnectionManager() {
        return mDelegate.getConnectionManager();
    }

    @Override
    public void close() {
        getConnectionManager().shutdown();
    }
}
