/*
 * parse walks the message's records once, and the first of UriRecord.isUri and TextRecord.isText
 * that matches parses the record. An IllegalArgumentException drops only that record, so a message
 * with no readable record gives an empty list, never null.
 */
package com.jallario.guideon.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the records of an NDEF message into TextRecord and UriRecord objects, in message order.
 * Records of any other kind, and text or URI records that cannot be read, are left out, so every
 * entry of the result is one of those two types.
 */
public class NdefMessageParser {

	/**
	 * Never instantiated; all access is through the static parse.
	 */
	private NdefMessageParser() {
	}

	public static List<ParsedRecord> parse(NdefMessage message) {
		return getRecords(message.getRecords());
	}

	private static List<ParsedRecord> getRecords(NdefRecord[] records) {
		List<ParsedRecord> elements = new ArrayList<ParsedRecord>();
		for (NdefRecord record : records) {
			try {
				if (UriRecord.isUri(record)) {
					elements.add(UriRecord.parse(record));
				} else if (TextRecord.isText(record)) {
					elements.add(TextRecord.parse(record));
				}
			} catch (IllegalArgumentException e) {
				// A malformed record is skipped; the other records are still read.
			}
		}
		return elements;
	}
}
