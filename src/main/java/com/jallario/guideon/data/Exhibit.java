/*
 * A mutable record of one product as the sale lists describe it: mostly Strings, plus the numeric
 * fee, article count and discount amount. Instances go into VariableHandler.globalExhibitList for
 * the main lists and into VariableHandler.PaymentExhibit when a product is passed to payment. Some
 * names differ from their tags, such as ConnectType for CONNECTION_TYPE and TicketProductId for
 * TICKET_PRODUCT_CODE, so match fields to server output by tag.
 */
package com.jallario.guideon.data;

/**
 * One product on sale (exhibition, museum, tourist site) from the Get*SaleProduct* handlers.
 * infoAgree has no tag: the payment screen sets it ("Y"/"N") before a mobile payment.
 * String fields start as "" because an empty element sets nothing and callers compare with
 * equals().
 */
public class Exhibit {
	public String CompanyCode = "";	// COMPANY_CODE
	public String ProductId = "";	// PRODUCT_ID
	public String ProductName = "";	// PRODUCT_NAME
	public String ProductDescription = "";	// PRODUCT_DESCRIPTION
	public String ProductSpot = "";	// PRODUCT_SPOT
	public String DisplayStartDate = "";	// DISPLAY_START_DATE
	public String DisplayEndDate = "";	// DISPLAY_END_DATE
	public String ProductType = "";	// PRODUCT_TYPE
	/**
	 * The numeric fields have no initializer, so an element that sets nothing leaves them at 0.
	 */
	public long BaseCourseFee;	// BASE_COURSE_FEE
	public int ArticleCount;	// ARTICLE_COUNT
	public String ProductListImg = "";	// PRODUCT_LIST_IMG
	public String ProductBodyImg = "";	// PRODUCT_BODY_IMG
	public String SponsorImg = "";	// SPONSOR_IMG
	public String DiscountYn = "";	// DISCOUNT_YN
	/**
	 * An int, unlike the long BaseCourseFee, so a discount cannot exceed Integer.MAX_VALUE.
	 */
	public int DiscountAmount;	// DISCOUNT_AMOUNT
	public String DiscountStart1 = "";	// DISCOUNT_START1
	public String DiscountEnd1 = "";	// DISCOUNT_END1
	public String DiscountStart2 = "";	// DISCOUNT_START2
	public String DiscountEnd2 = "";	// DISCOUNT_END2
	public String DiscountDescription = "";	// DISCOUNT_DESCRIPTION
	/**
	 * The same CURRENTSERVERTIME tag as Etc.CurrentServerTime, carried here with each product.
	 */
	public String CurrentServerTime = "";	// CURRENTSERVERTIME
	public String ProductKind = "";	// PRODUCT_KIND
	public String ProductEtc1 = "";	// PRODUCT_ETC1
	public String Latitude = "";	// LATITUDE
	public String Longitude = "";	// LONGITUDE
	public String ConnectType = "";	// CONNECTION_TYPE
	public String ListViewYN = "";	// LIST_VIEW_YN
	public String SliderViewYN = "";	// SLIDER_VIEW_YN
	public String Area = "";	// AREA
	public String DDay = "";	// D_DAY
	public String ViewCount = "";	// VIEW_COUNT
	public String TicketSale = "";	// TICKET_SALE_YN
	public String TicketCompanyCode = "";	// TICKET_COMPANY_CODE
	public String TicketProductId = "";	// TICKET_PRODUCT_CODE
	public String Homepage = "";	// HOMEPAGE
	public String CallNumber = "";	// CALLNUMBER
	public String PopUPYN = "";	// POPUP_YN
	public String PopUPMessage = "";	// POPUP_MESSAGE
	public String New_ProductType = "";	// NEW_PRODUCT_TYPE
	public String Article_Count_Option = "";	// ARTICLECOUNTOPTION
	public String Article_Count_Desc = "";	// ARTICLECOUNTDESC
	public String SaleEndDate = "";	// SALE_END_DATE
	public String SaleEndTime = "";	// SALE_END_TIME
	public String ProductDescImg = "";	// PRODUCT_DESC_IMG
	public String SaleEndDescription = "";	// SALE_END_DESCRIPTION
	public String Promotion = "";	// PROMOTION
	public String YouTubePath = "";	// YOUTUBE_PATH
	public String Qr = "";	// QR
	public String Nfc = "";	// NFC
	public String infoAgree = "";
}
