package com.cyvaria.fastbackup.capture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cyvaria.contactbackup.R;

import app.contacts.camera.CameraManager;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

public final class ViewfinderView extends View {
	/**
	 * Alpha steps up to 255 and back down over 8 frames. At one step per 80 ms redraw, a full
	 * pulse takes 8 × 80 = 640 ms.
	 */
	public static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192,
			128, 64};

	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final int maskColor;
	public final int resultColor;
	public final int laserColor;
	public final int resultPointColor;
	public CameraManager cameraManager;
	public int scannerAlphaIndex;
	public List<ResultPoint> possibleResultPoints;
	public List<ResultPoint> lastPossibleResultPoints;

	public Bitmap resultBitmap;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Initialize these once for performance rather than calling them
		// every time in onDraw().
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		laserColor = resources.getColor(R.color.viewfinder_laser);
		resultPointColor = resources.getColor(R.color.possible_result_points);
		scannerAlphaIndex = 0;
		possibleResultPoints = new ArrayList<ResultPoint>(5);
		lastPossibleResultPoints = null;
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
		// Layout can draw this view before setCameraManager is called, so nothing is painted until
		// a manager exists.
		if (cameraManager == null) {
			return; // not ready yet, early draw before done configuring
		}
		Rect frame = cameraManager.getFramingRect();
		Rect previewFrame = cameraManager.getFramingRectInPreview();
		if (frame == null || previewFrame == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		// The frame's right and bottom edges count as inside, so the side and bottom masks start
		// one pixel past them.
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
				paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (resultBitmap != null) {
			// Draw the result bitmap over the scanning rectangle
			paint.setAlpha(160);
			canvas.drawBitmap(resultBitmap, null, frame, paint);
		} else {

			// Draw a "laser scanner" line through the middle to show
			// decoding is active
			paint.setColor(laserColor);
			paint.setAlpha(SCANNER_ALPHA[scannerAlphaIndex]);
			// Wraps the index to stay within 0..7, so the pulse loops without bounds checks.
			scannerAlphaIndex = (scannerAlphaIndex + 1)
					% SCANNER_ALPHA.length;
			int middle = frame.height() / 2 + frame.top;
			canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1,
					middle + 2, paint);

			// Maps point coordinates from preview space onto the on-screen frame. For example, a
			// frame 600 px wide over a preview 300 px wide gives 2.0, so an x of 50 lands 100 px
			// right of frame.left.
			float scaleX = frame.width() / (float) previewFrame.width();
			float scaleY = frame.height() / (float) previewFrame.height();

			List<ResultPoint> currentPossible = possibleResultPoints;
			List<ResultPoint> currentLast = lastPossibleResultPoints;
			int frameLeft = frame.left;
			int frameTop = frame.top;
			// Points are double-buffered. Fresh points are drawn bold once, then kept as the
			// "last" set and drawn faint on the next frame, then dropped. An empty frame clears
			// the faint set too.
			if (currentPossible.isEmpty()) {
				lastPossibleResultPoints = null;
			} else {
				// Swaps in a new list before drawing, so points added from now on go to the next
				// frame rather than into the list being iterated.
				possibleResultPoints = new ArrayList<ResultPoint>(5);
				lastPossibleResultPoints = currentPossible;
				paint.setAlpha(160);
				paint.setColor(resultPointColor);
				// Iteration holds the list's own monitor, so a writer locking the same list cannot
				// change it mid-loop.
				synchronized (currentPossible) {
					for (ResultPoint point : currentPossible) {
						canvas.drawCircle(frameLeft
								+ (int) (point.getX() * scaleX), frameTop
								+ (int) (point.getY() * scaleY), 6.0f, paint);
					}
				}
			}
			if (currentLast != null) {
				paint.setAlpha(80);
				paint.setColor(resultPointColor);
				synchronized (currentLast) {
					float radius = 3.0f;
					for (ResultPoint point : currentLast) {
						canvas.drawCircle(frameLeft
								+ (int) (point.getX() * scaleX), frameTop
								+ (int) (point.getY() * scaleY), radius, paint);
					}
				}
			}

			// Request another update at the animation interval, but only
			// repaint the laser line,
			// not the entire viewfinder mask.
			postInvalidateDelayed(80L, frame.left - 6, frame.top - 6,
					frame.right + 6, frame.bottom + 6);
		}
	}

}
