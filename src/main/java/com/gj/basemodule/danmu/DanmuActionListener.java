/*
 * Callbacks for danmu actions: showing and dismissing, plus share, comment and like requests for a
 * room.
 */
package com.gj.basemodule.danmu;

public interface DanmuActionListener {
    void onShowDanmu(String roomId);
    void onDismiss();
    void onShare(String roomId, String title, String content, String imgLink);
    void onComment(String roomId);
    void onLike(String roomId);
}
