/*
 * A mutable record with one public String per server tag: the handler fills it, and the adapters
 * and DBHandler read the fields directly. The player rows read PlayTime in mmss form and look on
 * disk for a file named <ArticleId>.mp3.
 */
package com.jallario.guideon.data;

/**
 * One guide article (MOBILE_ARTICLE) from GetMobileArticleHandler: an audio track with its
 * images and IR number. DBHandler keeps the same 18 fields.
 * String fields start as "" because an empty element sets nothing and callers compare with
 * equals().
 */
public class Article {
	public String CompanyCode = "";	// COMPANY_CODE
	public String ArticleId = "";	// ARTICLE_ID
	public String IRNo = "";	// IR_NO
	public String ProductID = "";	// PRODUCT_ID
	public String ArticleName = "";	// ARTICLE_NAME
	public String ArticleDescription = "";	// ARTICLE_DESCRIPTION
	public String ArticleImgYn = "";	// ARTICLE_IMG_YN
	public String ArticleImgPath = "";	// ARTICLE_IMG_PATH
	public String ArticleListImg = "";	// ARTICLE_LIST_IMG
	public String ArticleBodyImg = "";	// ARTICLE_BODY_IMG
	public String ArticleMP3Path = "";	// ARTICLE_MP3_PATH
	public String ArticleMP3 = "";	// ARTICLE_MP3
	public String PlayTime = "";	// PLAY_TIME
	public String ViewOrderNo = "";	// VIEW_ORDER_NO
	public String Available = "";	// AVAILABLE
	public String ArticleBodyImg2 = "";	// ARTICLE_BODY_IMG2
	public String ArticleBodyImg3 = "";	// ARTICLE_BODY_IMG3
	public String ArticleBodyImg4 = "";	// ARTICLE_BODY_IMG4
}
