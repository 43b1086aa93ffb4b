package com.lormedex.calridex.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.network.ApiPaths;
import com.llanyu.yll.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.rx.ResultTransformer;

/**
 * Checks whether the app's server answers: one request to its ping path, and the answer or the
 * error shown as text.
 */
public class PingActivity extends BaseMFragmentActivity {

    private TextView resultText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ping;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.ping_title);
        resultText = findViewById(R.id.tvResult);
        resultText.setText(R.string.ping_checking);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.rlBack).setOnClickListener(view -> finish());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl("/app/ping");
        ApiClient.getInstance().request(request)
                .compose(new ResultTransformer<>())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(answer -> resultText.setText(getString(R.string.ping_ok, answer)),
                        error -> resultText.setText(getString(R.string.ping_failed, String.valueOf(error.getMessage()))));
    }
}
