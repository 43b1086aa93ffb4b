package com.sdk.xmwebviewsdk.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sdk.xmwebviewsdk.R;
import com.sdk.xmwebviewsdk.utils.CommonUtils;
import com.sdk.xmwebviewsdk.view.XMWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * XMWebViewActivity holding the page's XMWebView: the page asks for a photo or a file, the screen
 * the web view starts answers the activity, and the activity hands the result back to the page;
 * the page's JS bridge asks for a permission and is answered in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class XMWebViewActivityTest {

    private static WebChromeClient.FileChooserParams accepting(String... types) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return types; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }

    @Test
    public void thePagesPhotoAndFileComeBackThroughTheActivity() throws Exception {
        XMWebViewActivity activity = Robolectric.buildActivity(XMWebViewActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a phone, the app's external files lie in the external storage (the file provider's root)
        String appFiles = activity.getExternalFilesDir(null).getPath();
        ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(appFiles.substring(0, appFiles.indexOf("/Android/data/"))));
        XMWebView web = new XMWebView(activity);
        activity.setContentView(web);
        activity.setXmWebView(web);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        ShadowActivity screen = shadowOf(activity);
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> page = answers::add;

        // an image: the sheet offers the camera; the photo taken comes back to the page
        chrome.onShowFileChooser(web, page, accepting("image/*"));
        PopupWindow sheet = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView choices = sheet.getContentView().findViewById(R.id.mListView_popupwindow_custom);
        choices.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        assertEquals(XMWebView.HTML_PHOTO_PICTURE_ANDROID_5, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        screen.receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.fromFile(new File(CommonUtils.getPhotoPicturePath(activity)))}, answers.get(0));

        // any file: the picked file comes back; a cancelled pick answers null
        Uri picked = Uri.parse("content://media/external/file/7");
        chrome.onShowFileChooser(web, page, accepting());
        ShadowActivity.IntentForResult chooser = screen.getNextStartedActivityForResult();
        assertEquals(XMWebView.FILECHOOSER_RESULTCODE_FOR_ANDROID_5, chooser.requestCode);
        screen.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.get(1));
        chrome.onShowFileChooser(web, page, accepting());
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(2));
        assertNull(web.getmUploadMessageForAndroid5());

        // the bridge: the camera is answered yes; the microphone, not granted, is asked for and answered no
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidXM");
        java.lang.reflect.Method ask = bridge.getClass().getMethod("getHollyPermission", String.class);
        ask.setAccessible(true);
        ask.invoke(bridge, "camera");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:hollyPermissionCallback('camera',true)", shadowOf(web).getLastLoadedUrl());
        ask.invoke(bridge, "record_audio");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:hollyPermissionCallback('record_audio',false)", shadowOf(web).getLastLoadedUrl());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                screen.getLastRequestedPermission().requestedPermissions);
    }

    /**
     * The service page is granted the camera and the location it asks for; a frame of another site
     * on it is refused them.
     */
    @Test
    public void onlyTheServicePageIsGrantedTheCameraAndLocation() {
        XMWebViewActivity activity = Robolectric.buildActivity(XMWebViewActivity.class).setup().get();
        XMWebView web = new XMWebView(activity);
        activity.setContentView(web);
        web.loadUrl("https://im.cloudservice.example/service/chat.html?visitorId=10001");
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        for (String origin : new String[]{"https://im.cloudservice.example/", "https://maps.example/"}) {
            chrome.onPermissionRequest(new PermissionRequest() {
                @Override public Uri getOrigin() { return Uri.parse(origin); }
                @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
                @Override public void grant(String[] resources) { answers.add(origin + " camera " + resources.length); }
                @Override public void deny() { answers.add(origin + " camera denied"); }
            });
            chrome.onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> answers.add(o + " location " + allow));
        }
        assertEquals(List.of("https://im.cloudservice.example/ camera 1", "https://im.cloudservice.example/ location true",
                "https://maps.example/ camera denied", "https://maps.example/ location false"), answers);
    }
}
