/*
 * Carries one item to share: text, link, picture and media addresses, a share type and an optional
 * bitmap. Each of the three constructors fills a different subset of fields; the rest keep their
 * initial values, which is "" for strings and 0 or false otherwise. The entity owns its bitmap:
 * setBitmapPic and clear recycle the one it holds. checkContent measures the text plus the link
 * against a length limit chosen by type.
 */
package com.quaviro.tools.openshare;

import android.graphics.Bitmap;

import com.quaviro.tools.utils.Utils;

import java.io.Serializable;

public class ShareEntity implements Serializable
{
    private static final long serialVersionUID = -241312351244402655L;
    private long msgId = 0;
    private String title = "";
    private String userName = "";
    private String content = "";
    private String wallContent = "";
    private String url = "";
    private String thumbnailPic = "";
    // 原始图片的地址
    private String orgPic = "";
    private String audioUrl = "";
    private String videoUrl = "";
    private String videoPic = "";
    /**
     * 分享类型
     */
    private int shareType;
    /**
     * 分享用的位图
     */
    private Bitmap mBitmapPic;
    private boolean newsViediTrace;

    /**
     * Sets the fields for a text share with an audio address; videoUrl, videoPic, orgPic, userName
     * and wallContent keep "".
     */
    public ShareEntity(long msgId, String title, String content, String url, String thumbnailPic, String audioUrl,
            boolean newsViediTrace)
    {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.url = url;
        this.thumbnailPic = thumbnailPic;
        this.audioUrl = audioUrl;
        this.newsViediTrace = newsViediTrace;
    }

    /**
     * Sets the fields for a video share; title, thumbnailPic and audioUrl keep "".
     */
    public ShareEntity(long msgId, String content, String videoUrl, String url,boolean newsViediTrace)
    {
        this.msgId = msgId;
        this.content = content;
        this.videoUrl = videoUrl;
        this.url = url;
        this.newsViediTrace=newsViediTrace;
    }
    /**
     * Leaves msgId at 0 and url at "", so checkContent counts only the content length for such an
     * entity.
     */
    public ShareEntity(String title, String content, String thumbnailPic)
    {
        this.title = title;
        this.content = content;
        this.thumbnailPic=thumbnailPic;
    }

    public String getUser()
    {
        return userName;
    }

    public void setUser(String user)
    {
        this.userName = user;
    }

    public String getOrgPic()
    {
        return orgPic;
    }

    public void setOrgPic(String mOrgPic)
    {
        this.orgPic = mOrgPic;
    }

    public long getMsgId()
    {
        return msgId;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    /**
     * 内容区的分享内容
     * @return
     */
    public String getWallContent()
    {
        return wallContent;
    }

    public void setWallContent(String wallContent)
    {
        this.wallContent = wallContent;
    }

    public String getUrl()
    {
        return url;
    }

    public String getThumbnailPic()
    {
        return thumbnailPic;
    }
    public String getAudioUrl()
    {
		return audioUrl;
	}
    public int getShareType()
    {
        return shareType;
    }

    public void setShareType(int shareType)
    {
        this.shareType = shareType;
    }

    public void setThumbnailPic(String thumbnailPic)
    {
        this.thumbnailPic = thumbnailPic;
    }

    public Bitmap getBitmapPic()
    {
        return mBitmapPic;
    }

    public String getVideoUrl()
    {
        return videoUrl;
    }

    /**
     * Safe to call more than once: a bitmap that is null or already recycled is left alone.
     */
    public void clear()
    {
        if (mBitmapPic != null && !mBitmapPic.isRecycled())
        {
            // 回收并且置为null
            mBitmapPic.recycle();
            mBitmapPic = null;
        }
    }

    public void setBitmapPic(Bitmap mBitmapPic)
    {
        // The bitmap already held is recycled before the new one is stored, so callers must not
        // keep drawing with the one they handed in earlier.
        if (this.mBitmapPic != null && !this.mBitmapPic.isRecycled())
        {
            // 回收并且置为null
            this.mBitmapPic.recycle();
            this.mBitmapPic = null;
        }
        this.mBitmapPic = mBitmapPic;
    }

    /**
     * 视频音频的小图地址
     * @return
     */
    public String getVideoPic()
    {
        return videoPic;
    }

    public void setVideoPic(String videoPic)
    {
        this.videoPic = videoPic;
    }
    
    public boolean isNewsViediTrace()
    {
        return newsViediTrace;
    }
    public void setNewsViediTrace(boolean newsViediTrace)
    {
        this.newsViediTrace = newsViediTrace;
    }
    
    /**
     * 返回内容加链接长度超出上限的字数
     */
    public int checkContent(int type)
    {
        // An empty content returns 0 at once, even when url is long.
        if (Utils.isEmpty(content))
        {
            return 0;
        }
        // Lengths come from Config.getStringLength as floats, so an item may count for part of a
        // character.
        float org_l = Config.getStringLength(content);
        float org_e = Config.getStringLength(url);
        int max,small,count;
        max = 140;
        // Type 3 raises the limit from 140 to 240; every other type uses 140.
        if(type==3){
            max =240;
        }
        // Rounds the sum up: content 100 and link 50.5 give 151, and with type 1 the result is 151
        // - 140 = 11 over; a negative result means room is left.
        small = (int)Math.ceil(org_l + org_e);
        count = small - max;
        return count;
    }
}
