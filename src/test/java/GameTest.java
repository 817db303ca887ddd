/*
 * Checks the shipped map's cell queries and how skills drain energy. JUnit makes a new test
 * instance for each test method, so every test gets a fresh Game with all energies at 10.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The shipped map: player 0 has units on (2, 2), (4, 2), (3, 3) and (5, 17); player 1 on (5, 3), (16, 6) and more. */
class GameTest {
    private final Game game = new Game();
    private final GameMap map = game.map;

    @Test
    void theMapAnswersForItsCells() {
        assertEquals(20, map.area.right);
        assertEquals(20, map.area.bottom);
        assertEquals(0, map.unitAt(2, 2));
        assertEquals(-1, map.unitAt(0, 0));
        assertTrue(map.isBlocked(10, 4));
        assertFalse(map.isBlocked(0, 0));
        assertFalse(map.isSelectable(5, 3, 0));
        assertTrue(map.isSelectable(5, 3, 1));
        assertTrue(map.isSelectable(2, 2, 0));
        assertTrue(map.isSelectable(0, 0, 0));
        // (13, 17) is exactly 8 columns from player 0's unit at (5, 17), and (14, 17) is 9.
        assertTrue(map.canTarget(13, 17, 8));
        assertFalse(map.canTarget(14, 17, 8));
    }

    @Test
    void aSkillTakesEnergyFromOtherPlayersUnitsInItsArea() {
        Unit enemy = map.units.items[map.unitAt(5, 3)];
        // Mode 11 is the 3x3 square, so (5, 3) lands at column 2, row 1, worth 2, and 10 becomes
        // 8; own units are skipped.
        game.useSkill(11, 4, 3, 0);
        assertEquals(8, enemy.energy);
        assertEquals(10, map.units.items[map.unitAt(4, 2)].energy);
        assertEquals(10, map.units.items[map.unitAt(3, 3)].energy);
        // The single cell takes 10 from 8, which is held at 0.
        game.useSkill(12, 5, 3, 0);
        assertEquals(0, enemy.energy);
    }

    @Test
    void aSkillDoesNothingWhereTheCellCantBeTargeted() {
        // No player 0 unit is within 8 cells of (16, 6) on both axes, so useSkill returns early.
        game.useSkill(12, 16, 6, 0);
        assertEquals(10, map.units.items[map.unitAt(16, 6)].energy);
    }
}
