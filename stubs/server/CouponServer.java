/*
 * Stand-in for the app's own server, which cannot be had: the XML endpoint that DownUtil and HttpCaller post
 * to (http://api.example:8080/phoneApp/BasicMessage, and the same server under the other host names in
 * stubs/hosts), the /uploads/ images, the update files, and the /loc/json cell lookup of EUtil.downCell
 * (www.google.com, port 80), and the two web pages the app opens (hz.coupons.example, port 80). Every
 * reply is computed from the request and stubs/server/data.xml, in the shapes com.mp.utils.XML2Bean reads. Tests call start(); the README's start command runs main. The JVM
 * needs -Djdk.net.hosts.file=stubs/hosts (or a copy): the server listens on the address it resolves for
 * api.example. Tests may set the system properties server.appver (the app version that GetVersionNew
 * and GetVersionNew2 announce instead of the data's) and server.fault (a cmd answered with res="1").
 */
package server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Answers every request from one data tree that start parses once into static fields, so start
 * must run before any request. For /phoneApp/BasicMessage, handle decodes the form field client as
 * request XML, and its cmd attribute picks a builder in reply. The builders find records through
 * a, arg, find, get and code, filter them with kind, price and metres, cut them with page or with
 * batches of BATCH, and write attributes in a fixed order with tag, el and copy. A Fault becomes a
 * favour reply with res="1"; any other runtime error becomes HTTP 500.
 */
public class CouponServer {
	/** Set once a server runs in this JVM (Robolectric loads this class once per sandbox). */
	private static final String STARTED = "server.CouponServer.address";
	/** Merchants per batch of QryMerByXYNew2, and coupons on GetFirstPage. */
	private static final int BATCH = 8;
	private static Element data;
	/** Paths served as images (/uploads/…) or downloads: every .png and http://….apk value in the data. */
	private static final Set<String> files = new HashSet<String>();

	private record Hit(Element m, Element shop, double metres) {
	}

	private static class Fault extends RuntimeException {
		Fault(String text) {
			super(text);
		}
	}

	/** Loads the data and listens on api.example's address, ports 8080 and 80. Later calls do nothing. */
	public static synchronized void start() {
		if (System.getProperty(STARTED) != null) {
			return;
		}
		try {
			data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(System.getProperty("server.data", "stubs/server/data.xml"))).getDocumentElement();
			for (Element e : all(data, "*")) {
				NamedNodeMap at = e.getAttributes();
				for (int i = 0; i < at.getLength(); i++) {
					String v = at.item(i).getNodeValue();
					if (v.endsWith(".png")) {
						files.add("/uploads/" + v);
					} else if (v.startsWith("http://") && v.endsWith(".apk")) {
						files.add(new URI(v).getPath());
					}
				}
			}
			InetAddress at = InetAddress.getByName("api.example");
			String ports = "";
			for (int port : new int[] { 8080, 80 }) {
				try {
					HttpServer s = HttpServer.create(new InetSocketAddress(at, port), 50);
					s.createContext("/", CouponServer::handle);
					s.setExecutor(Executors.newCachedThreadPool());
					s.start();
					ports += " " + port;
				} catch (IOException e) {
					if (port == 8080) {
						throw e;
					}
					System.err.println("CouponServer: no port 80 (" + e + "), so no /loc/json");
				}
			}
			System.setProperty(STARTED, at.getHostAddress());
			System.out.println("CouponServer on " + at.getHostAddress() + ", ports" + ports);
		} catch (Exception e) {
			throw new IllegalStateException("CouponServer did not start: " + e + " (is -Djdk.net.hosts.file set?)", e);
		}
	}

	public static void main(String[] args) {
		start();
	}

	private static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = "text/xml; charset=utf-8", page;
		byte[] in = x.getRequestBody().readAllBytes(), out;
		int status = 200;
		try {
			if (path.equals("/phoneApp/BasicMessage")) {
				String form = in.length > 0 ? new String(in, UTF_8) : String.valueOf(x.getRequestURI().getRawQuery());
				// A test may have one command go unanswered, as without a network (system property server.drop = cmd).
				if (String.valueOf(field(form, "client")).contains("cmd=\"" + System.getProperty("server.drop") + "\"")) {
					x.close();
					return;
				}
				out = reply(field(form, "client")).getBytes(UTF_8);
			} else if (path.equals("/loc/json")) {
				type = "application/json";
				String r = cell(new String(in, UTF_8));
				status = r == null ? 400 : 200;
				out = (r == null ? "{\"error\":\"no cell_id and location_area_code\"}" : r).getBytes(UTF_8);
			} else if (files.contains(path)) {
				type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
				out = path.endsWith(".apk") ? apk(path) : png(path);
			} else if ((page = page(path)) != null) {
				type = "text/html; charset=utf-8";
				out = page.getBytes(UTF_8);
			} else {
				status = 404;
				type = "text/plain";
				out = ("not found: " + path).getBytes(UTF_8);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			type = "text/plain";
			out = e.toString().getBytes(UTF_8);
		}
		String accept = x.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip") && !files.contains(path)) {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (GZIPOutputStream g = new GZIPOutputStream(z)) {
				g.write(out);
			}
			out = z.toByteArray();
			x.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	/** The web page at path (a page of the data: the free tab's and the app recommendations'), or null. */
	private static synchronized String page(String path) {
		Element p = find("page", "path", path);
		return p == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + a(p, "title") + "</title></head><body><h1>"
				+ a(p, "title") + "</h1><p>" + a(p, "text") + "</p></body></html>";
	}

	private static String field(String form, String name) {
		for (String p : form.split("&")) {
			if (p.startsWith(name + "=")) {
				return URLDecoder.decode(p.substring(name.length() + 1), UTF_8);
			}
		}
		return null;
	}

	/** The reply to one request XML, dispatched on its cmd. */
	private static synchronized String reply(String xml) {
		String cmd = "";
		try {
			Document q;
			try {
				DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				b.setErrorHandler(new DefaultHandler());
				q = b.parse(new InputSource(new StringReader(xml)));
			} catch (Exception e) {
				throw new Fault(xml == null ? "请求为空" : "请求格式错误");
			}
			cmd = q.getDocumentElement().getAttribute("cmd");
			// A test may have the server refuse one command (system property server.fault = cmd).
			if (cmd.equals(System.getProperty("server.fault"))) {
				throw new Fault("服务暂不可用");
			}
			switch (cmd) {
			case "GetVersionNew":
			case "GetVersionNew2":
				return version();
			case "RecmFriend":
				return "<favour res=\"0\">" + copy(one("sms"), "sms", true, "body") + "</favour>";
			case "GetFirstPage":
				return firstPage();
			case "GetXYSPASInfo":
				return place(q);
			case "GetChainMerchant":
				return chains(q);
			case "GetCouponList":
				return couponList(q);
			case "GetCouponDetail":
				Element c = get("coupon", "couponID", arg(q, "couponID"), "优惠券");
				return detail((Element) c.getParentNode(), c);
			case "GetMerchDetail":
				return detail(merchant(q), null);
			case "GetMerCoupon":
				return merCoupons(q);
			case "QryMerByArea3":
				return byArea(q);
			case "QryMerByXYNew2":
				return byXY(q);
			case "GetMerchantList":
			case "GetRecoMerchant":
				return search(q, cmd.equals("GetRecoMerchant"));
			case "GetChainCouponList":
			case "GetChainCoupon":
				return chainCoupons(q, cmd.equals("GetChainCoupon"));
			case "GetMap":
			case "GetChainMap":
				return map(q);
			case "DownloadCoupon":
				if (!String.valueOf(arg(q, "PhoneNo")).matches("\\d{11}")) {
					throw new Fault("请输入11位手机号码");
				}
				get("coupon", "couponID", arg(q, "couponID"), "优惠券");
				return el("favour", "res", "0", "restext", "优惠券已发送到" + arg(q, "PhoneNo"));
			case "SendFeedBack":
				if (arg(q, "note") == null || arg(q, "note").trim().isEmpty()) {
					throw new Fault("请填写反馈内容");
				}
				return el("favour", "res", "0", "restext", "感谢您的反馈");
			case "Uninstall":
				return el("favour", "res", "0");
			default:
				throw new Fault("未知命令: " + cmd);
			}
		} catch (Fault f) {
			// XML2MapRequest takes the error text from "version".
			return el("favour", "res", "1", "restext", f.getMessage(), "version", cmd.endsWith("Map") ? f.getMessage() : null);
		}
	}

	/** GetVersionNew(2): XML2VersionRequest(2) read app, area, subarea, category, style, price and city by position. */
	private static String version() {
		StringBuilder r = new StringBuilder("<favour res=\"0\">");
		// The announced version: the data's, or the system property server.appver (set by update tests).
		Element app = (Element) one("app").cloneNode(false);
		app.setAttribute("appver", System.getProperty("server.appver", a(app, "appver")));
		r.append(copy(app, "app", true, "appver", "url", "areaver", "stylever", "Updflg", "upinfo", "power"));
		r.append("<areas>");
		for (Element ar : all(data, "area")) {
			r.append(copy(ar, "area", false, "areacode", "areaname", "Citycode", "hot", "orderNum")).append("<subareas>");
			for (Element s : all(ar, "subarea")) {
				r.append(copy(s, "subarea", true, "subcode", "subname", "hot", "orderNum"));
			}
			r.append("</subareas></area>");
		}
		r.append("</areas><categorys>");
		for (Element c : all(data, "category")) {
			r.append(copy(c, "category", false, "catecode", "catename")).append("<styles>");
			for (Element s : all(c, "style")) {
				r.append(copy(s, "style", true, "stylecode", "stylename"));
			}
			r.append("</styles></category>");
		}
		r.append("</categorys><prices>");
		for (Element p : all(data, "price")) {
			r.append(copy(p, "price", true, "priceid", "pricedesc"));
		}
		r.append("</prices><citys>");
		for (Element c : all(data, "city")) {
			r.append(copy(c, "city", true, "Citycode", "Cityname", "Code", "Spell", "Firstletter", "hot"));
		}
		return r.append("</citys></favour>").toString();
	}

	/** GetFirstPage: messages, the most downloaded coupons, recommended merchants, hot styles and sub-areas. */
	private static String firstPage() {
		StringBuilder r = new StringBuilder("<favour res=\"0\">").append(messages()).append("<coupons>");
		List<Element> cs = hot(all(data, "coupon"));
		for (Element c : cs.subList(0, Math.min(BATCH, cs.size()))) {
			Element m = (Element) c.getParentNode();
			r.append(el("coupon", "merchantID", a(m, "merchantID"), "merchantname", a(m, "merchantname"), "couponID",
					a(c, "couponID"), "imageurl", a(c, "couponimg"), "peramt", a(m, "Peramt"), "stylename", a(m, "stylename"),
					"couponitem", a(c, "Couponitem"), "downcount", a(c, "Downcount"), "mertype", a(m, "mertype")));
		}
		r.append("</coupons><merchants>");
		for (Element m : all(data, "merchant")) {
			if ("1".equals(a(m, "reco"))) {
				r.append(el("merchant", "merchantID", a(m, "merchantID"), "merchantname", a(m, "merchantname"), "couponID",
						a(coupons(m).get(0), "couponID"), "HaveMore", "" + coupons(m).size(), "mertype", a(m, "mertype")));
			}
		}
		r.append("</merchants><styles>");
		for (Element s : all(data, "style")) {
			r.append("1".equals(a(s, "hot")) ? copy(s, "style", true, "stylecode", "stylename") : "");
		}
		r.append("</styles><subareas>");
		for (Element s : all(data, "subarea")) {
			r.append("1".equals(a(s, "hot")) ? copy(s, "subarea", true, "subcode", "subname") : "");
		}
		r.append("</subareas>").append(copy(one("config"), "configInfo", true, "picserver", "mapkey", "adpicurl"));
		return r.append("</favour>").toString();
	}

	/** GetXYSPASInfo: province, city and district of the sub-area nearest to MapX/MapY (within 50 km). */
	private static String place(Document q) {
		Element s = nearest(dbl(arg(q, "MapX")), dbl(arg(q, "MapY")), 50000);
		if (s == null) {
			throw new Fault("当前位置不在服务城市内");
		}
		Element ar = (Element) s.getParentNode(), city = find("city", "Citycode", a(ar, "Citycode"));
		String ver = a(one("app"), "areaver");
		return "<favour res=\"0\">" + el("province", "ver", ver, "code", a(city, "provcode"), "name", a(city, "province"))
				+ el("city", "ver", ver, "code", a(city, "Citycode"), "name", a(city, "Cityname"), "telnum", a(city, "Code"))
				+ el("district", "ver", ver, "code", a(ar, "areacode"), "name", a(ar, "areaname")) + "</favour>";
	}

	/** GetChainMerchant: the chains (mertype 1 and 2), in the grid form only those with a shop in Citycode. */
	private static String chains(Document q) {
		String city = code(q, "Citycode", "city", "Citycode", "城市");
		List<Element> l = new ArrayList<Element>();
		for (Element m : all(data, "merchant")) {
			for (Element s : a(m, "mertype").matches("[12]") ? shops(m) : new ArrayList<Element>()) {
				if (any(city) || a(area(s), "Citycode").equals(city)) {
					l.add(m);
					break;
				}
			}
		}
		StringBuilder r = new StringBuilder(tag("favour", false, "res", "0", "recordCount", "" + l.size())).append("<merchants>");
		for (Element m : page(l, q)) {
			r.append(el("merchant", "merchantID", a(m, "merchantID"), "merchantname", a(m, "merchantname"), "merchantlogo",
					a(m, "logo"), "mertype", a(m, "mertype")));
		}
		return r.append("</merchants></favour>").toString();
	}

	/** GetCouponList: all coupons, listtype 1 newest first, 2 most downloaded first, paged. */
	private static String couponList(Document q) {
		List<Element> cs = all(data, "coupon");
		if ("1".equals(arg(q, "listtype"))) {
			cs.sort(Comparator.comparingInt((Element c) -> -num(a(c, "couponID"), 0)));
		} else if ("2".equals(arg(q, "listtype"))) {
			cs = hot(cs);
		}
		StringBuilder r = new StringBuilder(tag("favour", false, "res", "0", "recordCount", "" + cs.size()));
		r.append(messages()).append("<coupons>");
		for (Element c : page(cs, q)) {
			Element m = (Element) c.getParentNode();
			r.append(el("coupon", "merchantID", a(m, "merchantID"), "couponID", a(c, "couponID"), "couponitem",
					a(c, "Couponitem"), "couponinfo", a(c, "couponinfo"), "discount", a(m, "Discount"), "downcount",
					a(c, "Downcount"), "merchantname", a(m, "merchantname"), "label", a(m, "Label"), "mertype",
					a(m, "mertype"), "address", a(shops(m).get(0), "address")));
		}
		return r.append("</coupons></favour>").toString();
	}

	/** GetCouponDetail (only that coupon) and GetMerchDetail (all its coupons): XML2MerchDetailVO. */
	private static String detail(Element m, Element only) {
		StringBuilder r = new StringBuilder("<favour res=\"0\">");
		r.append(copy(m, "merchant", true, "merchantID", "merchantname", "Peramt", "address", "stylename", "intro", "Tel",
				"Purpose", "Discount", "Travelinfo", "Memo", "recomsms", "mertype", "isdestine"));
		r.append("<images>");
		for (Element i : all(m, "image")) {
			r.append(copy(i, "image", true, "imageid", "imagedes", "imageurl", "imageurl2"));
		}
		r.append("</images><coupons>");
		for (Element c : only != null ? List.of(only) : coupons(m)) {
			r.append(copy(c, "coupon", true, "couponID", "couponinfo", "couponmsg", "couponimg", "couponimg1", "Couponitem"));
		}
		return r.append("</coupons></favour>").toString();
	}

	/** GetMerCoupon: all coupons of one merchant (XML2HasMoreListVO). */
	private static String merCoupons(Document q) {
		Element m = merchant(q);
		StringBuilder r = new StringBuilder(tag("favour", false, "res", "0", "recordCount", "" + coupons(m).size()));
		r.append("<coupons>");
		for (Element c : coupons(m)) {
			r.append(el("coupon", "merchantID", a(m, "merchantID"), "couponID", a(c, "couponID"), "Couponitem",
					a(c, "Couponitem"), "couponinfo", a(c, "couponinfo"), "Discount", a(m, "Discount"), "Downcount",
					a(c, "Downcount"), "merchantname", a(m, "merchantname"), "Label", a(m, "Label"), "couponinfo2sum",
					"已有" + a(c, "Downcount") + "人下载", "couponinfo2", a(c, "couponinfo2")));
		}
		return r.append("</coupons></favour>").toString();
	}

	/**
	 * QryMerByArea3: merchants with a shop in Citycode and subcode (a sub-area names one place, so
	 * Areacode counts only without it), of Catecode/stylecode, in price Priceid.
	 */
	private static String byArea(Document q) {
		String city = code(q, "Citycode", "city", "Citycode", "城市"), area = code(q, "Areacode", "area", "areacode", "区域");
		String sub = code(q, "subcode", "subarea", "subcode", "商圈");
		List<Hit> hits = new ArrayList<Hit>();
		for (Element m : all(data, "merchant")) {
			for (Element s : price(m, q) && kind(m, q) ? shops(m) : new ArrayList<Element>()) {
				Element ar = area(s);
				if ((any(city) || a(ar, "Citycode").equals(city))
						&& (any(sub) ? any(area) || a(ar, "areacode").equals(area) : a(s, "subcode").equals(sub))) {
					hits.add(new Hit(m, s, -1));
					break;
				}
			}
		}
		return merchants(tag("favour", false, "res", "0", "recordCount", "" + hits.size()), hits, page(hits, q));
	}

	/** QryMerByXYNew2: merchants with a shop within range metres of MapX/MapY, nearest first, in batches. */
	private static String byXY(Document q) {
		double x = dbl(arg(q, "MapX")), y = dbl(arg(q, "MapY")), range = dbl(arg(q, "range"));
		int batch = num(arg(q, "batch"), 1);
		List<Hit> hits = new ArrayList<Hit>();
		for (Element m : all(data, "merchant")) {
			Hit best = null;
			for (Element s : shops(m)) {
				double d = metres(x, y, s);
				if (d <= range && (best == null || d < best.metres())) {
					best = new Hit(m, s, d);
				}
			}
			if (kind(m, q) && best != null) {
				hits.add(best);
			}
		}
		hits.sort(Comparator.comparingDouble(Hit::metres));
		int pages = (hits.size() + BATCH - 1) / BATCH;
		List<Hit> b = batch < 1 || batch > pages ? new ArrayList<Hit>()
				: hits.subList((batch - 1) * BATCH, Math.min(batch * BATCH, hits.size()));
		Element near = nearest(x, y, 20000);
		String position = near == null ? "null" : a((Element) near.getParentNode(), "areaname") + a(near, "subname");
		return merchants(tag("favour", false, "res", "0", "recordCount", "" + hits.size(), "position", position, "totalPage",
				"" + pages, "batch", "" + batch), hits, b);
	}

	/** GetMerchantList (keystr in names, addresses, styles, categories, areas) and GetRecoMerchant (reco="1"). */
	private static String search(Document q, boolean reco) {
		String key = String.valueOf(arg(q, "keystr")).trim().toLowerCase();
		List<Hit> hits = new ArrayList<Hit>();
		for (Element m : all(data, "merchant")) {
			String own = a(m, "merchantname") + "\n" + a(m, "address") + "\n" + a(m, "Label") + "\n"
					+ a((Element) style(m).getParentNode(), "catename");
			for (Element s : shops(m)) {
				String t = own + "\n" + a(s, "merchantname") + "\n" + a(s, "address") + "\n" + a(sub(s), "subname") + "\n"
						+ a(area(s), "areaname");
				if (reco ? "1".equals(a(m, "reco")) : t.toLowerCase().contains(key)) {
					hits.add(new Hit(m, s, -1));
					break;
				}
			}
		}
		return merchants(tag("favour", false, "res", "0", "recordCount", "" + hits.size()) + messages(), hits, page(hits, q));
	}

	/** Rows as XML2QryMerCoup and XML2MerchantListVO read them, after the given favour start tag. */
	private static String merchants(String favour, List<Hit> all, List<Hit> page) {
		StringBuilder r = new StringBuilder(favour).append("<merchants>");
		for (Hit h : page) {
			Element m = h.m(), c = coupons(m).get(0);
			r.append(el("merchant", "merchantID", a(m, "merchantID"), "listNo", "" + (all.indexOf(h) + 1), "merchantname",
					a(m, "merchantname"), "Label", a(m, "Label"), "Peramt", a(m, "Peramt"), "Distance",
					h.metres() < 0 ? null : "" + Math.round(h.metres()), "Discount", a(m, "Discount"), "Couponitem",
					a(c, "Couponitem"), "CouponID", a(c, "couponID"), "HaveMore", "" + coupons(m).size(), "mertype",
					a(m, "mertype"), "address", a(h.shop(), "address")));
		}
		return r.append("</merchants></favour>").toString();
	}

	/** GetChainCouponList (show false) and GetChainCoupon (show true): one chain's coupons, paged. */
	private static String chainCoupons(Document q, boolean show) {
		Element m = merchant(q);
		List<Element> cs = coupons(m);
		StringBuilder r = new StringBuilder(tag("favour", false, "res", "0", "recordCount", "" + cs.size(), "titleimg",
				show ? a(m, "logo") : null, "merchantname", a(m, "merchantname"), "address", a(m, "address"), "Label",
				a(m, "Label"), "virtualchainname", a(m, "merchantname")));
		r.append("<coupons>");
		for (Element c : page(cs, q)) {
			r.append(show ? el("coupon", "couponID", a(c, "couponID"), "couponimg", a(c, "couponimg1"), "couponimg3",
					a(c, "couponimg"), "couponitem", a(c, "Couponitem"), "sharemsg", a(c, "sharemsg"))
					: el("coupon", "couponID", a(c, "couponID"), "couponimg2", a(c, "couponimg"), "couponitem",
							a(c, "Couponitem"), "validdate", a(c, "validdate")));
		}
		return r.append("</coupons></favour>").toString();
	}

	/** GetMap and GetChainMap: the merchant's shops (a chain's branches), XML2MapRequest's positional order. */
	private static String map(Document q) {
		Element m = merchant(q), c = coupons(m).get(0);
		List<Element> shops = shops(m);
		StringBuilder r = new StringBuilder(tag("favour", false, "res", "0", "recordCount", "" + shops.size()));
		r.append("<merchants>");
		for (Element s : shops) {
			r.append(el("merchant", "merchantID", a(m, "merchantID"), "MapX", a(s, "MapX"), "MapY", a(s, "MapY"),
					"merchantname", a(s, "merchantname"), "listNo", "" + (shops.indexOf(s) + 1), "address", a(s, "address"),
					"Label", a(m, "Label"), "Peramt", a(m, "Peramt"), "Discount", a(m, "Discount"), "Couponitem",
					a(c, "Couponitem"), "CouponID", a(c, "couponID"), "Icontype", a(m, "mertype"), "Tel", a(s, "Tel")));
		}
		return r.append("</merchants></favour>").toString();
	}

	/** /loc/json: the data's cell tower with the body's cell_id and location_area_code. */
	private static synchronized String cell(String body) {
		Matcher id = Pattern.compile("\"cell_id\"\\s*:\\s*(-?\\d+)").matcher(body);
		Matcher lac = Pattern.compile("\"location_area_code\"\\s*:\\s*(-?\\d+)").matcher(body);
		if (!id.find() || !lac.find()) {
			return null;
		}
		for (Element c : all(data, "cell")) {
			if (a(c, "cell_id").equals(id.group(1)) && a(c, "location_area_code").equals(lac.group(1))) {
				Element ar = area(c), city = find("city", "Citycode", a(ar, "Citycode"));
				return "{\"location\":{\"latitude\":" + a(c, "MapY") + ",\"longitude\":" + a(c, "MapX") + ",\"accuracy\":"
						+ a(c, "accuracy") + ",\"address\":{\"country\":" + json("中国") + ",\"country_code\":\"CN\",\"region\":"
						+ json(a(city, "province")) + ",\"city\":" + json(a(city, "Cityname")) + ",\"street\":"
						+ json(a(c, "street")) + "}},\"access_token\":\"stand-in\"}";
			}
		}
		return "{\"access_token\":\"stand-in\"}"; // an unknown tower: no location
	}

	/** JSON string, non-ASCII escaped (the client decodes the reply with the platform charset). */
	private static String json(String v) {
		StringBuilder s = new StringBuilder("\"");
		for (char ch : v.toCharArray()) {
			s.append(ch < 0x20 || ch > 0x7e || ch == '"' || ch == '\\' ? String.format("\\u%04x", (int) ch) : "" + ch);
		}
		return s.append('"').toString();
	}

	private static String messages() {
		StringBuilder r = new StringBuilder("<messages>");
		for (Element m : all(data, "message")) {
			r.append(copy(m, "message", true, "msgno", "msgdetail"));
		}
		return r.append("</messages>").toString();
	}

	/** Category and style filters: Catecode (catecode from the nearby screen) and stylecode. */
	private static boolean kind(Element m, Document q) {
		String cate = code(q, arg(q, "Catecode") != null ? "Catecode" : "catecode", "category", "catecode", "分类");
		String st = code(q, "stylecode", "style", "stylecode", "小类");
		Element s = style(m);
		return (any(st) || a(s, "stylecode").equals(st))
				&& (any(cate) || a((Element) s.getParentNode(), "catecode").equals(cate));
	}

	/** Priceid is the index of a price in the version reply's list; its min and max bound Peramt. */
	private static boolean price(Element m, Document q) {
		List<Element> prices = all(data, "price");
		int i = num(arg(q, "Priceid"), 0);
		if (i < 0 || i >= prices.size()) {
			throw new Fault("价格区间不存在: " + i);
		}
		Element p = prices.get(i);
		double v = dbl(a(m, "Peramt"));
		return (!p.hasAttribute("min") || v >= dbl(a(p, "min"))) && (!p.hasAttribute("max") || v < dbl(a(p, "max")));
	}

	/** Records StartNo..EndNo (from 1, inclusive; StartNo 0 counts as 1, EndNo 0 or none as the last). */
	private static <T> List<T> page(List<T> l, Document q) {
		int s = Math.max(num(arg(q, "StartNo"), 1), 1), e = num(arg(q, "EndNo"), 0);
		e = e < 1 ? l.size() : Math.min(e, l.size());
		return s > e ? new ArrayList<T>() : l.subList(s - 1, e);
	}

	private static List<Element> hot(List<Element> coupons) {
		coupons.sort(Comparator.comparingInt((Element c) -> -num(a(c, "Downcount"), 0)));
		return coupons;
	}

	private static double metres(double x, double y, Element e) {
		double x2 = dbl(a(e, "MapX")), y2 = dbl(a(e, "MapY")), r = Math.PI / 180;
		double h = Math.pow(Math.sin((y2 - y) * r / 2), 2)
				+ Math.cos(y * r) * Math.cos(y2 * r) * Math.pow(Math.sin((x2 - x) * r / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** The sub-area nearest to (x, y) within max metres, or null. */
	private static Element nearest(double x, double y, double max) {
		Element best = null;
		for (Element s : all(data, "subarea")) {
			if (s.hasAttribute("MapX") && metres(x, y, s) <= max && (best == null || metres(x, y, s) < metres(x, y, best))) {
				best = s;
			}
		}
		return best;
	}

	/** A merchant's shops: a chain's branches, or the merchant itself. */
	private static List<Element> shops(Element m) {
		List<Element> b = all(m, "branch");
		return b.isEmpty() ? List.of(m) : b;
	}

	private static Element sub(Element shop) {
		return find("subarea", "subcode", a(shop, "subcode"));
	}

	private static Element area(Element shop) {
		return (Element) sub(shop).getParentNode();
	}

	private static Element style(Element m) {
		return find("style", "stylecode", a(m, "stylecode"));
	}

	private static List<Element> coupons(Element m) {
		return all(m, "coupon");
	}

	private static Element merchant(Document q) {
		return get("merchant", "merchantID", arg(q, "merchantID"), "商户");
	}

	/** An attribute of a data element; a merchant's Label and stylename are its style's name. */
	private static String a(Element e, String name) {
		if (e.getTagName().equals("merchant") && (name.equals("Label") || name.equals("stylename"))) {
			return a(style(e), "stylename");
		}
		return e.getAttribute(name);
	}

	/** The request's value of an attribute, on whichever element carries it, or null. */
	private static String arg(Document q, String name) {
		for (Element e : all(q.getDocumentElement(), "*")) {
			if (e.hasAttribute(name)) {
				return e.getAttribute(name);
			}
		}
		return null;
	}

	/** A filter code of the request: "all", or a code the data has. */
	private static String code(Document q, String name, String tag, String attr, String what) {
		String v = arg(q, name);
		if (!any(v)) {
			get(tag, attr, v, what);
		}
		return v;
	}

	/** Filter codes meaning "all". */
	private static boolean any(String code) {
		return code == null || code.isEmpty() || code.equals("0") || code.equals("null");
	}

	private static int num(String v, int none) {
		try {
			return v == null || v.isEmpty() ? none : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw new Fault("不是整数: " + v);
		}
	}

	private static double dbl(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (RuntimeException e) {
			throw new Fault("不是数字: " + v);
		}
	}

	private static List<Element> all(Element in, String tag) {
		NodeList n = in.getElementsByTagName(tag);
		List<Element> l = new ArrayList<Element>();
		for (int i = 0; i < n.getLength(); i++) {
			l.add((Element) n.item(i));
		}
		return l;
	}

	private static Element one(String tag) {
		return all(data, tag).get(0);
	}

	private static Element find(String tag, String attr, String value) {
		for (Element e : all(data, tag)) {
			if (e.getAttribute(attr).equals(value)) {
				return e;
			}
		}
		return null;
	}

	/** Like find, but an unknown id is a fault of the request. */
	private static Element get(String tag, String attr, String value, String what) {
		Element e = value == null ? null : find(tag, attr, value);
		if (e == null) {
			throw new Fault(what + "不存在: " + value);
		}
		return e;
	}

	/** Start tag (or empty element when close) with the attributes in the order given; null values are left out. */
	private static String tag(String name, boolean close, String... kv) {
		StringBuilder s = new StringBuilder("<").append(name);
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				s.append(' ').append(kv[i]).append("=\"").append(kv[i + 1].replace("&", "&amp;").replace("<", "&lt;")
						.replace(">", "&gt;").replace("\"", "&quot;")).append('"');
			}
		}
		return s.append(close ? "/>" : ">").toString();
	}

	private static String el(String name, String... kv) {
		return tag(name, true, kv);
	}

	/** A tag with the named attributes of a data element, in that order. */
	private static String copy(Element e, String name, boolean close, String... names) {
		String[] kv = new String[names.length * 2];
		for (int i = 0; i < names.length; i++) {
			kv[2 * i] = names[i];
			kv[2 * i + 1] = a(e, names[i]);
		}
		return tag(name, close, kv);
	}

	/** A plain placeholder PNG, its colour taken from the path. */
	private static byte[] png(String path) throws IOException {
		// The colour is the path's CRC-32, so that neighbouring paths differ clearly.
		CRC32 crc = new CRC32();
		crc.update(path.getBytes(UTF_8));
		int w = 96, h = 64, rgb = 0x404040 | (int) crc.getValue() & 0xbfbfbf;
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int i = 0; i < raw.length; i++) {
			int k = i % (1 + 3 * w);
			raw[i] = k == 0 ? 0 : (byte) (rgb >> 16 - 8 * ((k - 1) % 3));
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream(), o = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(o, "IDAT", z.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return o.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream o, String type, byte[] d) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(UTF_8));
		crc.update(d);
		o.writeBytes(ByteBuffer.allocate(4).putInt(d.length).array());
		o.writeBytes(type.getBytes(UTF_8));
		o.writeBytes(d);
		o.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** A placeholder package (a zip with one text entry). */
	private static byte[] apk(String path) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(o)) {
			z.putNextEntry(new ZipEntry("README.txt"));
			z.write(("Placeholder for " + path + ", served by the stand-in server.CouponServer\n").getBytes(UTF_8));
		}
		return o.toByteArray();
	}
}
