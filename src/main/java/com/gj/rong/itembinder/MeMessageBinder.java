/*
 * Binds the current user's own messages to MeMessageHolder rows through the multitype
 * ItemViewBinder contract. The binder stores a message list, an item list and user info set from
 * outside, and hands both listeners to each new holder. On every bind it passes the item list
 * first, then the item, the user info, the flag false and the message list.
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

public class MeMessageBinder extends ItemViewBinder {

    /**
     * The typed V2TIMMessage list and the generic item list are both passed to the holder on every
     * bind; each stays null until its setter is called.
     */
    private List<V2TIMMessage> messages;
    private MeMessageHolder.ErrorIconClickListener meListener;
    private OthersMessageHolder.MenuListener othersListener;
    private List<Object> items;
    private IMUserInfo userInfo;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindMeHolder((MeMessageHolder) holder, item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    /**
     * Both listeners are stored once and reused for every holder this binder creates.
     */
    public MeMessageBinder(MeMessageHolder.ErrorIconClickListener meListener, OthersMessageHolder.MenuListener othersListener) {
        this.meListener = meListener;
        this.othersListener = othersListener;
    }

    public void setMessages(List<V2TIMMessage> messages) {
        this.messages = messages;
    }

    public void setItems(List<Object> items) {
        this.items = items;
    }

    @NonNull
    protected MeMessageHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new MeMessageHolder(inflater.inflate(R.layout.rong_item_message_me, parent, false), meListener, othersListener);
    }

    protected void bindMeHolder(@NonNull MeMessageHolder holder, @NonNull Object item) {
        // The item list is handed over before bind so the holder has it while binding.
        holder.setMessageList(items);
        holder.bind(item, userInfo, false, messages);
    }

    public void setUserInfo(IMUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
