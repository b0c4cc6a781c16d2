/*
 * Holds the view renderers for a call: one local SurfaceViewRenderer and a map of remote renderers
 * keyed by uid. Replacing, removing or clearing a remote entry releases the renderer it held, and
 * releaseAllRenders releases every renderer at once.
 */
package com.aldelin.rtc.sdk.media;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.webrtc.SurfaceViewRenderer;

public class MediaViewHolder {

    private SurfaceViewRenderer localViewRender;
    /**
     * At most one renderer per uid, and a null renderer may be stored.
     */
    private final HashMap<String, SurfaceViewRenderer> remoteViewRender = new HashMap<>();

    public SurfaceViewRenderer getLocalViewRender() {
        return localViewRender;
    }

    public void setLocalViewRender(SurfaceViewRenderer localViewRender) {
        this.localViewRender = localViewRender;
    }

    public void setRemoteViewRender(String uid, SurfaceViewRenderer remoteViewRender) {
        // Setting a new renderer for a uid that already has one releases the old renderer before
        // the map entry is overwritten.
        if (this.remoteViewRender.containsKey(uid)) {
            SurfaceViewRenderer oldViewRender = getRemoteViewRender(uid);
            if (oldViewRender != null) {
                oldViewRender.release();
            }
        }
        this.remoteViewRender.put(uid, remoteViewRender);

    }

    public SurfaceViewRenderer getRemoteViewRender(String uid) {
        // A null or empty uid always gives null without a map lookup.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        return remoteViewRender.get(uid);
    }

    public void releaseAllRenders() {
        if (localViewRender != null) {
            localViewRender.release();
        }
        // The local renderer is released but its field is kept. The map is cleared only after the
        // loop, so it is not changed while being iterated.
        Set<Map.Entry<String, SurfaceViewRenderer>> entrys = remoteViewRender.entrySet();
        for (Map.Entry<String, SurfaceViewRenderer> entry : entrys) {
            SurfaceViewRenderer viewRenderer = entry.getValue();
            if (viewRenderer != null) {
                viewRenderer.release();
            }
        }
        remoteViewRender.clear();
    }

    public void releaseRemoteRender(String uid) {
        SurfaceViewRenderer viewRenderer = getRemoteViewRender(uid);
        // A uid with no renderer, or a null one, is left as it is.
        if (viewRenderer != null) {
            viewRenderer.release();
            remoteViewRender.remove(uid);
        }
    }
}
