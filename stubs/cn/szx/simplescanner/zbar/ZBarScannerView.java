/*
 * Stand-in for the camera scanner's ZBarScannerView. There is no camera here: the device side
 * hands over a decoded code with deliver(contents), which reaches the ResultHandler like a decoded
 * frame. As with a camera scanner, one result stops decoding until getOneMoreFrame() is called,
 * and nothing is decoded while the camera is stopped.
 */
package cn.szx.simplescanner.zbar;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.szx.simplescanner.base.IViewFinder;

public class ZBarScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result result);
    }

    private final ResultHandler resultHandler;
    private boolean cameraOn;
    private boolean decoding;
    private boolean flashOn;

    public ZBarScannerView(Context context, IViewFinder viewFinder, ResultHandler resultHandler) {
        super(context);
        this.resultHandler = resultHandler;
        // The preview would sit under the finder; here the finder is the only child.
        addView((View) viewFinder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startCamera() {
        cameraOn = true;
        decoding = true;
    }

    public void stopCamera() {
        cameraOn = false;
        flashOn = false;
    }

    public void getOneMoreFrame() {
        decoding = true;
    }

    public void setFlash(boolean on) {
        flashOn = cameraOn && on;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    /**
     * Device side: a code decoded from the current frame. Returns false when the scanner is not
     * decoding (camera stopped, or a result is waiting for getOneMoreFrame()).
     */
    public boolean deliver(String contents) {
        if (!cameraOn || !decoding) {
            return false;
        }
        decoding = false;
        resultHandler.handleResult(new Result(contents));
        return true;
    }
}
