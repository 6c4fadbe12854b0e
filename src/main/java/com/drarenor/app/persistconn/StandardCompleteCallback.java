package com.drarenor.app.persistconn;

import com.drarenor.queue.saas.SaasClient;

import java.util.concurrent.BlockingQueue;

/**
 * 標準 Queue 連線的 CompleteCallback 實作，
 * 將 RPC Service 執行結果放入 response BlockingQueue 中
 */
public class StandardCompleteCallback implements SaasClient.CompleteCallback {

	/**
	 * The queue is shared with the code that waits for the result.
	 */
	private BlockingQueue<String> response;

	public StandardCompleteCallback(BlockingQueue<String> response) {
		this.response = response;
	}

	@Override
	public void onCallback(String result) {
		// offer never blocks; if a bounded queue is full, the result is not added.
		this.response.offer(result);
	}
}
