/*
 * Holds three string fields and passes them, numbered 1 to 3, to the output object given to a();
 * c() totals the size for the same set. Field 1 is always passed, even when empty, and fields 2
 * and 3 are skipped while they equal the empty string.
 */
package com.yandex.metrica;

import com.yandex.metrica.impl.ob.a$a;

import java.io.UnsupportedEncodingException;

public final class c$a$a extends com.yandex.metrica.impl.ob.c
{

    public String b;
    public String c;
    public String d;

    public c$a$a()
    {
        d();
    }

    // Resets every field to its default.
    public c$a$a d()
    {
        b = "";
        c = "";
        d = "";
        a_2 = -1;
        return this;
    }

    @Override
    public void a(com.yandex.metrica.impl.ob.a output)
        throws a$a, UnsupportedEncodingException
    {
        output.a(1, b);
        // c and d must not be null here, because equals is called on them.
        if (!c.equals(""))
            output.a(2, c);
        if (!d.equals(""))
            output.a(3, d);
        super.a(output);
    }

    // Encoded size of the fields written by a().
    @Override
    protected int c()
    {
        int i = super.c() + com.yandex.metrica.impl.ob.a.b(1, b);
        if (!c.equals(""))
            i += com.yandex.metrica.impl.ob.a.b(2, c);
        if (!d.equals(""))
            i += com.yandex.metrica.impl.ob.a.b(3, d);
        return i;
    }
}
