/*
 * Holds two doubles, a long and four ints, written as numbers 1 to 7 by a(), with c() giving the
 * matching size. Fields 1 and 2 are always written, and the rest are skipped while zero.
 */
package com.yandex.metrica;

import com.yandex.metrica.impl.ob.a$a;

import java.io.UnsupportedEncodingException;

public final class c$a$d extends com.yandex.metrica.impl.ob.c
{

    public double b;
    public double c;
    public long d;
    public int e;
    public int f;
    public int g;
    public int h;

    public c$a$d()
    {
        d();
    }

    // Resets every field to its default.
    public c$a$d d()
    {
        b = 0.0D;
        c = 0.0D;
        d = 0L;
        e = 0;
        f = 0;
        g = 0;
        h = 0;
        a_2 = -1;
        return this;
    }

    @Override
    public void a(com.yandex.metrica.impl.ob.a output)
        throws a$a, UnsupportedEncodingException
    {
        // b and c go out even when 0.0, so a reset object still writes these two fields.
        output.a(1, b);
        output.a(2, c);
        if (d != 0L)
            output.a(3, d);
        if (e != 0)
            output.b(4, e);
        if (f != 0)
            output.b(5, f);
        if (g != 0)
            output.b(6, g);
        // h uses output.a while e, f and g use output.b, and the size side differs to match (d
        // versus e), so keep each pair together when editing.
        if (h != 0)
            output.a(7, h);
        super.a(output);
    }

    // Encoded size of the fields written by a().
    @Override
    protected int c()
    {
        int i = super.c() + com.yandex.metrica.impl.ob.a.d(1) + com.yandex.metrica.impl.ob.a.d(2);
        if (d != 0L)
            i += com.yandex.metrica.impl.ob.a.c(3, d);
        if (e != 0)
            i += com.yandex.metrica.impl.ob.a.e(4, e);
        if (f != 0)
            i += com.yandex.metrica.impl.ob.a.e(5, f);
        if (g != 0)
            i += com.yandex.metrica.impl.ob.a.e(6, g);
        if (h != 0)
            i += com.yandex.metrica.impl.ob.a.d(7, h);
        return i;
    }
}
