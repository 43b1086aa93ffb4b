/*
 * Chat-style gallery pager built on GalleryView. The finish button calls presenter.clickItem(0).
 * setCount and setChecked both apply one rule to the checkbox: below the limit it is enabled; at
 * or above the limit it stays enabled only on a checked page, so the user can uncheck it but
 * cannot check more. setupViews colours the system bars, hides the complete menu in both branches,
 * shows the checkbox only when hasCheckedMenu is true and reports each selected page to the
 * presenter. The layer is forced off, and item taps and the checkbox selector do nothing.
 */
package com.yanzhenjie.album.app.gallery;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.yanzhenjie.album.R;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.album.app.Contract;
import com.yanzhenjie.album.util.SystemBar;

import tv.zenlemex.core.log.Logger;

public class GalleryViewChat<Data> extends GalleryView<Data> {
    private Button mButtonFinish;

    public GalleryViewChat(Activity activity, Contract.GalleryPresenter presenter) {
        super(activity, presenter);
        mButtonFinish = (Button) activity.findViewById(R.id.btn_finish);
        // The layout must contain btn_finish, since this listener is set without a null check.
        mButtonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clickItem(0);
            }
        });
        mButtonFinish.setEnabled(true);
    }

    @Override
    public void setCount(int selectCount, int allowCount) {
        super.setCount(selectCount, allowCount);
        // With allowCount 9 and selectCount 9, a checked page keeps its checkbox enabled and an
        // unchecked page is disabled; at selectCount 8 all pages are enabled.
        if (selectCount >= allowCount) {
            if (!mCheckBox.isChecked()) {
                if (mCheckBox != null) mCheckBox.setEnabled(false);
            } else {
                if (mCheckBox != null) mCheckBox.setEnabled(true);
            }
        } else {
            if (mCheckBox != null) mCheckBox.setEnabled(true);
        }
        if (mButtonFinish != null) {
            // With 2 selected the label reads 完成(2); with none it has no count.
            if (selectCount > 0) {
                mButtonFinish.setText("完成(" + selectCount + ")");
            } else {
                mButtonFinish.setText("完成");
            }
        }
    }

    @Override
    protected void setCheckBoxSelector(Widget widget) {
    }

    @Override
    protected void onPageChange(int position) {
        super.onPageChange(position);
    }

    @Override
    public void setDurationDisplay(boolean display) {
        super.setDurationDisplay(display);
    }

    @Override
    public void setLayerDisplay(boolean display) {
        // Passes false whatever display is, so the layer is never shown by this view.
        super.setLayerDisplay(false);
    }

    @Override
    public void setChecked(boolean checked) {
        // Same limit rule as setCount, but judged from the new checked value rather than the
        // checkbox's current state; selectCount and allowCount come from the base class.
        super.setChecked(checked);
        Logger.d("GalleryViewChat", "setChecked checked : " + checked + "---selectCount:" + selectCount + "-----allowCount:" + allowCount);
        if (selectCount >= allowCount) {
            if (!checked) {
                if (mCheckBox != null) mCheckBox.setEnabled(false);
            } else {
                if (mCheckBox != null) mCheckBox.setEnabled(true);
            }
        } else {
            if (mCheckBox != null) mCheckBox.setEnabled(true);
        }
    }

    @Override
    public void setupViews(Widget widget, boolean hasCheckedMenu) {
        // Content is drawn under the status and navigation bars, and both bars take the
        // albumSheetBottom colour.
        SystemBar.invasionStatusBar(mActivity);
        SystemBar.invasionNavigationBar(mActivity);
        SystemBar.setStatusBarColor(mActivity, getColor(R.color.albumSheetBottom));
        SystemBar.setNavigationBarColor(mActivity, getColor(R.color.albumSheetBottom));
        setHomeAsUpIndicator(R.drawable.album_ic_back_white);
        // The complete menu is hidden in both branches; only the checkbox visibility depends on
        // hasCheckedMenu.
        if (!hasCheckedMenu) {
            mCompleteMenu.setVisible(false);
            mCheckBox.setVisibility(View.GONE);
        } else {
            mCompleteMenu.setVisible(false);
            mCheckBox.setVisibility(View.VISIBLE);
        }
        // Each selected page index is sent to the presenter, which can then refresh the check
        // state and count for that page.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getPresenter().onCurrentChanged(position);
            }
        });
    }

    @Override
    protected void onItemClick() {
    }

}
