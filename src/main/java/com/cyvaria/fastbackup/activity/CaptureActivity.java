/*
 * Scans QR codes with the back camera. The activity waits for the preview surface, opens the
 * camera through CameraManager and asks for one frame at a time. Each frame arrives in
 * onPreviewFrame, is decoded with ZXing's QRCodeReader, and only then is the next frame requested,
 * so the loop stops when the preview stops. Decoded text goes to the status line and, when history
 * is on and the text changed, to the top of the history list.
 */
package com.cyvaria.fastbackup.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.contacts.camera.CameraManager;
import app.history.HistoryAdapter;
import app.history.HistoryDb;
import app.history.HistoryItem;

import com.cyvaria.contactbackup.R;
import com.cyvaria.fastbackup.capture.ViewfinderView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * QR scanner: the camera preview behind the ViewfinderView; every preview frame is decoded on the
 * main thread, a found code is shown in the status line and added to the history list.
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public CameraManager cameraManager;
    public ViewfinderView viewfinderView;
    public TextView statusView;
    public HistoryAdapter historyAdapter;
    // The "empty history" row, shown until the first scan is added.
    public final HistoryItem emptyItem = new HistoryItem(null, null, null);
    public final QRCodeReader reader = new QRCodeReader();
    /**
     * Whether the preview surface exists. surfaceCreated sets it and surfaceDestroyed clears it,
     * so onResume knows whether to open the camera now or wait for the callback.
     */
    public boolean hasSurface;
    public String lastText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        cameraManager = new CameraManager(this, findViewById(R.id.preview_view));
        viewfinderView = findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);
        statusView = findViewById(R.id.status_view);
        historyAdapter = new HistoryAdapter(this);
        historyAdapter.add(emptyItem);
        ((ListView) findViewById(R.id.history_list)).setAdapter(historyAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The preview is stopped before the camera is released. Releasing frees the camera on
        // every pause, and onResume opens it again.
        cameraManager.stopPreview();
        cameraManager.closeDriver();
        // With no surface, the callback registered in onResume is still attached. Removing it
        // keeps a late surfaceCreated from opening the camera while the activity is paused.
        if (!hasSurface) {
            ((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
        }
        super.onPause();
    }

    public void initCamera(SurfaceHolder holder) {
        try {
            cameraManager.openDriver(holder);
            cameraManager.startPreview();
            cameraManager.requestPreviewFrame(this);
        } catch (IOException | RuntimeException e) {
            Log.w("CaptureActivity", "camera", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Result result = decode(data, size.width, size.height);
        if (result != null) {
            handleDecode(result);
        }
        // A frame is requested after every frame, found or not, because each request delivers a
        // single frame. Once the preview has stopped, CameraManager ignores the request and the
        // loop ends.
        cameraManager.requestPreviewFrame(this);
    }

    // Decodes a QR code from the Y plane of an NV21 frame (its first width * height bytes); null
    // when the frame holds none.
    public Result decode(byte[] data, int width, int height) {
        // The crop covers the whole frame rather than the framing rectangle, and the image is not
        // mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // reset runs after both outcomes, so state from this decode does not carry into the
            // next frame.
            reader.reset();
        }
    }

    // The same code seen in the following frames is not added again.
    public void handleDecode(Result result) {
        statusView.setText(result.getText());
        // A HistoryDb is built on each decode to read historyEnabled. For example, the same code
        // seen in three frames in a row is added once, but scanning A, B, then A again adds A
        // twice, because only the latest text is compared.
        if (new HistoryDb(this).historyEnabled && !result.getText().equals(lastText)) {
            historyAdapter.remove(emptyItem);
            historyAdapter.insert(new HistoryItem(result, result.getText(), result.getBarcodeFormat().toString()), 0);
        }
        lastText = result.getText();
    }
}
