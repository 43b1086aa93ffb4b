/*
 * Hosts an H5 page and bridges it to native features. The page URL comes from
 * CommonUtils.initCloudUrl, the page calls Java through a JavaScript object named AndroidXM, and
 * Java answers by loading javascript: URLs that call the page's holly* functions. Recording,
 * location and permission requests start in bridge methods, go through RecorderManager,
 * LocationManager and the host Activity, and report back through those page functions. File
 * chooser requests open a popup or a system picker and keep the page's ValueCallback in
 * mUploadMessageForAndroid5 for the Activity's result handling to complete. The host must forward
 * permission results to requestPermissionsResultCallBack and call onResume, onPause and onDestory
 * at the matching lifecycle points.
 */
package com.sdk.xmwebviewsdk.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.hollycrm.hollytrtcsdk.TRTCManager;
import com.hollycrm.hollytrtcsdk.ui.TrtcCallMainActivity;
import com.sdk.xmwebviewsdk.interf.HttpResponseCallBack;
import com.sdk.xmwebviewsdk.interf.OnCancelClickListener;
import com.sdk.xmwebviewsdk.interf.OnComfirmDialogClickListener;
import com.sdk.xmwebviewsdk.interf.OnItemPopupWindowClickListener;
import com.sdk.xmwebviewsdk.interf.WebviewCallBack;
import com.sdk.xmwebviewsdk.manager.CommonAudioManager;
import com.sdk.xmwebviewsdk.manager.RecorderManager;
import com.sdk.xmwebviewsdk.net.HollyUrl;
import com.sdk.xmwebviewsdk.resource.PopupItem;
import com.sdk.xmwebviewsdk.utils.CommonUtils;
import com.sdk.xmwebviewsdk.utils.HttpUtils;
import com.sdk.xmwebviewsdk.view.dialog.ComfirmDialog;
import com.sdk.xmwebviewsdk.view.dialog.PermissionTopRemarkDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XMWebView extends WebView {

    /**
     * Created in initView and bound to the constructing thread's Looper; carries the init results,
     * the upload results and the 60-second recording timer.
     */
    private Handler mHandler;
    /**
     * The hosting Activity, needed for startActivityForResult, requestPermissions and dialogs;
     * initView casts the constructor Context to it, so a non-Activity Context throws
     * ClassCastException.
     */
    private Activity context;

    /**
     * Sibling error view placed in the parent by setNetErrorView; while it is null, load errors
     * leave the WebView visible.
     */
    private View mNetErrorView;

    /**
     * Optional host listener for load errors, titles, WebRTC events and page messages; uses check
     * it for null, and onDestory clears it.
     */
    private WebviewCallBack mWebviewCallBack;

    //相机拍照或者录像->h5上传（ Android 5.0 以上）
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;

    //相机拍照->h5上传
    public static final int HTML_PHOTO_PICTURE_ANDROID_5 = 65532;
    //相机录像->h5上传
    public static final int HTML_CAMERA_ANDROID_5 = 65530;
    //手机内存文件浏览->h5上传
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 65534;
    //使用相机请求码
    public static final int REQUESTCODE_PERMISSION_CAMERA = 1;
    //使用麦克风请求码
    public static final int REQUESTCODE_PERMISSION_RECORD_AUDIO = 2;
    //使用位置信息请求码
    public static final int REQUESTCODE_PERMISSION_LOCATION = 3;

    /**
     * Set to true before each permission request and to false when the result reports a denial, so
     * the explanation dialog that requestPermissionDialog schedules 200 ms later is skipped if the
     * user has already denied.
     */
    private boolean isShowPermissionTopRemarkDialog = true;
    /**
     * Explanation dialog shown above the system permission prompt; it is dismissed and nulled when
     * a result arrives or a new request starts.
     */
    private PermissionTopRemarkDialog mPermissionTopRemarkDialog;

    /**
     * Progress dialog for initWebView; showProgress replaces this reference only when no dialog is
     * currently showing.
     */
    private ProgressDialog dialog;

    /**
     * Both constructors run initView, so code-built and XML-inflated views get the same settings,
     * bridge and managers.
     */
    public XMWebView(Context context) {
        super(context);
        initView(context);
    }

    public XMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    /**
     * resumeTimers and pauseTimers act on the JavaScript timers of every WebView in the process,
     * not only this one, so the two calls must stay paired.
     */
    public void onResume(){
        super.onResume();
        resumeTimers();
    }
    public void onPause(){
        super.onPause();
        pauseTimers();
    }

    /**
     * Tears down in this order: child views, the AndroidXM bridge, the WebView itself, then the
     * listener, location updates and recorder. The location and recorder managers are nulled, so
     * the view must not be reused after this call.
     */
    public void onDestory(){
        removeAllViews();
        removeJavascriptInterface("AndroidXM");
        destroy();
        if(mWebviewCallBack!=null){
            mWebviewCallBack= null;
        }
        if(mLocationManager!=null){
            // Location updates are removed before the manager reference is dropped, so no later
            // fix reaches the listener for this destroyed view.
            removeLocationUpdatesListener();
            mLocationManager = null;
        }
        if(mRecorderManager!=null){
            mRecorderManager.cancel();
            mRecorderManager = null;
        }
    }

    /**
     * Holds the pending chooser callback for the host's onActivityResult to deliver the chosen
     * Uris, or null on cancel. Only one is kept: a newer chooser overwrites an older one.
     */
    public void setmUploadMessageForAndroid5(ValueCallback<Uri[]> mUploadMessageForAndroid5) {
        this.mUploadMessageForAndroid5 = mUploadMessageForAndroid5;
    }

    public ValueCallback<Uri[]> getmUploadMessageForAndroid5() {
        return mUploadMessageForAndroid5;
    }

    /**
     * Adds the view as the last child of this WebView's parent and hides it, so it can be shown in
     * place of the page later. It needs the WebView already attached to a ViewGroup; otherwise
     * nothing is added or remembered. A null argument is ignored. A second call adds another view,
     * and only the latest one is toggled.
     */
    public void setNetErrorView(View mNetErrorView){
        if(mNetErrorView!=null){
            if(getParent()!=null&&getParent() instanceof ViewGroup){
                ViewGroup contentView = (ViewGroup)getParent();
                contentView.addView(mNetErrorView,contentView.getChildCount());
                mNetErrorView.setVisibility(View.GONE);
                this.mNetErrorView = mNetErrorView;
            }
        }
    }
    public void setWebviewCallback(WebviewCallBack mWebviewCallBack){
        this.mWebviewCallBack = mWebviewCallBack;
    }

    /**
     * Retry path: shows the WebView, hides the error view if one was set, and reloads. If the
     * reload fails again, onReceivedError can swap the views back.
     */
    public void setNetNormalView(){
        setVisibility(VISIBLE);
        if(mNetErrorView!=null){
            mNetErrorView.setVisibility(GONE);
        }
        reload();
    }

    /**
     * Reports only failure; on success initWebView loads the resolved URL itself and calls nothing
     * here.
     */
    public interface InitCallBack{
        void onInitFailure();
    }

    /**
     * Shows a progress dialog the user cannot cancel, then asks CommonUtils.initCloudUrl to
     * resolve the page URL from the cloud id, app credentials and extra params. Both results are
     * posted to mHandler, so the dialog and the WebView are touched on the constructing thread
     * whatever thread the callback uses. Success dismisses the dialog and loads the URL after 100
     * ms. Failure dismisses it and calls callBack.onInitFailure without a null check, so callers
     * must pass a callback.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(int cloudId,String appId,String appSecret,Map<String, String> params,InitCallBack callBack){

        showProgress("请稍后...", false);

      CommonUtils.initCloudUrl(cloudId,appId,appSecret,params, new HttpResponseCallBack<String>() {
          @Override
          public void onSuccess(final String url) {
              mHandler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      dismissProgress();
                      loadUrl(url);
                  }
              },100);
          }

          @Override
          public void onFailUre(String errorMsg) {
              mHandler.post(new Runnable() {
                  @Override
                  public void run() {
                      dismissProgress();
                      callBack.onInitFailure();
                  }
              });

          }
      });

    }

    /**
     * Order matters: context and mHandler are set first because initLocation and initRecord read
     * context and the recorder listener later posts to mHandler. The settings turn on JavaScript,
     * DOM storage and geolocation, which the bridge and the page's location features rely on. They
     * also turn off the HTTP cache, so each load fetches fresh content, and fit wide pages to the
     * screen.
     */
    @SuppressLint("JavascriptInterface")
    private void initView(Context context) {
        this.context = (Activity) context;
        // The no-argument Handler binds to the current thread's Looper, so the view must be
        // constructed on a thread that has one, normally the UI thread.
        mHandler = new Handler();

        initLocation();
        initRecord();
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBlockNetworkImage(false);
        settings.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setSupportZoom(true);//设置支持缩放
        settings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultFontSize(18);
        settings.setDefaultTextEncodingName("utf-8");
        //开启JS和DOM storage (定位相关需要使用)
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);

        settings.setMediaPlaybackRequiresUserGesture(false);
        //自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        setWebChromeClient(new MyWebChromeClient());
        setWebViewClient(new MyWebViewClient());

        // "AndroidXM" is the global name the page calls; onDestory removes the same string, so the
        // two must match.
        addJavascriptInterface(new JavaScriptFunction(), "AndroidXM");
        //开启WebView调试
        WebView.setWebContentsDebuggingEnabled(true);
        // Downloads are handed to whatever app handles ACTION_VIEW for the URL instead of being
        // saved by the WebView; when no app matches, the exception is swallowed and nothing
        // happens.
        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    XMWebView.this.context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

    }
    private LocationManager mLocationManager;

    /**
     * A single listener instance serves every request, so removeUpdates with it cancels all
     * outstanding location requests from this view.
     */
    private MyLocationListener mLocationListener;
    private RecorderManager mRecorderManager;
    private void initLocation(){
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mLocationListener = new MyLocationListener();
    }
    /**
     * When the recorder reports it is prepared, the listener posts to the view, calls
     * hollyRecordStart in the page and schedules MyTimerTaskRunnable for 60000 ms. That runnable
     * stops and uploads the recording, so a recording lasts at most 60 seconds unless recordStop
     * runs first.
     */
    private void initRecord(){
        mRecorderManager = RecorderManager.getInstance(CommonUtils.getAudioDir(context));
        mRecorderManager.setOnAudioStateListener(new RecorderManager.AudioStateListener() {
            @Override
            public void wellPrepared() {

                XMWebView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl("javascript:hollyRecordStart()");
                        // Keeping the runnable in a field lets recordStop and recordCancel remove
                        // it from mHandler; a non-null value marks a recording in progress.
                        myTimerTaskRunnable = new MyTimerTaskRunnable();
                        mHandler.postDelayed(myTimerTaskRunnable,60000);
                    }
                });

            }
        });

    }


    /**
     * Turns continuous updates into a single fix. The first onLocationChanged passes longitude,
     * then latitude, to hollyGetLocation as string arguments and unregisters. For example, a fix
     * at longitude 116.39 and latitude 39.91 runs hollyGetLocation('116.39','39.91').
     */
    private class MyLocationListener implements LocationListener{

        @Override
        public void onLocationChanged(final Location location) {
           XMWebView.this.post(new Runnable() {
               @Override
               public void run() {

                   loadUrl("javascript:hollyGetLocation('"+  location.getLongitude()+"','"+location.getLatitude()+"')");
                   removeLocationUpdatesListener();
               }
           });
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }
    /**
     * Returns early unless CommonUtils.checkPermission returns true for both fine and coarse
     * location. Even then, removeUpdates runs only while the manager reference still exists.
     */
    private void removeLocationUpdatesListener() {
        if(!CommonUtils.checkPermission(context,new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION})){
            return;
        }
        if (mLocationManager != null ) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }
    /**
     * Reads the file path before releasing the recorder, then uploads that file to
     * HollyUrl.UPLOAD_URL. Every outcome is posted to mHandler. A response whose Succeed is true
     * sends VoiceUrl and VoiceTimelength to hollyRecordUpload. A false Succeed, a parse error or a
     * network failure calls hollyRecordFailed.
     */
    private void uploadRecord(){
        String recordFilePath = mRecorderManager.getCurrentFilePath();
        mRecorderManager.release();
        HttpUtils.getInstance().upLoadFile(HollyUrl.UPLOAD_URL, recordFilePath, new HttpUtils.HttpResponseFileCallback() {
            @Override
            public void onProcess(long processLen, long totalLen) {

            }

            @Override
            public void onSuccess(final String result) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // getBoolean and getString throw JSONException for missing keys, which
                            // the catch reports as an upload failure. So a response with Succeed
                            // true but without VoiceUrl or VoiceTimelength still counts as failed.
                            JSONObject json = new JSONObject(result);
                            boolean isSucceed = json.getBoolean("Succeed");
                            if (isSucceed) {
                                Map map = new HashMap();
                                map.put("VoiceUrl", TextUtils.isEmpty(json.getString("VoiceUrl"))?"":json.getString("VoiceUrl"));
                                map.put("VoiceTimelength", TextUtils.isEmpty(json.getString("VoiceTimelength"))?"":json.getString("VoiceTimelength"));
                                String voiceJson = new JSONObject(map).toString();

                                // The JSON text goes in as a single-quoted string argument, so the
                                // page gets a string to parse, not an object. For example,
                                // {"Succeed":true,"VoiceUrl":"a.amr","VoiceTimelength":"5"} yields
                                // hollyRecordUpload('{"VoiceUrl":"a.amr","VoiceTimelength":"5"}'),
                                // with key order set by the HashMap.
                                loadUrl("javascript:hollyRecordUpload('" + new JSONObject(map) + "')");
                            } else {
                                loadUrl("javascript:hollyRecordFailed('上传失败')");
                            }
                        } catch (JSONException e) {

                            loadUrl("javascript:hollyRecordFailed('上传失败')");
                        }
                    }
                });
            }

            @Override
            public void onFailure() {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl("javascript:hollyRecordFailed('上传失败')");
                    }
                });

            }
        });
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Decides where each link opens. tel:, sms: and mailto: links go to an external app. A
         * link whose host differs from the current page's host, compared ignoring case, also goes
         * to an external app. Everything else loads in this WebView, including every link while
         * the view has no current URL. Every branch returns true, so the WebView never navigates
         * on its own. For example, on a page with host a, a link to host A stays here and a link
         * to host b opens outside.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i("YYTest","222222222222");
            if (url.startsWith("tel:")
                    || url.startsWith("sms:")
                    || url.startsWith("mailto:")) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }
                return true;
            }
            // A target without a host, such as about:blank, compares unequal to any non-null
            // current host and is sent to an external app.
            String currentHost = view.getUrl() == null ? null : Uri.parse(view.getUrl()).getHost();
            String targetHost = Uri.parse(url).getHost();
            if (currentHost != null && !currentHost.equalsIgnoreCase(targetHost)) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        /**
         * Only an error whose request URL equals the view's current URL, i.e. the main page, swaps
         * in the error view; subresource errors leave the page shown. When a WebviewCallBack is
         * set it sees the error first, and returning true skips the swap. The swap also needs
         * setNetErrorView to have succeeded. The WebView calls this overload only on API 23 and
         * up.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (mWebviewCallBack != null) {
                if(!mWebviewCallBack.onReceivedError(request.getUrl().toString(),error.getErrorCode())){
                    if (view.getUrl().equals(request.getUrl().toString())) {
                        if (mNetErrorView != null) {
                            mNetErrorView.setVisibility(VISIBLE);
                            view.setVisibility(GONE);
                        }
                    }
                }

            } else {
                if (view.getUrl().equals(request.getUrl().toString())) {
                    if (mNetErrorView != null) {
                        mNetErrorView.setVisibility(VISIBLE);
                        view.setVisibility(GONE);
                    }
                }
            }

        }

    }

    private class MyWebChromeClient extends WebChromeClient {

        //android >5.0
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
            openFileChooserImplForAndroid5(filePathCallback,fileChooserParams);
            return true;
        }
        private void openFileChooserImplForAndroid5(final ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            if (fileChooserParams.getAcceptTypes().length != 0) {
                String typeString = fileChooserParams.getAcceptTypes()[0];
                if (typeString.startsWith("image")) {
                    List<PopupItem> data = new ArrayList<>();
                    PopupItem cameraItem = new PopupItem("拍照", "使用手机相机进行拍照发送");
                    PopupItem pictureItem = new PopupItem("相册", "选择手机相册图片发送");
                    data.add(cameraItem);
                    data.add(pictureItem);

                    CustomPopupWindow popupWindow = new CustomPopupWindow(context, "请选择图片上传方式", data, new OnItemPopupWindowClickListener() {
                        @Override
                        public void onItemClick(int position, PopupWindow mPopupWindow) {
                            // Position 0 is the camera, gated on the CAMERA permission. If a
                            // rationale would be shown, the settings dialog opens and the callback
                            // gets null. Otherwise, on API 23 and up, the system request starts
                            // and the method returns with the popup still open and the callback
                            // pending, so the user can tap again after granting. Below API 23 the
                            // callback gets null.
                            if (position == 0) {
                                //使用相机前先检测权限
                                if (!CommonUtils.checkPermission(context,Manifest.permission.CAMERA)){
                                    String showPermissionDenied = checkPermissionDenied(new String[]{Manifest.permission.CAMERA});
                                    if(!TextUtils.isEmpty(showPermissionDenied)){
                                        //阻止权限发生时弹出对话框
                                        showSettingPermissionDialog(Manifest.permission.CAMERA);
                                        uploadMsg.onReceiveValue(null);
                                        mPopupWindow.dismiss();
                                    }else{
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissionDialog("camera",new String[]{Manifest.permission.CAMERA});
                                        } else {
                                            uploadMsg.onReceiveValue(null);
                                        }
                                    }
                                    return;
                                }
                                try {
                                    // The callback is stored before the camera launches so the
                                    // result handler can complete it. On a launch failure it gets
                                    // null, the field is cleared and the exception message is
                                    // shown as a toast.
                                    mUploadMessageForAndroid5 = uploadMsg;
                                    context.startActivityForResult(CommonUtils.getPhotoIntent(context,CommonUtils.getPhotoPicturePath(context)), HTML_PHOTO_PICTURE_ANDROID_5);
                                } catch (Exception e) {
                                    uploadMsg.onReceiveValue(null);
                                    mUploadMessageForAndroid5 = null;
                                    CommonUtils.showToast(context, e.getMessage());
                                }
                                mPopupWindow.dismiss();
                            } else if (position == 1) {

                                mPopupWindow.dismiss();

                                // The result returns under FILECHOOSER_RESULTCODE_FOR_ANDROID_5,
                                // the code also used by the video-file and plain pickers.
                                mUploadMessageForAndroid5 = uploadMsg;
                                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                i.addCategory(Intent.CATEGORY_OPENABLE);
                                i.setType("image/*");
                                context.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE_FOR_ANDROID_5);

                            }

                        }
                    }, new OnCancelClickListener() {
                        // Cancelling the popup completes the callback with null, which releases
                        // the page's file input.
                        @Override
                        public void onCancelClick() {
                            uploadMsg.onReceiveValue(null);
                        }
                    });
                    // Anchored to the bottom of the Activity's decor view.
                    popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

                } else if (typeString.startsWith("video")) {
                    List<PopupItem> data = new ArrayList<>();
                    PopupItem cameraItem = new PopupItem("录像", "使用手机相机进行录像发送");
                    PopupItem videoItem = new PopupItem("视频文件", "选择手机视频文件发送");
                    data.add(cameraItem);
                    data.add(videoItem);

                    CustomPopupWindow popupWindow = new CustomPopupWindow(context, "请选择图片上传方式", data, new OnItemPopupWindowClickListener() {
                        @Override
                        public void onItemClick(int position, PopupWindow mPopupWindow) {
                            // Uses the same permission gate as the photo branch. The recording
                            // intent comes from CommonUtils.getVideoIntent, and its result returns
                            // under HTML_CAMERA_ANDROID_5.
                            if (position == 0) {
                                //使用相机前先检测权限
                                if (!CommonUtils.checkPermission(context,Manifest.permission.CAMERA)){

                                    String showPermissionDenied = checkPermissionDenied(new String[]{Manifest.permission.CAMERA});
                                    if(!TextUtils.isEmpty(showPermissionDenied)){
                                        //阻止权限发生时弹出对话框
                                        showSettingPermissionDialog(Manifest.permission.CAMERA);
                                        uploadMsg.onReceiveValue(null);
                                        mPopupWindow.dismiss();
                                    }else{
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissionDialog("camera",new String[]{Manifest.permission.CAMERA});
                                        } else {
                                            uploadMsg.onReceiveValue(null);
                                        }
                                    }

                                    return;
                                }
                                try {
                                    mUploadMessageForAndroid5 = uploadMsg;
                                    context.startActivityForResult(CommonUtils.getVideoIntent(context), HTML_CAMERA_ANDROID_5);
                                } catch (Exception e) {
                                    uploadMsg.onReceiveValue(null);
                                    mUploadMessageForAndroid5 = null;
                                    CommonUtils.showToast(context, e.getMessage());
                                }
                                mPopupWindow.dismiss();
                            } else if (position == 1) {

                                mPopupWindow.dismiss();

                                mUploadMessageForAndroid5 = uploadMsg;
                                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                i.addCategory(Intent.CATEGORY_OPENABLE);
                                i.setType("video/*");
                                context.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE_FOR_ANDROID_5);

                            }

                        }
                    }, new OnCancelClickListener() {
                        @Override
                        public void onCancelClick() {
                            uploadMsg.onReceiveValue(null);
                        }
                    });
                    popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } else {
                    // Types other than image or video get the plain picker with no permission
                    // check.
                    mUploadMessageForAndroid5 = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    context.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                }
            } else {
                mUploadMessageForAndroid5 = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                context.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
            }

        }

        /**
         * Grants HTML5 geolocation only when the origin's host equals the current page's host,
         * ignoring case. A page with no URL yet is refused. The third argument, true, makes the
         * WebView remember the decision for that origin, refusals included.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            String pageHost = getUrl() == null ? null : Uri.parse(getUrl()).getHost();
            callback.invoke(origin, pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(origin).getHost()), true);
        }

        // For Android >= 5.0
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            String pageHost = getUrl() == null ? null : Uri.parse(getUrl()).getHost();
            if (pageHost != null && pageHost.equalsIgnoreCase(request.getOrigin().getHost())) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            // Sends page console output to logcat under the tag MyApplication.
            Log.d("MyApplication", consoleMessage.message());

            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if(mWebviewCallBack!=null){
                if(!TextUtils.isEmpty(title)&&!title.startsWith("http")&&!title.contains("html?")){
                    final String t=  title;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mWebviewCallBack.setTitle(t);
                        }
                    });

                }
            }

        }

    }

    private class JavaScriptFunction {


        @JavascriptInterface
        public void recordStart(){

            // Checks microphone permission, then that external storage is mounted, reporting each
            // failure to hollyRecordFailed. prepareAudio reports success later through the
            // wellPrepared listener. If prepareAudio throws, the recorder is released and the
            // failure is reported as a missing permission.
            if(!CommonUtils.checkPermission(context,Manifest.permission.RECORD_AUDIO)){
                myLoadUrl("javascript:hollyRecordFailed('没有录音权限')");
                return;
            }
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                myLoadUrl("javascript:hollyRecordFailed('当前暂无内存卡')");
                return;
            }

            try {
                mRecorderManager.prepareAudio();
            }catch (Exception e){
                mRecorderManager.release();
                    myLoadUrl("javascript:hollyRecordFailed('没有录音权限')");
            }


        }

        @JavascriptInterface
        public void recordStop(){

            // On the UI thread, tells the page to stop, and only if the 60 s timer is still
            // pending, cancels it and uploads. If the timer already fired, it has cleared the
            // field and uploaded, so a late stop does not upload a second time.
            post(new Runnable() {
                @Override
                public void run() {
                    myLoadUrl("javascript:hollyRecordStop()");
                    if(myTimerTaskRunnable!=null) {
                        mHandler.removeCallbacks(myTimerTaskRunnable);
                        myTimerTaskRunnable = null;
                        uploadRecord();
                    }
                }
            });
        }
        @JavascriptInterface
        public void recordCancel(){
            // Tells the page to cancel; if the timer field is set, removes the pending timer and
            // discards the recording through cancel instead of uploading.
            post(new Runnable() {
                @Override
                public void run() {
                    myLoadUrl("javascript:hollyRecordCancel()");
                    if(myTimerTaskRunnable!=null){
                        mHandler.removeCallbacks(myTimerTaskRunnable);
                        mRecorderManager.cancel();
                    }
                }
            });
        }
        @JavascriptInterface
        public void getLocation(){

            //检测位置权限
            if (!CommonUtils.checkPermission(context,new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION})){
                myLoadUrl("javascript:hollyGetLocationFailed('没有定位权限')");
                return;
            }
            // getProviders(true) lists only enabled providers; network is preferred over GPS when
            // both are on.
            List<String> providers = mLocationManager.getProviders(true);
            String locationProvider;
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                locationProvider = LocationManager.NETWORK_PROVIDER;
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                locationProvider = LocationManager.GPS_PROVIDER;
            } else {
                myLoadUrl("javascript:hollyGetLocationFailed('没有可用的位置提供器')");
                return;
            }
            try {
                // Zero time and distance thresholds ask for the earliest fix; the listener
                // unregisters itself after the first one.
                mLocationManager.requestLocationUpdates(locationProvider, 0, 0, mLocationListener);
            }catch (Exception e){
               myLoadUrl("javascript:hollyGetLocationFailed('定位失败,可能没有定位权限')");
            }
        }
        @JavascriptInterface
        public void xmTrtcCall(final String trtcInfoStr){
            // Parses the call info on the UI thread. Every key read here must be present (account,
            // sdkAppId, strRoomID, userId, userSig, customer_userId) and sdkAppId must parse as an
            // int, for example "12345". A missing key or bad number prints the stack trace, and no
            // call is started.
            XMWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        JSONObject jsonObject = new JSONObject(trtcInfoStr);
                        String account = jsonObject.getString("account");
                        String sdkAppId = jsonObject.getString("sdkAppId");
                        String strRoomID = jsonObject.getString("strRoomID");
                        String strUserId = jsonObject.getString("userId");
                        String userSig = jsonObject.getString("userSig");
                        String customer_userId = jsonObject.getString("customer_userId");

                        // The room info must be set on TRTCManager before TrtcCallMainActivity
                        // starts.
                        TRTCManager.getInstance(context).setRoomBaseInfo(Integer.parseInt(sdkAppId),account,strUserId,userSig,strRoomID,2,2,1);
                        context.startActivity(new Intent(context, TrtcCallMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
        @JavascriptInterface
        public void webrtcEvent(final String params){
            // Acts only when a callback is set. A callBye or clientShutDown event resets audio to
            // normal mode with speakerphone off and the microphone unmuted. The raw params string
            // is forwarded to the callback in every case, even when it fails to parse. For
            // example, {"eventType":"callBye"} resets audio and is then forwarded.
            XMWebView.this.post(new Runnable() {
                @Override
                public void run() {

                    if(mWebviewCallBack!=null){
                        try {
                            JSONObject jsonObject = new JSONObject(params);
                            String eventType = jsonObject.getString("eventType");
                            if("callBye".equals(eventType)||"clientShutDown".equals(eventType)){
                                //如果是挂断的时候需要调用这个——恢复声音模式
                                CommonAudioManager audioManager = new CommonAudioManager(getContext());
                                audioManager.setMode(AudioManager.MODE_NORMAL);
                                audioManager.setSpeakerphoneOn(false);
                                audioManager.setMicrophoneMute(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mWebviewCallBack.onWebrtcEvent(params);
                    }
                }
            });
        }
        @JavascriptInterface
        public void webrtcAudioDeviceEvent(final String params){
            // Switches to in-communication mode for any value; "0" then turns speakerphone off and
            // "1" turns it on, and other values change only the mode.
            XMWebView.this.post(new Runnable() {
                @Override
                public void run() {

                    CommonAudioManager audioManager = new CommonAudioManager(getContext());
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    if(params.equals("0")){//关闭扬声器
                        audioManager.setSpeakerphoneOn(false);
                    }else if(params.equals("1")){//开启扬声器

                        audioManager.setSpeakerphoneOn(true);
                    }
                }
            });
        }
        @JavascriptInterface
        public void webrtcMicEvent(final String params){
            // "0" unmutes and "1" mutes, the reverse of webrtcAudioDeviceEvent, where "1" turns
            // the speaker on; other values change nothing.
            XMWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    CommonAudioManager audioManager = new CommonAudioManager(getContext());
                    if(params.equals("0")){//开启麦克风
                        audioManager.setMicrophoneMute(false);
                    }else if(params.equals("1")){//关闭麦克风
                        audioManager.setMicrophoneMute(true);
                    }
                }
            });
        }


        @JavascriptInterface
        public void getHollyPermission(final String type){
            XMWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    if("location".equals(type)){
                        getPermission(type,new String[]{ Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION});
                    }else if("record_audio".equals(type)){
                        getPermission(type,new String[]{Manifest.permission.RECORD_AUDIO});
                    }else if("camera".equals(type)){

                        //相机使用时检测
                        myLoadUrl("javascript:hollyPermissionCallback('" + type + "',"+true+")");
                    }
                }
            });
        }
        /**
         * On API 23 and up, answers true if already granted. Otherwise it opens either the
         * settings dialog, when a rationale would be shown, or the explanation dialog plus the
         * system request, and answers false right away. The page learns of a later grant only by
         * asking again. Below API 23, permissions are granted at install, so it answers true.
         */
        private void getPermission(final String type,final String[] permissions){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(CommonUtils.checkPermission(context,permissions)){

                    myLoadUrl("javascript:hollyPermissionCallback('" + type + "',"+true+")");
                }else{
                    final String showPermissionDenied = checkPermissionDenied(permissions);
                    if(!TextUtils.isEmpty(showPermissionDenied)){
                        //阻止权限发生时弹出对话框
                        CommonUtils.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showSettingPermissionDialog(showPermissionDenied);
                            }
                        });
                    }else{
                        //弹出权限开启对话框
                        requestPermissionDialog(type,permissions);
                    }

                    myLoadUrl("javascript:hollyPermissionCallback('" + type + "',"+false+")");

                }
            } else {
                myLoadUrl("javascript:hollyPermissionCallback('" + type + "',"+true+")");
            }
        }

        @JavascriptInterface
        public void message(String msg){
            if(mWebviewCallBack!=null){
                mWebviewCallBack.message(msg);
            }
        }
    }

    /**
     * Non-null from wellPrepared until recordStop or the timer takes it. Every read and write runs
     * inside a Runnable posted to the view, so they do not race each other.
     */
    private MyTimerTaskRunnable myTimerTaskRunnable;

    /**
     * Fires 60 s after preparation. It clears the field first, so a later recordStop sees null and
     * skips a second upload, then stops the page side and uploads.
     */
    private class MyTimerTaskRunnable implements Runnable{

        @Override
        public void run() {
            XMWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    myTimerTaskRunnable = null;
                    loadUrl("javascript:hollyRecordStop()");
                    uploadRecord();
                }
            });
        }
    }

    /**
     * Lets bridge-thread code run page JavaScript by posting loadUrl through CommonUtils.mHandler
     * instead of calling the WebView from the bridge thread.
     */
    private void myLoadUrl(final String content){
        CommonUtils.mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadUrl(content);
            }
        });

    }


    //检测权限是否被拒绝的状态
    private String checkPermissionDenied(String[] permissions){
        // Returns the first permission for which shouldShowRequestPermissionRationale is true, or
        // "" if there is none. True means the user denied it before without choosing not to be
        // asked again. A never-requested or permanently denied permission gives false, so callers
        // read "" as "go ahead and request". For example, with only COARSE denied before, [FINE,
        // COARSE] returns COARSE.
        String permission = "";
        for(int i = 0;i < permissions.length;i++){
            boolean showRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(context, permissions[i]);
            if(showRequestPermissionRationale){
                permission = permissions[i];
                break;
            }
        }
        return permission;
    }
    /**
     * Picks the title, text and request code by type: location 3, record_audio 2, camera 1, and an
     * unknown type keeps empty text and code 0. It closes any open explanation dialog, schedules a
     * new one 200 ms later, then starts the system request, whose result the host must forward to
     * requestPermissionsResultCallBack.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissionDialog(String type,String[] permissions){
        String title = "";
        String content = "";
        int requestCode = 0;
        isShowPermissionTopRemarkDialog = true;
        if("location".equals(type)){
            title = "地理权限";
            content = "我们可以在地图上显示您所处在的位置的信息";
            requestCode =  REQUESTCODE_PERMISSION_LOCATION;
        }else if("record_audio".equals(type)){
            title = "麦克风权限";
            content = "我们可以录取您的语音,并且发送语音消息";
            requestCode = REQUESTCODE_PERMISSION_RECORD_AUDIO;
        }else if("camera".equals(type)){
            title = "相机权限使用说明：";
            content = "我们可以调用系统相机实现拍照，录制视频进行发送图片和视频消息";
            requestCode = REQUESTCODE_PERMISSION_CAMERA;
        }


        if(mPermissionTopRemarkDialog!=null&&mPermissionTopRemarkDialog.isShowing()){
            mPermissionTopRemarkDialog.dismiss();
            mPermissionTopRemarkDialog = null;
        }
        final String finalTitle = title;
        final String finalContent = content;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed dialog appears only if no denial has arrived in those 200 ms and no
                // other explanation dialog is showing.
                if(isShowPermissionTopRemarkDialog&&(mPermissionTopRemarkDialog==null||!mPermissionTopRemarkDialog.isShowing())){
                    mPermissionTopRemarkDialog = new PermissionTopRemarkDialog(context,finalTitle,finalContent);
                    mPermissionTopRemarkDialog.show();
                }
            }
        },200);

        // Activity.requestPermissions exists from API 23, hence the annotation; the result reaches
        // the Activity's onRequestPermissionsResult with this requestCode.
        context.requestPermissions(permissions, requestCode);
    }



    //权限请求结果回调
    public void requestPermissionsResultCallBack(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. On a denial, the pending explanation dialog is
        // stopped; if none is showing, the settings dialog opens for permissions[0], but if one is
        // showing, the denial just closes it. An empty result skips to closing. For example, a
        // location request answered [DENIED, DENIED] with no dialog up opens the location settings
        // prompt.
        if(grantResults!=null&&grantResults.length!=0){
            if(grantResults[0] == PackageManager.PERMISSION_DENIED){//拒绝权限请求
                isShowPermissionTopRemarkDialog = false;
                if(mPermissionTopRemarkDialog==null||!mPermissionTopRemarkDialog.isShowing()){

                    showSettingPermissionDialog(permissions[0]);
                }

            }
        }
        if(mPermissionTopRemarkDialog!=null&&mPermissionTopRemarkDialog.isShowing()){
            mPermissionTopRemarkDialog.dismiss();
            mPermissionTopRemarkDialog = null;
        }

    }


    //权限未获得时提示前往系统设置开启
    private void showSettingPermissionDialog(String permission){
        // Builds the message from the permission: either location permission maps to the location
        // text, and RECORD_AUDIO, CAMERA and WRITE_EXTERNAL_STORAGE each have their own. Any other
        // permission leaves the title and text empty. The left button only dismisses.
        String title = "";
        String content = "";
        if(Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)||Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)){
            title = "定位权限";
            content = "无法在地图上面显示您当前地理位置";
        }else if(Manifest.permission.RECORD_AUDIO.equals(permission)){
            title = "麦克风权限";
            content = "无法录取您的语音,进行发送语音消息";
        }else if(Manifest.permission.CAMERA.equals(permission)){
            title = "相机权限";
            content = "无法调用系统相机实现拍照，录制视频进行发送图片和视频消息";
        }else if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)){
            title = "存储权限";
            content = "无法存储下载的文件和视频";
        }

        ComfirmDialog comfirmDialog = new ComfirmDialog(context, "提示", "未获得" + title + ","+content +",要使用此功能,请前往设置系统里面开启权限", "取消", "确定", new OnComfirmDialogClickListener() {
            @Override
            public void onLeftClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightClick(Dialog dialog) {
                // ACTION_APPLICATION_DETAILS_SETTINGS with a package URI opens this app's system
                // settings screen, where the user can grant the permission manually.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
                dialog.dismiss();
            }

        });

        comfirmDialog.show();

    }


    /**
     * Creates a dialog only when none is showing, so calls made while one is visible keep the
     * first message.
     */
    protected void showProgress(String msg, boolean cancel) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(cancel);
            dialog.setMessage(msg);
            dialog.show();
        }

    }

    /**
     * Does nothing when no dialog was created or it is already closed.
     */
    protected void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
