/*
 * isUri accepts both record kinds, and parse branches on the TNF. Absolute URIs come from the
 * record's type bytes; well-known ones come from the payload, with the prefix code expanded
 * through URI_PREFIXES. Both are decoded as UTF-8 and wrapped with Uri.parse.
 */
package com.jallario.guideon.nfc;

import android.net.Uri;
import android.nfc.NdefRecord;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * A URI from an NDEF record: either a well-known URI record (TNF_WELL_KNOWN, type "U"), whose
 * first payload byte picks a prefix from the NFC Forum URI table and whose rest is UTF-8, or an
 * absolute-URI record (TNF_ABSOLUTE_URI), which carries the whole URI in its type field. For
 * example the payload 05 '1' '2' is "tel:12".
 */
public class UriRecord implements ParsedRecord {

	public static final int TYPE = 2;

	/**
	 * The URI identifier codes 0x00 to 0x23 of the NFC Forum URI record type definition. Codes
	 * above 0x23 are reserved and add no prefix.
	 */
	private static final String[] URI_PREFIXES = {
		"",								// 0x00
		"http://www.",					// 0x01
		"https://www.",					// 0x02
		"http://",						// 0x03
		"https://",						// 0x04
		"tel:",							// 0x05
		"mailto:",						// 0x06
		"ftp://anonymous:anonymous@",	// 0x07
		"ftp://ftp.",					// 0x08
		"ftps://",						// 0x09
		"sftp://",						// 0x0A
		"smb://",						// 0x0B
		"nfs://",						// 0x0C
		"ftp://",						// 0x0D
		"dav://",						// 0x0E
		"news:",						// 0x0F
		"telnet://",					// 0x10
		"imap:",						// 0x11
		"rtsp://",						// 0x12
		"urn:",							// 0x13
		"pop:",							// 0x14
		"sip:",							// 0x15
		"sips:",						// 0x16
		"tftp:",						// 0x17
		"btspp://",						// 0x18
		"btl2cap://",					// 0x19
		"btgoep://",					// 0x1A
		"tcpobex://",					// 0x1B
		"irdaobex://",					// 0x1C
		"file://",						// 0x1D
		"urn:epc:id:",					// 0x1E
		"urn:epc:tag:",					// 0x1F
		"urn:epc:pat:",					// 0x20
		"urn:epc:raw:",					// 0x21
		"urn:epc:",						// 0x22
		"urn:nfc:",						// 0x23
	};

	/**
	 * A Charset object lets new String skip the checked UnsupportedEncodingException that
	 * TextRecord has to catch.
	 */
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final Uri uri;

	private UriRecord(Uri uri) {
		this.uri = uri;
	}

	@Override
	public int getType() {
		return TYPE;
	}

	public Uri getUri() {
		return uri;
	}

	public static boolean isUri(NdefRecord record) {
		// A well-known record counts only with type "U", so a text record is not taken here. Any
		// absolute-URI record counts, whatever its type.
		if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN) {
			return Arrays.equals(record.getType(), NdefRecord.RTD_URI);
		}
		return record.getTnf() == NdefRecord.TNF_ABSOLUTE_URI;
	}

	/**
	 * Throws IllegalArgumentException for a record that is not a URI record or has no URI bytes.
	 */
	public static UriRecord parse(NdefRecord record) {
		// Absolute URIs are handled first because they do not use the payload at all.
		if (record.getTnf() == NdefRecord.TNF_ABSOLUTE_URI) {
			byte[] type = record.getType();
			if (type == null || type.length == 0) {
				throw new IllegalArgumentException("empty absolute URI record");
			}
			return new UriRecord(Uri.parse(new String(type, UTF_8)));
		}

		if (!isUri(record)) {
			throw new IllegalArgumentException("not a URI record");
		}

		byte[] payload = record.getPayload();
		if (payload == null || payload.length == 0) {
			throw new IllegalArgumentException("empty URI record");
		}

		// The mask gives 0–255 instead of a negative index. Example: 0x85 becomes 133, which is
		// past the 36 entries, so no prefix is added.
		int code = payload[0] & 0xFF;
		String prefix = (code < URI_PREFIXES.length) ? URI_PREFIXES[code] : "";
		// The rest may be empty: a payload of just 05 gives "tel:".
		String rest = new String(payload, 1, payload.length - 1, UTF_8);
		return new UriRecord(Uri.parse(prefix + rest));
	}
}
