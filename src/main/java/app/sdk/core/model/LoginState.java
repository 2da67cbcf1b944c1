/*
 * A single process-wide static login type, read by VerifyPresenter when it builds its check
 * request.
 */
package app.sdk.core.model;

public class LoginState {
    public static String loginType;
}
