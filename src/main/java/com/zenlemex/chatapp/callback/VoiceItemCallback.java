package com.zenlemex.chatapp.callback;

import com.zenlemex.chatapp.mine.setting.viewbinder.VoiceListViewBinder;

/**
 * Listener for a voice list: selection and long-click by position, plus binding each voice string
 * to its row holder.
 */
public interface VoiceItemCallback {

    void onItemSelected(int position);

    void onVoiceBound(String voice, VoiceListViewBinder.ViewHolder holder);

    void onItemLongClick(int position);

}
