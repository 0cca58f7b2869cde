package wildtangent.webdriver;

/**
 * Stand-in for the 3D engine's WTObject, not the engine: a named node of the scene graph.
 */
public class WTObject {
    protected WT creator;
    protected WTGroup parent;
    protected String name = "";
    //false from WT.createModel until the next WT.render()
    protected boolean loaded = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WT getCreator() {
        return creator;
    }

    public boolean isLoadedWithChildren() {
        return loaded;
    }
}
