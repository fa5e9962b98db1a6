// Stands in for the protobuf-nano output buffer's out-of-space exception that the
// com.yandex.metrica report messages declare: thrown when a message outgrows its buffer.
package com.yandex.metrica.impl.ob;

import java.io.IOException;

public class a$a extends IOException {

    public a$a(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
