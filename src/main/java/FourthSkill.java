/** A diamond of five cells a side. area[column][row]: -1 outside the shape, else the energy taken there. */
public class FourthSkill {
    public static byte[][] area = {
        {-1, -1, 1, -1, -1},
        {-1, 2, 2, 2, -1},
        {1, 2, 3, 2, 1},
        {-1, 2, 2, 2, -1},
        {-1, -1, 1, -1, -1}
    };
}
