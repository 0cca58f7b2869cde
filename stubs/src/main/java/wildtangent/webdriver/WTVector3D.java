package wildtangent.webdriver;

/**
 * Stand-in for the 3D engine's WTVector3D, not the engine.
 */
public class WTVector3D {
    protected float x, y, z;

    public WTVector3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }
}
