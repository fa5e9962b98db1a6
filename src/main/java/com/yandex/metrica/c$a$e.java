/*
 * Holds a long that is always written as number 1, an optional c$a$e$b under number 2, and a list
 * of c$a$e$a entries, each written under number 3. c$a lists these objects, and the static d()
 * gives it a shared zero-length array as its default. e() resets the entry list to c$a$e$a's
 * shared empty array rather than to null.
 */
package com.yandex.metrica;

import com.yandex.metrica.impl.ob.a$a;

import java.io.UnsupportedEncodingException;

public final class c$a$e extends com.yandex.metrica.impl.ob.c
{

    private static volatile c$a$e e_2[];
    public long b_2;
    public c$a$e$b c_2;
    public c$a$e$a d[];

    // Shared empty array, created lazily.
    public static c$a$e[] d()
    {
        // Double-checked creation under the shared lock object com.yandex.metrica.impl.ob.b.a; the
        // volatile field lets the unlocked check see an array set by another thread.
        if (e_2 == null)
        {
            synchronized (com.yandex.metrica.impl.ob.b.a)
            {
                if (e_2 == null)
                    e_2 = new c$a$e[0];
            }
        }
        return e_2;
    }

    public c$a$e()
    {
        e();
    }

    // Resets every field to its default.
    public c$a$e e()
    {
        b_2 = 0L;
        c_2 = null;
        d = c$a$e$a.d();
        a_2 = -1;
        return this;
    }

    @Override
    public void a(com.yandex.metrica.impl.ob.a output)
        throws a$a, UnsupportedEncodingException
    {
        output.a(1, b_2);
        if (c_2 != null)
            output.a(2, c_2);
        if (d != null && d.length > 0)
        {
            for (int i = 0; i < d.length; i++)
            {
                c$a$e$a item = d[i];
                if (item != null)
                    output.a(3, item);
            }

        }
        super.a(output);
    }

    // Encoded size of the fields written by a().
    @Override
    protected int c()
    {
        int i = super.c() + com.yandex.metrica.impl.ob.a.c(1, b_2);
        if (c_2 != null)
            i += com.yandex.metrica.impl.ob.a.b(2, c_2);
        if (d != null && d.length > 0)
        {
            for (int j = 0; j < d.length; j++)
            {
                c$a$e$a item = d[j];
                if (item != null)
                    i += com.yandex.metrica.impl.ob.a.b(3, item);
            }

        }
        return i;
    }
}
