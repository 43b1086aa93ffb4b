/*
 * Sets the contract for profile editing between a View and a Presenter. The View, typed on the
 * Presenter, shows a dynamic post, albums and tags, takes the avatar, reports whether editing is
 * in progress, saves and shows tips. The Presenter receives the nickname, basic info and avatar to
 * display, and inherits ReloadListener.
 */
package com.zenlemex.chatapp.mine.edituser.contract;

import com.gj.basemodule.base.LifecycleDataView;
import com.gj.basemodule.base.ReloadListener;
import com.zenlemex.chatapp.dynamic.model.DynamicExtraBean;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ProfileEditContract {

    interface View extends LifecycleDataView<Presenter> {

        /**
         * 动态
         */
        void showDynamic(DynamicExtraBean dynamic);

        void saveAvatar(String avatar);

        /**
         * Takes an ArrayList, while showAlbums takes any List of the same AlbumBean items.
         */
        void showAlbum(ArrayList<AlbumBean> albumBeans);

        /**
         * 相册
         */
        void showAlbums(List<AlbumBean> albumBeans);

        /**
         * 标签
         */
        void showTags(Map<String, String> allTags, int selectedSize, boolean hasSelect, String source);

        /**
         * 是否正在编辑
         */
        boolean isEditing();

        /**
         * Takes no arguments, so an implementation must save from state it already holds.
         */
        void save();

        /**
         * 提示
         */
        void showUserTip(String tips);

    }

    interface Presenter extends ReloadListener {
        /**
         * 昵称
         */
        void showNickname(String nickname);

        /**
         * 基本信息
         */
        void showBasicInfo(String city, int age, String height, String weight, String nickname, boolean hasLocation, boolean male);

        /**
         * 展示头像
         */
        void showAvatar(String avatar);
    }
}
