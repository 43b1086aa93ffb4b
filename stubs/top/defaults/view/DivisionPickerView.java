/* Stand-in for PickerView (top.defaults.view): not served by the registry. Own code, only the members the app calls; the pickers are real Views (a drag moves the selection). */
package top.defaults.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Province, city and (for TYPE_ALL) district pickers side by side; choosing a province refills the
 * city picker, and so on.
 */
public class DivisionPickerView extends LinearLayout {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_PROVINCE_AND_CITY = 1;

    private final PickerView provincePicker;
    private final PickerView cityPicker;
    private final PickerView divisionPicker;
    private final PickerView.ListAdapter<Division> provinces = new PickerView.ListAdapter<>();
    private final PickerView.ListAdapter<Division> cities = new PickerView.ListAdapter<>();
    private final PickerView.ListAdapter<Division> districts = new PickerView.ListAdapter<>();
    private int type = TYPE_ALL;

    public DivisionPickerView(Context context) {
        this(context, null);
    }

    public DivisionPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        provincePicker = new PickerView(context);
        cityPicker = new PickerView(context);
        divisionPicker = new PickerView(context);
        for (PickerView p : new PickerView[]{provincePicker, cityPicker, divisionPicker}) {
            addView(p, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        provincePicker.setAdapter(provinces);
        cityPicker.setAdapter(cities);
        divisionPicker.setAdapter(districts);
        provincePicker.setOnSelectedItemChangedListener((view, previous, selected) ->
                cities.setItems(childrenOf(provinces, selected)));
        cityPicker.setOnSelectedItemChangedListener((view, previous, selected) ->
                districts.setItems(childrenOf(cities, selected)));
    }

    private static List<Division> childrenOf(PickerView.ListAdapter<Division> adapter, int position) {
        List<Division> result = new ArrayList<>();
        if (position >= 0 && position < adapter.getItemCount()) {
            List<? extends Division> children = adapter.getItem(position).getChildren();
            if (children != null) {
                result.addAll(children);
            }
        }
        return result;
    }

    public void setDivisions(List<? extends Division> divisions) {
        provinces.setItems(new ArrayList<Division>(divisions));
        cities.setItems(childrenOf(provinces, provincePicker.getSelectedItemPosition()));
        districts.setItems(childrenOf(cities, cityPicker.getSelectedItemPosition()));
    }

    public void setType(int type) {
        this.type = type;
        divisionPicker.setVisibility(type == TYPE_PROVINCE_AND_CITY ? GONE : VISIBLE);
    }

    public PickerView getProvincePicker() {
        return provincePicker;
    }

    public PickerView getCityPicker() {
        return cityPicker;
    }

    public PickerView getDivisionPicker() {
        return divisionPicker;
    }

    /** The deepest division chosen: district (TYPE_ALL), else city, else province. */
    public Division getSelectedDivision() {
        Division d = null;
        if (type == TYPE_ALL) {
            d = divisionPicker.getSelectedItem(Division.class);
        }
        if (d == null) {
            d = cityPicker.getSelectedItem(Division.class);
        }
        if (d == null) {
            d = provincePicker.getSelectedItem(Division.class);
        }
        return d;
    }
}
