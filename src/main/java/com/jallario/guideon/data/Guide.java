/*
 * A mutable record of one guide the user owns, holding the product details together with purchase,
 * payment and download state. VariableHandler.PlayGuide holds the guide being played.
 * BaseCourseFee, PayFee and ReceiptAmount are longs and ArticleCount and DownCount are ints; all
 * stay 0 when their element sets nothing.
 */
package com.jallario.guideon.data;

/**
 * One purchased or downloaded guide from the Get*MySale* handlers.
 * String fields start as "" because an empty element sets nothing and callers compare with
 * equals().
 */
public class Guide {
	/**
	 * The product fields through ArticleCount repeat Exhibit's names and types, with LanguageCode
	 * added.
	 */
	public String CompanyCode = "";	// COMPANY_CODE
	public String ProductId = "";	// PRODUCT_ID
	/**
	 * A String here, unlike the int VariableHandler.LanguageCode.
	 */
	public String LanguageCode = "";	// LANGUAGE_CODE
	public String ProductName = "";	// PRODUCT_NAME
	public String ProductDescription = "";	// PRODUCT_DESCRIPTION
	public String ProductSpot = "";	// PRODUCT_SPOT
	public String DisplayStartDate = "";	// DISPLAY_START_DATE
	public String DisplayEndDate = "";	// DISPLAY_END_DATE
	public String ProductType = "";	// PRODUCT_TYPE
	public long BaseCourseFee;	// BASE_COURSE_FEE
	public int ArticleCount;	// ARTICLE_COUNT
	public String ProductDescImg = "";	// PRODUCT_DESC_IMG
	public String ProductListImg = "";	// PRODUCT_LIST_IMG
	public String ProductBodyImg = "";	// PRODUCT_BODY_IMG
	public String SponsorImg = "";	// SPONSOR_IMG
	public String DiscountDescription = "";	// DISCOUNT_DESCRIPTION
	public String Latitude = "";	// LATITUDE
	public String Longitude = "";	// LONGITUDE
	public String PaymentDate = "";	// PAYMENT_DATE
	public String DownStatus = "";	// DOWN_STATUS
	public String Redown = "";	// REDOWN
	public int DownCount;	// DOWN_COUNT
	public String Cancel = "";	// CANCEL
	public String Delete = "";	// DELETE
	public String PaymentCode = "";	// PAYMENT_CODE
	public String SaleId = "";	// SALE_ID
	public long PayFee;	// PAY_FEE
	public String PayStatus = "";	// PAY_STATUS
	public String CabFile = "";	// CABFILE
	public String AccountNo = "";	// ACCOUNT_NO
	public String BankCode = "";	// BANK_CODE
	public String BankName = "";	// BANK_NAME
	public long ReceiptAmount;	// RECEIPT_AMOUNT
	public String ReceiptLimitDate = "";	// RECEIPT_LIMIT_DATE
	public String TID = "";	// TID
	public String ProductEtc1 = "";	// PRODUCT_ETC1
	public String OrderNo = "";	// ORDER_NO
	/**
	 * ConnectType, Qr, Nfc, Homepage, CallNumber and YouTubePath mirror the Exhibit fields of the
	 * same names and tags.
	 */
	public String ConnectType = "";	// CONNECTION_TYPE
	public String Mobilid = "";	// BUYER_SSN
	public String Qr = "";	// QR
	public String Nfc = "";	// NFC
	public String Homepage = "";	// HOMEPAGE
	public String CallNumber = "";	// CALLNUMBER
	public String YouTubePath = "";	// YOUTUBE_PATH
}
