/*
 * Stand-in for the live player's native part (LiteAV's V2TXLivePlayerImpl): the SDK's Java layer
 * is the served package, but its native libraries are built for Android devices and can't load
 * under Robolectric. This shadow, registered for every test in robolectric.properties, plays a
 * stream by reporting it as playing to the observer, remembers the stream and the audio state,
 * and answers a snapshot with a blank frame the size of the render view.
 */
package app;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(V2TXLivePlayerImpl.class)
public class ShadowLivePlayer {
    @RealObject
    private V2TXLivePlayerImpl player;
    private final Handler main = new Handler(Looper.getMainLooper());
    private V2TXLivePlayerObserver observer;
    private TXCloudVideoView view;
    private String url;
    private boolean audioPaused;

    @Implementation
    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
    }

    @Implementation
    public int setRenderView(TXCloudVideoView view) {
        this.view = view;
        return 0;
    }

    @Implementation
    public int startPlay(String url) {
        this.url = url;
        main.post(() -> {
            if (observer != null && url != null) {
                observer.onVideoPlayStatusUpdate(player, V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusPlaying,
                        V2TXLiveDef.V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonRemoteStarted, null);
            }
        });
        return 0;
    }

    @Implementation
    public int stopPlay() {
        url = null;
        return 0;
    }

    @Implementation
    public int isPlaying() {
        return url != null ? 1 : 0;
    }

    @Implementation
    public int pauseAudio() {
        audioPaused = true;
        return 0;
    }

    @Implementation
    public int resumeAudio() {
        audioPaused = false;
        return 0;
    }

    @Implementation
    public int snapshot() {
        if (url == null) {
            return -1;
        }
        int width = view != null && view.getWidth() > 0 ? view.getWidth() : 320;
        int height = view != null && view.getHeight() > 0 ? view.getHeight() : 180;
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        main.post(() -> {
            if (observer != null) {
                observer.onSnapshotComplete(player, frame);
            }
        });
        return 0;
    }

    /** The stream playing now, or null. */
    public String getUrl() {
        return url;
    }

    public boolean isAudioPaused() {
        return audioPaused;
    }
}
