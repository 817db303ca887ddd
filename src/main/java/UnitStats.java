/**
 * Holds combat tables for unitCount units, each with five entries indexed by skill type: power,
 * defense, maxHealth and price, plus three sets of five skill id and level pairs. randomizeSkills
 * fills set 1 of unit 0, from fixed tables below level 10 or at random above, and then raises unit
 * 0's power and maxHealth. snapshotStats copies set 1 into set 0, and computeScores turns every
 * set into one score per unit from power and remaining capacity.
 */
public class UnitStats implements Renderable {
    public int[] hits;
    public int[][] defense;
    public int[][] power;
    public int[][][] skillLevels;
    public int[][][] skillIds;
    public int[][] maxHealth;
    public int minValue = Integer.MAX_VALUE;
    public int reserve;
    public int[][] price;
    public int unitCount = 2;
    public int[] targets;
    public boolean[] ready;
    public int[][] scores;
    public int level;
    public int rank = 1;
    public boolean finished;
    private int growth = 1;
    /**
     * Cap per skill type; computeScores scores the gap between this cap and a skill's level.
     */
    public static final int[] capacities;
    /**
     * Rows are indexed by level 0 to 9, five skill slots each; level 4, for example, gives ids {0,
     * 3, 0, 0, 0} with levels {7, 7, 0, 0, 0}.
     */
    public static int[][] baseTypes;
    public static int[][] baseLevels;

    static {
        capacities = new int[]{20, 20, 20, 20, 20};
        baseTypes = new int[][]{{0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {3, 0, 0, 0, 0}, {3, 0, 0, 0, 0}, {0, 3, 0, 0, 0}, {0, 4, 0, 0, 0}, {1, 4, 0, 0, 0}, {1, 0, 3, 0, 0}, {0, 4, 2, 0, 0}, {2, 3, 1, 0, 0}};
        baseLevels = new int[][]{{5, 0, 0, 0, 0}, {8, 0, 0, 0, 0}, {7, 0, 0, 0, 0}, {14, 0, 0, 0, 0}, {7, 7, 0, 0, 0}, {8, 8, 0, 0, 0}, {9, 9, 0, 0, 0}, {7, 7, 7, 0, 0}, {8, 8, 4, 0, 0}, {4, 9, 9, 0, 0}};
    }

    // The argument is ignored; all arrays are sized by the fixed unitCount field
    public UnitStats(int unitCount) {
        // The second index of these tables is a skill type 0 to 4, the same value stored in
        // skillIds.
        this.power = new int[this.unitCount][5];
        this.defense = new int[this.unitCount][5];
        this.maxHealth = new int[this.unitCount][5];
        this.price = new int[this.unitCount][5];
        for (int i = 0; i < this.unitCount; ++i) {
            this.power[i][0] = 9;
            this.power[i][1] = 9 + 2;
            this.power[i][2] = 9 + 4;
            this.power[i][3] = 9;
            this.power[i][4] = 9 + 1;
            this.defense[i][0] = 9;
            this.defense[i][1] = 9 + 2;
            this.defense[i][2] = 9 + 4;
            this.defense[i][3] = 9;
            this.defense[i][4] = 9 + 1;
            this.maxHealth[i][0] = 270;
            this.maxHealth[i][1] = 320;
            this.maxHealth[i][2] = 120;
            this.maxHealth[i][3] = 100;
            this.maxHealth[i][4] = 190;
            this.price[i][0] = 20;
            this.price[i][1] = 120;
            this.price[i][2] = 500;
            this.price[i][3] = 50;
            this.price[i][4] = 10;
        }
        // The first index picks one of three sets; every set starts as ids {2, 4, 3, 0, 1}, one of
        // each type, all at level 5.
        this.skillIds = new int[3][this.unitCount][5];
        this.skillLevels = new int[3][this.unitCount][5];
        this.targets = new int[this.unitCount];
        this.hits = new int[this.unitCount];
        this.scores = new int[3][this.unitCount];
        this.ready = new boolean[this.unitCount];
        this.finished = false;
        for (int a = 0; a < this.unitCount; ++a) {
            for (int b = 0; b < 3; ++b) {
                this.skillIds[b][a][0] = 2;
                this.skillIds[b][a][1] = 4;
                this.skillIds[b][a][2] = 3;
                this.skillIds[b][a][3] = 0;
                this.skillIds[b][a][4] = 1;
                this.ready[a] = false;
                for (int s = 0; s < 5; ++s) {
                    this.skillLevels[b][a][s] = 5;
                }
            }
        }
    }

    /**
     * Writes exactly five entries into set 1 of the given unit, so both arrays need at least five
     * elements, and ids must be 0 to 4 to index power and capacities.
     */
    public void setSkills(int unitIndex, int[] ids, int[] levels) {
        for (int i = 0; i < 5; ++i) {
            this.skillIds[1][unitIndex][i] = ids[i];
            this.skillLevels[1][unitIndex][i] = levels[i];
        }
    }

    /**
     * The shift binds after the product, so each term is halved and rounded down on its own.
     * Defaults give 13*15>>1 = 97, 10*15>>1 = 75, 67, 67 and 11*15>>1 = 82, a score of 388; a
     * level above its cap makes a term negative.
     */
    public void computeScores() {
        for (int phase = 0; phase < 3; ++phase) {
            for (int u = 0; u < this.unitCount; ++u) {
                int s0 = this.skillIds[phase][u][0];
                int s1 = this.skillIds[phase][u][1];
                int s2 = this.skillIds[phase][u][2];
                int s3 = this.skillIds[phase][u][3];
                int s4 = this.skillIds[phase][u][4];
                int l0 = this.skillLevels[phase][u][0];
                int l1 = this.skillLevels[phase][u][1];
                int l2 = this.skillLevels[phase][u][2];
                int l3 = this.skillLevels[phase][u][3];
                int l4 = this.skillLevels[phase][u][4];
                this.scores[phase][u] = this.power[u][s0] * (capacities[s0] - l0) >> 1;
                this.scores[phase][u] += this.power[u][s1] * (capacities[s1] - l1) >> 1;
                this.scores[phase][u] += this.power[u][s2] * (capacities[s2] - l2) >> 1;
                this.scores[phase][u] += this.power[u][s3] * (capacities[s3] - l3) >> 1;
                this.scores[phase][u] += this.power[u][s4] * (capacities[s4] - l4) >> 1;
            }
        }
    }

    /**
     * Only sets 0 and 1 take part; set 2 keeps its values.
     */
    public void snapshotStats() {
        for (int a = 0; a < this.unitCount; ++a) {
            for (int s = 0; s < 5; ++s) {
                this.skillIds[0][a][s] = this.skillIds[1][a][s];
                this.skillLevels[0][a][s] = this.skillLevels[1][a][s];
            }
        }
    }

    public void randomizeSkills() {
        int[] ids;
        int[] levels;
        int upperBound;
        if (this.level < 10) {
            this.setSkills(0, baseTypes[this.level], baseLevels[this.level]);
        } else {
            ids = new int[5];
            levels = new int[5];
            // Example: level 20 gives upperBound 15; at level 30 it is 20, not below the cap of
            // 20, so the range ends at 19.
            upperBound = 5 + (this.level >> 1);
            for (int i = 0; i < 5; ++i) {
                ids[i] = Rng.range(0, 4);
                // Avoid repeating the previous skill id
                while (i > 0 && ids[i] == ids[i - 1]) {
                    ids[i] = Rng.range(0, 4);
                }
                levels[i] = Rng.range(5, upperBound < capacities[i] ? upperBound : capacities[i] - 1);
            }
            this.setSkills(0, ids, levels);
        }
        // Gains add onto the current values, so repeated calls compound: at level 30 each type
        // gains 1 + 1 + 2 power, plus 2 more when finished. Below level 25 health grows by a
        // quarter, 270 to 337; from 25 on by an eighth, 270 to 303.
        for (int t = 0; t < 5; ++t) {
            if (this.level > 5) {
                this.power[0][t] += this.growth;
            }
            if (this.level > 15) {
                this.power[0][t] += this.growth;
            }
            if (this.level > 25) {
                this.power[0][t] += 2 * this.growth;
            }
            if (this.finished) {
                this.power[0][t] += 2 * this.growth;
            }
            if (this.level < 25) {
                this.maxHealth[0][t] += this.maxHealth[0][t] / 4;
                continue;
            }
            this.maxHealth[0][t] += this.maxHealth[0][t] / 8;
        }
        // Clearing the flag limits the finished bonus to a single call.
        this.finished = false;
    }
}
