/*
 * Enumerates the four ways a URL can be handled.
 */
package app.route;

public enum UrlAction {

    IN_APP, EXTERNAL_BROWSER, SYSTEM_APP, BLOCK
}
