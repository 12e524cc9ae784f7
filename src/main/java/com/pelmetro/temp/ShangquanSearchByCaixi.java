/*
 * Runs a paged coupon search filtered by cuisine category and style for the shangquan screen.
 * setCatetorys turns the CatetoryXiVO into parallel category name and code arrays, and getCatetory
 * fills the style arrays for one category. The two set…Code methods then copy the chosen codes
 * into static BundleFlags fields. newRequest starts page one behind a progress unit, onScrll
 * requests the following page while downloadFlags is 1, and loadToList appends each reply,
 * counting pages from the first reply's Favour header. A single instance is shared through
 * getCaixiTemp, so the arrays carry over between screens.
 */
package com.pelmetro.temp;

import android.util.Log;
import android.widget.Toast;

import com.pelmetro.Coupons.chainmerchant.CoupSearchImpl;
import com.pelmetro.Coupons.shangquan;
import com.pelmetro.framework.unit.SearchProgressUnit;
import com.mp.bean.Catetory;
import com.mp.bean.Favour;
import com.mp.bean.Style;
import com.mp.utils.BundleFlags;
import com.mp.utils.CouponsUtil;
import com.mp.utils.IOUtils;
import com.mp.utils.LjwLog;
import com.mp.vo.CatetoryXiVO;
import com.mp.vo.GloableVO;
import com.mp.vo.MerCoupListVO;

import java.util.List;

public class ShangquanSearchByCaixi extends CoupSearchImpl {

	private CatetoryXiVO vo;
	private static ShangquanSearchByCaixi temp=null;
	shangquan activity;
	/**
	 * catearray and catearrayCode are parallel; styleName and styleCode hold the styles of the
	 * last category passed to getCatetory, index for index.
	 */
	public String[] catearray=null;
	public String[] catearrayCode=null;  //用来存取code，
	public String[] styleName;
	public String[] styleCode;
	String currentPrice="0";
	private ShangquanSearchByCaixi(shangquan sq,CatetoryXiVO cvo) {
		activity = sq;
		vo=cvo;
	}

	/**
	 * Must run before setCatetorysBigCode, which indexes catearrayCode. Index s of both arrays refers to
	 * the same category.
	 */
	public void setCatetorys(){
		List list=vo.getCatetory();
		
		int size=list.size();
		
		catearray=new String[size ];//名字
		catearrayCode=new String[size];//编号

		for(int s=0;s<size;s++){
			Catetory c=(Catetory) list.get(s);
				catearray[s]=c.getCateName();
				catearrayCode[s]=c.getCateCode(); 	
		}
	}
	
	public void setCatetorysBigCode(int cateNum){
		BundleFlags.styleCatecode=catearrayCode[cateNum];
	}
	
	public void setCatetorysSmallCode(int catetoryNum){
		LjwLog.logI("onhand", "setCatetorySmallCode"+catetoryNum);
		// Index 0 stores the code "0" rather than reading styleCode.
		if(catetoryNum==0){
			BundleFlags.styleStyleCode ="0";
		}else{
			BundleFlags.styleStyleCode =styleCode[catetoryNum];
		}
			
	}
	public String[] getCatetory(int position){
		
		// With no VO, createPopuFile is called and GloableVO.caixi is used instead.
		if(vo == null){
			IOUtils.createPopuFile(activity);
			vo = GloableVO.caixi;
		}
		List list=vo.getCatetory();
		
		// A position past the end leaves styleName unchanged, so the previous category's styles,
		// or null, come back.
		if(position<list.size()){
			Catetory a = (Catetory)list.get(position);
			List styles = a.getStyleArray();
			styleCode=new String[styles.size()];
			styleName=new String[styles.size()];
			for(int z=0;z<styles.size();z++){
				Style sy=(Style) styles.get(z);
				styleCode[z]=sy.getStyleCode();
				styleName[z]=sy.getStyleName();
			}		
		}
		
	 return styleName;	
	}
	
	/**
	 * Only the first call constructs the instance. Each call hands it the calling activity and
	 * VO, so a screen created again is the one that gets the results.
	 */
	public static ShangquanSearchByCaixi getCaixiTemp(shangquan sq, CatetoryXiVO cVO) {
		if (temp == null)
			temp = new ShangquanSearchByCaixi(sq,cVO);
		temp.activity = sq;
		temp.vo = cVO;
		return temp;	
	}

	@Override
	public void initRequst() {
		LjwLog.logI("onhand", "ShangquanSearchByCaixi.java   initRequest()");
	}

	@Override
	public void loadToList(Object vo) {

		

		if (vo == null){
			activity.finishWaitDialog();
			downloadFlags = 1;
		} else {
			MerCoupListVO cvo = (MerCoupListVO) vo;
			
			// totalRecords at -1 means no reply has been counted yet, so only the first reply's
			// Favour header is read.
			if (totalRecords == -1) {
				
				Favour favour = cvo.getFavour();
				if (favour == null) {
					// A list of at most one unit holds only the progress unit, which is removed
					// before leaving.
					if (list.getCount() <= 1)
						list.removeLast();
					activity.finishWaitDialog();
					return;
				} else {
					String res = favour.getResponse();
					if (res != null) {
						// Response "1" marks an error: the server text or a fallback is shown, and
						// the page counters are reset so onScrll sends nothing more.
						if (res.equals("1")) {
							Log.i("Coupons", res+"res是否是1。。。。分类");
							activity.finishWaitDialog();
							String strText = favour.getRestext();
							if (strText != null) {
								Toast.makeText(activity, strText,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity, "服务器错误,请重试",
										Toast.LENGTH_SHORT).show();
							}
							if (list.getCount() <= 1)
								list.removeLast();
							currentPage = 0;
							totalPage = -1;
							activity.finishWaitDialog();
							return;
						} else {
							String strRecords = favour.getRecordCount();
							if (strRecords != null) {
								// Integer.parseInt throws NumberFormatException if the count is
								// not a whole decimal number.
								totalRecords = Integer.parseInt(strRecords);
							}
							
							Log.i("log", "。。。。。。。 菜系。。。。。。"+totalRecords);
						}
					}
				}
				Log.i("log", "....菜系"+totalRecords);
				currentPage = 1;

				// Ceiling division: 17 records with pageNo 10 gives totalPage 2; no usable count
				// gives 1.
				if (totalRecords > 0) {
					totalPage = totalRecords / pageNo;
					if ((totalRecords % pageNo) != 0)
						totalPage++;
				} else {
					totalPage = 1;
				}

			}

			Log.i("log", "...................c 菜系..................;;;;;;;;;;;;;   listRemomjvieLast"+list.getCount());
			// drop the trailing progress unit before appending the new page
			list.removeLast();
			if (cvo.getMerchants() != null) {
				CouponsUtil.addCoupUnit(activity, cvo, list);
				// The progress unit is put back only while pages remain, for the next reply's
				// removeLast to drop.
				if (currentPage < totalPage)
					list.add(new SearchProgressUnit(activity));
			}
			downloadFlags = 1;
			activity.finishWaitDialog();
		}

	}
	
	@Override
	public void onScrll() {
		Log.i("Coupons", currentPage+"  onScrll"+totalPage);
		// downloadFlags at 0 means a page is in flight, which blocks a second request until
		// loadToList sets it back.
		if (currentPage < totalPage && downloadFlags == 1) {
			downloadFlags = 0;
			currentPage++;

			// 1-based inclusive range: page 3 with pageNo 10 requests records 21 to 30.
			int sNo = (currentPage - 1) * pageNo + 1;
			int eNo = pageNo + sNo - 1;
			String request = getRequstStr(sNo, eNo);

			activity.startCouponTask(request);
		}
	}

	


	public void newRequest(int sNo, int eNo) {
		String request = getRequstStr(sNo, eNo);

		initPage();
		list.add(new SearchProgressUnit(activity));
		activity.startCouponTask(request);

	}
	
	
}
