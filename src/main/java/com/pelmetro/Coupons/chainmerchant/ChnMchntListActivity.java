/*
 * Shows the list of chain merchants. onCreate reuses the recomend_result layout, hides its search
 * bar and shows the titled header. It then hands the DrawList to a ShouyeRecmndMerSearch, which
 * makes the first request through initRequst and loads more through onScrll when the end of the
 * list is visible. startCouptask runs a GETCHAINMERCHANTLIST WebTask and passes a
 * QryChnMerListByRecVO result to the helper's loadToList. Timeouts and errors show a toast and a
 * progress exception message. Leaving through the header back button or the Back key clears the
 * helper before the screen finishes.
 */
package com.pelmetro.Coupons.chainmerchant;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pelmetro.Coupons.BaseActivity;
import com.pelmetro.Coupons.R;
import com.pelmetro.framework.DrawList;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.pelmetro.temp.ShouyeRecmndMerSearch;
import com.mobclick.android.MobclickAgent;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.utils.LjwLog;
import com.mp.vo.QryChnMerListByRecVO;

/**
 * @Description: 连锁商户列表
*/
public class ChnMchntListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener {

			private QryChnMerListByRecVO chnMerList;
			private WebTask currentTask;
	
    	    private ShouyeRecmndMerSearch recmndSearch;
    	    private DrawList list;
    	    View emptyView;
    	    
    	    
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
    		setContentView(R.layout.recomend_result);
    		
    		findViewById(R.id.search_jer_title_back).setOnClickListener(this);    
    		// Two header variants share one layout: the search bar is hidden and the titled header
    		// is shown.
    		findViewById(R.id.search_search_layout).setVisibility(View.GONE);
   	   		findViewById(R.id.search_jer_layout).setVisibility(View.VISIBLE); 		
   	    
   	   		//设置列表的空视图
   	   		emptyView=findViewById(R.id.empty);
   			list=(DrawList)findViewById(R.id.myList);
   			// The ListView shows this view instead of rows whenever the list has no items.
   			list.setEmptyView(emptyView);
   			//初始化转向类
   			recmndSearch=new ShouyeRecmndMerSearch(this);
   			recmndSearch.setList(list);
   			
   				// The scroll listener is attached before initRequst, so the end-of-list check is
   				// live from the first load.
   				list.setOnScrollListener(ChnMchntListActivity.this);
   				list.setOnItemClickListener(ChnMchntListActivity.this);
   				recmndSearch.initRequst();
   				
   				Log.i("ishang", "-----------------------"+toString());
   		
    		
    		}
	
    		/**
    		 * 加载列表线程开启
    		 * @param searchStr搜索关键字
    		 */
    		public void startCouptask(String searchStr){

    			// Each call replaces currentTask with a new task, so the field refers only to the
    			// latest one.
    			currentTask=WebTask.newTask(TaskConstants.GETCHAINMERCHANTLIST, new WebTaskListener() {

    										@Override
    										public void onTaskTimeUp(int taskId) {
    											
    											// On timeout, the message appears twice: as a toast
    											// and through EUtil's progress exception display.
    											Toast.makeText(ChnMchntListActivity.this,R.string.loading_getChainMerchant_timeout, Toast.LENGTH_LONG).show();
    											
    											EUtil.showProgressExceptionInfo(
    													ChnMchntListActivity.this,R.string.loading_getChainMerchant_timeout);
    										}
    
    										@Override
    										public void onTaskError(int taskId) {
    											
    											Toast.makeText(ChnMchntListActivity.this,R.string.loading_getChainMerchant_error, Toast.LENGTH_LONG).show();
    											
    											EUtil.showProgressExceptionInfo(
    													ChnMchntListActivity.this,R.string.loading_getChainMerchant_error);
    										}

    										@Override
    										public void onTaskComplete(int taskId, Object result) {
    										
    											switch(taskId) {
    															
    															case TaskConstants.GETCHAINMERCHANTLIST:
    													
    																// The parsed result is kept in chnMerList and loaded
    																// into the list. A result of any other type is
    																// dropped, and the list stays unchanged.
    																if (result instanceof QryChnMerListByRecVO) {
    																	
    																	chnMerList=(QryChnMerListByRecVO)result;
    																	recmndSearch.loadToList(chnMerList );
    																	
    																}
    																
    																break;
    												
    											}
    											
    							
    											// This log line runs for every completed task ID,
    											// not just the list task.
    											LjwLog.logI("xml","defaults");
    										}

								@Override
								public void onTaskCanceled(int taskId) {									
								}
    					});
    			
			   	currentTask.execute(searchStr);
    			
			}   	    			
    			
    			    	    		
    		/**
    		 * Item taps do nothing here.
    		 */
    		@Override
			public void onItemClick(AdapterView<?> parent,View view, 
					int position, long id) {		
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,	
					int visibleItemCount, int totalItemCount) {
				// This fires while the last row is on screen. For example, with 20 rows and row 19
				// visible, 19 >= 19 holds. With no rows, the last visible position is -1 and the
				// count minus one is also -1, so the helper is called even on an empty list. It is
				// called again on each scroll callback while the condition holds.
				if(view.getLastVisiblePosition()>=view.getCount()-1){
					recmndSearch.onScrll();
				}
			
			}
	
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
	
			@Override
			public void onClick(View v) {
				// The only view wired to this handler is the header back button.
				recmndSearch.clear();
				System.gc();
				finish();    			
			}
	
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode==KeyEvent.KEYCODE_BACK) {
					recmndSearch.clear();
					System.gc();
					finish();
				}
				return super.onKeyDown(keyCode, event);
			}
	
			}
