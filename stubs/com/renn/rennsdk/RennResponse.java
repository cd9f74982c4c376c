// Stand-in for the social-network SDK's RennResponse (com.renn.rennsdk), written for this app's callers.
package com.renn.rennsdk;

/**
 * The answer to a request. The app only learns that the request succeeded, so it carries nothing.
 */
public class RennResponse {
}
