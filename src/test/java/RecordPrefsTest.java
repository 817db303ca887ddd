/*
 * Checks that RecordPrefs values survive the record store under MicroEmulator. Values written and
 * saved by one instance are read back by a new one opened with true, a store saved under one
 * device id reads empty under another, and DeviceInfo's settings survive refresh followed by
 * loadFields.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RecordPrefsTest {
    @BeforeAll
    static void startPhone() throws Exception {
        Phone.start();
        // The device id can't be read on a device that has none yet: see the README.
        DeviceInfo.deviceId = "354812049935521";
    }

    @Test
    void savedValuesAreReadBackByANewPrefsOnTheStore() throws Exception {
        RecordPrefs prefs = new RecordPrefs("values", false);
        prefs.putString("name", "Ann");
        // 12345678901 is past the int range, so the read must return the whole long.
        prefs.putLong("score", 12345678901L);
        prefs.putBoolean("sound", true);
        prefs.putBoolean("music", false);
        prefs.save();

        RecordPrefs read = new RecordPrefs("values", true);
        assertEquals("Ann", read.getString("name"));
        assertEquals(12345678901L, read.getLong("score"));
        assertTrue(read.getBoolean("sound"));
        assertFalse(read.getBoolean("music"));
        // A name that was never stored throws instead of giving a default.
        assertThrows(MissingValueException.class, () -> read.getInt("level"));
    }

    @Test
    void aStoreSignedOnAnotherDeviceIsEmptiedOnLoad() throws Exception {
        RecordPrefs prefs = new RecordPrefs("moved", false);
        prefs.putString("name", "Ann");
        prefs.save();
        // The load runs under a different id, and finally restores the first one for the later
        // tests.
        DeviceInfo.deviceId = "954812049935521";
        try {
            RecordPrefs read = new RecordPrefs("moved", true);
            assertThrows(MissingValueException.class, () -> read.getString("name"));
        } finally {
            DeviceInfo.deviceId = "354812049935521";
        }
    }

    @Test
    void refreshSavesTheSettingsThatTheStartLoads() {
        DeviceInfo.fields[3] = 7;
        DeviceInfo.refresh();
        // Zeroing the field first shows that the 7 comes from the store, not from memory.
        DeviceInfo.fields[3] = 0;
        DeviceInfo.loadFields();
        assertEquals(7, DeviceInfo.fields[3]);
    }
}
