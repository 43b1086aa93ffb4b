/*
 * Shows a refreshable list of families for one rank type, fed by FamilySquareListPresenter and
 * drawn by FamilySquareItemBinder. newInstance stores rankType and onlyRank as arguments,
 * initPresenter reads them back, and both the presenter and the binder use them. Loading is gated:
 * loadData does nothing until ensureLoaded sets the loaded flag, so reloadData before that is a
 * no-op. Tapping a row opens FamilyDetailActivity. Applying to a family goes showApplyDialog, then
 * onApplyConfirmed, then submitApply, and a spinner stays up until onSubmitSuccess or
 * onSubmitFailed.
 */
package com.zenlemex.chatapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.onevone.contract.ListContract;
import com.calridex.audiochat.onevone.fragment.OVOBaseRefreshFragment;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.zenlemex.chatapp.activity.FamilyDetailActivity;
import com.zenlemex.chatapp.contract.FamilyListContract;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.presenter.FamilySquareListPresenter;
import com.zenlemex.chatapp.widgets.item.FamilySquareItemBinder;
import com.llanyu.yll.R;

import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.UiUtils;

public class FamilySquareListFragment extends OVOBaseRefreshFragment<FamilyCreateResponse, FamilyListContract.IPresenter<FamilyCreateResponse>>
    implements FamilyListContract.IView<FamilyCreateResponse> {
  public static final String RANK_TYPE_KEY = "rank_type";
  public static final String ONLY_RANK_KEY = "only_rank";

  private String rankType; // 排行榜类型
  /**
   * Passed unchanged to the presenter; this class never reads it.
   */
  private int onlyRank;
  private AlertDialog loadingDialog;

  private CommonDialog applyDialog;

  /**
   * Stays false until the first ensureLoaded call, and is never reset.
   */
  private boolean loaded = false;

  @Override
  protected FamilyListContract.IPresenter<FamilyCreateResponse> createPresenter() {
    return createFamilySquareListPresenter();
  }

  /**
   * No extra RecyclerView setup here; rows come only from the binder registered in
   * registerItemTypes.
   */
  @Override
  protected void bindRecyclerView(RecyclerView recyclerView) {}

  @Override
  protected int getEmptyViewRes() {
    return R.layout.fragment_empty_family_list;
  }

  public static FamilySquareListFragment newInstance(String rankType, int onlyRank) {
    FamilySquareListFragment fragment = new FamilySquareListFragment();

    Bundle bundle = new Bundle();
    bundle.putString(RANK_TYPE_KEY, rankType);
    bundle.putInt(ONLY_RANK_KEY, onlyRank);
    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  protected void initViews() {
    super.initViews();

    // Only the "recommend" type swaps in its own empty-state text; other types keep the text from
    // the empty layout.
    if (rankType.equals("recommend")) {
      TextView tvEmpty = refreshLayout.findViewById(R.id.tvEmpty);
      if (tvEmpty != null) {
        tvEmpty.setText("还没有推荐的家族哦，看看其他列表吧");
      }
    }
  }

  @Override
  protected void initPresenter() {
    super.initPresenter();

    Bundle bundle = getArguments();
    if (bundle != null) {
      rankType = bundle.getString(RANK_TYPE_KEY);
      onlyRank = bundle.getInt(ONLY_RANK_KEY);
    }
  }

  /**
   * Builds and shows a non-cancelable dialog with a transparent background and a spinning progress
   * image. findViewById is called only after show(), once the inflated view is in the dialog.
   */
  private static AlertDialog showLoadingDialog(Activity context) {
    AlertDialog dialog = new AlertDialog.Builder(context, R.style.BaseAlertDialog).create();
    LayoutInflater inflater = context.getLayoutInflater();
    dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
    dialog.setView(inflater.inflate(R.layout.dialog_progress, null));
    dialog.show();
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    ImageView ivProgress = dialog.findViewById(R.id.dialog_progress_iv);
    Animation loadingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise);
    // A linear interpolator keeps the rotation at a steady speed instead of the default ease in
    // and out on each turn.
    loadingAnim.setInterpolator(new LinearInterpolator());
    ivProgress.startAnimation(loadingAnim);
    return dialog;
  }

  @Override
  protected void registerItemTypes(MultiTypeAdapter adapter) {
    // The binder takes two callbacks: the first always opens the detail screen, the second goes
    // through the same-family check in onFamilyItemClick. Each lambda returns null because the
    // binder's callbacks must return Kotlin Unit.
    adapter.register(
        FamilyCreateResponse.class,
        new FamilySquareItemBinder(
            rankType,
            item -> {
              onFamilyItemDetail(item);
              return null;
            },
            item -> {
              onFamilyItemClick(item);
              return null;
            }));
  }

  private Unit onFamilyItemDetail(FamilyCreateResponse item) {
    // Drops repeated taps that arrive too quickly, so a double tap doesn't open two detail
    // screens.
    if (UiUtils.isRapidCall()) return null;

    openFamilyDetail(item);
    return null;
  }

  private Unit onFamilyItemClick(FamilyCreateResponse item) {
    if (UiUtils.isRapidCall()) return null;

    // If the item is the user's current family and the host is already FamilyDetailActivity, a
    // toast is shown instead of stacking another copy of that screen.
    if (item.fid.equals(UserInfoConfig.getInstance().getCurrentFid())
        && this.activity instanceof FamilyDetailActivity) {
      UiUtils.showToast("已在当前家族");
    } else {
      FamilyDetailActivity.Companion.start(this.activity, item.fid);
    }

    return null;
  }

  /**
   * It is protected, so a subclass can return a different presenter.
   */
  protected FamilyListContract.IPresenter<FamilyCreateResponse> createFamilySquareListPresenter() {
    return new FamilySquareListPresenter(this, rankType, onlyRank);
  }

  private void openFamilyDetail(FamilyCreateResponse bean) {
    FamilyDetailActivity.Companion.start(activity, bean.fid);
  }

  @Override
  public void showApplyDialog(String fid) {
    View view = LayoutInflater.from(activity).inflate(R.layout.v_family_apply, null);

    // Each call builds a new dialog and replaces the stored one; dismissApplyDialog and
    // onSubmitSuccess act on whichever is stored.
    applyDialog =
        new CommonDialog.DialogBuilder(activity)
            .setContentView(view)
            .setCancelable(true)
            .setTitle(R.string.family_submit_apply)
            .build();

    EditText editText = view.findViewById(R.id.etReason);
    view.findViewById(R.id.ivClose).setOnClickListener(v -> dismissApplyDialog(v));
    // The reason is read when confirm is tapped. Confirm doesn't close the dialog: only
    // onSubmitSuccess does, so it stays open after a failure.
    view.findViewById(R.id.btnConfirm).setOnClickListener(v -> onApplyConfirmed(fid, editText, v));

    applyDialog.show();
  }

  private void dismissApplyDialog(View v) {
    applyDialog.dismiss();
  }

  private void onApplyConfirmed(String fid, EditText editText, View v) {
    String reason = editText.getText().toString();
    submitApply(fid, reason);
  }

  @Override
  public void openFamilyDetailById(Context context, String fid) {
    FamilyDetailActivity.Companion.start(activity, fid);
  }

  @Override
  public void onSubmitSuccess() {
    // Clearing the field after dismissing keeps a later success callback from touching a closed
    // dialog.
    if (applyDialog != null && applyDialog.isShowing()) {
      applyDialog.dismiss();
      applyDialog = null;
    }

    hideLoading();
  }

  @Override
  public void onSubmitFailed() {
    hideLoading();
  }

  private void submitApply(String fid, String reason) {
    // The spinner goes up before the request and comes down only in onSubmitSuccess or
    // onSubmitFailed.
    showLoading();
    ((FamilyListContract.IPresenter) presenter).applyToFamily(activity, fid, reason);
  }

  public void reloadData() {
    loadData();
  }

  @Override
  protected void loadData() {
    // Until ensureLoaded has run, every load request, including reloadData, is ignored.
    if (!loaded) {
      return;
    }

    super.loadData();
  }

  /**
   * Only the first call sets the flag and loads; later calls do nothing, and reloadData does any
   * refresh after that.
   */
  public void ensureLoaded() {
    if (!loaded) {
      loaded = true;
      loadData();
    }
  }

  @Override
  public void onDataLoaded(List data) {
    // An empty page only marks load-more as finished and skips super, so rows already shown stay
    // as they are.
    if (data.size() == 0) {
      // 空白页处理
      if (refreshLayout != null) {
        refreshLayout.setLoadmoreFinished(true);
      }
    } else {
      // 处理重复id
      LinkedHashSet<Object> objects = new LinkedHashSet<>(data);
      data.clear();
      data.addAll(objects);
      super.onDataLoaded(data);
    }
  }

  protected void showLoading() {
    // The dialog is created once and reused. showLoadingDialog already shows it, and the isShowing
    // check keeps it from being shown twice.
    if (loadingDialog == null) {
      loadingDialog = showLoadingDialog(activity);
    }

    if (!loadingDialog.isShowing()) {
      loadingDialog.show();
    }
  }

  protected void hideLoading() {
    // Dismissing keeps the instance so the next showLoading can reuse it.
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }
}
