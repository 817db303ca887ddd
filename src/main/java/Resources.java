public class Resources {
    /**
     * The names of the game's text resources. They are hidden in the game's code and not in this
     * project, so they stay unset and Loader reads "" for them.
     */
    public static String[] strings = new String[131];
    public static int margin = 4;
}
