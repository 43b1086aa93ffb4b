/*
 * Builds the customer-service web page URL and opens it in XMSimpleWebViewActivity, alongside
 * helpers for storage paths, permission checks, camera and video capture intents, screen metrics
 * and Bluetooth headset state. The startCloudServe overloads call initCloudUrl. For environments 0
 * and 1 it first sets HollyUrl.REQUESTDOMAINURL and runs requstDomain, which fills
 * HollyUrl.DOMAIN_URL and HollyUrl.UPLOAD_URL, and then calls requestCloudUrl, which reads
 * DOMAIN_URL; environment 2 sets both fields directly and skips the lookup. Those HollyUrl statics
 * are shared mutable state, so the order of these calls matters. HTTP replies arrive on HttpUtils
 * worker threads, and the start methods go back through mHandler before calling the caller's
 * callback or starting an activity.
 */
package com.sdk.xmwebviewsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.sdk.xmwebviewsdk.interf.HttpResponseCallBack;
import com.sdk.xmwebviewsdk.net.HollyUrl;
import com.sdk.xmwebviewsdk.ui.XMSimpleWebViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommonUtils {
    /**
     * Sent as the sdk_version query value in every URL built by initWebRtcUrl.
     */
    public static String VERSION_2="1.3.6";

    /**
     * The no-argument Handler binds to the Looper of whichever thread first initializes this
     * class, so posted Runnables run there; that thread must have a Looper, normally the main
     * thread, or class initialization fails.
     */
    public static Handler mHandler = new Handler();

    /**
     * Asks REQUESTDOMAINURL for this account's deployment and rewrites the shared DOMAIN_URL and
     * UPLOAD_URL from the reply. callBack runs on the HttpUtils worker thread. It succeeds only
     * when success is true and data.node is non-empty. getBoolean and getString throw
     * JSONException on a missing key, and the catch turns that into the same failure text.
     */
    public static void requstDomain(String accountId, final HttpResponseCallBack<String> callBack) {
        String url = HollyUrl.REQUESTDOMAINURL + "?flag=414&md5=YOUR_MD5_KEY&accountId=" + accountId;
        Log.i("WebViewSDK", "requstDomain====>url=" + url);
        HttpUtils.getInstance().requestGet(url, new HttpUtils.HttpResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // getString serves only as a non-empty test here; on Android's org.json a
                        // nested object is returned as its text, so a present object passes and is
                        // then read with getJSONObject.
                        if (!TextUtils.isEmpty(jsonObject.getString("data"))) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            //部署信息
                            if (!TextUtils.isEmpty(data.getString("node"))) {
                                // The nodeUrl key must exist, or getString throws, but an empty
                                // value leaves nodeUrl as "", so DOMAIN_URL becomes just
                                // "/commonInte".
                                String nodeUrl = "";
                                //部署地址，请求接口前缀
                                if (!TextUtils.isEmpty(data.getString("nodeUrl"))) {
                                    nodeUrl = data.getString("nodeUrl");
                                }
                                String node = data.getString("node");
                                // Joins with exactly one slash: nodeUrl "x/" and nodeUrl "x" both
                                // give "x/commonInte".
                                if (nodeUrl.endsWith("/")) {
                                    HollyUrl.DOMAIN_URL = nodeUrl + "commonInte";
                                } else {
                                    HollyUrl.DOMAIN_URL = nodeUrl + "/commonInte";
                                }
                                // Only the exact node value "test" selects the test upload
                                // endpoint; any other non-empty node selects the production one.
                                if ("test".equals(node)){
                                    HollyUrl.UPLOAD_URL = "https://im-ceshi.cloudservice.example/open_platform/uploadVoiceFile";
                                }else {
                                    HollyUrl.UPLOAD_URL = "https://im.cloudservice.example/open_platform/uploadVoiceFile";
                                }
                                // An empty node is reported as a failure in the else branch below.
                                callBack.onSuccess("请求成功");
                            } else {
                                callBack.onFailUre("初始化失败");
                            }
                        } else {
                            callBack.onFailUre("初始化失败");
                        }
                    } else {
                        callBack.onFailUre("初始化失败");
                    }
                } catch (Exception e) {
                    callBack.onFailUre("初始化失败");
                }
            }

            @Override
            public void onFailure() {
                callBack.onFailUre("初始化失败");
            }
        });
    }

    /**
     * 初始化Url
     *
     * @param environment 环境,0-生产环境,1-测试环境,2-pro环境
     * @param accountId   企业号
     */
    public static void initCloudUrl(final int environment, final String accountId, final String chatId, final Map<String, String> parameter, final HttpResponseCallBack<String> callBack) {
        // An environment other than 0, 1 or 2 matches no case, so callBack is never invoked.
        switch (environment) {
            case 0://生产环境
            case 1://测试环境
                // Environment 0 takes its base from the system property xmwebviewsdk.cloud,
                // falling back to the built-in default, while environment 1 always uses the fixed
                // test base; both append /commonInte.
                HollyUrl.REQUESTDOMAINURL = environment == 0 ? System.getProperty("xmwebviewsdk.cloud", "https://a6.cloudservice.example") + "/commonInte" : "https://a6-ceshi.cloudservice.example/commonInte";
                // requestCloudUrl is chained inside the success callback because it reads
                // DOMAIN_URL, which requstDomain sets only on the success path.
                requstDomain(accountId, new HttpResponseCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        requestCloudUrl(accountId, chatId, parameter, callBack);
                    }

                    @Override
                    public void onFailUre(String s) {
                        callBack.onFailUre("初始化失败");
                    }
                });
                break;
            case 2://pro环境
                // The pro environment has fixed endpoints, so DOMAIN_URL is set here before
                // requestCloudUrl reads it, and no domain lookup happens.
                HollyUrl.DOMAIN_URL = "https://pro.cloudservice.example/commonInte";
                HollyUrl.UPLOAD_URL = "https://pro.cloudservice.example/open_platform/uploadVoiceFile";
                requestCloudUrl(accountId, chatId, parameter, callBack);
                break;
        }
    }

    /**
     * 请求基础信息，获取对应接口地址
     *
     * @param accountId 企业号
     * @param chatId    渠道号
     */
    public static void requestCloudUrl(final String accountId, final String chatId, final Map<String, String> parameter, final HttpResponseCallBack<String> callBack) {
        // DOMAIN_URL is read at call time, so the request goes to whatever the last domain lookup
        // or pro setup stored.
        String url = HollyUrl.DOMAIN_URL + "?md5=YOUR_MD5_KEY&flag=401&accountId=" + accountId + "&chatId=" + chatId;
        Log.i("WebViewSDK", "requestCloudUrl====>url=" + url);
        HttpUtils.getInstance().requestGet(url, new HttpUtils.HttpResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getBoolean("success")) {
                        // The interface value is the page address; an empty value counts as
                        // failure, and a missing key throws into the catch.
                        if (!TextUtils.isEmpty(jsonObject.getString("interface"))) {
                            //返回接口地址
                            String newUrl = jsonObject.getString("interface");
                            // Each entry is appended with key and value percent-encoded. Null
                            // values and the literal string "null" are skipped. "?" is used only
                            // while the URL has none yet. Order follows the map's iteration.
                            // Example: interface "p" with a=1, b=null, c="x y" gives
                            // "p?a=1&c=x%20y" when a comes first.
                            if (parameter != null) {
                                for (Map.Entry<String, String> mapValue : parameter.entrySet()) {
                                    if (mapValue.getValue() != null && !mapValue.getValue().equals("null")) {
                                        if (newUrl.contains("?")){
                                            newUrl +=  "&" + Uri.encode(mapValue.getKey()) + "=" + Uri.encode(mapValue.getValue());
                                        }else {
                                            newUrl +=  "?" + Uri.encode(mapValue.getKey()) + "=" + Uri.encode(mapValue.getValue());
                                        }
                                    }
                                }
                            }
                            Log.i("UrlTest", "newUrl=" + newUrl);
                            // Called on the HTTP worker thread with the finished URL; callers that
                            // touch UI must post first, as startCloudServe does.
                            callBack.onSuccess(newUrl);
                        } else {
                            callBack.onFailUre("初始化失败");
                        }
                    } else {
                        callBack.onFailUre("初始化失败");
                    }
                } catch (Exception e) {
                    callBack.onFailUre("初始化失败");
                }
            }

            @Override
            public void onFailure() {
                callBack.onFailUre("初始化失败");
            }
        });
    }

    /**
     * 打开链接
     * @param context
     * @param environment     环境,0-生产环境,1-测试环境,2-pro环境
     * @param accountId
     * @param chatId
     * @param callBack
     */
    public static void startCloudServe(final Context context, final int environment, final String accountId, final String chatId, final Map<String, String> parameter, final HttpResponseCallBack<String> callBack) {
        // Both outcomes are posted to mHandler, so the caller's callback and startActivity run on
        // the handler's thread rather than the HTTP worker thread.
        initCloudUrl(environment, accountId, chatId, parameter, new HttpResponseCallBack<String>() {
            @Override
            public void onSuccess(final String s) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The caller receives a fixed success text, not the URL; the URL travels
                        // to the activity as the url extra. FLAG_ACTIVITY_NEW_TASK lets a
                        // non-Activity context, such as the application context, start the
                        // activity.
                        callBack.onSuccess("初始化成功");
                        context.startActivity(new Intent(context, XMSimpleWebViewActivity.class)
                                .putExtra("url", s)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
            }

            @Override
            public void onFailUre(final String s) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailUre(s);
                    }
                });
            }
        });
    }

    /**
     * 指定title背景颜色和字体请那颜色打开链接
     * @param context
     * @param environment     环境,0-生产环境,1-测试环境,2-pro环境
     * @param accountId
     * @param chatId
     * @param parameter      用于传递标识
     * @param themeColor     title背景色
     * @param themeFontColor title字体颜色
     * @param callBack
     */
    public static void startCloudServe(final Context context, final int environment, final String accountId, final String chatId, final Map<String, String> parameter, final String themeColor, final String themeFontColor, final HttpResponseCallBack<String> callBack) {
        // Same flow as the other overload, but the activity also gets isShowTitle=true and the two
        // theme colour strings as extras, passed as given.
        initCloudUrl(environment, accountId, chatId, parameter, new HttpResponseCallBack<String>() {
            @Override
            public void onSuccess(final String s) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess("初始化成功");
                        context.startActivity(new Intent(context, XMSimpleWebViewActivity.class)
                                .putExtra("url", s)
                                .putExtra("isShowTitle", true)
                                .putExtra("themeColor", themeColor)
                                .putExtra("themeFontColor", themeFontColor)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
            }

            @Override
            public void onFailUre(final String s) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailUre(s);
                    }
                });
            }
        });
    }


    /**
     * A "test-" prefix on account selects WEBRTCURL_TEST and the prefix is removed; otherwise
     * WEBRTCURL2 is used with account unchanged. Example: account "test-123" gives WEBRTCURL_TEST
     * + "/clientPhone?account=123&serviceNo=...". account must be non-null.
     */
    public static String initWebRtcUrl(String account,String serviceNo,String fromCID){
        String url;
        if (account.startsWith("test-")){
            String accountId=account.replace("test-","");
            url=HollyUrl.WEBRTCURL_TEST+"/clientPhone?account="+accountId+"&serviceNo="+serviceNo+"&fromCID="+fromCID+"&sdk_version="+VERSION_2;
        }else{
            url=HollyUrl.WEBRTCURL2+"/clientPhone?account="+account+"&serviceNo="+serviceNo+"&fromCID="+fromCID+"&sdk_version="+VERSION_2;
        }
        return url;
    }

    /**
     * 打开web语音通话
     * @param context
     * @param account  企业号
     * @param serviceNo  技能组
     * @param fromCID  渠道号
     */
    public static void startWebRtc(Activity context,String account,String serviceNo,String fromCID){
        // fromCID must be one or more ASCII digits; an empty or non-numeric value shows a toast
        // and opens nothing.
        if (!fromCID.matches("[0-9]+")){
            Toast.makeText(context,"fromCID参数必须是纯数字字符串",Toast.LENGTH_SHORT).show();
            return;
        }
        // Without microphone permission this only requests it, with request code 1, and returns;
        // nothing here resumes the launch, so startWebRtc must be called again after the grant.
        // checkPermission returns true below API 23, so this branch is only reached on M and
        // above.
        if (!checkPermission(context, Manifest.permission.RECORD_AUDIO)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                context.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},1);
            }
            return;
        }
        String url=initWebRtcUrl(account,serviceNo,fromCID);
        context.startActivity(new Intent(context, XMSimpleWebViewActivity.class)
                .putExtra("url", url)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 检查SD卡是否存在
     *
     * @return
     */
    public static boolean isExistSD() {
        // Only MEDIA_MOUNTED counts; read-only and all other states return false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取图片上传目录
     *
     * @return
     * @throws Exception
     */
    public static String getPicturePath(Context context) throws Exception {
        // Throws when storage is not mounted, and getPhotoPicturePath then throws too; the result
        // of mkdirs is not checked.
        if (isExistSD()) {
            File imgDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
            if (!imgDir.exists()) {
                imgDir.mkdirs();
            }
            return imgDir.getAbsolutePath();
        } else {
            throw new Exception("暂无SD卡");
        }
    }

    /**
     * 拍照目录路径
     *
     * @return
     * @throws Exception
     */
    public static String getPhotoPicturePath(Context context) throws Exception {
        // The file name is fixed, so each capture overwrites the previous photo.
        return new File(getPicturePath(context)).getAbsolutePath() + "/photo.jpg";
    }


    /**
     * 视频保存路径
     * @return dir
     */
    public static String getVideoDir(Context context) {
        // Unlike getPicturePath, this does not check the mount state before using the app-specific
        // movies directory.
        File videoDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath());
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        return videoDir.getAbsolutePath();
    }

    /**
     * 语音保存路径
     *
     * @return
     */
    public static String getAudioDir(Context context) {
        // Creates the app-specific music directory when absent and returns its absolute path.
        File videoDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath());
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        return videoDir.getAbsolutePath();
    }


    /**
     * Below API 23 permissions are granted at install time, so true is returned without checking.
     */
    public static boolean checkPermission(Context context, String permission) {
        //大于等于6.0才检测
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = ContextCompat.checkSelfPermission(context, permission);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
    /**
     * Collects the permissions not yet granted, but only uses whether that list is empty: true
     * only when all are granted, and an empty array returns true.
     */
    public static boolean checkPermission(Context context, String[] permissions) {
        //大于等于6.0才检测
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List permissionList=new ArrayList();
            for (int i=0;i<permissions.length;i++){
                int checkPermission = ContextCompat.checkSelfPermission(context, permissions[i]);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissions[i]);
                }
            }
            if (permissionList.size()!=0){
                return false;
            }else{
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 获取照相机action的意图
     *
     * @return intent
     */
    public static Intent getPhotoIntent(Context context, String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context,context.getPackageName() + ".xmwebviewsdk.fileprovider", new File(filePath));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return intent;
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
            return intent;
        }
    }


    /**
     * 获取小视频的intent
     *
     * @return
     */
    public static Intent getVideoIntent(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Records into the fixed video.mp4 in getVideoDir, so each recording overwrites the
            // last; quality 1 asks for high quality and the limit is 15 seconds.
            Uri uri = FileProvider.getUriForFile(context,context.getPackageName() + ".xmwebviewsdk.fileprovider", new File(getVideoDir(context), "video.mp4"));
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return intent;
        } else {
            Uri uri = Uri.fromFile(new File(getVideoDir(context), "video.mp4"));
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
            return intent;
        }
    }


    /**
     * 获取屏幕像素 参数1 为dp 参数2 为Px
     *
     * @param dpValue
     *
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // is 27.5 + 0.5 = 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取颜色值
     *
     * @return
     */
    public static int getColor(Context context, int resId) {
        // Returns the resolved colour as a packed ARGB int; an unknown resId throws
        // Resources.NotFoundException.
        return context.getResources().getColor(resId);
    }


    /**
     * 获取屏幕宽度
     *
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Width and height come from the current display metrics, so they swap when the screen
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @return
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }


    public static void showToast(Context context,String tips){
        Toast.makeText(context,tips,Toast.LENGTH_SHORT).show();
    }

    /**
     * True only when an adapter exists, Bluetooth is on and the headset profile reports connected;
     * a device without Bluetooth returns false.
     */
    public static boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()
                && mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)
                == BluetoothHeadset.STATE_CONNECTED;
    }
}
