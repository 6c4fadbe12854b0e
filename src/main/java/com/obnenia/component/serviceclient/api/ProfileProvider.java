/*
 * Exposes a string-keyed profile map, read by get and written by set.
 */
package com.obnenia.component.serviceclient.api;

import java.util.Map;

public interface ProfileProvider {

    public Map<String, Object> get();

    public void set(Map<String, Object> profile);
}
