/*
 * Holds the one DWQueueProperties instance for the process. getProperties throws
 * DWRuntimeException until setProperties has stored a non-null value. queueRetrySetting copies the
 * retry values into DWQueueClientProvider, and it must run before the first client is requested
 * for them to take effect.
 */
package com.drarenor.app.persistconn;

import com.drarenor.app.container.exceptions.DWRuntimeException;

public class DWQueueConfiguration {

	private static DWQueueProperties properties;

	public static void setProperties(DWQueueProperties properties) {
		DWQueueConfiguration.properties = properties;
	}

	public static DWQueueProperties getProperties() {
		if (DWQueueConfiguration.properties == null) {
			throw new DWRuntimeException("DWQueueConfiguration properties is not ready, please contact DAP for this issue.");
		}
		return DWQueueConfiguration.properties;
	}

	public void queueRetrySetting() {
		DWQueueClientProvider.setRetryTimes(DWQueueConfiguration.getProperties().getRetryTimes());
		DWQueueClientProvider.setRetryIntervalSec(DWQueueConfiguration.getProperties().getRetryIntervalSec());
	}
}
