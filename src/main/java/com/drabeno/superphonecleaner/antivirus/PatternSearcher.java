/*
 * Finds the first occurrence of a fixed byte pattern in a byte array using Boyer-Moore search. The
 * constructor copies the pattern and builds the bad-character and good-suffix shift tables once.
 * Each search then compares a window right to left and, on a mismatch, moves by the larger of the
 * two table shifts.
 */
package com.drabeno.superphonecleaner.antivirus;

public class PatternSearcher {
    private int patternLength;
    private byte pattern[];
    private int badCharShift[];
    private int goodSuffixShift[];

    public PatternSearcher(byte[] pattern) {
        setPattern(pattern, 0, pattern.length);
        buildBadCharTable();
        buildGoodSuffixTable();
    }

    private final void setPattern(byte source[], int offset, int length) {

        this.patternLength = length;
        // The copy is 1-based: index 0 is unused, so both tables can use the indices
        // 1..patternLength.
        this.pattern = new byte[length + 1];
        for (int l = 1; l <= length; l++)
            this.pattern[l] = source[offset++];
    }

    private final void buildBadCharTable() {
        this.badCharShift = new int[256];

        for (int i = 0; i < 255; i++)
            badCharShift[i] = patternLength;
        for (int j = 1; j <= patternLength; j++)
            badCharShift[pattern[j] + 128] = patternLength - j;
    }

    private void buildGoodSuffixTable() {
        int border[] = new int[patternLength + 2];
        goodSuffixShift = new int[patternLength + 2];
        int m = 2 * patternLength;
        for (int k = 1; k <= patternLength; k++)
            goodSuffixShift[k] = m - k;

        int j = patternLength;
        int l = patternLength + 1;
        while (j > 0) {
            // border[j] records where the widest border of the suffix starting at j begins. For
            // the pattern "ab", this pass lowers goodSuffixShift[2] from 2 to 1, and the finished
            // table holds 3 and 1.
            border[j] = l;
            for (; l <= patternLength && pattern[j] != pattern[l];
                 l = border[l])
                goodSuffixShift[l] = min(goodSuffixShift[l], patternLength - j);

            j--;
            l--;
        }

        for (int i = 1; i <= l; i++)
            goodSuffixShift[i] = min(goodSuffixShift[i], (patternLength + l) - i);

        for (int i1 = border[l]; l <= patternLength; i1 = border[i1]) {
            for (; l <= i1; l++)
                goodSuffixShift[l] = min(goodSuffixShift[l], (i1 - l) + patternLength);

        }

    }

    public int indexOf(byte data[]) {
        return search(data, 0, data.length);
    }

    // Returns the start offset of the first match in data[start, start + length), or -1
    public int search(byte[] data, int start, int length) {

        // k is one past the data byte being compared and j is the pattern byte, so comparison
        // starts at the window's last byte. For "ab" in "xab", 'a' at data[1] fails against 'b',
        // both tables give 1, and the next window matches backwards, returning 1.
        int k = patternLength + start;
        int j = patternLength;
        int limit = min(data.length, start + length);

        while (k <= limit && j > 0) {
            int pos = k - 1;
            if (data[pos] == pattern[j]) {
                j--;
                k = pos;
                continue;
            }
            k += max(badCharShift[data[pos] + 128], goodSuffixShift[j]);
            j = patternLength;
        }

        // j reaching 0 means a full match with k at its first byte; the offset is into data, not
        // relative to start. An empty pattern matches at start.
        if (j == 0)
            return k;
        return -1;
    }

    private static final int max(int i, int j) {
        return i > j ? i : j;
    }

    private static final int min(int i, int j) {
        return i < j ? i : j;
    }
}
