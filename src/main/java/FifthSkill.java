/** The two diagonals of five cells a side. area[column][row]: -1 outside the shape, else the energy taken there. */
public class FifthSkill {
    public static byte[][] area = {
        {2, -1, -1, -1, 2},
        {-1, 3, -1, 3, -1},
        {-1, -1, 6, -1, -1},
        {-1, 3, -1, 3, -1},
        {2, -1, -1, -1, 2}
    };
}
