/*
 * scan checks the file's bytes first. When the file starts with "PK", it then checks each zip
 * entry in turn, stopping at the first hit. The signature table is loaded once, lazily, into a
 * static LinkedHashMap, so signatures are tried in file order. longest holds the length of the
 * longest signature, which sets how many bytes carry over between chunks. Any IOException, from
 * the file or from the table, ends the scan with 0.
 */
package com.drabeno.superphonecleaner.antivirus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Finds the byte signatures of signatures.txt (bundled beside this class) in a file, and in each
 * entry of it when it is an APK (zip), with PatternSearcher.
 */
public class SignatureMatcher {

	private static Map<Integer, PatternSearcher> signatures;
	private static int longest = 1;

	/**
	 * Returns the id of the first signature found in the file at path, 0 when it is clean or
	 * can't be read.
	 */
	public static int scan(String path) {
		if (path == null || !new File(path).isFile()) {
			return 0;
		}
		try {
			int id = match(new FileInputStream(path));
			if (id == 0 && isZip(path)) {
				try (ZipFile zip = new ZipFile(path)) {
					Enumeration<? extends ZipEntry> entries = zip.entries();
					while (id == 0 && entries.hasMoreElements()) {
						id = match(zip.getInputStream(entries.nextElement()));
					}
				}
			}
			return id;
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * Reads the stream a chunk at a time, keeping the last (longest signature - 1) bytes in front
	 * of the next chunk so that a signature across two chunks is found too; closes the stream.
	 */
	private static int match(InputStream in) throws IOException {
		// The table is loaded before the buffer is sized because loading it sets longest.
		Map<Integer, PatternSearcher> table = table();
		// The extra longest bytes leave room for the carried-over tail, so each read can still
		// take a full 64 KiB.
		byte[] buffer = new byte[64 * 1024 + longest];
		int kept = 0;
		try {
			// Each read appends after the kept bytes, so a search covers the tail of the last
			// chunk plus the new data.
			for (int n; (n = in.read(buffer, kept, buffer.length - kept)) != -1; ) {
				int length = kept + n;
				for (Map.Entry<Integer, PatternSearcher> signature : table.entrySet()) {
					if (signature.getValue().search(buffer, 0, length) >= 0) {
						return signature.getKey();
					}
				}
				// With longest 8, the last 7 bytes move to the front. A signature that starts in
				// them is seen whole once the next read adds the rest.
				kept = Math.min(longest - 1, length);
				System.arraycopy(buffer, length - kept, buffer, 0, kept);
			}
			return 0;
		} finally {
			in.close();
		}
	}

	private static synchronized Map<Integer, PatternSearcher> table() throws IOException {
		if (signatures == null) {
			Map<Integer, PatternSearcher> map = new LinkedHashMap<Integer, PatternSearcher>();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					SignatureMatcher.class.getResourceAsStream("signatures.txt"), "UTF-8"));
			for (String line; (line = in.readLine()) != null; ) {
				// Each usable line is an id and a hex string separated by whitespace. Lines with
				// any other number of parts, and lines starting with #, are skipped.
				String[] parts = line.trim().split("\\s+");
				if (parts.length == 2 && !line.startsWith("#")) {
					byte[] bytes = new byte[parts[1].length() / 2];
					for (int i = 0; i < bytes.length; i++) {
						// Two hex digits make one byte, so integer division drops an odd trailing
						// digit.
						bytes[i] = (byte) Integer.parseInt(parts[1].substring(2 * i, 2 * i + 2), 16);
					}
					map.put(Integer.parseInt(parts[0]), new PatternSearcher(bytes));
					longest = Math.max(longest, bytes.length);
				}
			}
			in.close();
			signatures = map;
		}
		return signatures;
	}

	private static boolean isZip(String path) throws IOException {
		try (InputStream in = new FileInputStream(path)) {
			// Only the two-byte "PK" start is checked here. ZipFile does the real parsing, and a
			// file that is not a zip throws, which gives 0.
			return in.read() == 'P' && in.read() == 'K';
		}
	}
}
