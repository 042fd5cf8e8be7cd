/*
 * Orders files so that names containing a marker come first, and two marked names are ranked by
 * the integer before the marker.
 */
package app.channel;

import app.core.ChannelLoader;

import java.io.File;
import java.util.Comparator;

import nplus.n.p.NPStringFogPlus;

public class FileOrderComparator implements Comparator {

    public FileOrderComparator(ChannelLoader loader) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        File l = (File) lhs;
        File r = (File) rhs;

        if(l.getName().contains(NPStringFogPlus.decode(new byte[]{})) && r.getName().contains(NPStringFogPlus.decode(new byte[]{}))) {
            // Integer.parseInt throws NumberFormatException if the prefix is not a number.
            // Prefixes 2 and 10 compare as 2 < 10 and give -1, unlike a text comparison.
            int lnum = Integer.parseInt(l.getName().split(NPStringFogPlus.decode(new byte[]{}))[0]);
            int rnum = Integer.parseInt(r.getName().split(NPStringFogPlus.decode(new byte[]{}))[0]);
            if (lnum > rnum) {
                return 1;
            }
            else if (lnum < rnum) {
                return -1;
            }
            return 0;
        }
        if(l.getName().contains(NPStringFogPlus.decode(new byte[]{})) && !r.getName().contains(NPStringFogPlus.decode(new byte[]{}))) {
            return -1;
        }
        // Reached when the left name is unmarked: a marked right name sorts first, and two
        // unmarked names count as equal.
        return r.getName().contains(NPStringFogPlus.decode(new byte[]{})) ? 1 : 0;
    }
    }
