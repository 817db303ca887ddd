/** Marks the classes that draw a part of the game. */
public interface Renderable {
}
