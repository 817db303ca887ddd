import java.util.Random;

public class Rng {
    private static Random random = new Random();

    /** A random int from low to high, both included. */
    public static int range(int low, int high) {
        return low + random.nextInt(high - low + 1);
    }
}
