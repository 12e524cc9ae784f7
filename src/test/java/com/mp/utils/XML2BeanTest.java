/*
 * Parses hand-written XML replies from in-memory UTF-8 streams through XML2Bean's static parsers
 * and checks the resulting value objects field by field. It covers the version reply with its app,
 * areas, categories, prices and cities; a merchant detail reply; a paged merchant list; the chain
 * grid; and the located city. It also checks replies whose res is nonzero.
 */
package com.mp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mp.vo.GetMerchDetailVO;
import com.mp.vo.MerCoupListVO;
import com.mp.vo.VersionRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reply shapes the screens read, parsed as DownUtil hands them over. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XML2BeanTest {

	private static InputStream xml(String s) {
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void versionReplyFillsCitiesAreasStylesAndAppGate() {
		// Each area and subarea carries hot and orderNum attributes, and each city carries hot.
		// The assertions below show which of these feed the hot lists.
		VersionRequest vr = XML2Bean.XML2VersionRequest2(xml("<favour res=\"0\" restext=\"\">"
				+ "<app appver=\"2.60\" url=\"http://api.example:8080/a.apk\" areaver=\"2\" stylever=\"3\" Updflg=\"2\" upinfo=\"new\" power=\"0\"/>"
				+ "<areas><area areaCode=\"A1\" areaName=\"朝阳\" Citycode=\"010\" hot=\"1\" orderNum=\"1\"><subareas>"
				+ "<subarea code=\"S1\" name=\"国贸\" hot=\"1\" orderNum=\"1\"/><subarea code=\"S2\" name=\"望京\" hot=\"0\" orderNum=\"2\"/>"
				+ "</subareas></area></areas>"
				+ "<categorys><category catecode=\"C1\" catename=\"美食\"><styles><style stylecode=\"T1\" stylename=\"川菜\"/></styles></category></categorys>"
				+ "<prices><price priceid=\"P1\" pricedesc=\"50以下\"/></prices>"
				+ "<citys><city Citycode=\"010\" Cityname=\"北京市\" Code=\"bj\" Spell=\"beijing\" Firstletter=\"B\" hot=\"1\"/>"
				+ "<city Citycode=\"021\" Cityname=\"上海市\" Code=\"sh\" Spell=\"shanghai\" Firstletter=\"S\" hot=\"0\"/></citys></favour>"));
		assertEquals("2.60", vr.getApp().appver);
		assertEquals(2, vr.getApp().Updflg);
		// The app element's power attribute ends up in the static BundleFlags.allCityPower, not in
		// the returned object, so it persists for later tests in the same JVM.
		assertEquals("0", BundleFlags.allCityPower);
		assertEquals(2, vr.getAreas().get(0).getAreas().size());
		// Of the two subareas only 国贸 has hot="1", so the hot subarea list holds just that one.
		assertEquals("国贸", vr.getHotSubArea().get(0).subName);
		assertEquals(1, vr.getHotSubArea().size());
		assertEquals("川菜", vr.getCategory().get(0).getStyles().get(0).getStyleName());
		assertEquals("50以下", vr.getPrices().get(0).priceDesc);
		assertEquals(2, vr.getCityArrayList().size());
		assertEquals("shanghai", vr.getMap().get("上海市").Spell);
		// the hot list holds the hot cities, then the "more" entry
		assertEquals(2, vr.getHotArray().size());
		assertEquals("更多...", vr.getHotArray().get(1).Cityname);

		// With res="1" the app element is not parsed, so getApp stays null, but restext is still
		// read into the favour.
		VersionRequest refused = XML2Bean.XML2VersionRequest2(xml("<favour res=\"1\" restext=\"busy\"><app/></favour>"));
		assertEquals("busy", refused.getFavour().getRestext());
		assertNull(refused.getApp());
	}

	@Test
	public void detailReplyKeepsMerchantImagesAndCoupons() {
		GetMerchDetailVO vo = XML2Bean.XML2MerchDetailVO(xml("<favour res=\"0\">"
				+ "<merchant merchantID=\"M1\" merchantname=\"店\" Tel=\"010-1\" mertype=\"0\"/>"
				+ "<images><image imageid=\"I1\" imagedes=\"门面\" imageurl=\"s.png\" imageurl2=\"b.png\"/></images>"
				+ "<coupons><coupon couponID=\"K1\" couponinfo=\"9折\"/><coupon couponID=\"K2\" couponinfo=\"8折\"/></coupons></favour>"));
		assertEquals("0", vo.getFavour().getResponse());
		assertEquals("店", vo.getMerchant().getMerchantName());
		assertEquals("b.png", vo.getImages().get(0).getImageUrl2());
		// imageurl maps to getImageURL and imageurl2 maps to getImageUrl2, so the getter names
		// differ in case.
		assertEquals("s.png", vo.getImages().get(0).getImageURL());
		assertEquals(2, vo.getCoupons().size());
		// the merchant carries the last coupon's id
		assertEquals("K2", vo.getMerchant().getCouponID());
	}

	@Test
	public void merchantPageReadsPagingAndRows() {
		MerCoupListVO vo = XML2Bean.XML2QryMerCoup(xml("<favour res=\"0\" recordCount=\"12\" position=\" null \" totalPage=\"2\" batch=\"1\">"
				+ "<merchants><merchant merchantID=\"M1\" merchantname=\"A\" Distance=\"300\" mertype=\"1\"/></merchants></favour>"));
		assertEquals("12", vo.getFavour().getRecordCount());
		// A position of " null " comes back empty, so the parser treats blank or "null" text,
		// surrounded by spaces, as an empty string.
		assertEquals("", vo.getFavour().getPosition());
		assertEquals("2", vo.getTotalPage());
		assertEquals("1", vo.getMerchants().get(0).getMertype());

		MerCoupListVO error = XML2Bean.XML2QryMerCoup(xml("<favour res=\"1\" restext=\"无结果\"/>"));
		assertEquals("无结果", error.getFavour().getRestext());
		// An error reply without totalPage leaves it null, not empty.
		assertNull(error.getTotalPage());
	}

	@Test
	public void chainGridAndLocatedCity() {
		// The chain parser reads each merchant's logo attribute into getMerchantLogo.
		// GetXYSPASInfo takes the name of the city element, not the province.
		assertEquals("logo.png", XML2Bean.GetChainMerchant(xml("<favour res=\"0\"><merchants>"
				+ "<merchant id=\"C1\" name=\"连锁\" logo=\"logo.png\" type=\"2\"/></merchants></favour>"))
				.getMerchantsArray().get(0).getMerchantLogo());
		assertEquals("北京市", XML2Bean.GetXYSPASInfo(xml("<favour res=\"0\"><province ver=\"1\" code=\"11\" name=\"北京\"/>"
				+ "<city ver=\"1\" code=\"010\" name=\"北京市\" telnum=\"010\"/></favour>")).getCity_name());
	}
}
