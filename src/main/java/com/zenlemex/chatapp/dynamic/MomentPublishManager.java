package com.zenlemex.chatapp.dynamic;

import android.content.Context;

import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.LinkedList;
import java.util.List;

/**
 * The moments being published from the main screen, one after another: each task shows its progress
 * through {@link PublishProgressManager} until the publisher reports success or failure.
 */
public class MomentPublishManager {

    private static volatile MomentPublishManager instance;

    private final LinkedList<Task> queue = new LinkedList<>();

    private static class Task {
        final String content;
        final List<AlbumBean> albums;
        final int type;

        Task(String content, List<AlbumBean> albums, int type) {
            this.content = content;
            this.albums = albums;
            this.type = type;
        }
    }

    public static MomentPublishManager getInstance() {
        if (instance == null) {
            synchronized (MomentPublishManager.class) {
                if (instance == null) {
                    instance = new MomentPublishManager();
                }
            }
        }
        return instance;
    }

    /**
     * A video moment; its progress starts at once when nothing else is publishing.
     */
    public synchronized void addVideoTask(String content, int type) {
        queue.add(new Task(content, null, type));
        if (queue.size() == 1) {
            PublishProgressManager.getInstance().startVideoPublish(null, type);
        }
    }

    /**
     * A moment of pictures; its progress starts at once when nothing else is publishing.
     */
    public synchronized void addImageTask(String content, List<AlbumBean> albums, int type) {
        queue.add(new Task(content, albums, type));
        if (queue.size() == 1) {
            PublishProgressManager.getInstance().startAlbumPublish(albums, content, type);
        }
    }

    public synchronized void onPublishSuccess() {
        queue.poll();
        PublishProgressManager.getInstance().markComplete();
        startNext();
    }

    public synchronized void onPublishFailed() {
        queue.poll();
        PublishProgressManager.getInstance().markFailed();
        startNext();
    }

    private void startNext() {
        Task next = queue.peek();
        if (next == null) {
            return;
        }
        if (next.albums != null) {
            PublishProgressManager.getInstance().startAlbumPublish(next.albums, next.content, next.type);
        } else {
            PublishProgressManager.getInstance().startVideoPublish(null, next.type);
        }
    }

    /**
     * Drops every waiting moment and clears the progress shown.
     */
    public synchronized void clearQueue(Context context) {
        queue.clear();
        PublishProgressManager.getInstance().reset();
    }

    public synchronized void release() {
        queue.clear();
    }
}
