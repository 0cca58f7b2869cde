package wildtangent.webdriver;

/**
 * Stand-in for the 3D engine's WTCollisionInfo, not the engine: what WTContainer.checkCollision hit.
 */
public class WTCollisionInfo {
    protected WTObject hitObject;
    protected WTVector3D newPosition;
    protected WTVector3D impactNormal;
    protected float impactDistance;

    WTCollisionInfo(WTObject hitObject, WTVector3D newPosition, WTVector3D impactNormal, float impactDistance) {
        this.hitObject = hitObject;
        this.newPosition = newPosition;
        this.impactNormal = impactNormal;
        this.impactDistance = impactDistance;
    }

    public WTObject getHitObject() {
        return hitObject;
    }

    public WTVector3D getNewPosition() {
        return newPosition;
    }

    public WTVector3D getImpactNormal() {
        return impactNormal;
    }

    public float getImpactDistance() {
        return impactDistance;
    }
}
