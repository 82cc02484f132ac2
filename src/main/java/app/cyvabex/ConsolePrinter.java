/*
 * Writes a string to standard output without adding a newline.
 */
package app.cyvabex;

public class ConsolePrinter {

    public static void print(final String str) {
        System.out.print(str);
    }
}
