/*
 * Contract for an auto-pickup voice and text feature. The interface named as a view handles the
 * responses, namely pickup settings, audio URLs, text and API results with a not-call flag. It
 * also starts and stops calls, supplies a Context, and is bound to the presenter-named interface
 * through LifecycleDataView. That second interface takes show callbacks for status, durations,
 * messages, ids, online and attend counters and errors, plus reload from ReloadListener.
 */
package com.zenlemex.chatapp.contract;

import android.content.Context;

import com.gj.basemodule.base.LifecycleDataView;
import com.gj.basemodule.base.ReloadListener;
import com.zenlemex.chatapp.model.response.AutoPickupVoiceAndTextResponse;
import com.zenlemex.chatapp.record.model.AudioUrlsBean;

import java.util.List;

import tv.zenlemex.core.network.response.ApiResponse;

public interface VoiceCallContract {
    interface AutoPickupListContractView extends LifecycleDataView<AutoPickupListContractPresenter> {
        void onStatusChanged(int status);

        void handlePickupResponse(AutoPickupVoiceAndTextResponse response);

        void handleAudioUrls(AudioUrlsBean audioUrlsBean);

        void handleText(String text);

        void handleResult(ApiResponse response, int notCallFlag);

        void stopCalls();

        void startCalls();

        Context getContext();
    }

    interface AutoPickupListContractPresenter extends ReloadListener {
        void showStatus(int mAutoPickupStatus);

        void showDuration(int allDuration, int dayDuration);

        void showMessage(int code, String msg);

        void showIds(List<Integer> ids);

        void updateCounter(int mLastOnline, int mLastAttend);

        void showError(int code, String msg);
    }
}
