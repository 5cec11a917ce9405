/* Stand-in for the Tpxxhk backend's routes of the SDK's screens, served through TpxxhkRoutes (its store). */
package com.belrevex.host;

import java.util.Map;

final class TpxxhkScreenRoutes {
    private TpxxhkScreenRoutes() {
    }

    /** Answers one request of a screen; route is the x-request header, params the form fields. */
    static String handle(String route, Map<String, String> params) {
        return TpxxhkRoutes.reply(0, "unknown route " + route, null);
    }
}
