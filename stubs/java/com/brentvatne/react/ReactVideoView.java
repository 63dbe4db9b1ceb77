// Replacement for the project's fork of react-native-video: ReactVideoView, a view that plays its
// VideoParameters' source with android.media.MediaPlayer (the picture on this TextureView's surface),
// tells one PlayerEventListener its states and errors, and goes fullscreen in a FullscreenVideoView.
package com.brentvatne.react;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import com.dradenor.video.listener.FullscreenListener;
import com.dradenor.video.util.FullscreenMode;
import com.dradenor.video.util.Orientation;
import com.dradenor.video.util.VideoParameters;
import com.dradenor.video.view.FullscreenVideoView;
import com.dradenor.video.view.VideoView;
import com.facebook.react.uimanager.ThemedReactContext;

import java.io.IOException;

/**
 * Unlike react-native-video's own view, which sends JS load, progress, end and error events, this
 * one sends JS only the fullscreen opening and closing; the player's states and errors reach only
 * the one PlayerEventListener.
 */
public class ReactVideoView extends TextureView implements VideoView, FullscreenListener,
    TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {
  private static final int STATE_PREPARING = 0;
  private static final int STATE_READY = 1;
  private static final int STATE_ENDED = 2;

  private final ThemedReactContext mThemedReactContext;
  private final VideoParameters mVideoParameters = new VideoParameters();
  private final VideoEventEmitter mEventEmitter;
  private MediaPlayer mMediaPlayer;
  private Surface mSurface;
  private PlayerEventListener mListener;
  private boolean mPrepared;
  private int mBufferedPercent;
  private boolean mFullscreen;
  private FullscreenVideoView mFullscreenVideoView;

  public ReactVideoView(ThemedReactContext context) {
    super(context);
    mThemedReactContext = context;
    mEventEmitter = new VideoEventEmitter(context, this);
    setSurfaceTextureListener(this);
    context.addLifecycleEventListener(this);
  }

  /** Sets the one listener told the player's states; null stops telling. */
  public void addListener(PlayerEventListener listener) {
    mListener = listener;
  }

  @Override
  public VideoParameters getVideoParameters() {
    return mVideoParameters;
  }

  public VideoEventEmitter getEventEmitter() {
    return mEventEmitter;
  }

  public boolean isPrepared() {
    return mPrepared;
  }

  public void setSrc(Uri uri) {
    mVideoParameters.setSrcUri(uri);
    prepare();
  }

  /** Prepares the source again, after an error for example. */
  public void retry() {
    prepare();
  }

  private void prepare() {
    mPrepared = false;
    mBufferedPercent = 0;
    if (mMediaPlayer == null) {
      mMediaPlayer = new MediaPlayer();
      mMediaPlayer.setOnPreparedListener(this);
      mMediaPlayer.setOnInfoListener(this);
      mMediaPlayer.setOnErrorListener(this);
      mMediaPlayer.setOnCompletionListener(this);
      mMediaPlayer.setOnBufferingUpdateListener(this);
    } else {
      mMediaPlayer.reset();
    }
    if (mSurface != null) {
      mMediaPlayer.setSurface(mSurface);
    }
    try {
      mMediaPlayer.setDataSource(getContext(), mVideoParameters.getSrcUri());
    } catch (IOException e) {
      if (mListener != null) {
        mListener.onPlayerError(new PlaybackException(MediaPlayer.MEDIA_ERROR_IO, e.getMessage()));
      }
      return;
    }
    mMediaPlayer.prepareAsync();
    notifyState(STATE_PREPARING);
  }

  public void setPausedModifier(boolean paused) {
    mVideoParameters.setPaused(paused);
    if (!mPrepared) {
      return;
    }
    if (paused) {
      if (mMediaPlayer.isPlaying()) {
        mMediaPlayer.pause();
      }
    } else {
      mMediaPlayer.start();
    }
  }

  public void setMutedModifier(boolean muted) {
    mVideoParameters.setMuted(muted);
    if (mPrepared) {
      applyVolume();
    }
  }

  public void setRepeatModifier(boolean repeat) {
    mVideoParameters.setRepeat(repeat);
    if (mPrepared) {
      mMediaPlayer.setLooping(repeat);
    }
  }

  private void applyVolume() {
    float volume = mVideoParameters.isMuted() ? 0f : mVideoParameters.getVolume();
    mMediaPlayer.setVolume(volume, volume);
  }

  public void seekTo(int msec) {
    if (mPrepared) {
      mMediaPlayer.seekTo(msec);
    }
  }

  public int getCurrentPosition() {
    return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
  }

  public int getDuration() {
    return mPrepared ? mMediaPlayer.getDuration() : 0;
  }

  public int getBufferedPosition() {
    return getDuration() * mBufferedPercent / 100;
  }

  public int getCurrentOrientation() {
    return getResources().getConfiguration().orientation;
  }

  public FullscreenVideoView getFullscreenVideoView() {
    return mFullscreenVideoView;
  }

  /**
   * Opens fullscreen; in fullscreen, PORTRAIT_TO_LANDSCAPE in portrait turns to landscape, and
   * otherwise it leaves fullscreen.
   */
  public void clickFullscreen() {
    int mode = mVideoParameters.getFullscreenMode();
    Activity activity = mThemedReactContext.getCurrentActivity();
    if (!mFullscreen) {
      if (mode == FullscreenMode.DISABLE || activity == null) {
        return;
      }
      if (mFullscreenVideoView == null) {
        mFullscreenVideoView = new FullscreenVideoView(activity, this, this);
      }
      mFullscreenVideoView.show();
    } else if (mode == FullscreenMode.PORTRAIT_TO_LANDSCAPE && getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT) {
      Orientation.create(activity).lockToLandscape();
    } else {
      backFullscreen();
    }
  }

  public void setFullscreen(boolean fullscreen) {
    if (!fullscreen) {
      backFullscreen();
    } else if (!mFullscreen) {
      clickFullscreen();
    }
  }

  public void backFullscreen() {
    if (mFullscreen) {
      mFullscreenVideoView.dismiss();
    }
  }

  public void doEndFullscreenPlay() {
    backFullscreen();
  }

  @Override
  public void onEnterFullscreen() {
    mFullscreen = true;
    mEventEmitter.fullscreenDidPresent();
  }

  @Override
  public void onExitFullscreen() {
    mFullscreen = false;
    mEventEmitter.fullscreenDidDismiss();
  }

  private void notifyState(int state) {
    if (mListener != null) {
      mListener.onPlayerStateChanged(!mVideoParameters.isPaused(), state);
    }
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    mPrepared = true;
    mp.setLooping(mVideoParameters.isRepeat());
    applyVolume();
    if (!mVideoParameters.isPaused()) {
      mp.start();
    }
    notifyState(STATE_READY);
  }

  @Override
  public boolean onInfo(MediaPlayer mp, int what, int extra) {
    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
      notifyState(STATE_PREPARING);
    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
      notifyState(STATE_READY);
    }
    return false;
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    mPrepared = false;
    if (mListener != null) {
      mListener.onPlayerError(new PlaybackException(what, "MediaPlayer error " + what + ", extra " + extra));
    }
    return true;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    notifyState(STATE_ENDED);
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mp, int percent) {
    mBufferedPercent = percent;
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
    mSurface = new Surface(surfaceTexture);
    if (mMediaPlayer != null) {
      mMediaPlayer.setSurface(mSurface);
    }
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
    if (mMediaPlayer != null) {
      mMediaPlayer.setSurface(null);
    }
    mSurface.release();
    mSurface = null;
    return true;
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
  }

  @Override
  public void onHostResume() {
    if (mPrepared && !mVideoParameters.isPaused()) {
      mMediaPlayer.start();
    }
  }

  @Override
  public void onHostPause() {
    if (mPrepared && !mVideoParameters.isPlayInBackground() && mMediaPlayer.isPlaying()) {
      mMediaPlayer.pause();
    }
  }

  @Override
  public void onHostDestroy() {
    if (mMediaPlayer != null) {
      mMediaPlayer.release();
      mMediaPlayer = null;
      mPrepared = false;
    }
  }
}
