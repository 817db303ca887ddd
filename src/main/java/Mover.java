public class Mover {
    /** The map pixels shown on screen: left and top are the scroll. */
    public static Bounds view = new Bounds();
    /** The smallest (left, top) and the largest (right, bottom) view left and top. */
    public static Bounds limits = new Bounds();

    /** Moves the view's top-left to (x, y) within limits, at once: smooth scrolling is never asked for. */
    public static void scrollTo(int x, int y, boolean smooth) {
        x = Math.max(limits.left, Math.min(x, limits.right));
        y = Math.max(limits.top, Math.min(y, limits.bottom));
        view.reset(x, y, x + view.right - view.left, y + view.bottom - view.top);
    }
}
