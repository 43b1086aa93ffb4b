package tv.zenlemex.core.network.api;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 网络访问接口
 */
public interface ApiService {

	/**
	 * @param url API接口地址
	 * @param headers Header
	 * @param params url参数
	 * @return ResponseBody对象
	 */
	@GET
	Observable<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

	/**
	 * @param url API接口地址
	 * @param headers Header
	 * @param params 表单参数
	 * @return ResponseBody对象
	 */
	@FormUrlEncoded
	@POST
	Observable<ResponseBody> postForm(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

	/**
	 * @param url API接口地址
	 * @param headers Header
	 * @param body body参数
	 * @return ResponseBody对象
	 */
	@POST
	Observable<ResponseBody> postBody(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

	/**
	 * @param url API接口地址
	 * @param headers Header
	 * @param params 普通参数
	 * @param part part
	 * @return ResponseBody对象
	 */
	@Multipart
	@POST
	Observable<ResponseBody> postPart(@Url String url, @HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part part);

	/**
	 * @param url API接口地址
	 * @param headers Header
	 * @param params 普通参数
	 * @param parts part列表
	 * @return ResponseBody对象
	 */
	@Multipart
	@POST
	Observable<ResponseBody> postMultipart(@Url String url, @HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> parts);

	/**
	 * @param url API接口地址
	 * @param ignoreCommonParams 是否忽略共用的url参数
	 * @return ResponseBody对象
	 */
	@Streaming
	@GET
	Observable<ResponseBody> downloadFile(@Url String url, @Query("ignoreCommonParams") boolean ignoreCommonParams);

	/**
	 * @param url API接口地址
	 * @param ignoreCommonParams 是否忽略共用的url参数
	 * @return ResponseBody对象
	 */
	@Streaming
	@GET
	Call<ResponseBody> downloadFileCall(@Url String url, @Query("ignoreCommonParams") boolean ignoreCommonParams);

}
