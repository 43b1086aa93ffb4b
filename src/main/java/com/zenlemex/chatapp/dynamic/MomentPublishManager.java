package com.zenlemex.chatapp.dynamic;

import android.content.Context;

import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The moments waiting to be published, oldest first. The main screen adds a task when it starts
 * an upload and reports its outcome: a published task leaves the queue, a failed one stays (marked
 * failed) so that it can be sent again, until the queue is cleared.
 */
public class MomentPublishManager {

    /** A moment to publish: its text, its pictures (none for a video) and its type (1 pictures, 2 video). */
    private static class Task {
        final String content;
        final List<AlbumBean> albums;
        final int type;
        boolean failed;

        Task(String content, List<AlbumBean> albums, int type) {
            this.content = content;
            this.albums = albums == null ? Collections.<AlbumBean>emptyList() : new ArrayList<>(albums);
            this.type = type;
        }
    }

    private static volatile MomentPublishManager instance;

    private final LinkedList<Task> queue = new LinkedList<>();

    private MomentPublishManager() {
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

    public synchronized void addVideoTask(String content, int type) {
        queue.add(new Task(content, null, type));
    }

    public synchronized void addImageTask(String content, List<AlbumBean> albums, int type) {
        queue.add(new Task(content, albums, type));
    }

    /** The oldest task that is still being sent is done. */
    public synchronized void onPublishSuccess() {
        Task task = firstPending();
        if (task != null) {
            queue.remove(task);
        }
    }

    /** The oldest task that is still being sent failed; it stays queued. */
    public synchronized void onPublishFailed() {
        Task task = firstPending();
        if (task != null) {
            task.failed = true;
        }
    }

    /** Drops every queued moment, those being sent and those that failed. */
    public synchronized void clearQueue(Context context) {
        queue.clear();
    }

    /** The main screen is gone: nothing queued survives it. */
    public synchronized void release() {
        queue.clear();
    }

    private Task firstPending() {
        for (Task task : queue) {
            if (!task.failed) {
                return task;
            }
        }
        return null;
    }
}
