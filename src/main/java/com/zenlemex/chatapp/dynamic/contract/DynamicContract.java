package com.zenlemex.chatapp.dynamic.contract;

import android.content.Context;

import androidx.annotation.Nullable;

import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.base.ReloadListener;
import com.gj.rong.bean.Banner;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;
import com.zenlemex.chatapp.dynamic.model.DynamicDetailBean;
import com.zenlemex.chatapp.dynamic.model.MomentLikeBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;

import java.util.ArrayList;
import java.util.List;

public class DynamicContract {

	/**
	 * Callbacks for the dynamic list screen, used to update the feed after loads, deletes, likes
	 * and banner loads.
	 */
	public interface DynamicListView extends BaseView<DynamicListPresenter> {
		/**
		 * success tells whether the page came; errorMsg is the failure's message.
		 */
		void onDynamicsLoaded(int page, boolean success, List<DynamicBean> list, String errorMsg);

		void onDynamicDeleted(long momentId);

		void onDynamicUpdated(MomentLikeBean likeBean);

		void onUserLoaded(OtherUserBean userBean);

		/**
		 * momentId may be null; commentId is the deleted comment's.
		 */
		void onCommentDeleted(@Nullable Long momentId, long commentId);

		void onBannersLoaded(ArrayList<Banner> banners);
	}

	/**
	 * The requests of the moments screens: a tab's page, a user's page, like, delete, banners.
	 */
	public interface DynamicListPresenter extends ReloadListener {

		void loadDynamics(int tab, int page);

		void deleteComment(long commentId, @Nullable Long momentId);

		void likeDynamic(Context context, long dynamicId, boolean liked);

		/**
		 * fromList also loads the user's profile when the user is another.
		 */
		void loadUserDynamics(String userId, int offset, boolean fromList);

		void loadBanners();

		void deleteDynamic(long dynamicId);
	}

	/**
	 * The comment screen receives every list callback as well as the comment-specific ones below.
	 */
	public interface DynamicCommentView extends DynamicListView{
		/**
		 * lastId marks where the next page of comments should start.
		 */
		void onCommentsLoaded(boolean success, long lastId, List<DynamicCommentBean> list);

		void onDetailLoaded(boolean success, DynamicDetailBean detail, int errorCode, String errorMsg);

		void onFollowChanged(boolean success, String userId);

		void onCommentSent(DynamicCommentBean bean);
	}

	/**
	 * The action presenter also extends the list presenter, so implementers must handle those
	 * requests too.
	 */
	public interface DynamicActionPresenter extends DynamicListPresenter{
		void loadDetail(long dynamicId);

		void loadComments(long dynamicId, long lastId);

		void sendComment(Context context, long dynamicId, long replyId, String content);

		void followUser(boolean follow, String userId);

	}
}
