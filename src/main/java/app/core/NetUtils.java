/*
 * Stateless static helpers for network identity, date and duration text, URL rewriting and zlib
 * compression. The date helpers build a SimpleDateFormat from decoded patterns on each call.
 * buildReportUrl returns a rewritten URL while a background thread requests a second URL built
 * from the same parts. inflate decompresses the packed config that ChannelLoader reads, and
 * downloadSplash saves the configured splash image to app-private storage.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import com.player.activity.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import nplus.n.p.NPStringFogPlus;

import setting.MySettings;

public class NetUtils {

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or an empty
     * string if none exists or the interfaces cannot be listed.
     */
    public static String getLocalIp( ) {
        try {

            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()&&inetAddress instanceof Inet4Address ) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {

        }
        return "";
    }


    /**
     * Day 6 means today and lower values go back: day 4 gives a time 2 days earlier (172,800,000
     * ms).
     */
    public static String formatDayOffset( int day){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(NPStringFogPlus.decode(new byte[]{}));
        long timestamp = System.currentTimeMillis() - (6-day) * 86400 * 1000;
        return simpleDateFormat.format(timestamp);
    }

    /**
     * Takes seconds. For 3725: hour 1, minute 2, second 5, so the three-value format is used.
     */
    public static String formatDuration(long duration) {
        long hour = duration/3600;
        long minute = duration/60%60;
        long second = duration%60;
        // From 24 hours on, the seconds become milliseconds and are formatted as a date with a
        // decoded pattern, not as a count.
        if( hour >= 24){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(NPStringFogPlus.decode(new byte[]{}));
            return simpleDateFormat.format(duration * 1000);
        }else if( hour > 0) {
            return String.format(NPStringFogPlus.decode(new byte[]{}), hour, minute, second);
        }else {
            return  String.format(NPStringFogPlus.decode(new byte[]{}), minute, second);
        }
    }


    /**
     * Both URLs start from a decoded prefix plus id. The returned local URL adds the last path
     * segment. The request URL adds host, port, the segment cut at a decoded marker and any query
     * string.
     */
    public static String buildReportUrl(String url, String id) {

        Uri uri =  Uri.parse(url);
        String channelUrl = NPStringFogPlus.decode(new byte[]{}) + id;
        String localUrl = channelUrl + NPStringFogPlus.decode(new byte[]{}) + uri.getLastPathSegment();
        channelUrl = channelUrl + NPStringFogPlus.decode(new byte[]{});
        channelUrl = channelUrl + uri.getHost() + NPStringFogPlus.decode(new byte[]{});
        channelUrl = channelUrl + uri.getPort() + NPStringFogPlus.decode(new byte[]{});
        String tChannelPath = uri.getLastPathSegment();
        // Only the part before the first marker goes into the request URL. Without a marker the
        // whole segment is used and the local URL gets a decoded suffix.
        int index = tChannelPath.indexOf(NPStringFogPlus.decode(new byte[]{}));
        if( index != -1){
            tChannelPath = tChannelPath.substring(0,index);
            channelUrl += tChannelPath;
        }else {
            channelUrl += tChannelPath;
            localUrl = localUrl + NPStringFogPlus.decode(new byte[]{});
        }
        String tQueryPath = uri.getQuery();
        if( tQueryPath != null) {
            channelUrl = channelUrl + NPStringFogPlus.decode(new byte[]{}) + uri.getQuery();
        }

        // Fire-and-forget: the caller gets localUrl at once and never sees the request's result.
        new Thread(new RequestTask(channelUrl)).start();

        return localUrl;
    }

    /**
     * True when the URL contains any of seven decoded substrings.
     */
    public static boolean containsBlockedKeyword(String url) {
        return url.contains(NPStringFogPlus.decode(new byte[]{})) ||
                url.contains(NPStringFogPlus.decode(new byte[]{})) ||
                url.contains(NPStringFogPlus.decode(new byte[]{})) ||
                url.contains(NPStringFogPlus.decode(new byte[]{})) ||
                url.contains(NPStringFogPlus.decode(new byte[]{})) ||
                url.contains(NPStringFogPlus.decode(new byte[]{})) ||
                url.contains(NPStringFogPlus.decode(new byte[]{}));
    }

    /**
     * Compresses into zlib format using the Deflater default level, draining 1 KB at a time until
     * finished.
     */
    public static byte[] deflate(byte[] pInput) throws IOException {
        Deflater compresser = new Deflater();
        compresser.setInput(pInput);
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            compresser.end();
        } finally {
            bos.close();
        }
        return bos.toByteArray();
    }

    /**
     * Returns null instead of throwing when the data is corrupt or truncated, so callers must
     * handle a null result.
     */
    public static byte[] inflate(byte[] pInput) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(pInput.length);
        Inflater decompresser = new Inflater();
        byte[] result = null;
        try {
            decompresser.setInput(pInput);
            byte[] buf = new byte[256];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // No output while input or a dictionary is still needed means the stream is cut
                // short; throwing here stops an endless loop.
                if (i == 0 && !decompresser.finished() && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("incomplete compressed data");
                }
                byteArrayOutputStream.write(buf, 0, i);
            }
            result = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            decompresser.end();
        }
        return result;
    }

    /**
     * Returns epoch seconds; text that does not match the decoded pattern yields the current time
     * instead.
     */
    public static long parseTimestamp(String time){
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(NPStringFogPlus.decode(new byte[]{}));
            Date date = simpleDateFormat.parse(time);
            return date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return System.currentTimeMillis() / 1000;
        }
    }

    /**
     * Positive offsets go forward: offset 1 adds 86,400,000 ms to now.
     */
    public static String formatDateOffset( int offset){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(NPStringFogPlus.decode(new byte[]{}));
        long timestamp = System.currentTimeMillis() + 86400 * 1000 * offset ;
        return simpleDateFormat.format(timestamp);
    }

    /**
     * Streams the configured splash URL into a private app file; on an I/O error the stack trace
     * is printed and nothing is thrown.
     */
    public static void downloadSplash() {
        String url = MySettings.get().getSplashPng();
        try (InputStream urlConnectionIn = new URL(url).openStream();
             OutputStream fileOut = MyApplication.instance.openFileOutput(NPStringFogPlus.decode(new byte[]{}), Context.MODE_PRIVATE)) {
            byte[] bytes = new byte[1024];
            int c;
            // A read of 0 or -1 ends the copy, and try-with-resources closes both streams.
            while ((c = urlConnectionIn.read(bytes)) > 0) {
                fileOut.write(bytes, 0, c);
            }
        } catch( IOException e ) {
            e.printStackTrace();
        }
    }


    /**
     * Matches the interface name exactly and returns its hardware address as hex pairs joined by a
     * decoded separator, or an empty string when no interface matches or any error occurs.
     */
    public static String getMacAddress(String name) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!nif.getName().equals(name)) continue;
                byte[] macBytes = nif.getHardwareAddress();

                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < macBytes.length; i++) {
                    // Masking with 0xFF keeps bytes unsigned; 0x0A becomes "a" and is padded to
                    // "0a".
                    String hex = Integer.toHexString(macBytes[i] & 0xFF);
                    if (hex.length() < 2) {
                        sb.append(0);
                    }
                    sb.append(hex);
                    if (i != macBytes.length - 1) {
                        sb.append(NPStringFogPlus.decode(new byte[]{}));
                    }
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
