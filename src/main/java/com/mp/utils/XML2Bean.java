/*
 * Turns XML responses from an input stream into the app's bean and VO objects, with one static
 * method per response shape, each running an Android XmlPullParser over the stream as UTF-8. The
 * methods come in two styles. The older style creates the result at START_DOCUMENT and fills it at
 * each START_TAG through the result's own new...Instance methods, mostly reading attributes by
 * position. The newer style keeps local "current item" and "current list" variables, builds them
 * at START_TAG and attaches them at the matching END_TAG. Most responses open with a favour
 * element whose res attribute is a status code. Parse and IO exceptions are caught and printed or
 * logged, so callers get whatever was built so far, or null, rather than an exception.
 */
package com.mp.utils;

import android.util.Log;
import android.util.Xml;

import com.mp.bean.Catetory;
import com.mp.bean.ChainMerchant;
import com.mp.bean.ChnMerNonNormalCoupon;
import com.mp.bean.ChnMerNormalCoupon;
import com.mp.bean.City;
import com.mp.bean.Coupon;
import com.mp.bean.DownCouponResult;
import com.mp.bean.Favour;
import com.mp.bean.GetXYSPASInfo;
import com.mp.bean.HasMoreConpon;
import com.mp.bean.Image;
import com.mp.bean.Lottery;
import com.mp.bean.Merchant;
import com.mp.bean.Message;
import com.mp.bean.Style;
import com.mp.bean.ZheCoupon;
import com.mp.bean.healthInfo;
import com.mp.bean.merchants;
import com.mp.vo.App;
import com.mp.vo.Area;
import com.mp.vo.Category;
import com.mp.vo.CatetoryXiVO;
import com.mp.vo.DownloadCouponVO;
import com.mp.vo.FeedBackRequest;
import com.mp.vo.FirstPageForRece;
import com.mp.vo.GetChainMerchant;
import com.mp.vo.GetHasMoreListVO;
import com.mp.vo.GetHealthInfoListVo;
import com.mp.vo.GetMerchDetailVO;
import com.mp.vo.GetZheCouponListVo;
import com.mp.vo.LotteryInfo;
import com.mp.vo.LotteryItem;
import com.mp.vo.LotteryRecoudVO;
import com.mp.vo.LotteryResult;
import com.mp.vo.MapMerchant;
import com.mp.vo.MapRequest;
import com.mp.vo.MerCoupListVO;
import com.mp.vo.PriceVO;
import com.mp.vo.PriceVOList;
import com.mp.vo.QryAreaByCityVO;
import com.mp.vo.QryChnMerListByRecVO;
import com.mp.vo.QryChnMerNonNormalCouListVO;
import com.mp.vo.QryChnMerNormalCouListVO;
import com.mp.vo.RecommendCoupon;
import com.mp.vo.ShangQuanVO;
import com.mp.vo.SmsRequest;
import com.mp.vo.SubArea;
import com.mp.vo.VersionRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every member is static, so nothing is shared between calls. The exception is
 * XML2VersionRequest2, which also writes one value into the static BundleFlags.allCityPower.
 */
public class XML2Bean {
	/**
	 * Log tag used by the Log.e calls in the catch blocks of the parsers that log errors instead
	 * of printing stack traces.
	 */
	private static final String TAG = "XML2Bean";

	/**
	 * Reads only the favour element of a coupon-download reply. The result is created at
	 * START_DOCUMENT, so it stays null when setInput throws before any event is seen. Other
	 * elements are walked past but ignored.
	 */
	public static DownCouponResult XML2DownResult(InputStream inputStream) {
		XmlPullParser xmlPull = Xml.newPullParser();

		DownCouponResult downResult = null;
		try {
			// Binds the stream with an explicit UTF-8 encoding instead of letting the parser
			// detect one; the same call starts every method here.
			xmlPull.setInput(inputStream, "utf-8");
			int eventType = xmlPull.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					downResult = new DownCouponResult();
					break;
				case XmlPullParser.START_TAG:
					String tagName = xmlPull.getName();

					// Unlike the other methods, the tag name is compared without regard to case,
					// so "Favour" or "FAVOUR" are also accepted.
					if ("favour".equalsIgnoreCase(tagName)) {
						downResult.newFavourInstance();
						Favour favour = downResult.getFavour();
						if (favour != null) {
							// Attributes are read by position, so this assumes the server writes
							// the status code first and the message second.
							String re = xmlPull.getAttributeValue(0);
							if (re != null) {
								favour.setResponse(re);
								// Here "0" is the only code that skips the message. Any other
								// code, "1" or otherwise, copies attribute index 1 as restext.
								if (!"0".equalsIgnoreCase(re)) {
									String restext = xmlPull.getAttributeValue(1);
									if (restext != null) {
										favour.setRestext(restext);
									}
								}
							}
						}
					}
					break;
				}
				// next() both advances and returns the new event type. END_DOCUMENT ends the loop,
				// so it never reaches the switch.
				eventType = xmlPull.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return downResult;
	}

	/**
	 * Builds a VersionRequest from the version-check reply. The reply holds an app element plus
	 * areas/area/subareas/subarea, categorys/category/styles/style and prices/price trees. Nesting
	 * is tracked only through areatemp and categorytemp, the most recent area and category seen,
	 * so children attach to whichever parent came last in document order. A res of "1" stops
	 * parsing at once and returns only the favour.
	 */
	public static VersionRequest XML2VersionRequest(InputStream inputStream) {
		XmlPullParser xmlPull = Xml.newPullParser();

		VersionRequest versionRequest = null;
		// These two hold the latest area and category. They stay null until the first such tag, so
		// subareas or styles that appear before any parent have nothing to attach to.
		Area areatemp = null;
		Category categorytemp = null;
		try {
			xmlPull.setInput(inputStream, "utf-8");
			int eventType = xmlPull.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					versionRequest = new VersionRequest();
					break;
				case XmlPullParser.START_TAG:
					String tagName = xmlPull.getName();
					if (tagName.equals("favour")) {
						String re = xmlPull.getAttributeValue(0);
						versionRequest.newFavourInstance();
						if (re != null) {
							versionRequest.getFavour().setResponse(re);
							// Status "1" returns at once with only the favour filled. The rest of
							// the stream is left unread, and the app, area and category data stay
							// at whatever VersionRequest starts with.
							if (re.equals("1")) {
								String restext = xmlPull.getAttributeValue(1);
								if (restext != null) {
									versionRequest.getFavour().setRestext(restext);
								}
								return versionRequest;
							}
						}
					} else if (tagName.equals("app")) {
						versionRequest.newAppInstance();
						App mApp = versionRequest.getApp();
						// All five app fields come from fixed attribute positions 0 to 4. A change
						// in the server's attribute order silently moves values between fields.
						mApp.appver = xmlPull.getAttributeValue(0);
						mApp.url = xmlPull.getAttributeValue(1);
						mApp.areaver = xmlPull.getAttributeValue(2);
						mApp.stylever = xmlPull.getAttributeValue(3);
						// Integer.parseInt throws NumberFormatException on a missing or
						// non-numeric flag. That exception is not caught by either catch below, so
						// it reaches the caller.
						mApp.Updflg = Integer.parseInt(xmlPull.getAttributeValue(4));
					} else if (tagName.equals("areas")) {
						versionRequest.newAreasInstance();
					} else if (tagName.equals("area")) {
						areatemp = new Area();
						areatemp.areaCode = xmlPull.getAttributeValue(0);
						areatemp.areaName = xmlPull.getAttributeValue(1);
						// The area is added to the list when its start tag is seen. Subareas
						// parsed later mutate this same object, which is already in the list.
						versionRequest.getAreas().add(areatemp);
					} else if (tagName.equals("subareas")) {
						// Gives the current area its own sub-area list; each following subarea tag
						// appends to it until the next area replaces areatemp.
						areatemp.newSubAreasInstance();
					} else if (tagName.equals("subarea")) {
						SubArea subarea = new SubArea();
						subarea.subCode = xmlPull.getAttributeValue(0);
						subarea.subName = xmlPull.getAttributeValue(1);
						areatemp.getAreas().add(subarea);
					} else if (tagName.equals("categorys")) {
						versionRequest.newCategoryArray();
					} else if (tagName.equals("category")) {
						categorytemp = new Category();
						categorytemp.catecode = xmlPull.getAttributeValue(0);
						categorytemp.catename = xmlPull.getAttributeValue(1);
						// Same pattern as areas: the category joins the list immediately, and
						// later style tags fill its styles through categorytemp.
						versionRequest.getCategory().add(categorytemp);
					} else if (tagName.equals("styles")) {
						categorytemp.newStylesInstance();
					} else if (tagName.equals("style")) {
						Style style = new Style();
						style.setStyleCode(xmlPull.getAttributeValue(0));
						style.setStyleName(xmlPull.getAttributeValue(1));
						categorytemp.getStyles().add(style);
					} else if (tagName.equals("prices")) {
						versionRequest.newPricesInstance();
					} else if (tagName.equals("price")) {
						PriceVO newPrice = new PriceVO();
						newPrice.priceId = xmlPull.getAttributeValue(0);
						newPrice.priceDesc = xmlPull.getAttributeValue(1);
						// Prices are flat: each price goes straight into the request's price list,
						// with no parent variable involved.
						versionRequest.getPrices().add(newPrice);
					}
					break;
				}
				eventType = xmlPull.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return versionRequest;
	}

	/**
	 * Reads only the favour status of a feedback-submission reply. It uses named attributes, so
	 * the order of res and restext in the XML does not matter.
	 */
	public static FeedBackRequest XML2FeedBack(InputStream inputStream) {
		XmlPullParser feed = Xml.newPullParser();

		FeedBackRequest feedBack = null;
		try {
			feed.setInput(inputStream, "utf-8");
			int eventType = feed.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// The name is fetched for every event before the switch. getName returns null for
				// START_DOCUMENT and text events, which is harmless because only START_TAG
				// compares it.
				String tagName = feed.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					feedBack = new FeedBackRequest();
					break;
				case XmlPullParser.START_TAG:
					if (tagName.equals("favour")) {
						feedBack.newFavourInstance();
						// A null namespace tells the parser not to check namespaces, so the
						// attribute is matched on its plain name "res".
						String re = feed.getAttributeValue(null, "res");
						if (re != null) {
							feedBack.getFavour().setResponse(re);
							// The message is kept only for status "1". Other codes leave restext
							// unset.
							if ("1".equals(re)) {
								String restext = feed.getAttributeValue(null, "restext");
								if (restext != null) {
									feedBack.getFavour().setRestext(restext);
								}
							}
						}
					}
					break;

				default:
					break;
				}
				eventType = feed.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return feedBack;
	}

	/**
	 * Parses an SMS reply: a favour status plus an sms element whose first attribute becomes the
	 * message body. The result is null only if START_DOCUMENT is never reached.
	 */
	public static SmsRequest XML2SmsRequest(InputStream inputStream) {
		XmlPullParser xmlPull = Xml.newPullParser();

		SmsRequest smsRequest = null;
		try {
			xmlPull.setInput(inputStream, "utf-8");
			int eventType = xmlPull.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					smsRequest = new SmsRequest();
					break;
				case XmlPullParser.START_TAG:
					String tagName = xmlPull.getName();
					if (tagName.equals("favour")) {
						smsRequest.newFavourInstance();
						String re = xmlPull.getAttributeValue(0);
						if (re != null) {
							smsRequest.getFavour().setResponse(re);
							// Only status "1" reads attribute index 1 as restext. Any other code
							// keeps just the response value.
							if (re.equals("1")) {
								String reText = xmlPull.getAttributeValue(1);
								if (reText != null) {
									smsRequest.getFavour().setRestext(reText);
								}
							}
						}
					} else if (tagName.equals("sms")) {
						// The body is taken from attribute position 0 whatever its name. A null
						// value leaves the previously set body unchanged.
						String body = xmlPull.getAttributeValue(0);
						if (body != null) {
							smsRequest.setSmsBody(body);
						}
					}
					break;
				}
				eventType = xmlPull.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return smsRequest;
	}

	/**
	 * Parses a lottery draw reply into a LotteryResult: a favour status and one Lottery element
	 * whose six attributes are copied by position. A second Lottery element would overwrite the
	 * first one's values.
	 */
	public static LotteryResult XML2LotteryResult(InputStream inputStream) {
		XmlPullParser xmlPull = Xml.newPullParser();

		LotteryResult lotteryResult = null;
		try {
			xmlPull.setInput(inputStream, "utf-8");
			int eventType = xmlPull.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					lotteryResult = new LotteryResult();
					break;
				case XmlPullParser.START_TAG:
					String tagName = xmlPull.getName();
					if (tagName.equals("favour")) {
						lotteryResult.newFavourInstance();
						String mRes = xmlPull.getAttributeValue(0);
						Favour favour = lotteryResult.getFavour();
						// This branch has no null check on the status. It assumes favour always
						// carries at least one attribute, because mRes.equals is called right
						// after.
						favour.setResponse(mRes);
						// As in XML2DownResult, any code other than "0" reads restext from index
						// 1.
						if (!mRes.equals("0")) {
							String resText = xmlPull.getAttributeValue(1);
							if (resText != null) {
								favour.setRestext(resText);
							}
						}
					} else if (tagName.equals("Lottery")) {
						// Positions 0 to 5 map to lottery id, message text, message id, image url,
						// lottery type and coupon id. Each value is copied only when non-null, so
						// missing ones keep the bean's defaults.
						String LotteryID = xmlPull.getAttributeValue(0);
						String msgtxt = xmlPull.getAttributeValue(1);
						String msgId = xmlPull.getAttributeValue(2);
						String url = xmlPull.getAttributeValue(3);
						String LotteryType = xmlPull.getAttributeValue(4);
						String copounId = xmlPull.getAttributeValue(5);
						if (LotteryID != null) {
							lotteryResult.setLotteryID(LotteryID);
						}
						if (msgtxt != null) {
							lotteryResult.setMsgText(msgtxt);
						}
						if (msgId != null) {
							lotteryResult.msgId = msgId;
						}
						if (url != null) {
							lotteryResult.imageUrl = url;
						}
						if (LotteryType != null) {
							lotteryResult.setLotteryType(LotteryType);
						}
						if (copounId != null) {
							lotteryResult.setCouponId(copounId);
						}
					}
					break;
				}
				eventType = xmlPull.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lotteryResult;
	}

	/**
	 * Parses the list of lottery prizes. favour gives the status, items creates the list, and each
	 * item appends a LotteryItem built from attributes 0 to 2 (id, description, image url).
	 */
	public static LotteryInfo XML2LotteryInfo(InputStream inputStream) {
		XmlPullParser xmlPull = Xml.newPullParser();

		LotteryInfo lotteryInfo = null;
		try {
			xmlPull.setInput(inputStream, "utf-8");
			int eventType = xmlPull.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					lotteryInfo = new LotteryInfo();
					break;
				case XmlPullParser.START_TAG:
					String name = xmlPull.getName();
					if (name.equals("favour")) {
						lotteryInfo.newFavourInstance();
						Favour favour = lotteryInfo.getFavour();
						String res = xmlPull.getAttributeValue(0);
						favour.setResponse(res);
						// Only status "1" reads a message. Other values just store the code.
						if (res.equals("1")) {
							String restext = xmlPull.getAttributeValue(1);
							if (restext != null) {
								favour.setRestext(restext);
							}
						}
					} else if (name.equals("items")) {
						lotteryInfo.newItemsInstance();
					} else if (name.equals("item")) {
						// Items are appended at their start tag into the list made by items. The
						// items tag must therefore come first, or getItems has no list created by
						// this parser.
						LotteryItem item = new LotteryItem();
						item.setItemId(xmlPull.getAttributeValue(0));
						item.setItemDes(xmlPull.getAttributeValue(1));
						item.setItemUrl(xmlPull.getAttributeValue(2));
						lotteryInfo.getItems().add(item);
					}
					break;

				default:
					break;
				}
				eventType = xmlPull.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lotteryInfo;
	}

	/**
	 * Parses map-view merchants into a MapRequest. A null stream returns null before the parser is
	 * touched. Merchants are appended at their start tags into the list created by the merchants
	 * element.
	 */
	public static MapRequest XML2MapRequest(InputStream xml) {
		XmlPullParser parse = Xml.newPullParser();

		MapRequest mapRequest = null;
		if (xml == null) {
			return null;
		}
		if (parse == null) {
			return null;
		}
		try {
			parse.setInput(xml, "utf-8");
			int eventType = parse.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					mapRequest = new MapRequest();
					break;
				case XmlPullParser.START_TAG:
					String name = parse.getName();
					if (name.equals("favour")) {
						mapRequest.newFavourInstance();
						mapRequest.getFavour().setResponse(parse.getAttributeValue(0));
						// The favour's restext field receives the "version" attribute, not a
						// message. The empty-string namespace asks for the attribute with no
						// namespace.
						mapRequest.getFavour().setRestext(parse.getAttributeValue("", "version"));
					} else if (name.equals("merchants")) {
						mapRequest.newMerchantInstance();
					} else if (name.equals("merchant")) {
						// Merchant fields mix two lookup styles. Id, coordinates, name, address,
						// icon type and phone are read by name. List number, label, per-person
						// amount, discount, coupon item and coupon id are read at positions 4 and
						// 6 to 10, so those six depend on the server's attribute order.
						MapMerchant merchant = new MapMerchant();
						merchant.setMerID(parse.getAttributeValue(null, "merchantID"));
						merchant.setMapX(parse.getAttributeValue(null, "MapX"));
						merchant.setMapY(parse.getAttributeValue(null, "MapY"));
						merchant.setMerName(parse.getAttributeValue(null, "merchantname"));
						merchant.setListNo(parse.getAttributeValue(4));
						merchant.setMerchantAddr(parse.getAttributeValue(null, "address"));
						merchant.setLabel(parse.getAttributeValue(6));
						merchant.setPeramt(parse.getAttributeValue(7));
						merchant.setDiscount(parse.getAttributeValue(8));
						merchant.setCouponitem(parse.getAttributeValue(9));
						merchant.setCouponID(parse.getAttributeValue(10));
						merchant.setIconType(parse.getAttributeValue(null, "Icontype"));
						merchant.setTel(parse.getAttributeValue(null, "Tel"));
						mapRequest.getMerchants().add(merchant);
					}
					break;

				default:
					break;
				}
				if (parse == null) {
					return null;
				}
				eventType = parse.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return mapRequest;
	}

	/**
	 * Parses the first-page reply into FirstPageForRece. It holds messages, recommended coupons,
	 * merchants, styles, subareas and a configInfo element. Each container tag creates its list,
	 * and each item is built from named attributes and appended at its own start tag. The
	 * container tag must therefore appear before its items.
	 */
	public static FirstPageForRece XML2FirstPageForRece(InputStream inputStream) {
		XmlPullParser parse = Xml.newPullParser();

		FirstPageForRece pageRece = null;
		try {
			parse.setInput(inputStream, "utf-8");
			int eventType = parse.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					pageRece = new FirstPageForRece();
					break;
				case XmlPullParser.START_TAG:
					String name = parse.getName();
					if (name.equals("favour")) {
						pageRece.newFavourInstance();
						// Only the status is stored here. This method reads no message or count
						// from favour.
						pageRece.getFavour().setResponse(parse.getAttributeValue(0));
					} else if (name.equals("messages")) {
						pageRece.newMessageInstance();
					} else if (name.equals("message")) {
						String msgno = parse.getAttributeValue(null, "msgno");
						String msgdetail = parse.getAttributeValue(null, "msgdetail");
						Message msg = new Message(msgno, msgdetail);
						pageRece.getMessages().add(msg);
					} else if (name.equals("coupons")) {
						pageRece.newCouponInstance();
					} else if (name.equals("merchants")) {
						pageRece.newMerchantInstance();
					} else if (name.equals("merchant")) {
						Merchant mer = new Merchant();
						mer.setMerchantID(parse.getAttributeValue(null, "merchantID"));
						mer.setMerchantName(parse.getAttributeValue(null, "merchantname"));
						mer.setCouponID(parse.getAttributeValue(null, "couponID"));
						mer.setHaveMore(parse.getAttributeValue(null, "HaveMore"));
						mer.setMertype(parse.getAttributeValue(null, "mertype"));
						pageRece.getMerchants().add(mer);
					} else if (name.equals("styles")) {
						pageRece.newStyleInstance();
					} else if (name.equals("style")) {
						Style style = new Style();
						style.setStyleCode(parse.getAttributeValue(null, "stylecode"));
						style.setStyleName(parse.getAttributeValue(null, "stylename"));
						pageRece.getStyls().add(style);
					} else if (name.equals("subareas")) {
						pageRece.newSubAreasInstance();
					} else if (name.equals("subarea")) {
						// Uses the bean-package SubArea with named subcode and subname attributes,
						// not the imported vo SubArea that the version parsers use.
						com.mp.bean.SubArea sub = new com.mp.bean.SubArea();
						sub.setSubCode(parse.getAttributeValue(null, "subcode"));
						sub.setSubName(parse.getAttributeValue(null, "subname"));
						pageRece.getSubareas().add(sub);
					} else if (name.equals("coupon")) {
						RecommendCoupon coupon = new RecommendCoupon();
						coupon.merchantID = parse.getAttributeValue(null, "merchantID");
						coupon.merName = parse.getAttributeValue(null, "merchantname");
						coupon.couponID = parse.getAttributeValue(null, "couponID");
						coupon.imageurl = parse.getAttributeValue(null, "imageurl");
						coupon.peramt = parse.getAttributeValue(null, "peramt");
						coupon.stylename = parse.getAttributeValue(null, "stylename");
						coupon.couponitem = parse.getAttributeValue(null, "couponitem");
						coupon.downcount = parse.getAttributeValue(null, "downcount");
						coupon.mertype = parse.getAttributeValue(null, "mertype");
						pageRece.getCoupons().add(coupon);
					} else if (name.equals("configInfo")) {
						// configInfo writes three plain fields straight onto the result (picture
						// server, map key and ad picture url) and creates no list.
						pageRece.picserver = parse.getAttributeValue(null, "picserver");
						pageRece.mapKey = parse.getAttributeValue(null, "mapkey");
						pageRece.adpicurl = parse.getAttributeValue(null, "adpicurl");
					}
					break;

				default:
					break;
				}
				eventType = parse.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pageRece;
	}

	/**
	 * Parses a health-info list reply. The result is created before parsing, so it is never null
	 * even if setInput fails. Items and lists are built in locals and attached to the result only
	 * after the loop, including after a caught exception, so a failed parse still returns what was
	 * collected. A list whose container tag never appeared stays null.
	 */
	public static GetHealthInfoListVo XML2HeanlthListVo(InputStream inputStream) {
		XmlPullParser parser = Xml.newPullParser();
		GetHealthInfoListVo healthInfoListVo = new GetHealthInfoListVo();
		Favour mFavour = null;
		List<Message> messages = null;
		List<healthInfo> coupons = null;
		Message message = null;
		healthInfo coupon = null;

		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String nodeName;

				switch (eventType) {

				case XmlPullParser.START_TAG:
					nodeName = parser.getName();

					if ("favour".equals(nodeName)) {
						mFavour = new Favour();
						// Attribute index 1 has two meanings: it is restext when res is "1" and a
						// record count otherwise. Example: res="0" with second attribute "25"
						// stores 25 as the count.
						mFavour.setResponse(parser.getAttributeValue(0));
						if ("1".equals(parser.getAttributeValue(0))) {
							mFavour.setRestext(parser.getAttributeValue(1));
						} else {
							mFavour.setRecordCount(parser.getAttributeValue(1));
						}
					}

					if ("messages".equals(nodeName)) {
						messages = new ArrayList<Message>();
					}

					if ("message".equals(nodeName)) {
						// A message is built at its start tag but added to the list only at its
						// end tag. This relies on messages having opened first.
						message = new Message(parser.getAttributeValue(0), parser.getAttributeValue(1));
					}

					if ("catelives".equals(nodeName)) {
						coupons = new ArrayList<healthInfo>();
					}

					if ("catelive".equals(nodeName)) {

						// Each catelive becomes a healthInfo from its first five attributes by
						// position and is appended immediately. The catelives tag must open before
						// it, because the list is created there.
						coupon = new healthInfo(parser.getAttributeValue(0), parser.getAttributeValue(1), parser.getAttributeValue(2), parser.getAttributeValue(3),
								parser.getAttributeValue(4));
						coupons.add(coupon);
					}

					break;
				case XmlPullParser.END_TAG:
					nodeName = parser.getName();

					if ("message".equals(nodeName)) {
						messages.add(message);
					}

					if ("catelives".equals(nodeName)) {
					}
					if ("favour".equals(nodeName)) {
						// The favour object is attached only when its end tag is seen, not at its
						// start.
						healthInfoListVo.setFavour(mFavour);
					}

					break;
				default:
					break;
				}

				// next() followed by getEventType is the same as using next's return value. The
				// newer-style methods all advance this way.
				parser.next();
				eventType = parser.getEventType();
			}

		} catch (XmlPullParserException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		} catch (IOException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		}
		// These run after the try, so they also run after a caught exception and store whatever
		// partial lists exist.
		healthInfoListVo.setMessages(messages);
		healthInfoListVo.setCoupons(coupons);

		return healthInfoListVo;

	}

	/**
	 * Parses a "has more" coupon list. The favour is built from named attributes, and each coupon
	 * is built at its start tag and added at its end tag. Both setters run inside the try, so
	 * after a caught exception they are skipped and the result keeps only what was attached before
	 * the failure.
	 */
	public static GetHasMoreListVO XML2HasMoreListVO(InputStream inputStream) {
		XmlPullParser parser = Xml.newPullParser();
		GetHasMoreListVO hasMoreListVO = null;
		Favour mFavour = null;
		List<Message> message = null;
		List<HasMoreConpon> hasMoreCoupon = null;
		HasMoreConpon coupon = null;

		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String nodeName;

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					hasMoreListVO = new GetHasMoreListVO();
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();

					// Status "1" stores restext; any other status stores recordCount, both looked
					// up by name.
					if ("favour".equals(nodeName)) {
						mFavour = new Favour();
						String re = parser.getAttributeValue(null, "res");
						mFavour.setResponse(re);
						if ("1".equals(re)) {
							mFavour.setRestext(parser.getAttributeValue(null, "restext"));
						} else {
							mFavour.setRecordCount(parser.getAttributeValue(null, "recordCount"));
						}
					}

					if ("Message".equals(nodeName)) {

					}

					if ("coupons".equals(nodeName)) {
						hasMoreCoupon = new ArrayList<HasMoreConpon>();
					}

					if ("coupon".equals(nodeName)) {

						// Ten attributes are looked up by exact, case-sensitive name in
						// constructor order. Names such as Couponitem, Discount, Downcount and
						// Label must match the server's capitalisation exactly, or those fields
						// come back null.
						coupon = new HasMoreConpon(parser.getAttributeValue(null, "merchantID"), parser.getAttributeValue(null, "couponID"),
								parser.getAttributeValue(null, "Couponitem"), parser.getAttributeValue(null, "couponinfo"), parser.getAttributeValue(null, "Discount"),
								parser.getAttributeValue(null, "Downcount"), parser.getAttributeValue(null, "merchantname"), parser.getAttributeValue(null, "Label"),
								parser.getAttributeValue(null, "couponinfo2sum"), parser.getAttributeValue(null, "couponinfo2"));

					}
					break;
				case XmlPullParser.END_TAG:
					nodeName = parser.getName();

					if ("coupon".equals(nodeName)) {
						// The coupons container must precede its coupons, since the list is
						// created at its start tag.
						hasMoreCoupon.add(coupon);
					}

					if ("favour".equals(nodeName)) {
						hasMoreListVO.setFavour(mFavour);
					}
					break;
				default:
					break;
				}

				parser.next();
				eventType = parser.getEventType();
			}
			hasMoreListVO.setMessage(message);
			hasMoreListVO.setHasMoreCoupon(hasMoreCoupon);
		} catch (XmlPullParserException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		} catch (IOException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		}

		return hasMoreListVO;
	}

	/**
	 * Parses a discount-coupon list into GetZheCouponListVo, using the same shape as the
	 * health-info parser. The result exists from the start, messages and coupons are completed at
	 * their end tags, and both lists are attached after the loop even when an exception was
	 * caught.
	 */
	public static GetZheCouponListVo XML2ZheCouponListVo(InputStream inputStream) {
		XmlPullParser parser = Xml.newPullParser();
		GetZheCouponListVo zheCouponListVo = new GetZheCouponListVo();
		Favour mFavour = null;
		List<Message> messages = null;
		List<ZheCoupon> coupons = null;
		Message message = null;
		ZheCoupon coupon = null;

		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String nodeName;

				switch (eventType) {

				case XmlPullParser.START_TAG:
					nodeName = parser.getName();

					if ("favour".equals(nodeName)) {
						mFavour = new Favour();
						// Index 1 of favour is restext for status "1" and the record count
						// otherwise.
						mFavour.setResponse(parser.getAttributeValue(0));
						if ("1".equals(parser.getAttributeValue(0))) {
							mFavour.setRestext(parser.getAttributeValue(1));
						} else {
							mFavour.setRecordCount(parser.getAttributeValue(1));
						}
					}

					if ("messages".equals(nodeName)) {
						messages = new ArrayList<Message>();
					}

					if ("message".equals(nodeName)) {
						message = new Message(parser.getAttributeValue(0), parser.getAttributeValue(1));
					}

					if ("coupons".equals(nodeName)) {
						coupons = new ArrayList<ZheCoupon>();
					}

					if ("coupon".equals(nodeName)) {
						// Constructor arguments take positional attributes in the order 6, 7, 4,
						// 2, 5, 3, 0, 1, then mertype and address by name. Each index is tied to
						// one constructor parameter, so the server's attribute order decides which
						// field gets which value.
						coupon = new ZheCoupon(parser.getAttributeValue(6), parser.getAttributeValue(7), parser.getAttributeValue(4), parser.getAttributeValue(2),
								parser.getAttributeValue(5), parser.getAttributeValue(3), parser.getAttributeValue(0), parser.getAttributeValue(1), parser.getAttributeValue(
										null, "mertype"), parser.getAttributeValue(null, "address"));

					}

					break;
				case XmlPullParser.END_TAG:
					nodeName = parser.getName();

					if ("message".equals(nodeName)) {
						messages.add(message);
					}

					if ("coupon".equals(nodeName)) {
						// The coupon is added on its end tag. For a self-closing coupon, the end
						// tag follows the start tag directly, so each coupon is added once.
						coupons.add(coupon);
					}

					if ("favour".equals(nodeName)) {
						zheCouponListVo.setFavour(mFavour);
					}

					break;
				default:
					break;
				}

				parser.next();
				eventType = parser.getEventType();
			}

		} catch (XmlPullParserException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		} catch (IOException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		}
		zheCouponListVo.setMessages(messages);
		zheCouponListVo.setCoupons(coupons);

		return zheCouponListVo;

	}

	/**
	 * Parses a merchant list with messages into MerCoupListVO. Each list is handed to the result
	 * at its container's end tag, not after the loop. After a mid-stream error, any list whose
	 * closing tag was never reached stays unset on the returned object.
	 */
	public static MerCoupListVO XML2MerchantListVO(InputStream inputStream) {

		XmlPullParser parser = Xml.newPullParser();
		MerCoupListVO merchantListVO = null;
		Favour mFavour = null;
		List<Message> messages = null;
		Message msg = null;
		List<Merchant> merchants = null;
		Merchant merchant = null;

		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String nodeName;

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					merchantListVO = new MerCoupListVO();
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();

					if ("favour".equals(nodeName)) {
						mFavour = new Favour();
						String re = parser.getAttributeValue(null, "res");
						mFavour.setResponse(re);
						if ("1".equals(re)) {
							mFavour.setRestext(parser.getAttributeValue(null, "restext"));
						} else {
							mFavour.setRecordCount(parser.getAttributeValue(null, "recordCount"));
						}
					}
					if ("messages".equals(nodeName)) {
						messages = new ArrayList<Message>();
					}
					if ("message".equals(nodeName)) {
						// Messages here use the named attributes msgno and msgdetail, while the
						// health and discount parsers read them by position.
						msg = new Message(parser.getAttributeValue(null, "msgno"), parser.getAttributeValue(null, "msgdetail"));
					}
					if ("merchants".equals(nodeName)) {
						merchants = new ArrayList<Merchant>();
					}
					if ("merchant".equals(nodeName)) {

						// Eleven merchant fields are read by name. The mixed-case names (Label,
						// Peramt, Discount, Couponitem, CouponID, HaveMore) must match the server
						// exactly.
						merchant = new Merchant();
						merchant.setMerchantID(parser.getAttributeValue(null, "merchantID"));
						merchant.setListNo(parser.getAttributeValue(null, "listNo"));
						merchant.setMerchantName(parser.getAttributeValue(null, "merchantname"));
						merchant.setLabel(parser.getAttributeValue(null, "Label"));
						merchant.setPeramt(parser.getAttributeValue(null, "Peramt"));
						merchant.setDisCount(parser.getAttributeValue(null, "Discount"));
						merchant.setCouponitem(parser.getAttributeValue(null, "Couponitem"));
						merchant.setCouponID(parser.getAttributeValue(null, "CouponID"));
						merchant.setHaveMore(parser.getAttributeValue(null, "HaveMore"));
						merchant.setMertype(parser.getAttributeValue(null, "mertype"));
						merchant.setAddress(parser.getAttributeValue(null, "address"));
					}

					break;
				case XmlPullParser.END_TAG:
					nodeName = parser.getName();

					if ("merchant".equals(nodeName)) {
						merchants.add(merchant);
					}
					if ("message".equals(nodeName)) {
						messages.add(msg);
					}
					if ("merchants".equals(nodeName)) {
						// The list is attached when merchants closes. Any merchant elements after
						// that point would be built but go into a list already handed over.
						merchantListVO.setMerchants(merchants);
					}
					if ("messages".equals(nodeName)) {
						merchantListVO.setMessages(messages);
					}
					if ("favour".equals(nodeName)) {
						merchantListVO.setFavour(mFavour);
					}

					break;
				default:
					break;
				}

				parser.next();
				eventType = parser.getEventType();
			}

		} catch (XmlPullParserException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		} catch (IOException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		}
		return merchantListVO;
	}

	/**
	 * Parses the user's lottery records. favour gives the status, Lotterys wraps the records, and
	 * User carries a HaveInfo flag. Each Lottery is built at its start tag and added at its end
	 * tag, and the list goes to the result through setCoupons when Lotterys closes.
	 */
	public static LotteryRecoudVO XML2LotteryRecoud(InputStream inputStream) {

		XmlPullParser parser = Xml.newPullParser();
		LotteryRecoudVO lotteryRecoudVO = null;
		Favour mFavour = null;
		List<Lottery> lotteries = null;
		Lottery lottery = null;

		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String nodeName;

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					lotteryRecoudVO = new LotteryRecoudVO();
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();

					if ("favour".equals(nodeName)) {
						mFavour = new Favour();
						String re = parser.getAttributeValue(null, "res");
						mFavour.setResponse(re);
						if ("1".equals(re)) {
							mFavour.setRestext(parser.getAttributeValue(null, "restext"));
						}
					}

					if ("Lotterys".equals(nodeName)) {
						lotteries = new ArrayList<Lottery>();
					}

					if ("Lottery".equals(nodeName)) {

						// Six named attributes in constructor order: LotteryID, MsgID, itemdes,
						// LotteryType, SendDate and couponID.
						lottery = new Lottery(parser.getAttributeValue(null, "LotteryID"), parser.getAttributeValue(null, "MsgID"),
								parser.getAttributeValue(null, "itemdes"), parser.getAttributeValue(null, "LotteryType"), parser.getAttributeValue(null, "SendDate"),
								parser.getAttributeValue(null, "couponID"));

					}
					if ("User".equals(nodeName)) {
						// HaveInfo is written straight to the result. This requires START_DOCUMENT
						// to have created it, which setInput success guarantees.
						lotteryRecoudVO.setHaveInfo(parser.getAttributeValue(null, "HaveInfo"));
					}

					break;
				case XmlPullParser.END_TAG:
					nodeName = parser.getName();

					if ("Lottery".equals(nodeName)) {
						lotteries.add(lottery);
					}

					if ("Lotterys".equals(nodeName)) {
						lotteryRecoudVO.setCoupons(lotteries);
					}

					if ("favour".equals(nodeName)) {
						lotteryRecoudVO.setFavour(mFavour);
					}

					break;
				default:
					break;
				}

				parser.next();
				eventType = parser.getEventType();
			}

		} catch (XmlPullParserException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		} catch (IOException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		}
		return lotteryRecoudVO;
	}

	/**
	 * Parses merchant detail into GetMerchDetailVO: one merchant, its images and its coupons. The
	 * coupon list is created at favour's start tag, and the coupons tag creates it only if none
	 * exists yet. The same list object is handed to the result at both the coupons and favour end
	 * tags, so later additions still show up through the result.
	 */
	public static GetMerchDetailVO XML2MerchDetailVO(InputStream inputStream) {
		XmlPullParser parser = Xml.newPullParser();
		GetMerchDetailVO merchDetailVO = null;
		Favour mFavour = null;
		List<Coupon> coupons = null;
		Coupon coupon = null;
		Merchant merchant = null;
		List<Image> images = null;
		Image image = null;

		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String nodeName;

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					merchDetailVO = new GetMerchDetailVO();
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();

					if ("favour".equals(nodeName)) {
						mFavour = new Favour();
						String re = parser.getAttributeValue(null, "res");

						mFavour.setResponse(re);
						if ("1".equals(re)) {
							mFavour.setRestext(parser.getAttributeValue(null, "restext"));
						}
						// The list is created here so coupon elements have somewhere to go even
						// without a coupons wrapper, as long as favour came first.
						coupons = new ArrayList<Coupon>();
					}

					if ("merchant".equals(nodeName)) {
						merchant = new Merchant();
						merchant.setMerchantID(parser.getAttributeValue(null, "merchantID"));
						merchant.setMerchantName(parser.getAttributeValue(null, "merchantname"));
						merchant.setPeramt(parser.getAttributeValue(null, "Peramt"));
						merchant.setAddress(parser.getAttributeValue(null, "address"));
						merchant.setStyleName(parser.getAttributeValue(null, "stylename"));
						merchant.setIntro(parser.getAttributeValue(null, "intro"));
						merchant.setTel(parser.getAttributeValue(null, "Tel"));
						merchant.setPurpose(parser.getAttributeValue(null, "Purpose"));
						merchant.setDisCount(parser.getAttributeValue(null, "Discount"));
						merchant.setTravelInfo(parser.getAttributeValue(null, "Travelinfo"));
						merchant.setMemo(parser.getAttributeValue(null, "Memo"));
						// The merchant's SMS body comes from the recomsms attribute. Isdetine is
						// filled from the attribute spelled isdestine.
						merchant.setSmsBody(parser.getAttributeValue(null, "recomsms"));
						merchant.setMertype(parser.getAttributeValue(null, "mertype"));
						merchant.setIsdetine(parser.getAttributeValue(null, "isdestine"));
					}

					if ("images".equals(nodeName)) {
						images = new ArrayList<Image>();
					}

					if ("image".equals(nodeName)) {
						// Images carry two URLs, imageurl and imageurl2, along with id and
						// description. Each is added at its end tag to the list made by images.
						image = new Image(parser.getAttributeValue(null, "imageid"), parser.getAttributeValue(null, "imagedes"), parser.getAttributeValue(null, "imageurl"),
								parser.getAttributeValue(null, "imageurl2"));
					}

					if ("coupons".equals(nodeName)) {
						// Keeps the list from favour rather than replacing it. Coupons already
						// collected are kept, and the result, which may already hold this list,
						// still sees the same object.
						if (coupons == null) {
							coupons = new ArrayList<Coupon>();
						}
					}

					if ("coupon".equals(nodeName)) {
						coupon = new Coupon(parser.getAttributeValue(null, "couponID"), parser.getAttributeValue(null, "couponinfo"), parser.getAttributeValue(null,
								"couponmsg"), parser.getAttributeValue(null, "couponimg"), parser.getAttributeValue(null, "couponimg1"), parser.getAttributeValue(null,
								"Couponitem"));
					}

					break;
				case XmlPullParser.END_TAG:
					nodeName = parser.getName();

					if ("merchant".equals(nodeName)) {
						merchDetailVO.setMerchant(merchant);
					}

					if ("image".equals(nodeName)) {
						images.add(image);
					}

					if ("images".equals(nodeName)) {
						merchDetailVO.setImages(images);
					}

					if ("coupon".equals(nodeName)) {
						coupons.add(coupon);
					}

					if ("coupons".equals(nodeName)) {
						merchDetailVO.setCoupons(coupons);
					}

					if ("favour".equals(nodeName)) {
						// Attaching the coupon list again here covers replies with no coupons
						// element. favour's end tag then becomes the only place the list reaches
						// the result.
						merchDetailVO.setCoupons(coupons);
						merchDetailVO.setFavour(mFavour);
					}

					break;
				default:
					break;
				}

				parser.next();
				eventType = parser.getEventType();
			}

		} catch (XmlPullParserException e) {
			Log.e(TAG, "XMLToUser error:" + e);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "XMLToUser error:" + e);
			e.printStackTrace();
		}

		// After parsing, the merchant's coupon id is overwritten with the id of the last coupon
		// read. Example: coupons C1 then C2 leave the merchant with C2. This requires a merchant
		// element to have closed, since getMerchant returns only what setMerchant received.
		if (coupon != null) {
			merchDetailVO.getMerchant().setCouponID(coupon.getCouponID());

		}
		return merchDetailVO;
	}

	/**
	 * Parses a paged merchant search into MerCoupListVO. A successful favour (status other than
	 * "1") also carries recordCount, position, totalPage and batch. Merchants are built at their
	 * start tag and added at their end tag, and the list is attached when merchants closes.
	 */
	public static MerCoupListVO XML2QryMerCoup(InputStream inputStream) {

		XmlPullParser parser = Xml.newPullParser();

		MerCoupListVO qryMerByXYVO = null;
		Favour mFavour = null;

		List<Merchant> merchants = null;

		Merchant merchant = null;

		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String nodeName;

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					qryMerByXYVO = new MerCoupListVO();
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();

					if ("favour".equals(nodeName)) {
						mFavour = new Favour();
						String re = parser.getAttributeValue(null, "res");
						mFavour.setResponse(re);
						if ("1".equals(re)) {
							mFavour.setRestext(parser.getAttributeValue(null, "restext"));
						} else {
							// The empty-string namespace is used for recordCount here, while the
							// other attributes use null.
							mFavour.setRecordCount(parser.getAttributeValue("", "recordCount"));
							String adress = parser.getAttributeValue(null, "position");
							// A missing position, or the literal text "null" with surrounding
							// spaces, becomes an empty string. Example: position=" null " trims to
							// "null" and is stored as "".
							if (adress == null || "null".equals(adress.trim())) {
								adress = "";
							}
							mFavour.setPoistion(adress);
							LjwLog.logI("onhand", "xml = 附近地址" + mFavour.getPosition());
							// Paging values go onto the result object, not the favour. This relies
							// on START_DOCUMENT having already created qryMerByXYVO.
							qryMerByXYVO.setTotalPage(parser.getAttributeValue(null, "totalPage"));
							qryMerByXYVO.setBatch(parser.getAttributeValue(null, "batch"));

						}

					}

					if ("merchants".equals(nodeName)) {
						merchants = new ArrayList<Merchant>();
					}

					if ("merchant".equals(nodeName)) {

						merchant = new Merchant();
						merchant.setMerchantID(parser.getAttributeValue(null, "merchantID"));
						merchant.setListNo(parser.getAttributeValue(null, "listNo"));
						merchant.setMerchantName(parser.getAttributeValue(null, "merchantname"));
						merchant.setLabel(parser.getAttributeValue(null, "Label"));
						merchant.setPeramt(parser.getAttributeValue(null, "Peramt"));
						// This is the only merchant parser here that also reads a Distance
						// attribute. The rest of the fields match XML2MerchantListVO.
						merchant.setDistance(parser.getAttributeValue(null, "Distance"));
						merchant.setDisCount(parser.getAttributeValue(null, "Discount"));
						merchant.setCouponitem(parser.getAttributeValue(null, "Couponitem"));
						merchant.setCouponID(parser.getAttributeValue(null, "CouponID"));
						merchant.setHaveMore(parser.getAttributeValue(null, "HaveMore"));
						merchant.setMertype(parser.getAttributeValue(null, "mertype"));
						merchant.setAddress(parser.getAttributeValue(null, "address"));

					}

					break;
				case XmlPullParser.END_TAG:
					nodeName = parser.getName();

					if ("merchant".equals(nodeName)) {
						merchants.add(merchant);
					}

					if ("merchants".equals(nodeName)) {
						qryMerByXYVO.setMerchants(merchants);

					}

					if ("favour".equals(nodeName)) {
						qryMerByXYVO.setFavour(mFavour);

					}

					break;
				default:
					break;
				}

				parser.next();
				eventType = parser.getEventType();
			}

		} catch (XmlPullParserException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		} catch (IOException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		}

		return qryMerByXYVO;
	}

	/**
	 * Builds a two-level area tree entirely on end tags. A subarea joins subAreas when it closes,
	 * subareas hands its list to the current area when it closes, area joins areas when it closes,
	 * and areas goes to the result. Because lists are replaced at each container's start tag,
	 * every area gets its own sub-area list.
	 */
	public static QryAreaByCityVO XML2QryAreaByCityVO(InputStream inputStream) {

		XmlPullParser parser = Xml.newPullParser();
		QryAreaByCityVO qryAreaByCityVO = null;
		Favour mFavour = null;
		List<com.mp.bean.Area> areas = null;
		com.mp.bean.Area area = null;
		List<com.mp.bean.SubArea> subAreas = null;
		com.mp.bean.SubArea subArea = null;

		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String nodeName;

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					qryAreaByCityVO = new QryAreaByCityVO();
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();

					if ("favour".equals(nodeName)) {
						mFavour = new Favour();
						mFavour.setResponse(parser.getAttributeValue(0));
						if ("1".equals(parser.getAttributeValue(0))) {
							// Index 1 of favour is restext for status "1" and the data version
							// otherwise.
							mFavour.setRestext(parser.getAttributeValue(1));
						} else {
							mFavour.setVersion(parser.getAttributeValue(1));
						}
					}

					if ("areas".equals(nodeName)) {
						areas = new ArrayList<com.mp.bean.Area>();
					}

					if ("area".equals(nodeName)) {
						area = new com.mp.bean.Area();
						area.setAreaCode(parser.getAttributeValue(0));
						area.setAreaName(parser.getAttributeValue(1));
					}

					if ("subareas".equals(nodeName)) {
						subAreas = new ArrayList<com.mp.bean.SubArea>();
					}

					if ("subarea".equals(nodeName)) {
						// Sub-area code and name are read by position, 0 then 1.
						subArea = new com.mp.bean.SubArea(parser.getAttributeValue(0), parser.getAttributeValue(1));
					}

					break;
				case XmlPullParser.END_TAG:
					nodeName = parser.getName();

					if ("subarea".equals(nodeName)) {
						subAreas.add(subArea);
					}

					if ("subareas".equals(nodeName)) {
						// area still refers to the enclosing area at this point, because its end
						// tag, and any new area start, comes after subareas closes.
						area.setSubAreas(subAreas);
					}

					if ("area".equals(nodeName)) {
						areas.add(area);
					}

					if ("areas".equals(nodeName)) {
						qryAreaByCityVO.setAreas(areas);
					}

					if ("favour".equals(nodeName)) {
						qryAreaByCityVO.setFavour(mFavour);
					}
					break;
				default:
					break;
				}

				parser.next();
				eventType = parser.getEventType();
			}

		} catch (XmlPullParserException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		} catch (IOException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		}

		return qryAreaByCityVO;
	}

	/**
	 * Parses the list of chain merchants. Each merchant is built from four named attributes (id,
	 * name, logo, type), added at its end tag, and the list is attached when merchants closes.
	 */
	public static QryChnMerListByRecVO XML2QryChnMerListVO(InputStream inputStream) {

		XmlPullParser parser = Xml.newPullParser();
		QryChnMerListByRecVO chnMerListVO = null;
		Favour mFavour = null;
		List<ChainMerchant> chnmerchants = null;
		ChainMerchant chnMer = null;

		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String nodeName;

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					chnMerListVO = new QryChnMerListByRecVO();
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();

					if ("favour".equals(nodeName)) {
						mFavour = new Favour();

						String re = parser.getAttributeValue(null, "res");

						mFavour.setResponse(re);
						// Status "1" keeps the message. Otherwise only the record count is read
						// from favour.
						if ("1".equals(re)) {
							mFavour.setRestext(parser.getAttributeValue(null, "restext"));
						} else {
							mFavour.setRecordCount(parser.getAttributeValue(null, "recordCount"));
						}

					}

					if ("merchants".equals(nodeName)) {
						chnmerchants = new ArrayList<ChainMerchant>();
					}

					if ("merchant".equals(nodeName)) {
						chnMer = new ChainMerchant();
						chnMer.setMerchantID(parser.getAttributeValue(null, "merchantID"));
						chnMer.setMerchantname(parser.getAttributeValue(null, "merchantname"));
						chnMer.setMerchantlogo(parser.getAttributeValue(null, "merchantlogo"));
						chnMer.setMertype(parser.getAttributeValue(null, "mertype"));
					}

					break;
				case XmlPullParser.END_TAG:
					nodeName = parser.getName();

					if ("merchant".equals(nodeName)) {
						chnmerchants.add(chnMer);
					}

					if ("merchants".equals(nodeName)) {
						chnMerListVO.setChainMerchants(chnmerchants);
					}

					if ("favour".equals(nodeName)) {
						chnMerListVO.setFavour(mFavour);
					}
					break;
				default:
					break;
				}

				parser.next();
				eventType = parser.getEventType();
			}

		} catch (XmlPullParserException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		} catch (IOException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		}

		return chnMerListVO;
	}

	/**
	 * Parses a chain merchant's non-normal coupon list. On success, favour also carries the
	 * merchant's name, address, label and virtual chain name alongside the record count. Coupons
	 * are built at start tags, added at end tags, and attached when coupons closes.
	 */
	public static QryChnMerNonNormalCouListVO XML2QryNonNormalCoupListVO(InputStream inputStream) {

		XmlPullParser parser = Xml.newPullParser();
		QryChnMerNonNormalCouListVO nonNorCouListVO = null;
		Favour mFavour = null;
		List<ChnMerNonNormalCoupon> nonNorCous = null;
		ChnMerNonNormalCoupon nonNorCoup = null;

		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String nodeName;

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					nonNorCouListVO = new QryChnMerNonNormalCouListVO();
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();
					if ("favour".equals(nodeName)) {
						mFavour = new Favour();

						String re = parser.getAttributeValue(null, "res");

						mFavour.setResponse(re);
						if ("1".equals(re)) {
							mFavour.setRestext(parser.getAttributeValue(null, "restext"));
						} else {
							mFavour.setRecordCount(parser.getAttributeValue(null, "recordCount"));
							mFavour.setMerchantName(parser.getAttributeValue(null, "merchantname"));
							mFavour.setAddress(parser.getAttributeValue(null, "address"));
							mFavour.setLabel(parser.getAttributeValue(null, "Label"));
							mFavour.setVirtualChainName(parser.getAttributeValue(null, "virtualchainname"));
						}

					}

					if ("coupons".equals(nodeName)) {
						nonNorCous = new ArrayList<ChnMerNonNormalCoupon>();

					}

					if ("coupon".equals(nodeName)) {
						nonNorCoup = new ChnMerNonNormalCoupon();
						nonNorCoup.setCouponID(parser.getAttributeValue(null, "couponID"));
						// The bean's couponimg1 field is filled from the attribute named
						// couponimg2.
						nonNorCoup.setCouponimg1(parser.getAttributeValue(null, "couponimg2"));
						nonNorCoup.setCouponitem(parser.getAttributeValue(null, "couponitem"));
						nonNorCoup.setValiddate(parser.getAttributeValue(null, "validdate"));

					}

					break;
				case XmlPullParser.END_TAG:
					nodeName = parser.getName();

					if ("coupon".equals(nodeName)) {
						nonNorCous.add(nonNorCoup);
					}

					if ("coupons".equals(nodeName)) {
						nonNorCouListVO.setNonNormalCous(nonNorCous);
					}

					if ("favour".equals(nodeName)) {
						nonNorCouListVO.setFavour(mFavour);

					}
					break;
				default:
					break;
				}

				parser.next();
				eventType = parser.getEventType();
			}

		} catch (XmlPullParserException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		} catch (IOException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		}

		return nonNorCouListVO;
	}

	/**
	 * Parses a chain merchant's normal coupon list, with the same flow as the non-normal version.
	 * The favour also reads a title image, and each coupon gets two images, an item text and a
	 * share message.
	 */
	public static QryChnMerNormalCouListVO XML2QryNormalCoupListVO(InputStream inputStream) {

		XmlPullParser parser = Xml.newPullParser();
		QryChnMerNormalCouListVO norCouListVO = null;
		Favour mFavour = null;
		List<ChnMerNormalCoupon> norCous = null;
		ChnMerNormalCoupon norCoup = null;

		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String nodeName;

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					norCouListVO = new QryChnMerNormalCouListVO();
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();
					if ("favour".equals(nodeName)) {
						mFavour = new Favour();

						String re = parser.getAttributeValue(null, "res");

						mFavour.setResponse(re);
						if ("1".equals(re)) {
							mFavour.setRestext(parser.getAttributeValue(null, "restext"));
						} else {
							mFavour.setRecordCount(parser.getAttributeValue(null, "recordCount"));
							mFavour.setTitleimg(parser.getAttributeValue(null, "titleimg"));
							mFavour.setMerchantName(parser.getAttributeValue(null, "merchantname"));
							mFavour.setAddress(parser.getAttributeValue(null, "address"));
							mFavour.setLabel(parser.getAttributeValue(null, "Label"));
							mFavour.setVirtualChainName(parser.getAttributeValue(null, "virtualchainname"));
						}
					}

					if ("coupons".equals(nodeName)) {
						norCous = new ArrayList<ChnMerNormalCoupon>();

					}

					if ("coupon".equals(nodeName)) {
						norCoup = new ChnMerNormalCoupon();
						norCoup.setCouponID(parser.getAttributeValue(null, "couponID"));
						// Attribute names and bean fields differ: couponimg fills couponimg1 and
						// couponimg3 fills couponimg2.
						norCoup.setCouponimg1(parser.getAttributeValue(null, "couponimg"));
						norCoup.setCouponimg2(parser.getAttributeValue(null, "couponimg3"));
						norCoup.setCouponItem(parser.getAttributeValue(null, "couponitem"));
						norCoup.setShareMsg(parser.getAttributeValue(null, "sharemsg"));

					}

					break;
				case XmlPullParser.END_TAG:
					nodeName = parser.getName();

					if ("coupon".equals(nodeName)) {
						norCous.add(norCoup);
					}

					if ("coupons".equals(nodeName)) {
						norCouListVO.setNormalCous(norCous);
					}

					if ("favour".equals(nodeName)) {
						norCouListVO.setFavour(mFavour);
					}

					break;
				default:
					break;
				}

				parser.next();
				eventType = parser.getEventType();
			}

		} catch (XmlPullParserException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		} catch (IOException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		}

		return norCouListVO;
	}

	/**
	 * Parses a download-coupon reply that holds only a favour status. res and restext are read by
	 * position, and the favour reaches the result at its end tag.
	 */
	public static DownloadCouponVO XML2DownloadCouponVO(InputStream inputStream) {

		XmlPullParser parser = Xml.newPullParser();
		DownloadCouponVO downloadCouponVO = null;
		Favour mFavour = null;

		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String nodeName;

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					downloadCouponVO = new DownloadCouponVO();
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();

					if ("favour".equals(nodeName)) {
						mFavour = new Favour();
						mFavour.setResponse(parser.getAttributeValue(0));
						// A message is read only for status "1". Other codes leave restext unset.
						if ("1".equals(parser.getAttributeValue(0))) {
							mFavour.setRestext(parser.getAttributeValue(1));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					nodeName = parser.getName();
					if ("favour".equals(nodeName)) {
						downloadCouponVO.setFavour(mFavour);
					}
					break;
				default:
					break;
				}

				parser.next();
				eventType = parser.getEventType();
			}

		} catch (XmlPullParserException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		} catch (IOException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		}

		return downloadCouponVO;
	}

	/**
	 * Parses a price list into PriceVOList. Each price is built from named priceid and pricedesc
	 * attributes at its start tag and added at its end tag. The list is attached through
	 * setPrivace when prices closes, so it stays unset if that tag never closes.
	 */
	public static PriceVOList XMLGetPriceVO(InputStream inputStream) {

		XmlPullParser parser = Xml.newPullParser();
		PriceVOList priceVO = null;
		List<PriceVO> privaceArray = null;
		PriceVO price = null;

		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String nodeName;

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					priceVO = new PriceVOList();
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();
					if ("prices".equals(nodeName)) {
						privaceArray = new ArrayList<PriceVO>();

					}

					if ("price".equals(nodeName)) {
						price = new PriceVO();
						price.setPriceId(parser.getAttributeValue(null, "priceid"));
						price.setPriceDesc(parser.getAttributeValue(null, "pricedesc"));

					}
					break;

				case XmlPullParser.END_TAG:
					nodeName = parser.getName();
					if ("price".equals(nodeName)) {
						privaceArray.add(price);
					}
					if ("prices".equals(nodeName)) {
						priceVO.setPrivace(privaceArray);
					}
					break;

				default:
					break;
				}

				parser.next();
				eventType = parser.getEventType();
			}

		} catch (XmlPullParserException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		} catch (IOException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		}

		return priceVO;
	}

	/**
	 * Parses a category tree in which each category holds a styles list. Styles are added at their
	 * end tags, the styles list is given to the current category when styles closes, and the
	 * category joins the outer list when it closes.
	 */
	public static CatetoryXiVO XMLCategory(InputStream inputStream) {

		XmlPullParser parser = Xml.newPullParser();
		CatetoryXiVO caiXiVO = null;
		List<Catetory> categoryArray = null;
		Catetory catetory = null;
		List<Style> stylesArray = null;
		Style style = null;

		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String nodeName;

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					caiXiVO = new CatetoryXiVO();
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();
					if ("categorys".equals(nodeName)) {
						categoryArray = new ArrayList<Catetory>();

					}

					if ("category".equals(nodeName)) {
						catetory = new Catetory();
						catetory.setCateCode(parser.getAttributeValue(null, "catecode"));
						catetory.setCateName(parser.getAttributeValue(null, "catename"));
					}

					if ("styles".equals(nodeName)) {
						stylesArray = new ArrayList<Style>();
					}

					if ("style".equals(nodeName)) {
						style = new Style(parser.getAttributeValue(null, "stylecode"), parser.getAttributeValue(null, "stylename"));
					}
					break;
				case XmlPullParser.END_TAG:
					nodeName = parser.getName();
					if ("style".equals(nodeName)) {
						stylesArray.add(style);
					}
					if ("styles".equals(nodeName)) {
						// catetory is the enclosing category here. Each category's styles list is
						// replaced at the next styles start tag, so categories do not share lists.
						catetory.setStyleArray(stylesArray);
					}
					if ("category".equals(nodeName)) {
						categoryArray.add(catetory);
					}
					if ("categorys".equals(nodeName)) {
						caiXiVO.setCatetory(categoryArray);
					}
					break;

				default:
					break;
				}

				parser.next();
				eventType = parser.getEventType();
			}
		} catch (XmlPullParserException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		} catch (IOException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		}

		return caiXiVO;
	}

	/**
	 * Parses an area tree into ShangQuanVO with the same end-tag assembly as XML2QryAreaByCityVO.
	 * This one has no favour element, and codes and names are read by attribute name instead of
	 * position.
	 */
	public static ShangQuanVO XML2ShangQuanVO(InputStream inputStream) {

		XmlPullParser parser = Xml.newPullParser();
		ShangQuanVO shangQuanVO = null;
		List<com.mp.bean.Area> areas = null;
		com.mp.bean.Area area = null;
		List<com.mp.bean.SubArea> subAreas = null;
		com.mp.bean.SubArea subArea = null;

		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String nodeName;

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					shangQuanVO = new ShangQuanVO();
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();

					if ("areas".equals(nodeName)) {
						areas = new ArrayList<com.mp.bean.Area>();

					}

					if ("area".equals(nodeName)) {
						area = new com.mp.bean.Area();
						area.setAreaCode(parser.getAttributeValue(null, "areacode"));
						area.setAreaName(parser.getAttributeValue(null, "areaname"));

					}

					if ("subareas".equals(nodeName)) {
						subAreas = new ArrayList<com.mp.bean.SubArea>();
					}

					if ("subarea".equals(nodeName)) {
						subArea = new com.mp.bean.SubArea(parser.getAttributeValue(null, "subcode"), parser.getAttributeValue(null, "subname"));

					}

					break;
				case XmlPullParser.END_TAG:
					nodeName = parser.getName();

					if ("subarea".equals(nodeName)) {
						subAreas.add(subArea);
					}

					if ("subareas".equals(nodeName)) {
						area.setSubAreas(subAreas);
					}

					if ("area".equals(nodeName)) {
						areas.add(area);
					}

					if ("areas".equals(nodeName)) {
						shangQuanVO.setAreas(areas);
					}
					break;
				default:
					break;
				}

				parser.next();
				eventType = parser.getEventType();
			}

		} catch (XmlPullParserException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		} catch (IOException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		}

		return shangQuanVO;
	}

	/**
	 * Returns only the record count from the favour element, parsed as an int, and stops at the
	 * first favour tag. Example: res="0" with second attribute "37" returns 37. A status of "1",
	 * no favour, or a caught parse error returns 0. A non-numeric count throws
	 * NumberFormatException, which reaches the caller.
	 */
	public static int getTotalMerchants(InputStream inputStream) {

		XmlPullParser parser = Xml.newPullParser();

		int totalMerchants = 0;
		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String nodeName;

				switch (eventType) {

				case XmlPullParser.START_TAG:
					nodeName = parser.getName();

					if ("favour".equals(nodeName)) {
						// The Favour built here stays local and is discarded. Only the returned
						// integer leaves the method.
						Favour favour = new Favour();
						favour.setResponse(parser.getAttributeValue(0));
						if ("1".equals(parser.getAttributeValue(0))) {
							favour.setRestext(parser.getAttributeValue(1));
						} else {
							favour.setRecordCount(parser.getAttributeValue(1));
							return Integer.parseInt(parser.getAttributeValue(1));
						}
					}
					break;
				}

				parser.next();
				eventType = parser.getEventType();
			}

		} catch (XmlPullParserException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		} catch (IOException e) {
			Log.e(TAG, "XMLToUser error:" + e);
		}

		return totalMerchants;
	}

	/**
	 * Extended form of XML2VersionRequest. Tag names are compared with spaces removed, the app
	 * element adds an update-info text and a value kept in static state, and areas and subareas
	 * carry hot and order fields. Hot subareas and hot cities are also copied into separate lists,
	 * and cities fill a list and a lookup keyed by city name. A fixed extra entry is appended to
	 * the hot-city list at the end.
	 */
	public static VersionRequest XML2VersionRequest2(InputStream inputStream) {
		Log.i("ishang", "解析版本更新");
		XmlPullParser xmlPull = Xml.newPullParser();
		VersionRequest versionRequest = null;
		Area areatemp = null;
		Category categorytemp = null;
		try {
			xmlPull.setInput(inputStream, "utf-8");
			int eventType = xmlPull.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					versionRequest = new VersionRequest();
					break;
				case XmlPullParser.START_TAG:
					String tagName = xmlPull.getName();
					// Every space character is removed from the tag name before comparing, so the
					// branches below match on the stripped name.
					tagName = tagName.replace(" ", "");
					if (tagName.equals("favour")) {
						String re = xmlPull.getAttributeValue(0);
						versionRequest.newFavourInstance();
						if (re != null) {
							versionRequest.getFavour().setResponse(re);
							if (re.equals("1")) {
								String restext = xmlPull.getAttributeValue(1);
								if (restext != null) {
									versionRequest.getFavour().setRestext(restext);
								}
								// This early return for status "1" also skips the final hot-city
								// entry appended after the loop.
								return versionRequest;
							}
						}
					} else if (tagName.equals("app")) {
						versionRequest.newAppInstance();
						App mApp = versionRequest.getApp();
						mApp.appver = xmlPull.getAttributeValue(0);
						mApp.url = xmlPull.getAttributeValue(1);
						mApp.areaver = xmlPull.getAttributeValue(2);
						mApp.stylever = xmlPull.getAttributeValue(3);
						mApp.Updflg = Integer.parseInt(xmlPull.getAttributeValue(4));
						mApp.upinfo = xmlPull.getAttributeValue(5);
						// Attribute 6 of app is stored in the static BundleFlags.allCityPower. It
						// outlives this call and is visible to any other reader of that field.
						BundleFlags.allCityPower = xmlPull.getAttributeValue(6);
					} else if (tagName.equals("areas")) {
						versionRequest.newAreasInstance();
					} else if (tagName.equals("area")) {
						areatemp = new Area();
						areatemp.areaCode = xmlPull.getAttributeValue(0);
						areatemp.areaName = xmlPull.getAttributeValue(1);
						LjwLog.logI("onhand", "xml = " + areatemp.areaName);
						// Besides the positional code and name, Citycode, hot and orderNum are
						// read by name with the empty-string namespace.
						areatemp.Citycode = xmlPull.getAttributeValue("", "Citycode");
						areatemp.hot = xmlPull.getAttributeValue("", "hot");
						areatemp.orderNum = xmlPull.getAttributeValue("", "orderNum");
						versionRequest.getAreas().add(areatemp);
					} else if (tagName.equals("subareas")) {
						areatemp.newSubAreasInstance();
					} else if (tagName.equals("subarea")) {
						SubArea subarea = new SubArea();
						subarea.subCode = xmlPull.getAttributeValue(0);
						subarea.subName = xmlPull.getAttributeValue(1);
						subarea.hot = xmlPull.getAttributeValue(2);
						subarea.orderNum = xmlPull.getAttributeValue(3);
						// hot and orderNum come from positions 2 and 3. A subarea with hot equal
						// to "1" goes into both the hot list and its area. Calling equals on hot
						// requires that attribute to be present.
						if (subarea.hot.equals("1")) {
							versionRequest.getHotSubArea().add(subarea);
						}
						areatemp.getAreas().add(subarea);
					} else if (tagName.equals("categorys")) {
						versionRequest.newCategoryArray();
					} else if (tagName.equals("category")) {
						categorytemp = new Category();
						categorytemp.catecode = xmlPull.getAttributeValue(0);
						categorytemp.catename = xmlPull.getAttributeValue(1);
						versionRequest.getCategory().add(categorytemp);
					} else if (tagName.equals("styles")) {
						categorytemp.newStylesInstance();
					} else if (tagName.equals("style")) {
						Style style = new Style();
						style.setStyleCode(xmlPull.getAttributeValue(0));
						style.setStyleName(xmlPull.getAttributeValue(1));
						LjwLog.logI("onhand", style.getStyleCode() + "   " + style.getStyleName());
						categorytemp.getStyles().add(style);
					} else if (tagName.equals("prices")) {
						versionRequest.newPricesInstance();
					} else if (tagName.equals("price")) {
						PriceVO newPrice = new PriceVO();
						newPrice.priceId = xmlPull.getAttributeValue(0);
						newPrice.priceDesc = xmlPull.getAttributeValue(1);
						versionRequest.getPrices().add(newPrice);
					} else if (tagName.equals("citys")) {
						versionRequest.newCity();
					} else if (tagName.equals("city")) {
						City city = new City();
						city.Citycode = xmlPull.getAttributeValue(0);
						city.Cityname = xmlPull.getAttributeValue(1);
						// City fields mix lookups: positions 0, 1 and 3 give code, name and
						// spelling, while Code, Firstletter and hot are read by name.
						city.Code = xmlPull.getAttributeValue("", "Code");
						city.Spell = xmlPull.getAttributeValue(3);
						city.Firstletter = xmlPull.getAttributeValue("", "Firstletter");
						city.hot = xmlPull.getAttributeValue("", "hot");
						// 热门
						if (city.hot.equals("1")) {
							versionRequest.getHotArray().add(city);
						}
						versionRequest.getMap().put(city.Cityname, city);
						versionRequest.getCityArrayList().add(city);
					}
					break;
				}
				eventType = xmlPull.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Appends a fixed label entry to the end of the hot-city list after any normal or error
		// finish. This requires START_DOCUMENT to have created versionRequest, and getHotArray to
		// return a list.
		City city = new City();
		city.Cityname = "更多...";
		// The first letter is set to the literal four-character string "null", not to a null
		// reference.
		city.Firstletter = "null";
		versionRequest.getHotArray().add(city);
		return versionRequest;
	}

	/**
	 * Parses a chain's merchant list into GetChainMerchant. Status "1" returns at once with the
	 * favour message. Otherwise each merchant element is appended, with id, name, logo and type
	 * taken from positions 0 to 3.
	 */
	public static GetChainMerchant GetChainMerchant(InputStream inputStream) {
		XmlPullParser xmlPull = Xml.newPullParser();

		GetChainMerchant chainMerchant = null;
		try {
			xmlPull.setInput(inputStream, "utf-8");
			int eventType = xmlPull.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					chainMerchant = new GetChainMerchant();
					break;
				case XmlPullParser.START_TAG:
					String tagName = xmlPull.getName();
					if (tagName.equals("favour")) {
						String re = xmlPull.getAttributeValue(0);
						chainMerchant.newFavour();
						if (re != null) {
							chainMerchant.getFavour().setResponse(re);
							if (re.equals("1")) {
								String restext = xmlPull.getAttributeValue(1);
								if (restext != null) {
									chainMerchant.getFavour().setRestext(restext);
								}
								return chainMerchant;
							}
						}
					} else if (tagName.equals("merchants")) {
						// The merchants tag must precede its merchant elements, because it creates
						// the list that they are appended to.
						chainMerchant.newMerchantsList();
					} else if (tagName.equals("merchant")) {
						merchants mer = new merchants();
						mer.setMerchantId(xmlPull.getAttributeValue(0));
						mer.setMerchantName(xmlPull.getAttributeValue(1));
						mer.setMerchantLogo(xmlPull.getAttributeValue(2));
						mer.setMerType(xmlPull.getAttributeValue(3));
						chainMerchant.getMerchantsArray().add(mer);
					}
					break;
				}
				eventType = xmlPull.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return chainMerchant;
	}

	/**
	 * Reads location info into one flat GetXYSPASInfo. The province, city and district elements
	 * each copy positional attributes into their own version, code, name and phone fields. Status
	 * "1" returns immediately with just the favour. A repeated element overwrites the earlier
	 * values.
	 */
	public static GetXYSPASInfo GetXYSPASInfo(InputStream inputStream) {
		XmlPullParser xmlPull = Xml.newPullParser();
		GetXYSPASInfo getXYSPASInfo = null;
		try {
			xmlPull.setInput(inputStream, "utf-8");
			int eventType = xmlPull.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					getXYSPASInfo = new GetXYSPASInfo();
					break;
				case XmlPullParser.START_TAG:
					String tagName = xmlPull.getName();
					if (tagName.equals("favour")) {
						String re = xmlPull.getAttributeValue(0);
						getXYSPASInfo.newFavour();
						if (re != null) {
							getXYSPASInfo.getFavour().setResponse(re);
							if (re.equals("1")) {
								String restext = xmlPull.getAttributeValue(1);
								if (restext != null) {
									getXYSPASInfo.getFavour().setRestext(restext);
								}
								return getXYSPASInfo;
							}
						}
					} else if (tagName.equals("province")) {
						// Province reads positions 0 and 2 only. Position 1 is skipped, so there
						// is no province code here.
						getXYSPASInfo.setProvince_ver(xmlPull.getAttributeValue(0));
						getXYSPASInfo.setProvince_name(xmlPull.getAttributeValue(2));
					} else if (tagName.equals("city")) {
						// City takes four attributes by position: version, code, name and phone
						// number.
						getXYSPASInfo.setCity_ver(xmlPull.getAttributeValue(0));
						getXYSPASInfo.setCity_code(xmlPull.getAttributeValue(1));
						getXYSPASInfo.setCity_name(xmlPull.getAttributeValue(2));
						getXYSPASInfo.setCity_telnum(xmlPull.getAttributeValue(3));
						LjwLog.logI("onhand", "onTaskComplete" + getXYSPASInfo.getCity_name());
					} else if (tagName.equals("district")) {
						getXYSPASInfo.setDistrict_ver(xmlPull.getAttributeValue(0));
						getXYSPASInfo.setDistrict_code(xmlPull.getAttributeValue(1));
						getXYSPASInfo.setDistrict_name(xmlPull.getAttributeValue(2));
					}
					break;
				}
				eventType = xmlPull.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return getXYSPASInfo;
	}

}
