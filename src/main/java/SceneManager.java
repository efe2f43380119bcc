/**
 * Moves the engine from one screen to another: the old screen leaves, the sprite cache is filled
 * with the new screen's items in order, and the new screen enters and takes them back in that order.
 */
public final class SceneManager {
    public GameScreen engine;

    public final void attach(GameScreen engine) {
        this.engine = engine;
    }

    /**
     * unused is never read. to must be non-null; from may be null when there is no screen to
     * leave.
     */
    public final void switchTo(Screen from, Screen to, boolean unused) {
        if (from != null) {
            from.leave();
        }
        engine.resetSprites();
        for (int i = 0; i < to.items.size(); i++) {
            engine.allocSprite((String) to.items.elementAt(i));
        }
        // Set before enter, so code run from enter already sees the new screen as current.
        GameScreen.currentScreen = to;
        to.enter(engine);
    }
}
