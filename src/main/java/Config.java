public class Config {
    /** The canvas has pointer events: the code screen shows touch keys. */
    public static boolean touchMode;
}
