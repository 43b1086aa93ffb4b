/*
 * Shows recent one-to-one chat partners as a paged list, taking Tencent IM conversations as the
 * source and IMRepository profiles for display. Each page request passes nextSeq; a refresh or
 * retry resets paging and replaces the list, while load-more appends to it. Each page is filtered
 * (companion, system and user-less conversations are removed), deduplicated by user id through
 * userIdSet, and added as rows. Unknown users get placeholder rows that are filled in once their
 * profiles arrive, and those profiles are also saved to the local database. Tapping a row posts a
 * UserClickEvent on the EventBus.
 */
package com.gj.rong.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.dao.IMUserInfoDao;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.gj.rong.R2;
import com.gj.rong.conversations.provider.ConversationIds;
import com.gj.rong.conversations.provider.RongOfficialConversationProvider;
import com.gj.rong.event.UserClickEvent;
import com.gj.rong.repository.IMRepository;
import com.gj.rong.widget.item.FamilyInviteChatViewBinder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.UiUtils;

public class RCLatestListFragment extends BaseMvpFragment {

    /**
     * Number of conversations requested per page; it is also the cap extractUserIds applies when
     * isClear is false.
     */
    private static final int PAGE_SIZE = 20;

    private SuperLoadingLayout loadingLayout;
    @Nullable
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;

    private long lastSeq = 0;
    /**
     * Cursor returned with the previous page; 0 asks the IM SDK for the first page.
     */
    private long nextSeq = 0;
    /**
     * Set from each SDK result. Once it is true, load-more requests are skipped until a refresh
     * clears it.
     */
    private boolean isFinished = false;

    /**
     * Backing list handed to the adapter. Its entries are changed in place when profiles load.
     */
    private List<IMUserInfo> userInfos = new ArrayList<>();
    /**
     * Profiles already fetched, keyed by uid, so rows on later pages show real data for known
     * users straight away. A refresh does not clear this map.
     */
    private volatile Map<String, IMUserInfo> userInfoMap = new HashMap<>();
    //用于存储聊天userId 用来去重
    private volatile HashSet<String> userIdSet = new HashSet<>();


    @Override
    protected int getLayoutId() {
        return R2.layout.fragment_rc_latest_list;
    }


    @Override
    protected void initViews() {
        recyclerView = rootView.findViewById(R2.id.recycler_view);
        loadingLayout = rootView.findViewById(R2.id.loadingPager);
        refreshLayout = rootView.findViewById(R2.id.refreshLayout);
        adapter = new MultiTypeAdapter();
        // Row clicks go to onUserClick, which turns the user into a chat event.
        adapter.register(IMUserInfo.class, new FamilyInviteChatViewBinder(rootView.getContext(), this::onUserClick));
        recyclerView.setAdapter(adapter);
        loadingLayout.setOnStartLoadDataListener(this::onRetry);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnLoadmoreListener((OnLoadmoreListener) this::onLoadMore);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        loadingLayout.getEmptyView().setOnClickListener(this::onEmptyClick);
        // No item animator is set; the whole list is redrawn by notifyDataSetChanged after every
        // page and every profile update.
        recyclerView.setItemAnimator(null);
        if (getActivity() != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        // The adapter is still empty at this point, so this hides the list and puts the loading
        // layout in state 1.
        updateEmptyState();
    }

    private Unit onUserClick(IMUserInfo userInfo) {
        postChatEvent(userInfo);
        return null;
    }

    private void onRetry() {
        loadConversations(true);

    }

    private void onLoadMore(RefreshLayout h) {
        loadConversations(false);
    }

    private void onRefresh(RefreshLayout h) {
        loadConversations(true);
    }

    private void onEmptyClick(View v) {
        // Rapid repeated taps are dropped before they can trigger a refresh.
        if (UiUtils.isRapidCall()) return;
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initListeners() {

    }

    private void postChatEvent(IMUserInfo userInfo) {
        EventBus.getDefault().post(new UserClickEvent(userInfo.uid, userInfo.nickname, userInfo.headPic));
    }

    /**
     * With clearAll true, paging restarts from the first page; with false, it continues from
     * nextSeq. When isFinished is set and clearAll is false, no request is made.
     */
    private void loadConversations(boolean clearAll) {
        Logger.info("", "clear all:" + clearAll);
        if (clearAll) {
            nextSeq = 0;
            lastSeq = 0;
            isFinished = false;
        }
        if (!isFinished) {
            V2TIMManager.getConversationManager().getConversationList(nextSeq, PAGE_SIZE, new V2TIMValueCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleResult((V2TIMConversationResult) data);
                }

                public void handleResult(V2TIMConversationResult result) {
                    // The cursor and end flag are stored before the page is shown, so the next
                    // load-more continues after this page.
                    nextSeq = result.getNextSeq();
                    isFinished = result.isFinished();
                    // The list is replaced on a refresh and merged into the existing list on a
                    // load-more.
                    showConversations(result.getConversationList(), clearAll);
                }

                @Override
                public void onError(int errorCode, String tips) {
                    Logger.debug(TAG, "tim 加载会话列表失败 errorCode -> " + errorCode + "  tips ->  " + tips, true);
                    // clearAll is passed through so that the matching refresh or load-more
                    // indicator is the one that gets finished.
                    onLoadFailed(clearAll);
                }
            });
        }
    }

    /**
     * A null page is treated as empty. After merging, an empty page with no rows shown sets state
     * 1 and the family_invite_latest_empty text; any other case sets state 3.
     */
    private <T> void showConversations(List<T> conversations, boolean isClear) {
        if (conversations == null) {
            conversations = new ArrayList<>();
        }
        if (isClear) {
            refreshLayout.finishRefresh();
            filterAndMerge(conversations, true);
        } else {
            filterAndMerge(conversations, false);
            refreshLayout.finishLoadmore();
        }
        // This check runs after filterAndMerge, which removes filtered conversations from this
        // same list; for example, a page holding only the system conversation counts as empty.
        if (conversations.isEmpty()) {
            if (userInfos == null || userInfos.isEmpty()) {
                loadingLayout.setState(1);
                TextView txtEmpty = loadingLayout.findViewById(R2.id.tvEmpty);
                txtEmpty.setText(R2.string.family_invite_latest_empty);
            } else {
                loadingLayout.setState(3);
            }
        } else {
            loadingLayout.setState(3);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A failed refresh forces state 3 after updateEmptyState, overriding the state it chose; a
     * failed load-more only closes the footer.
     */
    private void onLoadFailed(boolean isClear) {
        updateEmptyState();
        if (isClear) {
            refreshLayout.finishRefresh();
            loadingLayout.setState(3);
        } else {
            refreshLayout.finishLoadmore();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the list and sets state 1 when the adapter has no rows; otherwise shows the list with
     * state 3. It does nothing until initViews has found the RecyclerView.
     */
    private void updateEmptyState() {
        if (recyclerView == null) {
            return;
        }
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            loadingLayout.setState(1);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            loadingLayout.setState(3);

        }
    }

    /**
     * A refresh first drops the current rows and seen ids without redrawing, so the new page
     * replaces them.
     */
    private <T> void filterAndMerge(List<T> conversations, boolean isClear) {
        if (isClear) {
            reset(false);
        }

        // Removes at most one conversation with the companion target; the break right after remove
        // keeps the for-each loop from throwing ConcurrentModificationException.
        for (T item : conversations) {

            String companionId = RongOfficialConversationProvider.getCompanionTargetId();
            String userId = getUserId(item);
            if (companionId.equals(userId)) {
                conversations.remove(item);
                break;
            }
        }

        //过滤掉系统消息
        for (int i = conversations.size() - 1; i >= 0; i--) {
            // Walking backwards keeps a removal from shifting the next unvisited item out of
            // reach. Conversations with a null user id or the system id are dropped.
            T conversation = conversations.get(i);
            if (conversation instanceof V2TIMConversation) {
                V2TIMConversation item = (V2TIMConversation) conversation;
                if (item.getUserID() == null) {
                    conversations.remove(conversation);
                } else if (item.getUserID().equals(ConversationIds.getSystemId())) {
                    conversations.remove(conversation);
                }
            }
        }

        // A row is added only for ids not yet in userIdSet, so a user already listed from an
        // earlier page is not repeated.
        for (T item : conversations) {
            String userId = getUserId(item);
            if (!TextUtils.isEmpty(userId)) {
                boolean isAdded = userIdSet.add(userId);
                if (isAdded) {
                    IMUserInfo imUserInfo = userInfoMap.get(userId);
                    // An unknown user gets a placeholder whose nickname is the raw id, filled in
                    // later by onUserInfosLoaded. The id must parse with Integer.valueOf.
                    if (imUserInfo == null) {
                        IMUserInfo tempInfo = new IMUserInfo();
                        tempInfo.setNickname(userId);
                        tempInfo.setId(Integer.valueOf(userId));
                        tempInfo.setUid(userId);
                        tempInfo.systemId = 2;
                        userInfos.add(tempInfo);
                    } else {
                        userInfos.add(imUserInfo);
                    }
                }
            }
        }

        adapter.setItems(userInfos);
        adapter.notifyDataSetChanged();
        updateEmptyState();
        // Profiles are requested for every user on this page, including cached ones, so their
        // names and avatars get refreshed.
        List<String> userIds = extractUserIds(conversations, true);
        loadUserInfos(userIds);
    }

    /**
     * Returns an empty string for null or non-conversation items, so callers can test the result
     * with TextUtils.isEmpty; a conversation's null user id is returned as null.
     */
    private <T> String getUserId(T item) {
        if (item == null) {
            return "";
        }
        String userId = "";
        if (item instanceof V2TIMConversation) {
            userId = ((V2TIMConversation) item).getUserID();
        }
        return userId;
    }

    @SuppressLint("AutoDispose")
    private void loadUserInfos(List<String> userIds) {
        if (userIds == null || userIds.isEmpty()) {
            return;
        }
        // Results are delivered on the main thread because they update the adapter. API and
        // network failures only recompute the empty state, and both handlers return true.
        IMRepository.getInstance()
                .fetchUserInfosAndCache(userIds, getActivity())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleUserInfos((List<IMUserInfo>) o);
                    }

                    public void handleUserInfos(List<IMUserInfo> userInfos) {
                        onUserInfosLoaded(userInfos);
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        updateEmptyState();
                        return true;
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        updateEmptyState();
                        return true;
                    }
                });

    }

    /**
     * Clears the rows and seen ids but keeps userInfoMap; with isNotify true, the list/empty
     * visibility is also recomputed.
     */
    public void reset(boolean isNotify) {
        userInfos.clear();
        userIdSet.clear();
        adapter.setItems(userInfos);
        if (isNotify) {
            updateEmptyState();
        }
    }


    /**
     * With isClear false, the result stops at PAGE_SIZE ids; filterAndMerge always passes true, so
     * the whole page is returned.
     */
    @NonNull
    private <T> List<String> extractUserIds(List<T> conversations, boolean isClear) {
        if (conversations == null || conversations.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> userIds = new ArrayList<>(conversations.size());
        for (T conversation : conversations) {
            String userId = getUserId(conversation);
            if (!TextUtils.isEmpty(userId)) {
                if (conversation instanceof V2TIMConversation) {
                    if (TextUtils.isEmpty(((V2TIMConversation) conversation).getUserID())) {
                        continue;
                    } else {
                        userIds.add(userId);
                    }
                }

            } else {
                continue;
            }

            if (userIds.size() >= PAGE_SIZE && !isClear) {
                break;
            }
        }
        return userIds;
    }

    /**
     * Profiles are cached by uid and copied field by field into the matching rows, so each row
     * keeps its place; for example, a placeholder showing "123" gets the fetched nickname.
     */
    private void onUserInfosLoaded(List<IMUserInfo> userInfos) {
        if (userInfos == null || userInfos.isEmpty()) {
            return;
        }
        saveUserInfos(userInfos);
        for (IMUserInfo userInfo : userInfos) {
            this.userInfoMap.put(userInfo.uid, userInfo);
        }
        for (IMUserInfo currentUserInfo : this.userInfos) {
            for (IMUserInfo latestUserInfo : userInfos) {
                if (currentUserInfo.uid.equals(latestUserInfo.uid)) {
                    currentUserInfo.age = latestUserInfo.age;
                    currentUserInfo.headPic = latestUserInfo.headPic;
                    currentUserInfo.nickname = latestUserInfo.nickname;
                    currentUserInfo.sex = latestUserInfo.sex;
                    currentUserInfo.systemId = latestUserInfo.systemId;
                }
            }
        }
        adapter.setItems(this.userInfos);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * An empty table takes the whole list in one insert. Otherwise each uid updates its stored row
     * if one exists, or is inserted if not.
     */
    private void saveUserInfos(List<IMUserInfo> userInfos) {
        IMUserInfoDao imUserInfoDao = AppDatabase.getInstance().getImUserInfoDao();
        if (imUserInfoDao.countAll() == 0) {
            imUserInfoDao.insertUserInfoList(userInfos);
        } else {
            IMUserInfo oldUserInfo;
            for (IMUserInfo newUserInfo : userInfos) {
                oldUserInfo = imUserInfoDao.getByUid(newUserInfo.uid);
                if (oldUserInfo == null) {
                    imUserInfoDao.insertUserInfos(newUserInfo);
                } else {
                    imUserInfoDao.updateUserInfo(oldUserInfo.updateFrom(newUserInfo));
                }
            }
        }
    }
}
