/*
 * Callback contract that reports a success flag and a message together with a receipt, order info
 * or token holder.
 */
package app.event;

import app.order.model.OrderInfo;
import app.order.model.ReceiptRecord;
import app.order.model.TokenHolder;

public interface StatusListener {

    void dispatchResult(boolean success, ReceiptRecord receipt, String message);

    void dispatchResult(boolean success, OrderInfo orderInfo, String message);

    void dispatchResult(boolean success, TokenHolder tokenHolder, String message);
}
