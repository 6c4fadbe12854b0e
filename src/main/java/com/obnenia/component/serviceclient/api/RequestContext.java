/*
 * Snapshots request state as a byte stream plus a separate map of non-serializable data, and
 * restore takes both pieces back.
 */
package com.obnenia.component.serviceclient.api;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public interface RequestContext {
    public void remove();
    public ByteArrayOutputStream cloneAsByteArrayOutputStream() throws Exception;
    public Map<String, Object> getNonSerializableData();
    public void restore(ByteArrayOutputStream clonedDataStream, Map<String, Object> clonedMap) throws Exception;
}
