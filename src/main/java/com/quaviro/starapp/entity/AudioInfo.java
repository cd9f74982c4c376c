/*
 * Serializable description of a voice clip built from a ChatModel: its URL, its duration and the
 * chat record id it belongs to. Two instances are equal when both relatedId and audioUrl match.
 */
package com.quaviro.starapp.entity;

import com.quaviro.starapp.database.ChatModel;
import com.quaviro.tools.utils.Utils;

import java.io.Serializable;

public class AudioInfo implements Serializable{

    private int audioLength;
    private String audioUrl;
    /**
     * 语音id等于聊天记录的id，非语音id
     */
    private long relatedId;  //id
    
    private boolean isShowLarge; // 语音大小标示符
    
    public AudioInfo(){
        
    }
    
    /**
     * A non-empty URL without "mp3" in it is replaced by an empty string; null or empty URLs pass
     * through as they are.
     */
    public AudioInfo(ChatModel model){
        this.relatedId=model.getId();
        if(!Utils.isEmpty(model.getAudioUrl())&&!model.getAudioUrl().contains("mp3")){
            audioUrl="";
        }else{
            audioUrl=model.getAudioUrl();
        }
        
        audioLength=model.getAudioDuration();
    }
    
    public long getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(long audioId) {
        this.relatedId = audioId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * Reports 1 instead of 0 when a URL is present, so a clip with a URL never shows zero length;
     * with no URL it returns the stored value.
     */
    public int getAudioLength() {
        if(audioLength==0&&!Utils.isEmpty(audioUrl)){
            return 1;
        }
        return audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }

    
    public boolean isShowLarge() {
        return isShowLarge;
    }

    public void setShowLarge(boolean isShowLarge) {
        this.isShowLarge = isShowLarge;
    }

    @Override
    public String toString() {
        return "audioLength:"+audioLength+",audioUrl:"+audioUrl+",relatedId:"+relatedId;    
    }
    
    @Override
    public boolean equals(Object o) {
        if(o!=null&&o instanceof AudioInfo){
            AudioInfo temp= (AudioInfo) o;
            // Null-safe URL comparison: two null URLs count as matching.
            if(temp.getRelatedId()==relatedId&&(temp.getAudioUrl()==null?audioUrl==null:temp.getAudioUrl().equals(audioUrl))){
                return true;
            }
        }
        return false;
    }
}
