import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game's MIDlet in MicroEmulator, without a window, and hands back its canvas. */
class Phone {
    static DeviceInfo start() throws InterruptedException {
        Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
        for (int i = 0; i < 100; i++) {
            if (MIDletBridge.getCurrentMIDlet() != null && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof DeviceInfo) {
                return (DeviceInfo) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the game did not start");
    }

    /** A key pressed and let go. */
    static void press(DeviceInfo canvas, int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }
}
