/**
 * Fixed set of enemies plus a per-enemy flag marking which ones the last hit test struck.
 */
public final class ActorPool {
  public Enemy[] actors;
  public boolean[] active;
  public static int count = 1;

  public ActorPool(GameScreen engine) {
    // The size is static and reset here, so every pool and every loop that reads count shares the
    // value set by the newest pool.
    count = 1;
    this.actors = new Enemy[count];
    for (int i = 0; i < count; i++)
      this.actors[i] = new Enemy(engine);

    this.active = new boolean[count];
  }

  public final void renderAll(int drawMode, int state, int w, int h, int facing, int grounded) {
    for (int i = 0; i < count; i++) {
      this.actors[i].checkHit(drawMode, state, w, h, facing, grounded);
    }
  }

  public final void updateAll(int anchorX, int anchorY, int spawnPoint) {
    // A negative spawn point means nothing is to spawn this call.
    if (spawnPoint < 0) return;

    for (int i = 0; i < count; i++)
      if (!this.actors[i].active) {
        this.actors[i].spawn(anchorX, anchorY, spawnPoint);
        // A respawned enemy starts unmarked, so an old hit cannot land on it.
        this.active[i] = false;
      }
  }

  public final void resetAll() {
    for (int i = 0; i < count; i++)
      this.actors[i].update();
  }

  public final void tickAll() {
    for (int i = 0; i < count; i++)
      this.actors[i].render();
  }

  public final void processAll() {
    for (int i = 0; i < count; i++)
      this.actors[i].draw();
  }

  /**
   * Marks only the first enemy whose range overlaps the span of aWidth pixels from aX, so one
   * swing strikes one enemy.
   */
  public final boolean hitTest(int aX, int aWidth) {
    for (int i = 0; i < count; i++) {
      // an actor in area 9 stops the whole test
      if (this.actors[i].type == 9)
        return false;

      if (Collider.overlaps(aX, aWidth, this.actors[i].x, this.actors[i].frameWidths[0])) {
        this.active[i] = true;
        return true;
      }
    }
    return false;
  }

  public final void applyAll(int damage) {
    // Walks the flag array, not count, and clears each flag once damage is dealt so a hit applies
    // a single time.
    for (int i = 0; i < this.active.length; i++) {
      if (this.active[i]) {
        this.actors[i].takeHit(damage);
        this.active[i] = false;
      }
    }
  }
}
