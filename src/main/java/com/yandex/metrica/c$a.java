/*
 * Holds an optional c$b under number 1, a list of c$a$e objects each written under number 3, and
 * an int under number 6; numbers 2, 4 and 5 are not written. The list starts as c$a$e's shared
 * empty array, so a reset object writes no list entries.
 */
package com.yandex.metrica;

import com.yandex.metrica.impl.ob.a$a;

import java.io.UnsupportedEncodingException;

public final class c$a extends com.yandex.metrica.impl.ob.c
{

    public c$b b;
    public c$a$e c_2[];
    public int d;

    public c$a()
    {
        d();
    }

    // Resets every field to its default.
    public c$a d()
    {
        b = null;
        c_2 = c$a$e.d();
        d = 0;
        a_2 = -1;
        return this;
    }

    @Override
    public void a(com.yandex.metrica.impl.ob.a output)
        throws a$a, UnsupportedEncodingException
    {
        if (b != null)
            output.a(1, b);
        // A null list and null entries are skipped; a list of three with one null gives two
        // entries under number 3, and c() counts the same two.
        if (c_2 != null && c_2.length > 0)
        {
            for (int i = 0; i < c_2.length; i++)
            {
                c$a$e item = c_2[i];
                if (item != null)
                    output.a(3, item);
            }

        }
        if (d != 0)
            output.b(6, d);
        super.a(output);
    }

    // Encoded size of the fields written by a().
    @Override
    protected int c()
    {
        int i = super.c();
        if (b != null)
            i += com.yandex.metrica.impl.ob.a.b(1, b);
        if (c_2 != null && c_2.length > 0)
        {
            for (int j = 0; j < c_2.length; j++)
            {
                c$a$e item = c_2[j];
                if (item != null)
                    i += com.yandex.metrica.impl.ob.a.b(3, item);
            }

        }
        if (d != 0)
            i += com.yandex.metrica.impl.ob.a.e(6, d);
        return i;
    }
}
