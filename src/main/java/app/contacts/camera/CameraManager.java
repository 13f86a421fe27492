package app.contacts.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.IOException;

/**
 * Opens the back camera, runs its preview on a SurfaceHolder and hands single preview frames to a
 * Camera.PreviewCallback. The framing rectangles are null while the camera is closed.
 * The framing rectangle is in the pixels of previewView, the view the preview fills.
 */
public final class CameraManager {

    public final Context context;
    public final View previewView;
    public Camera camera;
    public boolean previewing;
    public Rect framingRect;
    public Rect framingRectInPreview;

    public CameraManager(Context context, View previewView) {
        this.context = context;
        this.previewView = previewView;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // The camera is opened only once; a second openDriver only points the preview at the
            // new holder.
            camera = Camera.open();
        }
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Both rectangles depend on the open camera's preview size, so they are dropped here
            // and rebuilt after the next open.
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            // The previewing flag keeps startPreview and stopPreview from being called twice on
            // the camera.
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
            // This is a one-shot request, so each delivered frame must request the next one, as
            // CaptureActivity does in onPreviewFrame.
            camera.setOneShotPreviewCallback(callback);
        }
    }

    // A centred square of 5/8 of the preview view's smaller side, in that view's pixels.
    public Rect getFramingRect() {
        if (camera == null) {
            return null;
        }
        // The rectangle is cached until closeDriver. A view resized while the camera is open keeps
        // the old rectangle.
        if (framingRect == null) {
            // Multiplying before dividing keeps integer precision. For a 1080×1920 view: side 675,
            // left 202, top 622.
            int side = Math.min(previewView.getWidth(), previewView.getHeight()) * 5 / 8;
            int left = (previewView.getWidth() - side) / 2;
            int top = (previewView.getHeight() - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    // The framing rectangle scaled from the preview view's pixels to preview frame pixels.
    public Rect getFramingRectInPreview() {
        Rect frame = getFramingRect();
        if (frame == null) {
            return null;
        }
        if (framingRectInPreview == null) {
            // The preview size is read once and the result cached with the rectangle.
            Camera.Size preview = camera.getParameters().getPreviewSize();
            // Each axis is scaled on its own. With a 540×960 preview in a 1080×1920 view, (202,
            // 622, 877, 1297) becomes (101, 311, 438, 648).
            framingRectInPreview = new Rect(frame.left * preview.width / previewView.getWidth(),
                    frame.top * preview.height / previewView.getHeight(),
                    frame.right * preview.width / previewView.getWidth(),
                    frame.bottom * preview.height / previewView.getHeight());
        }
        return framingRectInPreview;
    }
}
