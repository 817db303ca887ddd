/*
 * Builds the canvas on the first start, runs its frames on their own thread, and shows it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The game as the phone starts it. */
public class GameMIDlet extends MIDlet {
    private DeviceInfo canvas;

    protected void startApp() {
        // A resume calls startApp again, and this check keeps one canvas and one frame thread.
        if (canvas == null) {
            canvas = new DeviceInfo();
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
