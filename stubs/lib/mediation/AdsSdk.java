package lib.mediation;

/**
 * Stand-in for the ads SDK's mediation entry point (lib.mediation.AdsSdk; its network part can't
 * be had): no ad network is started.
 */
public class AdsSdk {
    public static void setDebug(boolean enabled) {
    }

    public static void init() {
    }
}
