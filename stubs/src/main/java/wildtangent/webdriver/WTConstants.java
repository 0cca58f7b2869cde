package wildtangent.webdriver;

/**
 * Stand-in for the 3D engine's WTConstants, not the engine: nothing here uses a constant.
 */
public interface WTConstants {
}
