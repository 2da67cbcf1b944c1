/*
 * Holds the parsed answer of a login check; VerifyPresenter has Gson fill data from the JSON body.
 */
package app.sdk.core.model;

public class CheckResult {
    public Data data;

    /** The data of a login check: a code, the app package it may ask for, a message and an address. */
    public static class Data {
        public String code;
        public String param;
        public String message;
        public String url;
    }
}
