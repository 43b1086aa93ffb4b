package com.llanyu.yll.testing;

import com.gj.basemodule.utils.RsaUtils;
import com.llanyu.server.LoginArea;
import com.llanyu.server.StandInServer;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;

/** Test set-up: signs in on the stand-in server by phone and SMS code, as the phone login screen does. */
public final class StandInSignIn {

    public static class SmsRequest extends BaseRequest {
        public String mobile;
        public String vcode;
    }

    private StandInSignIn() {
    }

    public static void signIn(StandInServer server, String phone) throws Exception {
        String key;
        // The raw resource is PEM text: the markers and outer whitespace are stripped, so RsaUtils
        // gets only the key body.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(com.llanyu.yll.R.raw.public_key)) {
            key = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replaceAll("-----BEGIN PUBLIC KEY-----|-----END PUBLIC KEY-----", "").trim();
        }
        SmsRequest send = new SmsRequest();
        send.url = "http://" + server.domain() + "/mf/mobile/verifyVcode";
        send.mobile = RsaUtils.encryptWithPublicKey(key, phone);
        ApiClient.getInstance().execute(send).blockingFirst();
        SmsRequest login = new SmsRequest();
        login.url = "http://" + server.domain() + "/mf/sms/login";
        // The login reuses the encrypted phone from the first request instead of encrypting again.
        login.mobile = send.mobile;
        // This is read only after the first request has completed, so the store already holds a
        // code for the phone.
        login.vcode = LoginArea.lastCode(server.store(), phone);
        ApiClient.getInstance().execute(login).blockingFirst();
    }
}
