import javax.microedition.lcdui.Graphics;

/** A rectangle: left and top inside, right and bottom outside. iconPos is its centre. */
public class Bounds {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public Point iconPos = new Point();

    public Bounds() {
    }

    public Bounds(int left, int top, int right, int bottom) {
        reset(left, top, right, bottom);
    }

    public void reset(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        iconPos.x = (left + right) >> 1;
        iconPos.y = (top + bottom) >> 1;
    }

    public boolean contains(int x, int y) {
        return left <= x && x < right && top <= y && y < bottom;
    }

    public boolean contains(Point point) {
        return contains(point.x, point.y);
    }

    /** Draws a touch key: filled with the dark colour, outlined with the light one. */
    public void draw(Graphics g, int[] light, int[] dark) {
        g.setColor(dark[0], dark[1], dark[2]);
        g.fillRect(left, top, right - left, bottom - top);
        g.setColor(light[0], light[1], light[2]);
        g.drawRect(left, top, right - left - 1, bottom - top - 1);
    }
}
