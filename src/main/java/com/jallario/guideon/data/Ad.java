/*
 * A plain holder with three public String fields that a handler fills tag by tag; it has no
 * behavior of its own.
 */
package com.jallario.guideon.data;

/**
 * One advertisement (AD_LIST) from GetADList1Handler / GetADList2Handler.
 * String fields start as "" because an empty element sets nothing and callers compare with
 * equals().
 */
public class Ad {
	public String ADImage = "";	// AD_IMAGE
	public String mainPopupPos1 = "";	// MAIN_POPUP_POS1
	public String mainPopupPos2 = "";	// MAIN_POPUP_POS2
}
