/*
 * Turns BaseRequest objects into RxJava Observables over an ApiService created once from the
 * provider. Each public method starts from the request URL with Observable.just, then flatMaps
 * into the matching ApiService call, so the call is built only on subscription. The ResponseBody
 * is then mapped to a string, bytes or a file. Every string result except requestStringRaw's
 * passes through ApiExceptionMapper. upload chooses between a form post and a multipart post based
 * on the request's uploads.
 */
package tv.zenlemex.core.network.request;

import androidx.collection.ArrayMap;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import tv.zenlemex.core.network.ServiceProvider;
import tv.zenlemex.core.network.api.ApiService;
import tv.zenlemex.core.network.converter.FileConverter;
import tv.zenlemex.core.network.exception.ApiExceptionMapper;
import tv.zenlemex.core.util.JsonUtils;

public class RequestExecutor {

    /**
     * Created in the constructor and shared by every call.
     */
    private ApiService api;

    public RequestExecutor(ServiceProvider provider) {
        this.api = provider.create(ApiService.class);
    }

    private Observable<String> just(String url) {
        // Wrapping the URL lets flatMap defer building the call until subscription.
        return Observable.just(url);
    }

    // 以下为常用操作

    /**
     * 原始字符串请求
     */
    public <T extends BaseRequest> Observable<String> requestString(T requestParam) {
        // GET with the request's headers, and its params sent as the query; the body is read as a
        // string, then ApiExceptionMapper checks it.
        return just(requestParam.url)
                .flatMap(url -> fetchString(requestParam, url))
                .map(ResponseBody::string)
                .map(new ApiExceptionMapper());
    }

    private io.reactivex.ObservableSource<ResponseBody> fetchString(BaseRequest requestParam, String url)
            throws Exception {
        return api.get(url, requestParam.getHeaders(), requestParam.getParams());
    }

    /**
     * 二进制数据请求
     */
    public <T extends BaseRequest> Observable<byte[]> requestBytes(T requestParam) {
        // Same GET as requestString, but returns raw bytes and skips ApiExceptionMapper.
        return just(requestParam.url)
                .flatMap(url -> fetchBytes(requestParam, url))
                .map(ResponseBody::bytes);
    }

    private io.reactivex.ObservableSource<ResponseBody> fetchBytes(BaseRequest requestParam, String url)
            throws Exception {
        return api.get(url, requestParam.getHeaders(), requestParam.getParams());
    }

    /**
     * Post表单提交请求
     */
    public <T extends BaseRequest> Observable<String> postString(T requestParam) {
        // Form POST of getParams(); the string result is checked by ApiExceptionMapper.
        return just(requestParam.url)
                .flatMap(url -> postFormCall(requestParam, url))
                .map(ResponseBody::string)
                .map(new ApiExceptionMapper());
    }

    private io.reactivex.ObservableSource<ResponseBody> postFormCall(BaseRequest requestParam, String url)
            throws Exception {
        return api.postForm(url, requestParam.getHeaders(), requestParam.getParams());
    }

    /**
     * Post表单提交请求
     */
    public <T extends BaseRequest> Observable<String> requestStringRaw(T requestParam) {
        // Same form POST as postString, but the string is returned without ApiExceptionMapper.
        return just(requestParam.url)
                .flatMap(url -> postFormRawCall(requestParam, url))
                .map(ResponseBody::string);
    }

    private io.reactivex.ObservableSource<ResponseBody> postFormRawCall(BaseRequest requestParam, String url)
            throws Exception {
        return api.postForm(url, requestParam.getHeaders(), requestParam.getParams());
    }

    /**
     * Post Body提交请求
     */
    public Observable<String> postBody(BodyRequest requestParam) {
        return just(requestParam.url)
                .flatMap(url -> postBodyCall(requestParam, url))
                .map(ResponseBody::string)
                .map(new ApiExceptionMapper());
    }

    @SuppressWarnings("unchecked")
    private io.reactivex.ObservableSource<ResponseBody> postBodyCall(BodyRequest requestParam, String url)
            throws Exception {
        RequestBody requestBody;
        // A String payload is sent as application/text as is; any other value is first serialized
        // to JSON by JsonUtils.
        if (requestParam.data instanceof String) {
            requestBody = BodyFactory.createTextBody((String) requestParam.data);
        } else {
            requestBody = BodyFactory.createJsonBody(JsonUtils.getInstance().toJson(requestParam.data));
        }
        return api.postBody(url, requestParam.getHeaders(), requestBody);
    }

    /**
     * 下载文件
     */
    public Observable<File> downloadFile(String url, File storeFile) {
        // downloadCall receives both the outer url and the emitted url1, which are the same
        // string; FileConverter, built with storeFile, then maps the response body to a File.
        return just(url)
                .flatMap(url1 -> downloadCall(url, url1))
                .map(new FileConverter(storeFile));
    }

    private io.reactivex.ObservableSource<ResponseBody> downloadCall(String originUrl, String url)
            throws Exception {
        return api.downloadFile(originUrl, true);
    }

    /**
     * 统一上传方法
     */
    public <T extends BaseRequest> Observable<String> upload(T requestParam) {
        Map<String, Object> uploads = requestParam.getUploads();
        // With no uploads, this falls back to a plain form post through postString.
        if (uploads == null || uploads.isEmpty()) {
            return postString(requestParam);
        } else {
            Map<String, String> header = requestParam.getHeaders();
            Map<String, String> params = requestParam.getParams();
            //params
            Map<String, RequestBody> newParams = new ArrayMap<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                newParams.put(entry.getKey(), BodyFactory.createPlainBody(entry.getValue()));
            }
            // One media type, parsed from requestParam.contentType, applies to every uploaded
            // file.
            MediaType mediaType = MediaType.parse(requestParam.contentType);
            // Only the first uploads entry is used; any other entries are ignored.
            Map.Entry<String, Object> entry = uploads.entrySet().iterator().next();
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof File) {
                MultipartBody.Part part = BodyFactory.createFilePart(key, (File) value, mediaType);
                return just(requestParam.url)
                        .flatMap(url -> postPartCall(header, newParams, part, url))
                        .map(ResponseBody::string)
                        .map(new ApiExceptionMapper());
            } else if (value instanceof List) {
                // The cast to List<File> is unchecked, so a non-File element fails inside the
                // loop, and the catch rethrows it with the @Upload message; an empty list yields
                // no parts but still posts.
                try {
                    List<File> files = (List<File>) value;
                    List<MultipartBody.Part> parts = new ArrayList<>();
                    for (File file : files) {
                        MultipartBody.Part part = BodyFactory.createFilePart(key, file, mediaType);
                        parts.add(part);
                    }
                    return just(requestParam.url)
                            .flatMap(url -> postPartsCall(header, newParams, parts, url))
                            .map(ResponseBody::string)
                            .map(new ApiExceptionMapper());
                } catch (ClassCastException e) {
                    throw new ClassCastException("@Upload supports only File or List<File> !!!");
                }
            } else {
                // Unsupported value types throw synchronously from upload, not as an Observable
                // error.
                throw new ClassCastException("@Upload supports only File or List<File> !!!");
            }
        }
    }

    private io.reactivex.ObservableSource<ResponseBody> postPartCall(Map<String, String> header, Map<String, RequestBody> params, MultipartBody.Part part, String url)
            throws Exception {
        return api.postPart(url, header, params, part);
    }

    private io.reactivex.ObservableSource<ResponseBody> postPartsCall(Map<String, String> header, Map<String, RequestBody> params, List<MultipartBody.Part> parts, String url)
            throws Exception {
        return api.postMultipart(url, header, params, parts);
    }
}
