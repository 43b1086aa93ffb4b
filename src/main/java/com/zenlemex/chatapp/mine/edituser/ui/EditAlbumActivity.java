/*
 * Edits the user's picture album on a three-column grid backed by the albums list, which arrives
 * as the "gallery" extra. Picked photos are uploaded one request per file and appended as each
 * succeeds. A tapped photo opens a sheet that moves it to the front or deletes it on the server.
 * Every change goes through changed(), which refreshes the grid and replaces the activity result,
 * so leaving by back still reports the latest list.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.model.UploadResult;
import com.gj.basemodule.select_photo.PhotoSelector;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.llanyu.yll.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.album.AlbumFile;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.mine.MineApi;
import com.zenlemex.chatapp.widgets.item.AlbumItemBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.rx.ResultTransformer;

/**
 * The user's album ("gallery" from EditUserInfoFragment): picked photos are uploaded and a tapped
 * photo can be deleted or made the cover (moved first). Save sends the order and closes. Every change
 * answers RESULT_OK with the photos as "albums" and the fill progress as "full".
 */
public class EditAlbumActivity extends BaseMFragmentActivity {

    /**
     * Shared by the adapter and the result intent; every edit mutates this one list.
     */
    private ArrayList<AlbumBean> albums;
    private MultiTypeAdapter adapter;
    /**
     * Fill progress as text; it starts from UserInfoConfig and is replaced by the server's value
     * on save.
     */
    private String full;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_album;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.gallery);
        ((TextView) findViewById(R.id.tvRightText)).setText(R.string.save);
        findViewById(R.id.rlRightText).setVisibility(View.VISIBLE);
        adapter = new MultiTypeAdapter();
        // The binder hands back the tapped row's position, which showActions passes on to the
        // sheet actions.
        adapter.register(AlbumBean.class, new AlbumItemBinder(this::showActions));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.rlBack).setOnClickListener(view -> finish());
        findViewById(R.id.tvAdd).setOnClickListener(view -> PhotoSelector.selectFromAlbum(this, this::upload));
        findViewById(R.id.rlRightText).setOnClickListener(view -> save());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no extra the album starts empty rather than null, so the list operations below need
        // no null checks.
        albums = getIntent().getParcelableArrayListExtra("gallery");
        if (albums == null) {
            albums = new ArrayList<>();
        }
        full = String.valueOf(UserInfoConfig.getInstance().full);
        adapter.setItems(albums);
        adapter.notifyDataSetChanged();
    }

    private void showActions(int position) {
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .addSheetItem(getString(R.string.album_set_cover), ActionSheetDialog.SheetItemColor.BLACK,
                        which -> setCover(position))
                .addSheetItem(getString(R.string.delete), ActionSheetDialog.SheetItemColor.BLACK,
                        which -> delete(position))
                .show();
    }

    private void setCover(int position) {
        // Moves rather than copies: for photos [A, B, C] and position 2 this gives [C, A, B]. Only
        // the local order changes; the server learns it on save.
        albums.add(0, albums.remove(position));
        changed();
    }

    private void delete(int position) {
        // The photo leaves the list only after the server confirms the delete; on an error the
        // grid stays as it was.
        AlbumBean album = albums.get(position);
        MineApi.getInstance().deleteGalleryPictures(Collections.singletonList(album.getId()))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        albums.remove(album);
                        changed();
                    }
                });
    }

    private void upload(ArrayList<AlbumFile> files) {
        // Each file is uploaded on its own. Photos are appended in the order their uploads finish,
        // not the order picked, and a failed upload adds nothing.
        for (AlbumFile file : files) {
            MineApi.getInstance().uploadPicture(new File(file.getPath()))
                    .compose(new ResultTransformer<>())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ErrorHandlingObserver<AlbumBean>() {
                        @Override
                        public void onNext(AlbumBean album) {
                            albums.add(album);
                            changed();
                        }
                    });
        }
    }

    private void save() {
        // Ids follow the current list order, which setCover may have changed.
        List<Integer> ids = new ArrayList<>();
        for (AlbumBean album : albums) {
            ids.add(album.getId());
        }
        MineApi.getInstance().sortGalleryPictures(ids)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<UploadResult>() {
                    @Override
                    public void onNext(UploadResult value) {
                        // changed() runs before finish so that the result carries the refreshed
                        // progress.
                        full = value.processOfFillingData;
                        changed();
                        finish();
                    }
                });
    }

    private void changed() {
        adapter.notifyDataSetChanged();
        // Each call replaces the previous result, so the latest one wins whichever way the
        // activity closes.
        setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("albums", albums).putExtra("full", full));
    }
}
