/*
 * Exposes the app-level DWQueueReceiver under this package without adding members.
 */
package com.drarenor.queue;

public abstract class DWQueueReceiver
        extends
            com.drarenor.app.queue.DWQueueReceiver {

}
