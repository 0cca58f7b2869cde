package wildtangent.webdriver;

/**
 * Stand-in for the 3D engine's WTOnLoadEvent, not the engine: WT.render() calls it for a model
 * that has loaded.
 */
public interface WTOnLoadEvent {
    void onLoadComplete(WTObject asset);
}
