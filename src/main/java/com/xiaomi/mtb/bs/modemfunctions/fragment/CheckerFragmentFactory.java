/*
 * Maps a tab title to its checker fragment: "Network", "Call Stat" and "Data Stat" get their own
 * subclasses, any other title (null included) gets a plain StubFragment, and every result is given
 * the title.
 */
package com.xiaomi.mtb.bs.modemfunctions.fragment;

public class CheckerFragmentFactory {
    public StubFragment createFragment(String title) {
        StubFragment fragment = null;
        if ("Network".equals(title)) {
            fragment = new NetworkStatCheckerFragment();
        } else if ("Call Stat".equals(title)) {
            fragment = new VoiceCallCheckerFragment();
        }else if ("Data Stat".equals(title)) {
            fragment = new DataCallCheckerFragment();
        } else {
            fragment = new StubFragment();
        }
        fragment.setTitle(title);
        return fragment;
    }
}
