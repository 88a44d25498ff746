// Stand-in for the AdMob SDK's internal refreshable-ad interface (used by unnamed.RefreshTask).
package unnamed;

public interface RefreshableAd {
    void refresh();
}
