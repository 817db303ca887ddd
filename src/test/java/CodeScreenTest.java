import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The code screen as the game opens it at launch. Keys: -1 UP, -2 DOWN, -3 LEFT, -5 FIRE, -8 CLEAR. */
class CodeScreenTest {
    private static DeviceInfo canvas;

    @BeforeAll
    static void launch() throws Exception {
        canvas = Phone.start();
    }

    @Test
    void launchShowsTheCodeScreenOverTheTitle() {
        assertEquals(1, Stack.top);
        assertEquals(15, Stack.values[0]);
        assertEquals(DeviceInfo.CODE_SCREEN, Stack.values[1]);
        assertNull(DeviceInfo.game);
    }

    /** From the first character cell: three rows down, then left, is the cell that checks the code. */
    private static void fireOnTheCheckCell() {
        Phone.press(canvas, -2);
        Phone.press(canvas, -2);
        Phone.press(canvas, -2);
        Phone.press(canvas, -3);
        Phone.press(canvas, -5);
    }

    @Test
    void aWrongCodeIsRefusedAndNothingIsSaved() {
        DeviceInfo.deviceId = "354812049935521";
        synchronized (canvas) {
            CodeEntryScreen.startEntry("1234567", false);
            fireOnTheCheckCell();
            assertNull(Drawer.pendingText, "a code shorter than 8 is not checked");

            CodeEntryScreen.startEntry("12345678", false);
            fireOnTheCheckCell();
            assertFalse(CodeEntryScreen.unlocked);
            assertNotNull(Drawer.pendingText);
            assertEquals(1, Stack.top);
            assertThrows(MissingValueException.class, () -> new RecordPrefs("settings", true).getInt("8"));

            Phone.press(canvas, -1);
            assertNull(Drawer.pendingText, "the next key clears the message");
        }
    }

    @Test
    void clearAndTheDeleteCellRemoveTheLastCharacter() {
        synchronized (canvas) {
            CodeEntryScreen.startEntry("ABC", false);
            Phone.press(canvas, -8);
            assertEquals("AB", CodeEntryScreen.entryText);
            // The touch keypad: three keys of 55 pixels over two at the bottom centre of the
            // 176x220 screen; the left key (33, 192) moves to the delete cell, the top right
            // one (143, 137) is FIRE.
            canvas.pointerPressed(33, 192);
            canvas.pointerPressed(143, 137);
            assertEquals("A", CodeEntryScreen.entryText);
        }
    }
}
