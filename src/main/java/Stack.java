/** The screens open over the map: values holds their ids, top the index of the top one. */
public class Stack {
    public static int[] values = new int[4];
    public static int top = -1;
}
