/*
 * Stand-in for the JDK-internal sun.misc.BASE64Encoder, which no JDK here has. It lets
 * messagecenter's TestBase64 compile (javac at source 8 accepts the package); Java 17 won't load a
 * sun.misc class from the class path at run time. Encodes with java.util.Base64 (MIME lines).
 */
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] data) {
        return Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(data);
    }
}
