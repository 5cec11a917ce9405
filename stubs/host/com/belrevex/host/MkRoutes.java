/* Stand-in for the MK backend's /api.php methods, served by BackendServer (see there). */
package com.belrevex.host;

import java.util.Map;

final class MkRoutes {
    private MkRoutes() {
    }

    /** Answers one request; params are the form fields, with the method among them. */
    static String handle(Map<String, String> params) {
        return "{\"errorCode\":1,\"errorMsg\":\"unknown method " + params.get("method") + "\",\"data\":{}}";
    }
}
