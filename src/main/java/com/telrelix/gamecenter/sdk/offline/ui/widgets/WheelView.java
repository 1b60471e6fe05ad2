/*
 * onDraw reads only position, a float in items; currentItem changes only when setCurrentItem runs
 * or a spin ends. scroll records the start, the target and the clock, then the spin runnable
 * reposts itself every FRAME_MS on the main looper, easing position towards stopItem. stopSpin
 * then sets the item and tells the listeners. setViewAdapter must come before the first draw with
 * items, since itemViews is sized from the adapter's count and filled only as items appear.
 */
package com.telrelix.gamecenter.sdk.offline.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.telrelix.gamecenter.sdk.offline.listener.OnWheelScrollListener;
import com.telrelix.gamecenter.sdk.offline.ui.adapter.WheelViewAdapter;

import java.util.ArrayList;

/**
 * A reel showing visibleItems of the adapter's item views, the current item in the middle.
 * scroll(n, ms) spins it by n items (a positive n moves to higher indexes) and stops on that
 * item; the scrolling listeners hear the start and the stop. The user cannot drag it.
 */
public class WheelView extends View {
	private WheelViewAdapter viewAdapter = null;
	private int visibleItems = 5;
	private boolean isCyclic = false;
	private int currentItem = 0;
	/** Where the reel stands, in items: currentItem, or between items while it spins. */
	private float position = 0;
	private static final int FRAME_MS = 16;
	/**
	 * Later spin frames run on the main thread, whatever thread called scroll.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean spinning = false;
	private float spinFrom;
	private int stopItem;
	private int spinTime;
	private long spinStart;
	private ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	/** One view per item, made once by the adapter and drawn wherever the item shows. */
	private View[] itemViews = new View[0];

	public WheelView(Context context) {
		super(context);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		itemViews = new View[adapter == null ? 0 : adapter.getItemsCount()];
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Shows the item at once; on a cyclic wheel any index wraps round, otherwise it is clamped. */
	public void setCurrentItem(int index) {
		int count = itemViews.length;
		if (count > 0) {
			// With 10 items, a cyclic wheel turns -3 into 7 and 23 into 3; otherwise -3 becomes 0
			// and 23 becomes 9.
			index = isCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
		}
		currentItem = index;
		position = index;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Spins by itemsToScroll items in time ms, slowing down to the end, and then stops on the item
	 * currentItem + itemsToScroll. A spin still running is first brought to its end. The spin is
	 * timed by the clock, not by the system's animator, so it also runs where animations are off.
	 */
	public void scroll(int itemsToScroll, int time) {
		if (spinning) {
			// The running spin jumps to its stop item and its listeners hear its finish first, so
			// each start is followed by one finish.
			handler.removeCallbacks(spin);
			stopSpin();
		}
		// On a cyclic wheel stopItem may lie outside the items, so position can run past the count
		// while spinning; setCurrentItem wraps it at the end.
		stopItem = currentItem + itemsToScroll;
		if (!isCyclic) {
			stopItem = Math.max(0, Math.min(stopItem, itemViews.length - 1));
		}
		spinFrom = currentItem;
		spinTime = time;
		spinStart = SystemClock.uptimeMillis();
		spinning = true;
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
		spin.run();
	}

	private Runnable spin = new Runnable() {
		@Override
		public void run() {
			// From 0 to 20 in 2000 ms: at 1000 ms t is 0.5 and position is 20 * (1 - 0.25) = 15.
			float t = spinTime <= 0 ? 1 : Math.min(1f, (SystemClock.uptimeMillis() - spinStart) / (float) spinTime);
			if (t < 1) {
				// Decelerating: fast at the start, coming slowly to rest.
				position = spinFrom + (stopItem - spinFrom) * (1 - (1 - t) * (1 - t));
				invalidate();
				handler.postDelayed(this, FRAME_MS);
			} else {
				stopSpin();
			}
		}
	};

	private void stopSpin() {
		spinning = false;
		setCurrentItem(stopItem);
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemViews.length;
		// Five visible items in a 250 pixel view make each item 50 pixels high.
		int itemHeight = getHeight() / Math.max(visibleItems, 1);
		if (count == 0 || itemHeight == 0) {
			return;
		}
		// The item k is centred at getHeight()/2 + (k - position) * itemHeight; one more item on
		// each side fills the edges while the reel moves.
		int first = (int) Math.floor(position) - visibleItems / 2 - 1;
		// With position 7.4 and 5 visible, first is 7 - 2 - 1 = 4, and items 4 to 11 are tried.
		for (int k = first; k <= first + visibleItems + 2; k++) {
			int index = isCyclic ? ((k % count) + count) % count : k;
			if (index < 0 || index >= count) {
				continue;
			}
			if (itemViews[index] == null) {
				// Each index gets its view once; that view is kept and drawn again on every frame.
				itemViews[index] = viewAdapter.getItem(index, null, null);
			}
			View item = itemViews[index];
			if (item.getWidth() != getWidth() || item.getHeight() != itemHeight) {
				item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
				item.layout(0, 0, getWidth(), itemHeight);
			}
			canvas.save();
			canvas.translate(0, getHeight() / 2f + (k - position - 0.5f) * itemHeight);
			item.draw(canvas);
			canvas.restore();
		}
	}
}
