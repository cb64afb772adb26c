/*
 * Stand-in for the app's SOAP back end: the records the stub server keeps in memory, read from
 * stub-seed.xml (on the test class path, or stubs/server/stub-seed.xml from the project root).
 */
package stubserver;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Seed {
	static final class Category {
		String code, museum, name;
	}

	static final class Ad {
		String list, name, pos1, pos2;
	}

	static final class PayType {
		String code;
		String[] names = new String[4];
	}

	static final class Text {
		String name, spot;
	}

	static final class Article {
		String id, time, available;
		int images;
		String[] names;
	}

	static final class Product {
		String id, company, museum, kind, type, area, connect, slider, start, end, phone, home, lat, lon;
		String dstart1 = "", dend1 = "", dstart2 = "", dend2 = "";
		long fee;
		int discount, views;
		/** Every attribute the seed gives the product, for the fields that have a default. */
		final Map<String, String> attrs = new LinkedHashMap<>();
		final Map<String, Text> texts = new LinkedHashMap<>();
		final List<Article> articles = new ArrayList<>();
	}

	static final class Coupon {
		String no, product, usedBy, usedSale;
	}

	static final class Event {
		String seq, title, content, start, end, draw, publish, product, goods, optionProduct, lottery, lotteryUse;
		int goodsCount, optionDownloads;
	}

	static final class Member {
		String id, channel, identifier, email, nickname, profileImage = "", age = "", gender = "", os = "",
				phone, password = "";
	}

	static final class Sale {
		String id, terminal, product, language, paymentCode, tid = "", orderNo = "", mobilid = "", date;
		String accountNo = "", bankCode = "", bankName = "", receiptLimitDate = "";
		long fee, receiptAmount;
		String payStatus = "1", cancel = "0", delete = "0", downStatus = "0", redown = "0";
		int downCount;
	}

	final Map<String, String> config = new LinkedHashMap<>();
	final List<Category> categories = new ArrayList<>();
	final List<Ad> ads = new ArrayList<>();
	final List<PayType> payTypes = new ArrayList<>();
	final Map<String, Product> products = new LinkedHashMap<>();
	final Map<String, Coupon> coupons = new LinkedHashMap<>();
	final List<Event> events = new ArrayList<>();
	final Map<String, Member> members = new LinkedHashMap<>();
	final List<Sale> sales = new ArrayList<>();

	Seed() {
		Element root;
		try (InputStream in = open()) {
			root = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException("stub-seed.xml: " + e, e);
		}
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				read((Element) n);
			}
		}
	}

	private static InputStream open() throws Exception {
		InputStream in = Seed.class.getResourceAsStream("/stub-seed.xml");
		return in != null ? in : new FileInputStream("stubs/server/stub-seed.xml");
	}

	private void read(Element e) {
		switch (e.getTagName()) {
			case "config":
				for (int i = 0; i < e.getAttributes().getLength(); i++) {
					config.put(e.getAttributes().item(i).getNodeName(), e.getAttributes().item(i).getNodeValue());
				}
				break;
			case "category":
				Category c = new Category();
				c.code = e.getAttribute("code");
				c.museum = e.getAttribute("museum");
				c.name = e.getAttribute("name");
				categories.add(c);
				break;
			case "ad":
				Ad a = new Ad();
				a.list = e.getAttribute("list");
				a.name = e.getAttribute("name");
				a.pos1 = e.getAttribute("pos1");
				a.pos2 = e.getAttribute("pos2");
				ads.add(a);
				break;
			case "payment":
				PayType t = new PayType();
				t.code = e.getAttribute("code");
				String[] keys = {"ko", "en", "ja", "zh"};
				for (int i = 0; i < 4; i++) {
					t.names[i] = e.getAttribute(keys[i]);
				}
				payTypes.add(t);
				break;
			case "product":
				Product p = product(e);
				products.put(p.id, p);
				break;
			case "coupon":
				Coupon k = new Coupon();
				k.no = e.getAttribute("no");
				k.product = e.getAttribute("product");
				coupons.put(k.no, k);
				break;
			case "event":
				Event v = new Event();
				v.seq = e.getAttribute("seq");
				v.title = e.getAttribute("title");
				v.content = e.getAttribute("content");
				v.start = e.getAttribute("start");
				v.end = e.getAttribute("end");
				v.draw = e.getAttribute("draw");
				v.publish = e.getAttribute("publish");
				v.product = e.getAttribute("product");
				v.goods = e.getAttribute("goods");
				v.goodsCount = Integer.parseInt(e.getAttribute("goods_count"));
				v.optionProduct = e.getAttribute("option_product");
				v.optionDownloads = e.hasAttribute("option_downloads") ? Integer.parseInt(e.getAttribute("option_downloads")) : 0;
				v.lottery = e.hasAttribute("lottery") ? e.getAttribute("lottery") : "Y";
				v.lotteryUse = e.hasAttribute("lottery_use") ? e.getAttribute("lottery_use") : "Y";
				events.add(v);
				break;
			case "member":
				Member m = new Member();
				m.id = e.getAttribute("id");
				m.channel = e.getAttribute("channel");
				m.email = e.getAttribute("email");
				m.identifier = m.email;
				m.password = e.getAttribute("password");
				m.nickname = e.getAttribute("nickname");
				m.phone = e.getAttribute("phone");
				members.put(m.id, m);
				break;
			default:
				throw new IllegalStateException("stub-seed.xml: unknown element " + e.getTagName());
		}
	}

	private static Product product(Element e) {
		Product p = new Product();
		p.id = e.getAttribute("id");
		p.company = e.getAttribute("company");
		p.museum = e.getAttribute("museum");
		p.kind = e.getAttribute("kind");
		p.type = e.getAttribute("type");
		p.fee = Long.parseLong(e.getAttribute("fee"));
		p.area = e.getAttribute("area");
		p.connect = e.getAttribute("connect");
		p.slider = e.getAttribute("slider");
		p.start = e.getAttribute("start");
		p.end = e.getAttribute("end");
		p.phone = e.getAttribute("phone");
		p.home = e.getAttribute("home");
		p.lat = e.getAttribute("lat");
		p.lon = e.getAttribute("lon");
		for (int i = 0; i < e.getAttributes().getLength(); i++) {
			p.attrs.put(e.getAttributes().item(i).getNodeName(), e.getAttributes().item(i).getNodeValue());
		}
		if (e.hasAttribute("discount")) {
			p.discount = Integer.parseInt(e.getAttribute("discount"));
			p.dstart1 = e.getAttribute("dstart1");
			p.dend1 = e.getAttribute("dend1");
			p.dstart2 = e.getAttribute("dstart2");
			p.dend2 = e.getAttribute("dend2");
		}
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element c = (Element) n;
			if (c.getTagName().equals("text")) {
				Text t = new Text();
				t.name = c.getAttribute("name");
				t.spot = c.getAttribute("spot");
				p.texts.put(c.getAttribute("lang"), t);
			} else {
				Article a = new Article();
				a.id = c.getAttribute("id");
				a.time = c.getAttribute("time");
				a.images = Integer.parseInt(c.getAttribute("images"));
				a.available = c.hasAttribute("available") ? c.getAttribute("available") : "Y";
				a.names = c.getAttribute("names").split("\\|");
				p.articles.add(a);
			}
		}
		return p;
	}
}
