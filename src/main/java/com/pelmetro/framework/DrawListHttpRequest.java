/*
 * Loads a paged list from the server into the rows of a DrawList. init sets the first record
 * range, the request kind and the listener. requestHttp builds an XML request for the current
 * range and runs it as a WebTask, with this object receiving the callbacks. The callbacks pass
 * results or failure text on to an IDrawListHttpRequst. The paging fields are shared across calls:
 * a totalRecords of -1 means no response has arrived yet. The first successful response sets
 * currentPage to 1 and fixes totalPage. init must run before any response arrives, since every
 * callback uses the listener.
 */
package com.pelmetro.framework;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.mp.bean.Favour;
import com.mp.utils.Constants;
import com.mp.vo.GetZheCouponListVo;
import com.mp.vo.QryChnMerListByRecVO;

public class DrawListHttpRequest extends DrawList implements WebTaskListener
{
	public DrawListHttpRequest(Context context) 
	{
		super(context);
		this.context = context;
	}
	
	public DrawListHttpRequest(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
	}
	
	public DrawListHttpRequest(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * The stored currentPage and pageNo only last until init runs: both init overloads reset
	 * currentPage to 0, and the shorter overload keeps this pageNo.
	 */
	public DrawListHttpRequest(Context context, int currentPage, int pageNo) 
	{
		super(context);
		this.context = context;
		this.currentPage = currentPage;
		this.pageNo = pageNo;
	}
	
	private ProgressDialog myDialog;
	private Context context;
	/**
	 * start and end are 1-based inclusive record numbers, sent as StartNo and EndNo. A currentPage
	 * of 0 means no page has loaded yet.
	 */
	private int start, end, totalRecords, currentPage = 0, listTag, downFlags;
	/**
	 * pageNo is the number of records per page, 8 unless a constructor, init or calculate sets it.
	 */
	private int pageNo = 8, totalPage;
	private IDrawListHttpRequst listener;
	
	/**
	 * Resets paging so the next requestHttp sends start..end exactly as given. A totalRecords of
	 * -1 makes loadList read the record count from the next response.
	 */
	public void init( int start, int end, int request_tag, IDrawListHttpRequst listener )
	{
		this.start = start;
		this.end = end;
		
		totalRecords = -1;
		currentPage = 0;
		listTag = request_tag;
		
		this.listener = listener;
	}
	
	/**
	 * Same as the other init overload, but also sets the page size used to compute later ranges
	 * and the page count.
	 */
	public void init( int start, int end, int page_no, int request_tag, IDrawListHttpRequst listener )
	{
		this.start = start;
		this.end = end;
		this.pageNo = page_no;
		
		totalRecords = -1;
		currentPage = 0;
		listTag = request_tag;
		
		this.listener = listener;
	}
	
	
	/**
	 * request_type is handed unchanged to WebTask.newTask. Example: with pageNo 8 after page 1 has
	 * loaded, currentPage becomes 2, start 9 and end 16.
	 */
	public void requestHttp(int request_type)
	{	
		String requtst_str = "";
		// After the first page has loaded, advance to the next page range
		if( currentPage > 0 )
		{
			currentPage++;
			start = (currentPage - 1) * pageNo + 1;
			end = start + pageNo - 1;
		}
		
		// Tag 4 selects the chain merchant request. Every other tag builds the coupon list request
		// and sends the tag itself as listtype.
		switch( listTag )
		{		
			case 4: // brand chain merchants
				requtst_str = spellGetChainMerchant( );
				break;
			case 1:
			case 2:
			default:
				requtst_str = spellGetCouponList( listTag );
				break;
		}
		
		WebTask task = WebTask.newTask(request_type, this);
		task.execute( requtst_str );
	}
	
	/**
	 * The version, phone number and IMEI come from Constants; the range is whatever start and end
	 * hold at call time.
	 */
	private String spellGetCouponList( int listtype )
	{
		StringBuffer strBuffer = new StringBuffer("<favour cmd=\"GetCouponList\" version=\""
				+ Constants.ljw_appversion + 
				"\" ><user PhoneNo=\"" + 
				Constants.myPhoneNumber + 
				"\" IMEI=\"" + 
				Constants.phoneImei + 
				"\"/><req StartNo=\"");
		strBuffer.append(start);
		strBuffer.append("\"  EndNo=\"");
		strBuffer.append(end);
		strBuffer.append("\" listtype=\"");
		strBuffer.append(listtype);
		strBuffer.append("\" /> </favour>");

		return strBuffer.toString();
	}
	
	/**
	 * Same envelope as the coupon request, but with the GetChainMerchant command and no listtype
	 * attribute.
	 */
	private String spellGetChainMerchant( )
	{
		StringBuffer strBuffer = new StringBuffer("<favour cmd=\"GetChainMerchant\" version=\""
				+ Constants.ljw_appversion + 
				"\" ><user PhoneNo=\"" + 
				Constants.myPhoneNumber + 
				"\" IMEI=\"" + 
				Constants.phoneImei + 
				"\"/><req StartNo=\"");
		strBuffer.append(start);
		strBuffer.append("\"  EndNo=\"");
		strBuffer.append(end);
		strBuffer.append("\" /> </favour>");
		
		return strBuffer.toString();
	}

	
	
	/**
	 * Does nothing when there are no records or pageNo is 0. Example: totalRecords 20, pageNo 8,
	 * currentPage 5: the remainder 4 gives totalPage 3, currentPage is clamped to 3, and the range
	 * is start 17, end 24. The end can pass the last record. A negative pageNo takes the else
	 * branch, giving start 0 and end totalRecords.
	 */
	public void calculate(int totalRecords,int currentPage,int pageNo)
	{
		if( totalRecords < 1 ) return ;
		if( pageNo == 0 ) return ;
		if( currentPage < 1) currentPage = 1;
		
		this.currentPage = currentPage;
		this.pageNo = pageNo;
		this.totalRecords = totalRecords;
		if( pageNo > 0 )
		{
			if( totalRecords % pageNo > 0)
			{
				totalPage = totalRecords / pageNo + 1;
			}
			else
			{
				totalPage = totalRecords / pageNo;
			}
	
			if( currentPage > totalPage )
			{
				this.currentPage = totalPage;
			}
			if( this.pageNo < 1 )
			{
				this.currentPage = 1;
			}
				
			start = (this.currentPage - 1) * pageNo + 1;
			end = (this.currentPage) * pageNo;
		}
		else
		{
			start = 0;
			end = totalRecords;
		}
	}
	
	
	/**
	 * The result reaches loadList only when both the flag and the result type match. Any other
	 * flag or type is dropped after the dialog closes, with no listener call.
	 */
	@Override
	public void onTaskComplete(int flags, Object obj) {
		finishWaitDialog();
		switch( flags )
		{
			case TaskConstants.GETCHAINMERCHANTLIST: // brand chain merchant list
			{
				if( obj instanceof QryChnMerListByRecVO )
					loadList(obj);
			}
			break;
			
			case TaskConstants.GetNewCoupList: // latest coupon list
			{
				if( obj instanceof GetZheCouponListVo )
					loadList(obj);
			}
			break;
			
			case TaskConstants.GetHotCoupList: // hot coupon list
			{
				if( obj instanceof GetZheCouponListVo )
					loadList(obj);
			}
			break;
		}
	}
	
	/**
	 * Later responses skip the count block, so currentPage keeps the value requestHttp advanced it
	 * to. A record count that is not numeric makes Integer.parseInt throw NumberFormatException.
	 */
	private void loadList( Object obj )
	{
		if( obj == null ) return ;
		
		// First response: read the total record count and compute the page count
		if( totalRecords == -1)
		{
			// Set before parsing so the block runs only once, even when the response carries no
			// count.
			totalRecords = 0;
			Favour favour = null;
			if( obj instanceof GetZheCouponListVo )
			{
				favour = ((GetZheCouponListVo) obj).getFavour();
			}
			else if( obj instanceof QryChnMerListByRecVO )
			{
				favour = ((QryChnMerListByRecVO) obj).getFavour();
			}
			
			if( favour != null )
			{
				String records = favour.getRecordCount();	
				if( records != null )
				{
					totalRecords = Integer.parseInt(records);
				}
			}

			// Setting 1 here makes the next requestHttp advance to page 2. Example: a count of
			// "20" with pageNo 8 gives 2 full pages plus a remainder, so totalPage is 3. With no
			// records, totalPage is 1.
			currentPage = 1;
			if( totalRecords > 0 )
			{
				totalPage = totalRecords / pageNo;
				if( totalRecords % pageNo != 0 )
				{
					totalPage++;
				}
			}
			else totalPage = 1;
		}
		
		listener.loadDrawList(obj, listTag, currentPage, totalPage);
	}
	
	@Override
	public void onTaskError(int flags) {
		finishWaitDialog();
		// A failed later page steps back, so the next requestHttp asks for it again.
		if( currentPage > 1 ) currentPage--;
		// Each known flag shows a long Toast and passes the same text to showInfo with a null
		// object. Unknown flags only close the dialog and step back the page.
		switch( flags )
		{
			case TaskConstants.GETCHAINMERCHANTLIST:
			{
				Toast.makeText(context, "品牌连锁商户信息载入失败",Toast.LENGTH_LONG).show();
				listener.showInfo(null, flags, "品牌连锁商户信息载入失败");
			}
			break;
			
			case TaskConstants.GetNewCoupList:
			{
				Toast.makeText(context,	"最新优惠信息载入失败",Toast.LENGTH_LONG).show();
				listener.showInfo(null, flags, "最新优惠信息载入失败");
			}
			break;
			
			case TaskConstants.GetHotCoupList:
			{
				Toast.makeText(context,	"热门优惠信息载入失败",Toast.LENGTH_LONG).show();
				listener.showInfo(null, flags, "热门优惠信息载入失败");
			}
			break;
		}
	}

	@Override
	public void onTaskTimeUp(int flags) {
		finishWaitDialog();
		if( currentPage > 1 ) currentPage--;
		switch( flags )
		{
			case TaskConstants.GETCHAINMERCHANTLIST:
			{
				Toast.makeText(context,	"请求品牌连锁商户信息列表超时",Toast.LENGTH_LONG).show();
				listener.showInfo(null, flags, "品牌连锁商户信息载入超时");
			}
			break;
			case TaskConstants.GetNewCoupList:
			{
				Toast.makeText(context,	"请求最新优惠信息列表超时",Toast.LENGTH_LONG).show();
				listener.showInfo(null, flags, "最新优惠信息载入超时");
			}
			break;
			case TaskConstants.GetHotCoupList:
			{
				Toast.makeText(context,	"热门优惠信息载入超时",Toast.LENGTH_LONG).show();
				listener.showInfo(null, flags, "热门优惠信息载入超时");
			}
			break;
		}
	}

	/**
	 * Cancellation leaves the dialog and the paging state unchanged.
	 */
	@Override
	public void onTaskCanceled(int flags) {
		
	}
	
	/**
	 * Dismisses any earlier dialog first, so only one is held at a time. bCancel decides whether
	 * the user can dismiss it. Every completion, error and timeout callback closes it.
	 */
	public void startWaitDialog(String title, String message, boolean bCancel)
	{
		finishWaitDialog();
		myDialog = new ProgressDialog(context);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myDialog.setTitle(title);
        myDialog.setMessage(message);
    	myDialog.setCancelable(bCancel);
    	myDialog.show();
	}
	
	public void finishWaitDialog()
	{
		// Clearing the field after dismissing makes repeated calls harmless.
		if( myDialog != null )
		{
			myDialog.dismiss();
			myDialog = null;
		}
	}
}
