/*
 * Sends request XML, built the way the app builds it, through DownUtil.requestObject to the server
 * that TestSupport starts. Each call passes an integer task number and casts the result to the
 * value object that test expects, then checks the parsed fields. The helpers user, version, byArea
 * and byXY build the shared envelopes, and each test covers one family of commands. Every count,
 * ID and name in the assertions comes from the server's fixed data, so they change when that data
 * changes.
 */
package com.pelmetro.global;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mp.bean.ChainMerchant;
import com.mp.bean.GetXYSPASInfo;
import com.mp.bean.Merchant;
import com.mp.bean.merchants;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;
import com.mp.vo.DownloadCouponVO;
import com.mp.vo.FeedBackRequest;
import com.mp.vo.GetChainMerchant;
import com.mp.vo.GetHasMoreListVO;
import com.mp.vo.GetMerchDetailVO;
import com.mp.vo.MapRequest;
import com.mp.vo.MerCoupListVO;
import com.mp.vo.QryChnMerListByRecVO;
import com.mp.vo.QryChnMerNonNormalCouListVO;
import com.mp.vo.QryChnMerNormalCouListVO;
import com.mp.vo.VersionRequest;
import com.pelmetro.Coupons.TestSupport;
import com.pelmetro.global.LocationEngine.TLocationType;
import com.pelmetro.sus.CouponsFileMainService;
import com.pelmetro.sus.DownloadService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The server stand-in answers each request as the app's senders build it, read through DownUtil as WebTask does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerStandInTest {

	/**
	 * Sent as the version attribute of every envelope; version() also reports it as the client's
	 * appver.
	 */
	private static final String V = Constants.ljw_appversion;

	@Before
	public void start() {
		// Runs before every test, because each request below goes over the network to this server
		// and fails without it.
		TestSupport.startServer();
	}

	private static String user() {
		// Every envelope embeds this element, so the server sees the same phone number and IMEI
		// from Constants in each request.
		return "<user PhoneNo=\"" + Constants.myPhoneNumber + "\" IMEI=\"" + Constants.phoneImei + "\"/>";
	}

	private static String version(String cmd) {
		// The cmd parameter lets GetVersionNew2 and GetVersionNew share one envelope, and the app
		// element reports the client's area and style versions from Constants.sqversion and
		// Constants.cxversion.
		return "<favour cmd=\"" + cmd + "\" version=\"" + V + "\" >" + user() + "<app productid=\"android\" appver=\"" + V
				+ "\" areaver=\"" + Constants.sqversion + "\" stylever=\"" + Constants.cxversion + "\" /></favour>";
	}

	private static String byArea(String city, String area, String cate, String price, int start, int end) {
		// All codes are inserted verbatim as strings. In these tests "0" for area, category and
		// price returns the whole city, so city "1" gives 12 records, and start and end become
		// StartNo and EndNo.
		return "<favour cmd=\"QryMerByArea3\" version=\"" + V + "\">" + user() + "<location Citycode=\"" + city
				+ "\" Areacode=\"" + area + "\" subcode=\"0\"/><style Catecode=\"" + cate + "\" stylecode=\"0\"/><price Priceid=\""
				+ price + "\"/><req StartNo=\"" + start + "\" EndNo=\"" + end + "\"/></favour>";
	}

	private static String byXY(String range, int batch, String filter) {
		// The coordinates are fixed; range caps each result's distance, batch picks the page of
		// results, and filter is raw XML appended after the location element, empty when there is
		// none.
		return "<favour cmd=\"QryMerByXYNew2\" version=\"" + V + "\" >" + user()
				+ "<location MapX=\"116.4671\" MapY=\"39.9147\" range=\"" + range + "\" batch=\"" + batch + "\"></location>"
				+ filter + "</favour>";
	}

	private static List<String> ids(List<Merchant> l) {
		// Keeps the server's order, so comparing against List.of also checks ordering.
		List<String> ids = new ArrayList<String>();
		for (Merchant m : l) {
			ids.add(m.getMerchantID());
		}
		return ids;
	}

	@Test
	public void versionRepliesCarryAppGateCitiesAreasAndPrices() {
		VersionRequest v2 = (VersionRequest) DownUtil.requestObject(80, version("GetVersionNew2"));
		assertEquals("0", v2.getFavour().getResponse());
		assertEquals("2.57", v2.getApp().appver);
		assertEquals(2, v2.getApp().Updflg);
		// This static flag is set as a side effect of parsing the reply, which is why it is
		// asserted after the request and not read from v2.
		assertEquals("1", BundleFlags.allCityPower);
		assertEquals(3, v2.getCityArrayList().size());
		assertEquals("010", v2.getMap().get("北京").getCode());
		assertEquals(3, v2.getHotArray().size()); // 北京, 上海, then the client's "更多..."
		assertEquals(7, v2.getAreas().size());
		assertEquals("国贸", v2.getAreas().get(1).getAreas().get(1).subName);
		assertEquals(5, v2.getPrices().size());
		// The older command, parsed with task 1, is the one checked for the download URL and the
		// category list.
		VersionRequest v1 = (VersionRequest) DownUtil.requestObject(1, version("GetVersionNew"));
		assertEquals("http://api.example:8080/download/Coupons.apk", v1.getApp().url);
		assertEquals(5, v1.getCategory().size());
	}

	@Test
	public void locationByCoordinatesAndByCellTower() throws Exception {
		GetXYSPASInfo p = (GetXYSPASInfo) DownUtil.requestObject(82, "<favour cmd=\"GetXYSPASInfo\" version=\"" + V
				+ "\" ><location MapX=\"116.4671\" MapY=\"39.9147\" ></location></favour>");
		assertEquals("北京", p.getCity_name());
		assertEquals("1", p.getCity_code());
		assertEquals("010", p.getCity_telnum());
		assertEquals("朝阳", p.getDistrict_name());
		// Coordinates 0,0 match no city, so the reply is an error with response "1" and an
		// explanatory restext, not an exception.
		GetXYSPASInfo far = (GetXYSPASInfo) DownUtil.requestObject(82, "<favour cmd=\"GetXYSPASInfo\" version=\"" + V
				+ "\" ><location MapX=\"0.0\" MapY=\"0.0\" ></location></favour>");
		assertEquals("1", far.getFavour().getResponse());
		assertNotNull(far.getFavour().getRestext());

		// The cell-tower lookup is JSON, not XML; task 22 returns an object whose toString is the
		// JSON reply, and the position sits under "location".
		String cell = "{\"version\":\"1.1.0\",\"host\":\"maps.google.com\",\"request_address\":true,\"address_language\":\"zh_CN\","
				+ "\"cell_towers\":[{\"cell_id\":4102,\"location_area_code\":4100,\"mobile_country_code\":460,\"mobile_network_code\":0}]}";
		JSONObject location = new JSONObject(DownUtil.requestObject(22, cell).toString()).getJSONObject("location");
		// The 1e-9 delta means the coordinates must come back exactly as the server has them.
		assertEquals(39.9834, location.getDouble("latitude"), 1e-9);
		assertEquals(116.3163, location.getDouble("longitude"), 1e-9);
		assertEquals("北京", location.getJSONObject("address").getString("city"));
	}

	/** A cell lookup that could not be sent, or whose reply had no location, never told the observer (or crashed). */
	@Test
	public void cellLookupFailuresReachTheObserver() throws Exception {
		// Collects every LocationError call, so the count shows how many failures reached the
		// observer.
		List<TLocationType> errors = new ArrayList<TLocationType>();
		LocationEngine engine = LocationEngine.getInstance(RuntimeEnvironment.getApplication());
		engine.setObserver(new LocationObserver() {
			public void LocationError(TLocationType type) {
				errors.add(type);
			}

			public void LocationComplete(TLocationType type, Object values) {
			}
		});
		engine.startCellLocation(); // the phone is on no cell
		// The no-cell case reports synchronously, so the error is already counted without waiting.
		assertEquals(1, errors.size());
		TestSupport.onCell(4199); // a tower the lookup doesn't know
		engine.startCellLocation();
		// The lookup for an unknown tower runs in the background, so the test polls until the
		// second error arrives.
		TestSupport.waitFor(() -> errors.size() == 2);
		// Running CellTask directly with a request the server can't place exercises the path where
		// the reply has no location.
		engine.new CellTask().execute("{\"cell_towers\":[{\"cell_id\":4199,\"location_area_code\":4100}]}");
		TestSupport.waitFor(() -> errors.size() == 3);
		assertEquals(Collections.nCopies(3, TLocationType.ECellLocation), errors);
	}

	@Test
	public void chainMerchantsGridByCityAndListPaged() {
		// Task 81 with Citycode 2 returns the grid of chains for that city; StartNo and EndNo of 0
		// ask for no paging.
		GetChainMerchant grid = (GetChainMerchant) DownUtil.requestObject(81, "<favour cmd=\"GetChainMerchant\" version=\""
				+ V + "\" >" + user() + "<Req Citycode=\"2\" StartNo=\"0\" EndNo=\"0\" /></favour>");
		assertEquals("0", grid.getFavour().getResponse());
		List<String> types = new ArrayList<String>();
		for (merchants m : grid.getMerchantsArray()) {
			types.add(m.getMerchantId() + ":" + m.getMerType());
			// Logos are returned as paths, so each one must contain a slash.
			assertTrue(m.getMerchantLogo().contains("/"));
		}
		assertEquals(List.of("201:1", "202:1", "203:2"), types); // the chains with a shop in 上海

		// The same command with task 37 and a req element without a city lists every chain page by
		// page, parsed into a different value object.
		QryChnMerListByRecVO list = (QryChnMerListByRecVO) DownUtil.requestObject(37, "<favour cmd=\"GetChainMerchant\" version=\""
				+ V + "\" >" + user() + "<req StartNo=\"1\" EndNo=\"8\" /></favour>");
		assertEquals("4", list.getFavour().getRecordCount());
		List<String> ids = new ArrayList<String>();
		for (ChainMerchant m : list.getChainMerchants()) {
			ids.add(m.getMerchantID());
		}
		assertEquals(List.of("201", "202", "203", "204"), ids);
	}

	@Test
	public void merchantsByAreaFilteredAndPaged() {
		MerCoupListVO first = (MerCoupListVO) DownUtil.requestObject(51, byArea("1", "0", "0", "0", 0, 8));
		assertEquals("12", first.getFavour().getRecordCount()); // 北京: 8 merchants and 4 chains
		assertEquals(8, first.getMerchants().size());
		// With 12 records and 8 on the first page, StartNo 9 to 16 leaves the last 4.
		MerCoupListVO second = (MerCoupListVO) DownUtil.requestObject(51, byArea("1", "0", "0", "0", 9, 16));
		assertEquals(4, second.getMerchants().size());
		// ListNo carries on from the first page, so the first merchant on the second page is
		// numbered 9.
		assertEquals("9", second.getMerchants().get(0).getListNo());
		assertTrue(Collections.disjoint(ids(first.getMerchants()), ids(second.getMerchants())));

		// Area "10" with category "1" returns single merchants 101 and 102 together with chains
		// 201 and 203.
		MerCoupListVO chaoyangFood = (MerCoupListVO) DownUtil.requestObject(51, byArea("1", "10", "1", "0", 0, 8));
		assertEquals(List.of("101", "102", "201", "203"), ids(chaoyangFood.getMerchants()));
		MerCoupListVO cheap = (MerCoupListVO) DownUtil.requestObject(51, byArea("1", "0", "0", "1", 0, 8));
		assertEquals(List.of("105", "201", "202", "203"), ids(cheap.getMerchants())); // index 1: under 50
	}

	@Test
	public void nearbyByRangeCategoryAndBatch() {
		MerCoupListVO near = (MerCoupListVO) DownUtil.requestObject(15, byXY("1000", 1, ""));
		assertEquals(List.of("108", "101", "201"), ids(near.getMerchants())); // nearest first
		for (Merchant m : near.getMerchants()) {
			// The distance comes back as an integer string, and none may exceed the requested
			// range of 1000.
			assertTrue(Integer.parseInt(m.getDistance()) <= 1000);
		}
		assertEquals("朝阳国贸", near.getFavour().getPosition());
		// The style filter with catecode 1 keeps only 101 and 201 of the three nearby results.
		MerCoupListVO food = (MerCoupListVO) DownUtil.requestObject(15, byXY("1000", 1, "<style catecode=\"1\" />"));
		assertEquals(List.of("101", "201"), ids(food.getMerchants()));
		// A range of 50000 takes in all 12 merchants of the city; at 8 per batch that makes 2
		// pages, and batch 2 holds the remaining 4.
		MerCoupListVO city = (MerCoupListVO) DownUtil.requestObject(15, byXY("50000", 2, ""));
		assertEquals("2", city.getTotalPage());
		assertEquals("2", city.getBatch());
		assertEquals(4, city.getMerchants().size()); // 12 in 北京, 8 per batch
	}

	@Test
	public void keywordSearch() {
		MerCoupListVO vo = (MerCoupListVO) DownUtil.requestObject(72, "<favour cmd=\"GetMerchantList\" version=\"" + V + "\" >"
				+ user() + "<req StartNo=\"1\" EndNo=\"8\" /><search keystr=\"火锅\" /></favour>");
		assertEquals(List.of("102", "107", "112"), ids(vo.getMerchants()));
		// The keyword reply also carries two messages alongside the three matching merchants.
		assertEquals(2, vo.getMessages().size());
	}

	@Test
	public void couponAndMerchantDetailAndMoreCoupons() {
		// Tasks 13 and 33 both parse a GetCouponDetail reply into GetMerchDetailVO, so both must
		// give the same merchant, coupon and two images.
		for (int task : new int[] { 13, 33 }) {
			GetMerchDetailVO c = (GetMerchDetailVO) DownUtil.requestObject(task, "<favour cmd=\"GetCouponDetail\" version=\"" + V
					+ "\" >" + user() + "<coupon couponID =\"502\" /></favour>");
			assertEquals("蜀香川菜馆", c.getMerchant().getMerchantName());
			assertEquals("502", c.getMerchant().getCouponID());
			assertEquals(1, c.getCoupons().size());
			assertEquals(2, c.getImages().size());
		}
		GetMerchDetailVO m = (GetMerchDetailVO) DownUtil.requestObject(56, "<favour cmd=\"GetMerchDetail\" version=\"" + V
				+ "\" >" + user() + "<merchant merchantID =\"103\" /></favour>");
		assertEquals("星光KTV", m.getMerchant().getMerchantName());
		assertEquals(3, m.getCoupons().size());
		// Task 25 lists the merchant's coupons; merchant 103 has three, the same count as the
		// detail reply.
		GetHasMoreListVO more = (GetHasMoreListVO) DownUtil.requestObject(25, "<favour cmd=\"GetMerCoupon\" version=\"" + V
				+ "\" >" + user() + "<merchant merchantID  =\"103\" /></favour>");
		assertEquals("3", more.getFavour().getRecordCount());
		assertEquals("506", more.getHasMoreCoupon().get(2).getCouponID());
		// the merchant's discount and the coupon's download count each keep their own value
		assertEquals("7", more.getHasMoreCoupon().get(2).getDiscount());
		assertEquals("58", more.getHasMoreCoupon().get(2).getDownCount());
	}

	@Test
	public void chainCouponsForDownloadPagedAndForShow() {
		// The first %s is the command and the second is the merchantID, which rides on the user
		// element; the two %d set StartNo and EndNo.
		String head = "<favour cmd=\"%s\" version=\"" + V + "\" ><user PhoneNo=\"" + Constants.myPhoneNumber + "\" IMEI=\""
				+ Constants.phoneImei + "\" merchantID=\"%s\"/><req StartNo=\"%d\" EndNo=\"%d\" /></favour>";
		QryChnMerNonNormalCouListVO down = (QryChnMerNonNormalCouListVO) DownUtil.requestObject(39,
				String.format(head, "GetChainCouponList", "201", 1, 8));
		// Chain 201 has 9 downloadable coupons, so the first page of 8 leaves one for the next
		// request.
		assertEquals("9", down.getFavour().getRecordCount());
		assertEquals("好味炸鸡", down.getFavour().getVirtualChainName());
		assertEquals(8, down.getNonNormalCous().size());
		QryChnMerNonNormalCouListVO rest = (QryChnMerNonNormalCouListVO) DownUtil.requestObject(39,
				String.format(head, "GetChainCouponList", "201", 9, 16));
		assertEquals("609", rest.getNonNormalCous().get(0).getCouponID());
		// Task 40 parses the display list, which also carries the chain's title image path.
		QryChnMerNormalCouListVO show = (QryChnMerNormalCouListVO) DownUtil.requestObject(40,
				String.format(head, "GetChainCoupon", "203", 1, 8));
		assertEquals("logo/203.png", show.getFavour().getTitleimg());
		assertEquals(3, show.getNormalCous().size());
	}

	@Test
	public void merchantAndChainMaps() {
		MapRequest one = (MapRequest) DownUtil.requestObject(64, "<favour cmd=\"GetMap\" version=\"" + V + "\">"
				+ user() + "<merchant merchantID=\"101\" /></favour>");
		assertEquals(1, one.getMerchants().size());
		// The map coordinate stays the server's string, with its four decimals, and is not parsed
		// to a number.
		assertEquals("116.4650", one.getMerchants().get(0).mapX);
		assertEquals("501", one.getMerchants().get(0).getCouponID());
		MapRequest chain = (MapRequest) DownUtil.requestObject(65, "<favour cmd=\"GetChainMap\" version=\"" + V + "\">"
				+ user() + "<merchant merchantID=\"201\" /></favour>");
		// The chain map lists all three shops of chain 201, numbered from 1, so the third has
		// listNo "3".
		assertEquals(3, chain.getMerchants().size());
		assertEquals("3", chain.getMerchants().get(2).listNo);
		assertEquals("好味炸鸡南京东路店", chain.getMerchants().get(2).getMerName());
	}

	@Test
	public void downloadNeedsElevenDigitsAndFeedbackIsThanked() {
		// The phone number is the only %s, so the same request can be sent with a valid number and
		// an invalid one.
		String down = "<favour cmd=\"DownloadCoupon\" version=\"" + V + "\" ><user PhoneNo=\"%s\" IMEI=\"" + Constants.phoneImei
				+ "\" ChannelID=\"test\" /><coupon couponID =\"501\" /></favour>";
		DownloadCouponVO ok = (DownloadCouponVO) DownUtil.requestObject(48, String.format(down, "13800138000"));
		assertEquals("0", ok.getFavour().getResponse());
		// Seven digits are refused with response "1" and a message asking for an 11-digit number.
		DownloadCouponVO bad = (DownloadCouponVO) DownUtil.requestObject(48, String.format(down, "1380013"));
		assertEquals("1", bad.getFavour().getResponse());
		assertEquals("请输入11位手机号码", bad.getFavour().getRestext());

		FeedBackRequest fb = (FeedBackRequest) DownUtil.requestObject(10, "<favour cmd=\"SendFeedBack\" version=\"" + V
				+ "\" ><user PhoneNo=\"" + Constants.myPhoneNumber + "\" IMEI=\"" + Constants.phoneImei + "\" />"
				+ "<feedback note=\"很好用 &amp; 快\" email=\"a@b.example\" mobile=\"13800138000\" /></favour>");
		assertEquals("0", fb.getFavour().getResponse());
	}

	@Test
	public void detailImageDecodesAndUpdateFileHasItsLength() throws Exception {
		GetMerchDetailVO c = (GetMerchDetailVO) DownUtil.requestObject(33, "<favour cmd=\"GetCouponDetail\" version=\"" + V
				+ "\" >" + user() + "<coupon couponID =\"501\" /></favour>");
		// Image URLs in the detail reply are relative, so Constants.picServer is put in front of
		// them.
		byte[] png = DownUtil.getDetailImage(Constants.picServer + c.getImages().get(0).getImageURL());
		BufferedImage real = ImageIO.read(new ByteArrayInputStream(png)); // null unless a whole, valid image
		// Decoding the same bytes on Android and with ImageIO must give equal dimensions, so the
		// download has to be the whole image.
		Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(real.getWidth(), image.getWidth());
		assertEquals(real.getHeight(), image.getHeight());

		String url = ((VersionRequest) DownUtil.requestObject(80, version("GetVersionNew2"))).getApp().url;
		// DownloadService is built by Robolectric only to call getSusFileInfo, whose size must
		// equal the length of the full download.
		CouponsFileMainService info = Robolectric.buildService(DownloadService.class).get().getSusFileInfo(url);
		assertEquals("Coupons.apk", info.fileName);
		byte[] apk = DownUtil.getDetailImage(url);
		assertEquals(apk.length, info.size);
		// by ranges from a server that sends the whole file instead (it asked for the same range forever)
		assertArrayEquals(apk, Executors.newSingleThreadExecutor().submit(() -> DownUtil.getNetworkBytes(url)).get(20, TimeUnit.SECONDS));
		// An APK is a ZIP archive, so its first two bytes must be the "PK" signature.
		assertArrayEquals(new byte[] { 'P', 'K' }, new byte[] { apk[0], apk[1] });
	}
}
