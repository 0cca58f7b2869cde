/*
 * Drives a PlayerController built by Example.player through scripted 0.05 s frames on the boxes of
 * Example.level, checking camera position and direction, velocity and the resumed flag. JUnit
 * makes a new instance per test, so each test gets a fresh WT, stage and player.
 */
package playercontroller;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import wildtangent.webdriver.WT;
import wildtangent.webdriver.WTGroup;
import wildtangent.webdriver.WTStage;
import wildtangent.webdriver.WTVector3D;

class PlayerControllerTest {
    WT wt = new WT();
    WTStage stage = wt.createStage();
    WTGroup camera = wt.createGroup();
    PlayerController player = Example.player(wt, stage, camera);

    //level1 loaded, player at its start, falling
    @BeforeEach
    void start() {
        // go with a level name returns false while the model loads, and this render completes the
        // load, so every test starts with the eye on level1's start marker at (0, 3, 0), in the
        // air.
        assertFalse(player.go("level1", "start"));
        wt.render();
    }

    /**
     * The render after each update finishes any level load asked for in that frame before the next
     * update runs.
     */
    void frames(int n, int up, int forward, int crouch, int jump, float turn, float tilt) {
        for (int i = 0; i < n; i++) {
            player.renderEventUpdate(0.05f, up, 0, 0, 0, forward, 0, crouch, jump, turn, tilt);
            wt.render();
        }
    }

    //the highest the camera gets over n frames
    float highest(int n, int forward, int jump) {
        float highest = 0;
        for (int i = 0; i < n; i++) {
            frames(1, 0, forward, 0, jump, 0, 0);
            highest = Math.max(highest, eyeY());
        }
        return highest;
    }

    float eyeY() {
        return camera.getAbsolutePosition().getY();
    }

    void assertEye(float x, float y, float z) {
        WTVector3D eye = camera.getAbsolutePosition();
        assertArrayEquals(new float[]{x, y, z}, new float[]{eye.getX(), eye.getY(), eye.getZ()}, 0.01f);
    }

    @Test
    void createAndDestroy() {
        assertEye(0, 3, 0);
        player.destroy();
        assertNull(player.outerGroup);
        assertNull(player.stage);
    }

    @Test
    void goToCoordinatesKeepsTheBodyUpright() {
        assertTrue(player.go(1, 5, 2, 0, 1, 1, 0, 1, 0));
        assertEye(1, 5, 2);
        assertEquals(0.707f, camera.getAbsoluteOrientationVector().getY(), 1e-3f);
        assertEquals(1f, player.outerGroup.getAbsoluteOrientationVector().getZ(), 1e-5f);
    }

    @Test
    void goToNamedObjectOrStayForUnknownName() {
        player.go(1, 5, 2, 0, 0, 1, 0, 1, 0);
        player.go("nowhere");
        assertEye(1, 5, 2);
        player.go("start");
        assertEye(0, 3, 0);
    }

    @Test
    void loadLevelAtNamedPosition() {
        assertTrue(player.resumed);
        assertFalse(player.go("level2", "start"));
        frames(1, 0, 0, 0, 0, 0, 0);
        //level1 with its go point is out of the stage, and the player at level2's start
        assertNull(stage.getObjectByName("Load,level2,start"));
        assertEye(0, 3, 0);
        assertTrue(player.resumed);
    }

    @Test
    void loadLevelAtCoordinates() {
        assertFalse(player.go("level2", 1, 4, 2, 0, 0, 1, 0, 1, 0));
        assertFalse(player.resumed);
        wt.render();
        assertTrue(player.resumed);
        assertNull(stage.getObjectByName("Load,level2,start"));
        assertEye(1, 4, 2);
    }

    @Test
    void walkCappedThenFriction() {
        frames(20, 0, 0, 0, 0, 0, 0);
        frames(8, 0, 1, 0, 0, 0, 0);
        assertEquals(10f, player.velocity.magnitude2(), 1e-4f);
        assertEye(0, 1.7f, 3.06f);
        frames(10, 0, 0, 0, 0, 0, 0);
        assertEquals(0f, player.velocity.magnitude2(), 1e-3f);
        //forward takes runAcc, not strafeAcc
        player.strafeAcc = 10f;
        frames(1, 0, 1, 0, 0, 0, 0);
        // Reaching 2 after one 0.05 s frame from rest is an acceleration of 40, not the 10 just
        // set.
        assertEquals(2f, player.velocity.magnitude2(), 1e-4f);
    }

    @Test
    void fallAndLand() {
        // Twenty frames, one second, take the eye from the marker's 3 down to 1.7 over the floor
        // top at y 0.
        frames(20, 0, 0, 0, 0, 0, 0);
        assertEye(0, 1.7f, 0);
        assertTrue(player.walking);
    }

    @Test
    void slideAlongWall() {
        frames(1, 0, 0, 0, 0, (float) Math.PI / 4, 0);
        frames(30, 0, 1, 0, 0, 0, 0);
        WTVector3D eye = camera.getAbsolutePosition();
        // The wall's face is at x 4.5 − 0.5 = 4, and the eye stops 0.5 short of it while z keeps
        // growing.
        assertEquals(3.5f, eye.getX(), 0.01f);
        assertTrue(eye.getZ() > 6);
    }

    @Test
    void stepUpLowStep() {
        frames(20, 0, 0, 0, 0, 0, 0);
        // The step's top is at 0.15 + 0.15 = 0.3, so the eye peaks at 1.7 + 0.3 = 2.
        assertEquals(2f, highest(20, 1, 0), 0.01f);
    }

    @Test
    void jumpOnceFromTheFloorOnly() {
        frames(1, 0, 0, 0, 1, 0, 0);
        // The player is still falling from the marker here, so the jump is ignored.
        assertTrue(player.velocity.y < 0);
        frames(20, 0, 0, 0, 0, 0, 0);
        assertEquals(3.5f, highest(30, 0, 1), 0.01f);
        // Jump is held for all 30 frames, yet the eye ends back at 1.7, so holding it does not
        // jump again.
        assertEye(0, 1.7f, 0);
    }

    @Test
    void crouchSlowerAndStandUpToCeiling() {
        frames(20, 0, 0, 0, 0, 0, 0);
        frames(10, 0, 1, 1, 0, 0, 0);
        assertEquals(5f, player.velocity.magnitude2(), 1e-4f);
        assertEquals(0.7f, eyeY(), 0.01f);
        frames(5, 0, 0, 0, 0, 0, 0);
        assertEquals(1.7f, eyeY(), 0.01f);
        frames(5, 0, 0, 1, 0, 0, 0);
        Example.box(wt, stage, "ceiling", 0, 2, 0, 5, 0.5f, 20);
        frames(5, 0, 0, 0, 0, 0, 0);
        // Added while crouched, the ceiling's underside is at 2 − 0.5 = 1.5, so standing up stops
        // with the eye at 1.2 instead of 1.7.
        assertEquals(1.2f, eyeY(), 0.01f);
    }

    @Test
    void turnAndTiltUpToTheLimit() {
        frames(1, 0, 0, 0, 0, (float) Math.PI / 2, 0);
        assertEquals(1f, camera.getAbsoluteOrientationVector().getX(), 1e-4f);
        frames(10, 0, 0, 0, 0, 0, 0.5f);
        WTVector3D look = camera.getAbsoluteOrientationVector();
        // Ten frames of tilt 0.5 add up to 5 radians, yet the look stays just short of straight
        // up, still facing +x.
        assertTrue(look.getY() > 0.95f && look.getX() > 0);
    }

    @Test
    void flyWithoutGravity() {
        player.toggleFlyingMode();
        frames(10, 0, 0, 0, 0, 0, 0);
        assertEye(0, 3, 0);
        frames(10, 1, 0, 0, 0, 0, 0);
        assertTrue(eyeY() > 5);
    }

    @Test
    void climbLadder() {
        frames(1, 0, 0, 0, 0, (float) -Math.PI / 2, 0);
        frames(30, 0, 1, 0, 0, 0, 0);
        // Facing -x, the player reaches Ladder1, whose face is at x -5 and whose top is at y 4.
        assertTrue(eyeY() > 4);
    }

    @Test
    void goPointLoadsItsLevel() {
        player.go(0, 1.7f, 9, 0, 0, 1, 0, 1, 0);
        // Walking into the go point at z 11.5 asks for a load that stays pending without a render,
        // so resumed stays false, and 20 frames bound the loop.
        for (int i = 0; i < 20 && player.resumed; i++)
            player.renderEventUpdate(0.05f, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0);
        assertFalse(player.resumed);
        wt.render();
        assertNull(stage.getObjectByName("Load,level2,start"));
        assertEye(0, 3, 0);
    }

    @Test
    void goPointNames() {
        assertEquals(0, player.checkGoPoints("Loading"));
        player.go(1, 5, 2, 0, 0, 1, 0, 1, 0);
        // A name without a place loads level2 but leaves the player at its own coordinates after
        // the render.
        assertEquals(2, player.checkGoPoints("Load,level2"));
        wt.render();
        assertTrue(player.resumed);
        assertEye(1, 5, 2);
    }

    @Test
    void suspendedIgnoresFrames() {
        player.suspend();
        frames(10, 0, 1, 0, 0, 0, 0);
        assertEye(0, 3, 0);
        player.resume();
        frames(1, 0, 0, 0, 0, 0, 0);
        // Frames while suspended changed nothing, and the first frame after resume lowers the eye
        // by 0.05 from 3.
        assertEye(0, 2.95f, 0);
    }
}
