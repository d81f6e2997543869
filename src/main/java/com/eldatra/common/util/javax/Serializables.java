/*
 * Converts a Serializable object to bytes with Java serialization and back, turning IOException
 * and ClassNotFoundException into RuntimeException with the cause kept. Reading installs the
 * caller's ObjectInputFilter on the stream before any object is read, so that filter decides which
 * classes may be built.
 */
package com.eldatra.common.util.javax;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Java serialization to and from byte arrays, without checked exceptions. */
public class Serializables {
    private Serializables() {
    }

    public static byte[] toByteArray(Serializable a_o) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(a_o);
            // Closing flushes the object stream's buffered data into the byte array; reading the
            // bytes before this could return an incomplete stream.
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("cannot serialize: " + e, e);
        }
    }

    /** Reads an object made only of the classes that a_filter allows. */
    public static Object fromByteArray(byte[] a_b, ObjectInputFilter a_filter) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(a_b));
            // The filter has to be set before readObject, as ObjectInputStream refuses a new
            // filter once reading has begun.
            in.setObjectInputFilter(a_filter);
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException("cannot deserialize: " + e, e);
        }
    }
}
