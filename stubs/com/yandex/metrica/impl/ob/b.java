// Stands in for the protobuf-nano internal holder of the lock that the com.yandex.metrica report
// messages take while they create their shared empty arrays.
package com.yandex.metrica.impl.ob;

public final class b {

    public static final Object a = new Object();
}
