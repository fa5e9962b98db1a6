/*
 * Holds a string that is written as number 1 even when empty, an int under number 2 that is
 * skipped at zero, and a string under number 3 that is skipped when empty. c$a$c keeps a list of
 * these, starting from the shared empty array returned by d().
 */
package com.yandex.metrica;

import com.yandex.metrica.impl.ob.a$a;

import java.io.UnsupportedEncodingException;

public final class c$a$f extends com.yandex.metrica.impl.ob.c
{

    private static volatile c$a$f e[];
    public String b_2;
    public int c;
    public String d;

    // Shared empty array, created lazily.
    public static c$a$f[] d()
    {
        if (e == null)
        {
            synchronized (com.yandex.metrica.impl.ob.b.a)
            {
                if (e == null)
                    e = new c$a$f[0];
            }
        }
        return e;
    }

    public c$a$f()
    {
        e();
    }

    // Resets every field to its default.
    public c$a$f e()
    {
        b_2 = "";
        c = 0;
        d = "";
        a_2 = -1;
        return this;
    }

    @Override
    public void a(com.yandex.metrica.impl.ob.a output)
        throws a$a, UnsupportedEncodingException
    {
        output.a(1, b_2);
        // The int c is written with output.c and sized with f, the same pairing that c$a$b uses
        // for its field 2; change both if the write call changes.
        if (c != 0)
            output.c(2, c);
        if (!d.equals(""))
            output.a(3, d);
        super.a(output);
    }

    // Encoded size of the fields written by a().
    @Override
    protected int c()
    {
        int i = super.c() + com.yandex.metrica.impl.ob.a.b(1, b_2);
        if (c != 0)
            i += com.yandex.metrica.impl.ob.a.f(2, c);
        if (!d.equals(""))
            i += com.yandex.metrica.impl.ob.a.b(3, d);
        return i;
    }
}
