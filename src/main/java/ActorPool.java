/**
 * Fixed set of enemies plus a per-enemy flag marking which ones the last hit test struck.
 */
public final class ActorPool {
  public Enemy[] actors;
  public boolean[] struck;
  public static int count = 1;

  public ActorPool(GameScreen engine) {
    // The size is static and reset here, so every pool and every loop that reads count shares the
    // value set by the newest pool.
    count = 1;
    this.actors = new Enemy[count];
    for (int i = 0; i < count; i++)
      this.actors[i] = new Enemy(engine);

    this.struck = new boolean[count];
  }

  public final void checkHitAll(int hitX, int hitY, int hitW, int hitH, int damage, int facing) {
    for (int i = 0; i < count; i++) {
      this.actors[i].checkHit(hitX, hitY, hitW, hitH, damage, facing);
    }
  }

  public final void spawnAll(int anchorX, int anchorY, int enemyType) {
    // A negative enemy type means nothing is to spawn this call.
    if (enemyType < 0) return;

    for (int i = 0; i < count; i++)
      if (!this.actors[i].active) {
        this.actors[i].spawn(anchorX, anchorY, enemyType);
        // A respawned enemy starts unmarked, so an old hit cannot land on it.
        this.struck[i] = false;
      }
  }

  public final void updateAll() {
    for (int i = 0; i < count; i++)
      this.actors[i].update();
  }

  public final void renderAll() {
    for (int i = 0; i < count; i++)
      this.actors[i].render();
  }

  public final void drawStatusAll() {
    for (int i = 0; i < count; i++)
      this.actors[i].drawStatus();
  }

  /**
   * Marks only the first enemy whose range overlaps the span of aWidth pixels from aX, so one
   * swing strikes one enemy.
   */
  public final boolean hitTest(int aX, int aWidth) {
    for (int i = 0; i < count; i++) {
      // an actor of type 9 stops the whole test
      if (this.actors[i].type == 9)
        return false;

      if (Collider.overlaps(aX, aWidth, this.actors[i].x, this.actors[i].frameWidths[0])) {
        this.struck[i] = true;
        return true;
      }
    }
    return false;
  }

  public final void applyAll(int damage) {
    // Walks the flag array, not count, and clears each flag once damage is dealt so a hit applies
    // a single time.
    for (int i = 0; i < this.struck.length; i++) {
      if (this.struck[i]) {
        this.actors[i].takeHit(damage);
        this.struck[i] = false;
      }
    }
  }
}
