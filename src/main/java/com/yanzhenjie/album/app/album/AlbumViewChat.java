/*
 * Chat-style album grid built on AlbumView with an ActivitySourceChat in place of the regular
 * source. A finish button, if present, calls presenter.complete(). setupAdapter builds the grid
 * adapter with the chat style flag and routes camera, checkbox and item taps to the presenter.
 * Each change in the checked count updates the finish label and tells the adapter both the count
 * and whether the limit has been reached.
 */
package com.yanzhenjie.album.app.album;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.yanzhenjie.album.AlbumFolder;
import com.yanzhenjie.album.Constant;
import com.yanzhenjie.album.R;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.album.app.Contract;
import com.yanzhenjie.album.impl.OnCheckedClickListener;
import com.yanzhenjie.album.impl.OnItemClickListener;
import com.yanzhenjie.album.mvp.ActivitySourceChat;

class AlbumViewChat extends AlbumView {
    private Button mBtnFinish;
    private ImageView arrow;
    private ActivitySourceChat sourceChat;

    public AlbumViewChat(Activity activity, Contract.AlbumPresenter presenter) {
        super(new ActivitySourceChat(activity), presenter);
        // May be null if the layout lacks iv_menu; setArrow guards for that.
        arrow = activity.findViewById(R.id.iv_menu);
        mBtnFinish = (Button) activity.findViewById(R.id.btn_finish);
        if (mBtnFinish != null) {
            mBtnFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.complete();
                }
            });
        }
    }

    @Override
    public void setArrow(int res) {
        if (arrow != null) arrow.setImageResource(res);
    }

    @Override
    protected void onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setupAdapter(Widget widget, boolean hasCamera, int columnCount) {
        // The adapter is given to mRecyclerView only after all three listeners below are attached.
        mAdapter = new AlbumAdapter(getContext(), hasCamera, columnCount, widget.getMediaItemCheckSelector(), Constant.VIEW_TYPE_CHAT);
        mAdapter.setAddClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getPresenter().clickCamera(view);
            }
        });
        mAdapter.setCheckedClickListener(new OnCheckedClickListener() {
            @Override
            public void onCheckedClick(CompoundButton button, int position) {
                getPresenter().tryCheckItem(button, position);
            }
        });
        mAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getPresenter().tryPreviewItem(position);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setCheckedCount(int checkedCount) {
        if (mBtnFinish != null) {
            // Enabled only when at least one file is checked; with 3 checked the label reads
            // 完成(3).
            mBtnFinish.setEnabled(checkedCount > 0);
            if (checkedCount > 0) {
                mBtnFinish.setText("完成(" + checkedCount + ")");
            } else {
                mBtnFinish.setText("完成");
            }
        }
        mAdapter.setSelectCount(checkedCount);
        // Exact equality against the base class's limitCount: with a limit of 9, the max flag is
        // set at 9 checked and cleared at 8.
        if (checkedCount == limitCount) {
            mAdapter.setMax(true);
        } else {
            mAdapter.setMax(false);
        }
    }

    @Override
    public void bindAlbumFolder(AlbumFolder albumFolder) {
        super.bindAlbumFolder(albumFolder);
        // After the base binding, the title is set to the bound folder's name.
        setTitle(albumFolder.getName());
    }

}
