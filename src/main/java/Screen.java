import java.util.Vector;

/**
 * Base type for screens that attach to the engine and receive paint, tick, key and movement calls.
 */
public abstract class Screen {
    public GameScreen engine;
    /**
     * These statics are copied once at class load and do not follow later changes to the screen
     * size.
     */
    public static int tileWidth = GameScreen.screenWidth;
    public static int tileHeight = GameScreen.screenHeight;
    public static int halfTileWidth = Screen.tileWidth / 2;
    public int index;
    public Vector items;
    public abstract void attach(GameScreen engine);
    public abstract void paint();
    public abstract void onKeyPress(int key);
    public abstract void onKeyRelease(int key);
    public abstract void moveTo(int x, int y);
    public abstract void tick();
    public abstract void clearState();
}
