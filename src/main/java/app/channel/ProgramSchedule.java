/*
 * Stores a list of program entries and finds the one airing now by comparing formatted time
 * strings. currentTitle is built on that lookup.
 */
package app.channel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import nplus.n.p.NPStringFogPlus;

public class ProgramSchedule extends ArrayList<ProgramEntry> {
    public boolean loaded = false;

    public int indexOfCurrent() {
        if(this.size() > 0) {
            for(int i = 0; i < this.size(); i++) {
                ProgramEntry entry = this.get(i);
                String startTime = entry.startTime;
                String endTime = entry.endTime;
                // Times compare as strings, so their order holds only if the pattern gives
                // fixed-width, zero-padded fields. The current time is reformatted for each entry.
                SimpleDateFormat df = new SimpleDateFormat(NPStringFogPlus.decode(new byte[]{}));
                String nowTime = df.format(new Date());
                // Both ends are inclusive. When end is earlier than start, the entry runs past
                // midnight, and now matches if it is at or after start or at or before end.
                if(endTime.compareTo(startTime) >= 0) {
                    if((nowTime.compareTo(startTime) >= 0)&&(nowTime.compareTo(endTime) <= 0)) {
                        return i;
                    }
                }
                else {
                    // Entry runs past midnight
                    if((nowTime.compareTo(endTime) <= 0)||(nowTime.compareTo(startTime)>=0)) {
                        return i;
                    }
                }
            }
        }
        // No matching entry returns the last index, and an empty list returns -1.
        return this.size()-1;
    }

    public String currentTitle() {
        int cur = indexOfCurrent();
        if(cur == -1) return NPStringFogPlus.decode(new byte[]{});
        return get(cur).title;
    }
}
