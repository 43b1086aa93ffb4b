/*
 * Refreshable list page whose rows are ChatSquareModel items, loaded through a ChatSquarePresenter
 * built by the overridable newPresenter factory. Tapping a row opens RoomChatActivity for that
 * row's room id. An empty result shows the pager_empty_chat layout.
 */
package com.gj.rong.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.onevone.contract.ListContract;
import com.calridex.audiochat.onevone.fragment.OVOBaseRefreshFragment;
import com.gj.rong.R2;
import com.gj.rong.model.ChatSquareModel;
import com.gj.rong.presenter.ChatSquarePresenter;
import com.gj.rong.room.RoomChatActivity;
import com.gj.rong.widget.item.ChatSquareItemBinder;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

public class ChatSquareFragment extends OVOBaseRefreshFragment {


    @Override
    protected ListContract.ListPresenter createPresenter() {
        // Goes through newPresenter, so a subclass can supply its own presenter without overriding
        // createPresenter.
        return newPresenter();
    }

    public static ChatSquareFragment newInstance() {
        return new ChatSquareFragment();
    }


    @Override
    protected void registerItemTypes(MultiTypeAdapter multitypeAdapter) {

        // Each click callback receives the tapped model and routes it to openChatRoom.
        multitypeAdapter.register(ChatSquareModel.class, new ChatSquareItemBinder(this::openChatRoom));

    }

    private Unit openChatRoom(ChatSquareModel model) {
        RoomChatActivity.launcher.start(getActivity(), model.getRoomId(), true);
        return null;
    }


    @Override
    protected void bindRecyclerView(RecyclerView recyclerView) {
    }

    protected ChatSquarePresenter newPresenter() {
        return new ChatSquarePresenter(this);
    }

    @Override
    protected int getEmptyViewRes() {
        return R2.layout.pager_empty_chat;
    }


}
