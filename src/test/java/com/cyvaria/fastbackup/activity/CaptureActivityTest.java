/*
 * Tests the QR scanning screen reached from home. The camera preview starts on the surface, the
 * viewfinder overlays the preview with a mask, and each decoded frame updates a status line and a
 * history list. Preview frames are built by hand as NV21 byte arrays, so the decoder sees a real
 * QR code without a camera. The second test checks that the camera manager's framing rectangle
 * fits inside the viewfinder and is centred within one pixel.
 */
package com.cyvaria.fastbackup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvaria.contactbackup.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;
import java.util.List;

import start.AppStart;

/**
 * Native graphics mode makes the viewfinder really draw into a bitmap, so its pixel colours can be
 * read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    // A 640x480 NV21 preview frame: the Y plane holds the QR code (dark 0, light 255), chroma neutral.
    static byte[] frame(String text) throws Exception {
        // NV21 is a full-size luma plane followed by a half-size interleaved chroma plane:
        // 640*480*3/2 = 460800 bytes. Filling everything with 128 makes the chroma neutral, and
        // the loop then overwrites only the first 307200 luma bytes.
        byte[] data = new byte[640 * 480 * 3 / 2];
        Arrays.fill(data, (byte) 128);
        // A null text gives an all-clear matrix, which becomes an all-light frame containing no
        // code.
        BitMatrix code = text == null ? new BitMatrix(640, 480) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // Row-major luma index y*640+x. Set bits become 0 (dark), and (byte) 255 is stored
                // as -1 but read as 255 unsigned.
                data[y * 640 + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return data;
    }

    // The texts of the history list's rows, as the list shows them.
    static List<String> rows(ListView list) {
        // Idling the main looper first shows any list updates that were posted to it.
        shadowOf(Looper.getMainLooper()).idle();
        return AppStart.texts(list);
    }

    @Test
    public void scanFromHomeShowsDecodedQrTextAndListsItUnlessHistoryIsOff() throws Exception {
        AppStart.launch(true);
        CaptureActivity capture = (CaptureActivity) AppStart.tap("scan_btn");
        SurfaceHolder holder = ((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder();
        // surfaceCreated is called directly with the preview's holder; the next assertions check
        // that the camera then previews onto that same holder.
        capture.surfaceCreated(holder);
        ShadowCamera camera = shadowOf(capture.cameraManager.camera);
        assertTrue(camera.isPreviewing());
        assertSame(holder, camera.getPreviewDisplay());
        View viewfinder = capture.findViewById(R.id.viewfinder_view);
        assertTrue(viewfinder.isShown());
        // The viewfinder shares the preview's parent, so it is layered over the camera image.
        assertSame(capture.findViewById(R.id.preview_view).getParent(), viewfinder.getParent());
        Bitmap shot = Bitmap.createBitmap(viewfinder.getWidth(), viewfinder.getHeight(), Bitmap.Config.ARGB_8888);
        viewfinder.draw(new Canvas(shot));
        // The corner pixel lies outside the framing square, so it shows the mask colour.
        assertEquals(capture.getColor(R.color.viewfinder_mask), shot.getPixel(0, 0));

        TextView status = capture.findViewById(R.id.status_view);
        ListView history = capture.findViewById(R.id.history_list);
        String scanning = status.getText().toString();
        // An empty history shows a single placeholder row with a title and a hint.
        assertEquals(Arrays.asList("No scans yet", "Scanned QR codes appear here."), rows(history));

        // A blank frame decodes to nothing: the status text, the preview and the history all stay
        // as they were.
        camera.invokePreviewCallback(frame(null));
        assertEquals(scanning, status.getText().toString());
        assertTrue(camera.isPreviewing());
        assertEquals(Arrays.asList("No scans yet", "Scanned QR codes appear here."), rows(history));

        camera.invokePreviewCallback(frame("BEGIN:VCARD Ann 555-0100"));
        assertEquals("BEGIN:VCARD Ann 555-0100", status.getText().toString());
        // A successful decode shows the text and adds one history row holding the text and then
        // "text : format".
        assertEquals(Arrays.asList("BEGIN:VCARD Ann 555-0100", "BEGIN:VCARD Ann 555-0100 : QR_CODE"), rows(history));

        // With history switched off, a decode still updates the status line but adds no row.
        PreferenceManager.getDefaultSharedPreferences(capture).edit().putBoolean("preferences_history", false).commit();
        camera.invokePreviewCallback(frame("https://example.org/b"));
        assertEquals("https://example.org/b", status.getText().toString());
        assertEquals(Arrays.asList("BEGIN:VCARD Ann 555-0100", "BEGIN:VCARD Ann 555-0100 : QR_CODE"), rows(history));
    }

    @Test
    public void framingSquareSitsCentredInsideTheViewfinder() throws Exception {
        AppStart.launch(true);
        CaptureActivity capture = (CaptureActivity) AppStart.tap("scan_btn");
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
        View viewfinder = capture.findViewById(R.id.viewfinder_view);
        Rect frame = capture.cameraManager.getFramingRect();
        assertTrue(frame + " in " + viewfinder.getWidth() + "x" + viewfinder.getHeight(),
                new Rect(0, 0, viewfinder.getWidth(), viewfinder.getHeight()).contains(frame));
        // The one-pixel tolerance allows for integer halving when a size is odd.
        assertEquals(viewfinder.getWidth() / 2, frame.centerX(), 1);
        assertEquals(viewfinder.getHeight() / 2, frame.centerY(), 1);
    }
}
