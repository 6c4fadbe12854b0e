// Stand-in for the DAP container's DWParameters (the maker's library, not served by any registry).
package com.drarenor.app.container;

import java.util.Map;

/**
 * The parameters handed to a service method.
 */
public interface DWParameters {

    Map<String, Object> getParameters();
}
