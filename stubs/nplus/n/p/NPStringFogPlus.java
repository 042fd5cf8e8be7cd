// Stand-in for the string-hiding tool's runtime. No key and no decryption: the bytes are read as
// UTF-8 text as they are, so the project's hidden strings (empty arrays) stay empty text.
package nplus.n.p;

import java.nio.charset.StandardCharsets;

public class NPStringFogPlus {
    public static String decode(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
