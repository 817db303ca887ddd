/*
 * Drives the map cursor as a player would, through the canvas's synchronized key, pointer and tick
 * handlers. The first ordered test closes the launch code screen, and each later test starts over
 * with newGame because the game state is static and shared. Each test body holds the canvas lock,
 * so the canvas's own frame thread, whose tick is synchronized too, can't run between the calls
 * and the asserts.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The map cursor, driven through the canvas' own key and pointer handlers and frames. Keys: -4
 * RIGHT, -5 FIRE, -7 BACK, '0' and '2'. The screen is 176x220 pixels, a cell 24.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MapCursorTest {
    private static DeviceInfo canvas;

    @BeforeAll
    static void launch() throws Exception {
        canvas = Phone.start();
    }

    /**
     * Command 1 makes tick build a new Game, set state 1 and put the cursor on player 0's first
     * unit.
     */
    private static void newGame() {
        DeviceInfo.command = 1;
        canvas.tick();
    }

    /** Taps the middle of a map cell. */
    private static void tap(int x, int y) {
        // With the view unscrolled, cell (5, 3) becomes the screen point (132, 84), the centre of
        // that cell.
        canvas.pointerPressed(x * 24 + 12 - Mover.view.left, y * 24 + 12 - Mover.view.top);
    }

    /**
     * Runs first because, while the code screen is open, keys and ticks go to it and not to the
     * cursor. BACK becomes key 18, Stack.top drops to -1, and command 1 starts the game on the
     * tick.
     */
    @Test
    @Order(1)
    void backLeavesTheCodeScreenAndAGameStartsOnTheFirstUnit() {
        synchronized (canvas) {
            Phone.press(canvas, -7);
            canvas.tick();
            assertEquals(-1, Stack.top);
            assertNotNull(DeviceInfo.game);
            assertEquals(1, DeviceInfo.state);
            // (2, 2) is player 0's first unit in row order.
            assertEquals(2, MapCursor.cellPos.x);
            assertEquals(2, MapCursor.cellPos.y);
            assertEquals(2, MapCursor.mode);
        }
    }

    @Test
    void aHeldKeyMovesFasterAndTheViewScrollsNearTheEdge() {
        synchronized (canvas) {
            newGame();
            // A held key is replayed to the cursor on every tick until it is released, and the
            // step it takes in each frame must never shrink.
            canvas.keyPressed(-4);
            int[] steps = new int[30];
            for (int frame = 0; frame < steps.length; frame++) {
                int x = MapCursor.pixelPos.x;
                canvas.tick();
                steps[frame] = MapCursor.pixelPos.x - x;
                assertTrue(frame == 0 || steps[frame] >= steps[frame - 1]);
            }
            canvas.keyReleased(-4);
            assertTrue(steps[29] > steps[5]);
            // The limits let the view scroll right up to 20 x 24 - 176 = 304 pixels.
            assertTrue(Mover.view.left > 0);
            assertEquals(MapCursor.pixelPos.x / 24, MapCursor.cellPos.x);
        }
    }

    @Test
    void cellByCellMovesOneCellPerThrottledStep() {
        synchronized (canvas) {
            newGame();
            // Key '0' toggles between state 1 and state 5, where the cursor moves cell by cell.
            Phone.press(canvas, '0');
            assertEquals(5, DeviceInfo.state);
            canvas.keyPressed(-4);
            canvas.tick();
            assertEquals(3, MapCursor.cellPos.x);
            // Seven frames hold the cursor still, and the one after them steps it to column 4.
            for (int frame = 0; frame < 7; frame++) {
                canvas.tick();
                assertEquals(3, MapCursor.cellPos.x);
            }
            canvas.tick();
            canvas.keyReleased(-4);
            assertEquals(4, MapCursor.cellPos.x);
            // 96 is 4 x 24, the left edge of column 4.
            assertEquals(96, MapCursor.pixelPos.x);
            assertEquals(2, MapCursor.cellPos.y);
            Phone.press(canvas, '0');
            assertEquals(1, DeviceInfo.state);
        }
    }

    @Test
    void fireHandsAnOwnUnitToBattleOrPicksTheCell() {
        synchronized (canvas) {
            newGame();
            // The cursor starts on slot 0, an own unit with the full 10 energy, so FIRE hands it
            // to battle as state 8.
            Phone.press(canvas, -5);
            assertEquals(8, DeviceInfo.state);
            assertEquals(0, Battle.selectedUnit);

            Phone.press(canvas, -7);
            assertEquals(1, DeviceInfo.state);

            // At 9 energy, FIRE only picks the cell, giving state 4.
            DeviceInfo.game.map.units.items[0].energy = 9;
            canvas.tick();
            Phone.press(canvas, -5);
            assertEquals(4, DeviceInfo.state, "a unit with less than 10 energy is only a cell");

            Phone.press(canvas, -7);
            tap(5, 3);
            canvas.tick();
            Phone.press(canvas, -5);
            assertEquals(1, DeviceInfo.state, "another player's unit can't be picked");
        }
    }

    @Test
    void aChosenSkillIsUsedOnceOnTheTargetThenTheCursorDropsBack() {
        synchronized (canvas) {
            newGame();
            Unit enemy = DeviceInfo.game.map.units.items[DeviceInfo.game.map.unitAt(5, 3)];
            // Key '2' sets mode 2 + 9 = 11, the square skill.
            Phone.press(canvas, '2');
            tap(4, 3);
            canvas.tick();
            assertEquals(11, MapCursor.mode);
            Phone.press(canvas, -5);
            assertEquals(8, enemy.energy);
            assertEquals(1, MapCursor.mode);
            canvas.tick();
            // The mode is back to 1, so a second FIRE uses no skill.
            Phone.press(canvas, -5);
            assertEquals(8, enemy.energy);
        }
    }

    @Test
    void aSecondTapOnTheSameSpotPicks() {
        synchronized (canvas) {
            newGame();
            // The first tap only moves the cursor; a second tap on the same spot makes
            // pointerPressed send FIRE.
            tap(1, 5);
            canvas.tick();
            assertEquals(1, DeviceInfo.state);
            tap(1, 5);
            assertEquals(4, DeviceInfo.state);
        }
    }
}
