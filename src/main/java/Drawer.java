import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Drawer {
    /** A message waiting to be shown, null for none. The next key press clears it. */
    public static String pendingText;
    public static int cursorX;
    public static int cursorY;

    public static void draw(Graphics g) {
        if (pendingText == null) {
            return;
        }
        int boxHeight = Font.getDefaultFont().getHeight() * 2;
        int top = (Layout.height - boxHeight) >> 1;
        g.setColor(0, 0, 0);
        g.fillRect(8, top, Layout.width - 16, boxHeight);
        g.setColor(255, 255, 255);
        g.drawRect(8, top, Layout.width - 17, boxHeight - 1);
        g.drawString(pendingText, Layout.width >> 1, top + (boxHeight >> 2), Graphics.TOP | Graphics.HCENTER);
    }
}
