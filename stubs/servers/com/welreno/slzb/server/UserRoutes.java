/*
 * Part of the backend stand-in (see BackendServer): the paths of one area.
 */
package com.welreno.slzb.server;

final class UserRoutes {

    private UserRoutes() {
    }

    static void register(BackendServer server) {
    }
}
