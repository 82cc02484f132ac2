package com.drabeno.superphonecleaner.antivirus;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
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

	/**
	 * Returns the id of the first signature found in the file at path, 0 when it is clean or
	 * can't be read.
	 */
	public static int scan(String path) {
		if (path == null || !new File(path).isFile()) {
			return 0;
		}
		try {
			int id = match(readAll(new FileInputStream(path)));
			if (id == 0 && isZip(path)) {
				try (ZipFile zip = new ZipFile(path)) {
					Enumeration<? extends ZipEntry> entries = zip.entries();
					while (id == 0 && entries.hasMoreElements()) {
						id = match(readAll(zip.getInputStream(entries.nextElement())));
					}
				}
			}
			return id;
		} catch (IOException e) {
			return 0;
		}
	}

	private static int match(byte[] data) throws IOException {
		for (Map.Entry<Integer, PatternSearcher> signature : table().entrySet()) {
			if (signature.getValue().indexOf(data) >= 0) {
				return signature.getKey();
			}
		}
		return 0;
	}

	private static synchronized Map<Integer, PatternSearcher> table() throws IOException {
		if (signatures == null) {
			Map<Integer, PatternSearcher> map = new LinkedHashMap<Integer, PatternSearcher>();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					SignatureMatcher.class.getResourceAsStream("signatures.txt"), "UTF-8"));
			for (String line; (line = in.readLine()) != null; ) {
				String[] parts = line.trim().split("\\s+");
				if (parts.length == 2 && !line.startsWith("#")) {
					byte[] bytes = new byte[parts[1].length() / 2];
					for (int i = 0; i < bytes.length; i++) {
						bytes[i] = (byte) Integer.parseInt(parts[1].substring(2 * i, 2 * i + 2), 16);
					}
					map.put(Integer.parseInt(parts[0]), new PatternSearcher(bytes));
				}
			}
			in.close();
			signatures = map;
		}
		return signatures;
	}

	private static boolean isZip(String path) throws IOException {
		try (InputStream in = new FileInputStream(path)) {
			return in.read() == 'P' && in.read() == 'K';
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
