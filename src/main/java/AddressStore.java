import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * AddressStore
 * Keeps addresses, pictures and settings as named entries in the app's record store. Each record
 * holds its key, written with writeUTF, followed by the value's bytes. Saving under a key that
 * exists replaces that entry.
 */
public final class AddressStore {
    static String storeName = "MotionTracker";
    /**
     * The one entry keysWithPrefix returns when no key matches. It is never stored.
     */
    static String emptyEntry = "EMPTY";
    static RecordStore rs = null;

    static RecordStore open() throws Exception {
        if (rs == null) {
            rs = RecordStore.openRecordStore(storeName, true);
        }
        return rs;
    }

    // The record id of the entry, or 0 when there is none.
    static int find(String key) throws Exception {
        RecordEnumeration e = open().enumerateRecords(null, null, false);
        while (e.hasNextElement()) {
            int id = e.nextRecordId();
            if (new DataInputStream(new ByteArrayInputStream(rs.getRecord(id))).readUTF().equals(key)) {
                return id;
            }
        }
        return 0;
    }

    public static void putBytes(String key, byte[] value) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeUTF(key);
            dos.write(value);
            byte[] record = bos.toByteArray();
            int id = find(key);
            if (id == 0) {
                rs.addRecord(record, 0, record.length);
            } else {
                rs.setRecord(id, record, 0, record.length);
            }
        } catch (Exception e) {
            System.out.println("RMSError: " + e);
        }
    }

    // The value stored under key, or null when there is none.
    public static byte[] readBytes(String key) {
        try {
            int id = find(key);
            if (id != 0) {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
                dis.readUTF();
                byte[] value = new byte[dis.available()];
                dis.readFully(value);
                return value;
            }
        } catch (Exception e) {
            System.out.println("RMSError: " + e);
        }
        return null;
    }

    public static void putString(String key, String value) {
        putBytes(key, value.getBytes());
    }

    // An absent entry reads as "".
    public static String readString(String key) {
        byte[] value = readBytes(key);
        if (value == null) {
            return "";
        }
        return new String(value);
    }

    public static void putInt(String key, int value) {
        putBytes(key, MidiSoundPlayer.toBigEndianBytes(value));
    }

    public static int readInt(String key) {
        byte[] b = readBytes(key);
        if (b == null) {
            return 0;
        }
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    public static void putBoolean(String key, boolean value) {
        putString(key, "" + value);
    }

    public static boolean readBoolean(String key) {
        return readString(key).equals("true");
    }

    public static int getFreeSpace() {
        try {
            return open().getSizeAvailable();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The keys that start with prefix, or emptyEntry alone when there are none.
     */
    public static String[] keysWithPrefix(String prefix) {
        Vector keys = new Vector();
        try {
            RecordEnumeration e = open().enumerateRecords(null, null, false);
            while (e.hasNextElement()) {
                String key = new DataInputStream(new ByteArrayInputStream(e.nextRecord())).readUTF();
                if (key.startsWith(prefix)) {
                    keys.addElement(key);
                }
            }
        } catch (Exception e) {
            System.out.println("RMSError: " + e);
        }
        if (keys.isEmpty()) {
            keys.addElement(emptyEntry);
        }
        String[] names = new String[keys.size()];
        keys.copyInto(names);
        return names;
    }

    public static void deleteEntry(String key) {
        try {
            int id = find(key);
            if (id != 0) {
                rs.deleteRecord(id);
            }
        } catch (Exception e) {
            System.out.println("RMSError: " + e);
        }
    }

    // Removes every entry: addresses, pictures and saved settings.
    public static void deleteAll() {
        try {
            open().closeRecordStore();
            rs = null;
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception e) {
            System.out.println("RMSError: " + e);
        }
    }
}
