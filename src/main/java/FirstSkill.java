/** A cross of three cells a side. area[column][row]: -1 outside the shape, else the energy taken there. */
public class FirstSkill {
    public static byte[][] area = {
        {-1, 3, -1},
        {3, 5, 3},
        {-1, 3, -1}
    };
}
