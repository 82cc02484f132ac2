/*
 * addResult and addSummary gather the lines in memory; they reach disk only in close. FileWriter
 * without append replaces the whole file, so it holds only the latest report. A writer that is
 * never closed writes nothing.
 */
package com.drabeno.superphonecleaner.antivirus;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the report of the last scan to files/scan_report.txt: one line per match, then the
 * summary.
 */
public class ReportWriter {

	public static final String FILE_NAME = "scan_report.txt";

	private final StringBuilder text = new StringBuilder();
	private final File file;

	public ReportWriter(Context context) {
		file = new File(context.getFilesDir(), FILE_NAME);
	}

	public void addResult(ScanResult result) {
		// Each line is ScanResult.toString: name, kind, package and version, and path, separated
		// by tabs.
		text.append(result).append('\n');
	}

	public void addSummary(int scanned, int matches, int extraCount, String extraText, String date) {
		text.append("Scanned: ").append(scanned).append('\n')
				.append("Threats: ").append(matches).append('\n')
				.append("Date: ").append(date).append('\n');
	}

	public void close() {
		try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
			out.print(text);
		} catch (IOException e) {
			System.out.println("<<<::Exception is here at_ReportWriter " + e);
		}
	}
}
