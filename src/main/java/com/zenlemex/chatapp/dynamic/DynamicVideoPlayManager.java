/*
 * Plays feed videos through one Tencent VOD player and one lazily built TXCloudVideoView, which is
 * moved between the FrameLayout containers of list items, so only one item shows live video at a
 * time. play and playInternal choose between starting, resuming or restarting based on playingUrl
 * and the prepared flag. handlePlayEvent sets that flag from player events, then forwards the
 * events to the optional playListener. Item thumbnails are hidden when playback begins or resumes,
 * and shown on pause, on error or when another item takes the view. Per-URL render modes are
 * reapplied on each start.
 */
package com.zenlemex.chatapp.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gj.basemodule.utils.HashUtil;
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

public class DynamicVideoPlayManager {
    private TXVodPlayer player;
    private Context context;
    private FrameLayout container;

    /**
     * Outside listener; handlePlayEvent and the vodListener's onNetStatus read it at call time, so
     * it can be set or swapped after the player exists. detachFromItem and release clear it.
     */
    private ITXVodPlayListener playListener;
    private ITXVodPlayListener vodListener;

    private TXVodPlayConfig playConfig;

    private String playingUrl;

    private TXCloudVideoView videoView;
    private DynamicItemView itemView;
    /**
     * True once the player reports the begin or VOD prepared event for the current URL, and
     * cleared whenever a new start is issued; it decides whether a resume continues or restarts
     * playback.
     */
    private boolean prepared;
    /**
     * When set, play, attachToItem and the unforced pause and resume return without acting; replay
     * and forced calls go through. detachFromItem clears it.
     */
    private boolean blocked;
    /**
     * Set by the failure events in handlePlayEvent and cleared when playback begins or is
     * prepared.
     */
    private boolean hasError;

    /**
     * Render mode per video, keyed by HashUtil.hash of the URL's bytes; URLs with no entry get
     * mode 0. It survives release, so modes chosen earlier still apply to a new player.
     */
    private Map<String, Integer> renderModes = new HashMap<>();

    /**
     * The given context only builds the video view; the player and the cache path use
     * UiUtils.getContext(). The cache is a videoCache folder under the app's files directory
     * holding at most 20 items.
     */
    private DynamicVideoPlayManager(Context context) {
        this.context = context;
        playConfig = new TXVodPlayConfig();
        playConfig.setCacheFolderPath(UiUtils.getContext().getFilesDir().getAbsolutePath() + "/videoCache");
        playConfig.setMaxCacheItems(20);
    }

    public static DynamicVideoPlayManager create(Context context) {
        return new DynamicVideoPlayManager(context);
    }

    /**
     * Built on first use, and built again after release sets it to null.
     */
    private TXCloudVideoView getVideoView() {
        if (videoView == null)
            videoView = new TXCloudVideoView(context);
        return videoView;
    }


    public void setPlayListener(ITXVodPlayListener playListener) {
        this.playListener = playListener;
    }

    public void play(String url, boolean autoStart) {
        playInternal(url, autoStart, false);
    }

    /**
     * replay is true only when called from resumeIfAllowed, which lets a restart through while
     * blocked. With no player, one is built and started; with the same URL already prepared, the
     * player just resumes; otherwise the existing player restarts on the new URL. For example,
     * after a.mp4 is playing and then paused, play(a.mp4) resumes, while play(b.mp4) clears
     * prepared and starts b.mp4.
     */
    public void playInternal(String url, boolean autoStart, boolean replay) {
        if (TextUtils.isEmpty(url))
            return;
        if (!replay && blocked) {
            return;
        }
        if (player == null) {
            prepared = false;
            initPlayer();
            // Applies the saved mode for this URL before starting, falling back to 0.
            if (renderModes.containsKey(HashUtil.hash(url.getBytes())))
                player.setRenderMode(renderModes.get(HashUtil.hash(url.getBytes())));
            else
                player.setRenderMode(0);
            // Sends event code 2007 to the outside listener before startPlay, so the listener
            // hears of the start before any real player event.
            if (playListener != null) playListener.onPlayEvent(player, 2007, new Bundle());
            player.setAutoPlay(autoStart);
            player.startPlay(url);

        } else if (TextUtils.equals(playingUrl, url) && prepared) {
            // Sends code 2004 to the listener, then resumes and hides the thumbnail here directly,
            // without waiting for handlePlayEvent.
            if (playListener != null) playListener.onPlayEvent(player, 2004, new Bundle());
            player.resume();
            if (itemView != null)
                itemView.hideThumb();
        } else {
            prepared = false;
            if (renderModes.containsKey(HashUtil.hash(url.getBytes())))
                player.setRenderMode(renderModes.get(HashUtil.hash(url.getBytes())));
            else
                player.setRenderMode(0);
            if (playListener != null) playListener.onPlayEvent(player, 2007, new Bundle());
            player.setAutoPlay(autoStart);
            player.startPlay(url);
        }
        // Recorded in every branch, the resume branch included, so later resume, replay and
        // setRenderMode calls target this URL.
        playingUrl = url;
    }

    /**
     * Moves the shared video view into the item's container at full size and shows the previous
     * item's thumbnail again. It does not bind the player to the view; initPlayer binds it only
     * when the view already has a parent, so attaching before the player is first built lets that
     * binding happen. Calling again with the current item does nothing.
     */
    public void attachToItem(DynamicItemView item, FrameLayout container) {
        if (container == null || item == null)
            return;
        if (blocked)
            return;
        if (itemView == item)
            return;
        if (getVideoView().getParent() != null && getVideoView().getParent() instanceof ViewGroup)
            ((ViewGroup) getVideoView().getParent()).removeView(getVideoView());
        // -1 is MATCH_PARENT for both width and height.
        container.addView(getVideoView(), new FrameLayout.LayoutParams(-1, -1));
        if (itemView != null) {
            itemView.showThumb();
        }
        this.container = container;
        itemView = item;
    }

    /**
     * Places the video view in a layout that has no item, building the player if needed; the
     * player is bound to the view here only when no item is attached.
     */
    public void attachToLayout(FrameLayout container) {
        if (player == null)
            initPlayer();
        if (getVideoView().getParent() != null && getVideoView().getParent() instanceof ViewGroup)
            ((ViewGroup) getVideoView().getParent()).removeView(getVideoView());
        container.addView(getVideoView(), new FrameLayout.LayoutParams(-1, -1));
        if (itemView == null)
            player.setPlayerView(videoView);
    }

    /**
     * Builds a player on the shared cache config that loops and starts muted. Player events go
     * through handlePlayEvent, and network status goes straight to playListener.
     */
    private void initPlayer() {
        player = new TXVodPlayer(UiUtils.getContext());
        player.setConfig(playConfig);
        vodListener = new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int e, Bundle bundle) {
                handlePlayEvent(txVodPlayer, e, bundle);
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
                if (playListener != null)
                    playListener.onNetStatus(txVodPlayer, bundle);
            }
        };
        player.setVodListener(vodListener);
        player.setLoop(true);
        player.setMute(true);
        // getVideoView creates the view if needed; the player is bound only when the view already
        // sits in a container.
        if (getVideoView().getParent() != null)
            player.setPlayerView(videoView);
    }

    /**
     * Updates the prepared, hasError and thumbnail state from a player event, then forwards every
     * event, handled or not, to playListener.
     */
    public void handlePlayEvent(TXVodPlayer provider, int event, Bundle data) {
        // error codes -2301 .. -2307 are logged
        if(event == -2301 || event == -2302||event == -2303
                ||event == -2304||event == -2305||event == -2306
                ||event == -2307){
            Logger.log("DynamicVideoPlayManager", "onPlayEvent: ---------------"+event, true);
        }
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            int progress = data.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = data.getInt(TXLiveConstants.EVT_PLAY_DURATION);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {

        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            // Either this event or the prepared event marks the URL as prepared, so a later play
            // or resume of the same URL resumes instead of restarting.
            prepared = true;
            if (itemView != null)
                itemView.hideThumb();
            hasError = false;
        } else if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
            prepared = true;
            hasError = false;
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // network disconnect
            hasError = true;
            if (itemView != null)
                itemView.showThumb();
        } else if (event == -2305 || event == -2303 || event == -2307){
            // These three codes are handled like a disconnect: hasError is set and the thumbnail
            // covers the video.
            hasError = true;
            if (itemView != null)
                itemView.showThumb();
        }
        if (playListener != null)
            playListener.onPlayEvent(provider, event, data);

    }

    /**
     * Returns true with no player, or with no item attached, where playback is stopped and the
     * listener dropped. With an item attached, it clears blocked and the listener, mutes, puts the
     * view back into the stored container, reapplies the render mode for playingUrl and returns
     * false.
     */
    public boolean detachFromItem() {
        if (player == null)
            return true;
        if (itemView == null) {
            player.stopPlay(true);
            playListener = null;
            return true;
        }
        blocked = false;
        playListener = null;
        player.setMute(true);
        if (getVideoView().getParent() != null && getVideoView().getParent() instanceof ViewGroup)
            ((ViewGroup) getVideoView().getParent()).removeView(getVideoView());
        // attachToItem stores container together with itemView, so it is set whenever this branch
        // runs.
        container.addView(getVideoView(), new FrameLayout.LayoutParams(-1, -1));
        if (renderModes.containsKey(HashUtil.hash(playingUrl.getBytes())))
            player.setRenderMode(renderModes.get(HashUtil.hash(playingUrl.getBytes())));
        else
            player.setRenderMode(0);
        attachToItem(itemView, container);
        return false;
    }

    public TXVodPlayer getPlayer() {
        return player;
    }

    /**
     * Remembers the mode for the URL, except for an empty URL, and applies it at once only when
     * that URL is the one playing.
     */
    public void setRenderMode(int renderMode, String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl))
            renderModes.put(HashUtil.hash(videoUrl.getBytes()), renderMode);
        if (player != null && TextUtils.equals(playingUrl, videoUrl)) {
            player.setRenderMode(renderMode);
        }
    }

    public void pause() {
        pauseIfAllowed(false);
    }

    /**
     * force skips the blocked check. The thumbnail is shown even when no player exists.
     */
    public void pauseIfAllowed(boolean force) {
        if (!force && blocked)
            return;
        if (player != null)
            player.pause();
        if (itemView != null)
            itemView.showThumb();
    }

    public void resume() {
        resumeIfAllowed(false);
    }

    /**
     * If the current URL was prepared, the player resumes and the thumbnail hides; otherwise
     * replay restarts playingUrl with auto start, even while blocked. A null playingUrl makes
     * playInternal return at its empty check.
     */
    public void resumeIfAllowed(boolean force) {
        if (!force && blocked)
            return;
        if (prepared) {
            if (player != null)
                player.resume();
            if (itemView != null)
                itemView.hideThumb();
        } else {
            replay();
        }
    }

    private void replay() {
        playInternal(playingUrl, true, true);
    }

    /**
     * Sets the blocked flag directly from the argument; true makes the unforced calls return
     * early.
     */
    public void setBlocked(boolean isVisibleForUser) {
        this.blocked = isVisibleForUser;
    }

    /**
     * -1 when no item is attached.
     */
    public int getPosition() {
        return itemView != null ? itemView.getPosition() : -1;
    }

    /**
     * Stops and drops the player, destroys the video view and clears the item and container.
     * Render modes and playingUrl are kept, and a later play or attach builds a new player and
     * view.
     */
    public void release() {
        if (player != null) {
            player.setVodListener(null);
            player.stopPlay(true);
            playListener = null;
            vodListener = null;
            player = null;
        }
        if (videoView != null) {
            videoView.removeVideoView();
            videoView.removeFocusIndicatorView();
            videoView.onDestroy();
            videoView = null;
        }
        if (itemView != null)
            itemView.clearVideoLayout();
        itemView = null;
        container = null;
    }

    @Nullable
    public String getPlayingUrl() {
        return playingUrl;
    }

    /**
     * Both lifecycle forwards do nothing before the view exists or after release.
     */
    public void onActivityPause() {
        if (videoView != null)
            videoView.onPause();
    }

    public void onActivityResume() {
        if (videoView != null)
            videoView.onResume();
    }
}
