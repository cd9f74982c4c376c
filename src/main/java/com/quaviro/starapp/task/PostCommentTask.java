/*
 * Binds a comment request to BaseHttpTask and overrides nothing, so all of its response handling
 * is inherited.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.httputils.HttpUtils_2;

public class PostCommentTask extends BaseHttpTask {

    public PostCommentTask(Context c, HttpUtils_2 utils) {
        super(c, utils);
    }
}
