package com.drarenor.app.queue;

import java.util.function.Consumer;

/**
 * 長連接訊息接收者：onReceive 處理一則訊息，onSuccess 或 onFail 把回覆交還給送來這則訊息的一方
 */
public abstract class DWQueueReceiver {

    /**
     * Set by whoever delivers a message, on the thread that handles it, so concurrent messages keep
     * their own answers.
     */
    private final ThreadLocal<Consumer<String>> answer = ThreadLocal.withInitial(() -> text -> { });

    public void setAnswer(Consumer<String> answer) {
        this.answer.set(answer);
    }

    public abstract void onReceive(String message);

    public void onSuccess(String result) {
        this.answer.get().accept(result);
    }

    public void onFail(String result) {
        this.answer.get().accept(result);
    }
}
