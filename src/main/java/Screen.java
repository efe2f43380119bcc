import java.util.Vector;

/**
 * Base type for screens that the engine enters and leaves, and that receive its frames, keys and
 * pointer events.
 */
public abstract class Screen {
    public GameScreen engine;
    /**
     * These statics are copied once at class load and do not follow later changes to the screen
     * size.
     */
    public static int screenWidth = GameScreen.screenWidth;
    public static int screenHeight = GameScreen.screenHeight;
    public static int halfScreenWidth = Screen.screenWidth / 2;
    public int index;
    public Vector items;
    public abstract void enter(GameScreen engine);
    public abstract void leave();
    public abstract void onKeyPress(int key);
    public abstract void onKeyRelease(int key);
    public abstract void pointerPressed(int x, int y);
    public abstract void pointerReleased();
    public abstract void runFrame();
}
