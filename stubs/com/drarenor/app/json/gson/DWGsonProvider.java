// Stand-in for the DAP framework's DWGsonProvider (the maker's library, not served by any registry).
package com.drarenor.app.json.gson;

import com.google.gson.Gson;

public class DWGsonProvider {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
