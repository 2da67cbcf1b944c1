/*
 * Mutable holder for an access token and a user id, with no behaviour of its own.
 */
package app.order.model;

public class AccountInfo {
    public String accessToken;
    public String userId;
}
