/*
 * A DrawUnit row for one chain merchant. The caller fills merchantID, merchantname, merchantlogo
 * and mertype before the row is laid out, because createLayout reads them at that point.
 * createLayout inflates the row, shows the name and a default logo, and asks a WebImageView to
 * replace the logo from Constants.picServer plus the logo path, cached under Constants.PIC_PATH.
 * Tapping the row opens a coupon screen chosen by the merchant type. getChnMerLogoImg offers
 * another way to fetch the logo, through a WebTask.
 */
package com.pelmetro.Coupons.chainmerchant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetro.Coupons.R;
import com.pelmetro.framework.DrawUnit;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.pelmetro.img.WebImageView;
import com.mp.utils.AsyncImageLoader;
import com.mp.utils.Constants;

import java.io.File;
import java.util.List;

/**
 * @Description: 连锁商户查看绘制单元
 */
public class ChnMchntItemUnit extends DrawUnit implements View.OnClickListener{

		private TextView mchntNameTxtView;
		private WebImageView logoImg;
		
		private Drawable mDrawable;
		private AsyncImageLoader asyncImageLoader;
		
		/**
		 * These public fields are read only when createLayout or onClick runs, so a change made
		 * after the row is built does not update the name or logo shown.
		 */
		public String merchantID;
		public String merchantname;
		public String merchantlogo;
		public String mertype;
		private Context context;
		
		public String getMerchantID() {
			return merchantID;
		}
		
		public void setMerchantID(String merchantID) {
			this.merchantID = merchantID;
		}
		
		public String getMerchantname() {
			return merchantname;
		}
		public void setMerchantname(String merchantname) {
			this.merchantname = merchantname;
		}
		public String getMerchantlogo() {
			return merchantlogo;
		}
		public void setMerchantlogo(String merchantlogo) {
			this.merchantlogo = merchantlogo;
		}
		
		
		
	
		public String getMertype() {
			return mertype;
		}

		public void setMertype(String mertype) {
			this.mertype = mertype;
		}


		public ChnMchntItemUnit(Context context){
			super(context);
			this.context=context;
		}
		

		/**
		 * This unit adds nothing to the collection it is given.
		 */
		@Override
		public void Collecitons(List<DrawUnit> conList) {
			
		}
	
		@Override
		public View createLayout(LayoutInflater inflater) {
			asyncImageLoader = AsyncImageLoader.getInstance();
			
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.chain_merchant_list_item, null);
			
			layout.setOnClickListener(this);
			mchntNameTxtView = (TextView)layout.findViewById(R.id.chain_merchant_name);
			
			logoImg=(WebImageView)layout.findViewById(R.id.merchant_logo);
			// The default logo is set first, so it stays visible while the download is pending and
			// when there is no logo path.
			logoImg.setImageResource(R.drawable.chnmerlogodef);
			mchntNameTxtView.setText(merchantname);
			
			// A null or empty logo path skips the download, and the row keeps the default logo.
			if (merchantlogo != null && !"".equals(merchantlogo))
			{
				String url = Constants.picServer+merchantlogo;
				// The cache file is named after the URL's last path segment. For example, the logo
				// path "a/b/logo.png" becomes the file "logo.png" in PIC_PATH. With no "/" in the
				// URL, lastIndexOf gives -1, so +1 gives 0 and the whole URL becomes the file
				// name.
				logoImg.setImageUrl(new File(new File(Constants.PIC_PATH), url.substring(url.lastIndexOf("/")+1)), url,R.drawable.chnmerlogodef);
			}
		
			return layout;
		
		}
		
		public void getChnMerLogoImg(){
			
			// Only slot 0 is filled, with the logo path, and slot 1 stays null.
			Object[] obj=new Object[2];
			obj[0]=merchantlogo;
			WebTask task=WebTask.newTask(TaskConstants.GETCHAINMERCHANTLOGOIMG,new WebTaskListener(){

				@Override
				public void onTaskTimeUp(int taskId) {
					
				}

				@Override
				public void onTaskError(int taskId) {
					
				}

				@Override
				public void onTaskComplete(int taskId, Object result) {
					switch (taskId) {
					
					case TaskConstants.GETCHAINMERCHANTLOGOIMG:
						Object[] obArray=(Object[]) result;
						if (result instanceof Object[]) {
							// A String in slot 0 is ignored. Any other value is cast to a Bitmap
							// and shown when it is non-null, so logoImg must already exist from
							// createLayout when the result arrives.
							if (obArray[0] instanceof String) {
								
							}else{
								Bitmap icon=(Bitmap) obArray[0];
								if(icon!=null){
									logoImg.setImageBitmap(icon);
								}
							}
						}
					
						break;
					
					}
					
				}

				@Override
				public void onTaskCanceled(int taskId) {
					
				}
				
			});
			task.execute(obj);
			
			
		}
		
		@Override
		public void onClick(View v) {
			
			// A null or empty type opens no screen.
			if (mertype != null && !"".equals(mertype)) {
				startChnMerCouActivity(merchantID, merchantname, mertype);
			}
			
			Toast.makeText(
					context,
					merchantname + "商户类型:" + mertype,
					Toast.LENGTH_LONG);
		}
		
		/**
		 * 依据本地推荐的商户类型选择跳转的正常商户和非正常商户
		 */
		public  void startChnMerCouActivity(String merchant_Id,String mer_name,String mer_type) {
			
			Intent intent = new Intent();
			
			if(("2").equals(mer_type)){
				intent.setClass(context, ChnMchntNormalActivity.class);
				intent.putExtra("merId", merchant_Id);
				intent.putExtra("merName", mer_name);
				context.startActivity(intent);
			
			}else if (("1").equals(mertype)) {
				
				intent.setClass(context, ChnMchntNonNormalActivity.class);
				intent.putExtra("merId", merchant_Id);
				intent.putExtra("merName", mer_name);
				context.startActivity(intent);
				
			}
		}
}
