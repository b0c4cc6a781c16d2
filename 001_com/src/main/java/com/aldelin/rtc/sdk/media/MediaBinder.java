/*
 * Keeps the list of SurfaceViewRenderer views that display a subclass's video track and keeps the
 * track's sinks in step with that list. Binding initializes each RtcVideoView once with the shared
 * root EGL context and adds the views as sinks if the track already exists. A subclass that
 * creates its track later reads getBindViews to attach them. Unbinding removes the sink and can
 * release the view, clearing its init flag so a later bind initializes it again.
 */
package com.aldelin.rtc.sdk.media;

import android.content.Context;

import com.aldelin.rtc.sdk.utils.EglUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * media renders helper
 */
public abstract class MediaBinder extends MediaContext {
    private final List<SurfaceViewRenderer> svrList = new ArrayList<>();

    public MediaBinder(Context context) {
        super(context);
    }

    public void bindView(List<SurfaceViewRenderer> renders) {
        if (renders == null || renders.isEmpty()) {
            return;
        }
        // Views are stored even when no track exists yet; views that are not RtcVideoView are not
        // initialized here.
        svrList.addAll(renders);
        for (SurfaceViewRenderer render : renders) {
            if (!(render instanceof RtcVideoView)) {
                continue;
            }
            RtcVideoView rtcViewRender = (RtcVideoView) render;
            // mIsInited keeps a view that is bound again from being initialized a second time.
            if (!rtcViewRender.mIsInited) {
                rtcViewRender.init(EglUtils.getRootEglBaseContext(), null);
                rtcViewRender.mIsInited = true;
            }
        }
        if (getVideoTrack() != null) {
            for (SurfaceViewRenderer render : renders) {
                getVideoTrack().addSink(render);
            }
        }
    }

    public void bindView(SurfaceViewRenderer render) {
        if (render == null) {
            return;
        }
        List<SurfaceViewRenderer> renders = new ArrayList<>();
        renders.add(render);
        bindView(renders);
    }

    public void unbindView(SurfaceViewRenderer render) {
        unbindView(render, false);
    }

    /**
     * Removes the view from the video track; releases it only when needRelease is set.
     */
    public void unbindView(SurfaceViewRenderer render, boolean needRelease) {
        // Views that were never bound through this object are ignored.
        if (render == null || !svrList.contains(render)) {
            return;
        }
        svrList.remove(render);
        if (getVideoTrack() != null) {
            getVideoTrack().removeSink(render);
        }
        if (needRelease) {
            render.release();
            if (render instanceof RtcVideoView) {
                ((RtcVideoView) render).mIsInited = false;
            }
        }
    }

    @Override
    public void close() throws IOException {
    }


    public void unbindAllViews(boolean needRelease) {
        // Removing through the iterator lets the list shrink while it is being walked.
        Iterator<SurfaceViewRenderer> renderViewIterator = svrList.iterator();
        while (renderViewIterator.hasNext()) {
            SurfaceViewRenderer render = renderViewIterator.next();
            renderViewIterator.remove();
            if (getVideoTrack() != null) {
                getVideoTrack().removeSink(render);
            }
            if (needRelease) {
                render.release();
                if (render instanceof RtcVideoView) {
                    ((RtcVideoView) render).mIsInited = false;
                }
            }

        }
    }


    public List<SurfaceViewRenderer> getBindViews() {
        // Returns the live list, not a copy, so callers see changes to the bindings and can make
        // changes themselves.
        return svrList;
    }

    /**
     * Video track rendered by the bound views.
     */
    public abstract VideoTrack getVideoTrack();
}
