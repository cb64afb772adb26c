/*
 * Eight public String fields filled from one server row. Nothing converts them, so flags and dates
 * keep the server's string form.
 */
package com.jallario.guideon.data;

/**
 * One spot event lottery row from GetSpotEventByMobileUniqueNoHandler.
 * String fields start as "" because an empty element sets nothing and callers compare with
 * equals().
 */
public class EventLottery {
	public String EventID = "";	// EVENT_ID
	public String Seq = "";	// SEQ
	public String ProductID = "";	// PRODUCT_ID
	public String Lottery = "";	// LOTTERY
	public String LotteryUse = "";	// LOTTERY_USE
	public String MobileUniqueNo = "";	// MOBILE_UNIQUE_NO
	public String UseYN = "";	// USE_YN
	public String UseDate = "";	// USE_DATE
}
