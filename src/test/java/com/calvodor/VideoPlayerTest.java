/*
 * Tests the RCTVideo view manager's fullscreen player inside a real MainActivity under
 * Robolectric. open() builds the activity, sets the network through NetInfoTest, registers a
 * scripted clip with ShadowMediaPlayer, applies props as JavaScript would and goes fullscreen.
 * Tests then advance the main looper clock with idle() and act on the fullscreen view with clicks
 * and synthetic touch drags. Assertions read view visibility, drawable resource ids, the requested
 * orientation, the player state and the events emitted to JavaScript, newest last.
 */
package com.calvodor;

import static android.content.pm.ActivityInfo.*;
import static android.net.ConnectivityManager.*;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.dradenor.netinfo.NetInfoTest.*;
import static com.dradenor.video.util.FullscreenMode.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.*;
import android.widget.*;

import com.brentvatne.react.ReactVideoView;
import com.brentvatne.react.ReactVideoViewManager;
import com.dradenor.video.R;
import com.dradenor.video.util.VolumeManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
  /**
   * Clip address registered with ShadowMediaPlayer; nothing is fetched from it.
   */
  private static final String URI = "http://127.0.0.1/clip.mp4";
  private ActivityController<MainActivity> controller;
  private ReactApplicationContext context;
  private ReactVideoViewManager manager;
  private ReactVideoView video;
  /**
   * Set by the create listener, so it is the player of the latest open().
   */
  private MediaPlayer player;
  /**
   * A test may replace it before open() to script a different clip; open() registers whatever it
   * holds then.
   */
  private MediaInfo info = new MediaInfo(3725_000, 500);  // 01:02:05, prepared in 500 ms

  /** JS renders <Video> in MainActivity, on this network, and goes fullscreen. */
  private void open(int mode, int network, boolean mobilePlayEnable) throws Exception {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    attach(network(network, true));
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URI), info);
    // Keeps the MediaPlayer the video view creates, so tests can check its playing state and
    // volume.
    ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
    context = StartTest.reactContext(controller.get());
    // Cleared so a missing RCTVideo manager fails at createView instead of reusing one from an
    // earlier open().
    manager = null;
    for (ViewManager m : ((MainApplication) controller.get().getApplication()).getReactNativeHost().getReactInstanceManager().getOrCreateViewManagers(context)) {
      if (m.getName().equals("RCTVideo")) manager = (ReactVideoViewManager) m;
    }
    // Creates the view and adds it under the content frame's first child, attaching it to the
    // activity's window.
    video = manager.createView(new ThemedReactContext(context, controller.get()));
    ((ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0)).addView(video);
    manager.setTitle(video, "Clip");
    manager.setThemeColor(video, "#E91E63");
    manager.setFullscreenMode(video, mode);
    manager.setMobilePlayEnable(video, mobilePlayEnable);
    manager.setSrc(video, Arguments.makeNativeMap(Map.of("uri", URI)));
    // Fullscreen is set last, so the fullscreen view opens with every other prop already applied.
    manager.setFullscreen(video, true);
  }

  private void playing() throws Exception {
    open(LANDSCAPE, TYPE_WIFI, false);
    // 600 ms passes the default clip's 500 ms preparation, so playback has begun.
    idle(600);
  }

  private static void idle(long ms) {
    // Advances the main looper's clock by ms, running every task due by then; idle(0) runs only
    // what is already due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  private <T extends View> T v(int id) {
    // Ids are looked up in the fullscreen view, so calls fail while it does not exist.
    return video.getFullscreenVideoView().findViewById(id);
  }

  private int vis(int id) {
    return v(id).getVisibility();
  }

  private int icon(int id) {
    // The resource id the image's drawable was loaded from, read through Robolectric's shadow, to
    // tell icons apart.
    return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId();
  }

  private Pair<String, Object> event(int fromEnd) {
    List<Pair<String, Object>> events = context.getEmittedEvents();
    // fromEnd 0 is the newest event, 1 the one before.
    return events.get(events.size() - 1 - fromEnd);
  }

  private int orientation() {
    return controller.get().getRequestedOrientation();
  }

  private static int volume() {
    return VolumeManager.instance().audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
  }

  private void landscape() {
    Configuration config = new Configuration();
    config.orientation = Configuration.ORIENTATION_LANDSCAPE;
    controller.configurationChange(config);
  }

  /** A finger put down at (x1, y1), moved to (x2, y2) and lifted. */
  private void drag(View view, float x1, float y1, float x2, float y2) {
    long t = SystemClock.uptimeMillis();
    // All three events share one down time; the move comes 50 ms and the lift 60 ms after it, and
    // equal ends make a tap.
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
  }

  /** The same on the controls. */
  private void drag(float x1, float y1, float x2, float y2) {
    // Dispatches to the control box's parent, then runs the work the gesture posted.
    drag((View) v(R.id.box_video_control).getParent(), x1, y1, x2, y2);
    idle(0);
  }

  private void tap() {
    // A tap at a fixed point, used to show the controls.
    drag(60, 200, 60, 200);
  }

  @Test
  public void fullscreenPropOpensTheDialogInItsOrientationAndClosesIt() throws Exception {
    // DISABLE never creates the fullscreen view, even with fullscreen set.
    open(DISABLE, TYPE_WIFI, false);
    assertNull(video.getFullscreenVideoView());

    // A second open() builds a fresh activity, view and player.
    open(LANDSCAPE, TYPE_WIFI, false);
    assertEquals("onFullscreenPlayerDidPresent", event(0).first);
    assertEquals("Clip", ((TextView) v(R.id.txt_video_title)).getText().toString());
    assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, orientation());
    // At 400 ms the clip is still preparing, so loading shows; by 600 ms it is ready and playing.
    idle(400);
    assertEquals(VISIBLE, vis(R.id.ui_video_loading));
    idle(200);
    assertEquals(GONE, vis(R.id.ui_video_loading));
    assertTrue(player.isPlaying());
    manager.setFullscreen(video, false);
    assertFalse(video.getFullscreenVideoView().isShowing());
    // Closing returns the activity to sensor orientation.
    assertEquals(SCREEN_ORIENTATION_SENSOR, orientation());
    assertEquals("onFullscreenPlayerDidDismiss", event(0).first);

    open(PORTRAIT_TO_LANDSCAPE, TYPE_WIFI, false);
    // PORTRAIT_TO_LANDSCAPE starts in portrait with the enlarge icon; the button asks for
    // landscape, and the icon turns to shrink only once the configuration reports landscape.
    assertEquals(SCREEN_ORIENTATION_PORTRAIT, orientation());
    assertEquals(R.drawable.ic_enlarge_fullscreen, icon(R.id.btn_fullscreen));
    v(R.id.btn_fullscreen).performClick();
    assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, orientation());
    landscape();
    assertEquals(R.drawable.ic_shrink_fullscreen, icon(R.id.btn_fullscreen));
  }

  @Test
  public void playMuteAndSeekBarDriveThePlayer() throws Exception {
    playing();
    tap();
    assertEquals(R.drawable.ic_pause, icon(R.id.btn_play));
    v(R.id.btn_play).performClick();
    assertFalse(player.isPlaying());
    assertEquals("onVideoPause", event(0).first);
    assertEquals(R.drawable.ic_play, icon(R.id.btn_play));
    v(R.id.btn_play).performClick();
    assertTrue(player.isPlaying());
    assertEquals("onVideoPlay", event(0).first);

    v(R.id.btn_mute).performClick();
    // Mute sets the player volume to 0 and reports muted true.
    assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
    assertEquals("onVideoMute", event(0).first);
    assertTrue(((ReadableMap) event(0).second).getBoolean("muted"));
    assertEquals(R.drawable.ic_volume_off_white_36dp, icon(R.id.btn_mute));

    TextView current = v(R.id.txt_video_currentTime);
    assertEquals("01:02:05", ((TextView) v(R.id.txt_video_endTime)).getText().toString());
    SeekBar seekBar = v(R.id.ui_video_seekBar);
    drag(seekBar, 0, 5, seekBar.getWidth() / 4f, 5);
    // Converts progress to milliseconds taking the bar's range as 0 to 1000: a progress of 250
    // gives 3725000 * 250 / 1000 = 931250 ms, shown as "15:31".
    int position = 3725_000 * seekBar.getProgress() / 1000;
    assertEquals(String.format("%02d:%02d", position / 60_000, position / 1000 % 60), current.getText().toString());
    // The label changes during the drag; the player's position is checked after idle(0), within 50
    // ms.
    idle(0);
    assertEquals(position, video.getCurrentPosition(), 50);
  }

  @Test
  public void dragsSeekAndSetVolumeAndBrightness() throws Exception {
    playing();
    float w = video.getWidth(), h = video.getHeight();
    int start = video.getCurrentPosition();
    drag(0.25f * w, h / 2, 0.75f * w, h / 2);  // half the width: half of at most 100 s
    assertEquals(start + 50_000, video.getCurrentPosition(), 50);
    // Dragging back the same distance returns to the start.
    drag(0.75f * w, h / 2, 0.25f * w, h / 2);
    assertEquals(start, video.getCurrentPosition(), 50);

    // Starts the stream at half volume so a drag can raise it.
    VolumeManager.instance().setVolume(0.5f);
    int max = VolumeManager.instance().maxVolume();
    drag(0.75f * w, 0.6f * h, 0.75f * w, 0.4f * h);  // up by a fifth, right half
    // Each part is rounded down on its own: with a maximum of 15 that is 7 + 3 = 10.
    assertEquals((int) (max * 0.5f) + (int) (max * 0.2f), volume());
    drag(0.25f * w, 0.6f * h, 0.25f * w, 0.4f * h);  // the same, left half
    // The left half changes window brightness instead, by the same fifth added to 0.5.
    assertEquals(0.5f + 0.2f, video.getFullscreenVideoView().getWindow().getAttributes().screenBrightness, 0.001f);
    // The controls hide 800 ms after the last touch: still visible at 790, gone at 800.
    idle(790);
    assertEquals(VISIBLE, vis(R.id.box_video_control));
    idle(10);
    assertEquals(GONE, vis(R.id.box_video_control));
  }

  @Test
  public void mobileDataPausesUntilTheUserAgrees() throws Exception {
    // Cellular with mobilePlayEnable false: the clip prepares but stays paused behind a prompt.
    open(LANDSCAPE, TYPE_MOBILE, false);
    idle(600);
    assertFalse(player.isPlaying());
    assertEquals(VISIBLE, vis(R.id.box_btn_mobile_play));
    // Agreeing sets the flag in the view's parameters, starts playback and emits
    // onVideoMobilePlayEnable before onVideoPlay.
    v(R.id.btn_mobile_pay).performClick();
    assertTrue(video.getVideoParameters().isMobilePlayEnable());
    assertTrue(player.isPlaying());
    assertEquals(GONE, vis(R.id.box_btn_mobile_play));
    assertEquals("onVideoMobilePlayEnable", event(1).first);
    assertEquals("onVideoPlay", event(0).first);
  }

  @Test
  public void errorRetryBackAndEndOfPlayback() throws Exception {
    // A 3 s clip whose playback fails 1 s in; set before playing() so open() registers it.
    info = new MediaInfo(3000, 500);
    ShadowMediaPlayer.MediaEvent error = info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
    playing();
    // The back button dismisses fullscreen and restores sensor orientation.
    v(R.id.btn_video_back).performClick();
    assertFalse(video.getFullscreenVideoView().isShowing());
    assertEquals(SCREEN_ORIENTATION_SENSOR, orientation());
    assertEquals("onFullscreenPlayerDidDismiss", event(0).first);
    manager.setFullscreen(video, true);
    // By 1000 ms after reopening, the scheduled error has fired and the error box shows.
    idle(1000);
    assertEquals(VISIBLE, vis(R.id.box_play_error));
    // Removed so the retry plays through.
    info.removeEvent(error);
    v(R.id.btn_retry).performClick();
    assertEquals(VISIBLE, vis(R.id.ui_video_loading));
    idle(600);
    assertEquals(GONE, vis(R.id.ui_video_loading));
    assertTrue(player.isPlaying());
    // Cleared so event(0) below can only be the dismissal at the clip's end.
    context.getEmittedEvents().clear();
    // Playing to the end of the 3 s clip closes fullscreen on its own.
    idle(3000);
    assertFalse(video.getFullscreenVideoView().isShowing());
    assertEquals("onFullscreenPlayerDidDismiss", event(0).first);
  }

  @Test
  public void stateMachineShowsLoadingOnlyPast800msAndBlocksGesturesMeanwhile() throws Exception {
    // Offsets are playback times; the first underrun lasts 500 ms, the second 1500 ms.
    info.scheduleBufferUnderrunAtOffset(1000, 500);
    info.scheduleBufferUnderrunAtOffset(3000, 1500);
    open(LANDSCAPE, TYPE_WIFI, false);
    idle(1900);  // ready at 500 ms, buffering from 1500 to 2000 ms
    assertEquals(GONE, vis(R.id.ui_video_loading));
    idle(3000);  // buffering from 4000 to 5500 ms
    // At 4900 ms the second stall has lasted 900 ms, past 800 ms, so loading shows.
    assertEquals(VISIBLE, vis(R.id.ui_video_loading));
    // A tap during loading does not show the top bar.
    tap();
    assertEquals(GONE, vis(R.id.box_app_video_top));
    // At 5600 ms buffering has ended, loading hides and taps work again.
    idle(700);
    assertEquals(GONE, vis(R.id.ui_video_loading));
    tap();
    assertEquals(VISIBLE, vis(R.id.box_app_video_top));
  }

  @Test
  public void dragsFromTheMarginsDoNothing() throws Exception {
    playing();
    float w = video.getWidth(), h = video.getHeight();
    int start = video.getCurrentPosition();
    VolumeManager.instance().setVolume(0.5f);
    int volume = volume();
    drag(0.1f * w, h / 2, 0.7f * w, h / 2);  // right, from the left margin
    drag(0.9f * w, h / 2, 0.3f * w, h / 2);  // left, from the right margin
    drag(0.75f * w, 0.1f * h, 0.75f * w, 0.5f * h);  // down, from the top margin
    drag(0.75f * w, 0.9f * h, 0.75f * w, 0.5f * h);  // up, from the bottom margin
    // None of the four drags, each starting within a tenth of an edge, moved the position or the
    // volume.
    assertEquals(start, video.getCurrentPosition(), 50);
    assertEquals(volume, volume());
    landscape();  // only the top margin holds
    drag(0.75f * w, 0.9f * h, 0.75f * w, 0.5f * h);
    // Now the bottom-margin drag counts: up by 0.4 of the height raises volume by (int) (max *
    // 0.4), e.g. 6 of 15.
    assertEquals(volume + (int) (VolumeManager.instance().maxVolume() * 0.4f), volume());
  }

  @Test
  public void mobileDataGateFollowsTheNetworkAndTheProp() throws Exception {
    // With mobilePlayEnable true from JavaScript, cellular does not hold playback.
    open(LANDSCAPE, TYPE_MOBILE, true);
    idle(600);
    assertTrue("mobilePlayEnable from JS", player.isPlaying());

    // A new open() on Wi-Fi, then the network turns cellular during playback.
    playing();
    change(network(TYPE_MOBILE, true));
    idle(0);
    assertFalse(player.isPlaying());
    assertEquals(VISIBLE, vis(R.id.box_btn_mobile_play));
    // Swallowed: the top bar stays hidden.
    tap();  // swallowed while the prompt shows
    assertEquals(GONE, vis(R.id.box_app_video_top));
    v(R.id.btn_video_back).performClick();
    manager.setFullscreen(video, true);  // already prepared: asks at once
    assertEquals(VISIBLE, vis(R.id.box_btn_mobile_play));
  }

  @Test
  public void afterFullscreenClosesCellularNoLongerPausesTheInlineVideo() throws Exception {
    playing();
    // Fullscreen closes before the network turns cellular, and the inline video keeps playing.
    manager.setFullscreen(video, false);
    change(network(TYPE_MOBILE, true));
    idle(0);
    assertTrue(player.isPlaying());
  }

  @Test
  public void verticalDragSideIsJudgedOnTheRotatedScreen() throws Exception {
    playing();
    // Switches resources to landscape and reports it, so display metrics give the rotated width.
    RuntimeEnvironment.setQualifiers("+land");
    controller.configurationChange();
    idle(0);
    float w = controller.get().getResources().getDisplayMetrics().widthPixels, h = video.getHeight();
    VolumeManager.instance().setVolume(0.5f);
    int volume = volume();
    // 0.45 of the landscape width is its left half, so the drag sets brightness, not volume.
    drag(0.45f * w, 0.6f * h, 0.45f * w, 0.4f * h);  // up, left half of the landscape screen
    assertEquals(volume, volume());
    assertEquals(0.5f + 0.2f, video.getFullscreenVideoView().getWindow().getAttributes().screenBrightness, 0.001f);
  }
}
