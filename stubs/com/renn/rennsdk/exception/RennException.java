// Stand-in for the social-network SDK's RennException (com.renn.rennsdk.exception), written for this app's callers.
package com.renn.rennsdk.exception;

/**
 * A request that could not be sent.
 */
public class RennException extends Exception {
    private static final long serialVersionUID = 1L;

    public RennException(String message) {
        super(message);
    }
}
