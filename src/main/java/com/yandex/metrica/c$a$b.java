/*
 * Holds two int fields, written as numbers 1 and 2 by a() and sized by c(), each left out while it
 * is zero.
 */
package com.yandex.metrica;

import com.yandex.metrica.impl.ob.a$a;

import java.io.UnsupportedEncodingException;

public final class c$a$b extends com.yandex.metrica.impl.ob.c
{

    public int b;
    public int c;

    public c$a$b()
    {
        d();
    }

    // Resets every field to its default.
    public c$a$b d()
    {
        b = 0;
        c = 0;
        a_2 = -1;
        return this;
    }

    @Override
    public void a(com.yandex.metrica.impl.ob.a output)
        throws a$a, UnsupportedEncodingException
    {
        if (b != 0)
            output.b(1, b);
        if (c != 0)
            output.c(2, c);
        super.a(output);
    }

    // Encoded size of the fields written by a().
    @Override
    protected int c()
    {
        int i = super.c();
        // Each size call must pair with its write call: b is written with output.b and sized with
        // e, and c is written with output.c and sized with f.
        if (b != 0)
            i += com.yandex.metrica.impl.ob.a.e(1, b);
        if (c != 0)
            i += com.yandex.metrica.impl.ob.a.f(2, c);
        return i;
    }
}
