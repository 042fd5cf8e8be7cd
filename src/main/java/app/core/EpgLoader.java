/*
 * Fetches programme guides as JSON over HTTP and turns them into schedules of entries. fetch
 * builds one request per channel id and date and never throws, because any failure gives an empty
 * schedule. refresh first checks today's guide. Only when that has entries does it replace the
 * channel's schedules with nine days of them and then call the listener, which must be set before
 * refresh runs.
 */
package app.core;

import app.channel.Channel;
import app.channel.ProgramEntry;
import app.channel.ProgramSchedule;

import java.net.URLEncoder;

import nplus.n.p.NPStringFogPlus;

import org.json.JSONArray;
import org.json.JSONObject;

import setting.MySettings;

public class EpgLoader
{
	public ProgramSchedule fetch(String id, String date)
	{
		try
		{
			String url = MySettings.get().getEpgUrl();
			// With no guide address configured, nothing is requested and the schedule is empty.
			if(url.isEmpty()) return new ProgramSchedule();
			// The id is URL-encoded, one substring of the result is replaced, and the date goes
			// last, with fixed strings joining the pieces.
			url += NPStringFogPlus.decode(new byte[]{}) + URLEncoder.encode(
					id, NPStringFogPlus.decode(new byte[]{})).replace(
							NPStringFogPlus.decode(new byte[]{}), NPStringFogPlus.decode(new byte[]{})) + NPStringFogPlus.decode(new byte[]{})
									+ date;
			String text = Helpers.httpGet(url);
			ProgramSchedule schedule = new ProgramSchedule();

			JSONObject json = new JSONObject(text);

			JSONArray programs = json.optJSONArray(NPStringFogPlus.decode(new byte[]{}));
			if(programs != null)
				for(int i = 0; i < programs.length(); i++)
				{
					JSONObject program = programs.optJSONObject(i);

					String title = program.optString(NPStringFogPlus.decode(new byte[]{}));
					String start = program.optString(NPStringFogPlus.decode(new byte[]{}));
					String end = program.optString(NPStringFogPlus.decode(new byte[]{}));
					schedule.add(new ProgramEntry(start, end, title));
				}

			// a single entry is treated as no usable schedule
			if(schedule.size() == 1) schedule = new ProgramSchedule();
			return schedule;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return new ProgramSchedule();
		}
	}

	public void refresh(Channel channel)
	{
		String today = NetUtils.formatDateOffset(0);
		ProgramSchedule schedule = fetch(channel.epgId, today);

		// An empty guide for today leaves the channel's old schedules in place.
		if(schedule.size() <= 0) return;

		channel.schedules.clear();

		// Offsets -6 to 2 add nine schedules in date order, so index 6 is always today. A day
		// whose fetch fails still adds an empty schedule, which keeps the positions.
		for(int i = -6; i < 3; i++)
		{
			String future = NetUtils.formatDateOffset(i);

			schedule = fetch(channel.epgId, future);
			channel.schedules.add(schedule);
		}
		// The listener is read once into a local, so the null check and the call use the same
		// value.
		Listener listener = this.listener;
		if(listener != null) listener.onDone();
	}

	public Listener listener;

	public static interface Listener
	{
		public void onDone();
	}
}
