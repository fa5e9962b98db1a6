/*
 * Holds an entry of ten numbered fields: longs, an int, strings, a flag and three nested objects
 * (c$a$d, c$a$c, c$a$a). a() writes them in number order, and c() sizes exactly the fields a()
 * writes, so the two must change together. The static d() hands out one shared empty array that
 * c$a$e uses as the default for its entry list.
 */
package com.yandex.metrica;

import com.yandex.metrica.impl.ob.a$a;

import java.io.UnsupportedEncodingException;

public final class c$a$e$a extends com.yandex.metrica.impl.ob.c
{

    private static volatile c$a$e$a l[];
    public long b_2;
    public long c;
    public int d;
    public String e;
    public String f;
    public c$a$d g;
    public c$a$c h;
    public String i;
    public c$a$a j;
    public boolean k;

    // Shared empty array, created lazily.
    public static c$a$e$a[] d()
    {
        if (l == null)
        {
            synchronized (com.yandex.metrica.impl.ob.b.a)
            {
                // Checked again under the lock, so two threads that both pass the first check
                // still create only one array.
                if (l == null)
                    l = new c$a$e$a[0];
            }
        }
        return l;
    }

    public c$a$e$a()
    {
        e();
    }

    // Resets every field to its default.
    public c$a$e$a e()
    {
        b_2 = 0L;
        c = 0L;
        // d starts at 1, not 0, and field 3 is always written, so a reset entry writes 0, 0 and 1
        // for fields 1 to 3 and nothing more.
        d = 1;
        e = "";
        f = "";
        g = null;
        h = null;
        i = "";
        j = null;
        k = false;
        a_2 = -1;
        return this;
    }

    @Override
    public void a(com.yandex.metrica.impl.ob.a output)
        throws a$a, UnsupportedEncodingException
    {
        output.a(1, b_2);
        output.a(2, c);
        output.a(3, d);
        if (!e.equals(""))
            output.a(4, e);
        if (!f.equals(""))
            output.a(5, f);
        if (g != null)
            output.a(6, g);
        if (h != null)
            output.a(7, h);
        if (!i.equals(""))
            output.a(8, i);
        if (j != null)
            output.a(9, j);
        if (k)
            output.a(10, k);
        super.a(output);
    }

    // Encoded size of the fields written by a().
    @Override
    protected int c()
    {
        int i = super.c() + com.yandex.metrica.impl.ob.a.c(1, b_2) + com.yandex.metrica.impl.ob.a.c(2, c) + com.yandex.metrica.impl.ob.a.d(3, d);
        if (!e.equals(""))
            i += com.yandex.metrica.impl.ob.a.b(4, e);
        if (!f.equals(""))
            i += com.yandex.metrica.impl.ob.a.b(5, f);
        if (g != null)
            i += com.yandex.metrica.impl.ob.a.b(6, g);
        if (h != null)
            i += com.yandex.metrica.impl.ob.a.b(7, h);
        // The local i shadows the string field i, so the field is reached through this.
        if (!this.i.equals(""))
            i += com.yandex.metrica.impl.ob.a.b(8, this.i);
        if (j != null)
            i += com.yandex.metrica.impl.ob.a.b(9, j);
        if (k)
            i += com.yandex.metrica.impl.ob.a.e(10);
        return i;
    }
}
