package wildtangent.webdriver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the 3D engine's WT, not the engine: it makes objects and "loads" models, and draws
 * nothing. Model files can't be read here: putModel says what loading a file gives.
 */
public class WT {
    protected Map<String, WTGroup> models = new HashMap<>();
    //models handed out by createModel that the next render() finishes loading
    protected Map<WTGroup, WTOnLoadEvent> loading = new LinkedHashMap<>();

    public WTStage createStage() {
        return made(new WTStage());
    }

    public WTGroup createGroup() {
        return made(new WTGroup());
    }

    /**
     * Stand-in only: loading file gives model.
     */
    public void putModel(String file, WTGroup model) {
        models.put(file, model);
    }

    /**
     * Returns the model at once, not yet loaded (an empty group for a file never put).
     */
    public WTGroup createModel(String file, WTOnLoadEvent onLoad) {
        WTGroup model = models.getOrDefault(file, createGroup());
        model.loaded = false;
        loading.put(model, onLoad);
        return model;
    }

    /**
     * Finishes loading the models asked for since the last call.
     */
    public void render() {
        Map<WTGroup, WTOnLoadEvent> loaded = new LinkedHashMap<>(loading);
        loading.clear();
        for (Map.Entry<WTGroup, WTOnLoadEvent> model : loaded.entrySet()) {
            model.getKey().loaded = true;
            model.getValue().onLoadComplete(model.getKey());
        }
    }

    protected <T extends WTObject> T made(T object) {
        object.creator = this;
        return object;
    }
}
