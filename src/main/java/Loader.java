import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Loader {
    /** Returns entry index (one entry a line) of the text resource name, or "" when it can't be read. */
    public static String load(String name, int index) {
        return entry(read(name), index);
    }

    /** The whole text resource name, or "" when it can't be read. */
    public static String read(String name) {
        try {
            InputStream in = Loader.class.getResourceAsStream("/" + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Entry index (one entry a line) of text, or "" past the last. */
    public static String entry(String text, int index) {
        int start = 0;
        for (int line = 0; line < index; line++) {
            start = text.indexOf('\n', start) + 1;
            if (start == 0) {
                return "";
            }
        }
        int end = text.indexOf('\n', start);
        if (end < 0) {
            end = text.length();
        }
        if (end > start && text.charAt(end - 1) == '\r') {
            end--;
        }
        return text.substring(start, end);
    }
}
