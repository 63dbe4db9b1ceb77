package com.dradenor.video.view;

import com.dradenor.video.util.VideoParameters;

/**
 * A player the fullscreen controls can bind: it gives the parameters they show and change.
 */
public interface VideoView {
    /**
     * Implementations must also be Views, because FullscreenVideoView casts them to move them
     * between parents.
     */
    VideoParameters getVideoParameters();
}
