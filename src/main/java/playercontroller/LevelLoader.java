package playercontroller;

import wildtangent.webdriver.WTGroup;
import wildtangent.webdriver.WTOnLoadEvent;
import wildtangent.webdriver.WTStage;

/**
 * Keeps one level in the stage at a time.
 */
public class LevelLoader {
    protected WTStage stage = null;

    //the level loaded last
    protected WTGroup level = null;

    public LevelLoader(WTStage stage) {
        this.stage = stage;
    }

    /**
     * Takes the previous level out of the stage, starts loading the model name and adds it to the
     * stage; the engine calls onLoad once it has loaded.
     */
    public WTGroup loadLevel(String name, WTOnLoadEvent onLoad) {
        if (level != null)
            stage.removeObject(level);
        level = stage.getCreator().createModel(name, onLoad);
        stage.addObject(level);
        return level;
    }
}
