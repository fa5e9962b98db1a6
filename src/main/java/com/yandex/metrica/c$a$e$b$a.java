/*
 * Holds an int that is always written as number 1 and an optional nested c$a$e$b$a$a that is
 * written as number 2 only when set.
 */
package com.yandex.metrica;

import com.yandex.metrica.impl.ob.a$a;

import java.io.UnsupportedEncodingException;

public final class c$a$e$b$a extends com.yandex.metrica.impl.ob.c
{

    public int b;
    public c$a$e$b$a$a c;

    public c$a$e$b$a()
    {
        d();
    }

    // Resets every field to its default.
    public c$a$e$b$a d()
    {
        b = 0;
        c = null;
        a_2 = -1;
        return this;
    }

    @Override
    public void a(com.yandex.metrica.impl.ob.a output)
        throws a$a, UnsupportedEncodingException
    {
        // b is written even when 0, so a reset object still writes field 1; c() adds its size
        // without a zero check to match.
        output.a(1, b);
        if (c != null)
            output.a(2, c);
        super.a(output);
    }

    // Encoded size of the fields written by a().
    @Override
    protected int c()
    {
        int i = super.c() + com.yandex.metrica.impl.ob.a.d(1, b);
        if (c != null)
            i += com.yandex.metrica.impl.ob.a.b(2, c);
        return i;
    }
}
