/*
 * Static app identity values that verifyPurchase copies into its request; all of them start empty.
 */
package app.order.model;

public class Constants {
    public static String appId = "";
    public static String appSecret = "";
    public static String channel = "";
    public static String appVersion = "";
}
