/*
 * Every field is a String named exactly like its tag, which keeps the reading handler and the
 * sending handler in step field for field. Amounts and counts such as AMT and GOODSCNT stay text;
 * nothing here parses them. RETURN_CODE and RESULTCODE are separate fields, each filled only from
 * its own tag.
 */
package com.jallario.guideon.data;

/**
 * The mobile payment approval that SetMobileConfirmHandler reads and SetMobileResultHandler
 * sends back.
 * String fields start as "" because an empty element sets nothing and callers compare with
 * equals().
 */
public class MobilePaymentResult {
	public String RETURN_CODE = "";	// RETURN_CODE
	public String RETURN_MESSAGE = "";	// RETURN_MESSAGE
	public String GOODSNAME = "";	// GOODSNAME
	public String AMT = "";	// AMT
	public String BUYERNAME = "";	// BUYERNAME
	public String PAYMETHOD = "";	// PAYMETHOD
	public String MID = "";	// MID
	public String GOODSCNT = "";	// GOODSCNT
	public String BUYERADDR = "";	// BUYERADDR
	public String TRANSTYPE = "";	// TRANSTYPE
	public String BUYERTEL = "";	// BUYERTEL
	public String BUYEREMAIL = "";	// BUYEREMAIL
	public String USERIP = "";	// USERIP
	public String MALLIP = "";	// MALLIP
	public String GOODSCL = "";	// GOODSCL
	public String CARRIER = "";	// CARRIER
	public String DSTADDR = "";	// DSTADDR
	public String IDEN = "";	// IDEN
	public String SERVERINFO = "";	// SERVERINFO
	public String PHONEID = "";	// PHONEID
	public String TID = "";	// TID
	public String RESULTCODE = "";	// RESULTCODE
	public String RESULTMSG = "";	// RESULTMSG
	public String CAP = "";	// CAP
}
