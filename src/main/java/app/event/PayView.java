/*
 * Declares the single callback that ends a payment, carrying a success flag, pn and a message.
 */
package app.event;

/**
 * The pay screen that a PurchaseHelper reports its answer to.
 */
public interface PayView {
    void finishWithResult(boolean success, String pn, String message);
}
