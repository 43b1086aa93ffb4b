/*
 * Shows a list of image folders and hands back the Uri of an image picked inside one of them. The
 * query results reach handleMessage through a Handler and refill the folders list in place, and
 * that list is the same object the adapter holds. Tapping a folder opens ImageSelectActivity on
 * the directory holding that folder's path. An OK result from there is copied into this activity's
 * own result before it finishes.
 */
package com.gj.rong.album.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.R2;
import com.gj.rong.album.listener.ItemClickListener;
import com.gj.rong.album.adapter.ImageFolderAdapter;
import com.gj.rong.album.bean.ImageFolderBean;
import com.gj.rong.album.utils.GalleryQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 图片文件夹列表
 * 选中图片后返回其Uri
 */
public class FolderListActivity extends Activity implements Handler.Callback, ItemClickListener {
    /**
     * The what value that marks a folder-query result; handleMessage acts on no other value.
     */
    private final int MSG_LOAD_FOLDERS = 10;
    /**
     * Request code given to ImageSelectActivity; onActivityResult only forwards results carrying
     * it.
     */
    private final int REQUEST_IMAGE = 22;
    private Handler handler;
    private ImageFolderAdapter adapter;
    /**
     * Shared by reference with ImageFolderAdapter, so it is cleared and refilled rather than
     * reassigned.
     */
    ArrayList<ImageFolderBean> folders;
    private RecyclerView recyclerView;

    /**
     * The caller gets RESULT_OK with the picked image's Uri as the intent data. The "single" extra
     * is not read by this class.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FolderListActivity.class);
        intent.putExtra("single", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it uses the main looper and sends its messages to handleMessage
        // below.
        handler = new Handler(this);
        folders = new ArrayList<>();
        setContentView(R2.layout.rong_album_photo_folder_main);
        initViews();
        // Results come back as a MSG_LOAD_FOLDERS message whose obj is a collection of
        // ImageFolderBean.
        GalleryQuery.queryImageFolders(this, handler, MSG_LOAD_FOLDERS);
        // The adapter wraps the folders list itself, so later refills show up after
        // notifyDataSetChanged.
        adapter = new ImageFolderAdapter(this, folders);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        // Back finishes without calling setResult, so the caller sees RESULT_CANCELED.
        findViewById(R2.id.iv_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R2.id.lv_photo_folder);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or unrelated results are ignored, leaving the user on the folder list.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE) {
            Intent intent = new Intent();
            // Only the Uri is copied across; no other extras from the child result are passed up.
            intent.setData(data.getData());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClickWithData(View v, int position, Object data) {

    }

    @Override
    public void onItemClick(View v, int position) {
        // position is the adapter position reported by ImageFolderAdapter when the card was
        // clicked.
        ImageFolderBean item = folders.get(position);
        // item.path points at a file, so its parent is the folder to browse, e.g.
        // "/sdcard/DCIM/Camera/a.jpg" gives "/sdcard/DCIM/Camera".
        File file = new File(item.path);
        ImageSelectActivity.start(this,file.getParentFile().getAbsolutePath(),true,REQUEST_IMAGE);
    }

    @Override
    public void onItemLongClick(View v, int position) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_LOAD_FOLDERS) {
            folders.clear();
            // Unchecked cast: the query must put a Collection of ImageFolderBean in obj.
            folders.addAll((Collection<ImageFolderBean>) msg.obj);
            adapter.notifyDataSetChanged();
        }
        // Returning false lets the Handler run its own handleMessage too, which does nothing for a
        // plain Handler.
        return false;
    }


}
