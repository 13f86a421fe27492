package app.contacts.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the back camera, runs its preview on a SurfaceHolder and hands single preview frames to a
 * Camera.PreviewCallback. The framing rectangles are null while the camera is closed.
 */
public final class CameraManager {

    public final Context context;
    public Camera camera;
    public boolean previewing;
    public Rect framingRect;
    public Rect framingRectInPreview;

    public CameraManager(Context context) {
        this.context = context;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
        }
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    // The next preview frame (NV21, preview size) goes to callback.onPreviewFrame once.
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    // A centred square of 5/8 of the smaller screen side, in screen pixels.
    public Rect getFramingRect() {
        if (camera == null) {
            return null;
        }
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    // The framing rectangle scaled from screen pixels to preview frame pixels.
    public Rect getFramingRectInPreview() {
        Rect frame = getFramingRect();
        if (frame == null) {
            return null;
        }
        if (framingRectInPreview == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Camera.Size preview = camera.getParameters().getPreviewSize();
            framingRectInPreview = new Rect(frame.left * preview.width / metrics.widthPixels,
                    frame.top * preview.height / metrics.heightPixels,
                    frame.right * preview.width / metrics.widthPixels,
                    frame.bottom * preview.height / metrics.heightPixels);
        }
        return framingRectInPreview;
    }
}
