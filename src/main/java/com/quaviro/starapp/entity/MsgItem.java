/*
 * Wraps one message and, for a repost, its original, built either from a JSON object or from a
 * stored MsgNode. The JSON constructor parses both models, records their ids in a MsgNode and
 * hands the parsed image list to DatabaseManager. The MsgNode constructor instead loads images
 * from DatabaseManager. Most accessors read the display model, which is the original when one
 * exists and the outer message otherwise. Audio info and mentions are built lazily and cached in
 * fields.
 */
package com.quaviro.starapp.entity;

import com.quaviro.starapp.database.DatabaseManager;
import com.quaviro.starapp.database.MsgImages;
import com.quaviro.starapp.database.MsgModel;
import com.quaviro.starapp.database.MsgNode;
import com.quaviro.tools.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgItem  implements Serializable
{
    private static final long serialVersionUID = 132802752072548447L;
    public static final String SOURCE_TRACE = "TRACE";
    public static final String SOURCE_VIDEO = "VIDEO";
    public static final String SOURCE_IMAGE = "IMAGE";
    public static final String SOURCE_NEWS = "NEWS";
    public static final String SOURCE_POST = "post";
    public static final String SOURCE_REPOST = "repost";
    public static final String SOURCE_LIKE = "like";
    public static final String SOURCE_WEB = "web";
    
    /**
     * msg is the outer message; rtMsg is set only when the JSON has a "retweetedStatus" with an
     * "id", or when the node has an original id.
     */
    private MsgModel msg;
    private MsgModel rtMsg;
    private MsgNode node;
    private MentionsList mentionsList;
    /**
     * Written as a side effect of parseMsgModel, so after a repost is parsed it holds the
     * original's images, or null if the original has no "images" key.
     */
    private List<MsgImages> imagesList;
    private AudioInfo mAudioInfo;
    
    
    public MsgItem(JSONObject jsonObject)
    {
        // The outer message is parsed first and the original second, so the shared imagesList and
        // mentionsList fields end up holding the original's data wherever it sets them. generNode
        // needs both models in place before it records the original's id.
        this.msg = parseMsgModel(jsonObject);
        JSONObject orgMsg = jsonObject.optJSONObject("retweetedStatus");
        if(orgMsg != null && orgMsg.has("id"))
        {
            this.rtMsg = parseMsgModel(orgMsg);
        }
        generNode();
        // Runs after both parses, so it passes on the list left by the last parse, which may be
        // null.
        insertImages();
    }
    
    /**
     * Rebuilds the item from a stored node, with the stored images of the displayed message (the
     * original for a repost).
     */
    public MsgItem(MsgNode node)
    {
        this.node = node;
        this.msg = node.getMsg();
        if(node.getOrg_msgId() != null)
        {
            this.rtMsg = node.getOrg_msg();
            DatabaseManager m = DatabaseManager.getInstance();
            this.imagesList = m.getImagesList(this.rtMsg.getMsgId());
        }
        else if(this.msg != null)
        {
            this.imagesList = DatabaseManager.getInstance().getImagesList(this.msg.getMsgId());
        }
    }
    
    public List<MsgImages> getImagesList()
    {
        return imagesList;
    }
    
    /**
     * Uses the model that is displayed (the original for a repost). Returns null when that model
     * has no location text or coordinates that do not parse.
     */
    public LocationInfo getLocation()
    {
        MsgModel model = getDisplayModel();
        if(model != null && !Utils.isEmpty(model.getGeo_location()))
        {
            try
            {
                return new LocationInfo(model.getGeo_location(), model.getGeo_lat(), model.getGeo_lng());
            }
            catch(IllegalArgumentException e)
            {
            }
        }
        return null;
    }
    
    public MsgModel getMsg()
    {
        return msg;
    }
    
    public MsgModel getRtMsg()
    {
        return rtMsg;
    }
    
    public MsgNode getNode()
    {
        return node;
    }
    
    public List<MsgImages> getImagesMsg()
    {
        return imagesList;
    }
    
    /**
     * Returns true only for a message that is not a repost and whose extSource is empty or
     * anything other than NEWS, IMAGE, VIDEO or TRACE. For example, "post" gives true, "VIDEO"
     * gives false, and any repost gives false. Expects msg to be non-null.
     */
    public boolean showBtn()
    {        
        if(rtMsg == null)
        {
            if(Utils.isEmpty(msg.getExtSource()))
            {
                return true;
            }
            else
            {
                if(msg.getExtSource().equals(SOURCE_NEWS) || msg.getExtSource().equals(SOURCE_IMAGE) || msg.getExtSource().equals(SOURCE_VIDEO) || msg.getExtSource().equals(SOURCE_TRACE))
                {
                    return false;
                }
            }            
            return true;
        }
        return false;
    }
    
    private void generNode()
    {
        // When the JSON had no "id", msg is null and node stays null, so getNode returns null for
        // that item.
        if(msg != null)
        {
            if(node == null)
            {
                node = new MsgNode();
            }
            node.setMsgId(msg.getMsgId());
            node.setStrId(msg.getStrId());
            if(rtMsg != null)
            {
                node.setOrg_msgId(rtMsg.getMsgId());
            }
        }
    }
    
    private void insertImages()
    {
        DatabaseManager m = DatabaseManager.getInstance();
        m.insertImages(imagesList);
        
    }
    
    private MsgModel parseMsgModel(JSONObject jsonObject)
    {
        MsgModel model = null;
        // Without an "id" key no model is made and null is returned.
        if(jsonObject != null && jsonObject.has("id"))
        {
            model = new MsgModel();
            model.setMsgId(jsonObject.optLong("id"));
            model.setStrId(jsonObject.optString("strId"));
            model.setCreateTime(jsonObject.optLong("createdAt"));
            model.setContent(Utils.parseHtml(jsonObject.optString("text")));
            model.setSource(jsonObject.optString("source"));
            model.setExtData(jsonObject.optString("extData"));
            model.setExtSource(jsonObject.optString("sourceNew"));
            model.setCommentNum(jsonObject.optInt("commentsCount",0));
            model.setLikeNum(jsonObject.optInt("likeCount",0));
            model.setLiked(jsonObject.optBoolean("liked",false));
            model.setFrom(jsonObject.optString("from"));
            // Without a "user" object the author defaults to id 0, name "unknown" and an empty
            // avatar.
            if(jsonObject.has("user"))
            {
                model.setUserId(jsonObject.optJSONObject("user").optLong("uid"));
                model.setUserName(jsonObject.optJSONObject("user").optString("nickName"));
                model.setUserAvatar(jsonObject.optJSONObject("user").optString("smallAvatar"));
                model.setIsArtist(jsonObject.optJSONObject("user").optBoolean("artist",false));
                model.setVerified(jsonObject.optJSONObject("user").optBoolean("verified",false));
                model.setVerifiedType(jsonObject.optJSONObject("user").optInt("verifiedType"));
            }
            else
            {
                model.setUserId((long)0);
                model.setUserName("unknown");
                model.setUserAvatar("");
                model.setIsArtist(false);
                model.setVerified(false);
                model.setVerifiedType(0);
            }
            if(jsonObject.has("geo"))
            {
                // Coordinates pass through float before being stored as text, e.g. 39.9 becomes
                // "39.9". LocationInfo later parses this text back and scales it by 1E6.
                float lat = (float)jsonObject.optJSONObject("geo").optDouble("lat");
                float lng = (float) jsonObject.optJSONObject("geo").optDouble("lng");
                model.setGeo_lat(lat + "");
                model.setGeo_lng(lng + "");
                model.setGeo_location(jsonObject.optJSONObject("geo").optString("location"));
            }
            model.setAudioUrl(jsonObject.optString("audioUrl"));
            model.setAudioLength(jsonObject.optInt("audioDuration", 0));
            model.setThumbPic(jsonObject.optString("thumbnailPic"));
            model.setMiddlePic(jsonObject.optString("middlePic"));
            model.setOriginalPic(jsonObject.optString("originalPic"));
            model.setIsTop(jsonObject.optBoolean("top"));
            if(jsonObject.has("mentions"))
            {
                // Assigns the shared mentionsList field as well as the model's text copy, so a
                // later parse of the original replaces it when the original has mentions.
                mentionsList = new MentionsList(jsonObject.optJSONArray("mentions"));
                model.setMentions(mentionsList.getMentionsInfo());
            }
            if(jsonObject.has("images"))
            {                
                imagesList = new ArrayList<MsgImages>();
                JSONArray imageArray = jsonObject.optJSONArray("images");
                for(int i = 0;i < imageArray.length();i++)
                {
                    MsgImages img = new MsgImages();
                    JSONObject imageObj = imageArray.optJSONObject(i);
                    if(imageObj.has("thumbnailPic"))
                    {
                        img.setThumbPic(imageObj.optString("thumbnailPic"));
                    }
                    if(imageObj.has("middlePic"))
                    {
                        img.setMiddlePic(imageObj.optString("middlePic"));
                    }
                    if(imageObj.has("originalPic"))
                    {
                        img.setOriginalPic(imageObj.optString("originalPic"));
                    }
                    // Each image records the id of its own message, which is the id the node
                    // constructor later uses to load images. A message without "images" resets the
                    // shared field to null.
                    img.setMsgId(jsonObject.optLong("id"));
                    imagesList.add(img);
                }
            }
            else
            {
                imagesList = null;
            }
            model.setImageMsgs(imagesList);
            model.setTotalCount(jsonObject.optInt("credit"));
            
        }
        return model;
    }
    
    public MsgModel getDisplayModel()
    {
        if(rtMsg != null)
        {
            return rtMsg;
        }
        else
        {
            return msg;
        }
    }
    
    /**
     * Compares the nodes' message ids, so two items for the same message are equal even if one
     * came from JSON and one from storage. Both items need a node. Any object that is not a
     * MsgItem falls back to identity.
     */
    public boolean equals(Object o)
    {
        if(o instanceof MsgItem)
        {
            MsgItem item = (MsgItem)o;
            return item.getNode().getMsgId().equals(node.getMsgId());
        }
        else
        {
            return super.equals(o);
        }
    }
    
    /**
     * Built on the first call and cached afterwards. With no display model the URL is empty.
     * Otherwise the URL and length come from the display model, and a null length is taken as 0.
     * The related id is the outer message's id even for a repost, and showLarge is true only when
     * there is no original.
     */
    public AudioInfo getAudioInfo()
    {
        if(mAudioInfo != null)
        {
            return mAudioInfo;
        }
        else
        {
            mAudioInfo = new AudioInfo();
            if(getDisplayModel() == null)
            {
                this.mAudioInfo.setAudioUrl("");
                if(getMsg() != null)
                {
                    this.mAudioInfo.setRelatedId(getMsg().getMsgId());
                }
                return mAudioInfo;
            }
            else
            {
                this.mAudioInfo.setAudioUrl(getDisplayModel().getAudioUrl());
                if(getDisplayModel().getAudioLength() == null)
                {
                    this.mAudioInfo.setAudioLength(0);
                }
                else
                {
                    this.mAudioInfo.setAudioLength(getDisplayModel().getAudioLength());
                }
                this.mAudioInfo.setRelatedId(getMsg().getMsgId());
                if(rtMsg == null)
                {
                    this.mAudioInfo.setShowLarge(true);
                }
                else
                {
                    this.mAudioInfo.setShowLarge(false);
                }
                return mAudioInfo;
            }
        }
    }
    
    public MentionsList getMentionsList()
    {
        // On the JSON path the field is already set when the JSON had mentions. Otherwise it is
        // built once from the outer message's stored mentions text, falling back to the
        // original's. When neither has any it stays null, so later calls try again. Expects msg to
        // be non-null.
        if(mentionsList == null)
        {
            String mentionString = msg.getMentions();
            if(!Utils.isEmpty(mentionString))
            {
                mentionsList = new MentionsList(mentionString);
            }
            else
            {
                if(rtMsg != null)
                {
                    mentionString = rtMsg.getMentions();
                    if(!Utils.isEmpty(mentionString))
                    {
                        mentionsList = new MentionsList(mentionString);
                    }
                }
            }
            
        }
        return mentionsList;
    }
}
