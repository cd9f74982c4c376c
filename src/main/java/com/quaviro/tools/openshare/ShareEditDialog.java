/*
 * Builds an edit dialog on BaseDialog whose text box holds the share text, with a special look for
 * the remark type. The constructor taking a type stores it in the static mType, so it applies to
 * every instance until another such call changes it. initLayoutView sets up the views and, for the
 * remark type, a text watcher that enables the right button only while the trimmed text is
 * non-empty. initBtnView then restyles the background and left button for that same type.
 */
package com.quaviro.tools.openshare;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.tools.utils.Utils;

public class ShareEditDialog extends BaseDialog
{
    /**
     * Static, so it is shared by all instances; the two constructors without a type leave whatever
     * value an earlier dialog stored.
     */
    public static int mType;
    public static final int NICKNAME_REMARK = 1;

    /**
     * Assigned only in initLayoutView, so initBtnView depends on that method having run first.
     */
    private RelativeLayout layout;

    public ShareEditDialog(Context context, int theme, MyDialogListener listener, String title, String content)
    {
        super(context, theme, listener, title);
    }

    public ShareEditDialog(Context context, MyDialogListener listener, String title, String content)
    {
        super(context, R.style.EditDialogStyle, listener, title);
    }

    public ShareEditDialog(Context context, MyDialogListener listener, String title, int type)
    {
        super(context, R.style.EditDialogStyle, listener, title);
        mType = type;
    }

    /** 获取分享内容文字. */
    public String getShareContent()
    {
        // Trims, then appends one space, so "  hi " gives "hi " and an empty box gives " ".
        return mPointContent.getText().toString().trim() + " ";
    }

    /**
     * @return 返回edittext中hint内容
     */
    public String getHintContent()
    {
        // Same trim-and-append-space rule as getShareContent, applied to the hint.
        return mPointContent.getHint().toString().trim() + " ";
    }

    public EditText getEditText()
    {
        return (EditText)mPointContent;
    }

    @Override
    protected void initLayoutView()
    {
        setContentView(R.layout.share_edit_dialog);
        layout = (RelativeLayout)findViewById(R.id.rl_share_edit);
        // Only for the remark type are buttons and text box looked up and wired here; for other
        // types this method only sets the layout.
        if (mType == NICKNAME_REMARK)
        {
            mBtnLeft = (TextView)findViewById(R.id.share_dlg_btn_left);
            mBtnRight = (TextView)findViewById(R.id.share_dlg_btn_right);
            mPointContent = (EditText)findViewById(R.id.share_dlg_content);
            mPointContent.setHint(R.string.add_remark_hint);
            // TextView.setHeight takes pixels, so this is 48 px, not 48 dp.
            mPointContent.setHeight(48);
            ((EditText)mPointContent).setSelection(getShareContent().trim().length());
            mPointContent.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // getShareContent always ends with a space, so it is trimmed again here; text
                    // made only of blanks therefore counts as empty and disables the right button.
                    if (Utils.isEmpty(getShareContent().trim()))
                    {
                        mBtnRight.setEnabled(false);
                        mBtnRight.setBackgroundResource(R.drawable.dlg_save_remind_btn_selector);
                    }
                    else
                    {
                        mBtnRight.setBackgroundResource(R.drawable.dlg_save_btn_selector);
                        mBtnRight.setEnabled(true);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                }
            });

        }

    }

    @Override
    protected void initBtnView()
    {
        // Same branch as in initLayoutView, where layout and mBtnLeft are found for this type.
        if (mType == NICKNAME_REMARK)
        {
            layout.setBackgroundResource(R.drawable.dlg_remark_bg);
            mBtnLeft.setBackgroundResource(R.drawable.dlg_cancel_bg_selector);
        }

    }

}
