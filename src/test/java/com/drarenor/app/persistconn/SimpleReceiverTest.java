/*
 * Feeds SimpleReceiver raw message text directly, without any queue, and captures the reply that
 * it sends through onFail. Each case reads the message field of the JSON reply for blank,
 * non-JSON, incomplete and failing-service input.
 */
package com.drarenor.app.persistconn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarenor.app.TestHost;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each message that can't run this AP's service is answered through onFail with a message.
 */
class SimpleReceiverTest {

    @BeforeAll
    static void startHost() {
        TestHost.start();
        // This method always throws, so the receiver must report the exception's text in its
        // reply.
        TestHost.services().register("demo", "greeting", "fail", argument -> {
            throw new IllegalStateException("service failed");
        });
    }

    private static String answerTo(String message) {
        AtomicReference<String> answer = new AtomicReference<>();
        SimpleReceiver receiver = new SimpleReceiver();
        // setAnswer sets a ThreadLocal, so onReceive must run on this same thread for answer to be
        // filled.
        receiver.setAnswer(answer::set);
        receiver.onReceive(message);
        return answer.get();
    }

    private static String failureMessage(String message) {
        return new JSONObject(answerTo(message)).getString("message");
    }

    @Test
    void failsBlankMalformedAndIncompleteMessagesAndFailingServices() {
        assertEquals("message can't be null or empty", failureMessage(" "));
        assertTrue(failureMessage("not json").contains("JSONException"));
        // This message has no methodName, so it is expected to be refused before any service runs.
        assertTrue(failureMessage("{\"apName\":\"ap\",\"moduleName\":\"demo\",\"serviceName\":\"greeting\"}")
                .startsWith("message must contain"));
        assertTrue(failureMessage("{\"apName\":\"ap\",\"moduleName\":\"demo\",\"serviceName\":\"greeting\",\"methodName\":\"fail\"}")
                .contains("service failed"));
    }
}
