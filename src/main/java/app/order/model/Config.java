/*
 * Shared static settings. verifyPurchase sends secret with each request, so it must be set before
 * verifying.
 */
package app.order.model;

public class Config {
    public static String host = "";
    public static String secret = "";
    public static boolean payIdle = true;
}
