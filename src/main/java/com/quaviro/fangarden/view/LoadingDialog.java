/*
 * Wraps one lazily created ProgressDialog that callers show with a wait message and dismiss,
 * reusing the same dialog across calls.
 */
package com.quaviro.fangarden.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.quaviro.fangarden.common.R;
import com.quaviro.tools.utils.Utils;

public class LoadingDialog
{

	private Context ctx;
	private ProgressDialog dlg;
	private String text;
	
	public LoadingDialog(Context ctx){
		this.ctx = ctx;
		text = ctx.getString(R.string.waiting);
	}
	
	public void showDialog(){
		showDialog(null);
	}
	
	public void showDialog(String msg){
		// While the dialog is already visible, the call does nothing, so its message is not
		// changed.
		if(dlg == null || !dlg.isShowing()){
			if(dlg == null)
				dlg = new ProgressDialog(ctx);
			// When Utils.isEmpty reports msg as empty, the default text read in the constructor is
			// shown.
			if(!Utils.isEmpty(msg)){
				dlg.setMessage(msg);
			}else{
				dlg.setMessage(text);
			}
			if(!dlg.isShowing())
				dlg.show();
		}
	}
	
	public void dismiss(){
		if(dlg != null && dlg.isShowing())
			dlg.dismiss();
	}
}
