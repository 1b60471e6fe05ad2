/*
 * The cover bitmap is made in onSizeChanged, so scratching does nothing until the view has a size.
 * Each touch calls scratch, which clears a stroke from the last point to the new one and marks the
 * grid cells whose centres the brush passes over; scratchedCount counts each cell once. The view
 * reaches the dialog only through the static NewYearDialog.newYearDialog, which must be set while
 * the card is shown.
 */
package com.telrelix.gamecenter.sdk.offline.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.telrelix.gamecenter.sdk.offline.ui.dialog.NewYearDialog;

/**
 * The scratch card of the new-year sign-in: a grey cover over what lies behind the view, which
 * the player's finger rubs away. The first touch tells the dialog to hide the hand hint; once
 * AWARD_PART of the card is scratched the dialog gives the award, once.
 */
public class GuaGuaKaView extends View {
	/** Share of the card that must be scratched before the award is given. */
	private static final float AWARD_PART = 0.5f;
	/** The card is counted as GRID x GRID cells, each scratched or not. */
	private static final int GRID = 20;
	private static final int COVER_COLOR = 0xFFC0C0C0;

	/**
	 * Stroke width in pixels, 60 times scale: scale 1.5 gives 90 pixels, a radius of 45.
	 */
	private float brush;
	private Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap cover = null;
	private Canvas coverCanvas = null;
	/**
	 * Row-major: cell (row, col) sits at row * GRID + col.
	 */
	private boolean[] scratched = new boolean[GRID * GRID];
	private int scratchedCount = 0;
	private boolean touched = false;
	private boolean awarded = false;
	private float lastX, lastY;

	public GuaGuaKaView(Context context, float scale) {
		super(context);
		brush = 60 * scale;
		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		eraser.setStyle(Paint.Style.STROKE);
		eraser.setStrokeWidth(brush);
		eraser.setStrokeCap(Paint.Cap.ROUND);
		eraser.setStrokeJoin(Paint.Join.ROUND);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			// A new size gives a fresh, fully grey cover; the cell marks and the count are kept.
			cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			coverCanvas = new Canvas(cover);
			coverCanvas.drawColor(COVER_COLOR);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cover != null) {
			// Cleared pixels are transparent, so whatever lies behind the view shows through.
			canvas.drawBitmap(cover, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!touched) {
				touched = true;
				NewYearDialog.newYearDialog.refreshIvHander();
			}
			scratch(x, y, x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			scratch(lastX, lastY, x, y);
			break;
		}
		lastX = x;
		lastY = y;
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/** Rubs the cover away along the stroke and counts the cells the brush has passed over. */
	private void scratch(float x0, float y0, float x1, float y1) {
		if (cover == null) {
			return;
		}
		coverCanvas.drawLine(x0, y0, x1, y1, eraser);
		float cellW = (float) getWidth() / GRID;
		float cellH = (float) getHeight() / GRID;
		float r = brush / 2;
		// Checks points every half radius: with r 45, a 100 pixel move gives (int)(100 / 22.5) + 1
		// = 5 steps, 6 points; a tap gives 1 step over the same point.
		int steps = (int) (Math.hypot(x1 - x0, y1 - y0) / (r / 2)) + 1;
		for (int i = 0; i <= steps; i++) {
			float cx = x0 + (x1 - x0) * i / steps;
			float cy = y0 + (y1 - y0) * i / steps;
			// A cell counts once the brush covers its centre.
			for (int row = Math.max(0, (int) ((cy - r) / cellH)); row <= Math.min(GRID - 1, (int) ((cy + r) / cellH)); row++) {
				for (int col = Math.max(0, (int) ((cx - r) / cellW)); col <= Math.min(GRID - 1, (int) ((cx + r) / cellW)); col++) {
					double dx = (col + 0.5) * cellW - cx;
					double dy = (row + 0.5) * cellH - cy;
					if (!scratched[row * GRID + col] && dx * dx + dy * dy <= r * r) {
						scratched[row * GRID + col] = true;
						scratchedCount++;
					}
				}
			}
		}
		invalidate();
		// With GRID 20 the award needs 200 of the 400 cells; awarded keeps it to one call.
		if (!awarded && scratchedCount >= AWARD_PART * GRID * GRID) {
			awarded = true;
			NewYearDialog.newYearDialog.getAward();
		}
	}
}
