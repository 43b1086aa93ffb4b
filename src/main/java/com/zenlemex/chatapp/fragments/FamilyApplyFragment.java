/*
 * Refreshable list of family applications, built on a shared refresh fragment base. Each item is
 * bound by an item binder whose action accepts that application through the presenter. The page
 * can also ignore all applications, reload, or finish its activity, each by delegating to the
 * presenter or the host.
 */
package com.zenlemex.chatapp.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.onevone.contract.ListContract;
import com.calridex.audiochat.onevone.fragment.OVOBaseRefreshFragment;
import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.zenlemex.chatapp.presenter.FamilyApplyPresenter;
import com.zenlemex.chatapp.widgets.item.FamilyApplyItemBinder;
import com.llanyu.yll.R;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

public class FamilyApplyFragment extends OVOBaseRefreshFragment<FamilyMemberModel, FamilyApplyPresenter> {
    public static FamilyApplyFragment newInstance() {
        return new FamilyApplyFragment();
    }

    /**
     * Factory hook called by createPresenter; a subclass can override it to supply another
     * presenter.
     */
    protected FamilyApplyPresenter newPresenter() {
        return new FamilyApplyPresenter(this);
    }

    @Override
    protected FamilyApplyPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getEmptyViewRes() {
        return R.layout.pager_empty_apply;
    }

    @Override
    protected void registerItemTypes(MultiTypeAdapter adapter) {
        adapter.register(FamilyMemberModel.class, new FamilyApplyItemBinder(this::handleApply));
    }

    /**
     * The binder takes a Kotlin function, so after passing the model to the presenter this returns
     * null for its Unit result.
     */
    private Unit handleApply(FamilyMemberModel model) {
        ((FamilyApplyPresenter) presenter).acceptApply(model);
        return null;
    }

    public void ignoreAll() {
        ((FamilyApplyPresenter) presenter).ignoreAllApplies();
    }

    /**
     * Left empty, so no list setup is added here.
     */
    @Override
    protected void bindRecyclerView(RecyclerView recyclerView) {
    }

    public void reload() {
        ((FamilyApplyPresenter) presenter).onReload();
    }

    /**
     * Finishes the host activity, not just this fragment.
     */
    public void closePage() {
        activity.finish();
    }
}
