package com.drarenor.app.persistconn;

import com.drarenor.queue.saas.SaasClient;

import java.util.concurrent.BlockingQueue;

/**
 * 標準 Queue 連線的 TimeoutCallback 實作，
 * 將 RPC Service 執行結果放入 response BlockingQueue 中
 */
public class StandardTimeoutCallback implements SaasClient.TimeoutCallback {

	/**
	 * The same kind of queue as the completion callback, so a waiter receives either a result or a
	 * timeout message.
	 */
	private BlockingQueue<String> response;

	public StandardTimeoutCallback(BlockingQueue<String> response) {
		this.response = response;
	}

	@Override
	public void onCallback(String errorMessage) {
		// offer never blocks; if a bounded queue is full, the message is not added.
		this.response.offer(errorMessage);
	}
}
