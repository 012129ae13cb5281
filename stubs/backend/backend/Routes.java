/* Part of the backend stand-in (BackendServer): registers every endpoint group. */
package backend;

class Routes {
    static void register(BackendServer s) {
        AccountRoutes.register(s);
        CommerceRoutes.register(s);
    }
}
