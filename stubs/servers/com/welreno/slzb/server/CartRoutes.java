/*
 * Part of the backend stand-in (see BackendServer): the paths of one area.
 */
package com.welreno.slzb.server;

final class CartRoutes {

    private CartRoutes() {
    }

    static void register(BackendServer server) {
    }
}
