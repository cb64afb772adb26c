/*
 * Stand-in for the app's SOAP back end: every operation the app calls (SOAP on SOAPAction and
 * path, the .asp form posts, config.xml, files), answered from the request and the in-memory
 * state that Seed loads. The billing parts (phone and card payments, virtual accounts) answer
 * unpaid unless a test has set billingPays.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Backend {
	static final class Response {
		final int status;
		final String contentType;
		final byte[] body;

		Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		static Response xml(int status, String xml) {
			return new Response(status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		}

		static Response notFound() {
			return new Response(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static final String OK = "0000";
	private static final String DONE = "정상 처리되었습니다.";
	private static final ZoneId SEOUL = ZoneId.of("Asia/Seoul");
	private static final String ASMX = "/MobileService.asmx";
	/** host + path where each SOAP operation lives, as the app's handlers name them. */
	private static final Map<String, String> SOAP_AT = new HashMap<>();

	static {
		at("portal.example/Mobile/App.Mobile.WebService", "GETADLIST1", "GETADLIST2");
		at("service.example/Mobile/Mobile.WebService", "GETAPPEVENTLIST", "GetCategoryList", "GetCouponInfo",
				"GETCURRENTSERVERTIME", "GetMobileArticle", "GetMobilePaymentTypeList", "SETFINDPASSWD");
		at("service.example/Mobile/WebService", "GETMYCOUPONLIST", "GetNewMySaleByDeviceIDList");
		at("service.example/Mobile/App.Mobile.WebService", "GetSaleProductByAndroid");
		at("service.example/Mobile/MtSystem.Mobile.WebService", "GetNewSaleProductByAndroid");
		at("guide-server.example/Mobile/App.Mobile.WebService", "GetMySaleByDeviceIDList");
		at("app-server.example/Mobile/MtSystem.Mobile.WebService", "GetMySaleByMemIDList");
		at("app.example/Mobile/Example.Mobile.WebService", "GetMySaleList1");
		at("app.example/Mobile/Service.Mobile.WebService", "GetNewMySaleByMemIDList");
		at("app.example/Mobile/Mobile.WebService", "SetUpdateProductViewCntOnly", "SetQuestion");
		at("guide-service.example/Mobile/Mobile.WebService", "GetNewMySaleList");
		at("app.vendor.example/Mobile/Service.Mobile.WebService", "GetSaleProductByCategory");
		at("portal.example/Mobile/Portal.Mobile.WebService", "GetSaleProductByType", "GetSaleProduct1");
		at("mobile.example/Mobile/Mobile.WebService", "GETSPOTEVENTBYMOBILEUNIQUENO", "SETEVENTSTOREUSE");
		at("api.example/Mobile/WebService", "SETGUIDEONOTHERMEMBER", "SETGUIDEONMEMBER");
		at("api.example/Mobile/Service.Mobile.WebService", "SETGUIDEONOTHERJOIN", "SETMEMBERLOGIN", "SetMemberWithdraw");
		at("api.example/Mobile/Mobile.WebService", "SellBankRefund", "SETSPOTEVENT");
		at("server.example/Mobile/App.Mobile.WebService", "NoneSellRefund");
		at("sales.example/Mobile/WebService", "SetSaleMobile", "SetSaleUpdate");
		at("guide.example/Mobile/Vendor.Mobile.WebService", "GETSPOTEVENTREQUIRED", "TestGetSaleProduct");
	}

	private static void at(String where, String... ops) {
		for (String op : ops) {
			SOAP_AT.put(op, where + ASMX);
		}
	}

	/** An event entry: the coupon a device won. */
	private static final class Entry {
		String id, seq, terminal, product, used = "N", useDate = "";
	}

	/** A mobile payment the billing stand-in confirmed and texted a code for. */
	private static final class Pending {
		String tid, serverInfo, otp;
		long amount;
	}

	private final Seed data = new Seed();
	volatile boolean billingPays;
	private final List<Entry> entries = new ArrayList<>();
	private final List<String[]> questions = new ArrayList<>();
	private final Map<String, Pending> pending = new HashMap<>();
	private final Map<String, String> texted = new HashMap<>();
	private final Random random = new Random();
	private int serial = 1000;
	private String naverToken;
	private String[] naver;

	// ---- static setters (through StubServer) ----

	synchronized String sentOtp(String phone) {
		return texted.get(digits(phone));
	}

	synchronized void naverProfile(String token, String id, String encId, String email, String nickname, String name,
			String image, String age, String gender) {
		naverToken = token;
		naver = id == null ? null : new String[] {id, encId, email, nickname, name, image, age, gender};
	}

	synchronized void config(String name, String value) {
		data.config.put(name, value);
	}

	// ---- SOAP ----

	synchronized Response soap(String host, String path, String action, String body) {
		String op = action.substring(action.lastIndexOf('/') + 1);
		Map<String, String> in = new HashMap<>();
		String bodyOp;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			factory.setNamespaceAware(true);
			Element env = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			Element call = firstChild(firstChild(env));
			bodyOp = call.getLocalName() != null ? call.getLocalName() : call.getTagName();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
					in.put(name, n.getTextContent());
				}
			}
		} catch (Exception e) {
			return fault("soap:Client", "Malformed request: " + e.getMessage());
		}
		if (!op.equals(bodyOp)) {
			return fault("soap:Client", "SOAPAction " + action + " does not match the body element " + bodyOp);
		}
		if (!(host + path).equals(SOAP_AT.get(op))) {
			return Response.xml(404, faultXml("soap:Client", "No operation " + op + " at " + host + path));
		}
		Reply r = new Reply(op);
		String base = "https://" + host;
		switch (op) {
			case "GETADLIST1":
			case "GETADLIST2":
				for (Seed.Ad a : data.ads) {
					if (a.list.equals(op.substring(9))) {
						r.item("AD_LIST").f("AD_IMAGE", img(base, a.name)).f("MAIN_POPUP_POS1", a.pos1).f("MAIN_POPUP_POS2", a.pos2);
					}
				}
				return r.ok(DONE);
			case "GETCURRENTSERVERTIME":
				r.item("CURRENTSERVER_TIME").f("CURRENTSERVERTIME", now());
				return r.ok(DONE);
			case "GetCategoryList":
				for (Seed.Category c : data.categories) {
					if (in.getOrDefault("categoryCode", "").isEmpty() || c.code.equals(in.get("categoryCode"))) {
						r.item("CATEGORY_LIST").f("CATEGORY_CODE", c.code).f("MUSEUM_CODE", c.museum)
								.f("MUSEUM_NAME", c.name).f("THUMBNAIL_IMG", img(base, "cat_" + c.museum));
					}
				}
				return r.ok(DONE);
			case "GetNewSaleProductByAndroid":
			case "GetSaleProduct1":
			case "TestGetSaleProduct":
			case "GetSaleProductByAndroid":
			case "GetSaleProductByType":
			case "GetSaleProductByCategory":
				return products(r, op, in, base);
			case "GetMobileArticle":
				return articles(r, in, base);
			case "GetMobilePaymentTypeList":
				return paymentTypes(r, in);
			case "SetUpdateProductViewCntOnly": {
				Seed.Product p = data.products.get(in.get("productId"));
				if (p == null || !p.company.equals(in.get("companyCode"))) {
					return r.fail("E001", "전시 정보가 없습니다.");
				}
				p.views++;
				return r.ok(String.valueOf(p.views));
			}
			case "GetMySaleByDeviceIDList":
			case "GetMySaleByMemIDList":
			case "GetMySaleList1":
			case "GetNewMySaleByDeviceIDList":
			case "GetNewMySaleByMemIDList":
			case "GetNewMySaleList":
				return mySales(r, op, in, base);
			case "SetSaleMobile":
				return saleMobile(r, in);
			case "GetCouponInfo":
				return coupon(r, in);
			case "SetSaleUpdate":
				return saleUpdate(r, in);
			case "NoneSellRefund":
				return refund(r, find(in.get("orgSaleID")), in.get("companyCode"), false, null, -1);
			case "SellBankRefund": {
				Seed.Sale s = find(in.get("orgSaleID"));
				if (s != null && (!s.terminal.equals(in.get("teminal_ID")) || !s.product.equals(in.get("product_ID")))) {
					return r.fail("R001", "판매 정보가 없습니다.");
				}
				if (s != null && !s.paymentCode.equals("VB")) {
					return r.fail("R008", "가상계좌 결제만 계좌로 환불할 수 있습니다.");
				}
				if (blank(in.get("refundAccountNo")) || blank(in.get("refundAccountOwner"))) {
					return r.fail("R006", "환불 계좌 정보를 입력해 주세요.");
				}
				return refund(r, s, in.get("company_Code"), true, null, parseLong(in.get("refund_Amount")));
			}
			case "GETAPPEVENTLIST":
				for (Seed.Event v : data.events) {
					event(r.item("EVENTINFO"), v, base);
				}
				return r.ok(DONE);
			case "GETMYCOUPONLIST":
				for (Entry e : entries) {
					if (e.terminal.equals(in.get("mobileUniqueNo"))) {
						event(r.item("EVENTINFO"), event(e.seq), base).f("STORE_USE_YN", e.used)
								.f("STORE_USE_DATE", e.useDate).f("EVENT_ID", e.id);
					}
				}
				return r.ok(DONE);
			case "GETSPOTEVENTBYMOBILEUNIQUENO":
				for (Entry e : entries) {
					if (e.seq.equals(in.get("seq")) && e.terminal.equals(in.get("mobileUniqueNo"))) {
						Seed.Event v = event(e.seq);
						r.item("EVENTLOTTERY").f("EVENT_ID", e.id).f("SEQ", e.seq).f("PRODUCT_ID", e.product)
								.f("LOTTERY", v.lottery).f("LOTTERY_USE", v.lotteryUse).f("MOBILE_UNIQUE_NO", e.terminal)
								.f("USE_YN", e.used).f("USE_DATE", e.useDate);
					}
				}
				return r.ok(DONE);
			case "GETSPOTEVENTREQUIRED":
				return eventRequired(r, in);
			case "SETSPOTEVENT":
				return eventApply(r, in);
			case "SETEVENTSTOREUSE":
				return storeUse(r, in);
			case "SETGUIDEONMEMBER":
			case "SETGUIDEONOTHERMEMBER":
			case "SETGUIDEONOTHERJOIN":
			case "SETMEMBERLOGIN":
			case "SetMemberWithdraw":
			case "SETFINDPASSWD":
				return member(r, op, in);
			case "SetQuestion":
				if (blank(in.get("Contents"))) {
					return r.fail("Q001", "문의 내용을 입력해 주세요.");
				}
				questions.add(new String[] {in.get("phoneNo"), in.get("Contents")});
				return r.ok("문의가 접수되었습니다. (접수번호 Q" + String.format("%04d", questions.size()) + ")");
			default:
				return fault("soap:Client", "Unknown operation " + op);
		}
	}

	private Response products(Reply r, String op, Map<String, String> in, String base) {
		String lang = in.get("languageCode");
		if (!isLanguage(lang)) {
			return r.fail("E002", "지원하지 않는 언어입니다.");
		}
		String museum = in.get("museumCode");
		if (op.equals("GetSaleProductByCategory") && data.categories.stream().noneMatch(c -> c.museum.equals(museum))) {
			return r.fail("E001", "분류 정보가 없습니다.");
		}
		String type = in.getOrDefault("productType", "");
		for (Seed.Product p : data.products.values()) {
			Seed.Text t = p.texts.get(lang);
			if (t == null || (museum != null && !p.museum.equals(museum)) || (!type.isEmpty() && !p.type.equals(type))) {
				continue;
			}
			r.item("SALE_PRODUCT_LIST").f("COMPANY_CODE", p.company).f("PRODUCT_ID", p.id).f("PRODUCT_NAME", t.name)
					.f("PRODUCT_DESCRIPTION", describe(lang, t)).f("PRODUCT_SPOT", t.spot)
					.f("DISPLAY_START_DATE", p.start).f("DISPLAY_END_DATE", p.end).f("PRODUCT_TYPE", p.type)
					.f("BASE_COURSE_FEE", p.fee).f("ARTICLE_COUNT", p.articles.size())
					.f("PRODUCT_DESC_IMG", img(base, p.id + "_desc")).f("PRODUCT_LIST_IMG", img(base, p.id + "_list"))
					.f("PRODUCT_BODY_IMG", img(base, p.id + "_body")).f("SPONSOR_IMG", img(base, p.company + "_sponsor"))
					.f("DISCOUNT_YN", p.discount > 0 ? "Y" : "N").f("DISCOUNT_AMOUNT", p.discount)
					.f("DISCOUNT_START1", p.dstart1).f("DISCOUNT_END1", p.dend1)
					.f("DISCOUNT_START2", p.dstart2).f("DISCOUNT_END2", p.dend2)
					.f("DISCOUNT_DESCRIPTION", discountText(lang, p)).f("CURRENTSERVERTIME", now())
					.f("PRODUCT_KIND", p.kind).f("PRODUCT_ETC1", attr(p, "notice", "")).f("LATITUDE", p.lat).f("LONGITUDE", p.lon)
					.f("CONNECTION_TYPE", p.connect).f("LIST_VIEW_YN", attr(p, "list", "Y")).f("SLIDER_VIEW_YN", p.slider)
					.f("AREA", p.area).f("D_DAY", dDay(p.end)).f("VIEW_COUNT", p.views).f("TICKET_SALE_YN", attr(p, "ticket", "N"))
					.f("TICKET_COMPANY_CODE", attr(p, "ticket_company", "")).f("TICKET_PRODUCT_CODE", attr(p, "ticket_product", "")).f("HOMEPAGE", p.home)
					.f("CALLNUMBER", p.phone).f("POPUP_YN", attr(p, "popup", "N")).f("POPUP_MESSAGE", attr(p, "popup_message", "")).f("NEW_PRODUCT_TYPE", p.type)
					.f("ARTICLECOUNTOPTION", attr(p, "count_option", "N")).f("ARTICLECOUNTDESC", attr(p, "count_desc", ""))
					.f("SALE_END_DATE", attr(p, "sale_end", p.end)).f("SALE_END_TIME", attr(p, "sale_end_time", "2359"))
					.f("SALE_END_DESCRIPTION", attr(p, "sale_end_description", "")).f("PROMOTION", attr(p, "promotion", "0"))
					.f("YOUTUBE_PATH", "").f("QR", attr(p, "qr", "Y")).f("NFC", attr(p, "nfc", "N"));
		}
		return r.ok(DONE);
	}

	private Response articles(Reply r, Map<String, String> in, String base) {
		Seed.Product p = data.products.get(in.get("productID"));
		if (p == null || !p.company.equals(in.get("companyCode"))) {
			return r.fail("E001", "전시 정보가 없습니다.");
		}
		String lang = in.get("languageCode");
		if (!isLanguage(lang)) {
			return r.fail("E002", "지원하지 않는 언어입니다.");
		}
		int ir = 0;
		for (Seed.Article a : p.articles) {
			ir++;
			String name = a.names[Integer.parseInt(lang) - 1];
			String audio = base + "/Mobile/Audio/" + p.id + "/";
			r.item("MOBILE_ARTICLE").f("COMPANY_CODE", p.company).f("ARTICLE_ID", a.id).f("IR_NO", ir)
					.f("PRODUCT_ID", p.id).f("ARTICLE_NAME", name).f("ARTICLE_DESCRIPTION", commentary(lang, name))
					.f("ARTICLE_IMG_YN", a.images > 0 ? "1" : "0").f("ARTICLE_IMG_PATH", img(base, a.id + "_list"))
					.f("ARTICLE_LIST_IMG", img(base, a.id + "_list"))
					.f("ARTICLE_BODY_IMG", a.images >= 1 ? img(base, a.id + "_body") : "")
					.f("ARTICLE_MP3_PATH", audio).f("ARTICLE_MP3", audio + a.id + ".mp3").f("PLAY_TIME", a.time)
					.f("VIEW_ORDER_NO", ir).f("AVAILABLE", a.available)
					.f("ARTICLE_BODY_IMG2", a.images >= 2 ? img(base, a.id + "_body2") : "")
					.f("ARTICLE_BODY_IMG3", a.images >= 3 ? img(base, a.id + "_body3") : "")
					.f("ARTICLE_BODY_IMG4", a.images >= 4 ? img(base, a.id + "_body4") : "");
		}
		return r.ok(DONE);
	}

	private Response paymentTypes(Reply r, Map<String, String> in) {
		if (data.products.values().stream().noneMatch(p -> p.company.equals(in.get("companyCode")))) {
			return r.fail("E001", "업체 정보가 없습니다.");
		}
		String lang = in.get("languageCode");
		if (!isLanguage(lang)) {
			return r.fail("E002", "지원하지 않는 언어입니다.");
		}
		for (Seed.PayType t : data.payTypes) {
			r.item("PAYMENT_LIST").f("PAYMENT_CODE", t.code).f("PAYMENT_NAME", t.names[Integer.parseInt(lang) - 1]);
		}
		return r.ok(DONE);
	}

	// ---- sales ----

	/** Free guides (fee 0) are listed by device, bought ones by member; memberID "" means this device. */
	private Response mySales(Reply r, String op, Map<String, String> in, String base) {
		String terminal = in.get("terminal_ID");
		if (blank(terminal)) {
			return r.fail("S007", "단말 정보가 없습니다.");
		}
		for (int i = data.sales.size() - 1; i >= 0; i--) {
			Seed.Sale s = data.sales.get(i);
			Seed.Product p = data.products.get(s.product);
			boolean show = s.terminal.equals(terminal);
			if (op.equals("GetMySaleByDeviceIDList")) {
				show &= p.fee == 0;
			} else if (op.equals("GetMySaleByMemIDList")) {
				show &= p.fee > 0;
			} else if (op.startsWith("GetNewMySale")) {
				show &= p.id.equals(in.get("productID")) && p.company.equals(in.get("companyCode"));
			}
			if (!show) {
				continue;
			}
			Seed.Text t = p.texts.containsKey(s.language) ? p.texts.get(s.language) : p.texts.values().iterator().next();
			r.item("MY_SALE_LIST").f("COMPANY_CODE", p.company).f("PRODUCT_ID", p.id).f("LANGUAGE_CODE", s.language)
					.f("PRODUCT_NAME", t.name).f("PRODUCT_DESCRIPTION", describe(s.language, t)).f("PRODUCT_SPOT", t.spot)
					.f("DISPLAY_START_DATE", p.start).f("DISPLAY_END_DATE", p.end).f("PRODUCT_TYPE", p.type)
					.f("BASE_COURSE_FEE", p.fee).f("ARTICLE_COUNT", p.articles.size())
					.f("PRODUCT_DESC_IMG", img(base, p.id + "_desc")).f("PRODUCT_LIST_IMG", img(base, p.id + "_list"))
					.f("PRODUCT_BODY_IMG", img(base, p.id + "_body")).f("SPONSOR_IMG", img(base, p.company + "_sponsor"))
					.f("DISCOUNT_DESCRIPTION", discountText(s.language, p)).f("LATITUDE", p.lat).f("LONGITUDE", p.lon)
					.f("PAYMENT_DATE", s.date).f("DOWN_STATUS", s.downStatus).f("REDOWN", s.redown)
					.f("DOWN_COUNT", s.downCount).f("CANCEL", s.cancel).f("DELETE", s.delete)
					.f("PAYMENT_CODE", s.paymentCode).f("SALE_ID", s.id).f("PAY_FEE", s.fee).f("PAY_STATUS", s.payStatus)
					.f("CABFILE", base + "/Mobile/Guide/" + s.id + ".zip").f("ACCOUNT_NO", s.accountNo)
					.f("BANK_CODE", s.bankCode).f("BANK_NAME", s.bankName).f("RECEIPT_AMOUNT", s.receiptAmount)
					.f("RECEIPT_LIMIT_DATE", s.receiptLimitDate).f("TID", s.tid).f("PRODUCT_ETC1", attr(p, "notice", ""))
					.f("ORDER_NO", s.orderNo).f("CONNECTION_TYPE", p.connect).f("BUYER_SSN", s.mobilid)
					.f("QR", attr(p, "qr", "Y")).f("NFC", attr(p, "nfc", "N")).f("HOMEPAGE", p.home).f("CALLNUMBER", p.phone).f("YOUTUBE_PATH", "");
		}
		return r.ok(DONE);
	}

	/** Records a free guide ("FR"); paid sales are recorded only by the billing services' posts. */
	private Response saleMobile(Reply r, Map<String, String> in) {
		Seed.Product p = data.products.get(in.get("product_ID"));
		if (p == null || !p.company.equals(in.get("company_Code"))) {
			return r.fail("S001", "전시 정보가 없습니다.");
		}
		if (!"FR".equals(in.get("payment_Code"))) {
			return r.fail("S003", "결제 승인 정보가 없습니다.");
		}
		if (p.fee != 0) {
			return r.fail("S003", "무료 가이드가 아닙니다.");
		}
		if (active(in.get("terminal_ID"), p) != null) {
			return r.fail("S002", "이미 구매한 가이드입니다.");
		}
		return r.ok(newSale(in.get("terminal_ID"), p, "FR", 0).id);
	}

	private Response coupon(Reply r, Map<String, String> in) {
		Seed.Coupon c = data.coupons.get(in.getOrDefault("counponNO", "").trim());
		Seed.Product p = data.products.get(in.get("product_ID"));
		if (c == null) {
			return r.fail("C001", "유효하지 않은 쿠폰번호입니다.");
		}
		if (c.usedBy != null) {
			return r.fail("C002", "이미 사용된 쿠폰입니다.");
		}
		if (p == null || !c.product.equals(p.id) || !p.company.equals(in.get("company_Code"))) {
			return r.fail("C003", "이 전시에 쓸 수 없는 쿠폰입니다.");
		}
		if (active(in.get("terminal_ID"), p) != null) {
			return r.fail("S002", "이미 구매한 가이드입니다.");
		}
		Seed.Sale s = newSale(in.get("terminal_ID"), p, in.getOrDefault("payment_Code", "SC"), 0);
		c.usedBy = in.get("terminal_ID");
		c.usedSale = s.id;
		return r.ok(s.id);
	}

	/** A0001 first download, A0002 download again, A0003 delete; actValue "1" sets, "0" clears. */
	private Response saleUpdate(Reply r, Map<String, String> in) {
		Seed.Sale s = find(in.get("saleID"));
		if (s == null || !data.products.get(s.product).company.equals(in.get("companyCode"))) {
			return r.fail("S004", "판매 정보가 없습니다.");
		}
		if (!s.cancel.equals("0") || !s.payStatus.equals("1")) {
			return r.fail("S006", "결제가 완료되지 않았거나 취소된 판매입니다.");
		}
		String v = in.getOrDefault("actValue", "");
		if (!v.equals("0") && !v.equals("1")) {
			return r.fail("S008", "처리 값이 올바르지 않습니다.");
		}
		boolean set = v.equals("1");
		switch (in.getOrDefault("actCode", "")) {
			case "A0001":
				s.downStatus = v;
				break;
			case "A0002":
				s.redown = v;
				if (set) {
					s.downStatus = "1";
					s.delete = "0";
				}
				break;
			case "A0003":
				s.delete = v;
				if (set) {
					s.downStatus = "0";
					s.redown = "0";
				}
				break;
			default:
				return r.fail("S008", "처리 코드가 올바르지 않습니다.");
		}
		if (set && !in.get("actCode").equals("A0003")) {
			s.downCount++;
		}
		return r.ok(DONE);
	}

	/** Cancels a paid sale, or with paid false an unpaid one; tid null skips the transaction check, amount -1 the amount check. */
	private Response refund(Reply r, Seed.Sale s, String company, boolean paid, String tid, long amount) {
		if (s == null || !data.products.get(s.product).company.equals(company)) {
			return r.fail("R001", "판매 정보가 없습니다.");
		}
		if (!s.cancel.equals("0")) {
			return r.fail("R002", "이미 취소된 판매입니다.");
		}
		if (!paid && s.payStatus.equals("1")) {
			return r.fail("R007", "결제된 판매는 환불로 취소해 주세요.");
		}
		if (paid && (!s.payStatus.equals("1") || s.fee == 0)) {
			return r.fail("R003", "환불할 결제가 없습니다.");
		}
		if (tid != null && !tid.equals(s.tid)) {
			return r.fail("R004", "거래번호가 일치하지 않습니다.");
		}
		if (amount != -1 && amount != s.fee) {
			return r.fail("R005", "취소 금액이 결제 금액과 다릅니다.");
		}
		s.cancel = "1";
		return r.ok("취소되었습니다.");
	}

	private Seed.Sale newSale(String terminal, Seed.Product p, String paymentCode, long fee) {
		Seed.Sale s = new Seed.Sale();
		s.id = "S" + now().substring(0, 8) + String.format("%04d", ++serial);
		s.terminal = terminal;
		s.product = p.id;
		s.language = p.texts.keySet().iterator().next();
		s.paymentCode = paymentCode;
		s.fee = fee;
		s.date = now();
		data.sales.add(s);
		return s;
	}

	private Seed.Sale active(String terminal, Seed.Product p) {
		for (Seed.Sale s : data.sales) {
			if (s.terminal.equals(terminal) && s.product.equals(p.id) && s.cancel.equals("0")) {
				return s;
			}
		}
		return null;
	}

	private Seed.Sale find(String saleId) {
		for (Seed.Sale s : data.sales) {
			if (s.id.equals(saleId)) {
				return s;
			}
		}
		return null;
	}

	private static boolean amountOk(Seed.Product p, long amount) {
		return amount > 0 && (amount == p.fee || (p.discount > 0 && amount == p.fee - p.discount));
	}

	// ---- events ----

	private Reply.Item event(Reply.Item i, Seed.Event v, String base) {
		boolean option = !v.optionProduct.isEmpty();
		return i.f("SEQ", v.seq).f("EVENT_TITLE", v.title).f("EVENT_CONTENT", v.content)
				.f("EVENT_IMAGE", img(base, "event_" + v.seq)).f("EVENT_TYPE", "1").f("EVENT_STATUS", open(v) ? "1" : "0")
				.f("START_DATE", v.start).f("END_DATE", v.end).f("DRAW_DATE", v.draw).f("PUBLIISH_DATE", v.publish)
				.f("DRAW_TYPE", "1").f("DRAW_COUNT", v.goodsCount).f("OPTION_SALE_START_DATE", option ? v.start : "")
				.f("OPTION_SALE_END_DATE", option ? v.end : "").f("OPTION_CANCEL", "N").f("OPTION_PRODUCTID", v.optionProduct)
				.f("OPTION_DOWNLOADCOUNT", v.optionDownloads).f("OPTION_DISCOUNT", "N").f("PRODUCT_ID", v.product)
				.f("GOODS", v.goods).f("GOOD_NAME", v.goods).f("GOODS_COUNT", v.goodsCount - taken(v));
	}

	private Seed.Event event(String seq) {
		for (Seed.Event v : data.events) {
			if (v.seq.equals(seq)) {
				return v;
			}
		}
		return null;
	}

	private Entry entry(Seed.Event v, String terminal) {
		for (Entry e : entries) {
			if (e.seq.equals(v.seq) && e.terminal.equals(terminal)) {
				return e;
			}
		}
		return null;
	}

	private int taken(Seed.Event v) {
		return (int) entries.stream().filter(e -> e.seq.equals(v.seq)).count();
	}

	private static boolean open(Seed.Event v) {
		String today = now().substring(0, 8);
		return v.start.compareTo(today) <= 0 && today.compareTo(v.end) <= 0;
	}

	/** The event's condition: the device bought its product in the period and downloaded it enough. */
	private boolean qualifies(Seed.Event v, String terminal) {
		if (v.optionProduct.isEmpty()) {
			return true;
		}
		for (Seed.Sale s : data.sales) {
			String day = s.date.substring(0, 8);
			if (s.terminal.equals(terminal) && s.product.equals(v.optionProduct) && s.cancel.equals("0")
					&& s.payStatus.equals("1") && s.downCount >= v.optionDownloads
					&& v.start.compareTo(day) <= 0 && day.compareTo(v.end) <= 0) {
				return true;
			}
		}
		return false;
	}

	/** "0000" with message "Y" (entered), "E" (no coupons left) or "N" (may enter). */
	private Response eventRequired(Reply r, Map<String, String> in) {
		Seed.Event v = event(in.get("seq"));
		String terminal = in.get("mobileUniqueNo");
		if (v == null || !open(v)) {
			return r.fail("E996", "진행 중인 이벤트가 아닙니다.");
		}
		if (entry(v, terminal) != null) {
			return r.ok("Y");
		}
		if (taken(v) >= v.goodsCount) {
			return r.ok("E");
		}
		if (!qualifies(v, terminal)) {
			return r.fail("E995", "이벤트 참여 조건을 만족하지 않습니다.");
		}
		return r.ok("N");
	}

	private Response eventApply(Reply r, Map<String, String> in) {
		Seed.Event v = event(in.get("seq"));
		String terminal = in.get("mobileUniqueNo");
		if (v == null || !open(v) || blank(terminal)) {
			return r.fail("E996", "진행 중인 이벤트가 아닙니다.");
		}
		Entry e = entry(v, terminal);
		if (e != null) {
			return e.used.equals("Y") ? r.fail("E997", "이미 응모하여 쿠폰을 사용하셨습니다.")
					: r.fail("E999", "이미 응모하신 이벤트입니다.");
		}
		if (taken(v) >= v.goodsCount) {
			return r.fail("E998", "이벤트 수량이 모두 소진되었습니다.");
		}
		if (!qualifies(v, terminal)) {
			return r.fail("E995", "이벤트 참여 조건을 만족하지 않습니다.");
		}
		e = new Entry();
		e.id = "EV" + String.format("%06d", ++serial);
		e.seq = v.seq;
		e.terminal = terminal;
		e.product = v.product;
		entries.add(e);
		return r.ok(e.id);
	}

	private Response storeUse(Reply r, Map<String, String> in) {
		Entry e = null;
		for (Entry x : entries) {
			if (x.id.equals(in.get("eventID"))) {
				e = x;
			}
		}
		if (e == null) {
			return r.fail("E994", "쿠폰 정보가 없습니다.");
		}
		if (!"Y".equals(in.get("useYN"))) {
			return r.fail("E993", "사용 처리만 할 수 있습니다.");
		}
		if (e.used.equals("Y")) {
			return r.fail("E992", "이미 " + e.useDate + " 에 사용된 쿠폰입니다.");
		}
		e.used = "Y";
		String t = now();
		e.useDate = t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8) + " " + t.substring(8, 10) + ":" + t.substring(10, 12);
		return r.ok(DONE);
	}

	// ---- members ----

	private Response member(Reply r, String op, Map<String, String> in) {
		String channel = in.getOrDefault("LOGIN_CHANNEL", "");
		String email = in.getOrDefault("LOGIN_EMAIL", "").trim();
		Seed.Member m;
		switch (op) {
			case "SETGUIDEONMEMBER": {
				String identifier = in.getOrDefault("LOGIN_IDENTIFIER", "");
				if (blank(identifier) || blank(channel)) {
					return r.fail("M001", "로그인 정보가 없습니다.");
				}
				m = null;
				for (Seed.Member x : data.members.values()) {
					if (x.channel.equals(channel) && x.identifier.equals(identifier)) {
						m = x;
					}
				}
				if (m == null) {
					m = newMember(channel, identifier);
				}
				profile(m, in);
				return r.ok(m.id);
			}
			case "SETGUIDEONOTHERMEMBER":
				if (blank(email) || blank(in.get("PASSWD")) || blank(channel)) {
					return r.fail("M001", "이메일과 비밀번호를 입력해 주세요.");
				}
				if (byEmail(channel, email) != null) {
					return r.fail("M002", "이미 가입된 이메일입니다.");
				}
				m = newMember(channel, email);
				profile(m, in);
				m.password = in.get("PASSWD");
				return r.ok(m.id + ";;" + m.email + ";;" + m.nickname);
			case "SETGUIDEONOTHERJOIN":
				m = byEmail(channel, email);
				if (m == null || blank(in.get("PASSWD")) || !m.password.equals(in.get("PASSWD"))) {
					return r.fail("M003", "이메일 또는 비밀번호가 맞지 않습니다.");
				}
				return r.ok(m.id + ";;" + m.email + ";;" + m.nickname);
			case "SETMEMBERLOGIN":
				m = data.members.get(in.get("MEMBERID"));
				if (m == null) {
					return r.fail("M004", "회원 정보가 없습니다.");
				}
				profile(m, in);
				return r.ok(m.id);
			case "SetMemberWithdraw":
				if (data.members.remove(in.get("memberID")) == null) {
					return r.fail("M004", "회원 정보가 없습니다.");
				}
				return r.ok("탈퇴 처리되었습니다.");
			default: // SETFINDPASSWD
				m = byEmail(channel, email);
				if (m == null) {
					return r.fail("M004", "회원 정보가 없습니다.");
				}
				if (!digits(m.phone).equals(digits(in.get("PHONE_NUMBER")))) {
					return r.fail("M005", "휴대폰 번호가 일치하지 않습니다.");
				}
				m.password = "gd" + (100000 + random.nextInt(900000));
				return r.ok(m.password);
		}
	}

	private Seed.Member newMember(String channel, String identifier) {
		Seed.Member m = new Seed.Member();
		int n = data.members.size() + 1;
		while (data.members.containsKey(String.format("M%06d", n))) {
			n++;
		}
		m.id = String.format("M%06d", n);
		m.channel = channel;
		m.identifier = identifier;
		data.members.put(m.id, m);
		return m;
	}

	/** Copies the profile fields that the request carries (empty values keep what is stored). */
	private static void profile(Seed.Member m, Map<String, String> in) {
		m.email = pick(in.get("LOGIN_EMAIL"), m.email);
		m.nickname = pick(in.get("NICKNAME"), m.nickname == null ? "" : m.nickname);
		m.profileImage = pick(in.get("PROFILEIMAGE"), m.profileImage);
		m.age = pick(in.get("AGE"), m.age);
		m.gender = pick(in.get("GENDER"), m.gender);
		m.os = pick(in.get("OS"), m.os);
		m.phone = pick(in.get("PHONE_NUMBER"), m.phone == null ? "" : m.phone);
	}

	private Seed.Member byEmail(String channel, String email) {
		for (Seed.Member m : data.members.values()) {
			if (m.channel.equals(channel) && email.equalsIgnoreCase(m.email)) {
				return m;
			}
		}
		return null;
	}

	// ---- form posts (.asp): billing, bank, card and refunds ----

	synchronized Response form(String host, String path, Map<String, String> f) {
		Reply r = new Reply(null);
		switch (host + path) {
			case "pay.example/Service.Web/SmartPay/mobileConfirm.asp":
				return mobileConfirm(r, f, host);
			case "server.example/App.Web/SmartPay/mobileResult.asp":
				return mobileResult(r, f);
			case "app.example/Web/SmartPay/vbankResult.asp":
				return vbank(r, f);
			case "service.example/Web/Mobilians/cancel_result_2019.asp":
				return refund(r, find(f.get("saleID")), f.get("company_Code"), true, f.get("Tradeid"), parseLong(f.get("Prdtprice")));
			case "service.example/Web/INIPay/INIcancel_2019.asp":
			case "mobile.example/Web/AllatPay/allat_cancel_extra.asp":
			case "pay.example/Service.Web/SmartPay/cancelResult.asp":
				return refund(r, find(f.get("saleID")), f.get("company_Code"), true, f.get("TID"), parseLong(f.get("CancelAmt")));
			default:
				return Response.notFound();
		}
	}

	/**
	 * Step 1 of a phone or card payment (Carrier names the carrier or the card company): the
	 * billing stand-in texts a one-time code, if it pays.
	 */
	private Response mobileConfirm(Reply r, Map<String, String> f, String host) {
		long amount = parseLong(f.get("Amt"));
		String phone = digits(f.get("DstAddr"));
		if (amount <= 0 || phone.length() < 10 || blank(f.get("Carrier")) || blank(f.get("Iden"))) {
			return r.fail("B003", "결제 정보를 확인해 주세요.");
		}
		if (!billingPays) {
			r.extra("RESULTCODE", "B001").extra("RESULTMSG", "결제가 승인되지 않았습니다.");
			return r.fail("B001", "결제가 승인되지 않았습니다. (한도 또는 잔액 부족)");
		}
		Pending p = new Pending();
		p.tid = "SP" + now() + String.format("%04d", ++serial);
		p.serverInfo = Long.toHexString(random.nextLong());
		p.otp = String.valueOf(100000 + random.nextInt(900000));
		p.amount = amount;
		pending.put(p.tid, p);
		texted.put(phone, p.otp);
		r.extra("GOODSNAME", decodeTwice(f.get("GoodsName"))).extra("AMT", String.valueOf(amount))
				.extra("BUYERNAME", decodeTwice(f.get("BuyerName"))).extra("PAYMETHOD", "MOBILE").extra("MID", f.get("MID"))
				.extra("GOODSCNT", "1").extra("BUYERADDR", "").extra("TRANSTYPE", "0").extra("BUYERTEL", phone)
				.extra("BUYEREMAIL", f.get("Email")).extra("USERIP", "127.0.0.1").extra("MALLIP", host)
				.extra("GOODSCL", f.get("GoodsCl")).extra("CARRIER", f.get("Carrier")).extra("DSTADDR", phone)
				.extra("IDEN", f.get("Iden")).extra("SERVERINFO", p.serverInfo).extra("PHONEID", phone)
				.extra("TID", p.tid).extra("RESULTCODE", OK).extra("RESULTMSG", "인증번호를 발송했습니다.").extra("CAP", "N");
		return r.ok("인증번호를 발송했습니다.");
	}

	/** Step 2: the code the buyer received confirms the charge, and the sale is recorded. */
	private Response mobileResult(Reply r, Map<String, String> f) {
		if (!billingPays) {
			return r.fail("B001", "결제가 승인되지 않았습니다. (한도 또는 잔액 부족)");
		}
		Pending p = pending.get(f.get("TID"));
		if (p == null || !p.serverInfo.equals(f.get("ServerInfo"))) {
			return r.fail("B002", "결제 요청 정보가 없습니다.");
		}
		if (!p.otp.equals(f.get("OTP"))) {
			return r.fail("B004", "인증번호가 일치하지 않습니다.");
		}
		Seed.Product product = data.products.get(f.get("product_ID"));
		long amount = parseLong(f.get("sale_Amount"));
		if (product == null || !product.company.equals(f.get("company_Code")) || amount != p.amount || !amountOk(product, amount)) {
			return r.fail("S003", "결제 금액 또는 전시 정보가 맞지 않습니다.");
		}
		if (active(f.get("terminal_ID"), product) != null) {
			return r.fail("S002", "이미 구매한 가이드입니다.");
		}
		Seed.Sale s = newSale(f.get("terminal_ID"), product, f.get("payment_Code"), amount);
		s.tid = p.tid;
		if ("CA".equals(s.paymentCode)) {
			s.orderNo = "O" + s.id.substring(1);
		} else {
			s.mobilid = "MC" + p.tid.substring(2);
		}
		pending.remove(p.tid);
		return r.ok(s.id);
	}

	/** A virtual account: the sale awaits its deposit, which the stand-in bank takes at once only when billing pays. */
	private Response vbank(Reply r, Map<String, String> f) {
		Seed.Product product = data.products.get(f.get("product_ID"));
		long amount = parseLong(f.get("sale_Amount"));
		if (product == null || !product.company.equals(f.get("company_Code")) || !amountOk(product, amount)) {
			return r.fail("S003", "결제 금액 또는 전시 정보가 맞지 않습니다.");
		}
		if (active(f.get("terminal_ID"), product) != null) {
			return r.fail("S002", "이미 구매한 가이드입니다.");
		}
		Seed.Sale s = newSale(f.get("terminal_ID"), product, f.get("payment_Code"), amount);
		s.accountNo = String.format("9%03d%09d", random.nextInt(1000), ++serial);
		s.bankCode = f.getOrDefault("BankCode", "");
		s.bankName = bankName(s.bankCode);
		s.receiptAmount = amount;
		s.receiptLimitDate = f.getOrDefault("VbankExpDate", "");
		s.payStatus = billingPays ? "1" : "0";
		r.extra("BANKNUM", s.accountNo).extra("BANKEXPDATE", s.receiptLimitDate);
		return r.ok(s.id);
	}

	// ---- GET: config.xml, Naver profile, images, audio, guide zips ----

	synchronized Response get(String host, String path, String authorization) {
		if (path.equals("/Mobile/Mobile.WebService/config.xml") && host.equals("service.example")) {
			StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><config>");
			for (Map.Entry<String, String> e : data.config.entrySet()) {
				x.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append('>');
			}
			return Response.xml(200, x.append("</config>").toString());
		}
		if (path.equals("/v1/nid/getUserProfile.xml") && host.equals("openapi.naver.com")) {
			return naver(authorization);
		}
		String file = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/Mobile/Guide/") && file.endsWith(".zip")) {
			Seed.Sale s = find(file.substring(0, file.length() - 4));
			if (s == null || !s.cancel.equals("0") || !s.payStatus.equals("1")) {
				return Response.notFound();
			}
			return new Response(200, "application/zip", Media.guideZip(data.products.get(s.product)));
		}
		if (path.startsWith("/Mobile/Audio/") && file.endsWith(".mp3")) {
			String[] parts = path.split("/");
			Seed.Product p = data.products.get(parts[parts.length - 2]);
			if (p == null || p.fee != 0 || p.articles.stream().noneMatch(a -> file.equals(a.id + ".mp3"))) {
				return Response.notFound();
			}
			return new Response(200, "audio/mpeg", Media.mp3());
		}
		if (file.endsWith(".png") || file.endsWith(".jpg")) {
			return new Response(200, "image/png", Media.png(file.substring(0, file.length() - 4)));
		}
		return Response.notFound();
	}

	private Response naver(String authorization) {
		String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : "";
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><data><result>");
		// While no token has been set through naverProfile, any non-empty bearer token gets the
		// stored profile, unlike Naver's profile API, which accepts only tokens Naver issued.
		if (naver == null || token.isEmpty() || (naverToken != null && !naverToken.equals(token))) {
			x.append("<resultcode>024</resultcode><message>Authentication failed</message></result></data>");
			return Response.xml(401, x.toString());
		}
		x.append("<resultcode>00</resultcode><message>success</message></result><response>");
		String[] tags = {"id", "enc_id", "email", "nickname", "name", "profile_image", "age", "gender"};
		for (int i = 0; i < tags.length; i++) {
			x.append('<').append(tags[i]).append('>').append(esc(naver[i] == null ? "" : naver[i])).append("</").append(tags[i]).append('>');
		}
		x.append("</response></data>");
		return Response.xml(200, x.toString());
	}

	// ---- replies ----

	/** A SOAP reply (op set) or a form reply (op null); items are anyType elements with only xsi:type. */
	private static final class Reply {
		final String op;
		final StringBuilder items = new StringBuilder();
		final StringBuilder extras = new StringBuilder();
		boolean open;

		Reply(String op) {
			this.op = op;
		}

		final class Item {
			Item f(String tag, Object value) {
				String v = String.valueOf(value);
				items.append('<').append(tag).append(v.isEmpty() ? "/>" : ">" + esc(v) + "</" + tag + ">");
				return this;
			}
		}

		Item item(String type) {
			if (open) {
				items.append("</anyType>");
			}
			open = true;
			items.append("<anyType xsi:type=\"").append(type).append("\">");
			return new Item();
		}

		Reply extra(String tag, String value) {
			extras.append('<').append(tag).append('>').append(esc(value == null ? "" : value)).append("</").append(tag).append('>');
			return this;
		}

		Response ok(String message) {
			return render(OK, message);
		}

		Response fail(String code, String message) {
			items.setLength(0);
			open = false;
			return render(code, message);
		}

		private Response render(String code, String message) {
			String result = "<RETURN_CODE>" + code + "</RETURN_CODE><RETURN_MESSAGE>" + esc(message) + "</RETURN_MESSAGE>";
			if (op == null) {
				return Response.xml(200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><DATA_LIST>" + result + extras + "</DATA_LIST>");
			}
			if (open) {
				items.append("</anyType>");
				open = false;
			}
			return Response.xml(200, "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
					+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
					+ "<soap:Body><" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>"
					+ "<anyType xsi:type=\"RESULT\">" + result + "</anyType>" + items
					+ "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>");
		}
	}

	private static Response fault(String code, String text) {
		return Response.xml(500, faultXml(code, text));
	}

	private static String faultXml(String code, String text) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + esc(text)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
	}

	// ---- small helpers ----

	private static Element firstChild(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("empty element " + e.getTagName());
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String img(String base, String name) {
		return base + "/Mobile/Images/" + name + ".png";
	}

	/** Server time in Korea, yyyyMMddHHmmss. */
	private static String now() {
		return ZonedDateTime.now(SEOUL).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
	}

	private static String dDay(String end) {
		long days = ChronoUnit.DAYS.between(LocalDate.now(SEOUL), LocalDate.parse(end, DateTimeFormatter.BASIC_ISO_DATE));
		return days < 0 ? "END" : days == 0 ? "D-DAY" : "D-" + days;
	}

	/** A product field from its seed attribute, or the value every product has when the seed gives none. */
	private static String attr(Seed.Product p, String name, String otherwise) {
		return p.attrs.getOrDefault(name, otherwise);
	}

	private static boolean isLanguage(String lang) {
		return lang != null && lang.matches("[1-4]");
	}

	private static String describe(String lang, Seed.Text t) {
		switch (lang) {
			case "2":
				return "See " + t.name + " at " + t.spot + ".";
			case "3":
				return t.spot + "で「" + t.name + "」をご覧ください。";
			case "4":
				return "欢迎在" + t.spot + "参观" + t.name + "。";
			default:
				return t.spot + "에서 " + t.name + "을(를) 만나 보세요.";
		}
	}

	private static String commentary(String lang, String name) {
		switch (lang) {
			case "2":
				return "Commentary: " + name + ".";
			case "3":
				return name + "の解説です。";
			case "4":
				return name + "的讲解。";
			default:
				return name + " 해설입니다.";
		}
	}

	private static String discountText(String lang, Seed.Product p) {
		if (p.discount == 0) {
			return "";
		}
		String hours = p.dstart1 + "-" + p.dend1 + ", " + p.dstart2 + "-" + p.dend2;
		return lang.equals("1") ? hours + " " + p.discount + "원 할인" : p.discount + " Won off, " + hours;
	}

	private static String bankName(String code) {
		switch (code) {
			case "004":
				return "국민은행";
			case "011":
				return "농협은행";
			case "020":
				return "우리은행";
			case "088":
				return "신한은행";
			default:
				return "은행 " + code;
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty() || s.equals("null");
	}

	private static String pick(String value, String old) {
		return blank(value) ? old : value;
	}

	/** Digits of a phone number, +82 written as a leading 0. */
	private static String digits(String s) {
		String d = s == null ? "" : s.replaceAll("[^0-9+]", "");
		if (d.startsWith("+82")) {
			d = "0" + d.substring(3);
		}
		return d.replace("+", "");
	}

	private static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return -2;
		}
	}

	/** GoodsName and BuyerName arrive percent-encoded a second time by the app. */
	private static String decodeTwice(String s) {
		try {
			return s == null ? "" : URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}
}
