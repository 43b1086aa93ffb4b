/*
 * Province and city picker built on BaseDialogFragment, shown either as a dialog or as an embedded
 * view. Both creation paths inflate the same layout and load the division list into the picker.
 * They then preselect the province and city matching the stored ids and wire done and cancel to
 * the shared callbacks. The pick is read back through getSelectedDivision.
 */
package com.zenlemex.chatapp.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zenlemex.chatapp.callback.DialogFragmentCallback;
import com.zenlemex.chatapp.model.DivisionModel;
import com.zenlemex.chatapp.model.Divisions;
import com.llanyu.yll.R;

import java.util.List;

import top.defaults.view.Division;
import top.defaults.view.DivisionPickerView;
import top.defaults.view.PickerViewDialog;

public class DivisionPickerDialog extends BaseDialogFragment {
    /**
     * Without initial ids both stay 0, so the first province and city are preselected unless an
     * entry has id 0.
     */
    public static DivisionPickerDialog newInstance(int type, 
                                                   DialogFragmentCallback listener) {
        return BaseDialogFragment.createFragment(DivisionPickerDialog.class, type, listener);
    }

    public static DivisionPickerDialog newInstance(int type,
                                                   DialogFragmentCallback listener,
                                                   int selectedProvinceId,
                                                   int selectedCityId) {
        DivisionPickerDialog dialog = BaseDialogFragment.createFragment(DivisionPickerDialog.class, type, listener);
        // The ids are kept only in fields, not in the arguments bundle.
        dialog.selectedProvinceId = selectedProvinceId;
        dialog.selectedCityId = selectedCityId;
        return dialog;
    }

    @Override
    protected Dialog createDialog(@Nullable Bundle savedInstanceState) {
        PickerViewDialog dialog = new PickerViewDialog(getActivity());
        dialog.setContentView(R.layout.dialog_division_picker);

        picker = dialog.findViewById(R.id.divisionPicker);

        initProvincePicker();
        bindClickListeners(dialog.findViewById(R.id.done),
                dialog.findViewById(R.id.cancel));

        // Only the dialog path sets picker type 1, after the divisions are loaded; the view path
        // leaves the picker's own type.
        picker.setType(1);

        return dialog;
    }

    @Override
    protected View createView(LayoutInflater inflater, 
                              @Nullable ViewGroup container, 
                              Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_division_picker, container, false);

        picker = contentView.findViewById(R.id.divisionPicker);

        initProvincePicker();

        bindClickListeners(contentView.findViewById(R.id.done),
                contentView.findViewById(R.id.cancel));

        return contentView;
    }

    /**
     * Works only after createDialog or createView has assigned picker.
     */
    public Division getSelectedDivision() {
        return picker.getSelectedDivision();
    }

    private void initProvincePicker() {
        List<DivisionModel> provinces = Divisions.get(getActivity());
        picker.setDivisions(provinces);

        int selectedProvinceIndex = 0;
        // Linear search for the stored province id; if nothing matches, index 0 is kept.
        for (int index = 0; index < picker.getProvincePicker().getAdapter().getItemCount(); index++) {
            DivisionModel provinceEntity = (DivisionModel) picker.getProvincePicker().getAdapter().getItem(index);
            if (provinceEntity.id == selectedProvinceId) {
                selectedProvinceIndex = index;
                break;
            }
        }
        picker.getProvincePicker().setSelectedItemPosition(selectedProvinceIndex);

        // City selection runs 100 ms later on the picker's message queue, after the province
        // selection has been applied, not within this call.
        picker.postDelayed(DivisionPickerDialog.this::initCityPicker, 100);
    }

    private void initCityPicker() {
        int selectedCityIndex = 0;
        // Searches the city list as it stands when this runs; if nothing matches, the first city
        // is selected.
        for (int index = 0; index < picker.getCityPicker().getAdapter().getItemCount(); index++) {
            DivisionModel cityEntity = (DivisionModel) picker.getCityPicker().getAdapter().getItem(index);
            if (cityEntity.id == selectedCityId) {
                selectedCityIndex = index;
                break;
            }
        }
        picker.getCityPicker().setSelectedItemPosition(selectedCityIndex);
    }

    private DivisionPickerView picker;
    private int selectedProvinceId;
    private int selectedCityId;
}
