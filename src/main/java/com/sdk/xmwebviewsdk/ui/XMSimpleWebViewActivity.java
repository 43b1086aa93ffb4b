/*
 * Shows one web page in an XMWebView, set up from Intent extras: the url, whether the title bar is
 * visible, and optional background and font colors for that bar. Results from the file chooser,
 * photo capture and video capture come back through onActivityResult. They are handed to the
 * upload callback the web view holds, and that callback is then cleared. Permission results are
 * forwarded to the web view. Page events arrive as JSON strings in MyWebviewCallBack, which offers
 * exit or reload when initialisation fails and closes the activity on callBye or clientShutDown.
 */
package com.sdk.xmwebviewsdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sdk.xmwebviewsdk.R;
import com.sdk.xmwebviewsdk.interf.OnComfirmDialogClickListener;
import com.sdk.xmwebviewsdk.interf.WebviewCallBack;
import com.sdk.xmwebviewsdk.utils.CommonUtils;
import com.sdk.xmwebviewsdk.view.TitileView;
import com.sdk.xmwebviewsdk.view.XMWebView;
import com.sdk.xmwebviewsdk.view.dialog.ComfirmDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class XMSimpleWebViewActivity  extends Activity {
    private XMWebView xmWebView;
    private TitileView titileView;
    private String  url;
    private boolean isShowTitle;
    /**
     * Empty when the extra is missing or empty; otherwise a color string that initView passes to
     * Color.parseColor.
     */
    private String themeColor;
    private String themeFontColor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web_view);
        // If the extra is missing, this is null and is passed to loadUrl unchanged.
        url=getIntent().getStringExtra("url");
        // Defaults to false, so the title bar is hidden unless the caller asks for it.
        isShowTitle=getIntent().getBooleanExtra("isShowTitle", false);
        // Null and empty extras both become "", so initView only needs an isEmpty check to skip
        // theming.
        themeColor=TextUtils.isEmpty(getIntent().getStringExtra("themeColor")) ? "":getIntent().getStringExtra("themeColor");
        themeFontColor=TextUtils.isEmpty(getIntent().getStringExtra("themeFontColor")) ? "":getIntent().getStringExtra("themeFontColor");
        // initView reads the fields set above, so it must run after them.
        initView();

    }

    /**
     * Each branch matches one request code and one result code; any other pair, including other
     * result codes, leaves the pending callback untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择文件
        if(requestCode == XMWebView.FILECHOOSER_RESULTCODE_FOR_ANDROID_5 && resultCode == RESULT_OK){
            //判断是否有数据返回，null也属于有返回结果
            if(xmWebView!=null && xmWebView.getmUploadMessageForAndroid5()!=null){
                //通过选择的文件数据生成文件路径
                Uri result = data == null ? null : data.getData();
                // A successful pick with no Uri (data null or getData null) is answered with an
                // empty array rather than null.
                if (result != null) {
                    xmWebView.getmUploadMessageForAndroid5().onReceiveValue(new Uri[]{result});
                }else {
                    xmWebView.getmUploadMessageForAndroid5().onReceiveValue(new Uri[]{});
                }
                // Clearing the callback after answering keeps a later result from answering it a
                // second time.
                xmWebView.setmUploadMessageForAndroid5(null);//返回null覆盖之前的内容
            }
        }else if(requestCode == XMWebView.FILECHOOSER_RESULTCODE_FOR_ANDROID_5 && resultCode==RESULT_CANCELED){
            // A cancel answers null, which the WebView file chooser callback takes as an aborted
            // pick.
            if(xmWebView.getmUploadMessageForAndroid5()==null){
                return;
            }
            //加载数据 reset
            xmWebView.getmUploadMessageForAndroid5().onReceiveValue(null);
            //返回null覆盖之前的内容
            xmWebView.setmUploadMessageForAndroid5(null);
        }else if(requestCode==XMWebView.HTML_PHOTO_PICTURE_ANDROID_5 && resultCode==RESULT_OK){
            try {
                // Unlike the file branch, this one returns without answering when no callback is
                // pending, as the cancel branches do.
                if(xmWebView.getmUploadMessageForAndroid5()==null){
                    return;
                }
                // The Uri is built from the path that CommonUtils.getPhotoPicturePath returns, not
                // from the result Intent, so that path must be where the capture was stored.
                String imagePath = CommonUtils.getPhotoPicturePath(this);
                Uri  uri= Uri.fromFile(new File(imagePath));
                //加载数据 reset
                xmWebView.getmUploadMessageForAndroid5().onReceiveValue(new Uri[]{uri});
                //返回null覆盖之前的内容
                xmWebView.setmUploadMessageForAndroid5(null);
            } catch (Exception e) {
                // On any exception the stack trace is printed and the callback is left as it was.
                e.printStackTrace();
            }
        }else if(requestCode==XMWebView.HTML_PHOTO_PICTURE_ANDROID_5 && resultCode==RESULT_CANCELED){
            if(xmWebView.getmUploadMessageForAndroid5()==null){
                return;
            }
            //加载数据 reset
            xmWebView.getmUploadMessageForAndroid5().onReceiveValue(null);
            //返回null覆盖之前的内容
            xmWebView.setmUploadMessageForAndroid5(null);
        }else if(requestCode == XMWebView.HTML_CAMERA_ANDROID_5 && resultCode==RESULT_OK){
            try {
                //摄像
                if(xmWebView.getmUploadMessageForAndroid5()==null){
                    return;
                }
                String fileDir= CommonUtils.getVideoDir(this);
                // The video is always read from video.mp4 in the getVideoDir folder; for example,
                // a dir of "/x/videos" gives "/x/videos/video.mp4".
                File file = new File(fileDir+"/video.mp4");
                Uri  uri= Uri.fromFile(file);
                //加载数据 reset
                xmWebView.getmUploadMessageForAndroid5().onReceiveValue(new Uri[]{uri});
                //返回null覆盖之前的内容
                xmWebView.setmUploadMessageForAndroid5(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(requestCode == XMWebView.HTML_CAMERA_ANDROID_5 && resultCode==RESULT_CANCELED){
            if(xmWebView.getmUploadMessageForAndroid5()==null){
                return;
            }
            //加载数据 reset
            xmWebView.getmUploadMessageForAndroid5().onReceiveValue(null);
            //返回null覆盖之前的内容
            xmWebView.setmUploadMessageForAndroid5(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(xmWebView!=null){
            // The web view issued the permission request, so it gets the raw arrays to decide what
            // to do next.
            xmWebView.requestPermissionsResultCallBack(requestCode,permissions,grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if( xmWebView!=null){
            // Detaching the callback first stops late page events from calling finish or touching
            // titileView during teardown.
            xmWebView.setWebviewCallback(null);
            xmWebView.onDestory();
        }
    }

    private void initView() {
        titileView = (TitileView)findViewById(R.id.titleView);
        xmWebView= (XMWebView) findViewById(R.id.mWebView) ;

        //设置是否显示标题栏
        titileView.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
        //设置主题颜色
        try {
            // Color.parseColor throws IllegalArgumentException on a bad string such as "red1". The
            // empty catch then keeps the default colors, and a bad background color also skips the
            // font color.
            if(!TextUtils.isEmpty(themeColor))  titileView.setBackgroundColor(Color.parseColor(themeColor));
            if(!TextUtils.isEmpty(themeFontColor)) titileView.setFontColor(Color.parseColor(themeFontColor));
        }catch (Exception e){

        }



        //加载网络页面
        xmWebView.loadUrl(url);
        //加载前端自定义的断网页面
        View netErrorView= LayoutInflater.from(this).inflate(R.layout.view_net_error,xmWebView,false);//通过layout生成view
        // The error view is inflated with xmWebView only for layout params (attachToRoot false)
        // and is handed over unattached; its reload button restores the normal page.
        TextView tv_reload= netErrorView.findViewById(R.id.tv_reload_htmlWebView);
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xmWebView.setNetNormalView();//回到原来的web页面
            }
        });
        // Registered after loadUrl, so the error view only applies once this call returns.
        xmWebView.setNetErrorView(netErrorView);
        //实现WebviewCallBack接口
        xmWebView.setWebviewCallback(new MyWebviewCallBack());

        //设置返回
        titileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the title view closes the activity, not only a back icon.
                finish();
            }
        });
    }

    /**
     * As an inner class it reaches finish, titileView and xmWebView directly; onDestroy detaches
     * it from the web view.
     */
    private class MyWebviewCallBack extends WebviewCallBack {
        @Override
        public void onWebrtcEvent(String message) {
            super.onWebrtcEvent(message);
            try {
                // message must be a JSON object with a string eventType, for example
                // {"eventType":"callBye"}. Malformed JSON or a missing key throws JSONException
                // and shows the toast below.
                JSONObject json = new JSONObject(message);
                String eventType = json.getString("eventType");
                //初始化SDK的返回结果
                if("clientInitResult".equals(eventType)){
                    String eventMessage = json.getString("message");
                    // errorCode is compared as a string: "0000" passes silently, while any other
                    // value, for example "1001", shows the dialog with the page's own message.
                    String errorCode= json.getString("errorCode");
                    if(!"0000".equals(errorCode)){
                        //错误处理
                        ComfirmDialog comfirmDialog=new ComfirmDialog(XMSimpleWebViewActivity.this, "提示", eventMessage, "退出", "重新加载", new OnComfirmDialogClickListener() {
                            @Override
                            public void onLeftClick(Dialog dialog) {//左边的控制---退出
                                dialog.dismiss();
                                finish();//结束视频面板
                            }
                            @Override
                            public void onRightClick(Dialog dialog) {//右边的控制---重新加载
                                dialog.dismiss();
                                // Reloading the page lets it run initialisation again.
                                xmWebView.reload();
                            }
                        });
                        comfirmDialog.show();
                    }
                }
                else if("callInvite".equals(eventType)){
                    //分配客服  可根据自己的需求进行开发
                }
                else if("callAccepted".equals(eventType)){
                    //接通服务

                }
                else if("callTerminated".equals(eventType)){
                    //服务中断  可根据自己的需求进行开发
                }
                else if("callBye".equals(eventType)){
                    Log.i("YYtest", "callBye");
                    // A callBye event ends the activity with no prompt.
                    finish();
                }
                else if("callDTMF".equals(eventType)){
                    String eventMessage = json.getString("message");
                }
                else if("clientShutDown".equals(eventType)){
                    Log.i("YYtest", "clientShutDown");
                    // clientShutDown also closes the activity directly.
                    finish();
                }
            }catch (JSONException e){//解析失败
                // The toast covers every parse failure, including a required key missing from a
                // known event.
                CommonUtils.showToast(XMSimpleWebViewActivity.this,"事件解析失败");
            }
        }

        @Override
        public void setTitle(String title) {//设置标题
            super.setTitle(title);
            // The page title is copied to the title bar even when that bar is hidden.
            titileView.setTitle(title);//设置标题
        }
    }



}
