/*
 * Stand-in for the app's SOAP back end: the files it serves (images, audio, guide zips), made on
 * request from its data. Plain placeholders: a solid-colour PNG, a silent MP3 of about ten seconds.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {
	/** Mid-tone colours, so dark or light text stays readable over any of them. */
	private static final int[] PALETTE = {0x6A9FD4, 0xD48A6A, 0x7DBB7D, 0xC7A94F, 0x9D86C9, 0x5FB3B3, 0xCF7FA5, 0x9AA5B1};

	private Media() {
	}

	/** A solid PNG whose colour follows the file name, sized by its role (list, body, other). */
	static byte[] png(String fileName) {
		int w = 200, h = 200;
		if (fileName.contains("_list") || fileName.startsWith("cat_")) {
			w = 240;
			h = 160;
		} else if (fileName.contains("_body") || fileName.contains("_desc") || fileName.startsWith("ad_")
				|| fileName.startsWith("event_")) {
			w = 480;
			h = 320;
		}
		int rgb = PALETTE[(fileName.hashCode() & 0x7fffffff) % PALETTE.length];
		byte[] row = new byte[1 + w * 3];
		for (int x = 0; x < w; x++) {
			row[1 + x * 3] = (byte) (rgb >> 16);
			row[2 + x * 3] = (byte) (rgb >> 8);
			row[3 + x * 3] = (byte) rgb;
		}
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(row, 0, row.length);
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
				.put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes());
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(type.getBytes());
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** About ten seconds of silence (400 frames of 1152 samples): MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono. */
	static byte[] mp3() {
		byte[] frame = new byte[417];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x90;
		frame[3] = (byte) 0xC0;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < 400; i++) {
			out.writeBytes(frame);
		}
		return out.toByteArray();
	}

	/** A guide zip: productId/articleId.mp3 and productId/articleId_body[2-4].png per article. */
	static byte[] guideZip(Seed.Product p) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(p.id + "/"));
			zip.closeEntry();
			for (Seed.Article a : p.articles) {
				zip.putNextEntry(new ZipEntry(p.id + "/" + a.id + ".mp3"));
				zip.write(mp3());
				zip.closeEntry();
				for (int i = 1; i <= a.images; i++) {
					String name = a.id + "_body" + (i == 1 ? "" : String.valueOf(i)) + ".png";
					zip.putNextEntry(new ZipEntry(p.id + "/" + name));
					zip.write(png(name));
					zip.closeEntry();
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}
}
