// Stand-in for the GSYVideoPlayer library: base of a detail screen that holds one video player.
package com.shuyu.gsyvideoplayer;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * XPopup's GSYVideoPlayer counterpart also follows the activity's pause, resume, back and
 * rotation; this base does none of that.
 */
public abstract class GSYBaseActivityDetail<T extends StandardGSYVideoPlayer> extends AppCompatActivity {

    public abstract T getGSYVideoPlayer();

    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    /** The player here has no full-screen button, so this is never asked for. */
    public abstract void clickForFullScreen();

    /** The screen keeps its orientation; the player does not rotate. */
    public abstract boolean getDetailOrientationRotateAuto();

    /** Applies the subclass's options to its player. */
    public void initVideoBuilderMode() {
        getGSYVideoOptionBuilder().build(getGSYVideoPlayer());
    }
}
