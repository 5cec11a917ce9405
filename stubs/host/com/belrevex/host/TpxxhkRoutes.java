/* Stand-in for the Tpxxhk backend's routes, served by BackendServer (see there). */
package com.belrevex.host;

import java.util.Map;

final class TpxxhkRoutes {
    private TpxxhkRoutes() {
    }

    /** Answers one request; route is the x-request header, params the form fields. */
    static String handle(String route, Map<String, String> params) {
        return "{\"code\":0,\"msg\":\"unknown route " + route + "\",\"data\":{}}";
    }
}
