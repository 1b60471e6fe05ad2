/*
 * Process-wide wrapper around a fixed pool of five workers, built on the first getInstance call.
 * execute queues the Thread as a Runnable, so its run method executes on a pool worker instead of
 * its own started thread.
 */
package com.telrelix.gamecenter.sdk.offline.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理类
 */
class ThreadPoolManager {
	private static ThreadPoolManager mInstance;

	private static ExecutorService mThreadPool;

	private static final int FIXED_THREAD_NUM = 5;

	public static ThreadPoolManager getInstance() {
		if (mInstance == null) {
			mInstance = new ThreadPoolManager();
		}
		return mInstance;
	}

	private ThreadPoolManager() {
		mThreadPool = Executors.newFixedThreadPool(FIXED_THREAD_NUM);// 创建5个线程
	}

	public void execute(Thread thread) {
		mThreadPool.execute(thread);
	}
}
