/*
 * Plain holder: a CommentItem list plus timeCode, count and liveFinish, with no logic.
 */
package com.quaviro.starapp.entity;

import java.util.ArrayList;

/*
 * Description:List的无线加载数据存储实体类
 */
public class CommentData {
    public ArrayList<CommentItem> items;
    public String timeCode;
   public  int count;
   public boolean liveFinish;
}
