package com.gj.basemodule.ui.widget;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import com.gj.basemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The loading layout of the lists shows one page at a time for its state: loading, empty, error
 * or the list itself.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperLoadingLayoutTest {

    @Test
    public void aNewEmptyPageShowsOnlyWhenTheListIsEmpty() {
        SuperLoadingLayout layout = (SuperLoadingLayout) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.fragment_ovo_base_refresh, null);
        layout.setState(SuperLoadingLayout.STATE_SUCCESS);
        layout.setEmptyViewRes(R.layout.fragment_empty_family_list);
        assertEquals(View.VISIBLE, layout.successView.getVisibility());
        assertEquals(View.GONE, layout.getEmptyView().getVisibility());

        layout.setState(SuperLoadingLayout.STATE_EMPTY);
        assertEquals(View.VISIBLE, layout.getEmptyView().getVisibility());
    }
}
