/*
 * Calls the ads, catalogue, config and BLE helpers directly, with no screen involved, and checks
 * their parsed results against the stub server's data. Each request is made through the inherited
 * call and context and awaited until its callback runs; then the handler's return code and lists
 * are read. Catalogue queries are compared as space-joined product id strings in server order, so
 * both the set and the order of products matter.
 */
package com.jallario.guideon.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.jallario.guideon.bleutil.BleUtil;
import com.jallario.guideon.data.Ad;
import com.jallario.guideon.data.Exhibit;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ads, catalogue, config and BLE calls that no screen makes, as a caller would use them. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueHandlersTest extends StubServerTestBase {

	/**
	 * Joins product ids with spaces in list order, for example "P1004 P1007"; an empty list gives
	 * "".
	 */
	private static String ids(List<Exhibit> list) {
		StringBuilder ids = new StringBuilder();
		for (Exhibit e : list) {
			ids.append(e.ProductId).append(' ');
		}
		return ids.toString().trim();
	}

	@Test
	public void secondAdvertisementList() {
		GetADList2Handler h = GetADList2Handler.instance;
		call(done -> h.getADList2Handler(context, done::run));
		assertEquals("0000", h.GetReturnCode());
		assertEquals(1, h.GetList().size());
		Ad ad = h.GetList().get(0);
		assertEquals("https://portal.example/Mobile/Images/ad_exit.png", ad.ADImage);
		assertEquals("Y", ad.mainPopupPos2);
	}

	@Test
	public void alternativeCatalogueQueries() {
		GetSaleProductByAndroidHandler android = GetSaleProductByAndroidHandler.instance;
		call(done -> android.getSaleProductByAndroidHandler(context, "1", "3", done::run));
		assertEquals("0000", android.GetReturnCode());
		// The expected ids keep the server's order, since ids does not sort.
		assertEquals("P1004 P1007", ids(android.GetList()));

		GetSaleProductByTypeHandler byType = GetSaleProductByTypeHandler.instance;
		call(done -> byType.getSaleProductByTypeHandler(context, "2", "2", done::run));
		assertEquals("0000", byType.GetReturnCode());
		assertEquals("P1003 P1009", ids(byType.GetList()));

		// All products that have texts in the language asked for.
		GetSaleProductHandler all = GetSaleProductHandler.instance;
		call(done -> all.getSaleProductHandler(context, "3", done::run));
		assertEquals("0000", all.GetReturnCode());
		assertEquals("P1001 P1002 P1004 P1005 P1006 P1007", ids(all.GetList()));

		TestGetSaleProductHandler test = TestGetSaleProductHandler.instance;
		call(done -> test.testGetSaleProductHandler1(context, "4", done::run));
		assertEquals("0000", test.GetReturnCode());
		// The test query returns the same products as the full query except P1007.
		assertEquals("P1001 P1002 P1004 P1005 P1006", ids(test.GetList()));
	}

	@Test
	public void serviceStatusAndForcedUpdateConfig() {
		GetConfigHandler h = GetConfigHandler.instance;
		call(done -> h.getConfigHandler(context, done::run));
		assertEquals("0000", h.GetReturnCode());
		assertEquals(1, h.GetVersionCode());
		assertFalse(h.GetServiceStop());
		assertEquals("market://details?id=com.jallario.guideon", h.GetUpdateUri());
	}

	@Test
	public void bleCapabilityCheck() {
		PackageManager pm = context.getPackageManager();
		// The package manager's feature flag alone decides the answer: false and then true flip
		// isBLESupported.
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		assertFalse(BleUtil.isBLESupported(context));
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		assertTrue(BleUtil.isBLESupported(context));
		// Once BLE is reported, a manager is returned.
		assertNotNull(BleUtil.getManager(context));
	}
}
