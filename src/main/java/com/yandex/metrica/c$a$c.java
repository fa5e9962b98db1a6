/*
 * Holds one optional nested c$a$b under number 1 and a list of c$a$f entries, each written under
 * number 2. d() starts the list as the shared empty array from c$a$f.d(), so a fresh object has a
 * non-null, zero-length list.
 */
package com.yandex.metrica;

import com.yandex.metrica.impl.ob.a$a;

import java.io.UnsupportedEncodingException;

public final class c$a$c extends com.yandex.metrica.impl.ob.c
{

    public c$a$b b;
    public c$a$f c_2[];

    public c$a$c()
    {
        d();
    }

    // Resets every field to its default.
    public c$a$c d()
    {
        b = null;
        c_2 = c$a$f.d();
        a_2 = -1;
        return this;
    }

    @Override
    public void a(com.yandex.metrica.impl.ob.a output)
        throws a$a, UnsupportedEncodingException
    {
        if (b != null)
            output.a(1, b);
        // A null list and null entries are skipped; for example, a list of [x, null, y] gives two
        // entries under number 2, and c() counts the same two.
        if (c_2 != null && c_2.length > 0)
        {
            for (int i = 0; i < c_2.length; i++)
            {
                c$a$f item = c_2[i];
                if (item != null)
                    output.a(2, item);
            }

        }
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
                c$a$f item = c_2[j];
                if (item != null)
                    i += com.yandex.metrica.impl.ob.a.b(2, item);
            }

        }
        return i;
    }
}
