package math3d;

import wildtangent.webdriver.WTVector3D;

/**
 * An orthonormal frame: forward f, up u and right r = u x f.
 */
public class Orientation3D {
    public Vector3D f = new Vector3D();
    public Vector3D u = new Vector3D();
    public Vector3D r = new Vector3D();

    public Orientation3D() {
        f.set(0, 0, 1);
        u.set(0, 1, 0);
        r.set(1, 0, 0);
    }

    /**
     * Makes the frame from f and u, keeping f's direction. The arguments may be this frame's own fields.
     */
    public void set(Vector3D f, Vector3D u) {
        float ux = u.x, uy = u.y, uz = u.z;
        this.f.set(f);
        this.f.normalize();
        //r = u x f
        r.set(uy * this.f.z - uz * this.f.y, uz * this.f.x - ux * this.f.z, ux * this.f.y - uy * this.f.x);
        r.normalize();
        //u = f x r
        this.u.set(this.f.y * r.z - this.f.z * r.y, this.f.z * r.x - this.f.x * r.z, this.f.x * r.y - this.f.y * r.x);
    }

    public void set(WTVector3D f, WTVector3D u) {
        this.f.set(f);
        this.u.set(u);
        set(this.f, this.u);
    }

    /**
     * Rotates about (0,1,0); a > 0 turns f from +z toward +x (right).
     */
    public void rotateAboutY(float a) {
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        for (Vector3D v : new Vector3D[]{f, u, r})
            v.set(v.x * c + v.z * s, v.y, v.z * c - v.x * s);
    }

    /**
     * Rotates about (1,0,0); a < 0 raises f.y (looks up).
     */
    public void rotateAboutX(float a) {
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        for (Vector3D v : new Vector3D[]{f, u, r})
            v.set(v.x, v.y * c - v.z * s, v.y * s + v.z * c);
    }
}
