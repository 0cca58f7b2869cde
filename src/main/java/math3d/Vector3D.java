/*
 * Keeps a mutable float vector that every operation changes in place through set(x, y, z), so the
 * arithmetic methods return nothing and results build up only by repeated calls.
 */
package math3d;

import wildtangent.webdriver.WTVector3D;

/**
 * A vector in 3D. Methods with a trailing 2 work in the x/z plane only and leave y alone.
 */
public class Vector3D {
    public float x, y, z;

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(Vector3D v) {
        set(v.x, v.y, v.z);
    }

    public void set(WTVector3D v) {
        set(v.getX(), v.getY(), v.getZ());
    }

    public void add(Vector3D v) {
        addScaled(v, 1f);
    }

    /**
     * this += v * s
     */
    public void addScaled(Vector3D v, float s) {
        set(x + v.x * s, y + v.y * s, z + v.z * s);
    }

    public void addScaled2(Vector3D v, float s) {
        set(x + v.x * s, y, z + v.z * s);
    }

    public void scale(float s) {
        set(x * s, y * s, z * s);
    }

    public void scale2(float s) {
        set(x * s, y, z * s);
    }

    public float dot(Vector3D v) {
        return x * v.x + y * v.y + z * v.z;
    }

    public float magnitude() {
        return (float) Math.sqrt(dot(this));
    }

    public float magnitude2() {
        // Length of the x/z projection alone: (3, 7, 4) gives 5.
        return (float) Math.sqrt(x * x + z * z);
    }

    public void normalize() {
        // A zero vector has magnitude 0, so 1f / 0 is infinity and every component becomes NaN.
        scale(1f / magnitude());
    }

    public void zero() {
        set(0, 0, 0);
    }
}
