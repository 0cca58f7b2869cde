package playercontroller;

import math3d.Orientation3D;
import math3d.Vector3D;

import wildtangent.webdriver.WT;
import wildtangent.webdriver.WTCollisionInfo;
import wildtangent.webdriver.WTConstants;
import wildtangent.webdriver.WTContainer;
import wildtangent.webdriver.WTGroup;
import wildtangent.webdriver.WTObject;
import wildtangent.webdriver.WTOnLoadEvent;
import wildtangent.webdriver.WTStage;
import wildtangent.webdriver.WTVector3D;

public class PlayerController implements WTConstants, WTOnLoadEvent {
    //pointer to the 3dwebdriver
    protected WT wt = null;

    //reference to the stage
    protected WTStage stage = null;

    //outer WTGroup which handles position, collision info, etc
    protected WTGroup outerGroup = null;

    //inner WTGroup which handles orientation of the player
    protected WTGroup innerGroup = null;

    protected String startPosition = null;

    protected LevelLoader levelLoader = null;
    protected WTGroup currentLevel = null;
    protected WTCollisionInfo collInfo = null;
    String collName;

    //some contstants describing player physics
    protected float height;
    protected float height2;

    protected float innerHeight;
    protected float width;
    protected float width2;
    protected float stepHeight;
    protected float lookSens;
    protected float walkYNorm;

    protected float runAcc;
    protected float strafeAcc;
    protected float fallAcc;

    protected float maxSpeed;
    protected float maxSpeed2;
    protected float accTime;

    protected float gravity;
    protected float jumpThrust;

    //friction constants
    protected float walkFriction;
    protected float fallFriction;
    protected float flyFriction;

    //collision detail
    protected int collisionDetail = 3;

    //vectors
    protected Vector3D velocity = new Vector3D();
    protected Vector3D thrust = new Vector3D();
    protected Vector3D position = new Vector3D();
    protected Vector3D check = new Vector3D();
    protected Vector3D norm = new Vector3D();
    protected Vector3D slideNorm = new Vector3D();
    protected Vector3D ladderNorm = new Vector3D();

    //orientation objects
    protected Orientation3D inner = new Orientation3D();
    protected Orientation3D outer = new Orientation3D();

    protected boolean resumed = false;

    final String goSpecifier = "Load";
    final String ladderSpecifier = "Ladder";

    // state of the player (flying, walking, etc)
    protected boolean flying, walking, climbing;

    protected float jump, crouch;

    protected float inputTurn, inputTilt;
    protected int inputJump, inputCrouch,
            inputUp, inputDown,
            inputLeft, inputRight,
            inputForward, inputBack;


    public void setPlayer(WTContainer startCont) {       
        if (startCont != null) {
            WTVector3D position = startCont.getAbsolutePosition();
            WTVector3D fwd = startCont.getAbsoluteOrientationVector();
            WTVector3D up = startCont.getAbsoluteOrientationUp();
            setPlayer(
                    position.getX(), position.getY(), position.getZ(),
                    fwd.getX(), fwd.getY(), fwd.getZ(),
                    up.getX(), up.getY(), up.getZ());
        }
    }

    public void setPlayer(
            float x, float y, float z,
            float fx, float fy, float fz,
            float ux, float uy, float uz) {

        // The given y is eye level. The box centre sits innerHeight - height2 below it, matching
        // the innerGroup offset set in the constructor. Example: height 2, innerHeight 1.7 puts
        // the centre at y - 0.7.
        position.set(x, y - innerHeight + height2, z);
        outerGroup.setAbsolutePosition(position.x, position.y, position.z);

        //we hard-set f on the 'outer' object -- the top level bounding box container should remain vertical
        outer.f.set(fx, 0, fz);

        outer.f.normalize();

        outer.set(outer.f, outer.u);

        outerGroup.setAbsoluteOrientationVector(outer.f.x, outer.f.y, outer.f.z, outer.u.x, outer.u.y, outer.u.z);
        innerGroup.setAbsoluteOrientationVector(fx, fy, fz, ux, uy, uz);
        // inner is re-read from the group's local orientation, so rotateAboutX works relative to
        // the outer yaw.
        inner.set(innerGroup.getOrientationVector(), innerGroup.getOrientationUp());
    }


    /**
     * function to update position based on the player's velocity - takes collision response into account
     */
    protected void updatePosition(float dt) {
        climbing = false;
        walking = false;
        int checks = 1;
        check.set(velocity.x * dt, velocity.y * dt, velocity.z * dt);
        // Each hit moves the box to the reported contact point and trims the remaining move in
        // check. The loop ends when a probe is clear, when a go point is hit, or after five hits
        // (checks starts at 1 and returns at 6). On any early return the leftover check is not
        // applied.
        while ((collInfo = outerGroup.checkCollision(
                position.x + check.x, position.y + check.y, position.z + check.z,
                false, 1, collisionDetail)) != null) {

            collName = collInfo.getHitObject().getName();

            // 0 means an ordinary surface. 1 means a go point whose load call returned true, and 2
            // one whose load call returned false; both abandon the move.
            switch (checkGoPoints(collName)) {
                case 1:
                    //a new level is loaded
                    return;
                case 2:
                    //the level didn't load
                    return;
                default:
                    //if and only if collision doesn't involve goPoints

                    //move, recheck
                    position.set(collInfo.getNewPosition());
                    outerGroup.setAbsolutePosition(position.x, position.y, position.z);

                    //construct a new velocity vector with respect to the new impact normal
                    norm.set(collInfo.getImpactNormal());

                    // A normal whose y exceeds walkYNorm counts as floor. Vertical movement is
                    // dropped from this frame's move, and the player is marked as walking.
                    if (norm.y > walkYNorm) {
                        //de-thrust velocity along normal
                        velocity.y += norm.y * -velocity.dot(norm);
                        check.y = 0f;
                        walking = true;
                        climbing = false;
                    } else {
                        // A downward-facing normal is a ceiling, so only vertical velocity is cut.
                        // The move itself is projected off the normal below.
                        if (norm.y < 0)
                        //de-thrust velocity along normal
                            velocity.y += norm.y * -velocity.dot(norm);
                        else {
                            //take a step
                            outerGroup.setAbsolutePosition(position.x, position.y + stepHeight, position.z);
                            // Step-up: the box is raised by stepHeight and the same target is
                            // retried. The raised position is kept only if that retry lands on a
                            // floor.
                            if ((collInfo = outerGroup.checkCollision(
                                    position.x + check.x, position.y + check.y, position.z + check.z,
                                    false, 1, collisionDetail)) != null &&
                                    collInfo.getImpactNormal().getY() > walkYNorm) {
                                //if collides with floor afterwards, take the step (return)
                                position.set(collInfo.getNewPosition());
                                outerGroup.setAbsolutePosition(position.x, position.y, position.z);
                                // Returning here skips the final position.add(check), because the
                                // step already placed the box.
                                return;
                            } else
                            //set position back and slide/climb
                                outerGroup.setAbsolutePosition(position.x, position.y, position.z);

                            //move and project check vec onto x/z plane
                            slideNorm.set(norm.x, 0, norm.z);
                            // The wall normal is flattened onto the x/z plane, so sliding never
                            // adds vertical movement.
                            slideNorm.scale(1f / slideNorm.magnitude2());

                            // A negative dot means the move points into the wall. Adding -slide
                            // times slideNorm removes that inward part.
                            float slide = check.dot(slideNorm);

                            //if the dot is < 0, slide/climb!
                            if (slide < 0) {
                                check.addScaled(slideNorm, -slide);
                            }

                            //if collName starts with "Ladder", climb!
                            if (collName.startsWith(ladderSpecifier)) {
                                ladderNorm.set(norm);
                                climbing = true;
                            }
                        }
                    }
                    // For every non-go hit, the part of the move along the impact normal is
                    // removed, so the next probe slides along the surface.
                    check.addScaled(norm, -check.dot(norm));
                    break;
            }

            if (++checks >= 6)
                return;
        }

        //apply the remaining movement
        position.add(check);
        outerGroup.setAbsolutePosition(position.x, position.y, position.z);
    }


    /**
     * Called when a level load finishes. Places the player at the pending named start, clears it,
     * and re-enables updates.
     */
    public void onLoadComplete(WTObject asset) {
        if (startPosition != null) {
            setPlayer((WTContainer) stage.getObjectByName(startPosition));
        }
        startPosition = null;
        resume();
    }


    /**
     * resumed gates renderEventUpdate.
     */
    public void suspend() {
        resumed = false;
    }

    public PlayerController(
            WTStage stage, WTGroup innerGroup, LevelLoader levelLoader,
            float height, float innerHeight, float width, float stepHeight,
            float lookSens, float walkYNorm,
            float runAcc, float strafeAcc, float fallAcc,
            float jumpThrust, float maxSpeed, float gravity,
            float walkFriction, float fallFriction, float flyFriction,
            int collisionDetail, boolean flying) {

        this.wt = stage.getCreator();
        this.stage = stage;

        // The outer group is created and attached here. innerGroup becomes its child, so it
        // follows the outer position and yaw.
        outerGroup = wt.createGroup();
        stage.addObject(outerGroup);

        this.innerGroup = innerGroup;
        outerGroup.addObject(innerGroup);

        this.levelLoader = levelLoader;

        this.height = height;
        this.innerHeight = innerHeight;
        this.width = width;
        this.stepHeight = stepHeight;

        this.walkYNorm = walkYNorm;
        this.lookSens = lookSens;

        this.runAcc = runAcc;
        this.strafeAcc = strafeAcc;
        this.fallAcc = fallAcc;

        this.gravity = gravity;
        this.jumpThrust = jumpThrust;
        this.maxSpeed = maxSpeed;

        this.walkFriction = walkFriction;
        this.fallFriction = fallFriction;
        this.flyFriction = flyFriction;

        this.collisionDetail = collisionDetail;
        this.flying = flying;

        height2 = height / 2f;
        width2 = width / 2f;

        maxSpeed2 = maxSpeed / 2f;
        // This is the time to reach top speed from rest. Example: maxSpeed 10, runAcc 20 gives 0.5
        // s. All friction factors divide by it.
        accTime = maxSpeed / runAcc;

        crouch = 0f;


        jump = 0f;

        outerGroup.setCollisionBox(-width2, width2, -height2, height2, -width2, width2);
        innerGroup.setPosition(0, innerHeight - height2, 0);
    }

    /**
     * Only drops references; the groups stay in the stage.
     */
    public void destroy() {
        levelLoader = null;
        collInfo = null;
        currentLevel = null;
        innerGroup = null;
        outerGroup = null;
        stage = null;
        wt = null;
    }

    public void resume() {
        resumed = true;
    }

    /**
     * Runs through input changes, handles turning and looking up and down
     */
    protected void updateOrientation(float dt) {
        //update orientations based on user input
        if (inputTurn != 0) {
            // Yaw applies to the outer box only. The input is consumed once applied.
            outer.rotateAboutY(inputTurn);
            outerGroup.setAbsoluteOrientationVector(outer.f.x, outer.f.y, outer.f.z, outer.u.x, outer.u.y, outer.u.z);
            inputTurn = 0f;
        }

        //don't tilt further once looking nearly straight up or down
        if (inputTilt != 0 &&
                !(0.95f < inner.f.y && inputTilt < 0) &&
                !(-0.95f > inner.f.y && inputTilt > 0)) {
            inner.rotateAboutX(inputTilt);
            innerGroup.setOrientationVector(inner.f.x, inner.f.y, inner.f.z, inner.u.x, inner.u.y, inner.u.z);
            inputTilt = 0f;
        }
    }

    protected void updateFlyingVelocity(float dt) {
        // With 0/1 inputs, each difference is -1, 0 or 1. Thrust follows the outer axes, so "up"
        // stays vertical whatever the pitch.
        thrust.x = dt * strafeAcc * (inputRight - inputLeft);
        thrust.y = dt * strafeAcc * (inputUp - inputDown);
        thrust.z = dt * runAcc * (inputForward - inputBack);

        if (thrust.x == 0 && thrust.z == 0 && thrust.y == 0) {
            //if we have no thrust on the player, friction will do
            float f = flyFriction * dt / accTime;
            // Example: flyFriction 4, dt 0.05, accTime 0.5 gives f = 0.4, which removes 40% of the
            // velocity. At f >= 1 the player stops instead of reversing.
            if (f < 1)
                velocity.addScaled(velocity, -f);
            else
                velocity.zero();

        } else {

            //otherwise we calculate the player's new velocity
            velocity.addScaled(outer.r, thrust.x);
            velocity.addScaled(outer.u, thrust.y);
            velocity.addScaled(outer.f, thrust.z);
        }

        //clamp velocity
        float speed = velocity.magnitude();
        // Caps the total speed at maxSpeed while keeping the direction.
        if (speed > maxSpeed)
            velocity.scale(maxSpeed / speed);
    }

    /**
     * Teleports within the loaded level and always returns true. A null container is ignored by
     * setPlayer.
     */
    public boolean go(String position) {
        startPosition = position;
        if (startPosition != null)
            setPlayer((WTContainer) stage.getObjectByName(startPosition));

        startPosition = null;
        resume();
        return true;
    }

    /**
     * Moves the player to the given position and orientation
     */
    public boolean go(float x, float y, float z,
                      float fx, float fy, float fz,
                      float ux, float uy, float uz) {

        setPlayer(x, y, z, fx, fy, fz, ux, uy, uz);
        startPosition = null;
        resume();

        return true;
    }

    /**
     * Loads a level and places the player at the named position once it is loaded
     */
    public boolean go(String name, String position) {
        // Suspended so frames don't move the player during loading. startPosition is consumed by
        // onLoadComplete, which places the player and resumes.
        suspend();
        startPosition = position;
        return levelLoader.loadLevel(name, this).isLoadedWithChildren();
    }

    /**
     * Loads a level and places the player
     * @param name level name
     * @param x position x of cam
     * @param y position y
     * @param z position z
     * @param fx front x of cam
     * @param fy front y
     * @param fz front z
     * @param ux up x of cam
     * @param uy up y
     * @param uz up z
     * @return whether the level is loaded
     */
    public boolean go(String name,
                      float x, float y, float z,
                      float fx, float fy, float fz,
                      float ux, float uy, float uz) {

        // The player is placed before loading starts, so onLoadComplete sees a null startPosition
        // and only resumes.
        suspend();
        setPlayer(x, y, z, fx, fy, fz, ux, uy, uz);
        startPosition = null;
        return levelLoader.loadLevel(name, this).isLoadedWithChildren();
    }


    protected void updateCrouchingState(float dt) {

        if (inputCrouch != 0 && crouch < height2) {

            // Crouch changes at 5 * height per second, capped at height2. Example: height 2, dt
            // 0.1 gives inc 1, which is capped at height2 = 1.
            float inc = height * 5f * dt;

            if (crouch + inc > height2) {
                inc = height2 - crouch;
            }

            // On the ground, the box moves down by inc while its bottom rises by inc, so the feet
            // stay put and the top lowers. In the air there is no move, so the bottom rises
            // instead.
            if ((collInfo = outerGroup.checkCollision(0, -inc, 0, true, 1, collisionDetail)) != null) {
                position.y -= inc;
                outerGroup.moveBy(0, -inc, 0);
            }

            crouch += inc;
            outerGroup.setCollisionBox(-width2, width2, -height2 + crouch, height2, -width2, width2);
            innerGroup.setPosition(0, innerHeight - height2, 0);

        } else if (inputCrouch == 0 && crouch > 0) {

            float inc = height * 5f * dt;

            if (crouch - inc < 0) {
                inc = crouch;
            }

            //if's just a check to see if we're leaving the ground
            if ((collInfo = outerGroup.checkCollision(0, -inc, 0, true, 1, collisionDetail)) != null) {
                // An upward probe limits the rise, and so the shrink of crouch, to the impact
                // distance.
                if ((collInfo = outerGroup.checkCollision(0, inc, 0, true, 1, collisionDetail)) != null) {
                    //then we hit something when we tried to kick up -- adjust our crouching movement
                    inc = collInfo.getImpactDistance();
                }

                //whatever we've oh-so-cleverly figured out to be an appropriate distance to kick up, we do
                position.y += inc;
                outerGroup.moveBy(0, inc, 0);
            }

            crouch -= inc;
            outerGroup.setCollisionBox(-width2, width2, -height2 + crouch, height2, -width2, width2);
            innerGroup.setPosition(0, innerHeight - height2, 0);
        }
    }

    public void renderEventUpdate(
            float dt,
            int inputUp, int inputDown,
            int inputLeft, int inputRight,
            int inputForward, int inputBack,
            int inputCrouch, int inputJump,
            float inputTurn, float inputTilt) {

        // While suspended, nothing runs, not even looking around.
        if (!resumed) return;

        //set inputTurn and inputTilt
        this.inputTurn = inputTurn * lookSens;
        this.inputTilt = -inputTilt * lookSens;

        // Orientation is updated first, so this frame's thrust uses the new yaw.
        updateOrientation(dt);

        //set all of our input fields
        this.inputUp = inputUp;
        this.inputDown = inputDown;

        this.inputRight = inputRight;
        this.inputLeft = inputLeft;

        this.inputForward = inputForward;
        this.inputBack = inputBack;

        this.inputCrouch = inputCrouch;
        this.inputJump = inputJump;

        // walking and climbing come from the previous frame's updatePosition. A falling player
        // cannot jump.
        if (flying) {
            updateFlyingVelocity(dt);
        } else {
            if (climbing) {
                updateClimbingVelocity(dt);
                updateJumpingState(dt);
                updateCrouchingState(dt);
            } else if (walking) {
                updateWalkingVelocity(dt);
                updateJumpingState(dt);
                updateCrouchingState(dt);
            } else {
                updateFallingVelocity(dt);
                updateCrouchingState(dt);
            }
        }
        updatePosition(dt);
    }

    public void toggleFlyingMode() {
        flying = !flying;
    }


    /**
     * Method to handle loading state
     *
     * @param name name of the object collided with
     * @return 0 if it is no go point, 1 if the level loaded, 2 if it didn't
     */
    protected int checkGoPoints(String name) {
        // Names look like "Load,<level>" or "Load,<level>,<position>". For example, "Load,a,b"
        // calls go("a", "b"). Only the first comma after the level splits the name, so a position
        // may contain commas. A name with no comma returns 0.
        if (name.startsWith(goSpecifier)) {
            int s1 = name.indexOf(",");
            if (s1 != -1) //if we have at least a file name (no exceptions)
            {
                String goPoint = name.substring(s1 + 1);
                int s2 = goPoint.indexOf(",");
                if (s2 != -1) //we have a file name and a position name (still no exceptions)
                {
                    //go(file, position), true if it worked
                    if (go(goPoint.substring(0, s2), goPoint.substring(s2 + 1)))
                        return 1;
                    return 2;
                } else //we have a file name and no position name (still no exceptions)
                {
                    if (go(goPoint, null))
                        return 1;
                    else
                        //the level didn't load
                        return 2;
                }
            }
        }
        return 0;
    }

    /**
     * update velocity vector while falling (position updated elsewhere)
     */
    protected void updateFallingVelocity(float dt) {
        thrust.x = dt * fallAcc * (inputRight - inputLeft);
        thrust.z = dt * fallAcc * (inputForward - inputBack);

        if (thrust.x == 0 && thrust.z == 0) {
            //if we have no thrust on the player, friction will do
            float f = fallFriction * dt / accTime;
            if (f < 1)
                velocity.addScaled2(velocity, -f);
            else
                velocity.set(0, velocity.y, 0);
        } else {
            //otherwise we calculate the player's new velocity
            velocity.addScaled2(outer.r, thrust.x);
            velocity.addScaled2(outer.f, thrust.z);
        }

        //gravity
        velocity.y += gravity * dt;

        //clamp velocity
        float speed = velocity.magnitude2();

        if (speed > maxSpeed)
            velocity.scale2(maxSpeed / speed);
    }

    /**
     * update velocity vector (position updated elsewhere)
     */
    protected void updateWalkingVelocity(float dt) {
        thrust.x = dt * strafeAcc * (inputRight - inputLeft);
        thrust.z = dt * runAcc * (inputForward - inputBack);

        if (thrust.x == 0 && thrust.z == 0) {
            //if we have no thrust on the player, friction will do
            float f = walkFriction * dt / accTime;
            if (f < 1)
                velocity.addScaled2(velocity, -f);
            else
                velocity.set(0, velocity.y, 0);
        } else {
            //otherwise we calculate the player's new velocity
            velocity.addScaled2(outer.r, thrust.x);
            velocity.addScaled2(outer.f, thrust.z);
        }

        //gravity
        velocity.y += gravity * dt;

        //clamp velocity
        float speed = velocity.magnitude2();

        // Crouching limits speed to half of maxSpeed. Only an inputCrouch of exactly 1 counts.
        if (inputCrouch == 1 && speed > maxSpeed2)
            velocity.scale2(maxSpeed2 / speed);
        else if (speed > maxSpeed)
            velocity.scale2(maxSpeed / speed);
    }

    protected void updateClimbingVelocity(float dt) {
        thrust.x = dt * strafeAcc * (inputRight - inputLeft);
        thrust.z = dt * runAcc * (inputForward - inputBack);

        if (thrust.x == 0 && thrust.z == 0) {
            //if we have no thrust on the player, friction will do
            float f = walkFriction * dt / accTime;
            if (f < 1)
                velocity.addScaled(velocity, -f);
            else
                velocity.zero();
        } else {
            //otherwise we calculate the player's new velocity
            velocity.addScaled2(outer.r, thrust.x);
            velocity.addScaled2(outer.f, thrust.z);
            // Vertical climb speed follows the look pitch. The next line removes any velocity into
            // or out of the ladder.
            velocity.y += thrust.x * outer.r.y + thrust.z * inner.f.y + inner.f.z * -(ladderNorm.x * (thrust.x * outer.r.x + thrust.z * outer.f.x) + ladderNorm.z * (thrust.x * outer.r.z + thrust.z * outer.f.z));
            velocity.addScaled(ladderNorm, -ladderNorm.dot(velocity));
        }

        //clamp velocity
        float speed = velocity.magnitude();
        if (speed > maxSpeed)
            velocity.scale(maxSpeed / speed);

        //gravity
        velocity.addScaled2(ladderNorm, gravity * dt);
    }

    public void updateJumpingState(float dt) {
        // Jumps are edge-triggered: only a change to pressed fires, so holding the key does not
        // repeat. Clearing climbing releases the ladder.
        if (inputJump != jump) {
            jump = inputJump;
            if (jump == 1) {
                velocity.y = jumpThrust;
                climbing = false;
            }
        }
    }

}
