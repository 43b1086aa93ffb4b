/*
 * Base activity that passes file chooser, photo and video capture results to an XMWebView upload
 * callback, and releases that web view when destroyed. It creates no layout or web view itself:
 * the web view must be supplied through setXmWebView before any result arrives, because the cancel
 * branches use it without a null check. Unlike the simple activity, a cancel always clears the
 * callback and answers null only if one is pending. A ProgressDialog field backs private show and
 * hide helpers.
 */
package com.sdk.xmwebviewsdk.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sdk.xmwebviewsdk.utils.CommonUtils;
import com.sdk.xmwebviewsdk.view.XMWebView;

import java.io.File;

public class XMWebViewActivity extends AppCompatActivity {
    /**
     * Null until setXmWebView is called and again after onDestroy.
     */
    public XMWebView xmWebView;
    /**
     * Created by showProgress and checked by dismissProgress.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No content view is set here; layout is left to whoever extends or drives this activity.
        super.onCreate(savedInstanceState);

    }


    /**
     * Uses the same request codes and Uri rules as XMSimpleWebViewActivity, so both activities
     * answer the web view the same way.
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
                // With no Uri in the result, the callback gets an empty array instead of null.
                if (result != null) {
                    xmWebView.getmUploadMessageForAndroid5().onReceiveValue(new Uri[]{result});
                }else {
                    xmWebView.getmUploadMessageForAndroid5().onReceiveValue(new Uri[]{});
                }
                xmWebView.setmUploadMessageForAndroid5(null);//返回null覆盖之前的内容
            }
        }else if(requestCode == XMWebView.FILECHOOSER_RESULTCODE_FOR_ANDROID_5 && resultCode==RESULT_CANCELED){
            //加载数据 reset
            if(xmWebView.getmUploadMessageForAndroid5()!=null){
                // Null is sent only when a callback exists, but the clear below runs either way.
                xmWebView.getmUploadMessageForAndroid5().onReceiveValue(null);
            }
            //返回null覆盖之前的内容
            xmWebView.setmUploadMessageForAndroid5(null);
        }else if(requestCode==XMWebView.HTML_PHOTO_PICTURE_ANDROID_5 && resultCode==RESULT_OK){
            try {
                if(xmWebView.getmUploadMessageForAndroid5()==null){
                    return;
                }
                // The photo is taken from the fixed path getPhotoPicturePath gives; the result
                // Intent is ignored.
                String imagePath = CommonUtils.getPhotoPicturePath(this);
                Uri  uri=Uri.fromFile(new File(imagePath));
                //加载数据 reset
                xmWebView.getmUploadMessageForAndroid5().onReceiveValue(new Uri[]{uri});
                //返回null覆盖之前的内容
                xmWebView.setmUploadMessageForAndroid5(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(requestCode==XMWebView.HTML_PHOTO_PICTURE_ANDROID_5 && resultCode==RESULT_CANCELED){
            //加载数据 reset
            if(xmWebView.getmUploadMessageForAndroid5()!=null){
                xmWebView.getmUploadMessageForAndroid5().onReceiveValue(null);
            }
            //返回null覆盖之前的内容
            xmWebView.setmUploadMessageForAndroid5(null);
        }else if(requestCode == XMWebView.HTML_CAMERA_ANDROID_5 && resultCode==RESULT_OK){
            try {
                //摄像
                if(xmWebView.getmUploadMessageForAndroid5()==null){
                    return;
                }
                String fileDir= CommonUtils.getVideoDir(this);
                // The recorded video is expected at video.mp4 inside the getVideoDir folder.
                File file = new File(fileDir+"/video.mp4");
                Uri  uri= Uri.fromFile(file);
                //加载数据 reset
                xmWebView.getmUploadMessageForAndroid5().onReceiveValue(new Uri[]{uri});
                //返回null覆盖之前的内容
                xmWebView.setmUploadMessageForAndroid5(null);
            } catch (Exception e) {
                // On failure the callback stays set and unanswered.
                e.printStackTrace();
            }
        }else if(requestCode == XMWebView.HTML_CAMERA_ANDROID_5 && resultCode==RESULT_CANCELED){
            //加载数据 reset
            if(xmWebView.getmUploadMessageForAndroid5()!=null){
                xmWebView.getmUploadMessageForAndroid5().onReceiveValue(null);
            }
            //返回null覆盖之前的内容
            xmWebView.setmUploadMessageForAndroid5(null);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if( xmWebView!=null){
            xmWebView.onDestory();
            // Dropping the reference keeps this activity from holding the destroyed web view.
            xmWebView=null;
        }
    }

    /**
     * Must be called before any chooser or capture result comes back.
     */
    public void setXmWebView(XMWebView xmWebView) {
        this.xmWebView = xmWebView;
    }

    /**
     * 显示加载对话框
     * @param msg  描述
     */
    private void showProgress(String msg){
        // A new dialog is built whenever none is showing, so a dismissed one is replaced rather
        // than shown again.
        if(progressDialog==null||!progressDialog.isShowing()){
            progressDialog=new ProgressDialog(this);
            progressDialog.show();
        }
    }

    /**
     * 隐藏加载对话框
     */
    private void dismissProgress(){
        // Does nothing when no dialog exists or it is already hidden, so calling it twice is
        // harmless.
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }


}
