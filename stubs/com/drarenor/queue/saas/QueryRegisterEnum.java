// Stand-in for the queue client's QueryRegisterEnum (the maker's library, not served by any registry).
package com.drarenor.queue.saas;

public enum QueryRegisterEnum {
    /** every registration, offline ones included */
    QUERY_REGISTER,
    /** online registrations only */
    QUERY_ONLINE_REGISTER
}
