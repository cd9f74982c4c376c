/*
 * Backs a list of users supplied by a SearchWeiboListHelper. Each row shows a name, an avatar and
 * an invite button whose background shows whether FileController already holds an invite record
 * for that user's openId. Tapping the button builds an OpenShareHelper bound to mShareHandler on
 * first use and sends an invite text. The share result comes back as a message to mShareHandler,
 * which shows a toast and, on success, stores the record and redraws the list. The openId field is
 * the state shared between the click and that handler.
 */
package com.quaviro.fangarden.exo.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.acthelper.SearchWeiboListHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.entity.OpenUserModel;
import com.quaviro.tools.openshare.OpenShareHelper;
import com.quaviro.tools.utils.Utils;

/**
 * 邀请好友界面适配器
 */
public class InviteFriendsAdapter extends BaseAdapter
{
    private Context 				mContext 				= null;
    private SearchWeiboListHelper   mDataHelper 	 		= null;
    /**
     * Created on the first invite tap and reused for later taps until release clears it.
     */
    private OpenShareHelper         mShareHelper            = null;
    /**
     * Set by each invite tap and read by mShareHandler when the result arrives; a second tap
     * before the first result overwrites it, so the success record goes to the later user.
     */
    private String                  openId                  = null;
    private LayoutInflater 			layoutInflater 			= null;

    /**
     * 构造函数
     */
    public InviteFriendsAdapter(Context context , SearchWeiboListHelper mHelper){
        // The context must be an Activity, because the click handler casts it when initialising
        // the share API.
        this.mContext 	= context;
        this.layoutInflater = LayoutInflater.from(this.mContext);
        this.mDataHelper = mHelper;
    }

    /**
     * Drops the handler and the share helper so they are no longer held by this adapter.
     */
    public void release(){
        if( mShareHandler != null ) {
            Message msg = mShareHandler.obtainMessage( );
            msg.recycle();
            mShareHandler = null;
        }

        if( mShareHelper != null ) {
            mShareHelper.clear();
            mShareHelper = null;
        }
    }

    @Override
    public int getCount() {
        // Count and items come straight from the data helper; the adapter keeps no list of its
        // own.
        return mDataHelper.getAdapterDataSize();
    }

    @Override
    public Object getItem(int position) {
        return mDataHelper.getAdapterItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if( convertView == null ){
            convertView = layoutInflater.inflate(R.layout.vw_invite_friends_item , null);
            mViewHolder = new ViewHolder();
            mViewHolder.mOpenName = (TextView)convertView.findViewById(R.id.tv_user_name);
            mViewHolder.mOpenAvatar = (ImageView)convertView.findViewById(R.id.iv_person_avatar);
            mViewHolder.mArrow = (ImageView)convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(mViewHolder);
        }
        else{
            mViewHolder = (ViewHolder)convertView.getTag();
        }

        // A null item leaves the row showing whatever it was last bound to.
        final OpenUserModel user = (OpenUserModel)getItem(position);
        if (user == null) {
            return convertView;
        }

        // 用户名
        if( !Utils.isEmpty(user.getOpenUserName())){
            mViewHolder.mOpenName.setText(user.getOpenUserName());
        } else {
            mViewHolder.mOpenName.setText("");
        }
        // 头像
        if( !Utils.isEmpty(user.getOpenAvatar())){
            FileController.getInstance().loadImage( mViewHolder.mOpenAvatar , user.getOpenAvatar(), 2);
        }

        // Without an openId there can be no invite record, so such users always get the active
        // invite button.
        if ( !Utils.isEmpty(user.getOpenId())){
            if ( FileController.getInstance().getInviteRecord(user.getOpenId()) ) {
                mViewHolder.mArrow.setBackgroundResource(R.drawable.already_invite_friends);
            } else {
                mViewHolder.mArrow.setBackgroundResource(R.drawable.invite_friends_selector);
            }
        } else {
            mViewHolder.mArrow.setBackgroundResource(R.drawable.invite_friends_selector);
        }

        //邀请按钮点击
        mViewHolder.mArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored before the checks so the handler can record it later; an empty
                // id or an existing record ends the tap with nothing sent.
                openId = user.getOpenId();
                if ( Utils.isEmpty(openId) ||
                    FileController.getInstance().getInviteRecord(openId) ) {
                    return;
                }

                // A user with an empty name gets no invite, since the text addresses them as
                // @name.
                if ( !Utils.isEmpty(user.getOpenUserName()) ) {
                    if ( mShareHelper == null ) {
                        mShareHelper = new OpenShareHelper();
                        mShareHelper.initShareAPI((Activity)mContext, mShareHandler);
                    }
                    // 邀请文字加应用下载链接
                    mShareHelper.inviteUser("@"+user.getOpenUserName() + " " + mContext.getString(R.string.invite_friends)+
                                           "http://www.musicapp.example/apps/app?channel=211");
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView mOpenAvatar = null;
        ImageView mArrow = null;
        TextView  mOpenName = null;
    }

    /**
     * Built in a field initializer, so it is bound to the looper of the thread that constructs the
     * adapter. Message 1103 is handled as success and 1104 as failure; other what values are
     * ignored.
     */
    Handler mShareHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 邀请成功
                case 1103:
                    StarApp.getMyApplication().showOkToast( mContext.getString(R.string.invite_ok) );
                    FileController.getInstance().putInviteRecord(openId);
                    notifyDataSetChanged( );
                    break;
                // 邀请失败
                case 1104:
                    StarApp.getMyApplication().showWarnToast( mContext.getString(R.string.invite_failed) );
                    break;
            }
        }
    };
};
