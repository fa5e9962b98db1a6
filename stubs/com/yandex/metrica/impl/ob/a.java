// Stands in for the protobuf-nano output buffer that the com.yandex.metrica report messages write
// through, with the static size methods that their c() calls. protobuf-java's CodedOutputStream
// does the wire work. Per Java type the writer/sizer pairs are: int a/d int32, b/e uint32,
// c/f sint32; long a/c int64, b/d uint64; double a/d(field) double; boolean a/e(field) bool;
// String a/b string; message a/b embedded message.
package com.yandex.metrica.impl.ob;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class a {

    private interface Write {
        void to(CodedOutputStream out) throws IOException;
    }

    private final CodedOutputStream out;

    public a(byte[] buffer, int offset, int length) {
        out = CodedOutputStream.newInstance(buffer, offset, length);
    }

    private void put(Write write) throws a$a {
        try {
            write.to(out);
        } catch (IOException e) {
            throw new a$a(e);
        }
    }

    // Throws IllegalStateException unless the buffer was filled exactly.
    public void a() {
        out.checkNoSpaceLeft();
    }

    public void a(int field, int value) throws a$a {
        put(o -> o.writeInt32(field, value));
    }

    public void b(int field, int value) throws a$a {
        put(o -> o.writeUInt32(field, value));
    }

    public void c(int field, int value) throws a$a {
        put(o -> o.writeSInt32(field, value));
    }

    public void a(int field, long value) throws a$a {
        put(o -> o.writeInt64(field, value));
    }

    public void b(int field, long value) throws a$a {
        put(o -> o.writeUInt64(field, value));
    }

    public void a(int field, double value) throws a$a {
        put(o -> o.writeDouble(field, value));
    }

    public void a(int field, boolean value) throws a$a {
        put(o -> o.writeBool(field, value));
    }

    public void a(int field, String value) throws a$a {
        put(o -> o.writeString(field, value));
    }

    // Tag, length (the size cached by b(), computed now if never), then the message's fields.
    public void a(int field, c message) throws a$a, UnsupportedEncodingException {
        int size = message.a_2 < 0 ? message.b() : message.a_2;
        put(o -> {
            o.writeTag(field, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            o.writeUInt32NoTag(size);
        });
        message.a(this);
    }

    public static int d(int field, int value) {
        return CodedOutputStream.computeInt32Size(field, value);
    }

    public static int e(int field, int value) {
        return CodedOutputStream.computeUInt32Size(field, value);
    }

    public static int f(int field, int value) {
        return CodedOutputStream.computeSInt32Size(field, value);
    }

    public static int c(int field, long value) {
        return CodedOutputStream.computeInt64Size(field, value);
    }

    public static int d(int field, long value) {
        return CodedOutputStream.computeUInt64Size(field, value);
    }

    // A double's size depends on its field number alone.
    public static int d(int field) {
        return CodedOutputStream.computeDoubleSize(field, 0);
    }

    // So does a boolean's.
    public static int e(int field) {
        return CodedOutputStream.computeBoolSize(field, false);
    }

    public static int b(int field, String value) {
        return CodedOutputStream.computeStringSize(field, value);
    }

    public static int b(int field, c message) {
        int size = message.b();
        return CodedOutputStream.computeTagSize(field) + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
    }
}
