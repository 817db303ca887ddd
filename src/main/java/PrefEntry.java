import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/** One named entry of RecordPrefs: a text, or a byte while textValue is null. */
public class PrefEntry {
    public String name;
    public String textValue;
    public byte byteValue;

    public PrefEntry(RecordPrefs prefs, String name) {
        this.name = name;
    }

    /** Reads one entry from in and adds it to entries. Throws at the end of the data. */
    public PrefEntry(RecordPrefs prefs, Vector entries, InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        name = data.readUTF();
        if (data.readBoolean()) {
            textValue = data.readUTF();
        } else {
            byteValue = data.readByte();
        }
        entries.addElement(this);
    }

    public void setTextValue(String value) {
        textValue = value;
    }

    public void setByteValue(byte value) {
        textValue = null;
        byteValue = value;
    }

    public void writeTo(OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        data.writeUTF(name);
        data.writeBoolean(textValue != null);
        if (textValue != null) {
            data.writeUTF(textValue);
        } else {
            data.writeByte(byteValue);
        }
        data.flush();
    }

    public static String textOf(PrefEntry entry) {
        if (entry.textValue != null) {
            return entry.textValue;
        }
        return "" + entry.byteValue;
    }
}
