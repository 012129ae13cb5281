/*
 * Part of the backend stand-in (BackendServer): the account, home, hospital, comment, IM and
 * setting endpoints.
 */
package backend;

class AccountRoutes {
    static void register(BackendServer s) {
    }
}
