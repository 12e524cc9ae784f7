/*
 * Shows the merchants of a MapRequest that another screen left in DataHolder under "maplistData"
 * as a list. onCreate turns each merchant into a ChainMapItemUnit and adds it to the DrawList,
 * copying the name, ID, list number, label, phone, address and map coordinates. The title back
 * button, the return-to-map button and the hardware Back key all close the screen. The analytics
 * session calls in onResume and onPause run only while Constants.isUeng is set.
 */
package com.pelmetro.Coupons.chainmerchant;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.pelmetro.Coupons.DataHolder;
import com.pelmetro.Coupons.R;
import com.pelmetro.framework.DrawList;
import com.pelmetro.framework.unit.ChainMapItemUnit;
import com.mobclick.android.MobclickAgent;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.vo.MapMerchant;
import com.mp.vo.MapRequest;

import java.util.List;

public class ChainMapListActivity extends Activity implements View.OnClickListener{

	private MapRequest mapRequest  = null ;
	private DrawList drawList = null;
	private Button btnReturnMap = null;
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
		 setContentView(R.layout.chainmaplistview);
		 findViewById(R.id.maplistview_title_back).setOnClickListener(this);
		 // Read, not taken out of the shared holder, so a screen created again (after a rotation)
		 // shows the same list. ChainMap2Activity replaces it each time it opens this screen.
		 mapRequest  =(MapRequest)DataHolder.mHolder.get("maplistData");
	   if(drawList!=null){
		   drawList.removeAll();
	   }
	   
	   drawList=(DrawList)findViewById(R.id.myList);
	   EUtil.addAnimation(drawList);
	   btnReturnMap=(Button)findViewById(R.id.returnMap);
	   btnReturnMap.setOnClickListener(this);
       drawList.setDivider(getResources().getDrawable(R.drawable.whiteline2));
       drawList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
       drawList.setDividerHeight(2);
	   // If the request or its merchant list is null, the list stays empty, and an empty merchant
	   // list adds no rows. Rows keep the order of getMerchants(), so merchant 0 becomes the first
	   // row.
	   if(mapRequest!=null&&mapRequest.getMerchants()!=null){
		   List<MapMerchant> merArray=mapRequest.getMerchants();
		   int merCount = merArray.size();
		   for(int i=0;i<merCount;i++){
			   MapMerchant me=merArray.get(i);
			   ChainMapItemUnit couponUnit = new ChainMapItemUnit(this);
			   couponUnit.setMerchantName(me.merchantName);
			   couponUnit.setMerchantID(me.merchantID);
			   couponUnit.setListNo(me.listNo);
			   couponUnit.setLabel(me.label);
			   couponUnit.setTel(me.tel);
			   // Address and coordinates go straight into public fields, while the other values
			   // use setters.
			   couponUnit.merchantAddr = me.merchantAddr;
			   couponUnit.mapX = me.mapX;
			   couponUnit.mapY = me.mapY;
			   drawList.add(couponUnit); 
			   
		   }
	   }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.maplistview_title_back:
		// Both buttons share one exit path and fall through to the same finish.
		case R.id.returnMap:
			System.gc();
			finish();
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.gc();
			finish();
		}
		// The Back event still goes to the superclass after finish, and its return value is passed
		// on unchanged.
		return super.onKeyDown(keyCode, event);
	}

}
