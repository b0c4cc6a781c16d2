/*
 * Stand-in for the JDK-internal sun.misc.BASE64Decoder (see BASE64Encoder): decodes with
 * java.util.Base64, ignoring line breaks.
 */
package sun.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
    public byte[] decodeBuffer(String data) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
