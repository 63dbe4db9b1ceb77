/*
 * Drives the overlay of playback controls for a fullscreen ReactVideoView. It shows and hides the
 * top, center and bottom boxes, tints them with a theme color, and switches the center box between
 * play, loading, mobile-data consent and error states, which it records in the state field. A
 * main-looper Handler carries all deferred work: fading out the controls, refreshing the seek bar
 * every 500 ms, committing a pending seek, and showing the loading spinner or consent box. Touches
 * go through a GestureDetector to a proxy that swallows them while gestures are disabled.
 * Otherwise horizontal scrolls seek, vertical scrolls on the right change volume and those on the
 * left change window brightness. The constructor must be followed by bind() before clicks or
 * player events arrive, because most methods dereference videoView.
 */
package com.dradenor.video.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brentvatne.react.PlaybackException;
import com.brentvatne.react.PlayerEventListener;
import com.brentvatne.react.ReactVideoView;
import com.facebook.react.bridge.ReadableMap;
import com.dradenor.netinfo.NetInfo;
import com.dradenor.netinfo.NetInfoListener;
import com.dradenor.video.R;
import com.dradenor.video.util.FullscreenMode;
import com.dradenor.video.util.FullscreenState;
import com.dradenor.video.util.VolumeManager;

import java.util.Locale;

class PlayerControlView {

    private static final String TAG = "PlayerControlView";

    private static final int INTERVAL_PROGRESS_UPDATE = 500; // 时间进度更新间隔时间(500ms)

    /**
     * Milliseconds before a playing player's controls fade out; TIMEOUT_NEVER (-1) makes show()
     * schedule no fade-out at all, so the controls stay until something else hides them.
     */
    private static final int TIMEOUT_DEFAULT = 3000;
    private static final int TIMEOUT_CONTROL_BOX = 800;
    private static final int TIMEOUT_SHOW_LOADING = 800;
    private static final int TIMEOUT_NEVER = -1;

    /**
     * What codes for the handler below; callers usually remove a pending message of the same code
     * before sending, so at most one of that kind waits in the queue.
     */
    private static final int MESSAGE_SEEK = 1;
    private static final int MESSAGE_FADE_OUT = 2;
    private static final int MESSAGE_FADE_OUT_CONTROL_BOX = 3;
    private static final int MESSAGE_SHOW_SEEK_BAR = 4;
    private static final int MESSAGE_SHOW_MOBILE_PLAY = 5;
    private static final int MESSAGE_SHOW_LOADING = 6;

    /**
     * Seek bar resolution: progress = position / duration * 1000, so 30000 ms of 120000 ms gives
     * 250.
     */
    private static final int MAX_SEEK_BAR = 1000;
    /**
     * Resolution of the single overlay bar shared by the volume, brightness and seek-preview
     * displays.
     */
    private static final int MAX_CONTROL_PROGRESS_BAR = 500;

    /**
     * True while the user drags the seek-bar thumb; updateSeekBar then leaves the thumb alone, and
     * the refresh loop stops re-posting itself.
     */
    private boolean isDragging = false;
    /**
     * Whether the top, center and bottom boxes are visible; hide(false) and show(..., false) act
     * only when this differs from what they want.
     */
    private boolean isShowing = false;
    /**
     * -1 means the window brightness has not yet been read for the current gesture; doEndGesture
     * resets it so the next gesture reads it again.
     */
    private float brightness = -1;
    /**
     * Pending seek target in milliseconds, or -1 for none; set by the seek bar and by horizontal
     * scrolls, consumed and reset by doSeek.
     */
    private int newPosition = -1;

    /**
     * Fractions of the view size that toAdjust uses as edge margins when deciding whether a scroll
     * may adjust anything.
     */
    private static final float SAFE_RIGHT = 0.2f;
    private static final float SAFE_LEFT = 0.2f;
    private static final float SAFE_TOP = 0.2f;
    private static final float SAFE_BOTTOM = 0.2f;

    /**
     * Rotation for the fast-forward icon: 180 degrees turns it to point backwards while rewinding.
     */
    private static final float REVERSE = 180f;
    private static final float REVERSE_NONE = 0f;

    private static final int VALUE_UNSET = -1;

    /**
     * Starts as PREPARING so gestureDisable swallows touches until bind or a player event sets
     * another state.
     */
    private int state = FullscreenState.PREPARING;
    /**
     * Theme color string such as "#RRGGBB"; set by updateTheme and read by getAlphaThemeColor and
     * getThemeText, so it must be set before either runs.
     */
    private String themeColor;

    private final Activity activity;
    private final View contentView;
    /**
     * One Query is reused; it remembers only the last looked-up view, so every chain starts with
     * id().
     */
    private final Query viewQuery;
    private ProgressBar controlProgressBar;
    private SeekBar seekBar;

    /**
     * Null until bind() assigns it.
     */
    private ReactVideoView videoView;
    private ReadableMap currentNetworkState;

    /**
     * hide(true) runs before initViews; its hide branches touch views only through Query and never
     * read videoView, which is still null here.
     */
    PlayerControlView(Activity activity, View controlView) {
        this.activity = activity;
        this.contentView = controlView;
        this.viewQuery = new Query();
        hide(true);
        initViews();
    }

    /**
     * Wires the seek bar, the six buttons and the touch handling; the bar maximums set here are
     * what every progress formula below scales to.
     */
    private void initViews() {
        seekBar = contentView.findViewById(R.id.ui_video_seekBar);
        seekBar.setMax(MAX_SEEK_BAR);
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        controlProgressBar = contentView.findViewById(R.id.ui_video_control_progressbar);
        controlProgressBar.setMax(MAX_CONTROL_PROGRESS_BAR);
        viewQuery.id(R.id.btn_video_back).clicked(onClickListener);
        viewQuery.id(R.id.btn_mute).clicked(onClickListener);
        viewQuery.id(R.id.btn_play).clicked(onClickListener);
        viewQuery.id(R.id.btn_mobile_pay).clicked(onClickListener);
        viewQuery.id(R.id.btn_fullscreen).clicked(onClickListener);
        viewQuery.id(R.id.btn_retry).clicked(onClickListener);
        // The proxy wraps the real listener so each callback first checks gestureDisable.
        final GestureDetector gestureDetector = new GestureDetector(activity, new PlayerGestureListenerProxy(new PlayerGestureListener()));
        contentView.setClickable(true);
        // Every event goes to the detector first. An ACTION_UP that no callback consumed, such as
        // the end of a scroll (no fling handler is overridden), ends the gesture: it commits a
        // pending seek and schedules the overlay to disappear.
        contentView.setOnTouchListener((v, event) -> {
            boolean retVal = gestureDetector.onTouchEvent(event);
            if (!retVal) {
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    doEndGesture();
                }
                v.performClick();
            }
            return retVal;
        });
    }

    /**
     * Caches the current network state for mobilePlayDisable and registers for changes.
     */
    private void initNetInfo() {
        currentNetworkState = NetInfo.instance().getCurrentState(null);
        NetInfo.instance().addListener(netInfoListener);
    }

    /**
     * A prepared player either waits for mobile-data consent or is marked PLAYING; an unprepared
     * one shows the spinner, which blocks gestures until a player event moves the state on.
     */
    private void initPlayState() {
        if (videoView.isPrepared()) {
            if (mobilePlayDisable())
                showMobilePlay();
            else
                state = FullscreenState.PLAYING;
        } else {
            showLoading();
        }
    }

    /**
     * Order matters: videoView and the network cache are set before show/hide and updateViews read
     * them, and initPlayState runs last so its state is not overwritten. The cast throws
     * ClassCastException unless the argument is a ReactVideoView.
     */
    void bind(VideoView videoView) {
        this.videoView = (ReactVideoView) videoView;
        this.videoView.addListener(playerEventListener);
        initNetInfo();
        if (videoView.getVideoParameters().isPaused())
            show(TIMEOUT_NEVER, false);
        else
            hide(true);
        updateViews();
        initPlayState();
    }

    /**
     * Detaches from the player and network events and stops the seek-bar refresh loop.
     */
    void unbind() {
        this.videoView.addListener(null);
        NetInfo.instance().removeListener();
        handler.removeMessages(MESSAGE_SHOW_SEEK_BAR);
    }

    /**
     * Shows the enlarge icon only in portrait with PORTRAIT_TO_LANDSCAPE mode; every other
     * combination shows the shrink icon.
     */
    void updateFullscreenBtn() {
        if (videoView.getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT
                && videoView.getVideoParameters().getFullscreenMode() == FullscreenMode.PORTRAIT_TO_LANDSCAPE)
            viewQuery.id(R.id.btn_fullscreen).image(R.drawable.ic_enlarge_fullscreen);
        else
            viewQuery.id(R.id.btn_fullscreen).image(R.drawable.ic_shrink_fullscreen);
    }

    /**
     * force hides even when isShowing is false; loading, consent and error screens use it so stale
     * boxes cannot remain under them.
     */
    private void hide(boolean force) {
        if (isShowing || force) {
            showTopBox(false);
            showCenterBox(false);
            showBottomBox(false);
            isShowing = false;
        }
    }

    private void hideControlBox() {
        viewQuery.id(R.id.box_video_control).gone();
    }

    /**
     * Each call restarts the seek-bar refresh and resets the fade-out timer, even when the boxes
     * are already visible. The boxes themselves appear only once the player is prepared. A tap
     * while playing gives show(3000, false): refresh now, fade at 3000 ms.
     */
    private void show(int timeout, boolean force) {
        handler.removeMessages(MESSAGE_SHOW_SEEK_BAR);
        handler.sendEmptyMessage(MESSAGE_SHOW_SEEK_BAR);
        handler.removeMessages(MESSAGE_FADE_OUT);
        if (timeout != TIMEOUT_NEVER)
            handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FADE_OUT), timeout);
        if (videoView.isPrepared() && (!isShowing || force)) {
            showTopBox(true);
            showCenterBox(true);
            showBottomBox(true);
            isShowing = true;
        }
    }

    private void showTopBox(boolean show) {
        if (show) {
            viewQuery.id(R.id.box_app_video_top).visible();
        } else {
            viewQuery.id(R.id.box_app_video_top).gone();
        }
    }

    /**
     * Both branches first hide the volume/brightness/seek overlay. Showing displays only the play
     * button; hiding also clears the consent, loading and error views.
     */
    private void showCenterBox(boolean show) {
        hideControlBox();
        if (show) {
            updatePlayBtn();
        } else {
            viewQuery.id(R.id.box_btn_play).gone();
            viewQuery.id(R.id.box_btn_mobile_play).gone();
            viewQuery.id(R.id.ui_video_loading).gone();
            viewQuery.id(R.id.box_play_error).gone();
        }
    }

    private void showBottomBox(boolean show) {
        if (show) {
            viewQuery.id(R.id.box_app_video_bottom).visible();
        } else {
            viewQuery.id(R.id.box_app_video_bottom).gone();
        }
    }

    /**
     * Hides everything first so only the spinner remains; the LOADING state then disables
     * gestures.
     */
    private void showLoading() {
        hide(true);
        state = FullscreenState.LOADING;
        viewQuery.id(R.id.ui_video_loading).visible();
    }

    /**
     * Pauses playback through the paused modifier and shows the consent box; doMobilePlay later
     * clears the pause.
     */
    private void showMobilePlay() {
        hide(true);
        videoView.setPausedModifier(true);
        state = FullscreenState.PAUSED_MOBILE;
        viewQuery.id(R.id.box_btn_mobile_play).visible();
    }

    /**
     * PAUSED_ERROR disables gestures, leaving the retry button as the way out.
     */
    private void showPlayError() {
        hide(true);
        state = FullscreenState.PAUSED_ERROR;
        viewQuery.id(R.id.box_play_error).visible();
    }

    private void doBack() {
        videoView.backFullscreen();
    }

    private void doEndPlay() {
        Log.d(TAG, "playerEvent: doEndPlay");
        videoView.doEndFullscreenPlay();
    }

    /**
     * Refreshes the static parts of the UI from the current video parameters; bind calls it once.
     */
    private void updateViews() {
        updateTheme();
        updateTopBox();
        updateMuteBtn();
        updateFullscreenBtn();
    }

    /**
     * On API 23 and above it uses the parameter's theme color, or the resource color, to tint
     * seek-bar layer 2 (progress), layer 1 (secondary, with alpha), control-bar layer 1 and the
     * spinner gradient. Below that only themeColor is set. The casts require that drawable
     * structure, and Color.parseColor throws IllegalArgumentException on an unparseable string.
     * The consent label is themed on every API level.
     */
    private void updateTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            themeColor = videoView.getVideoParameters().getThemeColor() != null ? videoView.getVideoParameters().getThemeColor() : getColor(R.color.theme, false);
            //seekbar
            LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
            GradientDrawable progressDrawable = (GradientDrawable) ((ClipDrawable) layerDrawable.getDrawable(2)).getDrawable();
            progressDrawable.setColor(Color.parseColor(themeColor));
            GradientDrawable secondaryProgressDrawable = (GradientDrawable) ((ClipDrawable) layerDrawable.getDrawable(1)).getDrawable();
            secondaryProgressDrawable.setColor(getAlphaThemeColor());
            //controlProgressBar
            LayerDrawable controlLayerDrawable = (LayerDrawable) controlProgressBar.getProgressDrawable();
            GradientDrawable controlProgressDrawable = (GradientDrawable) ((ClipDrawable) controlLayerDrawable.getDrawable(1)).getDrawable();
            controlProgressDrawable.setColor(Color.parseColor(themeColor));
            //loading
            ProgressBar loadingProgressBar = contentView.findViewById(R.id.ui_video_loading);
            RotateDrawable rotateDrawable = (RotateDrawable) loadingProgressBar.getIndeterminateDrawable();
            GradientDrawable loadingDrawable = (GradientDrawable) rotateDrawable.getDrawable();
            loadingDrawable.setColors(new int[]{Color.parseColor(themeColor)
                    , Color.parseColor("#FFFFFF")
                    , Color.parseColor(themeColor)});
        } else {
            themeColor = getColor(R.color.theme, false);
        }
        //mobile
        viewQuery.id(R.id.txt_mobile_play).text(Html.fromHtml("用" + getThemeText("流量") + "观看"));
    }

    private void updateTopBox() {
        viewQuery.id(R.id.txt_video_title).text(videoView.getVideoParameters().getTitle());
    }

    private void updateMuteBtn() {
        viewQuery.id(R.id.btn_mute).image(videoView.getVideoParameters().isMuted() ? R.drawable.ic_volume_off_white_36dp : R.drawable.ic_volume_up_white_36dp);
    }

    /**
     * The icon and background follow the paused parameter: play when paused, pause otherwise.
     */
    private void updatePlayBtn() {
        viewQuery.id(R.id.box_btn_play).visible();
        ImageView playButton = contentView.findViewById(R.id.btn_play);
        if (videoView.getVideoParameters().isPaused()) {
            playButton.setImageResource(R.drawable.ic_play);
            playButton.setBackgroundResource(R.drawable.btn_play);
        } else {
            playButton.setImageResource(R.drawable.ic_pause);
            playButton.setBackgroundResource(R.drawable.btn_pause);
        }
    }

    /**
     * Skipped while dragging so the thumb is not moved under the finger. Example: position 45000,
     * duration 180000 gives progress 250 and texts "00:45" and "03:00"; the duration > 0 check
     * keeps the main progress at 0 before the duration is known.
     */
    private void updateSeekBar() {
        if (!isDragging && videoView != null) {
            long position = videoView.getCurrentPosition();
            long duration = videoView.getDuration();
            int progress = duration > 0 ? (int) ((position * 1F) / duration * MAX_SEEK_BAR) : 0;
            int secondaryProgress = (int) ((videoView.getBufferedPosition() * 1F) / duration * MAX_SEEK_BAR);
            seekBar.setProgress(progress);
            seekBar.setSecondaryProgress(secondaryProgress);
            viewQuery.id(R.id.txt_video_currentTime).text(formatTime(position));
            viewQuery.id(R.id.txt_video_endTime).text(formatTime(duration));
        }
    }

    /**
     * Example: maxVolume 15, current 6 gives bar 6/15*500 = 200 and text "40%"; the muted icon
     * appears only at 0.
     */
    private void updateVolumeControl(int currentVolume) {
        int maxVolume = VolumeManager.instance().maxVolume();
        controlProgressBar.setProgress((int) ((currentVolume * 1f) / maxVolume * MAX_CONTROL_PROGRESS_BAR));
        viewQuery.id(R.id.icon_video_control).image(currentVolume > 0 ? R.drawable.ic_volume_up_white_36dp : R.drawable.ic_volume_off_white_36dp);
        viewQuery.id(R.id.txt_video_control).text((int) ((currentVolume * 1F) / maxVolume * 100f) + "%");
        viewQuery.id(R.id.box_video_control).visible();
    }

    /**
     * brightness is a 0 to 1 window value; 0.35 gives bar 175 and text "35%".
     */
    private void updateBrightnessControl(float brightness) {
        controlProgressBar.setProgress((int) (brightness * MAX_CONTROL_PROGRESS_BAR));
        viewQuery.id(R.id.icon_video_control).image(R.drawable.ic_brightness);
        viewQuery.id(R.id.txt_video_control).text((int) (brightness * 100f) + "%");
        viewQuery.id(R.id.box_video_control).visible();
    }

    /**
     * Example: newPosition 60000, duration 240000 gives bar 125 and "01:00/04:00" with the first
     * part in the theme color. image() resets rotation, so rotation must come after it in the
     * chain.
     */
    private void updateProgressControl(long newPosition, boolean forward) {
        long duration = videoView.getDuration();
        controlProgressBar.setProgress((int) ((newPosition * 1F) / duration * MAX_CONTROL_PROGRESS_BAR));
        viewQuery.id(R.id.icon_video_control).image(R.drawable.ic_fast_forward).rotation(forward ? REVERSE_NONE : REVERSE);
        viewQuery.id(R.id.txt_video_control).text(Html.fromHtml(getThemeText(formatTime(newPosition)) + "/" + formatTime(duration)));
        viewQuery.id(R.id.box_video_control).visible();
    }

    /**
     * Flips the muted parameter, reports it through the event emitter, then redraws the icon.
     */
    private void doToggleMute() {
        boolean newModifierValue = !videoView.getVideoParameters().isMuted();
        videoView.setMutedModifier(newModifierValue);
        videoView.getEventEmitter().mute(newModifierValue);
        updateMuteBtn();
    }

    /**
     * force=true redraws the center box even when already visible, so the play icon reflects the
     * new paused value.
     */
    private void doTogglePlay() {
        boolean newModifierValue = !videoView.getVideoParameters().isPaused();
        videoView.setPausedModifier(newModifierValue);
        // A paused player keeps the controls visible; a playing one hides them after 3 s.
        state = newModifierValue ? FullscreenState.PAUSED : FullscreenState.PLAYING;
        show(newModifierValue ? TIMEOUT_NEVER : TIMEOUT_DEFAULT, true);
        if (!newModifierValue)
            videoView.getEventEmitter().play();
        else
            videoView.getEventEmitter().pause();
    }

    /**
     * Enabling mobile play makes mobilePlayDisable false, and doTogglePlay undoes the pause set by
     * showMobilePlay. show() never hides the consent box, so it is hidden here.
     */
    private void doMobilePlay() {
        videoView.getVideoParameters().setMobilePlayEnable(true);
        videoView.getEventEmitter().mobilePlayEnable();
        doTogglePlay();
        viewQuery.id(R.id.box_btn_mobile_play).gone();
    }

    /**
     * Entered on player event 1: gates on mobile data or starts PLAYING with the controls hidden.
     */
    private void doReady() {
        if (mobilePlayDisable()) {
            showMobilePlay();
        } else {
            hide(true);
            state = FullscreenState.PLAYING;
        }
    }

    /**
     * Shows the spinner and blocks gestures before asking the player to retry.
     */
    private void doRetry() {
        showLoading();
        videoView.retry();
    }

    private void doFullscreen() {
        videoView.clickFullscreen();
    }

    /**
     * Resetting to -1 makes a repeated MESSAGE_SEEK or stop-tracking call a no-op.
     */
    private void doSeek() {
        if (newPosition >= 0) {
            videoView.seekTo(newPosition);
            newPosition = -1;
        }
    }

    /**
     * Ends the volume delta session and the brightness read and replaces any queued seek with one
     * posted now. The overlay disappears 800 ms after the finger lifts, and another gesture within
     * that time cancels the hide.
     */
    private void doEndGesture() {
        VolumeManager.instance().finishAddDeltaVolume();
        brightness = -1;
        if (newPosition >= 0) {
            handler.removeMessages(MESSAGE_SEEK);
            handler.sendEmptyMessage(MESSAGE_SEEK);
        }
        handler.removeMessages(MESSAGE_FADE_OUT_CONTROL_BOX);
        handler.sendEmptyMessageDelayed(MESSAGE_FADE_OUT_CONTROL_BOX, TIMEOUT_CONTROL_BOX);
    }

    /**
     * The first call of a gesture reads the window brightness: a value of 0 or below becomes 0.5,
     * and a value up to 0.01 becomes 0.01. The base stays fixed while percent is cumulative from
     * the gesture start, so each call sets clamp(base + percent, 0.01, 1). Example: base 0.5 and a
     * swipe up of 30% of the height gives 0.8.
     */
    private void onBrightnessSlide(float percent) {
        boolean isBrightnessDefaultValue = Float.compare(brightness, -1) == 0;
        if (isBrightnessDefaultValue) {
            brightness = videoView.getFullscreenVideoView().getWindow().getAttributes().screenBrightness;
            if (brightness <= 0.00f) {
                brightness = 0.50f;
            } else if (Float.compare(brightness, 0.01f) <= 0) {
                brightness = 0.01f;
            }
        }
        WindowManager.LayoutParams lpa = videoView.getFullscreenVideoView().getWindow().getAttributes();
        lpa.screenBrightness = Math.min(Math.max(0.01f, brightness + percent), 1f);
        videoView.getFullscreenVideoView().getWindow().setAttributes(lpa);
        updateBrightnessControl(lpa.screenBrightness);
    }

    /**
     * Example: position 30000, duration 120000, percent 0.5 gives deltaMax min(100000, 90000) =
     * 90000, delta 45000, target 75000. Percent -0.2 gives delta -20000, target 10000. The result
     * is clamped to [0, duration], and newPosition is set even when delta is 0.
     */
    private void onProgressSlide(float percent) {
        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        // 单次拖动最大时间差为100秒，快进时不超过剩余时长
        int deltaMax = Math.min(100 * 1000, percent > 0 ? duration - position : 100 * 1000);
        // 计算滑动时间
        int delta = (int) (deltaMax * percent);
        // 目标位置
        newPosition = delta + position;
        newPosition = Math.max(0, newPosition);
        newPosition = Math.min(newPosition, duration);
        // 显示
        if (delta != 0) {
            updateProgressControl(newPosition, delta > 0);
        }
    }

    /**
     * addDeltaVolume returns the resulting volume for display; doEndGesture closes the session
     * with finishAddDeltaVolume.
     */
    private void onVolumeSlide(float percent) {
        if (percent == 0) return;
        int currentVolume = VolumeManager.instance().addDeltaVolume(percent);
        updateVolumeControl(currentVolume);
    }

    /**
     * These states hold before binding, while loading, while waiting for mobile-data consent, and
     * after an error. In them the proxy returns true without forwarding, so the touch is swallowed
     * and no gesture runs.
     */
    private boolean gestureDisable() {
        return state == FullscreenState.PREPARING
                || state == FullscreenState.LOADING
                || state == FullscreenState.PAUSED_MOBILE
                || state == FullscreenState.PAUSED_ERROR;
    }

    /**
     * Reads the cached network state, so it reflects the last NetInfo callback or the state cached
     * at bind.
     */
    private boolean mobilePlayDisable() {
        return NetInfo.instance().isMobile(currentNetworkState) && !videoView.getVideoParameters().isMobilePlayEnable();
    }

    /**
     * Rejects scrolls that start in an edge margin on the side they move away from. Example:
     * height 1000 in portrait. A finger moving down (y grows) from y=150 is rejected because 150 <
     * 200; one moving up from y=900 is rejected because 900 > 800. Seeks apply the same rule on x
     * with width margins. Landscape vertical scrolls check only the top margin.
     */
    private boolean toAdjust(MotionEvent e1, MotionEvent e2, boolean toSeek) {
        if (videoView.getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT && !toSeek) {
            float y1 = e1.getY();
            boolean isUp = y1 - e2.getY() < 0;
            float leftUpArea = videoView.getHeight() * SAFE_TOP;
            float rightDownArea = videoView.getHeight() - videoView.getHeight() * SAFE_BOTTOM;
            return isUp ? y1 >= leftUpArea : y1 <= rightDownArea;
        } else {
            if (toSeek) {
                float x1 = e1.getX();
                boolean isUp = x1 - e2.getX() < 0;
                float leftUpArea = videoView.getWidth() * SAFE_LEFT;
                float rightDownArea = videoView.getWidth() - videoView.getWidth() * SAFE_RIGHT;
                return isUp ? x1 >= leftUpArea : x1 <= rightDownArea;
            } else {
                float y1 = e1.getY();
                boolean isUp = y1 - e2.getY() < 0;
                float leftUpArea = videoView.getHeight() * SAFE_TOP;
                return !isUp || y1 >= leftUpArea;
            }
        }
    }

    /**
     * Example: 3725000 ms is 3725 s, giving "01:02:05"; 65000 ms gives "01:05". Hours do not wrap,
     * and the fixed locale keeps the digit format independent of the device.
     */
    private String formatTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Integer.toHexString gives an ARGB string without leading zeros. An 8-character result has
     * its alpha byte dropped unless saveAlpha: 0xFF3366CC becomes "#3366cc".
     */
    private String getColor(int resId, boolean saveAlpha) {
        String hexString = Integer.toHexString(activity.getResources().getColor(resId));
        return "#" + (!saveAlpha && hexString.length() == 8 ? hexString.substring(2) : hexString);
    }

    /**
     * Parsing 8 hex digits takes the first byte as alpha, so "#3366cc" becomes "#453366cc". Any
     * other length is parsed unchanged.
     */
    private int getAlphaThemeColor() {
        return themeColor.length() == 7 ? Color.parseColor("#45" + themeColor.substring(1)) : Color.parseColor(themeColor);
    }

    /**
     * Produces markup for Html.fromHtml; text is inserted without escaping.
     */
    private String getThemeText(String text) {
        return "<font color='" + themeColor + "'>" + text + "</font>";
    }

    private final PlayerEventListener playerEventListener = new PlayerEventListener() {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Case 0 only schedules the spinner after 800 ms, and case 1 cancels it, so if case 1
            // arrives within that time the spinner never appears. Any state above 2 is treated as
            // an error.
            switch (playbackState) {
                case 0:
                    handler.sendEmptyMessageDelayed(MESSAGE_SHOW_LOADING, TIMEOUT_SHOW_LOADING);
                    break;
                case 1:
                    handler.removeMessages(MESSAGE_SHOW_LOADING);
                    doReady();
                    break;
                case 2:
                    doEndPlay();
                    break;
                default:
                    showPlayError();
                    break;
            }
        }

        @Override
        public void onPlayerError(PlaybackException e) {
            showPlayError();
            Log.i(TAG, "type: " + e.getType() + ", message: " + e.getMessage());
        }

    };

    /**
     * Dispatches by view id; each id maps to one action.
     */
    private final View.OnClickListener onClickListener = v -> {
        if (v.getId() == R.id.btn_video_back) {
            doBack();
        } else if (v.getId() == R.id.btn_play) {
            doTogglePlay();
        } else if (v.getId() == R.id.btn_mobile_pay) {
            doMobilePlay();
        } else if (v.getId() == R.id.btn_fullscreen) {
            doFullscreen();
        } else if (v.getId() == R.id.btn_retry) {
            doRetry();
        } else if (v.getId() == R.id.btn_mute) {
            doToggleMute();
        }
    };

    /**
     * Posting through the main-looper handler makes showMobilePlay run on that thread, whichever
     * thread delivers the callback.
     */
    private final NetInfoListener netInfoListener = netInfoNetworkState -> {
        currentNetworkState = netInfoNetworkState;
        if (mobilePlayDisable())
            this.handler.sendEmptyMessage(MESSAGE_SHOW_MOBILE_PLAY);
    };

    private final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the preview time; no seek happens until the drag stops.
            // Example: duration 200000, progress 250 gives 50000.
            if (fromUser) {
                newPosition = (int) (videoView.getDuration() * (progress * 1F / MAX_SEEK_BAR));
                viewQuery.id(R.id.txt_video_currentTime).text(formatTime(newPosition));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the refresh loop and keeps the controls up for the whole drag.
            isDragging = true;
            show(TIMEOUT_NEVER, false);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks immediately from the final thumb position. show() queues its refresh message,
            // which runs after this callback returns, by which point isDragging is already false.
            newPosition = (int) (videoView.getDuration() * (seekBar.getProgress() * 1F / MAX_SEEK_BAR));
            viewQuery.id(R.id.txt_video_currentTime).text(formatTime(newPosition));
            doSeek();
            show(TIMEOUT_DEFAULT, false);
            isDragging = false;
        }
    };

    /**
     * All deferred UI work runs here on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_FADE_OUT:
                    hide(false);
                    break;
                case MESSAGE_FADE_OUT_CONTROL_BOX:
                    hideControlBox();
                    break;
                // Re-posts itself every 500 ms only while showing and not dragging, so hiding or
                // dragging ends the loop and show() restarts it.
                case MESSAGE_SHOW_SEEK_BAR: {
                    updateSeekBar();
                    if (!isDragging && isShowing) {
                        msg = obtainMessage(MESSAGE_SHOW_SEEK_BAR);
                        sendMessageDelayed(msg, INTERVAL_PROGRESS_UPDATE);
                    }
                    break;
                }
                case MESSAGE_SEEK:
                    doSeek();
                    break;
                case MESSAGE_SHOW_MOBILE_PLAY:
                    showMobilePlay();
                    break;
                case MESSAGE_SHOW_LOADING:
                    showLoading();
                    break;
            }
        }
    };

    /**
     * Chainable view helper. Each operation does nothing when the id lookup found no view, and
     * text and image also do nothing on a view of the wrong type.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    private final class Query {
        private View view;

        private Query id(int id) {
            this.view = contentView.findViewById(id);
            return this;
        }

        private Query invisible() {
            if (this.view != null) {
                this.view.setVisibility(View.INVISIBLE);
            }
            return this;
        }

        private Query visible() {
            if (this.view != null) {
                this.view.setVisibility(View.VISIBLE);
            }
            return this;
        }

        private Query gone() {
            if (this.view != null) {
                this.view.setVisibility(View.GONE);
            }
            return this;
        }

        private Query clicked(View.OnClickListener handler) {
            if (this.view != null) {
                this.view.setOnClickListener(handler);
            }
            return this;
        }

        private Query text(CharSequence text) {
            if (this.view != null && this.view instanceof TextView) {
                ((TextView) this.view).setText(text);
            }
            return this;
        }

        // Resets rotation to 0 so an icon rotated by an earlier rewind preview shows upright.
        private Query image(int resId) {
            if (this.view != null && this.view instanceof ImageView) {
                this.view.setRotation(0);
                ((ImageView) this.view).setImageResource(resId);
            }
            return this;
        }

        private Query rotation(float rotation) {
            if (this.view != null) {
                this.view.setRotation(rotation);
            }
            return this;
        }
    }

    /**
     * Only these four callbacks are gated; every other callback keeps the SimpleOnGestureListener
     * default.
     */
    private final class PlayerGestureListenerProxy extends GestureDetector.SimpleOnGestureListener {

        private PlayerGestureListener playerGestureListener;

        private PlayerGestureListenerProxy(PlayerGestureListener playerGestureListener) {
            this.playerGestureListener = playerGestureListener;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return gestureDisable() || playerGestureListener.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return gestureDisable() || playerGestureListener.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return gestureDisable() || playerGestureListener.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return gestureDisable() || playerGestureListener.onSingleTapUp(e);
        }
    }

    /**
     * Each gesture's first scroll fixes its mode (seek, volume or brightness) until the next
     * onDown.
     */
    private final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean firstTouch;
        private boolean volumeControl;
        private boolean toSeek;
        private int screenWidthPixels = activity.getResources().getDisplayMetrics().widthPixels;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Consumes double taps once prepared but performs no action.
            return videoView.isPrepared();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            firstTouch = true;
            // Re-read on every touch so a rotation is reflected in the left/right split.
            screenWidthPixels = activity.getResources().getDisplayMetrics().widthPixels;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Deltas are measured from the gesture start e1, so the fractions passed on are
            // cumulative. Example: width 1000 and a finger 200 px to the right gives deltaX -200
            // and percent 0.2.
            float deltaY = e1.getY() - e2.getY();
            float deltaX = e1.getX() - e2.getX();
            if (firstTouch) {
                hide(false);
                // The first scroll step's larger axis decides seek versus vertical adjustment, and
                // the start x against half the screen width picks volume (right) or brightness
                // (left).
                toSeek = Math.abs(distanceX) >= Math.abs(distanceY);
                volumeControl = e1.getX() > screenWidthPixels * 0.5f;
                firstTouch = false;
            }
            boolean outOfArea = toAdjust(e1, e2, toSeek);
            if (!outOfArea) return false;
            if (toSeek) {
                onProgressSlide(-deltaX / videoView.getWidth());
            } else if (volumeControl) {
                onVolumeSlide(deltaY / videoView.getHeight());
            } else {
                onBrightnessSlide(deltaY / videoView.getHeight());
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Toggles the controls; while paused they stay up with no fade-out.
            if (isShowing) {
                hide(false);
            } else {
                show(videoView.getVideoParameters().isPaused() ? TIMEOUT_NEVER : TIMEOUT_DEFAULT, false);
            }
            return true;
        }
    }
}
