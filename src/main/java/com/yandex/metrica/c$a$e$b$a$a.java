/*
 * Holds a string and three ints, written under numbers 1, 2, 3 and 5 by a() and sized the same way
 * by c(); number 4 is not used. Each field is skipped at its default, so a reset object writes
 * none of its own fields.
 */
package com.yandex.metrica;

import com.yandex.metrica.impl.ob.a$a;

import java.io.UnsupportedEncodingException;

public final class c$a$e$b$a$a extends com.yandex.metrica.impl.ob.c
{

    public String b;
    public int c;
    public int d;
    public int e;

    public c$a$e$b$a$a()
    {
        d();
    }

    // Resets every field to its default.
    public c$a$e$b$a$a d()
    {
        b = "";
        c = 0;
        d = 0;
        e = 0;
        a_2 = -1;
        return this;
    }

    @Override
    public void a(com.yandex.metrica.impl.ob.a output)
        throws a$a, UnsupportedEncodingException
    {
        // b must not be null, since equals is called on it; an empty string counts as absent.
        if (!b.equals(""))
            output.a(1, b);
        if (c != 0)
            output.b(2, c);
        if (d != 0)
            output.b(3, d);
        if (e != 0)
            output.b(5, e);
        super.a(output);
    }

    // Encoded size of the fields written by a().
    @Override
    protected int c()
    {
        int i = super.c();
        if (!b.equals(""))
            i += com.yandex.metrica.impl.ob.a.b(1, b);
        if (c != 0)
            i += com.yandex.metrica.impl.ob.a.e(2, c);
        if (d != 0)
            i += com.yandex.metrica.impl.ob.a.e(3, d);
        if (e != 0)
            i += com.yandex.metrica.impl.ob.a.e(5, e);
        return i;
    }
}
