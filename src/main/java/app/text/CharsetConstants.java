/*
 * Holds one shared Charset looked up by name when the class loads; the static block looks up two
 * more names and discards the results, so an unsupported name makes class initialization fail.
 */
package app.text;

import java.nio.charset.Charset;

import nplus.n.p.NPStringFogPlus;

public class CharsetConstants
{
    public static final Charset  DEFAULT_CHARSET =  Charset.forName(NPStringFogPlus.decode(new byte[]{}));

    static {
        Charset.forName(NPStringFogPlus.decode(new byte[]{}));

        Charset.forName(NPStringFogPlus.decode(new byte[]{}));
    }
}
