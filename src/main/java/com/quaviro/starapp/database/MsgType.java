/*
 * Gives each of the five registered notification types one bit (type t gets 1 << (t - 1)). For
 * each type it also lists every combined mask from 1 up to the full mask that contains that bit.
 * The constructor registers the types, fills both maps, and only then builds the mask lists. Types
 * 6 and 7 are declared but never registered, so they have no bit and no list.
 */
package com.quaviro.starapp.database;

import android.util.SparseArray;

import com.quaviro.tools.utils.LogUtil;

import java.util.ArrayList;

    /**
     *       通知消息：
     *         1：系统通知-PUBLIC
     *         2：好友操作通知-FRIENDS
     *         3：@用户 - YYT_USER
     *         4：偶像消息 - ZONE_STAR_INFO
     *         5：验证信息拒绝通知-ZONE_CODE_DENY
     */

    public class MsgType {
        public static final int MSG_PUBLIC=1;//系统通知
        public static final int MSG_FRIEND=2;//好友操作通知
        public static final int MSG_USER=3;//@用户
        public static final int MSG_STAR=4;//偶像消息
        public static final int MSG_VERIFY=5;//验证信息拒绝通知

        public static final int MSG_TOPIC=6;//话题消息
        public static final int MSG_HOT_TOPIC=7;//热点话题

        /**
         * Equals the number of types the constructor adds to allValues.
         */
        public static final int COUNT=5;
        private ArrayList<Integer> allValues=new ArrayList<Integer>();
        private SparseArray<Long> msgBit=new SparseArray<Long>();
        private SparseArray<ArrayList<Long>> bitValues=new SparseArray<ArrayList<Long>>();


        /**
         * mtId must be a registered type (1 to 5). For any other id, get returns null and unboxing
         * it throws NullPointerException.
         */
        public long getBasic(int mtId){
            return msgBit.get(mtId);
        }
        public ArrayList<Long> getValues(int mtId){
            return bitValues.get(mtId);
        }

        public MsgType() {
            allValues.add(MSG_PUBLIC);
            allValues.add(MSG_FRIEND);
            allValues.add(MSG_USER);
            allValues.add(MSG_STAR);
            allValues.add(MSG_VERIFY);
            for (int i : allValues) {
                msgBit.put(i, generBasic(i));
                bitValues.put(i, new ArrayList<Long>());
            }
            generAllValues();
        }
        private long generBasic(int t){
            // Worked values: 1 gives 1, 2 gives 2, 3 gives 4, 4 gives 8, 5 gives 16.
            int r =t>1?1<<(t-1):1 ;

            return r;
        }

        private void generAllValues(){
            // With five types, the loop adds 2, 4, 8 and 16 to 1, so allVal is 31, every bit set.
            int allVal =1;
            final int len =allValues.size();
            for(int i=1;i<len;i++){
                allVal+=(1<<i);
            }
            LogUtil.i("generAllValues:"+allVal);
            // Each type collects the 16 masks in 1..31 that contain its bit. For type 3 (bit 4)
            // these are 4-7, 12-15, 20-23 and 28-31.
            for(long i=1;i<=allVal;i++){
                for (int j : allValues) {
                    long tb=msgBit.get(j);
                    if((i&tb)==tb){
                        bitValues.get(j).add(i);
                    }
                }
            }
        }
    }
