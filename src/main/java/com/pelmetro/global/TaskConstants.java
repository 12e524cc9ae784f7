package com.pelmetro.global;

/**
 * 任务常量定义
 */
public interface TaskConstants {

	/**
	 * Each value is a task flag handed to WebTask.newTask and passed back to every WebTaskListener
	 * callback. A listener can tell which request finished only by this number, so values must
	 * stay distinct.
	 */
	int GetVersion = 1; // 获得版本
	int UpdateApp = 2; // 升级新v版本
	int RecvSmsFriend = 3; // 读取短信推荐
	int GetFirstPage = 4; // 获得封面网页
	int GetMap = 5;
	int GetLottery = 7;
	int SentLottery = 8; // 领取彩票
	int SendUserAction = 9; // 用户行为上报
	int SendFeedBack = 10; // 发送反馈意见
	int GetMerchDetailDialog = 12;
	int GetMerchDetail = 13;// 显示商户详情
	int DownoadCoupon = 14; // 下载优惠券
	int QryMerByXY = 15; // 根据经纬度显示商户

	int GetSrhResult = 16; // 搜索结果列表

	int QryStyleInfo = 17; // 取风格信息

	int QryMerByArea = 18; // 获取商区栏目

	int FirstPagePhotos = 19;
	int DetailPhotos = 20;

	int GetLocation = 22; // 地理定位分栏页面
	int GetHealthInfo = 23;
	int GetHealthInfoImg = 24;
	int GetHasMore = 25; // 获取更多推荐或者明星分栏页上的healthpage

	int GetJreDetail = 33;
	int Uninstall = 34;
	int FIRSTCOMEIMG = 36; // 取图片
	int GETCHAINMERCHANTLIST = 37; // 取连锁商户列表
	int GETCHAINMERCHANTLOGOIMG = 38; // 连锁商户图标
	int GETCHNMERNONNORMALCOUPLIST = 39; // 获取连锁商户非正常优惠券列表
	int GETCHNMERNORMALCOUPLIST = 40; // 获取连锁商户未使用正常的优惠券列表
	int DOWNCOUPONS = 48; // 领取优惠券
	int GetNewCoupList = 49; // 获取新券 列表
	int GetHotCoupList = 50; // 获取热券列表
	int SHANGQUAN_LIST = 51; // 获取商圈列表
	int SHANGQUAN_HASMORE_DETAIL = 52; // 获取商圈的更多Healthpage
	int SHANGQUAN_DETAIL = 53; // 获取商圈的Healthpage
	int MAPLIST_DETAIL = 55; // 地图节目
	int MERCHANTMAP_DETAIL = 56; // 商户列表和地图节目
	int SEARCHMORE_DETAIL = 57; // 搜索结果
	int COUP_DETAIL_MAP = 64; // 优惠券获取最近的商户列表信息
	int CHAIN_MERCHANT_MAP = 65; // 连锁商户列表节目
	int GET_LOTTERY_INFO = 66; // 获取彩票信息
	int GET_LOTTERY_RESULT = 67; // 获取彩票结果
	int GET_DETAIL_PAGE = 68; // 逛领详情页面
	int SEND_LOTTERY = 69; // 摇摇乐
	int GET_RECOUD = 70; // 得到记录
	int GET_DETAIL_PAGE_HISTROY = 71; // 获取历史
	int GETMERCHANTLIST_PAGE_SEARCHRESULT = 72; // 搜索结果
	int COUPON_DETAIL_PAGE_SEARCHRESULT = 73; // 搜索结果
	int GetChainMerchant = 81; // 取连锁商户信息
	int GetXYSPASInfo = 82;//上报城市
	/**
	 * This is declared after 82 but has the value 80. Values do not have to follow declaration
	 * order or be contiguous.
	 */
	int getVersion2 = 80;//获取版本信息


}
