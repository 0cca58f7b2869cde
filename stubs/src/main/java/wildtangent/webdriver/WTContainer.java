package wildtangent.webdriver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the 3D engine's WTContainer, not the engine: a position and an orientation relative
 * to its parent, and an axis-aligned collision box swept against the other boxes of its stage.
 */
public class WTContainer extends WTObject {
    //boxes overlap only where they go into each other deeper than this on every axis
    static final float DEPTH = 1e-4f;
    //how far short of contact a hit stops
    static final float HAIR = 1e-3f;

    //local position, and forward, up and right axes, in the parent's frame
    protected float[] position = {0, 0, 0};
    protected float[] f = {0, 0, 1}, u = {0, 1, 0}, r = {1, 0, 0};
    //minX, maxX, minY, maxY, minZ, maxZ around the absolute position, or null
    protected float[] box = null;

    public void setPosition(float x, float y, float z) {
        position = new float[]{x, y, z};
    }

    public void moveBy(float x, float y, float z) {
        setPosition(position[0] + x, position[1] + y, position[2] + z);
    }

    public void setOrientationVector(float fx, float fy, float fz, float ux, float uy, float uz) {
        f = unit(new float[]{fx, fy, fz});
        r = unit(cross(new float[]{ux, uy, uz}, f));
        u = cross(f, r);
    }

    public WTVector3D getOrientationVector() {
        return new WTVector3D(f[0], f[1], f[2]);
    }

    public WTVector3D getOrientationUp() {
        return new WTVector3D(u[0], u[1], u[2]);
    }

    public void setAbsolutePosition(float x, float y, float z) {
        position = parent == null ? new float[]{x, y, z} : parent.fromWorld(x, y, z, true);
    }

    public WTVector3D getAbsolutePosition() {
        return vector(toWorld(0, 0, 0, true));
    }

    public void setAbsoluteOrientationVector(float fx, float fy, float fz, float ux, float uy, float uz) {
        float[] fl = {fx, fy, fz}, ul = {ux, uy, uz};
        if (parent != null) {
            fl = parent.fromWorld(fx, fy, fz, false);
            ul = parent.fromWorld(ux, uy, uz, false);
        }
        setOrientationVector(fl[0], fl[1], fl[2], ul[0], ul[1], ul[2]);
    }

    public WTVector3D getAbsoluteOrientationVector() {
        return vector(toWorld(0, 0, 1, false));
    }

    public WTVector3D getAbsoluteOrientationUp() {
        return vector(toWorld(0, 1, 0, false));
    }

    public void setCollisionBox(float minX, float maxX, float minY, float maxY, float minZ, float maxZ) {
        box = new float[]{minX, maxX, minY, maxY, minZ, maxZ};
    }

    /**
     * Sweeps this box from its absolute position to (x, y, z), an offset when relative, against
     * every other box of the stage. Returns the earliest hit, or null; type and detail are not
     * used here.
     */
    public WTCollisionInfo checkCollision(float x, float y, float z, boolean relative, int type, int detail) {
        float[] from = toWorld(0, 0, 0, true);
        float[] move = relative ? new float[]{x, y, z} : new float[]{x - from[0], y - from[1], z - from[2]};
        float length = (float) Math.sqrt(dot(move, move));
        WTObject root = this;
        while (root.parent != null)
            root = root.parent;
        List<WTObject> all = new ArrayList<>();
        ((WTGroup) root).collect(all);

        WTCollisionInfo hit = null;
        float hitTime = 0;
        for (WTObject object : all) {
            if (!(object instanceof WTContainer) || ((WTContainer) object).box == null || holds(object))
                continue;
            float[] at = ((WTContainer) object).toWorld(0, 0, 0, true), other = ((WTContainer) object).box;
            //on each axis the offsets from 'from' at which the boxes touch, and the times at which
            //the sweep is deeper in than DEPTH
            float[] lo = new float[3], hi = new float[3];
            float enter = -Float.MAX_VALUE, exit = Float.MAX_VALUE;
            int axis = -1;
            for (int i = 0; i < 3; i++) {
                lo[i] = at[i] + other[2 * i] - from[i] - box[2 * i + 1];
                hi[i] = at[i] + other[2 * i + 1] - from[i] - box[2 * i];
                if (move[i] == 0) {
                    if (lo[i] + DEPTH >= 0 || hi[i] - DEPTH <= 0)
                        exit = -Float.MAX_VALUE;
                    continue;
                }
                float a = (lo[i] + DEPTH) / move[i], b = (hi[i] - DEPTH) / move[i];
                if (Math.min(a, b) > enter) {
                    enter = Math.min(a, b);
                    axis = i;
                }
                exit = Math.min(exit, Math.max(a, b));
            }
            //no hit, or overlapping already at the start
            if (axis < 0 || enter >= exit || enter >= 1 || enter < 0)
                continue;
            float contact = move[axis] > 0 ? lo[axis] : hi[axis];
            float time = Math.max(0, contact / move[axis]);
            if (hit != null && time >= hitTime)
                continue;
            float[] stop = new float[3], normal = new float[3];
            for (int i = 0; i < 3; i++)
                stop[i] = from[i] + move[i] * time;
            normal[axis] = move[axis] > 0 ? -1 : 1;
            stop[axis] = from[axis] + contact + normal[axis] * HAIR;
            hit = new WTCollisionInfo(object, vector(stop), vector(normal), time * length);
            hitTime = time;
        }
        return hit;
    }

    //whether object is this container or lies below it
    boolean holds(WTObject object) {
        for (; object != null; object = object.parent)
            if (object == this)
                return true;
        return false;
    }

    //maps a point (or a direction) from this container's own frame to the stage's
    float[] toWorld(float x, float y, float z, boolean point) {
        float[] v = new float[3];
        for (int i = 0; i < 3; i++)
            v[i] = r[i] * x + u[i] * y + f[i] * z + (point ? position[i] : 0);
        return parent == null ? v : parent.toWorld(v[0], v[1], v[2], point);
    }

    //maps a point (or a direction) from the stage's frame to this container's own
    float[] fromWorld(float x, float y, float z, boolean point) {
        float[] v = parent == null ? new float[]{x, y, z} : parent.fromWorld(x, y, z, point);
        for (int i = 0; point && i < 3; i++)
            v[i] -= position[i];
        return new float[]{dot(v, r), dot(v, u), dot(v, f)};
    }

    static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    static float[] cross(float[] a, float[] b) {
        return new float[]{a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    static float[] unit(float[] v) {
        float length = (float) Math.sqrt(dot(v, v));
        return new float[]{v[0] / length, v[1] / length, v[2] / length};
    }

    static WTVector3D vector(float[] v) {
        return new WTVector3D(v[0], v[1], v[2]);
    }
}
