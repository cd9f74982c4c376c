/*
 * Parses a product-status JSON array into a ProductStatusEntity that becomes the task result.
 */
package com.quaviro.starapp.task;

import android.content.Context;

import com.quaviro.starapp.entity.ProductStatusEntity;
import com.quaviro.starapp.httputils.HttpUtils_2;

import org.json.JSONArray;

public class ProductStatusTask extends BaseHttpTask {

    public ProductStatusTask(Context c, HttpUtils_2 utils) {
        super(c, utils);
    }

    /**
     * process data.
     */
    @Override
    protected boolean processData(JSONArray data) {
        // Unlike the object-based tasks here, there is no check on the parsed value: whatever
        // parseProductStatus yields is stored and true is returned.
        ProductStatusEntity list = ResultParser.parseProductStatus(data);
        mResult = (Object) list;
        return true;
    }
}
