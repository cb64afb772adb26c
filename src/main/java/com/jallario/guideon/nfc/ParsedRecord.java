/*
 * Common result type, so text and URI records share one list in message order.
 */
package com.jallario.guideon.nfc;

/**
 * One NDEF record that NdefMessageParser could read. getType tells the players which class to cast
 * to: TextRecord.TYPE (1) or UriRecord.TYPE (2), the values the players keep as TYPE_TEXT and
 * TYPE_URI.
 */
public interface ParsedRecord {

	public int getType();
}
