/*
 * Holds an optional c$b under number 1, a string under number 2, an optional c$a$e$b$a under 4 and
 * an int under 5; number 3 is not used. c() follows the same conditions as a(), so the sizes
 * agree.
 */
package com.yandex.metrica;

import com.yandex.metrica.impl.ob.a$a;

import java.io.UnsupportedEncodingException;

public final class c$a$e$b extends com.yandex.metrica.impl.ob.c
{

    public c$b b;
    public String c;
    public c$a$e$b$a d;
    public int e;

    public c$a$e$b()
    {
        d();
    }

    // Resets every field to its default.
    public c$a$e$b d()
    {
        b = null;
        c = "";
        d = null;
        e = 0;
        a_2 = -1;
        return this;
    }

    @Override
    public void a(com.yandex.metrica.impl.ob.a output)
        throws a$a, UnsupportedEncodingException
    {
        if (b != null)
            output.a(1, b);
        // c is written even when empty, with no empty check like the ones that guard the other
        // string fields here.
        output.a(2, c);
        if (d != null)
            output.a(4, d);
        if (e != 0)
            output.a(5, e);
        super.a(output);
    }

    // Encoded size of the fields written by a().
    @Override
    protected int c()
    {
        int i = super.c();
        if (b != null)
            i += com.yandex.metrica.impl.ob.a.b(1, b);
        i += com.yandex.metrica.impl.ob.a.b(2, c);
        if (d != null)
            i += com.yandex.metrica.impl.ob.a.b(4, d);
        if (e != 0)
            i += com.yandex.metrica.impl.ob.a.d(5, e);
        return i;
    }
}
