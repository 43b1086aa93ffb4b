/*
 * Lets the user pick up to three tags of one category, with the current picks in one flex-wrapped
 * list and recommendations in another. The "tag_interest" and "tag_type" arguments choose which
 * UserInfoConfig list seeds the picks, and saveTagsWithSource later overwrites that same list.
 * Adding or removing a tag updates both lists and the counter. The presenter gets showMaxTags at
 * setup and showTags on save, and calls back selectTags with recommendations and
 * saveTagsWithSource to store the result and finish the activity. setData must supply the
 * presenter before initViews runs, because initViews calls it directly.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.common.DialogUtils;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.Utils;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.zenlemex.chatapp.mine.edituser.contract.TagEditContract;
import com.zenlemex.chatapp.mine.edituser.viewbinder.RecommendTagViewBinder;
import com.zenlemex.chatapp.mine.edituser.viewbinder.SelectedTagViewBinder;
import com.llanyu.yll.R;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.UiUtils;

public class EditUserTagsFragment extends BaseMvpFragment implements TagEditContract.View {

    /**
     * Injected through setData and used by initViews, so it has to be set before the view is
     * built.
     */
    private TagEditContract.Presenter presenter;

    private RecyclerView recommendRecycler;
    private MultiTypeAdapter recommendAdapter;
    private RecyclerView selectedRecycler;
    private MultiTypeAdapter selectedAdapter;
    private TextView selectedCountView;
    private TextView titleView;
    private TextView tagsHintView;
    private RelativeLayout rightLayout;
    private TextView rightTextView;
    /**
     * The same list object is passed to selectedAdapter.setItems, so in-place changes show up
     * after the notify calls. Holds at most three entries when added through onSelect.
     */
    private List<Tag> selectedTags = new ArrayList<>();
    /**
     * Shared with recommendAdapter the same way. selectTags refills it, and onRemove searches it
     * by equals.
     */
    private List<Tag> recommendTags = new ArrayList<>();
    private boolean isInterest;
    /**
     * Used as an index into TagConstants.TAG_TITLES and MY_TAG_TITLES. When isInterest is true it
     * also picks the category, with values 2 to 6 mapped to sport, music, food, movie and travel.
     */
    private int tagType;
    private AlertDialog progressDialog;

    /**
     * The bundle must hold the "tag_interest" boolean and the "tag_type" int. initViews reads them
     * without a null check on the arguments.
     */
    public static EditUserTagsFragment newInstance(Bundle bundle) {
        EditUserTagsFragment fragment = new EditUserTagsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setData(TagEditContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_user_tags;
    }

    @Override
    protected void initViews() {
        titleView = rootView.findViewById(R.id.tvTitle);
        rightTextView = rootView.findViewById(R.id.tvRightText);
        rightLayout = rootView.findViewById(R.id.rlRightText);
        tagsHintView = rootView.findViewById(R.id.tv_tags_hint);
        recommendRecycler = rootView.findViewById(R.id.recyclerView_recommend_tags);
        selectedRecycler = rootView.findViewById(R.id.recyclerView_selected_tags);
        selectedCountView = rootView.findViewById(R.id.tv_selected_count);
        // The right-hand text is the save button; initListeners wires it to onSaveClick.
        rightLayout.setVisibility(View.VISIBLE);

        Bundle arguments = getArguments();
        isInterest = arguments.getBoolean("tag_interest");
        tagType = arguments.getInt("tag_type");

        // tagType must be a valid index for both TagConstants arrays, or this throws.
        titleView.setText(TagConstants.TAG_TITLES[tagType]);
        tagsHintView.setText(TagConstants.MY_TAG_TITLES[tagType]);
        rightTextView.setText(R.string.save);
        // Both adapters are built after tagType is read, because SelectedTagViewBinder takes
        // tagType. They must exist before showSelectedTags calls setItems.
        setupSelectedTags();
        setupRecommendTags();
        List<Tag> userTags = new ArrayList<>();
        //我的标签
        if (isInterest) {
            // For interest tags, a tagType outside 2 to 6 leaves userTags as the empty list, so
            // the selection starts empty. Character tags ignore tagType.
            switch (tagType) {
                case 2:
                    userTags = UserInfoConfig.getInstance().interestNew.sport;
                    break;
                case 3:
                    userTags = UserInfoConfig.getInstance().interestNew.music;
                    break;
                case 4:
                    userTags = UserInfoConfig.getInstance().interestNew.food;
                    break;
                case 5:
                    userTags = UserInfoConfig.getInstance().interestNew.movie;
                    break;
                case 6:
                    userTags = UserInfoConfig.getInstance().interestNew.travel;
                    break;
            }
        } else {
            userTags = UserInfoConfig.getInstance().character;
        }
        // The entries are copied into selectedTags, so the stored UserInfoConfig list itself is
        // not edited by add or remove. Recommendations are requested from the presenter next.
        showSelectedTags(userTags);

        //系统推荐标签
        presenter.showMaxTags(tagType);

    }

    /**
     * The remove callback takes the tag out of the selected list. It then finds the equal tag in
     * recommendTags and clears its selected flag, so the chip shows as unselected again.
     */
    private void setupSelectedTags() {
        selectedAdapter = new MultiTypeAdapter();
        selectedAdapter.register(Tag.class, new SelectedTagViewBinder(tagType,
                new SelectedTagViewBinder.OnRemoveListener() {
                    @Override
                    public void onRemove(int position) {
                        // A position of -1 is ignored, so no removal or lookup runs for it.
                        if (position == -1) {
                            return;
                        }
                        // The tag is read before removal so it can be matched in recommendTags.
                        // For example, with selected [A, B], removing position 0 notifies removal
                        // at 0. If A sits at recommendation index 4, item 4 is marked unselected
                        // and redrawn.
                        Tag tag = selectedTags.get(position);
                        selectedTags.remove(position);
                        selectedAdapter.notifyItemRemoved(position);
                        int index = -1;
                        for (int i = 0; i < recommendTags.size(); i++) {
                            if (recommendTags.get(i).equals(tag)) {
                                index = i;
                                break;
                            }
                        }
                        // A selected tag that is not among the recommendations is only removed
                        // from the selected list.
                        if (index != -1) {
                            recommendTags.get(index).selected = false;
                            recommendAdapter.notifyItemChanged(index);
                        }

                        updateSelectedCount();
                    }

                }));
        FlexboxLayoutManager flexboxLayoutManager = createFlexLayoutManager();
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        selectedRecycler.setAdapter(selectedAdapter);
        selectedRecycler.setLayoutManager(flexboxLayoutManager);
    }

    private void setupRecommendTags() {
        recommendAdapter = new MultiTypeAdapter();
        // Adding a tag puts the same Tag object in both lists, so its selected flag is shared.
        recommendAdapter.register(Tag.class, new RecommendTagViewBinder(new RecommendTagViewBinder.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // 二次点击屏蔽
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // The cap is checked before any change. With three tags already selected, a toast
                // is shown and neither list changes.
                if (selectedTags.size() >= 3) {
                    UiUtils.showToastRes(R.string.at_most_3_tags);
                    return;
                }
                Tag tag = recommendTags.get(position);
                tag.selected = true;
                recommendAdapter.notifyItemChanged(position);
                selectedTags.add(tag);
                // This passes the index of the added item, which is the new size minus one. For
                // example, with 2 tags the new item is at index 2 and 2 is reported.
                selectedAdapter.notifyItemInserted(selectedTags.size() - 1);
                updateSelectedCount();
            }
        }));
        FlexboxLayoutManager flexboxLayoutManager = createFlexLayoutManager();
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recommendRecycler.setAdapter(recommendAdapter);
        recommendRecycler.setLayoutManager(flexboxLayoutManager);
    }

    /**
     * Builds a row-direction layout that wraps onto new lines, with items aligned to the start of
     * each line. Both lists use it.
     */
    private FlexboxLayoutManager createFlexLayoutManager() {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(activity);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setAlignItems(AlignItems.FLEX_START);
        return flexboxLayoutManager;
    }

    /**
     * Replaces the whole selection. A null list gives an empty selection and a count of 0.
     */
    public void showSelectedTags(List<Tag> tags) {
        selectedTags.clear();
        if (tags != null) {
            selectedTags.addAll(tags);
        }
        selectedAdapter.setItems(selectedTags);
        selectedAdapter.notifyDataSetChanged();
        updateSelectedCount();
    }

    /**
     * A null list keeps the previous recommendations. Otherwise the list is replaced, and every
     * recommendation equal to a selected tag is flagged as selected. For example, with selected
     * [A] and recommended [A', C] where A equals A', only A' is flagged.
     */
    @Override
    public void selectTags(List<Tag> tags) {
        if (tags == null) {
            return;
        }
        recommendTags.clear();
        recommendTags.addAll(tags);
        //选中已有
        if (selectedTags.size() > 0) {
            for (Tag item : recommendTags) {
                if (selectedTags.contains(item)) {
                    item.selected = true;
                }
            }
        }
        recommendAdapter.setItems(recommendTags);
        recommendAdapter.notifyDataSetChanged();
    }

    /**
     * Writes the current size into the selected_tags_count format string. It is called after every
     * add, remove and reset.
     */
    private void updateSelectedCount() {
        selectedCountView.setText(getResources().getString(R.string.selected_tags_count, selectedTags.size()));
    }

    public void changeTags() {
    }

    public void finishActivity() {
        activity.finish();
    }

    private void onBackClick(View view) {
        finishActivity();
    }

    @Override
    protected void initListeners() {
        rootView.findViewById(R.id.rlBack).setOnClickListener(
                view -> onBackClick(view));
        rootView.findViewById(R.id.tv_change_tags).setOnClickListener(
                view -> onChangeTagsClick(view));
        rightLayout.setOnClickListener(
                view -> onSaveClick(view));
    }

    private void onChangeTagsClick(View view) {
        changeTags();
    }

    private void onSaveClick(View view) {
        saveTags();
    }

    /**
     * Passes the live selectedTags list itself to the presenter.
     */
    public void saveTags() {
        saveTags(selectedTags);
    }

    /**
     * The presenter receives the category flag and type along with the tags, so it can decide how
     * to store them.
     */
    @Override
    public void saveTags(List<Tag> tags) {
        presenter.showTags(isInterest, tags, tagType);
    }

    @Override
    public boolean isTagsEmpty() {
        return selectedTags.isEmpty();
    }

    /**
     * The dialog is built lazily on the first call and reused afterwards.
     */
    @Override
    public void loadTags() {
        // The progress dialog is only created here, and never shown again after cancel.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(activity);
        }
    }

    /**
     * Does nothing if the dialog was never created or is not showing.
     */
    @Override
    public void cancel() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public LifecycleOwner getOwner() {
        return this;
    }

    /**
     * Reports whether the fragment is attached to its activity.
     */
    public boolean isActive() {
        return isAdded();
    }

    /**
     * Writes the tags into the same UserInfoConfig slot that initViews read from, using the same
     * isInterest and tagType mapping. An interest tagType outside 2 to 6 stores nothing, but the
     * activity still finishes with RESULT_OK. The source string is returned under "extra_full".
     */
    @Override
    public void saveTagsWithSource(List<Tag> tags, String source) {
        if (isInterest) {
            switch (tagType){
                case 2:
                    UserInfoConfig.getInstance().interestNew.sport = tags;
                    break;
                case 3:
                    UserInfoConfig.getInstance().interestNew.music = tags;
                    break;
                case 4:
                    UserInfoConfig.getInstance().interestNew.food = tags;
                    break;

                case 5:
                    UserInfoConfig.getInstance().interestNew.movie = tags;

                    break;

                case 6:
                    UserInfoConfig.getInstance().interestNew.travel = tags;

                    break;
            }
        } else {
            UserInfoConfig.getInstance().character = tags;

        }
        Intent intent = new Intent();
        intent.putExtra("extra_full", source);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
