package com.jallario.guideon.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.jallario.guideon.bleutil.BleUtil;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Article;
import com.jallario.guideon.data.Category;
import com.jallario.guideon.data.Exhibit;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The catalogue the main screen and the exhibit screens load. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueHandlersTest extends StubServerTestBase {

	private List<Exhibit> catalogue(int language) {
		VariableHandler.LanguageCode = language;
		GetNewSaleProductByAndroidHandler h = GetNewSaleProductByAndroidHandler.instance;
		call(done -> h.getNewSaleProductByAndroidHandler(context, String.valueOf(language), done::run));
		assertEquals("0000", h.GetReturnCode());
		return h.GetList();
	}

	private static Exhibit find(List<Exhibit> list, String productId) {
		for (Exhibit e : list) {
			if (e.ProductId.equals(productId)) {
				return e;
			}
		}
		return null;
	}

	@Test
	public void catalogueInEachLanguageWithItsCategories() {
		String[] names = {"빛의 화가들", "Painters of Light", "光の画家たち", "光之画家"};
		for (int language = 1; language <= 4; language++) {
			List<Exhibit> list = catalogue(language);
			Exhibit first = list.get(0);
			assertEquals(names[language - 1], first.ProductName);
			assertEquals("C001", first.CompanyCode);
			assertEquals(5000, first.BaseCourseFee);
			assertEquals(3, first.ArticleCount);
			assertEquals("1", first.New_ProductType);
			assertEquals(14, first.CurrentServerTime.length());
			assertTrue(first.ProductListImg.startsWith("https://service.example/"));
			// The gallery guide has only Korean and English texts.
			assertEquals(language <= 2, find(list, "P1003") != null);
		}
		Exhibit info = find(catalogue(2), "P1005");
		assertEquals("2", info.ProductKind);
		assertEquals(0, info.ArticleCount);

		GetCategoryListHandler h = GetCategoryListHandler.instance;
		call(done -> h.getCategoryListHandler(context, "", done::run));
		assertEquals("0000", h.GetReturnCode());
		List<Category> categories = h.GetList();
		assertEquals(5, categories.size());
		assertEquals("0001", categories.get(3).categoryCode);
		assertEquals("M004", categories.get(3).museumCode);
		assertEquals("0002", categories.get(4).categoryCode);
		assertTrue(categories.get(0).museumThumbnailIimg.endsWith(".png"));
	}

	@Test
	public void exhibitionArticlesWithTheirNumbers() {
		GetMobileArticleHandler h = GetMobileArticleHandler.instance;
		call(done -> h.getMobileArticleHandler(context, "C003", "P1006", "2", done::run));
		assertEquals("0000", h.GetReturnCode());
		List<Article> articles = h.GetList();
		assertEquals(2, articles.size());
		Article first = articles.get(0);
		assertEquals("A100601", first.ArticleId);
		assertEquals("1", first.IRNo);
		assertEquals("2", articles.get(1).IRNo);
		assertEquals("Throne Hall", first.ArticleName);
		assertEquals("0400", first.PlayTime);
		assertEquals("1", first.ArticleImgYn);
		assertTrue(first.ArticleBodyImg4.endsWith("A100601_body4.png"));
		assertEquals("", articles.get(1).ArticleBodyImg3);

		call(done -> h.getMobileArticleHandler(context, "C001", "P1006", "2", done::run));
		assertEquals("E001", h.GetReturnCode());
		assertTrue(h.GetList().isEmpty());
	}

	@Test
	public void adsForTheMainPopup() {
		GetADList1Handler h = GetADList1Handler.instance;
		call(done -> h.getADList1Handler(context, done::run));
		assertEquals("0000", h.GetReturnCode());
		assertEquals(2, h.GetList().size());
		assertEquals("Y", h.GetList().get(0).mainPopupPos1);
		assertEquals("https://portal.example/Mobile/Images/ad_spring.png", h.GetList().get(0).ADImage);
		assertEquals("N", h.GetList().get(1).mainPopupPos1);
	}

	@Test
	public void serverTimeIsTwelveDigitsAndMore() {
		GetCurrenServerTimeHandler h = GetCurrenServerTimeHandler.instance;
		call(done -> h.getCurrenServerTimeHandler(context, done::run));
		assertEquals("0000", h.GetReturnCode());
		String time = h.GetList().get(0).CurrentServerTime;
		assertTrue(time, time.matches("20\\d{12}"));
	}

	@Test
	public void viewCountIsReportedBack() {
		assertEquals("0", find(catalogue(1), "P1004").ViewCount);
		SetProductViewCountUpdateHandler h = SetProductViewCountUpdateHandler.instance;
		call(done -> h.setProductViewCountUpdateHandler(context, "C002", "P1004", done::run));
		assertEquals("0000", h.GetReturnCode());
		call(done -> h.setProductViewCountUpdateHandler(context, "C002", "P1004", done::run));
		assertEquals("2", find(catalogue(1), "P1004").ViewCount);

		call(done -> h.setProductViewCountUpdateHandler(context, "C002", "P9999", done::run));
		assertEquals("E001", h.GetReturnCode());
	}

	@Test
	public void productsOfOneCategory() {
		GetSaleProductByCategoryHandler h = GetSaleProductByCategoryHandler.instance;
		call(done -> h.getSaleProductByCategoryHandler(context, "2", "M004", done::run));
		assertEquals("0000", h.GetReturnCode());
		assertEquals(2, h.GetList().size());
		assertEquals("A Walk in the Palace", h.GetList().get(0).ProductName);
		assertEquals("P1006", h.GetList().get(1).ProductId);

		call(done -> h.getSaleProductByCategoryHandler(context, "2", "M999", done::run));
		assertEquals("E001", h.GetReturnCode());
		assertTrue(h.GetList().isEmpty());
	}

	@Test
	public void serverStoppedGivesTheLocalizedCommunicationError() {
		StubServer.stop();
		try {
			VariableHandler.LanguageCode = 3;
			GetCategoryListHandler h = GetCategoryListHandler.instance;
			call(done -> h.getCategoryListHandler(context, "", done::run));
			assertEquals("N999", h.GetReturnCode());
			assertEquals("通信エラー", h.GetReturnMessage());
			assertTrue(h.GetList().isEmpty());
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void bleSupportFollowsTheDeviceFeature() {
		PackageManager pm = context.getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		assertFalse(BleUtil.isBLESupported(context));
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		assertTrue(BleUtil.isBLESupported(context));
	}
}
