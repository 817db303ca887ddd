/** The canvas size, set at start. */
public class Layout {
    public static int width;
    public static int height;
    public static int screenWidth;
    public static int screenHeight;
}
