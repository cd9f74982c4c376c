package com.quaviro.fangarden.multimedia;

import com.quaviro.tools.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers the users picked for @ mentions ("@name" with its id), so that the ids of the names
 * still present in the text can be sent along with it.
 */
public class AtTextHelper {
    private final Map<String, Long> mItems = new LinkedHashMap<String, Long>();

    public void addItem(long uid, String name) {
        if (!Utils.isEmpty(name)) {
            mItems.put(name.trim(), uid);
        }
    }

    public void clearData() {
        mItems.clear();
    }

    /**
     * Ids of the mentioned users whose name is still in the text, joined with commas, or null when
     * there is none. A name counts only when it is followed by a space or ends the text, so "@bob"
     * is not found in "@bobby".
     */
    public String getAtUids(String text) {
        if (Utils.isEmpty(text) || mItems.isEmpty()) {
            return null;
        }

        StringBuilder uids = new StringBuilder();
        for (Map.Entry<String, Long> item : mItems.entrySet()) {
            String name = item.getKey();
            if (text.contains(name + " ") || text.endsWith(name)) {
                if (uids.length() > 0) {
                    uids.append(",");
                }
                uids.append(item.getValue());
            }
        }

        return uids.length() > 0 ? uids.toString() : null;
    }
}
