/*
 * Binds messages from other users to OthersMessageHolder rows through the multitype ItemViewBinder
 * contract, mirroring the own-message binder but with a single menu listener. Setters store the
 * item list, message list and user info, and each bind hands them to the holder along with the
 * flag true.
 */
package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.R;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class OthersMessageBinder extends ItemViewBinder {

    private OthersMessageHolder.MenuListener listener;

    /**
     * Passed to the holder on every bind; null until setMessages is called.
     */
    private List<V2TIMMessage> messages;
    private IMUserInfo userInfo;
    private List<Object> items;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindOthersHolder((OthersMessageHolder)holder, item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    public OthersMessageBinder(OthersMessageHolder.MenuListener listener) {
        this.listener = listener;
    }

    public void setMessages(List<V2TIMMessage> messages) {
        this.messages = messages;
    }

    public void setItems(List<Object> items) {
        this.items = items;
    }

    @NonNull
    protected OthersMessageHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new OthersMessageHolder(inflater.inflate(R.layout.rong_item_message_others,parent,false), listener);
    }

    protected void bindOthersHolder(@NonNull OthersMessageHolder holder, @NonNull Object item) {
        // The item list is set before bind, the same order the own-message binder uses.
        holder.setMessageList(items);
        holder.bind(item, userInfo, true, messages);
    }

    public void setUserInfo(IMUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
