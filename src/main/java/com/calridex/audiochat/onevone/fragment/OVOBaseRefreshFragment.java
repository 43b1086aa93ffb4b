package com.calridex.audiochat.onevone.fragment;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.contract.ListContract;
import com.gj.basemodule.base.SuperBaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Base list screen: the subclass supplies the presenter and item types, and this class wires the
 * RecyclerView and SmartRefreshLayout to it.
 */
public abstract class OVOBaseRefreshFragment<T, P extends ListContract.ListPresenter<T>> extends SuperBaseFragment
        implements ListContract.ListView<T> {

    public RecyclerView recyclerView;
    public  SmartRefreshLayout refreshLayout;
    protected P presenter;
    private MultiTypeAdapter adapter;

    /**
     * Called at the end of initViews, so presenter is null until then and must not be used by
     * registerItemTypes or bindRecyclerView.
     */
    protected abstract P createPresenter();

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void loadData() {
        // Assumes initViews has already run; otherwise presenter is null.
        presenter.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ovo_base_refresh;
    }

    /**
     * Returns the adapter of the list.
     *
     * @return the adapter attached to the RecyclerView.
     */
    protected MultiTypeAdapter getAdapter() {
        return adapter;
    }

    /**
     * Register the item types in the adapter. Must implement it.
     *
     * @param adapter The adapter to holding the item types.
     */
    protected abstract void registerItemTypes(MultiTypeAdapter adapter);

    /**
     * Further setup of the RecyclerView, called after the adapter is attached.
     *
     * @param recyclerView the RecyclerView to bind.
     */
    protected abstract void bindRecyclerView(RecyclerView recyclerView);

    /**
     * Setup the LayoutManager of the RecyclerView. Default is LinearLayoutManager. Could be
     * overridden.
     */
    protected void setupLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    protected void initViews() {
        super.initViews();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        loadingLayout.setEmptyViewRes(getEmptyViewRes());
        // Item types must be registered before the adapter is attached and before data arrives.
        adapter = new MultiTypeAdapter();
        registerItemTypes(adapter);
        recyclerView.setAdapter(adapter);
        // Animator removed so notifyDataSetChanged and notifyItemChanged redraw without item
        // animations.
        recyclerView.setItemAnimator(null);
        bindRecyclerView(recyclerView);
        // Runs after bindRecyclerView, so a layout manager set there is replaced.
        setupLayoutManager(recyclerView);
        presenter = createPresenter();
    }

    @LayoutRes
    protected int getEmptyViewRes() {
        return R.layout.pager_empty;
    }

    @Override
    protected void initListeners() {
        // Reads presenter state once; the flags are not updated later by this class.
        refreshLayout.setEnableLoadmore(presenter.hasMore());
        refreshLayout.setEnableRefresh(presenter.isRefreshing());
        refreshLayout.setOnLoadmoreListener(layout -> onLoadMore(layout));
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
    }

    private void onLoadMore(RefreshLayout layout) {
        // false marks a load-more page and true a refresh, as the presenter reads it.
        presenter.setLoading(false);
    }

    private void onRefresh(RefreshLayout layout) {
        presenter.setLoading(true);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void finishRefresh() {
        // Null checks allow calls before initViews.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onDataLoaded(List<T> data) {
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCountChanged(int count) {
        // Despite the name, count is used as the adapter position to rebind.
        adapter.notifyItemChanged(count);
    }

    @Override
    public void finishLoadMore() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore(0);
        }
    }
}
