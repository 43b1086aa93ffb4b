/*
 * Drives XMWebViewActivity with an XMWebView built by the test, acting as the page by calling the
 * view's WebChromeClient and its "AndroidXM" interface directly. File and photo choices start
 * activities for result on the activity. ShadowActivity.receiveResult then feeds the result back
 * to the activity, which answers the page's ValueCallback. The first test links the view with
 * setXmWebView before choosing. Permission requests are answered per origin, and a recording is
 * uploaded to a local StandInServer whose address replaces HollyUrl.UPLOAD_URL only inside a
 * try/finally.
 */
package com.sdk.xmwebviewsdk.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import com.llanyu.server.StandInServer;
import com.sdk.xmwebviewsdk.R;
import com.sdk.xmwebviewsdk.manager.RecorderManager;
import com.sdk.xmwebviewsdk.net.HollyUrl;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * XMWebViewActivity holding the page's XMWebView: the page asks for a photo or a file, the screen
 * the web view starts answers the activity, and the activity hands the result back to the page;
 * the page's JS bridge asks for a permission and is answered in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class XMWebViewActivityTest {

    /**
     * Builds open-mode chooser parameters whose accept types are the given MIME strings. With no
     * arguments the array is empty, which the test uses for "any file".
     */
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
        // The camera is granted up front, so choosing the camera leads straight to the capture
        // intent and the bridge's camera answer is true.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a phone, the app's external files lie in the external storage (the file provider's root)
        String appFiles = activity.getExternalFilesDir(null).getPath();
        // Cuts the files path at "/Android/data/". For a path like /x/Android/data/pkg/files, the
        // storage root becomes /x, which holds the app's files.
        ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(appFiles.substring(0, appFiles.indexOf("/Android/data/"))));
        XMWebView web = new XMWebView(activity);
        activity.setContentView(web);
        activity.setXmWebView(web);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        ShadowActivity screen = shadowOf(activity);
        List<Uri[]> answers = new ArrayList<>();
        // Each answer the page receives is appended, so answers.get(n) is the n-th answer, null
        // included.
        ValueCallback<Uri[]> page = answers::add;

        // an image: the sheet offers the camera; the photo taken comes back to the page
        chrome.onShowFileChooser(web, page, accepting("image/*"));
        PopupWindow sheet = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView choices = sheet.getContentView().findViewById(R.id.mListView_popupwindow_custom);
        // Item 0 of the popup's list is the camera choice, as the request code and action checked
        // next show.
        choices.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        assertEquals(XMWebView.HTML_PHOTO_PICTURE_ANDROID_5, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        screen.receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The result intent is null, so the answer is the URI of the fixed photo path from
        // CommonUtils.getPhotoPicturePath.
        assertArrayEquals(new Uri[]{Uri.fromFile(new File(CommonUtils.getPhotoPicturePath(activity)))}, answers.get(0));

        // any file: the picked file comes back; a cancelled pick answers null
        Uri picked = Uri.parse("content://media/external/file/7");
        // With no accept types, no popup is shown and the system chooser is started for result
        // directly.
        chrome.onShowFileChooser(web, page, accepting());
        ShadowActivity.IntentForResult chooser = screen.getNextStartedActivityForResult();
        assertEquals(XMWebView.FILECHOOSER_RESULTCODE_FOR_ANDROID_5, chooser.requestCode);
        screen.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.get(1));
        chrome.onShowFileChooser(web, page, accepting());
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick still answers the page once with null, and the view's pending callback
        // is cleared afterwards.
        assertNull(answers.get(2));
        assertNull(web.getmUploadMessageForAndroid5());

        // the bridge: the camera is answered yes; the microphone, not granted, is asked for and answered no
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidXM");
        java.lang.reflect.Method ask = bridge.getClass().getMethod("getHollyPermission", String.class);
        ask.setAccessible(true);
        // Camera was granted in setup, so the answer is true at once. Record_audio is not granted,
        // so the activity requests it and the page is told false.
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
        // The loaded page's origin is the one granted below. The second origin in the loop is a
        // different host and is refused both.
        web.loadUrl("https://im.cloudservice.example/service/chat.html?visitorId=10001");
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        // For each origin the camera request comes first, then the location prompt, so the
        // expected list alternates camera and location per origin.
        for (String origin : new String[]{"https://im.cloudservice.example/", "https://maps.example/"}) {
            chrome.onPermissionRequest(new PermissionRequest() {
                @Override public Uri getOrigin() { return Uri.parse(origin); }
                @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
                // The grant records how many resources were granted, here one, the video capture
                // asked for.
                @Override public void grant(String[] resources) { answers.add(origin + " camera " + resources.length); }
                @Override public void deny() { answers.add(origin + " camera denied"); }
            });
            chrome.onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> answers.add(o + " location " + allow));
        }
        assertEquals(List.of("https://im.cloudservice.example/ camera 1", "https://im.cloudservice.example/ location true",
                "https://maps.example/ camera denied", "https://maps.example/ location false"), answers);
    }

    /**
     * The page records a voice message: when it stops, the recording is uploaded to the service
     * cloud (the stand-in) as a multipart file, and the page is handed its address and length.
     */
    @Test
    public void theRecordedVoiceIsUploadedAndHandedToThePage() throws Exception {
        XMWebViewActivity activity = Robolectric.buildActivity(XMWebViewActivity.class).setup().get();
        // RECORD_AUDIO is granted so recordStart records without asking first.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        XMWebView web = new XMWebView(activity);
        activity.setContentView(web);
        StandInServer server = StandInServer.start(0);
        // UPLOAD_URL is a static field, so the finally block resets it and stops the server even
        // when an assertion fails.
        HollyUrl.UPLOAD_URL = "http://" + server.domain() + "/open_platform/uploadVoiceFile";
        try {
            Object bridge = shadowOf(web).getJavascriptInterface("AndroidXM");
            java.lang.reflect.Method start = bridge.getClass().getMethod("recordStart");
            java.lang.reflect.Method stop = bridge.getClass().getMethod("recordStop");
            start.setAccessible(true);
            stop.setAccessible(true);
            start.invoke(bridge);
            ShadowLooper.idleMainLooper();
            assertEquals("javascript:hollyRecordStart()", shadowOf(web).getLastLoadedUrl());
            // two seconds of AMR-NB, as the recorder writes it
            byte[] voice = new byte[6 + 3200];
            System.arraycopy("#!AMR\n".getBytes(), 0, voice, 0, 6);
            // The bytes are written into the file the recorder is using, found through
            // RecorderManager's current path, before recordStop reads it for upload.
            Files.write(new File(RecorderManager.getInstance(CommonUtils.getAudioDir(activity)).getCurrentFilePath()).toPath(), voice);
            stop.invoke(bridge);
            long end = System.currentTimeMillis() + 5000;
            // Waits up to five seconds for either hollyRecordUpload or hollyRecordFailed. A failed
            // upload also ends the wait, and the assertion then shows its URL as the message.
            while (!shadowOf(web).getLastLoadedUrl().matches("javascript:hollyRecord(Upload|Failed).*") && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            String answer = shadowOf(web).getLastLoadedUrl();
            assertTrue(answer, answer.startsWith("javascript:hollyRecordUpload(") && answer.contains("\"VoiceTimelength\":\"2\""));
        } finally {
            // The static address is emptied so no later test posts to a server that is about to
            // stop.
            HollyUrl.UPLOAD_URL = "";
            server.stop();
        }
    }
}
