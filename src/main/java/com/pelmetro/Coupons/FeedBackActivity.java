/*
 * Collects feedback text, e-mail and phone number, checks that each is filled in, and sends them
 * to the server as an XML favour request through WebTask. User input is escaped for XML attributes
 * before it is placed in the request. This activity is the task's listener: a success response of
 * "0" shows a thank-you toast, another response shows the server's text, and errors or timeouts
 * ask the user to submit again.
 */
package com.pelmetro.Coupons;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.mobclick.android.MobclickAgent;
import com.mp.bean.Favour;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.vo.FeedBackRequest;

public class FeedBackActivity extends Activity implements OnClickListener, WebTaskListener{

	private EditText feedText = null;
	private EditText emailText = null;
	private EditText phoneText = null;
	
	
	private Button btnCommit = null; 
	@Override
	protected void onResume() {
		super.onResume();
		if(Constants.isUeng){
			MobclickAgent.onResume(this);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(Constants.isUeng){
			MobclickAgent.onPause(this);
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		initView();
		findViewById(R.id.feedback_title_back).setOnClickListener(this);
	}
	
	private void initView() {
		
		feedText = (EditText)findViewById(R.id.feedtext);
		emailText = (EditText)findViewById(R.id.emailtext);
		phoneText = (EditText)findViewById(R.id.phonetext);
		btnCommit = (Button)findViewById(R.id.commit);
		btnCommit.setOnClickListener(this);
		findViewById(R.id.feedback_title_back).setOnClickListener(this);
	}
	
	private void handleCommit() {
		String strFeed = feedText.getText().toString();
		// Fields are checked in screen order, and the first empty one stops submission with its
		// own prompt, so only one message shows at a time.
		if (strFeed.length() == 0) {
			Toast.makeText(this, "请填写您的意见和建议", 
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		String strEmail = emailText.getText().toString();
		if (strEmail.length() == 0) {
			Toast.makeText(this, "请填写您的E-Mail", 
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		String strPhone = phoneText.getText().toString();
		if (strPhone.length() == 0) {
			Toast.makeText(this, "请填写您的手机号", 
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		Toast.makeText(this, "正在提交,请稍候...", Toast.LENGTH_SHORT).show();
		// Phone number, IMEI and version come from Constants; only the three user-entered values
		// pass through escapeXml.
		String request="<favour cmd=\""+BundleFlags.SendFeedBack+"\" version=\""+Constants.ljw_appversion+"\" ><user PhoneNo=\""+Constants.myPhoneNumber+"\"" +
				" IMEI=\""+Constants.phoneImei+"\" />" +
				"<feedback note=\""+escapeXml(strFeed)+"\" email=\""+escapeXml(strEmail)+"\" mobile=\""+escapeXml(strPhone)+"\" /></favour>";
		EUtil.Log(request);
		// The task reports back to this activity under TaskConstants.SendFeedBack.
		WebTask task = WebTask.newTask(TaskConstants.SendFeedBack,this);
		task.execute(request);
	}

	/** Escapes user input for use inside an XML attribute value. */
	private static String escapeXml(String value) {
		// Replaces the five XML special characters with entities and copies the rest unchanged.
		// For example a<"b" becomes a&lt;&quot;b&quot;, and an empty string stays empty. The
		// builder starts at the input length and grows as entities lengthen the output.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_title_back:
			finish();
			break;
		case R.id.commit:
			handleCommit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskComplete(int flags, Object obj) {
		// Only a FeedBackRequest result is handled. "0".equals also treats a null response as
		// failure, which shows the server's restext, while a null favour shows nothing.
		if(obj instanceof FeedBackRequest){
			FeedBackRequest result = (FeedBackRequest)obj;
			Favour favour=result.getFavour();
			if(favour!=null){
				String res=favour.getResponse();
				if("0".equals(res)){
					Toast.makeText(this, "感谢您的反馈,我们收到后会第一时间处理..", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, favour.getRestext(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onTaskError(int flags) {
		// Errors and timeouts show the same retry message.
		Toast.makeText(this, "失败了,请您重新尝试提交.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTaskTimeUp(int flags) {
		Toast.makeText(this, "失败了,请您重新尝试提交.", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onTaskCanceled(int flags) {
	}

}
