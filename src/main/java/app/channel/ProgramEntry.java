/*
 * Holds one programme of a guide: its start time, end time and title, all kept as the strings they
 * were given as.
 */
package app.channel;

public class ProgramEntry {
    public String startTime;
    public String endTime;
    public String title;

    public ProgramEntry(String startTime, String endTime, String title) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
    }
}
