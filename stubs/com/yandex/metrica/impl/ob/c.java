// Stands in for the protobuf-nano message base of the com.yandex.metrica report messages: a
// message writes its fields in a(a), sizes them in c(), and caches that size in a_2.
package com.yandex.metrica.impl.ob;

import java.io.UnsupportedEncodingException;

public abstract class c {

    // Size of the message as last computed by b(), or -1 before that.
    protected volatile int a_2 = -1;

    // Writes the message's fields; the base has none.
    public void a(a output) throws a$a, UnsupportedEncodingException {
    }

    // Encoded size of the fields that a(a) writes; the base has none.
    protected int c() {
        return 0;
    }

    // Computes the encoded size (of every nested message too) and caches it in a_2.
    public int b() {
        int size = c();
        a_2 = size;
        return size;
    }

    // The message's wire bytes.
    public static byte[] a(c message) throws a$a, UnsupportedEncodingException {
        byte[] bytes = new byte[message.b()];
        a output = new a(bytes, 0, bytes.length);
        message.a(output);
        output.a();
        return bytes;
    }
}
