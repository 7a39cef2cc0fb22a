/*
 * Plain stand-in for the dotools full-screen video ad API, which is not rebuilt here: every load
 * reports no ad. Only the listener type is used.
 */
package api.ttfullvideo;

public class FullVideo_API_TT {

    public interface TTFullVideoListener {
        void onObShow();

        void onObVideoBarClick();

        void onObClose();

        void onVideoComplete();

        void onSkippedVideo();

        void onError(int code, String message);
    }
}
