/**
 * Prints one line of text to standard output, for tracing.
 */
public class Debug {
    public static void log(String line) {
        System.out.println(line);
    }
}
