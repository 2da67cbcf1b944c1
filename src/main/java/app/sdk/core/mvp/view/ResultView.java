/*
 * Declares three onResult overloads with the same shape: success flag, typed payload and message.
 * Callers that pass null must cast it, as VerifyPresenter does with (CheckResult) null, so the
 * compiler can choose one overload.
 */
package app.sdk.core.mvp.view;

import app.order.model.AccountInfo;
import app.order.model.TokenHolder;
import app.sdk.core.model.CheckResult;

/**
 * One overloaded callback; the payload type picks which result is reported.
 */
public interface ResultView {

    void onResult(boolean success, CheckResult result, String message);

    void onResult(boolean success, AccountInfo result, String message);

    void onResult(boolean success, TokenHolder result, String message);
}
