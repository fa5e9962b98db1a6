/*
 * Builds a nested tree of message objects, encodes it with c.a and reads the bytes back with
 * protobuf's UnknownFieldSet. The test checks the field numbers, the wire encodings (zigzag,
 * sign-extended and unsigned varints, fixed64) and the sizes that c() reports for each message. It
 * also checks that null array entries are left out and that the object each message's d() or e()
 * returns encodes exactly like a new instance.
 */
package com.yandex.metrica;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.UnknownFieldSet;
import com.yandex.metrica.impl.ob.c;

import org.junit.Test;

public class ReportMessagesTest {

    /**
     * getField on an absent number gives an empty Field, so a missing field fails at the get(0) in
     * the helpers below.
     */
    private static UnknownFieldSet.Field field(UnknownFieldSet set, int number) {
        return set.getField(number);
    }

    /**
     * Parses the first length-delimited value of a field as a nested message, without knowing its
     * type.
     */
    private static UnknownFieldSet message(UnknownFieldSet set, int number) throws Exception {
        return UnknownFieldSet.parseFrom(field(set, number).getLengthDelimitedList().get(0));
    }

    /**
     * Returns the raw 64-bit varint, so callers decode zigzag or unsigned values themselves.
     */
    private static long varint(UnknownFieldSet set, int number) {
        return field(set, number).getVarintList().get(0);
    }

    @Test
    public void messageTreeEncodesToItsWireBytesAndResets() throws Exception {
        c$b time = new c$b();
        time.b = 1700000000L; time.c = -180; time.d = 5L;
        c$a$e$b$a$a cell = new c$a$e$b$a$a();
        cell.b = "cell"; cell.c = 250; cell.d = 2; cell.e = 40;
        c$a$e$b$a network = new c$a$e$b$a();
        network.b = 3; network.c = cell;
        c$a$e$b session = new c$a$e$b();
        session.b = time; session.c = "ru"; session.d = network; session.e = -7;
        c$a$d location = new c$a$d();
        location.b = 55.75; location.c = 37.62; location.d = 1700000001L;
        location.e = 10; location.f = 20; location.g = 30; location.h = -1;
        c$a$b wifiCount = new c$a$b();
        wifiCount.b = -1; wifiCount.c = -3;
        c$a$f wifi = new c$a$f();
        wifi.b_2 = "aa:bb"; wifi.c = -60; wifi.d = "home";
        c$a$c networks = new c$a$c();
        networks.b = wifiCount; networks.c_2 = new c$a$f[] { null, wifi };
        c$a$a app = new c$a$a();
        app.b = "1.0"; app.c = "x"; app.d = "y";
        c$a$e$a event = new c$a$e$a();
        event.b_2 = 7; event.c = -2; event.d = 4; event.e = "name"; event.f = "value";
        event.g = location; event.h = networks; event.i = "env"; event.j = app; event.k = true;
        c$a$e report = new c$a$e();
        report.b_2 = 42; report.c_2 = session; report.d = new c$a$e$a[] { event };
        c$a request = new c$a();
        request.b = time; request.c_2 = new c$a$e[] { report, null }; request.d = 9;

        byte[] bytes = c.a(request);
        // The test expects c() to report the exact encoded size.
        assertEquals(request.c(), bytes.length);
        UnknownFieldSet top = UnknownFieldSet.parseFrom(bytes);
        assertEquals(1700000000L, varint(message(top, 1), 1));
        // Zigzag decoding is expected here: -180 goes on the wire as 359 and decodes back to -180.
        assertEquals(-180, CodedInputStream.decodeZigZag32((int) varint(message(top, 1), 2)));
        // request.c_2 holds a null after the report, and only one entry is expected on the wire.
        assertEquals(1, field(top, 3).getLengthDelimitedList().size());
        assertEquals(9L, varint(top, 6));

        UnknownFieldSet r = message(top, 3);
        // The size reported by c() covers only the embedded message's bytes, not its tag or its
        // length prefix.
        assertEquals(report.c(), field(top, 3).getLengthDelimitedList().get(0).size());
        assertEquals(42L, varint(r, 1));
        assertEquals("ru", field(message(r, 2), 2).getLengthDelimitedList().get(0).toStringUtf8());
        // Follows session (field 2), then network (field 4), then cell (field 2), down to the
        // cell's string at field 1.
        assertEquals("cell", message(message(message(r, 2), 4), 2).getField(1)
                .getLengthDelimitedList().get(0).toStringUtf8());
        // session.e is expected as a plain varint sign-extended to 64 bits, not zigzag, so -7
        // reads back as -7.
        assertEquals(-7L, varint(message(r, 2), 5));

        UnknownFieldSet e = message(r, 3);
        assertEquals(event.c(), field(r, 3).getLengthDelimitedList().get(0).size());
        assertEquals(-2L, varint(e, 2));
        // event.k = true is expected as varint 1 at field 10.
        assertEquals(1L, varint(e, 10));
        UnknownFieldSet loc = message(e, 6);
        // location.b is expected as the 64 bits of the double in a fixed64 field.
        assertEquals(55.75, Double.longBitsToDouble(field(loc, 1).getFixed64List().get(0)), 0);
        assertEquals(-1L, varint(loc, 7));
        UnknownFieldSet nets = message(e, 7);
        assertEquals(networks.c(), field(e, 7).getLengthDelimitedList().get(0).size());
        // wifiCount.b = -1 is expected as 32 bits read unsigned, so it comes back as 4294967295.
        assertEquals(4294967295L, varint(message(nets, 1), 1));
        assertEquals(-3, CodedInputStream.decodeZigZag32((int) varint(message(nets, 1), 2)));
        // The null first entry of networks.c_2 is skipped, leaving only wifi at field 2.
        assertEquals(1, field(nets, 2).getLengthDelimitedList().size());
        assertEquals(-60, CodedInputStream.decodeZigZag32((int) varint(message(nets, 2), 2)));

        // Each comparison expects the returned object to encode like a new instance, with every
        // field back at its default.
        assertArrayEquals(c.a(new c$a()), c.a(request.d()));
        assertArrayEquals(c.a(new c$b()), c.a(time.d()));
        assertArrayEquals(c.a(new c$a$e()), c.a(report.e()));
        assertArrayEquals(c.a(new c$a$e$b()), c.a(session.d()));
        assertArrayEquals(c.a(new c$a$e$b$a()), c.a(network.d()));
        assertArrayEquals(c.a(new c$a$e$b$a$a()), c.a(cell.d()));
        assertArrayEquals(c.a(new c$a$e$a()), c.a(event.e()));
        assertArrayEquals(c.a(new c$a$d()), c.a(location.d()));
        assertArrayEquals(c.a(new c$a$c()), c.a(networks.d()));
        assertArrayEquals(c.a(new c$a$b()), c.a(wifiCount.d()));
        assertArrayEquals(c.a(new c$a$f()), c.a(wifi.e()));
        assertArrayEquals(c.a(new c$a$a()), c.a(app.d()));
    }
}
