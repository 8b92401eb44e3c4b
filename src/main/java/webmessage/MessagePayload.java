/*
 * Holds either a string (type 0) or a byte array (type 1), and lets a string be read only from a
 * string payload.
 */
package webmessage;

import java.util.Objects;

public final class MessagePayload {
    public final String string;
    public final int type;

    public MessagePayload(String str) {
        this.string = str;
        this.type = 0;
    }

    public final String getString() {
        int type = this.type;
        if (type != 0) {
            // For a byte payload the message reads "ArrayBuffer expected, but got String".
            throw new IllegalStateException("Wrong data accessor type detected. "
                    + (type != 0 ? type != 1 ? "Unknown" : "ArrayBuffer" : "String")
                    + " expected, but got " + "String");
        }
        return this.string;
    }

    public MessagePayload(byte[] bArr) {
        this.string = null;
        Objects.requireNonNull(bArr);
        this.type = 1;
    }
}
