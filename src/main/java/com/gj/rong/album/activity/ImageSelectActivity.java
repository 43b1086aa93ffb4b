/*
 * Shows the images of one directory in a three-column grid and returns the Uri of the image
 * tapped. The directory path comes from the "data" extra and is passed to GalleryQuery with this
 * activity's handler. Results arrive as a MSG_LOAD_IMAGES message and are appended to the grid
 * adapter. A tap reaches onItemClickWithData with the bean, whose uri becomes the OK result that
 * FolderListActivity forwards.
 */
package com.gj.rong.album.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.gj.rong.R2;
import com.gj.rong.album.listener.ItemClickListener;
import com.gj.rong.album.adapter.ImageGridApter;
import com.gj.rong.album.bean.ImageFolderBean;
import com.gj.rong.album.utils.GalleryQuery;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 文件夹内图片选择
 * 选中图片后返回其Uri
 */
public class ImageSelectActivity extends Activity implements Handler.Callback, ItemClickListener, Observer {


    /**
     * onActivityResult redraws the grid only for an OK result carrying this code.
     */
    private final int REQUEST_REFRESH = 10;
    /**
     * The what value that marks an image-query result in handleMessage.
     */
    private final int MSG_LOAD_IMAGES = 11;
    private Handler handler;
    private ImageGridApter gridAdapter;

    /**
     * data is the absolute directory to list, and single is stored under the "single" extra.
     */
    public static void start(Activity activity, String data, boolean single, int requestCode) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("single", single);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.rong_album_photo_gridview_main);
        // Created before loadImages so the query has a target for its result message.
        handler = new Handler(this);
        initViews();
        loadImages();
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    private void loadImages() {
        // Reads the directory path that start put under "data".
        GalleryQuery.queryGalleryPictures(this, getIntent().getStringExtra("data"), handler, MSG_LOAD_IMAGES);
    }

    private void initViews() {
        findViewById(R2.id.iv_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R2.id.lv_photo_folder);
        // Three spans scrolling vertically; each cell's height is set in ImageGridApter's holder.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3,RecyclerView.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The adapter starts with no list; the first addData creates one.
        gridAdapter = new ImageGridApter(this);
        // Set before any bind, so every cell binds with a non-null listener.
        gridAdapter.setItemClickListener(this);
        recyclerView.setAdapter(gridAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_REFRESH) {
            gridAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onItemClick(View v, int position) {

    }

    @Override
    public void onItemLongClick(View v, int position) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_LOAD_IMAGES) {
            // addData appends to what the adapter holds and notifies it; the adapter starts empty,
            // so the first message fills it.
            gridAdapter.addData((List<ImageFolderBean>) msg.obj);
        }
        return false;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Redraws every cell when an Observable this activity is registered with notifies it.
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClickWithData(View v, int position, Object data) {

        // ImageGridApter passes the bean at the clicked position as data.
        ImageFolderBean item = (ImageFolderBean) data;
        Intent intent = new Intent();
        // The result carries only the bean's Uri.
        intent.setData(item.uri);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


}
