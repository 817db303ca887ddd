/*
 * Keeps named preference entries in memory and persists them as one record, ID 1, of a
 * RecordStore, plus static helpers that read or write that record for any store name. Loading
 * parses entries from the record bytes, then checks the entry named " " against a signature built
 * from the device identifier, the entry named "" and every other entry's text; a mismatch discards
 * everything loaded. Saving refreshes those two entries before serializing. getDeviceId caches its
 * result in DeviceInfo.deviceId and in the store named by keys[13], so later calls and signatures
 * reuse the same value.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public class RecordPrefs
{
  private String storeName;
  /**
   * Holds PrefEntry objects in creation order, which is also the order they are written and hashed
   * into the signature.
   */
  private Vector entries;
  
  /**
   * With load false the object starts empty and the store is not touched until save.
   */
  public RecordPrefs(String name, boolean load)
  {
    storeName = name;
    entries = new Vector();
    if (!load) {
      return;
    }
    ByteArrayInputStream localByteArrayInputStream;
    RecordStore localRecordStore = null;
    try
    {
      // Opening with create false makes a missing store throw, so a first run simply leaves
      // entries empty.
      localRecordStore = RecordStore.openRecordStore(storeName, false);
      localByteArrayInputStream = new ByteArrayInputStream(localRecordStore.getRecord(1));
      // The store is closed before parsing because the record bytes are already held in the
      // stream.
      localRecordStore.closeRecordStore();
    }
    catch (Exception localException1)
    {
      closeStore(localRecordStore);
      return;
    }
    try
    {
      // read entries until the stored data runs out
      for (;;)
      {
        // The loop has no exit condition, so the catch below is the normal end of loading; entries
        // read before the failure are kept and then checked.
        new PrefEntry(this, entries, localByteArrayInputStream);
      }
    }
    catch (Exception localException2)
    {
      // With nothing loaded there is no signature to check.
      if (entries.size() <= 0) {
        return;
      }
      verifySignature();
    }
  }
  
  public void clear()
  {
    entries.removeAllElements();
  }
  
  public void save()
  {
    // An empty set is written without a timestamp or signature, and the constructor skips
    // verification for it.
    if (entries.size() > 0) {
      storeSignature();
    }
    RecordStore localRecordStore = null;
    try
    {
      localRecordStore = RecordStore.openRecordStore(storeName, true);
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      for (int j = 0; j < entries.size(); j++) {
        ((PrefEntry)entries.elementAt(j)).writeTo(localByteArrayOutputStream);
      }
      localByteArrayOutputStream.flush();
      // A next ID of 1 means no record was ever added, so addRecord creates ID 1; otherwise record
      // 1 is overwritten.
      if (localRecordStore.getNextRecordID() == 1) {
        localRecordStore.addRecord(localByteArrayOutputStream.toByteArray(), 0, localByteArrayOutputStream.size());
      } else {
        localRecordStore.setRecord(1, localByteArrayOutputStream.toByteArray(), 0, localByteArrayOutputStream.size());
      }
      localRecordStore.closeRecordStore();
      localByteArrayOutputStream.close();
    }
    catch (Exception localException)
    {
      // Failures are swallowed, so callers cannot tell whether the data reached the store.
      closeStore(localRecordStore);
    }
  }
  
  public void close()
  {
    try
    {
      entries.removeAllElements();
      // After this the object must not be used, since every other method reads entries.
      entries = null;
    }
    catch (Exception localException) {}
  }
  
  public void putLong(String name, long value)
  {
    // Longs are stored as decimal text, for example 42 becomes "42", which getLong and getInt
    // parse back.
    putString(name, new StringBuffer().append("").append(value).toString());
  }
  
  public void putString(String name, String value)
  {
    findOrCreateEntry(name, true).setTextValue(value);
  }
  
  public void putBoolean(String name, boolean value)
  {
    // Booleans share the byte slot; getBoolean treats only the value 1 as true.
    PrefEntry localEntry = findOrCreateEntry(name, true);
    if (!value)
    {
      localEntry.setByteValue((byte)0);
      return;
    }
    localEntry.setByteValue((byte)1);
  }
  
  public byte getByte(String name)
    throws MissingValueException, Exception
  {
    PrefEntry localEntry = findOrCreateEntry(name, false);
    if (localEntry == null) {
      throw new MissingValueException(this);
    }
    return localEntry.byteValue;
  }
  
  public int getInt(String name)
    throws MissingValueException, Exception
  {
    // Non-numeric text makes parseInt throw a NumberFormatException, which passes through the
    // declared Exception.
    return Integer.parseInt(getString(name));
  }
  
  public long getLong(String name)
    throws MissingValueException, Exception
  {
    return Long.parseLong(getString(name));
  }
  
  public boolean getBoolean(String name)
    throws MissingValueException, Exception
  {
    return getByte(name) == 1;
  }
  
  public String getString(String name)
    throws MissingValueException, Exception
  {
    PrefEntry localEntry = findOrCreateEntry(name, false);
    if (localEntry == null) {
      throw new MissingValueException(this);
    }
    return localEntry.textValue;
  }
  
  /**
   * Linear search returns the first entry whose name equals the argument; with create true a
   * missing name is appended, otherwise null is returned.
   */
  private PrefEntry findOrCreateEntry(String name, boolean create)
  {
    for (int j = 0; j < entries.size(); j++)
    {
      PrefEntry localEntry = (PrefEntry)entries.elementAt(j);
      if (localEntry.name.equals(name)) {
        return localEntry;
      }
    }
    if (create)
    {
      PrefEntry localEntry = new PrefEntry(this, name);
      entries.addElement(localEntry);
      return localEntry;
    }
    return null;
  }
  
  /**
   * Returns the raw bytes of record 1, or null when the store or record is missing or any step
   * fails.
   */
  public static byte[] readRecord(String name)
  {
    RecordStore localRecordStore = null;
    try
    {
      localRecordStore = RecordStore.openRecordStore(name, false);
      byte[] arrayOfByte = localRecordStore.getRecord(1);
      localRecordStore.closeRecordStore();
      return arrayOfByte;
    }
    catch (Exception localException)
    {
      closeStore(localRecordStore);
      Debug.log(keys[14]);
    }
    return null;
  }
  
  public static void writeRecord(String name, byte[] data)
  {
    RecordStore localRecordStore = null;
    try
    {
      localRecordStore = RecordStore.openRecordStore(name, true);
      if (localRecordStore.getNextRecordID() == 1) {
        localRecordStore.addRecord(data, 0, data.length);
      } else {
        localRecordStore.setRecord(1, data, 0, data.length);
      }
      localRecordStore.closeRecordStore();
    }
    catch (Exception localException)
    {
      closeStore(localRecordStore);
    }
  }
  
  // closes a store that an error left open; a null or closed store is ignored
  private static void closeStore(RecordStore store)
  {
    try
    {
      store.closeRecordStore();
    }
    catch (Exception localException) {}
  }
  
  /**
   * Resolution order is the cached value, then the persisted record, then a platform-chosen system
   * property, then the property named by keys[13], then the current time in milliseconds; whatever
   * is chosen is written back so it stays fixed.
   */
  public static String getDeviceId()
  {
    if (!DeviceInfo.deviceId.equals("")) {
      return DeviceInfo.deviceId;
    }
    String str1 = null;
    // A persisted value is returned as is, without the digit filtering or length rules applied
    // below.
    byte[] arrayOfByte = readRecord(keys[13]);
    if (arrayOfByte != null)
    {
      String str2 = new String(arrayOfByte);
      DeviceInfo.deviceId = str2;
      return str2;
    }
    if ((str1 != null) && (!str1.equals(""))) {
      return str1;
    }
    String platform;
    try
    {
      // The property value only selects which identifier property to read next.
      platform = System.getProperty(keys[9]);
    }
    catch (Exception localException1)
    {
      platform = null;
    }
    // pick the identifier property that matches the platform
    if (platform != null) {
      try
      {
        if (platform.indexOf(keys[12]) >= 0)
        {
          str1 = System.getProperty(keys[2]);
        }
        else if (platform.indexOf(keys[11]) >= 0)
        {
          str1 = System.getProperty(keys[10]);
        }
        else if (platform.indexOf(keys[7]) >= 0)
        {
          str1 = System.getProperty(keys[1]);
        }
        else if (platform.indexOf(keys[0]) >= 0)
        {
          str1 = System.getProperty(keys[4]);
          if (str1 == null) {
            str1 = System.getProperty(keys[6]);
          }
          if (str1 == null) {
            str1 = System.getProperty(keys[3]);
          }
        }
        else if (platform.indexOf(keys[5]) >= 0)
        {
          str1 = System.getProperty(keys[8]);
        }
      }
      catch (Exception localException2)
      {
        str1 = null;
      }
    }
    if (str1 == null) {
      str1 = "";
    }
    if (str1.equals("")) {
      try
      {
        str1 = System.getProperty(keys[13]);
      }
      catch (Exception localException3)
      {
        str1 = null;
      }
    }
    if (str1 == null) {
      str1 = "";
    }
    // keep only the digits
    if (!str1.equals(""))
    {
      String str3 = "";
      for (int k = 0; k < str1.length(); k++)
      {
        char c = str1.charAt(k);
        if ((c >= '0') && (c <= '9')) {
          str3 = new StringBuffer().append(str3).append(c).toString();
        }
      }
      str1 = str3;
    }
    if (str1.equals(""))
    {
      if (!str1.equals("")) {
        try
        {
          // turn six hex byte pairs into three-character decimal groups
          String str4 = "";
          for (int n = 0; n < 6; n++)
          {
            String str5 = new StringBuffer().append("").append(Integer.parseInt(str1.substring(n * 2, n * 2 + 2), 16)).toString();
            while (str5.length() < 3) {
              str5 = new StringBuffer().append("").append(str5).toString();
            }
            str4 = new StringBuffer().append(str4).append(str5).toString();
          }
          str1 = str4;
        }
        catch (Exception localException4)
        {
          str1 = "";
        }
      }
    }
    else
    {
      String str6 = "";
      for (int m = 0; m < str1.length(); m++) {
        if ((str1.charAt(m) >= "".charAt(0)) && (str1.charAt(m) <= "".charAt(0))) {
          str6 = new StringBuffer().append(str6).append(str1.charAt(m)).toString();
        }
      }
      str1 = str6;
    }
    if (str1.equals("")) {
      // The clock is the last resort, so a device with no usable property still gets a stable
      // value once it is persisted.
      str1 = new StringBuffer().append("").append(System.currentTimeMillis()).toString();
    }
    // keep the last 15 characters and pad shorter values to 15
    if (str1.length() > 15) {
      // For example, a 17-digit value 12345678901234567 becomes 345678901234567.
      str1 = str1.substring(str1.length() - 15, str1.length());
    }
    while (str1.length() < 15) {
      str1 = new StringBuffer().append("").append(str1).toString();
    }
    writeRecord(keys[13], str1.getBytes());
    DeviceInfo.deviceId = str1;
    return str1;
  }
  
  /**
   * Returns the timestamp text stored under "" by storeSignature, or " " when that entry does not
   * exist.
   */
  public String getStringOrBlank()
  {
    try
    {
      return getString("");
    }
    catch (Exception localException) {}
    return " ";
  }
  
  public static String getDeviceIdValue()
  {
    return getDeviceId();
  }
  
  public String buildSignature()
  {
    // The key string ties the signature to this device and to the last save time.
    String str1 = new StringBuffer().append(getDeviceId()).append(getStringOrBlank()).toString();
    String str2 = "";
    for (int j = 0; j < entries.size(); j++)
    {
      PrefEntry localEntry = (PrefEntry)entries.elementAt(j);
      // The signature entry itself is skipped so it does not feed into its own value; the ""
      // timestamp entry is included.
      if (!localEntry.name.equals(" ")) {
        str2 = new StringBuffer().append(str2).append(PrefEntry.textOf(localEntry)).toString();
      }
    }
    byte[] arrayOfByte1 = str1.getBytes();
    byte[] arrayOfByte2 = str2.getBytes();
    byte[] arrayOfByte3 = new byte[arrayOfByte1.length];
    int m = 0;
    // The output is as long as the key bytes and the loop runs once per data byte with m wrapping;
    // for a 3-byte key and 5 data bytes m goes 0,1,2,0,1, so slots 0 and 1 are written twice and
    // the later write wins.
    for (int k = 0; k < arrayOfByte2.length; k++)
    {
      arrayOfByte3[m] = ((byte)(arrayOfByte1[m] + arrayOfByte2[m] + m - k));
      m++;
      if (m == arrayOfByte1.length) {
        m = 0;
      }
    }
    return new String(arrayOfByte3);
  }
  
  private void storeSignature()
  {
    // The timestamp must be stored first, because buildSignature reads it through
    // getStringOrBlank.
    putString("", new StringBuffer().append("").append(System.currentTimeMillis()).toString());
    putString(" ", buildSignature());
  }
  
  private void verifySignature()
  {
    try
    {
      if (buildSignature().equals(getString(" "))) {
        return;
      }
    }
    catch (Exception localException) {}
    // A missing signature entry throws inside the try and lands here too, so unsigned data is also
    // dropped; only memory is cleared, not the store.
    clear();
  }
  
  private static final String[] keys;
  
  /**
   * Runs once at class load, so keys is filled before any static method reads it.
   */
  static
  {
    String[] arrayOfString = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    keys = new String[arrayOfString.length];
    for (int j = 0; j < arrayOfString.length; j++) {
      keys[j] = decode(arrayOfString[j]);
    }
  }
  
  // XOR each character with a repeating five-value key
  private static String decode(String paramString)
  {
    // The key value depends on position modulo 5; index 7, for example, uses 31. Applying the same
    // XOR twice restores the input.
    char[] arrayOfChar = paramString.toCharArray();
    for (int j = 0; j < arrayOfChar.length; j++)
    {
      int k;
      switch (j % 5)
      {
      case 0: 
        k = 85;
        break;
      case 1: 
        k = 20;
        break;
      case 2: 
        k = 31;
        break;
      case 3: 
        k = 84;
        break;
      default: 
        k = 18;
      }
      arrayOfChar[j] = ((char)(arrayOfChar[j] ^ k));
    }
    return new String(arrayOfChar).intern();
  }
}
