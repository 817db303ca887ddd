public class Battle {
    /** The unit handed to a battle, -1 for none. */
    public static int selectedUnit = -1;
}
