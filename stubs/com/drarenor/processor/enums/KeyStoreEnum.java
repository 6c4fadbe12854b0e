// Stand-in for the queue processor's KeyStoreEnum (the maker's library, not served by any registry).
package com.drarenor.processor.enums;

/**
 * The TLS key store of each cloud that runs a processor.
 */
public enum KeyStoreEnum {
    ALIYUN,
    AZURE
}
