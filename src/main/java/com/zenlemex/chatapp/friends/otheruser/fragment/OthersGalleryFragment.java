/*
 * Shows another user's album images in a four-column grid and opens the full-size image browser
 * when one is tapped. initWidgets builds the grid with an AlbumBean binder that reports taps to
 * openAlbumDetail. initData reads the album list from the host activity's intent and hands it to
 * setAlbums, which switches the empty-state view and replaces the adapter items. openAlbumDetail
 * builds its URL list from whatever items setAlbums last set.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.ui.widget.recyclerview.GridItemDecoration;
import com.gj.basemodule.common.OperationHelper;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.match.widget.GalleryItemBinder;
import com.llanyu.yll.R;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.UiUtils;

public class OthersGalleryFragment extends OtherUserBaseFragment {

    RecyclerView recyclerView;
    RelativeLayout emptyContainer;
    private MultiTypeAdapter adapter;

    public OthersGalleryFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_user_album;
    }

    @Override
    protected void initWidgets() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyContainer = rootView.findViewById(R.id.rlEmptyContainer);

        adapter = new MultiTypeAdapter();
        // The binder passes a tapped value to openAlbumDetail, which uses it as an index into the
        // adapter's current items.
        adapter.register(
                AlbumBean.class,
                new GalleryItemBinder(activity, galleryId -> {
                    openAlbumDetail(galleryId);
                    return null;
                }));

        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        GridItemDecoration itemDecoration = new GridItemDecoration(
                4,
                UiUtils.dpToPx(3),
                true
        );

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * getParcelableArrayListExtra gives null when the extra is absent, and setAlbums treats that
     * as an empty list, so the empty-state view shows.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // 检查参数
        if (activity.getIntent() == null) {
            return;
        }
        // 设置相册列表
        setAlbums(activity.getIntent().getParcelableArrayListExtra("GALLERY_ACTIVITY_KEY"));
    }

    /**
     * Replaces the whole list rather than merging. Each view step is skipped while initWidgets has
     * not yet built that view, and the list is stored nowhere else, so a list passed that early is
     * lost.
     */
    public void setAlbums(List<AlbumBean> galleryList) {
        if (galleryList == null) {
            galleryList = new ArrayList<>();
        }
        // 空态处理
        if (emptyContainer != null) {
            if (galleryList.isEmpty()) {
                emptyContainer.setVisibility(View.VISIBLE);
            } else {
                emptyContainer.setVisibility(View.GONE);
            }
        }
        // 刷新数据
        if (adapter != null) {
            adapter.setItems(galleryList);
            adapter.notifyDataSetChanged();
        }
    }

    private void openAlbumDetail(int index) {
        // 上报进入相册详情事件
        OperationHelper.build().onTargetUserEvent(
                "EnterAlbumDetailsPageOfPersonalHomepage",
                activity.getIntent().getStringExtra("gallery_activity_user_id")
        );
        // 打开大图
        Intent intent = new Intent(activity, ImageBrowserActivity.class);
        ArrayList<String> urls = new ArrayList<>();
        List<AlbumBean> albums = (List<AlbumBean>) adapter.getItems();
        int position = index;
        int i = 0;
        // Example: items [a, empty, b, c] tapped at index 3 give urls [a, b, c]. The empty entry
        // at i=1 lies before the tap, so position drops from 3 to 2, which is c in the browser
        // list.
        for (AlbumBean album : albums) {
            String url = album.getUrl();
            // Empty URLs are dropped, so the browser list can be shorter than the grid; the
            // position passed below is shifted back by the entries dropped before the tapped one.
            if (!TextUtils.isEmpty(url)) {
                if (url.indexOf("://") == -1) {
                    url = "file://" + url;
                }
                urls.add(url);
            } else if (i < index) {
                position--;
            }
            i++;
        }
        intent.putExtra("image_url", urls);
        intent.putExtra("init_show_position", position);
        intent.putExtra(ImageBrowserActivity.EXTRA_OPTION_ENABLED, false);
        startActivityForResult(intent, 102);
    }

}
