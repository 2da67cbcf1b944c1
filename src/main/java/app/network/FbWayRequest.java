/*
 * Holds a PayApi reference in a public field and has no behaviour of its own.
 */
package app.network;

import app.network.api.PayApi;

public class FbWayRequest {

    public PayApi api;
}
