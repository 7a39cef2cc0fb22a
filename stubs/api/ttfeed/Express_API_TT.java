/*
 * Plain stand-in for the dotools express (feed) ad API, which is not rebuilt here: every load
 * reports no ad. Only the listener type is used.
 */
package api.ttfeed;

public class Express_API_TT {

    public interface TTExpressListener {
        void onObClicked(int type);

        void onObShow(int type);

        void onRenderFail(String msg, int code);

        void onRenderSuccess();
    }
}
