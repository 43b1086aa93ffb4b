/* Stand-in for PickerView (top.defaults.view): not served by the registry. Own code, only the members the app calls; the pickers are real Views (a drag moves the selection). */
package top.defaults.view;

import java.util.List;

/** A node of the province/city tree. */
public interface Division extends PickerView.PickerItem {
    String getName();

    List<? extends Division> getChildren();

    Division getParent();
}
