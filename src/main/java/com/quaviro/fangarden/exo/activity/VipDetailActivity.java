/*
 * Shows the VIP level handed in by the caller at once, then fetches the member's details from the
 * server and reveals them when the answer arrives. initialize fills the header and the level,
 * hides the member block and turns the loading view on before calling TaskHelper.loadVipInfo with
 * the shared listener. processTaskFinish later turns the loading view off and either fills the
 * block or shows an error toast.
 */
package com.quaviro.fangarden.exo.activity;

import android.os.Bundle;
import android.view.View;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.tools.utils.ViewUtils;

import org.json.JSONObject;

/**
 * VIP details: the level passed in intent_vip_level and the member's exclusive info from the
 * server (REQUEST_VIP_INFO 94).
 */
public class VipDetailActivity extends BaseActivity {

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_vipdetail);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.vip_detail_cabinet_title));
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        // A missing extra gives level 0, so the text then shows level 0 instead of failing.
        int level = getIntent().getIntExtra("intent_vip_level", 0);
        ViewUtils.setTextView(findViewById(R.id.vipdetail_cabinet_textview), getString(R.string.cabinet_viplevel, level));
        // The member block stays hidden until a successful reply, so a failed request never shows
        // empty fields.
        ViewUtils.setViewState(findViewById(R.id.vipdetail_memberinfo_layout), View.GONE);
        ctrlLoadingView(true);
        TaskHelper.loadVipInfo(this, mListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            finish();
        }
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        // The listener can deliver replies to other requests; only the VIP info reply (94) is
        // handled, and the loading view is left as it is for the others.
        if (request != 94) {
            return;
        }
        ctrlLoadingView(false);
        // A non-zero result and a non-JSON entity both count as failure, and the entity is passed
        // to the error toast as it came.
        if (result != 0 || !(entity instanceof JSONObject)) {
            StarApp.getMyApplication().showErrorToast(entity);
            return;
        }
        JSONObject info = (JSONObject) entity;
        ViewUtils.setViewState(findViewById(R.id.vipdetail_memberinfo_layout), View.VISIBLE);
        // optString returns an empty string for a missing key, so an absent field shows blank
        // instead of throwing.
        ViewUtils.setTextView(findViewById(R.id.vipdetail_cabinet_memberNum), info.optString("memberNum"));
        ViewUtils.setTextView(findViewById(R.id.vipdetail_cabinet_name), info.optString("name"));
        ViewUtils.setTextView(findViewById(R.id.vipdetail_cabinet_phone), info.optString("phone"));
        ViewUtils.setTextView(findViewById(R.id.vipdetail_cabinet_idcard), info.optString("idcard"));
        ViewUtils.setTextView(findViewById(R.id.vipdetail_cabinet_address), info.optString("address"));
        ViewUtils.setTextView(findViewById(R.id.vipdetail_cabinet_postid), info.optString("postcode"));
    }
}
