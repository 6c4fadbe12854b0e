/*
 * Returns one key string; obtaining it may throw any exception.
 */
package com.obnenia.component.serviceclient.api;

public interface ConnAuthKeyProvider {

    String get()throws Exception;

}
