/** A full square of three cells a side. area[column][row]: -1 outside the shape, else the energy taken there. */
public class SecondSkill {
    public static byte[][] area = {
        {2, 2, 2},
        {2, 4, 2},
        {2, 2, 2}
    };
}
