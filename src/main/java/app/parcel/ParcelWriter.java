/*
 * Writes values into a Parcel as tagged fields. Each field starts with an int whose low 16 bits
 * are the field id and whose high 16 bits are the payload size. Fixed-size values put 4 or 8 there
 * directly. Variable-size values put 0xFFFF there, then write a placeholder length int and the
 * payload, then seek back to fill in the byte length. beginObjectHeader and finishObjectHeader
 * frame a whole object the same way and must be called as a pair around its fields.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelWriter {

    /**
     * Returns the position just after the placeholder. Pass it unchanged to finishObjectHeader
     * once every field is written.
     */
    public static int beginObjectHeader(Parcel parcel) {
        return writeHeaderStart(parcel, 20293);
    }

    public static void finishObjectHeader(Parcel parcel, int headerStart) {
        writeHeaderEnd(parcel, headerStart);
    }

    /**
     * Booleans take a full 4-byte int holding 1 or 0, so the header size is 4.
     */
    public static void writeBoolean(Parcel parcel, int fieldId, boolean value) {
        writeHeaderShort(parcel, fieldId, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    /**
     * Null handling shared by the nullable writers: with writeNull, a header of size 0 marks the
     * field as present but null. Otherwise nothing is written and the field is absent.
     */
    public static void writeBooleanObject(Parcel parcel, int fieldId, Boolean bool, boolean writeNull) {
        if (bool == null) {
            if (writeNull) {
                writeHeaderShort(parcel, fieldId, 0);
                return;
            }
            return;
        }
        writeHeaderShort(parcel, fieldId, 4);
        parcel.writeInt(bool ? 1 : 0);
    }

    public static void writeBundle(Parcel parcel, int fieldId, Bundle bundle, boolean writeNull) {
        if (bundle == null) {
            if (writeNull) {
                writeHeaderShort(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int headerStart = writeHeaderStart(parcel, fieldId);
        // Bundles, arrays, strings and binders use the long header, because their byte length is
        // known only after writing.
        parcel.writeBundle(bundle);
        finishObjectHeader(parcel, headerStart);
    }

    public static void writeByteArray(Parcel parcel, int fieldId, byte[] bytes, boolean writeNull) {
        if (bytes == null) {
            if (writeNull) {
                writeHeaderShort(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int headerStart = writeHeaderStart(parcel, fieldId);
        parcel.writeByteArray(bytes);
        finishObjectHeader(parcel, headerStart);
    }

    public static void writeDouble(Parcel parcel, int fieldId, double value) {
        writeHeaderShort(parcel, fieldId, 8);
        parcel.writeDouble(value);
    }

    public static void writeDoubleObject(Parcel parcel, int fieldId, Double value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeaderShort(parcel, fieldId, 0);
                return;
            }
            return;
        }
        writeHeaderShort(parcel, fieldId, 8);
        parcel.writeDouble(value.doubleValue());
    }

    public static void writeFloat(Parcel parcel, int fieldId, float value) {
        writeHeaderShort(parcel, fieldId, 4);
        parcel.writeFloat(value);
    }

    public static void writeFloatObject(Parcel parcel, int fieldId, Float value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeaderShort(parcel, fieldId, 0);
                return;
            }
            return;
        }
        writeHeaderShort(parcel, fieldId, 4);
        parcel.writeFloat(value.floatValue());
    }

    public static void writeStrongBinder(Parcel parcel, int fieldId, IBinder iBinder, boolean writeNull) {
        if (iBinder == null) {
            if (writeNull) {
                writeHeaderShort(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int headerStart = writeHeaderStart(parcel, fieldId);
        parcel.writeStrongBinder(iBinder);
        finishObjectHeader(parcel, headerStart);
    }

    public static void writeInt(Parcel parcel, int fieldId, int value) {
        writeHeaderShort(parcel, fieldId, 4);
        parcel.writeInt(value);
    }

    public static void writeIntArray(Parcel parcel, int fieldId, int[] values, boolean writeNull) {
        if (values == null) {
            if (writeNull) {
                writeHeaderShort(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int headerStart = writeHeaderStart(parcel, fieldId);
        parcel.writeIntArray(values);
        finishObjectHeader(parcel, headerStart);
    }

    public static void writeIntegerObject(Parcel parcel, int fieldId, Integer num, boolean writeNull) {
        if (num == null) {
            if (writeNull) {
                writeHeaderShort(parcel, fieldId, 0);
                return;
            }
            return;
        }
        writeHeaderShort(parcel, fieldId, 4);
        parcel.writeInt(num.intValue());
    }

    /**
     * Longs and doubles carry size 8 in the short header.
     */
    public static void writeLong(Parcel parcel, int fieldId, long value) {
        writeHeaderShort(parcel, fieldId, 8);
        parcel.writeLong(value);
    }

    public static void writeLongArray(Parcel parcel, int fieldId, long[] values, boolean writeNull) {
        if (values == null) {
            if (writeNull) {
                writeHeaderShort(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int headerStart = writeHeaderStart(parcel, fieldId);
        parcel.writeLongArray(values);
        finishObjectHeader(parcel, headerStart);
    }

    public static void writeLongObject(Parcel parcel, int fieldId, Long value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeaderShort(parcel, fieldId, 0);
                return;
            }
            return;
        }
        writeHeaderShort(parcel, fieldId, 8);
        parcel.writeLong(value.longValue());
    }

    /**
     * The payload is whatever writeToParcel emits with the given flags. Its length is measured
     * afterwards, so the item needs no size of its own.
     */
    public static void writeParcelableField(Parcel parcel, int fieldId, Parcelable parcelable, int flags, boolean writeNull) {
        if (parcelable == null) {
            if (writeNull) {
                writeHeaderShort(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int headerStart = writeHeaderStart(parcel, fieldId);
        parcelable.writeToParcel(parcel, flags);
        finishObjectHeader(parcel, headerStart);
    }

    public static void writeString(Parcel parcel, int fieldId, String str, boolean writeNull) {
        if (str == null) {
            if (writeNull) {
                writeHeaderShort(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int headerStart = writeHeaderStart(parcel, fieldId);
        parcel.writeString(str);
        finishObjectHeader(parcel, headerStart);
    }

    public static void writeStringArray(Parcel parcel, int fieldId, String[] values, boolean writeNull) {
        if (values == null) {
            if (writeNull) {
                writeHeaderShort(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int headerStart = writeHeaderStart(parcel, fieldId);
        parcel.writeStringArray(values);
        finishObjectHeader(parcel, headerStart);
    }

    public static void writeStringList(Parcel parcel, int fieldId, List<String> list, boolean writeNull) {
        if (list == null) {
            if (writeNull) {
                writeHeaderShort(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int headerStart = writeHeaderStart(parcel, fieldId);
        parcel.writeStringList(list);
        finishObjectHeader(parcel, headerStart);
    }

    /**
     * Prefixes one element with its byte length. It writes a placeholder 1, writes the item, then
     * seeks back to overwrite the placeholder and returns to the end. An item that writes 24 bytes
     * is thus preceded by the int 24.
     */
    private static <T extends Parcelable> void writeParcelableWithSize(Parcel parcel, T item, int flags) {
        int dataPosition = parcel.dataPosition();
        parcel.writeInt(1);
        int dataPosition2 = parcel.dataPosition();
        item.writeToParcel(parcel, flags);
        int dataPosition3 = parcel.dataPosition();
        parcel.setDataPosition(dataPosition);
        parcel.writeInt(dataPosition3 - dataPosition2);
        parcel.setDataPosition(dataPosition3);
    }

    /**
     * The payload is the element count followed by each element. A null element is written as a
     * single 0 int in place of a length and data.
     */
    public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int fieldId, T[] items, int flags, boolean writeNull) {
        if (items == null) {
            if (writeNull) {
                writeHeaderShort(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int headerStart = writeHeaderStart(parcel, fieldId);
        int length = items.length;
        parcel.writeInt(length);
        for (int index = 0; index < length; index++) {
            T item = items[index];
            if (item == null) {
                parcel.writeInt(0);
            } else {
                writeParcelableWithSize(parcel, item, flags);
            }
        }
        finishObjectHeader(parcel, headerStart);
    }

    public static <T extends Parcelable> void writeParcelableList(Parcel parcel, int fieldId, List<T> list, boolean writeNull) {
        if (list == null) {
            if (writeNull) {
                writeHeaderShort(parcel, fieldId, 0);
                return;
            }
            return;
        }
        int headerStart = writeHeaderStart(parcel, fieldId);
        int size = list.size();
        parcel.writeInt(size);
        for (int index = 0; index < size; index++) {
            T item = list.get(index);
            if (item == null) {
                parcel.writeInt(0);
            } else {
                // List elements are always written with flags 0, whereas writeParcelableArray
                // passes the caller's flags.
                writeParcelableWithSize(parcel, item, 0);
            }
        }
        finishObjectHeader(parcel, headerStart);
    }

    /**
     * OR-ing -65536 (0xFFFF0000) sets the size bits to 0xFFFF; for example, field 3 becomes
     * 0xFFFF0003. The returned position is where the payload begins, right after the 0
     * placeholder.
     */
    private static int writeHeaderStart(Parcel parcel, int fieldId) {
        parcel.writeInt(fieldId | -65536);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * The placeholder sits 4 bytes before headerStart. Example: header at 100, placeholder at 104,
     * headerStart 108, payload ending at 120. It seeks to 104, writes 12 and returns to 120 so
     * later writes append.
     */
    private static void writeHeaderEnd(Parcel parcel, int headerStart) {
        int dataPosition = parcel.dataPosition();
        parcel.setDataPosition(headerStart - 4);
        parcel.writeInt(dataPosition - headerStart);
        parcel.setDataPosition(dataPosition);
    }

    /**
     * Field 3 with size 4 encodes as 3 | (4 << 16) = 0x00040003. Ids above 0xFFFF would spill into
     * the size bits.
     */
    private static void writeHeaderShort(Parcel parcel, int fieldId, int size) {
        parcel.writeInt(fieldId | (size << 16));
    }
}
