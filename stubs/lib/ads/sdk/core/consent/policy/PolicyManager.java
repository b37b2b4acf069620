package lib.ads.sdk.core.consent.policy;

/**
 * Stand-in for the ads SDK's consent policy manager (lib.ads.sdk.core.consent.policy.PolicyManager;
 * its network part can't be had): starting it fetches no remote consent policy.
 */
public class PolicyManager {
    private static PolicyManager instance;

    public static synchronized PolicyManager getInstance() {
        if (instance == null) instance = new PolicyManager();
        return instance;
    }

    public void start() {
    }
}
