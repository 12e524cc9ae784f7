/*
 * Fills a full-size coupon image screen. The constructor finds the image and title views and makes
 * the back button finish the activity. loadBigImg shows a given bitmap and caption, and
 * getChnMerLogoImg fetches a bitmap through a WebTask and puts it in the same image view.
 */
package com.pelmetro.temp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetro.Coupons.R;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;

public class ChnMchCouBigImgForShouye {
	private Activity activity;
	private ImageView couBigImg;
	private TextView titleView;
	public ChnMchCouBigImgForShouye(Activity activity){
		this.activity = activity;
		initView();
	}
	public void loadBigImg(String imgUrl,String couponitem,Bitmap bmp){
		if(imgUrl != null && !"".equals(imgUrl)){
		}
		// A null bitmap leaves the image view as it was.
		if(bmp != null){ 
			couBigImg.setImageBitmap(bmp);
		}
		// A null or empty caption falls back to a fixed default title.
		if(couponitem != null && !"".equals(couponitem)){
			titleView.setText(couponitem);
		}else{
			titleView.setText("图片展示");
		}
	}
	
	private void initView(){
		Button backBtn = (Button)activity.findViewById(R.id.imageshow_title_left);
		couBigImg = (ImageView)activity.findViewById(R.id.chnMerCouBigImg);
		titleView = (TextView)activity.findViewById(R.id.title_couponitem);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
	
	
	
	public void getChnMerLogoImg(String imgUrl) {
		// Only the first slot, the URL, is filled; the second stays null.
		Object[] obj = new Object[2];
		obj[0] = imgUrl;
		WebTask task = WebTask
				.newTask(
 TaskConstants.GETCHAINMERCHANTLOGOIMG,
						new WebTaskListener() {

							@Override
							public void onTaskTimeUp(int flags) {
							}

							@Override
							public void onTaskError(int flags) {
							}

							@Override
							public void onTaskComplete(int flags,
									Object result) {

								switch (flags) {
								case TaskConstants.GETCHAINMERCHANTLOGOIMG:
									Object[] results = (Object[])result;
									if (result instanceof Object[]) {
										// 返回结果不是错误信息时才显示图片
										if(!(results[0] instanceof String)){
											Bitmap bitmap = (Bitmap) results[0];
											// A null bitmap is skipped, and the timeout, error and
											// cancel callbacks do nothing, so the image stays as
											// it was.
											if (bitmap != null) {
												couBigImg.setImageBitmap(bitmap);
											}
										}
										
									}
									break;
								}
							}

							@Override
							public void onTaskCanceled(int flags) {
							}
						});
		task.execute(obj);
	}
}
