/*
 * Lists a room's administrators in a dialog and lets entries be removed. The constructor builds
 * the views, registers the adapter and immediately requests the admin list. The request is tied to
 * the hosting activity's ON_DESTROY, so a late response is dropped once the activity is destroyed.
 * The loading layout moves from loading to failed, empty or content, and the count header follows
 * the list through loads and removals.
 */
package com.zenlemex.chatapp.live.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lormedex.calridex.ui.dialog.BaseDialog;

import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.zenlemex.chatapp.live.activities.BaseFragmentActivity;
import com.zenlemex.chatapp.live.adapter.LiveRoomManagerItemBinder;
import com.zenlemex.chatapp.live.api.LiveRoomApi;
import com.zenlemex.chatapp.live.model.AdminUser;
import com.llanyu.yll.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.UiUtils;

/**
 * 管理员列表
 */
public class LiveManagerDialog extends BaseDialog {

    private TextView managerNumView;
    private RecyclerView recyclerView;

    private Context context;

    private List<AdminUser> managers;

    private MultiTypeAdapter adapter;

    private String roomId;

    private SuperLoadingLayout loadingLayout;

    /**
     * context must be a BaseFragmentActivity, because both the request's lifecycle scope and the
     * item binder cast it to that type.
     */
    public LiveManagerDialog(Context context, String roomId) {
        super(context, R.layout.dialog_live_manager_layout);
        this.context = context;
        this.roomId = roomId;

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // Order matters: the views must exist before the adapter is attached to the RecyclerView,
        // and the adapter must exist before a response reaches onManagersLoaded.
        initViews();
        initAdapter();
        loadManagers();
    }

    private void initViews() {
        managerNumView = (TextView) findView(R.id.live_manager_tv_num);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        loadingLayout = (SuperLoadingLayout) findView(R.id.loadingPager);

        // Shows a count of zero until the response arrives.
        updateManagerCount(0);
    }

    private void loadManagers() {

        // 0: loading
        loadingLayout.setState(0);

        LiveRoomApi.getInstance()
                .fetchAdminList(roomId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<List<AdminUser>>() {
                    @Override
                    public void onNext(List<AdminUser> adminUsers) {
                        onManagersLoaded(adminUsers);
                    }

                    // API failures and network failures both switch the layout to the failed
                    // state. The count header keeps the zero set in initViews.
                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        // 2: failed
                        loadingLayout.setState(2);
                        return true;
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        loadingLayout.setState(2);
                        return true;
                    }
                });
    }

    private void onManagersLoaded(List<AdminUser> adminUserList) {

        this.managers = adminUserList;
        adapter.setItems(managers);
        adapter.notifyDataSetChanged();
        // A null list is handed to the adapter as is, counted as zero and shown in the empty
        // state.
        updateManagerCount(managers == null ? 0 : managers.size());
        if (managers == null || managers.size() == 0) {
            // 1: empty
            loadingLayout.setState(1);
            ((TextView) findView(R.id.tvEmpty)).setText(R.string.live_manager_list_data_empty);
        } else {
            // 3: content
            loadingLayout.setState(3);
        }
    }

    private void updateManagerCount(int num) {
        managerNumView.setText(UiUtils.getString(R.string.live_manager_num, num));
    }

    private void initAdapter() {
        adapter = new MultiTypeAdapter();
        // The binder reports a removal by adapter position, and the lambda forwards it to
        // removeManager.
        adapter.register(AdminUser.class, new LiveRoomManagerItemBinder((BaseFragmentActivity) context, position -> {
            removeManager(position);

        }));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Removes by position from the loaded list, animates only that row and refreshes the count;
     * with three admins, a removal at position 1 leaves a count of 2. The layout does not switch
     * to the empty state when the last admin is removed.
     */
    private void removeManager(int position) {
        managers.remove(position);
        adapter.notifyItemRemoved(position);
        updateManagerCount(managers.size());
    }
}
