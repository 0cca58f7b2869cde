package playercontroller;

import wildtangent.webdriver.WT;
import wildtangent.webdriver.WTGroup;
import wildtangent.webdriver.WTStage;
import wildtangent.webdriver.WTVector3D;

/**
 * Does the game's and the engine's part: builds two levels from boxes, makes a player and runs a
 * few scripted frames, printing where the camera is.
 */
public class Example {

    public static void main(String[] args) {
        WT wt = new WT();
        WTStage stage = wt.createStage();
        WTGroup camera = wt.createGroup();
        PlayerController player = player(wt, stage, camera);

        System.out.println("go(level1, start): " + player.go("level1", "start"));
        frames(wt, player, camera, "fall and land", 20, 0, 0);
        frames(wt, player, camera, "walk forward", 8, 1, 0);
        frames(wt, player, camera, "jump", 10, 1, 1);
        frames(wt, player, camera, "walk into the go point, on to level2's start", 6, 1, 0);
    }

    /**
     * Puts the two levels as models and makes the player, with constants that suit the stand-in.
     */
    static PlayerController player(WT wt, WTStage stage, WTGroup camera) {
        wt.putModel("level1", level(wt, "Load,level2,start"));
        wt.putModel("level2", level(wt, null));
        return new PlayerController(stage, camera, new LevelLoader(stage),
                2f, 1.7f, 1f, 0.5f, 1f, 0.7f,
                40f, 40f, 10f, 8f, 10f, -20f,
                4f, 1f, 4f, 3, false);
    }

    /**
     * A floor with its top at y 0, a wall at x 4, a 0.3 m step at z 5, a ladder at x -5, the go
     * point goPoint at z 11.5 (none if null) and a start marker 3 m above the floor.
     */
    static WTGroup level(WT wt, String goPoint) {
        WTGroup level = wt.createGroup();
        box(wt, level, "floor", 0, -1, 10, 10, 1, 20);
        box(wt, level, "wall", 4.5f, 1.5f, 10, 0.5f, 1.5f, 20);
        box(wt, level, "step", 0, 0.15f, 6, 2, 0.15f, 1);
        box(wt, level, "Ladder1", -5.5f, 2, 0, 0.5f, 2, 0.5f);
        if (goPoint != null)
            box(wt, level, goPoint, 0, 1, 12, 2, 1, 0.5f);
        place(wt, level, "start", 0, 3, 0);
        return level;
    }

    /**
     * A box with the given centre and half sizes.
     */
    static void box(WT wt, WTGroup parent, String name, float x, float y, float z, float sx, float sy, float sz) {
        place(wt, parent, name, x, y, z).setCollisionBox(-sx, sx, -sy, sy, -sz, sz);
    }

    static WTGroup place(WT wt, WTGroup parent, String name, float x, float y, float z) {
        WTGroup group = wt.createGroup();
        group.setName(name);
        group.setPosition(x, y, z);
        parent.addObject(group);
        return group;
    }

    static void frames(WT wt, PlayerController player, WTGroup camera, String step, int n, int forward, int jump) {
        for (int i = 0; i < n; i++) {
            player.renderEventUpdate(0.05f, 0, 0, 0, 0, forward, 0, 0, jump, 0, 0);
            wt.render();
        }
        WTVector3D eye = camera.getAbsolutePosition();
        System.out.printf("%-48s camera at (%.2f, %.2f, %.2f)%n", step + ":", eye.getX(), eye.getY(), eye.getZ());
    }
}
