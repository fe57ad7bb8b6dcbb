/*
 * Turns a list of strings into Base64 text and back using Java serialization. encodeList copies
 * the list into an ArrayList before writing it. decodeList resolves only ArrayList and String
 * while reading, then drops any item that is not a string. I/O and class failures in either
 * direction come out as an unchecked RuntimeException.
 */
package unnamed;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

/**
 * String-list encoder of the preferences backend: Base64 of the serialized list. kind names the
 * merged role the instance plays; the list encoding is the same for every kind.
 */
public final class Encoder {
    public final int kind;

    public Encoder(int kind) {
        this.kind = kind;
    }

    public String encodeList(List<String> list) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream stream = new ObjectOutputStream(bytes);
            // Copying into an ArrayList means the written class is always ArrayList, which is one
            // of the two classes decodeList will resolve.
            stream.writeObject(new ArrayList<>(list));
            stream.flush();
            // Flag 0 is Base64.DEFAULT, the same flag decodeList passes to decode.
            return Base64.encodeToString(bytes.toByteArray(), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Only the classes of a list of strings are read back; any other class in the data fails. */
    public List<String> decodeList(String text) {
        try {
            ObjectInputStream stream = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, 0))) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    // Any other class, such as a different collection type, throws
                    // InvalidClassException before it is loaded.
                    if (!name.equals("java.util.ArrayList") && !name.equals("java.lang.String")) {
                        throw new InvalidClassException(name, "not a string list");
                    }
                    return super.resolveClass(desc);
                }
            };
            List<String> list = new ArrayList<>();
            // A top-level String passes resolveClass but makes this cast throw ClassCastException,
            // which the catch below does not handle.
            for (Object item : (List<?>) stream.readObject()) {
                // A null item fails instanceof, so nulls are dropped along with any other
                // non-string item.
                if (item instanceof String) {
                    list.add((String) item);
                }
            }
            return list;
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
