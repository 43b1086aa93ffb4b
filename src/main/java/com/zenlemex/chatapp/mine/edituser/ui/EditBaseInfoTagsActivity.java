/*
 * Lets the user edit a list of profile base-info fields passed in by the caller and save them to
 * the server. Each field is shown as a row in a RecyclerView. Tapping a row opens a single-choice
 * picker, or a region picker for the row named "hometown". Either choice is written into that
 * row's object and enables the save button, which also serves as the unsaved-changes flag checked
 * on back. Saving sends every field's selected value, then returns the same edited list to the
 * caller with RESULT_OK.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.network.model.UploadResult;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.zenlemex.chatapp.d.UserRepository;
import com.zenlemex.chatapp.callback.DialogFragmentCallback;
import com.zenlemex.chatapp.fragments.BaseDialogFragment;
import com.zenlemex.chatapp.fragments.DivisionPickerDialog;
import com.zenlemex.chatapp.mine.edituser.viewbinder.BaseInfoItemViewBinder;
import com.zenlemex.chatapp.model.BaseInfoConvertor;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.model.DivisionModel;
import com.zenlemex.chatapp.model.Divisions;
import com.llanyu.yll.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.UiUtils;

public class EditBaseInfoTagsActivity extends BaseMFragmentActivity {

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private TextView saveButton;
    private TextView titleView;

    /**
     * Filled only in initData from the launching intent and handed to the adapter as-is, so
     * choices made in the dialogs change these objects directly and this list is what gets
     * returned on save.
     */
    private ArrayList<BaseInfoModel.BaseInfo> baseInfoList;
    /**
     * Used both for the input extra and for the result extra, so the caller reads the edited list
     * back under the same key it sent it with.
     */
    public static final String EXTRA_EDIT_BASE_INFO_KEY = "EDIT_BASE_INFO_INFO_KEY";

    public static void start(Activity activity, int requestCode , ArrayList<BaseInfoModel.BaseInfo> infoList) {
        Intent intent = new Intent(activity, EditBaseInfoTagsActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_EDIT_BASE_INFO_KEY, infoList);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_base_info;
    }

    @Override
    public void initViews() {
        activity.findViewById(R.id.rlRightText).setVisibility(View.VISIBLE);

        saveButton = activity.findViewById(R.id.tvRightText);

        saveButton.setText(R.string.save);

        // Starts disabled and is enabled only after a pick; onBackPressed reads this state to
        // decide whether to ask about saving.
        saveButton.setEnabled(false);

        titleView = (TextView) activity.findViewById(R.id.tvTitle);
        titleView.setText(R.string.info_tag);
        recyclerView = activity.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new MultiTypeAdapter();

        adapter.register(BaseInfoModel.BaseInfo.class, new BaseInfoItemViewBinder(
                baseInfo -> {
                    // Taps that come within the fast-double-click window are dropped, so a quick
                    // double tap opens only one picker.
                    if (UiUtils.isFastDoubleClick()) {
                        return null;
                    }
                    //故乡
                    if (baseInfo.name.equals("hometown")) {
                        showDivisionPicker(baseInfo);
                        return null;
                    }

                    // Every other row uses a single-choice dialog preselected at the row's current
                    // option, or at index 0 when nothing matches.
                    SinglePickerDialog singlePickerDialog =
                            new SinglePickerDialog(activity, baseInfo.options, findSelectedIndex(baseInfo));
                    singlePickerDialog.showDialog(selectOption -> applySelectedOption(baseInfo, selectOption));
                    return null;
                }
        ));
        recyclerView.setAdapter(adapter);

    }

    private void applySelectedOption(BaseInfoModel.BaseInfo baseInfo, BaseInfoModel.Options selectOption) {
        // The row object is the same one held in the adapter's list, so a full refresh is enough
        // to show the new option.
        baseInfo.selectOptions = selectOption;
        adapter.notifyDataSetChanged();
        saveButton.setEnabled(true);
    }

    /**
     * -1 means no region has been chosen on this screen yet. Once set, these ids are passed back
     * into the picker to preselect it, and after a successful save they are copied to
     * BaseInfoConvertor's static cid and pid.
     */
    int selectedParentId = -1;
    int selectedDivisionId = -1;


    private void showDivisionPicker(BaseInfoModel.BaseInfo baseInfo) {

        List<DivisionModel> list = Divisions.get(this);

        // With no region data the tap does nothing and shows no message.
        if (list == null || list.isEmpty()) {
            return;
        }

        // On the first region tap for a row that already has a value, the picker is seeded with
        // the ids held in BaseInfoConvertor; later taps keep the ids picked on this screen.
        if (baseInfo.selectOptions != null && selectedDivisionId == -1) {
            selectedDivisionId = BaseInfoConvertor.cid;
            selectedParentId = BaseInfoConvertor.pid;
        }

        DivisionPickerDialog.newInstance(0, new DialogFragmentCallback() {
            @Override
            public void onDialogShown(BaseDialogFragment dialogFragment) {

                // The chosen division is read in the onDialogShown callback. Its id becomes the
                // option value, so buildSaveParams sends the region id and not its name, and its
                // parent id is kept for preselecting next time.
                DivisionModel divisionModel = (DivisionModel) ((DivisionPickerDialog)dialogFragment).getSelectedDivision();

                selectedDivisionId = divisionModel.id;
                selectedParentId = divisionModel.parent.id;

                BaseInfoModel.Options options = new BaseInfoModel.Options();
                options.option = divisionModel.name;
                options.value = divisionModel.id;

                baseInfo.selectOptions = options;
                adapter.notifyDataSetChanged();
                saveButton.setEnabled(true);

            }

            @Override
            public void onDialogDismissed(BaseDialogFragment dialogFragment) {
            }
        },  selectedParentId,  selectedDivisionId).show(getSupportFragmentManager(), "view");
    }

    /**
     * Matches on value, not position. Example: options with values 3, 5 and 7 and a selected value
     * of 5 give index 1; a selected value of 9 gives 0, as does having no selection.
     */
    private int findSelectedIndex(BaseInfoModel.BaseInfo baseInfo) {
        if (baseInfo.selectOptions == null) {
            return 0;
        }
        for (int i = 0; i < baseInfo.options.size(); i++) {
            if (baseInfo.selectOptions.value == baseInfo.options.get(i).value) {
                return i;
            }
        }
        return 0;
    }

    private void onBackClicked(View view) {
        onBackPressed();

    }

    @Override
    protected void initListeners() {
        // saveButton is assigned in initViews, so initViews must run before this.
        activity.findViewById(R.id.rlBack).setOnClickListener(this::onBackClicked);
        saveButton.setOnClickListener(this::onSaveClicked);
    }

    private void onSaveClicked(View view) {
        if (UiUtils.isFastDoubleClick()) {
            return;
        }

        saveBaseInfo();
    }


    private void saveBaseInfo() {

        Map<String, String> params = buildSaveParams();

        // The subscription is disposed at ON_DESTROY, so a reply that arrives after the activity
        // is destroyed is not handled.
        UserRepository.getInstance().saveUserInfo(params)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver() {
                    @Override
                    public void onNext(Object result) {
                        onSaveSuccess((UploadResult) result);
                    }

                    public void onSaveSuccess(UploadResult result) {
                        // The static region ids are updated only after the server accepts the
                        // save, and only if a region was picked on this screen.
                        if (selectedDivisionId != -1) {
                            BaseInfoConvertor.cid = selectedDivisionId;
                            BaseInfoConvertor.pid = selectedParentId;
                        }
                        UiUtils.showToast(R.string.edit_user_save_success);

                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra(EXTRA_EDIT_BASE_INFO_KEY, baseInfoList);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    }
                });
    }

    private Map<String, String> buildSaveParams() {
        Map<String, String> params = new HashMap<>();
        // Every field is sent, not just changed ones, and a field with no selection is sent as
        // "0". Example: hometown picked with id 12 plus one unset field yields hometown="12" and
        // that field="0". A repeated name keeps the last value.
        for (BaseInfoModel.BaseInfo info : baseInfoList) {
            int value = 0;
            if (info.selectOptions != null) {
                value = info.selectOptions.value;
            }
            params.put(info.name, "" + value);
        }
        return params;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // adapter is created in initViews, so initViews must run first. With no list extra,
        // baseInfoList stays null and no rows are shown.
        ArrayList<BaseInfoModel.BaseInfo> infoList = getIntent().getParcelableArrayListExtra(EXTRA_EDIT_BASE_INFO_KEY);

        if (infoList != null) {
            baseInfoList = infoList;
            adapter.setItems(baseInfoList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        if (UiUtils.isFastDoubleClick()) {
            return;
        }

        // An enabled save button means a pick was made but not yet saved, so the user is asked
        // whether to save or discard.
        if (saveButton.isEnabled()) {
            new CommonDialog.DialogBuilder(activity)
                    .setMessage(R.string.is_save_base_info)
                    .setGravity(Gravity.CENTER)
                    .setNegativeText(R.string.cancel)
                    .setPositiveText(R.string.save)
                    .setPositiveListener(this::onSaveConfirmed)
                    .setNegativeListener(this::onDiscardConfirmed)
                    .create()
                    .show();

        } else {
            activity.finish();
        }
    }

    private void onSaveConfirmed(View view) {

        // Only the success path in saveBaseInfo finishes the activity.
        saveBaseInfo();

    }

    private void onDiscardConfirmed(View view) {
        // Finishing without setResult leaves the caller with RESULT_CANCELED and no data, so the
        // edits are dropped.
        activity.finish();
    }
}
