/*
 * Pins the results of UnitStats: the default scores, the level 7 table rows with the power and
 * health they bring, the random bounds at levels 12 and 30, and where snapshotStats copies rows.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class UnitStatsTest {
    @Test
    void theDefaultsScore388AUnit() {
        UnitStats stats = new UnitStats(2);
        stats.computeScores();
        for (int phase = 0; phase < 3; phase++) {
            assertArrayEquals(new int[] {388, 388}, stats.scores[phase]);
        }
    }

    @Test
    void belowLevel10TheLevelsRowIsTakenAndPowerAndHealthGrow() {
        UnitStats stats = new UnitStats(2);
        // At level 7, the skill rows are expected to be row 7 of baseTypes and baseLevels, with
        // fixed power and health.
        stats.level = 7;
        stats.randomizeSkills();
        assertArrayEquals(UnitStats.baseTypes[7], stats.skillIds[1][0]);
        assertArrayEquals(UnitStats.baseLevels[7], stats.skillLevels[1][0]);
        assertArrayEquals(new int[] {10, 12, 14, 10, 11}, stats.power[0]);
        assertArrayEquals(new int[] {337, 400, 150, 125, 237}, stats.maxHealth[0]);
        assertArrayEquals(new int[] {9, 11, 13, 9, 10}, stats.power[1]);
    }

    @Test
    void fromLevel10IdsAndLevelsStayInTheirBounds() {
        int[] levels = {12, 30};
        // The highest allowed skill level is 11 at level 12 and 19 at level 30, and the lowest is
        // 5.
        int[] highest = {11, 19};
        for (int i = 0; i < levels.length; i++) {
            UnitStats stats = new UnitStats(2);
            stats.level = levels[i];
            // Fifty random draws are checked for ids from 0 to 4, no id equal to its neighbour,
            // and levels in range.
            for (int round = 0; round < 50; round++) {
                stats.randomizeSkills();
                for (int s = 0; s < 5; s++) {
                    assertTrue(stats.skillIds[1][0][s] >= 0 && stats.skillIds[1][0][s] <= 4);
                    assertTrue(s == 0 || stats.skillIds[1][0][s] != stats.skillIds[1][0][s - 1]);
                    assertTrue(stats.skillLevels[1][0][s] >= 5 && stats.skillLevels[1][0][s] <= highest[i]);
                }
            }
        }
        UnitStats stats = new UnitStats(2);
        stats.level = 30;
        stats.randomizeSkills();
        // At level 30, power[0][0] is 9 + 4 = 13 and maxHealth[0][0] is 270 + 33 = 303.
        assertEquals(9 + 4, stats.power[0][0]);
        assertEquals(270 + 270 / 8, stats.maxHealth[0][0]);
    }

    @Test
    void snapshotStatsCopiesPhase1ToPhase0() {
        UnitStats stats = new UnitStats(2);
        // The rows set for phase 1 are expected back at skillIds[0][1] and skillLevels[0][1].
        stats.setSkills(1, new int[] {0, 1, 2, 3, 4}, new int[] {6, 7, 8, 9, 10});
        stats.snapshotStats();
        assertArrayEquals(new int[] {0, 1, 2, 3, 4}, stats.skillIds[0][1]);
        assertArrayEquals(new int[] {6, 7, 8, 9, 10}, stats.skillLevels[0][1]);
    }
}
