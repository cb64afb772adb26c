/*
 * Reads text records in two steps: isText checks the record kind, and parse checks the payload
 * length and decodes only the text after the language code. Instances never change and are made
 * only by parse.
 */
package com.jallario.guideon.nfc;

import android.nfc.NdefRecord;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * An NFC Forum well-known text record (TNF_WELL_KNOWN, type "T"). Its payload is a status byte,
 * the IANA language code and the text. In the status byte, bit 7 set means UTF-16, otherwise
 * UTF-8, and bits 0 to 5 hold the length of the language code. For example the payload
 * 02 'e' 'n' '1' '2' is the English text "12".
 */
public class TextRecord implements ParsedRecord {

	public static final int TYPE = 1;

	private final String text;

	private TextRecord(String text) {
		this.text = text;
	}

	@Override
	public int getType() {
		return TYPE;
	}

	public String getText() {
		return text;
	}

	public static boolean isText(NdefRecord record) {
		return record.getTnf() == NdefRecord.TNF_WELL_KNOWN
				&& Arrays.equals(record.getType(), NdefRecord.RTD_TEXT);
	}

	/**
	 * Throws IllegalArgumentException for a record that is not a text record or whose payload is
	 * shorter than its status byte says.
	 */
	public static TextRecord parse(NdefRecord record) {
		if (!isText(record)) {
			throw new IllegalArgumentException("not a text record");
		}

		byte[] payload = record.getPayload();
		if (payload == null || payload.length == 0) {
			throw new IllegalArgumentException("empty text record");
		}

		// The mask turns the signed byte into 0–255, so the bit tests below work. Example: status
		// 0x82 becomes 130, bit 7 is set so the text is UTF-16, and the language code is 2 bytes
		// long.
		int status = payload[0] & 0xFF;
		String encoding = ((status & 0x80) == 0) ? "UTF-8" : "UTF-16";
		// Bit 6 is masked off, so the length ranges from 0 to 63.
		int languageLength = status & 0x3F;
		// Example: status 02 needs at least 3 bytes. A 3-byte payload gives empty text, and a
		// 2-byte payload throws.
		if (1 + languageLength > payload.length) {
			throw new IllegalArgumentException("text record too short");
		}

		try {
			// The language code is skipped; the players only need the text.
			String text = new String(payload, 1 + languageLength, payload.length - 1 - languageLength, encoding);
			return new TextRecord(text);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 and UTF-16 are always present.
			throw new IllegalArgumentException(e);
		}
	}
}
