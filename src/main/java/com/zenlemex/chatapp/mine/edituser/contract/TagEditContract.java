/*
 * Sets the contract for tag editing. The View loads tags, reports whether it has none, records a
 * selection and saves it either alone or with a message id, or cancels. The Presenter is told when
 * loading starts and ends, whether a load succeeded along with the tags and limit, and the maximum
 * tag count.
 */
package com.zenlemex.chatapp.mine.edituser.contract;

import com.gj.basemodule.base.LifecycleDataView;
import com.gj.basemodule.base.ReloadListener;
import com.gj.basemodule.model.Tag;

import java.util.List;

public interface TagEditContract {

    interface View extends LifecycleDataView<Presenter> {

        /**
         * 标签是否为空
         */
        boolean isTagsEmpty();

        /**
         * 加载标签
         */
        void loadTags();

        /**
         * 保存标签
         */
        void saveTags(List<Tag> selectedList);

        /**
         * 保存标签
         */
        void saveTagsWithSource(List<Tag> selectedList, String msgId);

        /**
         * 取消保存
         */
        void cancel();

        /**
         * 选择标签
         */
        void selectTags(List<Tag> selectedList);
    }

    interface Presenter extends ReloadListener {

        /**
         * 显示
         */
        void showTagsLoading(boolean loading);

        /**
         * 加载标签
         */
        void showTags(boolean success, List<Tag> result, int max);

        /**
         * 最大标签
         */
        void showMaxTags(int max);


    }

}
