package com.gj.rong.presenter;

import com.calridex.audiochat.onevone.contract.ListContract;
import com.calridex.audiochat.onevone.presenter.OVOBaseRefreshPresenter;
import com.gj.rong.model.ChatSquareModel;
import com.gj.rong.room.RoomRepository;

import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

/**
 * The chat square: the open chat rooms, in one list that the server gives whole (no later pages).
 */
public class ChatSquarePresenter extends OVOBaseRefreshPresenter<ChatSquareModel, ListContract.ListView<ChatSquareModel>> {

    public ChatSquarePresenter(ListContract.ListView<ChatSquareModel> view) {
        super(view);
    }

    @Override
    protected Observable<List<ChatSquareModel>> requestPage(int page) {
        if (page > 0) {
            return Observable.just(Collections.emptyList());
        }
        return RoomRepository.getInstance().getChatSquare();
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
