/*
 * Plain record of one purchase receipt. Every field is a public String meant for direct
 * assignment.
 */
package app.order.model;

import app.strings.StringDecoder;

public class ReceiptRecord {
    public String orderId;

    public String productId;

    public String purchaseTime;

    public String purchaseState;

    public String signature;

    public String developerPayload;

    public String packageName;

    public String amount;

    public String currency;

    @Override
    public String toString() {
        // Builds a readable dump by joining decoded labels with seven of the fields, each followed
        // by a quote, and ends with a closing brace. Amount and currency are left out of the text,
        // and null fields print as "null".
        return StringDecoder.decode("") + orderId + '\'' +
               StringDecoder.decode("") + productId + '\'' +
               StringDecoder.decode("") + purchaseTime + '\'' +
               StringDecoder.decode("") + purchaseState + '\'' +
               StringDecoder.decode("") + signature + '\'' +
               StringDecoder.decode("") + developerPayload + '\'' +
               StringDecoder.decode("") + packageName + '\'' +
               '}';
    }
}
