/*
 * Shows the favourites stored through DBHelper as a DrawList, newest row first, and lets the user
 * open or delete them. initList reads every row from DBHelper.getConnection into myFavourItemUnit
 * entries and then closes the cursor. Tapping an entry either opens ChnMchntNormalActivity
 * directly or sends a GetCouponDetail WebTask, and onTaskComplete uses the reply to pick the
 * detail screen. The ids of the tapped merchant and coupon are kept in fields between the click
 * and the reply. The title edit button rebuilds the list in delete mode, and the delete button
 * removes every id in deleArray from the database and rebuilds it again.
 */
package com.pelmetro.Coupons;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.pelmetro.Coupons.chainmerchant.ChnMchntNormalActivity;
import com.pelmetro.Coupons.chainmerchant.NonCouSubMerDetail;
import com.pelmetro.db.DBHelper;
import com.pelmetro.framework.DrawList;
import com.pelmetro.framework.DrawUnit;
import com.pelmetro.framework.unit.myFavourItemUnit;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.pelmetro.view.TabButtonView;
import com.mobclick.android.MobclickAgent;
import com.mp.utils.Constants;
import com.mp.vo.GetMerchDetailVO;

import java.util.ArrayList;

public class MyFavourActivity extends BaseActivity implements WebTaskListener,
		TabButtonView.IActivityFinish, android.view.View.OnClickListener {
	private Button titleLeftBt, titleRightBt;
	private TextView titleTv;
	private DrawList list;
	Cursor cursor;
	Context context;
	/**
	 * Points at the most recently created instance; initList passes it to each myFavourItemUnit it
	 * builds.
	 */
	public static MyFavourActivity activity;
	/**
	 * Row _id values passed to DBHelper.deleteConnection when the delete button is pressed; this
	 * class only reads it.
	 */
	public ArrayList<Integer> deleArray;
	/**
	 * Both ids are set on each list click and read later in onTaskComplete, so the reply is paired
	 * with whichever entry was tapped last.
	 */
	String currentMechantId;
	String currentCouponId;

	public View.OnClickListener titleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ljw_title_left_bt:
				MyFavourActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	public View.OnClickListener buttomListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_city_yhj_bt:
				startActivity(new Intent(MyFavourActivity.this,
						MyMainActivity.class));
				MyFavourActivity.this.finish();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.isUeng) {
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.isUeng) {
			MobclickAgent.onPause(this);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myfavour);

		deleArray = new ArrayList<Integer>();
		list = (DrawList) this.findViewById(R.id.ljw_myfavour_List);
		list.setOnItemClickListener(new ListOnItemClickListener());

		myActivity.add(this);
		activity = this;
		context = this;
		// The cursor opened here is replaced by initList, which opens its own.
		cursor = DBHelper.getInstance(context).getConnection();

		initList(1);
		initTitle();
		initButtom();
	}

	public void initTitle() {
		findViewById(R.id.ljw_edit_title_right_edit).setOnClickListener(this);
		findViewById(R.id.ljw_edit_title_right_delete)
				.setOnClickListener(this);
		findViewById(R.id.ljw_title_left_bt).setVisibility(View.GONE);

	}

	/**
	 * Returns true for every key, so Back opens exitDialog and no key reaches the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog(this);
		}
		return true;
	}

	public void initButtom() {
		TabButtonView vTabView = (TabButtonView) findViewById(R.id.tabs);
		vTabView.setActivityFinish(this);
		vTabView.setSelectedBg(R.id.g);
	}

	/**
	 * A flag of 2 marks every row as deletable (edit mode); any other value builds plain rows.
	 * Example: with 3 rows, positions 2, 1 and 0 are added in that order, so the last inserted row
	 * appears on top.
	 */
	public void initList(int flag) {
		cursor = DBHelper.getInstance(context).getConnection();
		int size = cursor.getCount();
		// Clears the existing units first, otherwise each rebuild would append a second copy of
		// every row.
		if (list != null && list.getCount() > 0) {
			list.removeAll();
		}
		// newest favourites first
		for (int i = size - 1; i >= 0; i--) {
			cursor.moveToPosition(i);
			final myFavourItemUnit currentMerchant = new myFavourItemUnit(
					activity);
			currentMerchant.setMerchantName(cursor.getString(cursor
					.getColumnIndex("merchantname")));
			currentMerchant.setMerchantID(cursor.getString(cursor
					.getColumnIndex("merchantid")));
			currentMerchant.setLabel(cursor.getString(cursor
					.getColumnIndex("styleName")));
			currentMerchant.setCouponItem(cursor.getString(cursor
					.getColumnIndex("coupnItem")));
			currentMerchant.setCouponId(cursor.getString(cursor
					.getColumnIndex("couponId")));
			currentMerchant.setMertype(cursor.getString(cursor
					.getColumnIndex("mertype")));
			// The discount text gets "折" appended, so "8" becomes "8折"; a null or "无" value
			// becomes "无折".
			if (cursor.getString(cursor.getColumnIndex("discount")) != null
					&& !"无".equals(cursor.getString(cursor
							.getColumnIndex("discount")))) {
				currentMerchant.setDiscount(cursor.getString(cursor
						.getColumnIndex("discount")) + "折");
			} else {
				currentMerchant.setDiscount("无折");
			}

			Log.i("log", "MeroAc......id" + currentMerchant.merchantID);
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			currentMerchant.setId(id);
			if (flag == 2) {
				currentMerchant.setDelete(true);
			}
			list.add(currentMerchant);
		}
		// The cursor is closed after each build, so later code must call getConnection again
		// rather than use this field.
		cursor.close();
		cursor = null;
	}

	class ListOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			DrawUnit currentUnit = list.getUnit(position);
			if (currentUnit instanceof myFavourItemUnit) {
				currentMechantId = ((myFavourItemUnit) currentUnit).merchantID;
				currentCouponId = ((myFavourItemUnit) currentUnit).couponID;
				String mer_type = ((myFavourItemUnit) currentUnit)
						.getMertype();
				String name = ((myFavourItemUnit) currentUnit).getMerchantName();
				Log.i("log", "onItem...." + currentMechantId);
				// Type "2" entries open ChnMchntNormalActivity straight away with merId and
				// merName; every other type needs the coupon detail from the server first.
				if ("2".equals(mer_type)) {
					Intent intent = new Intent(MyFavourActivity.this,
							ChnMchntNormalActivity.class);
					intent.putExtra("merId", currentMechantId);
					intent.putExtra("merName", name);
					startActivityForResult(intent, 100);
				} else {

					// The wait dialog is closed again in onTaskComplete, onTaskError or
					// onTaskTimeUp.
					startWaitDialog("获取中", "正在获取商户详细信息,请稍候...", true);
					String request = "<favour cmd=\"GetCouponDetail\" version=\""
							+ Constants.ljw_appversion
							+ "\" ><user PhoneNo=\""
							+ Constants.myPhoneNumber
							+ "\" IMEI=\""
							+ Constants.phoneImei
							+ "\"/><coupon couponID =\""
							+ currentCouponId
							+ "\" /></favour>";
					Log.i("log", "request" + request);
					// Runs asynchronously; the result comes back to this activity's
					// WebTaskListener methods under GET_DETAIL_PAGE_HISTROY.
					WebTask.newTask(TaskConstants.GET_DETAIL_PAGE_HISTROY, MyFavourActivity.this).execute(request);
				}
			}
		}
	}

	@Override
	public void onTaskComplete(int flag, Object obj) {
		finishWaitDialog();
		switch (flag) {
		case TaskConstants.GET_DETAIL_PAGE_HISTROY:
			// Any other result object is ignored, leaving the screen unchanged.
			if (obj instanceof GetMerchDetailVO) {
				GetMerchDetailVO detailInfo = (GetMerchDetailVO) obj;
				String mer_type = detailInfo.getMerchant().getMertype();
				Log.i("zsyh", mer_type);
				String merId = currentMechantId;
				// The detail object travels through the shared DataHolder map under "detailData",
				// not in the Intent. Type "1" opens NonCouSubMerDetail with the coupon id; any
				// other type opens LjwDetailActivity with the merchant id.
				if ("1".equals(mer_type)) {
					DataHolder.mHolder.put("detailData", detailInfo);

					Intent intent = new Intent(MyFavourActivity.this,
							NonCouSubMerDetail.class);
					intent.putExtra("couponId", currentCouponId);
					startActivityForResult(intent, 100);
				} else {
					DataHolder.mHolder.put("detailData", detailInfo);
					Intent intent = new Intent(MyFavourActivity.this,
							LjwDetailActivity.class);
					intent.putExtra("from", "收藏");
					intent.putExtra("merId", merId);
					startActivity(intent);

				}
			}
			break;
		}
	}

	@Override
	public void onTaskError(int flag) {
		finishWaitDialog();
	}

	@Override
	public void onTaskTimeUp(int flag) {
		finishWaitDialog();
	}

	/**
	 * Does not close the wait dialog, unlike the error and time-out callbacks.
	 */
	@Override
	public void onTaskCanceled(int flag) {

	}

	/**
	 * Callback from TabButtonView; this screen does not finish itself here.
	 */
	@Override
	public void finishActivity() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ljw_title_left_bt:
			finish();
			break;
		// Enters edit mode: it rebuilds the list with deletable rows and swaps the edit button for
		// the delete button.
		case R.id.ljw_edit_title_right_edit:
			initList(2);
			findViewById(R.id.ljw_edit_title_right_edit).setVisibility(
					View.GONE);
			findViewById(R.id.ljw_edit_title_right_delete).setVisibility(
					View.VISIBLE);
			break;
		case R.id.ljw_edit_title_right_delete:
			// Deletes by row _id, requeries the shared connection and redraws, then rebuilds with
			// flag 2 so the screen stays in delete mode. deleArray is not emptied here.
			for (int i = 0; i < deleArray.size(); i++) {
				DBHelper.getInstance(context).deleteConnection(deleArray.get(i));

			}
			DBHelper.getInstance(context).getConnection().requery();
			list.getDataAdapter().notifyDataSetChanged();
			initList(2);
			break;

		default:
			break;
		}

	}
}
