// Stand-in for the social-network SDK's request parameter base (com.renn.rennsdk.param), written for this app's callers.
package com.renn.rennsdk.param;

/**
 * The parameters of one request.
 */
public abstract class RennParam {

    /** Why the parameters cannot be sent, or null when they can. */
    public abstract String check();
}
