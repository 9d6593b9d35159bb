/*
 * Plays a full-screen movie over the game by adding a VideoView to the activity's root layout and
 * hiding the GL view while it plays. play releases any previous view, then creates a new one with
 * this object as its touch, click, error and completion listener, and starts it. Completion or a
 * skip shows the GL view again, and releaseVideoView removes the video view. Callers poll the
 * finished flag through isFinished: it turns false when a view is created or markPlaying runs, and
 * true when the view is released. Touches and clicks end the movie only when it is skippable.
 */
package com.minelor.engine.utils.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.DeviceInfo;
import com.minelor.engine.device.Logger;
import com.minelor.engine.device.ResourceIds;

public class MovieViewController implements
        // 出错监听器
        MediaPlayer.OnErrorListener,
        // 播放完成回调
        MediaPlayer.OnCompletionListener,
        // 按下事件监听器
        View.OnClickListener,
        // 动画监听器
        Animation.AnimationListener,
        // 触屏事件监听器
        View.OnTouchListener {


    //是否播放完毕
    private boolean finished = true;

    // 视频控件
    private VideoView videoView = null;

    // 屏幕的上下文
    private Context context = null;

    // 是否能跳过
    private boolean skippable = false;

    // 跳过动画
    private Animation fadeOutAnimation = null;

    // 布局参数
    private RelativeLayout.LayoutParams layoutParams = null;

    // 动画状态
    private boolean animating = false;

    public MovieViewController(Context context) {
        this.context = context;
        // Sized to the full screen and centred in the root layout.
        layoutParams = new RelativeLayout.LayoutParams(DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Loaded once per controller; its listener only keeps the animating flag up to date.
        fadeOutAnimation = AnimationUtils.loadAnimation(this.context, ResourceIds.getAnimId("skip_fadeout_anim"));
        // fillAfter keeps the animation's end state applied after it finishes.
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setAnimationListener(this);
    }

    /**
     * Adds a view to the layout, so it must run on the UI thread, as it does when PlayMovieTask
     * calls play.
     */
    private void createVideoView() {
        // 创建视频的UI控件
        videoView = new VideoView(context);
        GameActivity.instance.getRootLayout().addView(videoView, layoutParams);

        // 设置监听器
        videoView.setOnTouchListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnClickListener(this);
        finished = false;

        if(skippable) {

        }
    }

    // 释放UI控件
    private void releaseVideoView (){

        // 先停止Video
        if(videoView != null) {
            if(skippable) {
            }
            // Runs only when a view exists, so play and destroy can call this without checking
            // first.
            videoView.stopPlayback();

            GameActivity.instance.getRootLayout().removeView(videoView);
            videoView = null;
            finished = true;
            // Only a request to the VM; the view reference is already dropped.
            System.gc();
        }
    }

    /**
     * 播放视频的主方法
     * @param szName    播放的文件名
     * @param skippable 是否能跳过播放
     */

    public void play(String szName, boolean skippable) {

        // Releasing first means a second play replaces the earlier view rather than stacking
        // another on the root layout.
        releaseVideoView();
        // Set before the view exists, because onTouch and onClick read it for this movie.
        this.skippable = skippable;
        createVideoView();

        // A file path; VideoEngine.playMovie has already checked that it exists.
        videoView.setVideoPath(szName);
        videoView.requestFocus();
        videoView.start();

        // 隐藏GLView
        GameActivity.instance.gameView.setVisibility(View.INVISIBLE);
    }

    /**
     * 标记播放中
     * @param szName 视频名称
     * @param skippable 是否可以跳过
     */
    public void markPlaying(String szName, boolean skippable) {
        // VideoEngine.playMovie calls this on its own thread before play runs on the UI thread.
        // Until then, isFinished reports false instead of the true left by a previous movie.
        finished = false;
    }

    /**
     * 是否播放完毕
     */

    public boolean isFinished() {
        return finished;
    }

    /**
     * 暂停
     */

    public void pausePlayback() {

        // No-op when no movie view exists, as is resumePlayback.
        if(videoView != null) {
            videoView.pause();
        }
    }

    /**
     * 释放资源
     */

    public void destroy() {

        releaseVideoView();
        context = null;
    }

    /**
     * 重新开始
     */

    public void resumePlayback() {

        if(videoView != null) {
            videoView.start();
        }
    }

    /**
     * 跳过播放
     */

    public void skip() {

        // Shows the GL view before release, in the same order as onCompletion, and does nothing
        // once the view is gone.
        if(videoView != null) {

            videoView.stopPlayback();

            // 显示GLView
            GameActivity.instance.gameView.setVisibility(View.VISIBLE);

            // 释放VideoView
            releaseVideoView();
        }
    }

    /* (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
     */

    @Override
    public void onAnimationEnd(Animation arg) {
        // The animation listener sets animating to true on start and back to false at the end.
        animating = false;
    }

    /* (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
     */


    @Override
    public void onAnimationRepeat(Animation arg) {

    }

    /* (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
     */


    @Override
    public void onAnimationStart(Animation arg) {
        animating = true;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */

    @Override
    public void onClick(View arg) {
        // Clicks on a movie that can't be skipped are ignored.
        if(skippable) {
            skip();
        }
    }

    /* (non-Javadoc)
     * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
     */

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 显示GLView
        GameActivity.instance.gameView.setVisibility(View.VISIBLE);

        // 释放视频控件
        releaseVideoView();
    }

    /* (non-Javadoc)
     * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
     */


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        String errorMessage = null;
        // Only three error codes are logged, and any other what value returns at once. The result
        // is false in every case, so VideoView treats the error as unhandled.
        switch (what) {

            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                errorMessage = "MEDIA_ERROR_UNKNOWN";
                break;

            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                errorMessage = "MEDIA_ERROR_SERVER_DIED";
                break;

            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                errorMessage = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
                break;

            default:
                return false;
        }

        Logger.logError("MoviePlayer", errorMessage);

        return false;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // For pointer events getAction carries the pointer index bits. ACTION_DOWN is therefore
        // tested on both values and ACTION_POINTER_DOWN on the masked one, so a second finger also
        // skips.
        final int action = event.getAction();
        final int maskedAction = event.getActionMasked();

        if(skippable) {
            if(action == MotionEvent.ACTION_DOWN || maskedAction == MotionEvent.ACTION_DOWN
                    || maskedAction == MotionEvent.ACTION_POINTER_DOWN) {
                skip();
                // Returning true consumes the touch, so the view's own touch handling and onClick
                // don't also run skip.
                return true;
            }
        }

        // When the movie can't be skipped, or for other actions, the event goes on to the view's
        // default handling.
        return false;
    }
}
