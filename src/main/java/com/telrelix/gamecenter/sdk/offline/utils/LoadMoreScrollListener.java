/*
 * Watches an AbsListView's scrolling and, when scrolling stops near the end of the adapter's data,
 * sends a Message to the given Handler so it can load another page. onScroll records the last
 * visible position and total count, and onScrollStateChanged checks them each time scrolling goes
 * idle. The message's what is START_LOAD and its obj is the tag, so one Handler can tell several
 * lists apart. Setters change the threshold, the item limit, the message code and whether loading
 * is enabled.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * @ClassName: LoadMoreScrollListener
 * @Description: 数据加载滚动监听类
 */
public class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	public static final int LOAD_MORE_APP_DATA_START = 300001;
	public static final int LOAD_MORE_APP_DATA_FINISH = 300002;
	private int totalCount = 0;
	private int currentCountItem;
	private Handler handler;
	private BaseAdapter adapter;
	private String tag = null;// 用于区分处理不同数据
	private boolean needLoadMore = true;
	private int showNums = 0;// 当列表中的数目大于这个数字时不需要加载更多数据
	private int hideCount;// 隐藏了多少个item
	/**
	 * Number of items short of the adapter's end at which loading starts; 0 means the last item
	 * must be visible.
	 */
	private int NUM_WHEN_SEND_MSG = 0;
	private int START_LOAD = -1;// 加载更多时发送的消息what值

	/**
	 * With this constructor, showNums and NUM_WHEN_SEND_MSG stay 0 and START_LOAD stays -1. A
	 * message can therefore go out only while the list reports zero items, until setShowNums
	 * raises the limit.
	 */
	public LoadMoreScrollListener(Handler handler, BaseAdapter adapter) {
		this.handler = handler;
		this.adapter = adapter;
	}

	public LoadMoreScrollListener(Handler handler, BaseAdapter adapter,
			String tag, boolean needLoadMore) {
		this.handler = handler;
		this.adapter = adapter;
		this.tag = tag;
		this.needLoadMore = needLoadMore;
		showNums = 50;
		NUM_WHEN_SEND_MSG = 1;
		START_LOAD = LOAD_MORE_APP_DATA_START;
	}

	public void setShowNums(int num) {
		showNums = num;
	}

	public void setStartFlag(int started) {
		START_LOAD = started;
	}

	/**
	 * @Title: setNumBottomWhenSendMsg
	 * @Description: 当前视图item离滚动到末尾还差几个item时,才开始加载下一页数据
	 * @param number
	 */
	public void setNumBottomWhenSendMsg(int number) {
		NUM_WHEN_SEND_MSG = number;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		hideCount = firstVisibleItem;
		// Position of the last visible item: firstVisibleItem 12 with 8 visible gives 19.
		currentCountItem = firstVisibleItem + visibleItemCount - 1;
		totalCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example with the four-argument constructor: 20 adapter items, last visible 19 and
		// threshold 1 give 19 >= 19, and 20 <= 50, so a message is sent. At 60 items nothing is
		// sent.
		if (needLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 滚动停止且接近底部时，通知加载更多数据
			if (currentCountItem >= adapter.getCount() - NUM_WHEN_SEND_MSG
					&& totalCount <= showNums && handler != null) {
				Message msg = new Message();
				msg.what = START_LOAD;
				msg.obj = tag;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Number of items above the first visible one, as of the last onScroll call.
	 */
	public int getHideCount() {
		return hideCount;
	}

	/**
	 * @Description: 用于设置区分不同数据的标记
	 * @param tag
	 *            : String
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @Description: 这个方法要与setTag方法配合使用
	 * @return tag String
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * 
	 * @Title: setNeedLoadMore
	 * @Description: 设置当前Adater是否需要加载更多
	 * @param b
	 */
	public void setNeedLoadMore(boolean b) {
		this.needLoadMore = b;
	}

	public boolean getNeedLoadMore() {
		return needLoadMore;
	}
}
