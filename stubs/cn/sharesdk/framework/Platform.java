// Stand-in for ShareSDK's Platform: the share target a PlatformActionListener is told about.
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_SHARE = 9;
}
