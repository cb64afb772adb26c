/*
 * PaymentItemAdapter displays PaymentName; PaymentCode identifies the method.
 */
package com.jallario.guideon.data;

/**
 * One payment method (PaymentCode "MB", "CA", "SC") from GetMobilePaymentTypeListHandler.
 * String fields start as "" because an empty element sets nothing and callers compare with
 * equals().
 */
public class Payment {
	public String PaymentCode = "";	// PAYMENT_CODE
	public String PaymentName = "";	// PAYMENT_NAME
}
