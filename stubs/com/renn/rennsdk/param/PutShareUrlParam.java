// Stand-in for the social-network SDK's PutShareUrlParam (com.renn.rennsdk.param), written for this app's callers.
package com.renn.rennsdk.param;

/**
 * Shares a link with a comment.
 */
public class PutShareUrlParam extends RennParam {
    private String mUrl;

    /** The comment is not kept: nothing here reads it. */
    public void setComment(String comment) {
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public String check() {
        return (mUrl == null || mUrl.length() == 0) ? "url is missing" : null;
    }
}
