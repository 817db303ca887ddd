/** Thrown by RecordPrefs when it holds no entry of the name asked for. */
public class MissingValueException extends Exception {
    public MissingValueException(RecordPrefs prefs) {
        super("no such entry");
    }
}
