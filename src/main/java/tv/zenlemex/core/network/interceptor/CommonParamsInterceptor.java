/*
 * Adds shared query parameters to outgoing OkHttp requests. For route paths on two listed hosts,
 * it instead replaces the URL with a signed route call and decrypts the reply. intercept decides
 * per request whether to sign. When it signs, it merges the original query and the common
 * parameters into one map and signs that map with a key derived from a fresh nonce. The same key
 * later decrypts the response body, so it must be kept across chain.proceed. rebuildBody,
 * extractTextPart and findContentDisposition together copy POST form fields and text multipart
 * fields into a parameter map.
 */
package tv.zenlemex.core.network.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import tv.zenlemex.core.network.api.DebugFlags;
import tv.zenlemex.core.network.sign.RouteSigner;

public class CommonParamsInterceptor implements Interceptor {

    /**
     * Shared parameter map held by reference; intercept copies it for each request before adding
     * keys.
     */
    private Map<String, String> commonParams;

    public CommonParamsInterceptor(Map<String, String> commonParams) {
        this.commonParams = commonParams;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // When debug mode is off and RouteSigner reports a block, the method returns here without
        // calling chain.proceed, so no network request is made.
        if (!DebugFlags.getDebugMode() && RouteSigner.isBlocked()) {
            return new Response.Builder().build();
        }
        Request request = chain.request();
        HttpUrl url = request.url();
        boolean ignoreCommonParams = false;
        // A query flag ignoreCommonParams=true turns off both signing and the common parameters;
        // queryParameter returns the first value, and only the exact lowercase string "true"
        // counts.
        final String ignoreCommon = request.url().queryParameter("ignoreCommonParams");
        if ("true".equals(ignoreCommon)) {
            ignoreCommonParams = true;
        }
        // Signing needs all four conditions: the flag is absent, RouteSigner says the path is a
        // route path, DebugFlags is enabled, and the host is one of the two listed.
        boolean signRoute = !ignoreCommonParams
                && RouteSigner.isRoutePath(url.encodedPath())
                && DebugFlags.getEnabled()
                && (url.host().equals("host-one.example") || url.host().equals("host-two.example"));

        // Copying means keys added per request never leak into the shared commonParams map.
        Map<String, String> paramters = new HashMap<>(commonParams);
        // A signed request starts from an empty URL that keeps only scheme, host and port, so the
        // original path and query are not sent as such and survive only inside the signed map.
        HttpUrl.Builder oldHttpUrlBuilder = signRoute ? new HttpUrl.Builder()
                .scheme(request.url().scheme())
                .host(request.url().host())
                .port(request.url().port()) : request.url().newBuilder();
        if (signRoute) {
            if (!TextUtils.isEmpty(request.url().encodedUsername()))
                oldHttpUrlBuilder.encodedUsername(request.url().encodedUsername());
            if (!TextUtils.isEmpty(request.url().encodedPassword()))
                oldHttpUrlBuilder.encodedPassword(request.url().encodedPassword());
            // Query values are put after the common ones, so a query key overrides a common
            // parameter of the same name.
            for (String key : request.url().queryParameterNames()) {
                paramters.put(key, request.url().queryParameter(key));
            }
        }

        final RequestBody requestBody = request.body();

        String arithmetic = null;
        if (signRoute) {

            oldHttpUrlBuilder.addPathSegment("route");
            final String path = request.url().encodedPath();
            // Example: path "/user/info" becomes "/route/index", or "/route/slowindex" for a slow
            // path, with path=user/info; substring(1) strips the leading slash.
            final String index = RouteSigner.isSlowPath(path) ? "slowindex" : "index";
            oldHttpUrlBuilder.addPathSegment(index);
            paramters.put("path", path.substring(1));

            String nonceString = RouteSigner.createNonce();
            // The key depends on the nonce, which is sent as GJNonceStr; the key is kept in
            // arithmetic so the reply can be decrypted after proceed.
            arithmetic = RouteSigner.deriveKey(nonceString);
            // 添加新的参数
            oldHttpUrlBuilder.addQueryParameter("path", path.substring(1));
            oldHttpUrlBuilder.addQueryParameter("GJNonceStr", nonceString);
            // The signed map holds the common params, the original query and path, so sign must
            // run after all the puts above.
            String sign = RouteSigner.sign(arithmetic, paramters);

            oldHttpUrlBuilder.addQueryParameter("params", sign);

        } else {

            // 添加公共参数
            if (!ignoreCommonParams) {
                Iterator<Map.Entry<String, String>> iterator = paramters.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> param = iterator.next();
                    // Entries with an empty key or value are skipped; addQueryParameter appends,
                    // so a key already in the URL ends up present twice.
                    if (!TextUtils.isEmpty(param.getValue()) && !TextUtils.isEmpty(param.getKey()))
                        oldHttpUrlBuilder.addQueryParameter(param.getKey(), param.getValue());
                }
            } else {
                // When common parameters are skipped, only the control flag is removed so that it
                // is not sent on.
                oldHttpUrlBuilder.removeAllQueryParameters("ignoreCommonParams");
            }
        }

        // The body is passed through unchanged; only the URL differs from the original request.
        Request.Builder requestBuilder = request.newBuilder()
            .method(request.method(), requestBody)
            .url(oldHttpUrlBuilder.build());
        Response resp = chain.proceed(requestBuilder.build());

        ResponseBody body = resp.body();
        if (body != null && signRoute) {
            // body.string() reads and closes the original body, so a new body with the same
            // content type replaces it; arithmetic is non-null here because the signRoute branch
            // set it.
            final String decrypted = RouteSigner.decrypt(arithmetic, body.string());
            final ResponseBody decryptedBody = ResponseBody.create(body.contentType(), decrypted);
            resp = resp.newBuilder().body(decryptedBody).build();
        }
        return resp;
    }

    /**
     * For a POST FormBody, copies every field into paramters and returns an empty body of the same
     * content type; for a MultipartBody, copies the text fields but returns the original body; any
     * other body comes back untouched.
     */
    private RequestBody rebuildBody(Request request, Map<String, String> paramters) {
        RequestBody requestBody = request.body();
        if (request.method().equals("POST") && requestBody != null) {
            if (requestBody instanceof FormBody) {

                FormBody formBody = (FormBody) request.body();
                for (int i = 0; i < formBody.size(); i++) {
                    paramters.put(formBody.name(i), formBody.value(i));
                }
                return RequestBody.create(request.body().contentType(), "");

            } else if (requestBody instanceof MultipartBody) {

                MultipartBody multipartBody = (MultipartBody) request.body();
                if (multipartBody != null) {

                    List<MultipartBody.Part> partList = multipartBody.parts();
                    for (MultipartBody.Part aPartList : partList) {
                        extractTextPart(aPartList, paramters);
                    }
                }
            }
        }
        return requestBody;
    }

    private void extractTextPart(MultipartBody.Part aPart, Map<String, String> paramters) {

        // Only parts whose content type has the major type "text" are read; file and other parts
        // are ignored.
        if (aPart.body().contentType() != null && "text".equals(aPart.body().contentType().type())) {
            String contentDisposition = findContentDisposition(aPart.headers());
            if (TextUtils.isEmpty(contentDisposition)) {
                return;
            }
            // Matching is literal: for the header form-data;name="title", splitting on ";", then
            // "=", then the quote gives ["", "title"], so fieldName is "title"; any other shape
            // returns without adding.
            String[] dispositionInfo = contentDisposition.split(";");
            if (!dispositionInfo[0].equals("form-data") || dispositionInfo.length <= 1) {
                return;
            }
            String[] dispositionNameInfo = dispositionInfo[1].split("=");
            if (!dispositionNameInfo[0].equals("name") || dispositionNameInfo.length <= 1) {
                return;
            }
            String[] dispositionNameValue = dispositionNameInfo[1].split("\"");
            if (dispositionNameValue.length <= 1) {
                return;
            }
            String fieldName = dispositionNameValue[1];
            if (TextUtils.isEmpty(fieldName)) {
                return;
            }
            Buffer buffer = new Buffer();
            try {
                // Writing into a Buffer copies the part's bytes; if the write fails, this part is
                // skipped.
                aPart.body().writeTo(buffer);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // UTF-8 is used when the part's content type names no charset.
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = aPart.body().contentType();
            if (contentType != null) {
                charset = contentType.charset(Charset.forName("UTF-8"));
            }
            String partString = buffer.readString(charset);
            paramters.put(fieldName, partString);
        }
    }

    /**
     * Returns the value of the first header named exactly "Content-Disposition" (case-sensitive),
     * or null when there is none or the headers are null.
     */
    private String findContentDisposition(Headers partHeaders) {
        if (partHeaders == null) return null;
        if ("Content-Disposition".equals(partHeaders.name(0))) {
            return partHeaders.value(0);
        }
        for (int i = 0; i < partHeaders.size(); i++) {
            String key = partHeaders.name(i);
            if ("Content-Disposition".equals(key)) {
                return partHeaders.value(i);
            }
        }

        return null;
    }
}
