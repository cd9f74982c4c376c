/*
 * Defines the constant names for one content-provider table: its authority, content URI, content
 * column, default sort order, version and the MIME types for single rows and row sets.
 */
package com.quaviro.fangarden.exo.contprovider;

import android.net.Uri;
import android.provider.BaseColumns;

public class GameTable {  
    /**
     * Inherits the _ID and _COUNT column names from BaseColumns, and the private constructor keeps
     * the class a constant holder only.
     */
    public static class MyColumns implements BaseColumns{  
        private MyColumns(){}  
        public static final String TABLE_NAME="gametable"; 
        public static final String AUTHORITY="com.quaviro.fangarden.exo.contprovider.mycontentprovider";
        public static final String CONTENT="content";
        //访问此ContentProvider的允许用户的THE URI
        public static final Uri CONTENT_URI=Uri.parse("content://"+AUTHORITY+"/"+TABLE_NAME);
        /**
         * Sorts on a created column in descending order, so the newest rows come first.
         */
        public static final String DEFAULT_SORT_ORDER="created DESC";
        public static final int VERSION=1;//版本号
        //实现MIME TYPES
        //返回类型 类型名字item
        public static final String CONTENT_ITEM_TYPE="vnd.Android.cursor.item/vnd.yinyuetai.gametable";
        //返回类型  类型名字dir
        public static final String CONTENT_TYPE="vnd.Android.cursor.dir/vnd.yinyuetai.gametable";
    } 
}
