/*
 * Drives the report history end to end against a local test server. The single test points the
 * app's HTTP client and domain at the server and signs in by SMS code. It then files one report
 * through a raw form post, opens the history screen and taps the listed row, and opens the detail
 * screen from the captured intent. The server field is set inside the test and stopped in
 * tearDown. tearDown also clears the domain and scheme system properties so later tests do not see
 * this server's address.
 */
package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.utils.RsaUtils;
import com.llanyu.server.LoginArea;
import com.llanyu.server.StandInServer;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.RequestConfig;
import tv.zenlemex.core.network.cookie.CookieJarImpl;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.util.UiUtils;

/**
 * The report history of the signed-in user: a report filed on the stand-in server is listed, and a
 * tap opens its detail page, which shows the report as the server keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportHistoryJobTest {
    /**
     * Assigned inside the test rather than in a setup method, and tearDown relies on it being set.
     */
    private StandInServer server;

    /**
     * One request body serves every call in the test. Each post fills only the fields its endpoint
     * reads and leaves the rest null. The url it inherits from BaseRequest is set by post.
     */
    public static class Form extends BaseRequest {
        public String mobile;
        public String vcode;
        public String id;
        public String code;
        public String desc;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("chatapp.domain");
        System.clearProperty("chatapp.scheme");
    }

    /**
     * Sends the form synchronously. blockingFirst waits for the first emission of the client's
     * observable, so the server has handled the call before the next step runs. An error from the
     * call is rethrown here and fails the test.
     */
    private void post(String path, Form form) {
        form.url = "http://" + server.domain() + path;
        ApiClient.getInstance().execute(form).blockingFirst();
    }

    @Test
    public void filedReportIsListedAndOpens() throws Exception {
        // Gives the app's static helpers and logger an application context before the client and
        // the activities are built.
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        BaseApp.appContext = RuntimeEnvironment.getApplication();
        Logger.initIfNeeded("ReportHistoryJobTest");
        // Port 0 lets the server pick a free port. The chosen address is read back through
        // domain() for the app config and the client's base URL.
        server = StandInServer.start(0).useAsAppDomain();
        AppLocalConfig.getInstance().setDomain(server.domain());
        Consts.resetDomain();
        // A persistent cookie jar with cookies enabled lets the session set by the login post
        // carry over to the report post and the screens' own requests.
        ApiClient.getInstance().init(new RequestConfig.Builder(RuntimeEnvironment.getApplication())
                .baseUrl("http://" + server.domain())
                .cookieJar(new CookieJarImpl(RuntimeEnvironment.getApplication()))
                .cookieEnabled(true)
                .build());
        // The account to be reported is created directly in the server store, and its uid becomes
        // the report's id field.
        long lily = server.store().createAccount().uid;
        server.store().account(lily).profile.put("nickname", "Lily");

        String key;
        // The PEM header and footer are stripped from the raw resource, leaving the base64 body
        // that RsaUtils takes. The phone number is then encrypted with it before being sent.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.public_key)) {
            key = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replaceAll("-----BEGIN PUBLIC KEY-----|-----END PUBLIC KEY-----", "").trim();
        }
        Form sms = new Form();
        sms.mobile = RsaUtils.encryptWithPublicKey(key, "13800138003");
        // Requesting a code makes the server keep one for the number. LoginArea.lastCode reads it
        // back from the store, so the login needs no real SMS.
        post("/mf/mobile/verifyVcode", sms);
        Form login = new Form();
        login.mobile = sms.mobile;
        login.vcode = LoginArea.lastCode(server.store(), "13800138003");
        post("/mf/sms/login", login);
        Form report = new Form();
        report.id = String.valueOf(lily);
        report.code = "Fraud";
        report.desc = "asked for money";
        post("/mf/user/report", report);

        // setup takes the activity through create, start and resume, which starts its history
        // request. runUntil then pumps until the adapter holds the one report and the row exists
        // as a child view, which the click below needs.
        ReportHistoryFrom0Activity activity = Robolectric.buildActivity(ReportHistoryFrom0Activity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_history);
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        // Under Robolectric the tap only records the intent. The intent is checked for the detail
        // class and a report_id of "1", the report filed above on a server that started empty.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("report_id"));

        // Building the detail activity from the captured intent makes it read the same report_id
        // extra. The status label must be the status 0 string, and the reason label the reason
        // prefix followed by the code filed above.
        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, opened).setup().get();
        TextView desc = detail.findViewById(R.id.tv_desn_value);
        StandInApp.runUntil(() -> "asked for money".equals(desc.getText().toString()));
        assertEquals("asked for money", desc.getText().toString());
        assertEquals(detail.getString(R.string.report_status0), ((TextView) detail.findViewById(R.id.tv_result_value)).getText().toString());
        assertEquals(detail.getString(R.string.report_reason) + "Fraud", ((TextView) detail.findViewById(R.id.tv_reason)).getText().toString());
    }
}
