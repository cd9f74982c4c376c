package com.quaviro.fangarden.exo.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.CommentListAdapter;
import com.quaviro.fangarden.exo.adapter.MsgAudioItemHelper;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.starapp.acthelper.CommonDiscussHelper;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.database.ImageSingleModel;
import com.quaviro.starapp.entity.CommentItem;
import com.quaviro.starapp.task.ITaskListener;

/**
 * One page of the image gallery (layout vw_star_image_detail): the image header and its comment
 * list, as on the single image screen. A tap on the image is passed to the host as request -1
 * (show or hide the bars); the result of a sent comment is passed on under the send request.
 */
public class ImageGalleryHelper implements ITaskListener {
    private Context mContext;
    private ITaskListener mHostListener;
    private ImageSingleModel mItem;
    private Handler mHandler;
    private CommonDiscussHelper mDiscussHelper;
    private StarImageDetailHeader mHeader;
    private PullToLoadListView mPullView;
    private CommentListAdapter mAdapter;
    private TextView mFooterText;
    private boolean mInSending;
    private boolean mReleased;

    public void init(Context context, View pageView, ImageSingleModel item, MsgAudioItemHelper audioHelper,
            ITaskListener listener) {
        mContext = context;
        mItem = item;
        mHostListener = listener;
        mHandler = new Handler();
        mDiscussHelper = new CommonDiscussHelper(this, item.getId(), CommonDiscussHelper.TYPE_IMAGE);

        mHeader = new StarImageDetailHeader(context, mHandler);
        mHeader.updateHeaderInfo(item);
        View image = mHeader.findViewById(R.id.iv_info_image);
        if (image != null) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHostListener != null) {
                        mHostListener.onTaskFinish(0, -1, null);
                    }
                }
            });
        }

        mPullView = (PullToLoadListView) pageView.findViewById(R.id.lv_commont_list);
        ListView listView = mPullView.getRefreshableView();
        listView.addHeaderView(mHeader);
        View footer = LayoutInflater.from(context).inflate(R.layout.vw_msg_footer_discuss, null);
        mFooterText = (TextView) footer.findViewById(R.id.tv_msg_footer_nocomment);
        listView.addFooterView(footer, null, false);
        mAdapter = new CommentListAdapter((Activity) context, mDiscussHelper, audioHelper, mHandler);
        mAdapter.setType("image");
        listView.setAdapter(mAdapter);
        mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull down from the top reloads the image and the first page; otherwise the
                // next page loads.
                if (mPullView.getScrollY() < 0) {
                    TaskHelper.loadImageDetail(mItem.getId(), mContext, ImageGalleryHelper.this);
                    mDiscussHelper.loadMsgComment(mContext, true);
                } else {
                    mDiscussHelper.loadMsgComment(mContext, false);
                }
            }
        });

        TaskHelper.loadImageDetail(item.getId(), context, this);
        mDiscussHelper.loadMsgComment(context, true);
    }

    /**
     * Sends a voice comment (path and its length) or, with a null path, a text comment with the
     * ids of the users it mentions; as a reply when a reply item is set. One send at a time.
     */
    public void sendDiscuss(String path, int time, String text, String atUids) {
        if (mDiscussHelper == null || mInSending) {
            return;
        }
        mInSending = true;
        CommentItem reply = mAdapter.getReplyItem();
        long replyId = reply == null ? 0 : reply.getId();
        mDiscussHelper.sendDiscuss(mContext, path, time, text, atUids, replyId);
    }

    /** The comment the next one answers; null for none. */
    public void setReplyItem(CommentItem item) {
        if (mAdapter != null) {
            mAdapter.setReplyItem(item);
        }
    }

    /** Drops the page's data and listeners; later results are ignored. */
    public void release() {
        mReleased = true;
        if (mPullView != null) {
            mPullView.setOnRefreshListener(null);
        }
        if (mDiscussHelper != null) {
            mDiscussHelper.clearData();
        }
        if (mHeader != null) {
            mHeader.destroy();
        }
        mHostListener = null;
    }

    @Override
    public void onTaskFinish(final int result, final int request, final Object entity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mReleased) {
                    processResult(result, request, entity);
                }
            }
        });
    }

    private void processResult(int result, int request, Object entity) {
        CommonDiscussHelper.CommonParams params = mDiscussHelper.getParams();
        if (request == params.getUrl_send()) {
            mInSending = false;
            if (result == 0) {
                StarApp.getMyApplication().showOkToast(mContext.getString(R.string.send_ok));
                mDiscussHelper.loadMsgComment(mContext, true);
            }
            if (mHostListener != null) {
                mHostListener.onTaskFinish(result, request, entity);
            }
        } else if (request == params.getUrl_show()) {
            if (result == 0 && entity instanceof ImageSingleModel) {
                mItem = (ImageSingleModel) entity;
                mHeader.updateHeaderInfo(mItem);
            }
        } else if (request == params.getUrl_list() || request == params.getUrl_list_more()) {
            mPullView.onRefreshComplete();
            if (result == 0) {
                mAdapter.updateData();
                if (request == params.getUrl_list()) {
                    mHeader.updateCMNum(mDiscussHelper.getCmNumber());
                }
            }
            if (request == params.getUrl_list()) {
                updateFooter(result == 0);
            }
        }
    }

    /** Footer under the comments: a hint when there are none, a retry after a failed load. */
    private void updateFooter(boolean ok) {
        View parent = (View) mFooterText.getParent();
        if (ok && mAdapter.getCount() > 0) {
            parent.setVisibility(View.GONE);
            return;
        }
        parent.setVisibility(View.VISIBLE);
        if (ok) {
            mFooterText.setText(mContext.getString(R.string.no_discuss));
            mFooterText.setOnClickListener(null);
        } else {
            mFooterText.setText(mContext.getString(R.string.radio_failed));
            mFooterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFooterText.setText(mContext.getString(R.string.loading_discuss));
                    mDiscussHelper.loadMsgComment(mContext, true);
                }
            });
        }
    }
}
