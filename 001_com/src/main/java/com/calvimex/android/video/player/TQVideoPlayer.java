/*
 * Gathers playback settings through chained setters on a wrapper around an Activity, then play()
 * packs them as Intent extras and starts PlayVideoActivity. Setters may run in any order before
 * play(), and any unset value goes out as a null extra. A set view launches with a shared-element
 * transition where the platform allows it, otherwise with a fade.
 */
package com.calvimex.android.video.player;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.view.View;

/**
 * a tiny and thin Video Player<br/>
 *
 * builds the Intent and starts the player Activity<br/>
 */
public class TQVideoPlayer {

    //target
    private Activity context;

    //param
    private String videoUrl;
    private String title;
    private String cookie;
    private View view;

    private TQVideoPlayer(Activity context) {
        this.context = context;
    }

    public static TQVideoPlayer newInstance(Activity context) {
        return new TQVideoPlayer(context);
    }

    public TQVideoPlayer videoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public TQVideoPlayer title(String title) {
        this.title = title;
        return this;
    }

    /**
     * shared element for the Activity Transitions<br/>
     * @param view
     */
    public TQVideoPlayer view(View view) {
        this.view = view;
        return this;
    }

    /**
     * @param cookie passed to the player Activity
     */
    public TQVideoPlayer cookie(String cookie) {
        this.cookie = cookie;
        return this;
    }

    /**
     * play video
     */
    public void play() {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("cookie", cookie);
        intent.putExtra("video_title", title);
        // Shared-element transitions need API 21, so a null view or an older platform takes the
        // fade path.
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.putExtra("TRANSITION", true);
            // The same name goes on the view and into makeSceneTransitionAnimation so the two ends
            // can be matched.
            view.setTransitionName("IMG_TRANSITION");
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                    context, view, "IMG_TRANSITION");
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
            // Must follow startActivity to replace that launch's default animation.
            context.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
    }

}
