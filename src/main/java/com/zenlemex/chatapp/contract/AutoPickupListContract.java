package com.zenlemex.chatapp.contract;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.zenlemex.chatapp.model.response.AutoPickupVoiceAndTextResponse;
import com.zenlemex.chatapp.record.model.AudioUrlsBean;

import java.util.List;

import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.Response;

/**
 * Contract of the auto-pickup lists (text, voice and image greetings): the presenter loads, adds,
 * deletes and renames entries of one data type and reports back to the screen. The presenter hands
 * itself to the screen through setPresenter when it is created.
 * View/Presenter serve the image and voice screens; the text screen was written against the
 * AutoPickupListContractView/AutoPickupListContractPresenter pair, which shares the presenter.
 */
public interface AutoPickupListContract {

    interface Presenter {
        void getVoiceAndTxtListData(int type);

        /** content is the text itself for type 2 and the image file path for type 3. */
        void addTextData(int type, String content);

        void deleteItemData(int position, int id);

        void deleteItemsData(List<Integer> ids);

        void updateRemarks(int id, String remarks);
    }

    interface View {
        void setPresenter(Presenter presenter);

        Context getContext();

        LifecycleOwner getLifecycleOwner();

        void getVoiceAndTxtListDataSuccess(AutoPickupVoiceAndTextResponse response);

        void getVoiceAndTxtListDataFail();

        void addTextDataSuccess(AudioUrlsBean bean);

        /** position -1 stands for a batch delete. */
        void deleteItemDataSuccess(Response response, int position);

        void deleteItemDataFail(int position);

        void updateRemarksSuccess(String msg);

        void updateRemarksFail();
    }

    interface AutoPickupListContractPresenter extends Presenter {
    }

    interface AutoPickupListContractView {
        void setPresenter(AutoPickupListContractPresenter presenter);

        Context getContext();

        LifecycleOwner getLifecycleOwner();

        void getVoiceAndTxtListDataSuccess(AutoPickupVoiceAndTextResponse response);

        void addTextDataSuccess(AudioUrlsBean bean);

        void deleteItemDataSuccess(ApiResponse response, int position);

        void deleteItemDataFail(int position);

        /** Closes the progress shown while a request runs (after a failed add). */
        void addTextDataFail();

        void updateRemarksSuccess(String remarks);

        void hideLoading();
    }
}
