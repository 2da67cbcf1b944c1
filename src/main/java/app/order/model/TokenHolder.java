/*
 * Mutable holder for a single token string, with no behaviour of its own.
 */
package app.order.model;

public class TokenHolder {
    public String token;
}
