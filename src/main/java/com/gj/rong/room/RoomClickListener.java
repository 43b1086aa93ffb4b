package com.gj.rong.room;

import android.view.View;

import com.gj.rong.room.message.SimpleUserInfo;

//用于直接使用此sdk的client调用【app外】
public interface RoomClickListener {

    //用户列表中的点击事件
    void onUserClick(SimpleUserInfo userInfo);

    //用于将点击事件向外抛出
    void onItemClick(View view, int position);
}
