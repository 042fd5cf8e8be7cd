// Stand-in for the ForceTV P2P stream engine (native code, not available here): starts nothing.
package com.anymediacloud.iptv.standard;

public class ForceTV {
    public void start(int port) {
    }
}
