// Stand-in for Google Mobile Ads' VideoController.
package com.google.android.gms.ads;

public final class VideoController {
    private VideoLifecycleCallbacks videoLifecycleCallbacks;

    public VideoLifecycleCallbacks getVideoLifecycleCallbacks() {
        return videoLifecycleCallbacks;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.videoLifecycleCallbacks = callbacks;
    }

    /**
     * Has no onVideoEnd or other callbacks, unlike the SDK's class.
     */
    public abstract static class VideoLifecycleCallbacks {
    }
}
