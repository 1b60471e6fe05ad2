/*
 * Decodes the gif once in setView and then redraws without pause: each onDraw picks the frame for
 * the time since the first drawn frame and invalidates again. onMeasure asks for the gif's own
 * size, within the parent's limits. setView zeroes movieStart, so a newly set gif plays from its
 * first frame.
 */
package com.telrelix.gamecenter.sdk.offline.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import com.telrelix.gamecenter.sdk.offline.utils.JarResLoader;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Plays a gif from the class path in a loop, at the gif's own size.
 */
public class GifMovieView extends View {
	private Movie movie = null;
	/**
	 * Uptime of the first drawn frame; 0 means playback has not begun.
	 */
	private long movieStart = 0;

	public GifMovieView(Context context) {
		super(context);
		// Movie can only draw on a software canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Loads the gif at path ("assets/..."). A missing or unreadable file leaves the view empty.
	 */
	public void setView(Context context, String path) {
		try {
			InputStream is = JarResLoader.getInputStream(context, path);
			if (is != null) {
				// The gif decoder needs a stream it can rewind.
				movie = Movie.decodeStream(new BufferedInputStream(is, 16 * 1024));
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		movieStart = 0;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
					resolveSize(movie.height(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		// A gif without frame delays has duration 0; it then shows its first frame.
		int duration = movie.duration();
		// For a 1000 ms gif, 2500 ms after the start shows the frame at 500 ms.
		movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
		movie.draw(canvas, 0, 0);
		// Schedules the next draw at once; playback never stops while the view is drawn.
		invalidate();
	}
}
