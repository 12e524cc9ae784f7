/*
 * Runs a keyword merchant search (GetMerchantList) or a recommended-merchant query
 * (GetRecoMerchant) through SearchResultActivity.startCouponTask, paging by record ranges.
 * request(String) resets paging and stores the keyword; onScrll advances currentPage and calls
 * request(int,int) with the stored keyword. loadToList takes each reply, sets totalPage from the
 * first reply's record count, adds coupon units and re-arms downloadFlags; showFailInfo undoes a
 * page advance after a failure.
 */
package com.pelmetro.temp;

import com.pelmetro.Coupons.R;
import com.pelmetro.Coupons.SearchResultActivity;
import com.pelmetro.Coupons.chainmerchant.CoupSearchImpl;
import com.pelmetro.framework.unit.SearchProgressUnit;
import com.mp.bean.Favour;
import com.mp.utils.Constants;
import com.mp.utils.CouponsUtil;
import com.mp.utils.EUtil;
import com.mp.vo.MerCoupListVO;

public class MainSearch extends CoupSearchImpl {
	/**
	 * Passed with each request to startCouponTask to tag which kind of search it is.
	 */
	public static final  int COMMON_SREACH      = 1;
	public static final  int RECOMMEND_SEARCH  =  2;
	
	/**
	 * Keyword from the last request(String), reused for later pages.
	 */
	private String keyStr;	
	private SearchResultActivity activity;
    
	
	
	public MainSearch(SearchResultActivity activity){
		this.activity  = activity;
	}
	
	@Override
	public void loadToList(Object obj) {		
		// A null reply clears the whole list and re-arms paging.
		if(obj == null){
			downloadFlags = 1;			
			activity.finishWaitDialog ();
			list.removeAll();
			
		}else{
			MerCoupListVO vo = (MerCoupListVO)obj;
			// totalPage of -1 means no reply has set paging yet, so only the first reply checks
			// the header.
			if(totalPage == -1){
				totalRecords = 0;
				Favour favour = vo.getFavour();
				// Any restext, or a ResId of "1", counts as a failed search.
				if(favour != null && favour.getRestext() != null){					
					activity.finishWaitDialog ();
					EUtil.showProgressExceptionInfo(activity,R.string.loading_search_fail);
					list.removeAll();
					return;
				}
				if(favour != null && favour.getResId() != null && favour.getResId().equals("1")){
					activity.finishWaitDialog ();
					EUtil.showProgressExceptionInfo(activity,R.string.loading_search_fail);
					list.removeAll();
					return;
				}
				if(favour != null){
					String strRecord = favour.getRecordCount();
					if(strRecord != null){
						totalRecords = Integer.parseInt(strRecord);
					}
				}				
				currentPage = 1;
				if(totalRecords>0){
					// Ceiling division: 23 records with pageNo 10 gives 2, plus 1 for the
					// remainder, so 3 pages; zero or missing count gives 1 page.
					totalPage = totalRecords/pageNo;
					if(totalRecords%pageNo != 0){
						totalPage += 1;
					}					
				}else{
					totalPage = 1;
				}
			}
			// Removes the progress unit appended before the request.
			list.removeLast();
			if(vo.getMerchants() != null){
				
				CouponsUtil.addCoupUnit(activity, vo, list);
				
			   if(currentPage<totalPage)
				   list.add(new SearchProgressUnit(activity));			    
			    
			    
			    // Re-armed only when merchants came back; otherwise onScrll stays blocked.
			    downloadFlags = 1;
			}
			activity.finishWaitDialog ();
			 
		}
	}
	
	/**
	 * 显示请求失败， 并刷新列表
	 */
	public void showFailInfo(){
		// Undoes the increment from onScrll so the same page is asked for on the next scroll.
		currentPage --;
		downloadFlags = 1;
		EUtil.showProgressExceptionInfo(activity,R.string.loading_search_fail);
		list.removeLast();
	}
	
	public void request(String key){		
		String searchText = "<favour cmd=\"GetMerchantList\" version=\""+Constants.ljw_appversion+"\" >" +
		"<user PhoneNo=\""+Constants.myPhoneNumber+"\" IMEI=\""+Constants.phoneImei+"\"/>"+
		"<req StartNo=\"1\" EndNo=\""+pageNo+"\" /><search keystr=\""+escapeXml(key)+"\" /></favour>";
		// Paging is reset after the text is built; the text only uses pageNo.
		initPage();
	
		list.add(new SearchProgressUnit(activity));
		activity. startCouponTask(searchText,COMMON_SREACH);
		keyStr = key;
	}
	
	/**
	 * Adds no progress unit and does not reset paging; it relies on the unit loadToList appended.
	 */
	public void request(int start,int end){
		String searchText = "<favour cmd=\"GetMerchantList\" version=\""+Constants.ljw_appversion+"\" >" +
		"<user PhoneNo=\""+Constants.myPhoneNumber+"\" IMEI=\""+Constants.phoneImei+"\"/>"+
		"<req StartNo=\""+start+"\" EndNo=\""+end+"\" /><search keystr=\""+escapeXml(keyStr)+"\" /></favour>";
		
		activity. startCouponTask(searchText,COMMON_SREACH);
	}	
	
	public void requestRecommendMer(){
		String searchText = "<favour cmd=\"GetRecoMerchant\" version=\""+Constants.ljw_appversion+"\" >" +
		"<user PhoneNo=\""+Constants.myPhoneNumber+"\" IMEI=\""+Constants.phoneImei+"\"/>"+
		"<req StartNo=\"0\" EndNo=\"0\" /></favour>";
		initPage();
	
		list.add(new SearchProgressUnit(activity));
		activity. startCouponTask(searchText,RECOMMEND_SEARCH);
		
	}

	/**
	 * 转义关键词中的XML特殊字符，避免破坏请求报文
	 */
	private static String escapeXml(String text){
		if(text == null){
			return null;
		}
		// "&" is replaced first so the entities added by later replacements are not escaped twice;
		// "a<b" becomes "a&lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public void onScrll() {
		if(currentPage < totalPage && downloadFlags == 1){
			downloadFlags = 0;			
			currentPage ++;
			// Example: currentPage 3 with pageNo 10 gives records 21 to 30.
			int startNo = (currentPage -1)*pageNo+1;
			int endNo = startNo+pageNo-1;
			request(startNo,endNo);
		}	
	}
}
