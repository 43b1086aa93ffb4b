/*
 * Posts a string body over HTTP or HTTPS on an executor thread and hands the outcome back through
 * shared static fields rather than the return value. A non-empty response goes into
 * AsyGlobalInfo.netResult. An empty or failed response leaves netResult null and clears
 * AsyGlobalInfo.currentHttpTask, which pollers read as a failure signal. The response's JSESSIONID
 * cookie is copied into AsyGlobalInfo.cookie and sent on the next request along with the sessionId
 * header. Each call builds its own client and shuts its connection manager down at the end.
 */
package com.valbedor.mobilepayment.net;

import com.valbedor.mobilepayment.global.AsyGlobalInfo;
import com.valbedor.mobilepayment.utils.LogUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 为请求分配一个线程来处理
 * 
 * 
 */
public class HttpTask extends CallableTask {
	private String url, body;

	public HttpTask(TaskListener paramTaskListener, String aUrl, String b) {
		super(paramTaskListener);
		url = aUrl;
		body = b;
		// The flag is only passed along to onError.
		retryable = false;
	}

	@Override
	public Object doWork() throws IOException, KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException, CertificateException {
		return postRequest();
	}

	/**
	 * Returns 0 when it reaches the end, since the outcome lives in AsyGlobalInfo.netResult. Key
	 * store or socket factory errors are thrown before any request is sent, and CallableTask
	 * reports them through onError.
	 */
	public Integer postRequest() throws IOException, KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException, CertificateException {
		// Cleared first, so a poller waiting for a non-null value cannot pick up the previous
		// request's response.
		AsyGlobalInfo.netResult = null;
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading from null input creates an empty key store, used here only to construct the
		// socket factory.
		trustStore.load(null, null);

		SSLSocketFactory sf = new TrustAllSocketFactory(trustStore);
		sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");

		// 注册http和https请求
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		registry.register(new Scheme("https", sf, 443));

		// 使用线程安全的连接管理来创建HttpClient
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
				registry);
		HttpClient httpClient = new DefaultHttpClient(ccm, params);
		// Connect timeout is 90 s (90 * 1000 ms) and read timeout is 1000 s (1000 * 1000 ms), so a
		// stalled server can hold this thread far longer than OrderTask's poll of about 90 s.
		httpClient.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, 90 * 1000);// 设置连接超时时间
		httpClient.getParams().setIntParameter(
				HttpConnectionParams.SO_TIMEOUT, 1000 * 1000);// 设置读取超时时间
		httpClient.getParams().setIntParameter(
				HttpConnectionParams.SOCKET_BUFFER_SIZE, 4096); // 设置读取周转缓冲区大小
		HttpPost httppost = new HttpPost(url.trim());

		// 设置请求头信息,消息头的主体是键-值对,中间用":"号分隔
		httppost.setHeader("sessionId", AsyGlobalInfo.sessionID);
		// cookie保持连接
		httppost.setHeader("cookie", AsyGlobalInfo.cookie);

		BodyProducer bodyProducer = new BodyProducer();
		bodyProducer.content = body;
		bodyProducer.charset = "utf-8";
		EntityTemplate entity = new EntityTemplate(bodyProducer);
		httppost.setEntity(entity);

		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		try {
			String respContent = httpClient.execute(httppost, responseHandler);
			LogUtils.i("HttpTask respContent=[" + respContent + "]");
			// An empty body counts as failure: clearing currentHttpTask lets the polling loop stop
			// at once instead of running to its time limit.
			if (respContent == null || respContent.equals("")) {
				AsyGlobalInfo.netResult = null;
				AsyGlobalInfo.currentHttpTask = null;
			} else {
				AsyGlobalInfo.netResult = respContent;
			}
		} catch (Exception e) {
			AsyGlobalInfo.netResult = null;
			AsyGlobalInfo.currentHttpTask = null;
			e.printStackTrace();
		}

		// Read even after a failed execute. The first JSESSIONID found replaces
		// AsyGlobalInfo.cookie; if there is none, the old value is kept.
		List<Cookie> cookies = ((AbstractHttpClient) httpClient)
				.getCookieStore().getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			if ("JSESSIONID".equals(cookies.get(i).getName())) {
				AsyGlobalInfo.cookie = "JSESSIONID=" + cookies.get(i).getValue();
				break;
			}
		}
		httpClient.getConnectionManager().shutdown();

		return 0;
	}

	/**
	 * Streams the body when the entity is written, so content must be non-null by then.
	 */
	class BodyProducer implements ContentProducer {
		public String content;
		public String charset;

		@Override
		public void writeTo(OutputStream outputStream) throws IOException {
			DataOutputStream dos = new DataOutputStream(outputStream);
			dos.write(content.getBytes());

			dos.flush();
		}
	}
}
