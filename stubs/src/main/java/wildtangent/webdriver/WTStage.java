package wildtangent.webdriver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the 3D engine's WTStage, not the engine: the root of a scene graph. Nothing is drawn.
 */
public class WTStage extends WTGroup {

    /**
     * The first object of that name below the stage, depth first, or null.
     */
    public WTObject getObjectByName(String name) {
        List<WTObject> all = new ArrayList<>();
        collect(all);
        for (WTObject object : all)
            if (object.getName().equals(name))
                return object;
        return null;
    }
}
