/*
 * Shows a centred popup, built from the dialog_update layout, with a progress bar and the public
 * cancel and ok buttons, over the view passed to show. While the popup is up, the host window's
 * alpha drops to 0.3, and a dismiss listener sets it back to 1. The context must be an Activity,
 * because show and the listeners cast it to reach its window. update works only after show, since
 * the progress bar field is assigned there.
 */
package com.evrera.uaandroid.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selveza.chongqingwitparking.R;

public class LoadingDialog {
	private ProgressBar pb_progressbar;
	private PopupWindow popupDialog;
	private Context context;
	private LinearLayout layout;
	private RelativeLayout layout_bg;
	private LayoutInflater layoutInflater;
	private View circleView;
	private RotateAnimation rotateAnim;
	private AlphaAnimation alphaAnim_in;
	private AlphaAnimation alphaAnim_out;
	public Button cancel,ok;


	/**
	 * Bound to the thread that builds the dialog; each message copies its arg1 into the progress
	 * bar.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pb_progressbar.setProgress(msg.arg1);
		}
	};
	public LoadingDialog(Context context){
		layoutInflater=LayoutInflater.from(context);
		this.context=context;
	}

	private void initAnim(){
	}
	/**
	 * 更新dialog更新下载线程
	 * @param progress   要传递的进度的值  由此改变进度条
	 */
	public void update(int progress){


		// The value is set here directly and again when the handler runs the message, so the bar
		// ends at progress either way.
		pb_progressbar.setProgress(progress);
		Message message=handler.obtainMessage(1);
		message.arg1=progress;
		handler.sendMessage(message);
	}
	/**
	 * 判断是否在显示
	 */
	public boolean isShowing(){
		return popupDialog!=null&&popupDialog.isShowing();
	}
	/**
	 * 显示dialog
	 */
	public void show(View v){

		// Closing an earlier popup fires its listener, which restores the alpha before the new
		// popup dims it again.
		dismiss();
		initAnim();
		popupDialog=new PopupWindow(context);
		layout=(LinearLayout)layoutInflater.inflate(R.layout.dialog_update, null);
		pb_progressbar=(ProgressBar) layout.findViewById(R.id.pb_progressbar);
		cancel=(Button) layout.findViewById(R.id.cancel);
		ok=(Button) layout.findViewById(R.id.ok);
		popupDialog.setContentView(layout);
		popupDialog.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupDialog.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupDialog.setBackgroundDrawable(new ColorDrawable(0xffffff));
		popupDialog.setOutsideTouchable(false);
		popupDialog.setFocusable(true);
		WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
		lp.alpha = 0.3f;
		((Activity)context).getWindow().setAttributes(lp);
		popupDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
				lp.alpha = 1f;
				((Activity)context).getWindow().setAttributes(lp);
			}
		});

		popupDialog.showAtLocation(v, Gravity.CENTER, 0,0);
	}
	/**
	 * Does nothing when show was never called or the popup is already hidden.
	 */
	public void dismiss(){
		if(popupDialog!=null&&popupDialog.isShowing()){
			popupDialog.dismiss();
		}
	}

	/**
	 * Restores full window alpha on dismiss, as the listener set in show does.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
			lp.alpha = 1f;
			((Activity)context).getWindow().setAttributes(lp);
		}
	}
}
