/**
 * The map's NPCs and encounters: ten sprites, filled as their cells come into view.
 */
public final class ActorList {
    /**
     * Fixed pool of ten: addSprite reuses the first inactive slot, so no more than ten sprites are
     * ever active at once.
     */
    public Sprite[] sprites = new Sprite[10];

    public ActorList(GameScreen engine) {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new Sprite(engine);
        }
    }

    public final void clear() {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].reset();
        }
    }

    public final void addSprite(int x, int y, Sprite2 sheet, int frames, boolean hidden, int col, int row, int code) {
        // When all ten slots are active, the new sprite is dropped without notice.
        for (int i = 0; i < sprites.length; i++) {
            if (!sprites[i].active) {
                sprites[i].start(x, y, sheet, frames, hidden, col, row, code);
                return;
            }
        }
    }

    /**
     * Runs each sprite's tick; they are drawn earlier in the frame, sorted by depth.
     */
    public final void updateAll() {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].update();
        }
    }

    /**
     * The code of the first sprite the hero touches, or 0.
     */
    public final int findTarget(boolean silent) {
        // Slots are checked in order, so when several sprites are touched the lowest slot's code
        // wins.
        for (int i = 0; i < sprites.length; i++) {
            int code = sprites[i].checkContact(silent);
            if (code != 0) {
                return code;
            }
        }
        return 0;
    }
}
