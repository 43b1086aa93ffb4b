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
	public interface DynamicListView extends BaseView<DynamicDetailView> {
		/**
		 * isRefresh tells whether the list replaces the current data or is appended; injson is
		 * passed through as given.
		 */
		void onDynamicsLoaded(int count, boolean isRefresh, List<DynamicBean> list, String injson);

		void onDynamicDeleted(long momentId);

		void onDynamicUpdated(MomentLikeBean likeBean);

		void onUserLoaded(OtherUserBean userBean);

		/**
		 * momentId may be null; praiseNum is the new total count.
		 */
		void onPraiseCountChanged(@Nullable Long momentId, long praiseNum);

		void onBannersLoaded(ArrayList<Banner> banners);
	}

	/**
	 * Callbacks for a single dynamic's detail: praise, comments, share and media state.
	 */
	public interface DynamicDetailView extends ReloadListener {

		void onPraiseStateChanged(int type, int isPraise);

		void onCommentAdded(long commenCount, @Nullable Long commentId);

		void onShareRequested(Context context, long shareNum, boolean isSharable);

		/**
		 * numToKeep is passed with the media url; isVideo selects video handling over image
		 * handling.
		 */
		void onMediaLoaded(String url, int numToKeep, boolean isVideo);

		void onLoadStarted();

		void onDynamicRemoved(long dynamicId);
	}

	/**
	 * The comment screen receives every list callback as well as the comment-specific ones below.
	 */
	public interface DynamicCommentView extends DynamicListView{
		/**
		 * lastId marks where the next page of comments should start.
		 */
		void onCommentsLoaded(boolean isRefresh, long lastId, List<DynamicCommentBean> list);

		void onDetailLoaded(boolean isRefresh, DynamicDetailBean detail, int position, String injson);

		void onLoadFailed(boolean success, String msg);

		void onCommentSent(DynamicCommentBean bean);
	}

	/**
	 * The action presenter also extends the detail view, so implementers must handle those
	 * callbacks too.
	 */
	public interface DynamicActionPresenter extends DynamicDetailView{
		void deleteDynamic(long dynamicId);

		void deleteComment(long dynamicId, long commentId);

		void reportDynamic(Context context, long dynamicId, long reportId, String content);

		void onActionResult(boolean success, String msg);

	}
}
