/*
 * Shows a player fullscreen in a black dialog. onStart takes the video view out of its layout,
 * remembering its parent, index and layout params, puts it under the inflated controls and locks
 * the orientation. onStop reverses each step and puts the view back where it was. The listener
 * hears of enter and exit, and configuration changes refresh the fullscreen button while the
 * dialog is registered for them.
 */
package com.dradenor.video.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradenor.video.R;
import com.dradenor.video.listener.FullscreenListener;
import com.dradenor.video.util.FullscreenMode;
import com.dradenor.video.util.Orientation;

/**
 * 全屏播放窗口：显示时把视频从原来的位置移进来，盖上控制层；关闭时放回原处
 */
public class FullscreenVideoView extends Dialog {

    private final Activity activity;
    private final VideoView videoView;
    private final FullscreenListener fullscreenListener;
    private final FrameLayout containerView;
    private final PlayerControlView playerControlView;

    /**
     * Where the video sat before fullscreen. It stays null when the view had no parent, and then
     * onStop leaves the view detached.
     */
    private ViewGroup videoParent;
    private int videoIndex;
    private ViewGroup.LayoutParams videoLayoutParams;

    private final ComponentCallbacks configurationCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // Keeps the fullscreen button in step with the new configuration, such as after a
            // rotation.
            playerControlView.updateFullscreenBtn();
        }

        @Override
        public void onLowMemory() {
        }
    };

    /**
     * videoView is the player's view itself; fullscreenListener is told on enter and exit.
     */
    public FullscreenVideoView(Activity activity, VideoView videoView, FullscreenListener fullscreenListener) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.videoView = videoView;
        this.fullscreenListener = fullscreenListener;
        containerView = new FrameLayout(activity);
        containerView.setBackgroundColor(Color.BLACK);
        // Inflating with the container as parent but without attaching gives FrameLayout params
        // from the XML. The view is added on the next line.
        View controlView = LayoutInflater.from(activity).inflate(R.layout.video_player_control, containerView, false);
        containerView.addView(controlView);
        playerControlView = new PlayerControlView(activity, controlView);
        setContentView(containerView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        View view = (View) videoView;
        // The VideoView must also be a View, or this cast throws.
        videoParent = (ViewGroup) view.getParent();
        if (videoParent != null) {
            videoIndex = videoParent.indexOfChild(view);
            videoLayoutParams = view.getLayoutParams();
            videoParent.removeView(view);
        }
        // Index 0 puts the video below the control layer added in the constructor, filling the
        // dialog.
        containerView.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lockOrientation();
        activity.registerComponentCallbacks(configurationCallbacks);
        fullscreenListener.onEnterFullscreen();
        // Binding comes last, after the video is attached and the listener has been told.
        playerControlView.bind(videoView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Steps run in the reverse order of onStart, so the controls are unbound before the video
        // leaves the dialog.
        playerControlView.unbind();
        activity.unregisterComponentCallbacks(configurationCallbacks);
        Orientation.create(activity).unlockAllOrientations();
        View view = (View) videoView;
        containerView.removeView(view);
        if (videoParent != null) {
            videoParent.addView(view, videoIndex, videoLayoutParams);
            // Cleared so that a later stop without a new start won't add the view to the old
            // parent again.
            videoParent = null;
        }
        fullscreenListener.onExitFullscreen();
    }

    /**
     * PORTRAIT_TO_LANDSCAPE starts in portrait; its fullscreen button turns to landscape later.
     */
    private void lockOrientation() {
        Orientation orientation = Orientation.create(activity);
        // Modes other than these three leave the orientation unlocked.
        switch (videoView.getVideoParameters().getFullscreenMode()) {
            case FullscreenMode.PORTRAIT:
            case FullscreenMode.PORTRAIT_TO_LANDSCAPE:
                orientation.lockToPortrait();
                break;
            case FullscreenMode.LANDSCAPE:
                orientation.lockToLandscape();
                break;
        }
    }
}
