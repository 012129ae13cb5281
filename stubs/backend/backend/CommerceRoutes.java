/*
 * Part of the backend stand-in (BackendServer): the purchase, order, pay, profile and buyer
 * endpoints.
 */
package backend;

class CommerceRoutes {
    static void register(BackendServer s) {
    }
}
