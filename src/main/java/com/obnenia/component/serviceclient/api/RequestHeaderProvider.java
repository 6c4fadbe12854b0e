/*
 * Supplies request headers as a map of names to values.
 */
package com.obnenia.component.serviceclient.api;

import java.util.Map;

public interface RequestHeaderProvider {

    Map<String, Object> get();

}
