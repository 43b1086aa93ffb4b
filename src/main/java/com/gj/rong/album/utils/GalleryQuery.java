package com.gj.rong.album.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.gj.rong.album.bean.ImageFolderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图库文件查询操作
 */
public class GalleryQuery {
    /**
     *  查询所有图片的文件夹
     * @param activity 要查询的activity
     * @param handler 查询完数据后回调
     * @param what handler 返回what
     */
    public static void queryImageFolders(final Activity activity, final Handler handler, final int what) {

        // Runs the query on a new thread each call and reports back only through the handler, so
        // the caller must not block waiting for a return value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 要返回的数据
                List<ImageFolderBean> images = new ArrayList<>();
                Cursor cur = null;
                try {
                    ContentResolver cr = activity.getContentResolver();
                    // DATA is listed twice, once through ImageColumns and once through Media; both
                    // name the same column, so thumbnailsPath and path end up equal.
                    String[] projection = {
                            MediaStore.Images.ImageColumns._ID,
                            MediaStore.Images.ImageColumns.DATA,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.ImageColumns.BUCKET_ID,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
                    // Android 10 and later refuse a GROUP BY in the selection, so every picture is
                    // read and counted into its folder (BUCKET_ID) here; a folder shows its newest one.
                    String sortOrder = MediaStore.Images.ImageColumns.DATE_MODIFIED;
                    cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
                    if (cur != null && cur.moveToFirst()) {
                        int dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                        int idColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                        int nameIndex = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                        int bucketIndex = cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                        Map<String, ImageFolderBean> folders = new HashMap<>();
                        do {
                            int _id = -1;
                            String path = null;
                            ImageFolderBean galleryImage = folders.get(cur.getString(bucketIndex));
                            if (galleryImage == null) {
                                galleryImage = new ImageFolderBean();
                                folders.put(cur.getString(bucketIndex), galleryImage);
                            }
                            images.remove(galleryImage);
                            galleryImage.thumbnailsPath = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                            path = cur.getString(dataColumn);
                            _id = cur.getInt(idColumn);
                            galleryImage.path = path;
                            galleryImage._id = _id;
                            galleryImage.pisNum++;
                            galleryImage.fileName = cur.getString(nameIndex);
                            //排除内存卡图片
                            if(galleryImage.fileName != null && Environment.getExternalStorageDirectory().getPath().contains(galleryImage.fileName))
                                continue;
                            // Inserting at index 0 reverses the cursor order, so the folders end up
                            // in descending order of their newest picture's DATE_MODIFIED.
                            images.add(0, galleryImage);
                        } while (cur.moveToNext());
                    }
                    // A message is sent even when the cursor is null or empty, so the handler
                    // receives an empty list rather than nothing; if the query throws, the
                    // catch block sends the folders collected so far.
                    Message msg = new Message();
                    msg.what = what;
                    msg.obj = images;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = what;
                    msg.obj = images;
                    handler.sendMessage(msg);
                }  finally {
                    // The cursor is closed whether the query succeeds or throws.
                    if(null!=cur)
                        cur.close();
                }
            }
        }).start();
    }

    /**
     * 在图库文件夹中查询所有图片
     * @param galleryPath 要查询的图库文件夹路径
     * @param handler 查询结果回调
     */
    public static void queryGalleryPictures(final Context context, final String galleryPath, final Handler handler, final int what) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // 要返回的数据
                List<ImageFolderBean> gImages = new ArrayList<>();

                Cursor mImgCursor = null;
                try {
                    // DATA appears twice in the projection; only the first match is read, through
                    // getColumnIndex.
                    String indata[] = {
                            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DATA
                    };
                    String selection = MediaStore.Images.Media.DATA + " like ? and " + MediaStore.Images.Media.DATA + " not like ?";
                    // The "/%" pattern alone would also match every subfolder below the folder,
                    // since LIKE's % also matches slashes, so "/%/%" excludes those files.
                    String[] selectionArgs = {galleryPath + "/%", galleryPath + "/%/%"};
                    Log.i("queryGalleryPicture", "galleryPath:" + galleryPath);
                    mImgCursor = context.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, indata,
                            selection//指定条件
                            , selectionArgs
                            , null);
                    if (mImgCursor != null && mImgCursor.getCount() > 0 && mImgCursor.moveToFirst()) {
                        do {
                            String data = mImgCursor.getString(mImgCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            int _id = mImgCursor.getInt(mImgCursor.getColumnIndex(MediaStore.Images.Media._ID));
                            ImageFolderBean galleryImage = new ImageFolderBean();
                            galleryImage.thumbnailsPath = data;
                            galleryImage.path = data;
                            galleryImage._id = _id;
                            galleryImage.uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, _id + "");
                            // Prepending reverses the provider's order; no sort order is passed,
                            // so the resulting order depends on the provider's default.
                            gImages.add(0, galleryImage);
                        } while (mImgCursor.moveToNext());
                    }
                    // The handler is always notified with a list, empty when no image matches;
                    // if the query throws, the catch block sends what was collected.
                    Message msg = new Message();
                    msg.what = what;
                    msg.obj = gImages;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = what;
                    msg.obj = gImages;
                    handler.sendMessage(msg);
                } finally {
                    if (null != mImgCursor)
                        mImgCursor.close();
                }
            }
        }).start();
    }
}
