/** A single cell. area[column][row]: -1 outside the shape, else the energy taken there. */
public class ThirdSkill {
    public static byte[][] area = {
        {10}
    };
}
