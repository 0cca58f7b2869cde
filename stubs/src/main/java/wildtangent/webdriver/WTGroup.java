package wildtangent.webdriver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the 3D engine's WTGroup, not the engine: a container that holds other objects.
 */
public class WTGroup extends WTContainer {
    protected List<WTObject> children = new ArrayList<>();

    public void addObject(WTObject object) {
        children.add(object);
        object.parent = this;
    }

    public void removeObject(WTObject object) {
        children.remove(object);
        object.parent = null;
    }

    //adds every object below this group to list, depth first
    void collect(List<WTObject> list) {
        for (WTObject child : children) {
            list.add(child);
            if (child instanceof WTGroup)
                ((WTGroup) child).collect(list);
        }
    }
}
