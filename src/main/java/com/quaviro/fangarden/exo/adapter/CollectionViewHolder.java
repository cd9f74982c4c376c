/*
 * Binds one row of the collection list. initView must run once on a new row to cache its views.
 * showData then runs on every bind: it clears the text fields and fills them for the item's type,
 * or for "Image" items builds a horizontal strip of thumbnails. Expansion state lives in the
 * adapter's expandedPositions list. A strip of more than seven images shows seven, with a "see
 * more" shade, until the shade is tapped; the tap records the position there and redraws the list.
 */
package com.quaviro.fangarden.exo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.activity.StarImageDetailActivity;
import com.quaviro.fangarden.exo.view.ViewHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.database.ImageSingleModel;
import com.quaviro.starapp.entity.CollectionInfo;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;

public class CollectionViewHolder {
	public LinearLayout collecLayout;
	public LinearLayout imageLayout;
	private ImageView mSignView;
	private TextView mTitleView;
	private TextView mTimeView;
	private ImageView mPicView;
	private TextView mdesView;
	private TextView mNameView;
	public LinearLayout otherLayout;
	private HorizontalScrollView hsv;
	public RelativeLayout mRlLayout;
	/**
	 * Adapter positions, stored as strings, whose image strip was expanded by tapping the shade.
	 * It is the adapter's list, taken on each showData, so the state stays with the position
	 * when holders are recycled. showShade reads them.
	 */
	private ArrayList<String> arrayList;
	private int tempP = 5;
    private int left =0;
    private int right =0;
	/**
	 * Must be called once after inflating and before showData, because every view field that
	 * showData reads except mRlLayout is set here.
	 */
	public void initView(View view) {

		mSignView = (ImageView) view.findViewById(R.id.iv_sign);

		mTitleView = (TextView) view.findViewById(R.id.tv_sign);

		mTimeView = (TextView) view.findViewById(R.id.tv_time);

		mPicView = (ImageView) view.findViewById(R.id.iv_avatar);

		mNameView = (TextView) view.findViewById(R.id.tv_name);

		mdesView = (TextView) view.findViewById(R.id.tv_intro);

		collecLayout = (LinearLayout) view.findViewById(R.id.collec_layout);

		otherLayout = (LinearLayout) view.findViewById(R.id.ll_other_layout);

		imageLayout = (LinearLayout) view.findViewById(R.id.ll_image_layout);

		hsv = (HorizontalScrollView) view.findViewById(R.id.hsv);

	}

    /**
     * Each block applies only when the type matches and its item is non-null. Fields that are
     * empty or zero are left blank.
     */
    public void showData(CollectionAdapter adapter, Context context, int position, LayoutInflater inflater,
            CollectionInfo collectionInfo, String sourceType) {
        // Taken on each bind rather than in initView, because this is the only place the holder is
        // handed the adapter.
        arrayList = adapter.expandedPositions;
        // The reset comes first because each type block sets only the fields with non-empty data.
        // Without it, a recycled row would keep the previous item's text and picture.
        mTitleView.setText("");
        mTimeView.setText("");
        mNameView.setText("");
        mdesView.setText("");
        mPicView.setImageDrawable(null);
        if ("Video".equals(collectionInfo.getType())
                && collectionInfo.getVideoItem() != null) {

            mSignView.setBackgroundResource(R.drawable.sign_video_icon);

            if (!Utils.isEmpty(collectionInfo.getVideoItem().getDescription())) {
                ViewUtils.setTextView(mTitleView, collectionInfo.getVideoItem()
                        .getDescription());
            }

            // A createAt of 0 counts as unset and leaves the time blank; any other value is
            // formatted by MsgViewHolder.displayTM.
            if (0 != collectionInfo.getCreateAt()) {
                ViewUtils.setTextView(mTimeView,
                        MsgViewHolder.displayTM(collectionInfo.getCreateAt()));
            }
            if (!Utils.isEmpty(collectionInfo.getVideoItem().getSource())) {
                ViewUtils.setTextView(
                        mNameView,
                        context.getString(R.string.source)
                                + collectionInfo.getVideoItem().getSource());
            }
            if (!Utils
                    .isEmpty(collectionInfo.getVideoItem().getPackageName())) {
                ViewUtils.setTextView(mdesView,
                        context.getString(R.string.special)
                                + collectionInfo.getVideoItem().getPackageName());
            }
            if (!Utils.isEmpty(collectionInfo.getVideoItem()
                    .getThumbnailImage())) {
                ViewHelper.loadImage(mPicView, collectionInfo.getVideoItem()
                        .getThumbnailImage(), 12);

            }
        }
        if ("News".equals(collectionInfo.getType())
                && collectionInfo.getNewsItem() != null) {

            mSignView.setBackgroundResource(R.drawable.sign_news_icon);

            if (!Utils.isEmpty(collectionInfo.getNewsItem().getTitle())) {
                ViewUtils.setTextView(mTitleView, collectionInfo.getNewsItem()
                        .getTitle());
            }
            if (0 != collectionInfo.getCreateAt()) {
                ViewUtils.setTextView(mTimeView,
                        MsgViewHolder.displayTM(collectionInfo.getCreateAt()));
            }
            if (!Utils.isEmpty(collectionInfo.getNewsItem().getSubContent())) {
                ViewUtils.setTextView(mNameView, collectionInfo.getNewsItem()
                        .getSubContent());
            }
            if (!Utils.isEmpty(collectionInfo.getNewsItem().getImage())) {
                ViewHelper.loadImage(mPicView, collectionInfo.getNewsItem()
                        .getImage(), 12);
            }
        }
        if ("Trace".equals(collectionInfo.getType())
                && collectionInfo.getTraceItem() != null) {

            mSignView.setBackgroundResource(R.drawable.sign_trace_icon);

            if (!Utils.isEmpty(collectionInfo.getTraceItem().getTitle())) {
                ViewUtils.setTextView(mTitleView, collectionInfo.getTraceItem()
                        .getTitle());
            }
            if (0 != collectionInfo.getCreateAt()) {
                ViewUtils.setTextView(mTimeView,
                        MsgViewHolder.displayTM(collectionInfo.getCreateAt()));
            }
            if (!Utils.isEmpty(collectionInfo.getTraceItem().getPlace())) {
                ViewUtils.setTextView(mNameView,
                        context.getString(R.string.place)
                                + collectionInfo.getTraceItem().getPlace());
            }
            // The perform date is stored as a string of digits. It is parsed to a long so the same
            // displayTM used for createAt can format it, and it is prefixed with the date label.
            if (!Utils.isEmpty(collectionInfo.getTraceItem().getPerformDate())) {
                ViewUtils.setTextView(
                        mdesView,
                        context.getString(R.string.date)
                                + MsgViewHolder.displayTM(Long
                                        .parseLong(collectionInfo.getTraceItem()
                                                .getPerformDate())));
            }
            if (!Utils.isEmpty(collectionInfo.getTraceItem().getBackImg())) {
                ViewHelper.loadImage(mPicView, collectionInfo.getTraceItem()
                        .getBackImg(), 12);
            }
        }
        // Unlike the other types, the title here is only checked for null, so an empty title is
        // set as it is.
        if ("Image".equals(collectionInfo.getType())
                && collectionInfo.getImagePackageItem() != null) {
            mSignView.setBackgroundResource(R.drawable.sign_pics_icon);
            if (collectionInfo.getImagePackageItem() != null
                    && collectionInfo.getImagePackageItem().getTitle() != null) {
                ViewUtils
                        .setTextView(mTitleView, collectionInfo
                                .getImagePackageItem().getTitle());
            }
            if (0 != collectionInfo.getCreateAt()) {
                ViewUtils.setTextView(mTimeView,
                        MsgViewHolder.displayTM(collectionInfo.getCreateAt()));
            }

            // This local image list hides the holder's arrayList field inside showData; the Click
            // listeners still read the field.
            ArrayList<ImageSingleModel> arrayList = collectionInfo
                    .getImagePackageList();
            // Clears the cells left by a previous bind, because a recycled row keeps its strip.
            imageLayout.removeAllViews();
            for (int i = 0; i < arrayList.size(); i++) {
                View view = inflater.inflate(R.layout.vw_collec_image, null);
                ImageView imageView = (ImageView) view
                        .findViewById(R.id.imageview);
                TextView textView = (TextView) view
                        .findViewById(R.id.textview_shade);
                RelativeLayout rlLayout = (RelativeLayout) view
                        .findViewById(R.id.rl_collec);
                TextView tvTextView = (TextView) view
                        .findViewById(R.id.tv_collec);
                // Every cell's badge text is the total image count, but only the first cell's
                // badge is made visible below.
                ViewUtils.setTextView(tvTextView, Integer.valueOf(arrayList.size()));
                if (i == 0) {
                    rlLayout.setVisibility(View.VISIBLE);
                    mRlLayout =rlLayout;
                    left = mRlLayout.getLeft()+Utils.dip2px(context, 2.0F);
                   LogUtil.i("----------:" + right); 
                    right =Utils.px2dip((int)(context.getResources().getDimension(R.dimen.avatar_person_info_h_in)))-left;
                    
                } else {
                    rlLayout.setVisibility(View.GONE);
                }
                FileController
                        .getInstance()
                        .loadImage(
                                imageView,
                                arrayList.get(i).getThumbnailImage(),
                                3);
                imageLayout.addView(view);
                // One listener serves both the thumbnail and its shade. It holds the image index i
                // for opening the image and the row position for expanding the strip.
                Click click = new Click(adapter, context, arrayList, i, position);
                ViewUtils.setClickListener(imageView, click);
                ViewUtils.setClickListener(textView, click);
                ViewUtils.setTextView(
                        textView,
                        context.getString(R.string.cllect_image_num)
                                + arrayList.size()
                                + context
                                        .getString(R.string.cllect_image_unit)
                                + "\n"
                                + context
                                        .getString(R.string.cllect_image_seee_more));
                // A collapsed strip stops at index 6: the seventh cell has already been added, and
                // its shade is shown before the loop ends. With 10 images and the position not
                // expanded, cells 0 to 6 are added and the shade shows the count 10. Once
                // expanded, all 10 cells are added with their shades hidden. With exactly 7 images
                // the size check fails and no shade appears.
                if (i == 6 && arrayList.size() > 7 && showShade(position)) {
                    textView.setVisibility(View.VISIBLE);
                    break;
                }

                textView.setVisibility(View.GONE);

            }

        }

        // Chooses between the text block and the image strip by type alone, so this runs even when
        // the item's type-specific data is missing.
        if ("Image".equals(collectionInfo.getType())) {
            ViewUtils.setViewState(otherLayout, View.GONE);
            ViewUtils.setViewState(hsv, View.VISIBLE);
        } else {
            ViewUtils.setViewState(otherLayout, View.VISIBLE);
            ViewUtils.setViewState(hsv, View.GONE);

        }

        // The type icon is shown only when no source type has been set on the adapter.
        if (Utils.isEmpty(sourceType)) {
            ViewUtils.setViewState(mSignView, View.VISIBLE);
        } else {
            ViewUtils.setViewState(mSignView, View.GONE);
        }

    }

	/**
	 * The stored entries are strings, so each is parsed back to an int before the comparison.
	 * Returns false once the position has been expanded, and true when the list is empty.
	 */
	private boolean showShade(int position) {
		for (int i = 0; i < arrayList.size(); i++) {
			if (position == Integer.parseInt(arrayList.get(i))) {
				return false;
			}
		}
		return true;
	}

    /**
     *
     * 点击图片操作
     *
     */
	class Click implements View.OnClickListener {
		 Context mContext;
		 CollectionAdapter mAdapter;
		 ArrayList<ImageSingleModel> mList;
		 int pos,mPositon;

		public Click(CollectionAdapter adapter, Context context,
				ArrayList<ImageSingleModel> list, int i, int positon) {
			mContext = context;
			mAdapter = adapter;
			mList = list;
			pos = i;
			mPositon = positon;
		}

		/**
		 * A shade tap appends the row position to the holder's arrayList, which is the adapter's
		 * expandedPositions and not the image list. It then redraws, so showShade returns false
		 * for that row. A thumbnail tap opens StarImageDetailActivity with that image's id.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview_shade:
				arrayList.add(mPositon+"");
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.imageview:
				Intent intent = new Intent(mContext,
						StarImageDetailActivity.class);
				intent.putExtra("CONTENT_ITEM_ID", mList.get(pos).getId());
				mContext.startActivity(intent);
				break;
			}
		}

	}

}
