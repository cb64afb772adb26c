/*
 * A mutable record of public String fields, one per tag, so event lists and coupon lists share one
 * type. EventItemAdapter shows EventImage, EventTitle and the StartDate to EndDate period.
 * VariableHandler.gobalSelectedEvent and gobalMySelectedEvent carry a chosen event to the detail
 * screen.
 */
package com.jallario.guideon.data;

/**
 * One app event or coupon from GetAppEventListHandler / GetMyCouponListHandler. CouponExipre and
 * LotteryUse have no tag: the event screens set them from the server's answers.
 * String fields start as "" because an empty element sets nothing and callers compare with
 * equals().
 */
public class Event {
	public String Seq = "";	// SEQ
	public String EventTitle = "";	// EVENT_TITLE
	public String EventContent = "";	// EVENT_CONTENT
	public String EventImage = "";	// EVENT_IMAGE
	public String EventType = "";	// EVENT_TYPE
	public String EventStatus = "";	// EVENT_STATUS
	public String StartDate = "";	// START_DATE
	public String EndDate = "";	// END_DATE
	public String DrawDate = "";	// DRAW_DATE
	public String PubliishDate = "";	// PUBLIISH_DATE
	public String DrawType = "";	// DRAW_TYPE
	public String DrawCount = "";	// DRAW_COUNT
	public String OptionSaleStartDate = "";	// OPTION_SALE_START_DATE
	public String OptionSaleEndDate = "";	// OPTION_SALE_END_DATE
	public String OptionCancel = "";	// OPTION_CANCEL
	public String OptionProductid = "";	// OPTION_PRODUCTID
	public String OptionDownloadcount = "";	// OPTION_DOWNLOADCOUNT
	public String OptionDiscount = "";	// OPTION_DISCOUNT
	public String ProductID = "";	// PRODUCT_ID
	public String Goods = "";	// GOODS
	public String GoodName = "";	// GOOD_NAME
	public String GoodsCount = "";	// GOODS_COUNT
	public String StoreUseYn = "";	// STORE_USE_YN
	public String StoreUseDate = "";	// STORE_USE_DATE
	public String EventID = "";	// EVENT_ID
	/**
	 * Stays empty until a screen writes it, since no tag maps here.
	 */
	public String CouponExipre = "";
	public String LotteryUse = "";
}
