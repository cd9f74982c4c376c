/*
 * Static parsers that turn server JSON into collection entries. parseCollectionModel reads the
 * envelope (id, type, createdAt, data, subList) and dispatches on the type string. It hands Video
 * data and each Image subList element to parseImageModel, and builds the news, trace and
 * image-package models inline. Both methods return null when their object is null or lacks an "id"
 * key, and neither keeps state, so they can be called in any order.
 */
package com.quaviro.starapp.entity;

import com.quaviro.starapp.database.ImagePackageModel;
import com.quaviro.starapp.database.ImageSingleModel;
import com.quaviro.starapp.database.StarNewsModel;
import com.quaviro.starapp.database.TraceModel;
import com.quaviro.starapp.task.ResultParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionItem {
    /**
     * Each type branch is a separate if, but they compare against distinct strings, so at most one
     * payload is filled. An unknown type yields an item with only id, type and createdAt.
     */
    public static CollectionInfo parseCollectionModel(JSONObject jsonObject) {
        CollectionInfo item = null;
        if (jsonObject != null && jsonObject.has("id")) {
            item = new CollectionInfo();
            // The presence check above is on the top-level id, but the stored id is read from the
            // nested data object.
            item.setId(jsonObject.optJSONObject("data").optLong("id"));
            if (jsonObject.has("type"))
                item.setType(jsonObject.optString("type"));
            if (jsonObject.has("createdAt"))
                item.setCreateAt(jsonObject.optLong("createdAt"));
            // parseImageModel returns null when data lacks an id, which leaves videoItem null.
            if (jsonObject.has("data") && ("Video".equals(jsonObject.optString("type")))) {
                ImageSingleModel video = parseImageModel(jsonObject.optJSONObject("data"));
                item.setVideoItem(video);
            }
            // Missing numeric keys fall back to 0 and missing strings to empty, so a sparse news
            // object still yields a complete model.
            if (jsonObject.has("data") && ("News".equals(jsonObject.optString("type")))) {
                StarNewsModel news = new StarNewsModel();
                news.setId(jsonObject.optJSONObject("data").optLong("id"));
                news.setTitle(jsonObject.optJSONObject("data").optString("title"));
                news.setContent(jsonObject.optJSONObject("data").optString("content"));
                news.setImage(jsonObject.optJSONObject("data").optString("image"));
                news.setSubContent(jsonObject.optJSONObject("data").optString("digest"));
                news.setSource(jsonObject.optJSONObject("data").optString("source"));
                news.setNewsTime(jsonObject.optJSONObject("data").optLong("newsTime"));
                news.setCommentsCount(jsonObject.optJSONObject("data").optInt("commentCount", 0));
                news.setRelatedImgCount(jsonObject.optJSONObject("data").optInt("relatedImgCount", 0));
                news.setRelatedVideoCount(jsonObject.optJSONObject("data").optInt("relatedVideoCount", 0));
                news.setLikeCount(jsonObject.optJSONObject("data").optInt("likeCount"));
                news.setLiked(jsonObject.optJSONObject("data").optBoolean("liked"));
                news.setRelatedImgPackageId(jsonObject.optJSONObject("data").optInt("relatedImgPackageId", 0));
                news.setRelatedVideoPackageId(jsonObject.optJSONObject("data").optInt("relatedVideoPackageId", 0));
                item.setNewsItem(news);
            }
            if (jsonObject.has("data") && ("Trace".equals(jsonObject.optString("type")))) {
                TraceModel trace = new TraceModel();
                trace.setId(jsonObject.optJSONObject("data").optLong("id"));
                trace.setTitle(jsonObject.optJSONObject("data").optString("title"));
                trace.setContent(jsonObject.optJSONObject("data").optString("content"));
                trace.setBackImg(jsonObject.optJSONObject("data").optString("backImg"));
                trace.setPlace(jsonObject.optJSONObject("data").optString("place"));
                trace.setPerformDate(jsonObject.optJSONObject("data").optString("performDate"));
                // Maps the traceType text to ResultParser constants. A missing key gives an empty
                // string, which lands in TRACE_OTHER like any unrecognised value.
                String typeorg = jsonObject.optJSONObject("data").optString("traceType");
                if (typeorg.equals("birthday")) {
                    trace.setType(ResultParser.TRACE_BIRTH);
                } else if (typeorg.equals("debutday")) {
                    trace.setType(ResultParser.TRACE_DEBUT);
                } else {
                    trace.setType(ResultParser.TRACE_OTHER);
                }
                trace.setLikeCount(jsonObject.optJSONObject("data").optInt("likeCount", 0));
                trace.setJoinCount(jsonObject.optJSONObject("data").optInt("joinCount", 0));
                trace.setFavoriteCount(jsonObject.optJSONObject("data").optInt("favoriteCount", 0));
                trace.setCommentCount(jsonObject.optJSONObject("data").optInt("commentCount", 0));
                trace.setIsJoin(jsonObject.optJSONObject("data").optBoolean("joined", false));
                trace.setIsLike(jsonObject.optJSONObject("data").optBoolean("liked", false));
                trace.setRelatedImgCount(jsonObject.optJSONObject("data").optInt("relatedImgCount", 0));
                trace.setRelatedVideoCount(jsonObject.optJSONObject("data").optInt("relatedVideoCount", 0));
                trace.setRelatedImgPackageId(jsonObject.optJSONObject("data").optInt("relatedImgPackageId", 0));
                trace.setRelatedVideoPackageId(jsonObject.optJSONObject("data").optInt("relatedVideoPackageId", 0));
                item.setTraceItem(trace);
            }
            // For Image entries, both this package header and the subList below may be filled from
            // the same object.
            if (jsonObject.has("data") && ("Image".equals(jsonObject.optString("type")))) {
                ImagePackageModel imagePackage = new ImagePackageModel();
                imagePackage.setId(jsonObject.optJSONObject("data").optLong("id"));
                imagePackage.setTitle(jsonObject.optJSONObject("data").optString("title"));
                imagePackage.setCoverImage(jsonObject.optJSONObject("data").optString("coverImage"));
                imagePackage.setImageCount(jsonObject.optJSONObject("data").optInt("imageCount", 0));
                imagePackage.setDate(jsonObject.optJSONObject("data").optLong("performDate"));
                imagePackage.setType(jsonObject.optJSONObject("data").optInt("type"));
                item.setImagePackageItem(imagePackage);
            }
            // Elements that are not objects or that lack an id come back null and are skipped, so
            // the list can be shorter than subList; for example, 3 elements with one lacking an id
            // give 2 models.
            if (jsonObject.has("subList") && ("Image".equals(jsonObject.optString("type")))) {
                ArrayList<ImageSingleModel> imgPackage = new ArrayList<ImageSingleModel>();
                JSONArray imageMsg = jsonObject.optJSONArray("subList");
                if (imageMsg != null) {
                    for (int i = 0; i < imageMsg.length(); i++) {
                        ImageSingleModel imagePackage = parseImageModel(imageMsg.optJSONObject(i));
                        if (imagePackage != null) {
                            imgPackage.add(imagePackage);
                        }
                    }
                    item.setImagePackageList(imgPackage);
                }
            }
        }
        return item;
    }

    /**
     * Reads one image or video record; fields absent from the JSON get empty strings or 0, except
     * the three flags at the end.
     */
    public static ImageSingleModel parseImageModel(JSONObject jsono) {
        ImageSingleModel image = null;
        if (jsono != null && jsono.has("id")) {
            image = new ImageSingleModel();
            image.setId(jsono.optLong("id"));
            image.setType(jsono.optString("type"));
            image.setThumbnailImage(jsono.optString("thumbnailImage"));
            image.setMiddleImage(jsono.optString("middleImage"));
            image.setOriginalImage(jsono.optString("originalImage"));
            image.setPackageName(jsono.optString("packageName"));
            // With a videoId, the id is appended as a query parameter to the video URL: video
            // "play?v=1" and videoId 42 give "play?v=1&videoId=42". Without it, the URL is stored
            // as given and videoId is not set.
            if (jsono.has("videoId")) {
                image.setVideoUrl(jsono.optString("video") + "&videoId=" + jsono.optString("videoId"));
                image.setVideoId(jsono.optInt("videoId"));
            } else
                image.setVideoUrl(jsono.optString("video"));
            // The description field is filled from the JSON title.
            image.setDescription(jsono.optString("title"));
            image.setSource(jsono.optString("source"));
            image.setVideoDuration(jsono.optInt("videoDuration", 0));
            image.setFavoriteCount(jsono.optInt("favoriteCount", 0));
            image.setCommentsCount(jsono.optInt("commentsCount", 0));
            // likeCount, liked and favorited are set only when their keys exist, so otherwise the
            // model keeps its own defaults, whereas the counts above are set to 0 when missing.
            if (jsono.has("likeCount"))
                image.setLikeCount(jsono.optInt("likeCount"));
            if (jsono.has("liked"))
                image.setLiked(jsono.optBoolean("liked"));
            if (jsono.has("favorited"))
                image.setFavorited(jsono.optBoolean("favorited"));
        }
        return image;
    }

}
