/*
 * Holds a PayApi reference in a public field for the IP check and has no behaviour of its own.
 */
package app.network;

import app.network.api.PayApi;

public class IpCheckRequest {

    public PayApi api;
}
