/*
 * Holds a long and an int that are always written as numbers 1 and 2, and a second long that is
 * written as number 3 only when non-zero. c$a and c$a$e$b each hold one of these as an optional
 * field.
 */
package com.yandex.metrica;

import com.yandex.metrica.impl.ob.a$a;

import java.io.UnsupportedEncodingException;

public final class c$b extends com.yandex.metrica.impl.ob.c
{

    public long b;
    public int c;
    public long d;

    public c$b()
    {
        d();
    }

    // Resets every field to its default.
    public c$b d()
    {
        b = 0L;
        c = 0;
        d = 0L;
        a_2 = -1;
        return this;
    }

    @Override
    public void a(com.yandex.metrica.impl.ob.a output)
        throws a$a, UnsupportedEncodingException
    {
        output.a(1, b);
        output.c(2, c);
        // d is written with output.b and sized with the long form of a.d, unlike b, which pairs
        // output.a with a.c.
        if (d != 0L)
            output.b(3, d);
        super.a(output);
    }

    // Encoded size of the fields written by a().
    @Override
    protected int c()
    {
        int i = super.c() + com.yandex.metrica.impl.ob.a.c(1, b) + com.yandex.metrica.impl.ob.a.f(2, c);
        if (d != 0L)
            i += com.yandex.metrica.impl.ob.a.d(3, d);
        return i;
    }
}
