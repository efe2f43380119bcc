/**
 * Simulates one enemy in a side-view fight. spawn fills its stat, animation, behaviour and drop
 * tables for an enemy type and the current level; update runs one tick of its state machine;
 * render draws it; checkHit and takeHit apply the hero's attacks. The integer state picks an
 * animation row through stateAnims and a handler in update, and state 0 calls think, which rolls
 * against the five-value block of attackData chosen by the mode setMode last set. Types 7, 8, 10
 * and 12 hold their last attack frame and finish the attack in a separate attacking phase that
 * moves a projectile or waits out a strike window. When the death animation and a short hold end,
 * onDefeated writes story flags, queued dialog, drops, gold, experience and level into static
 * state of GameScreen, GameScreen2, HeroController and Entry. The constructor leaves the enemy
 * inactive, so update and render do nothing until spawn succeeds.
 */
public final class Enemy extends Collider{
    public GameScreen game;
    /**
     * Row offset for each of the 13 enemy types 0 to 12, added to level - 1 to pick the row read
     * from each GameScreen stat table; type 6 at level 3 reads row 2 + 5 = 7. Types can share
     * rows, as types 3 and 4 do at every level.
     */
    public int statOffsets[] = {
        0, 1, 2, 4, 4, 3, 5, 4, 5, 4, 
        4, 6, 7
    };
    /**
     * Frame counts per animation row, read by loadFrameCounts; its length sets the size of
     * frameIndex, frameWidths and frameHeights, and spawn stops when it is null.
     */
    public int loadedFrameCounts[];
    /**
     * Seven entries per type that map each state 0 to 6 to an animation row; every frame lookup in
     * update and drawBody goes through stateAnims[state].
     */
    public int stateAnims[];
    /**
     * Twenty-four behaviour values per type. Blocks start at 0, 5, 10 and 15, each read by think
     * as a wait time, a range-check chance and the percentage shares for attack, retreat and
     * special moves; entry 20 is the walking time, 21 an accuracy penalty in takeHit, and 22 and
     * 23 the horizontal extents of the reach box in heroInRange and tryHitHero.
     */
    public int attackData[];
    /**
     * Ten values per type: entries 0 to 4 are item ids and entries 5 to 9 their percentage
     * weights, which rollDrop adds up in order.
     */
    public int dropData[];
    public int x;
    public int y;
    public int type;
    public int frameWidths[];
    public int frameHeights[];
    /**
     * Current frame number for each animation row, kept separately so a row resumes where it was
     * left unless a handler resets it.
     */
    public int frameIndex[];
    public int frameCounts[];
    /**
     * Static, so shared by every enemy: pixels per walking step, and pixels per tick for the
     * projectiles of types 10 and 12 in update and drawBody.
     */
    public static int moveSpeed = 5;
    public boolean active;
    public int state;
    /**
     * 0 moves toward smaller x and 1 toward larger x; drawBody passes direction == 0 as its
     * facingLeft flag.
     */
    public int direction;
    public int maxHp;
    public int hp;
    public int attackPower;
    public int defense;
    public int goldReward;
    public int expReward;
    public int hitChance;
    public int evade;
    public boolean flashing;
    /**
     * Damage after defense from the last takeHit, or -1 after spawn; while flashing, drawBody
     * shows it as digits when above 0 and as a text otherwise.
     */
    public int damageShown;
    public int flashTimer;
    /**
     * Per-type step counter: attack loops for types 3 and 6, projectile ticks for 10 and 12, and
     * the hold after type 12's special animation. -1 means not started, and think sets -1 before
     * each special move.
     */
    public int counter;
    public boolean attacking;
    public boolean fired;
    public boolean charging;
    public int deathTimer;
    public int hurtTimer;
    /**
     * Static, so arena defeats of all Enemy objects add up; onDefeated puts it back to 0 once it
     * passes 10.
     */
    public static int defeatCount = 0;
    public int stateTimer;
    /**
     * setMode leaves exactly one flag set; think reads it to choose the attackData block for its
     * next roll.
     */
    public boolean modeFlags[];
    /**
     * Ticks left before think rolls again, or walking ticks left for wanderStep; setMode loads it
     * from attackData.
     */
    public int modeTimer;
    /**
     * Set by face: true while walking toward the hero, so walk uses chaseStep, and false while
     * retreating, so walk uses the timed wanderStep.
     */
    public boolean chasing;

    private void loadFrameCounts(int enemyType)
    {
        // Cleared first, so when the read yields null, spawn sees null rather than the previous
        // type's counts.
        loadedFrameCounts = null;
        // The index file's first 13 values give each type's first readInts argument and the next
        // 13 its second; type 2 uses index[2] and index[15].
        int index[] = game.readInts(0, 26, "/res/data/enemy_name_index.data");
        loadedFrameCounts = game.readInts(index[enemyType], index[enemyType + 13], "/res/data/enemey_attack_fre.data");
    }

    private int[] loadStateAnims(int enemyType)
    {
        // Fixed-size records, one value per state: type 3 starts at value 21 and takes 7 values.
        return game.readInts(enemyType * 7, 7, "/res/data/enemey_attack_state.data");
    }

    private int[] loadAttackData(int enemyType)
    {
        // Fixed-size records: type 3 starts at value 72, which is 3 * 24.
        return game.readInts(enemyType * 24, 24, "/res/data/enemey_attack.data");
    }

    private int[] loadDropData(int enemyType)
    {
        // Fixed-size records: type 3 starts at value 30.
        return game.readInts(enemyType * 10, 10, "/res/data/enemey_dory_state.data");
    }

    /**
     * Only sets defaults and keeps the screen reference; modeFlags starts on block 0, and active
     * stays false until spawn.
     */
    public Enemy(GameScreen screen)
    {
        x = 0;
        y = 0;
        type = 0;
        flashing = false;
        damageShown = -1;
        flashTimer = 0;
        counter = -1;
        attacking = false;
        fired = false;
        charging = false;
        deathTimer = 0;
        hurtTimer = 0;
        stateTimer = 0;
        modeFlags = new boolean[] {
            true, false, false, false, false, false
        };
        modeTimer = 0;
        game = screen;
        active = false;
    }

    public final void spawn(int startX, int startY, int enemyType)
    {
        loadFrameCounts(enemyType);
        // A failed frame-count read returns before any stat, table or position changes, so active
        // keeps whatever value it had.
        if(loadedFrameCounts == null)
        {
            return;
        }
        counter = -1;
        damageShown = -1;
        flashTimer = 0;
        counter = -1;
        // Every stat below reads the same row, level - 1 + statOffsets[type]; at level 1, type 0
        // reads row 0. maxHp and hp read the same entry, so the enemy starts at full health.
        maxHp = GameScreen.maxHpTable[GameScreen.level - 1 + statOffsets[enemyType]];
        hp = GameScreen.maxHpTable[GameScreen.level - 1 + statOffsets[enemyType]];
        attackPower = GameScreen.magicValues[GameScreen.level - 1 + statOffsets[enemyType]];
        defense = GameScreen.wisdomValues[GameScreen.level - 1 + statOffsets[enemyType]];
        goldReward = GameScreen.goldRewards[GameScreen.level - 1 + statOffsets[enemyType]];
        expReward = GameScreen.expRewards[GameScreen.level - 1 + statOffsets[enemyType]];
        hitChance = GameScreen.hitTable[GameScreen.level - 1 + statOffsets[enemyType]];
        evade = GameScreen.luckValues[GameScreen.level - 1 + statOffsets[enemyType]];
        type = enemyType;
        // frameCounts and loadedFrameCounts refer to the same array, and update reads frameCounts.
        frameCounts = loadedFrameCounts;
        attackData = loadAttackData(enemyType);
        dropData = loadDropData(enemyType);
        stateAnims = loadStateAnims(enemyType);
        // New arrays on each spawn, so every animation row starts at frame 0.
        frameIndex = new int[loadedFrameCounts.length];
        frameWidths = new int[loadedFrameCounts.length];
        frameHeights = new int[loadedFrameCounts.length];
        for(int anim = 0; anim < loadedFrameCounts.length; anim++)
        {
            // each sprite sheet is a row of equally wide frames
            frameWidths[anim] = GameScreen2.enemySprites[anim].width / loadedFrameCounts[anim];
            frameHeights[anim] = GameScreen2.enemySprites[anim].height;
        }

        x = startX;
        if(enemyType == 9)
        {
            // Type 9 starts 27 pixels higher than the plain placement below. Its state 2 moves 7
            // down per tick for four ticks, which brings it to the ground, and 7 up per tick once
            // stateTimer passes 6.
            y = startY - 57 - frameHeights[0] + 30 + 30;
        } else
        {
            // The bottom of frame 0 lands 30 pixels below startY: startY 100 with a 40-pixel frame
            // gives y 90 and a bottom edge at 130.
            y = (startY - frameHeights[0]) + 30;
        }
        // State 0 makes the next update call think for types above 0, using the mode flags and
        // timer left by the constructor or by a previous life.
        state = 0;
        active = true;
    }

    /**
     * Each tick, in order: force death at zero hp, age the hit flash, run the attacking phase for
     * the types that have one, then advance the current state's animation and handler.
     */
    public final void update()
    {
        if(!active)
        {
            return;
        }
        // Checked first on every tick, so hp of 0 or less moves the enemy to the death state even
        // in the middle of an attack or a walk.
        if(hp <= 0)
        {
            state = 6;
        }
        // takeHit sets flashing, and it clears on the fifth update after that, when flashTimer
        // reaches 5; meanwhile drawBody lifts the floating text 2 pixels per tick.
        if(flashing)
        {
            flashTimer++;
            if(flashTimer > 4)
            {
                flashTimer = 0;
                flashing = false;
            }
        }
        // attacking is set when the attack animation of type 7, 8, 10 or 12 reaches its last
        // frame; the branches below then time the strike or projectile and return to state 0
        // through setMode.
        if(attacking)
        {
            if(type == 7)
            {
                // Type 7 ends after 9 ticks without a hit. From tick 4 on, a hero in range gets
                // one tryHitHero, which ends the phase at once. drawBody moves the thrown piece 12
                // pixels per tick over the same stateTimer.
                stateTimer++;
                if(stateTimer >= 9)
                {
                    attacking = false;
                    stateTimer = 0;
                    frameIndex[2] = 0;
                    state = 0;
                    setMode(2);
                } else
                if(stateTimer >= 4 && heroInRange())
                {
                    tryHitHero();
                    attacking = false;
                    stateTimer = 0;
                    frameIndex[2] = 0;
                    state = 0;
                    setMode(2);
                }
            } else
            if(type == 8)
            {
                stateTimer++;
                if(stateTimer >= 7)
                {
                    attacking = false;
                    stateTimer = 0;
                    frameIndex[stateAnims[state]] = 0;
                    state = 0;
                    setMode(2);
                } else
                if(stateTimer > 2)
                {
                    int offset = 0;
                    if(direction == 0)
                    {
                        offset = -stateTimer * 12 + 5;
                    } else
                    if(direction == 1)
                    {
                        offset = frameWidths[0] + stateTimer * 12 - 5;
                    }
                    if(Collider.overlaps(HeroController.screenX, HeroController.frameWidths[0] - 10, x + offset, 7))
                    {
                        // This skips tryHitHero's gates and hit-chance roll, so every overlap
                        // calls hitHero.
                        hitHero();
                        attacking = false;
                        stateTimer = 0;
                        frameIndex[stateAnims[state]] = 0;
                        state = 0;
                        setMode(2);
                    }
                }
            } else
            if(type == 10)
            {
                counter++;
                if(counter > 10)
                {
                    attacking = false;
                    counter = -1;
                    state = 0;
                    setMode(3);
                    frameIndex[stateAnims[state]] = 0;
                }
                int offset = 0;
                if(direction == 0)
                {
                    offset = -counter * moveSpeed + 5;
                } else
                if(direction == 1)
                {
                    offset = frameWidths[0] + counter * moveSpeed - 5;
                }
                if(Collider.overlaps(HeroController.screenX, HeroController.frameWidths[0] - 10, x + offset, 7))
                {
                    tryHitHero();
                    attacking = false;
                    state = 0;
                    counter = -1;
                    setMode(3);
                    frameIndex[stateAnims[state]] = 0;
                }
            } else
            if(type == 12)
            {
                if(charging)
                {
                    charging = true;
                    counter++;
                    if(counter > 10)
                    {
                        charging = false;
                        counter = -1;
                        state = 0;
                        setMode(3);
                        frameIndex[stateAnims[state]] = 0;
                    }
                } else
                {
                    counter++;
                    if(counter >= 9)
                    {
                        charging = false;
                        counter = -1;
                        state = 0;
                        setMode(4);
                        frameIndex[stateAnims[state]] = 0;
                    } else
                    if(counter >= 6 && heroInRange())
                    {
                        tryHitHero();
                        counter = -1;
                        state = 0;
                        setMode(4);
                        frameIndex[stateAnims[state]] = 0;
                    }
                }
            }
        }
        // Animation handling per state; each handler either wraps frameIndex or holds it at
        // frameCounts - 1, so the next draw stays inside the sprite row.
        switch(state)
        {
        case 0:
            frameIndex[stateAnims[state]]++;
            if(frameIndex[stateAnims[state]] >= frameCounts[stateAnims[state]])
            {
                frameIndex[stateAnims[state]] = 0;
            }
            // Only types above 0 make decisions; type 0 loops this animation and leaves state 0
            // only through takeHit or death.
            if(type > 0)
            {
                think();
                return;
            }
            break;

        case 1:
            // Walking loops its animation every tick while walk moves the enemy.
            frameIndex[stateAnims[state]]++;
            if(frameIndex[stateAnims[state]] >= frameCounts[stateAnims[state]])
            {
                frameIndex[stateAnims[state]] = 0;
            }
            walk();
            return;

        case 2:
            // Type 9 runs a fixed 12-tick swoop instead of an animation. Ticks 1 to 4 dive 7
            // pixels down and sideways per tick; tick 5 shows frame 1; tick 6 shows frame 2 and
            // strikes; ticks 7 to 11 climb 7 pixels per tick; tick 12 returns to state 0 with mode
            // 2.
            if(type == 9)
            {
                stateTimer++;
                if(stateTimer > 11)
                {
                    stateTimer = 0;
                    frameIndex[1] = 0;
                    state = 0;
                    setMode(2);
                    return;
                }
                if(stateTimer > 6)
                {
                    frameIndex[1] = 3;
                    if(direction == 0)
                    {
                        x -= 7;
                        y -= 7;
                        return;
                    } else
                    {
                        x += 7;
                        y -= 7;
                        return;
                    }
                }
                if(stateTimer > 5)
                {
                    frameIndex[1] = 2;
                    if(fired)
                    {
                        tryHitHero();
                        fired = false;
                        return;
                    }
                } else
                if(stateTimer > 4)
                {
                    frameIndex[1] = 1;
                    return;
                } else
                if(stateTimer >= 0)
                {
                    frameIndex[1] = 0;
                    if(direction == 0)
                    {
                        x -= 7;
                        y += 7;
                    } else
                    {
                        x += 7;
                        y += 7;
                    }
                    if(!fired)
                    {
                        // fired latches during the dive once the enemy's span meets a 60-pixel
                        // span at the hero's screenX. Tick 6 tries a hit only if the dive reached
                        // the hero, and it clears the latch for the next swoop.
                        fired = Collider.overlaps(x, frameWidths[0], HeroController.screenX, 60);
                    }
                }
                return;
            }
            // Other types play the attack animation once. Types 7 and 8 hold the last frame and
            // let the attacking phase finish; the rest go back to state 0 and strike at the end.
            frameIndex[stateAnims[state]]++;
            if(frameIndex[stateAnims[state]] >= frameCounts[stateAnims[state]])
            {
                if(type == 7)
                {
                    frameIndex[stateAnims[state]] = frameCounts[stateAnims[state]] - 1;
                    attacking = true;
                    return;
                } else
                if(type == 8)
                {
                    attacking = true;
                    frameIndex[stateAnims[state]] = frameCounts[stateAnims[state]] - 1;
                    return;
                } else
                {
                    frameIndex[stateAnims[state]] = 0;
                    state = 0;
                    setMode(2);
                    // state is already 0 here, so tryHitHero's death check passes and its reach
                    // uses frameWidths[0].
                    tryHitHero();
                    return;
                }
            }
            break;

        case 3:
            frameIndex[stateAnims[state]]++;
            // Type 3 moves 8 pixels per tick during its special move, turning at the edges.
            if(type == 3)
            {
                move(8);
            } else
            if(type == 12 && frameIndex[stateAnims[state]] == frameCounts[stateAnims[state]])
            {
                // Type 12 tests for equality, which catches the tick the animation ends. It holds
                // the last frame and counts ticks, and once counter passes 10 it returns to state
                // 0 with mode 3.
                frameIndex[stateAnims[state]] = frameCounts[stateAnims[state]] - 1;
                counter++;
                if(counter > 10)
                {
                    counter = -1;
                    state = 0;
                    setMode(3);
                    frameIndex[stateAnims[state]] = 0;
                }
            }
            // Reaching here means the animation ran past its end; the per-type cases count loops
            // or start the attacking phase.
            if(frameIndex[stateAnims[state]] >= frameCounts[stateAnims[state]])
            {
                frameIndex[stateAnims[state]] = 0;
                switch(type)
                {
                case 3:
                    // Java's % keeps the sign, so counter -1 gives -1 and no hit. Starting from
                    // -1, the checks see -1 through 5 and strike at 0, 2 and 4; counter 6 then
                    // ends the move with mode 3.
                    if(counter % 2 == 0)
                    {
                        tryHitHero();
                    }
                    counter++;
                    if(counter > 5)
                    {
                        counter = -1;
                        state = 0;
                        setMode(3);
                        frameIndex[stateAnims[state]] = 0;
                    }
                    return;

                case 6:
                    // Type 6 counts animation loops: it strikes at counts 4 and 6 and ends at 8,
                    // and drawBody swaps in other body parts by the same counter.
                    counter++;
                    if(counter == 4)
                    {
                        tryHitHero();
                    } else
                    if(counter == 6)
                    {
                        tryHitHero();
                    }
                    if(counter >= 8)
                    {
                        counter = -1;
                        state = 0;
                        setMode(3);
                        frameIndex[stateAnims[state]] = 0;
                    }
                    return;

                case 10:
                    // Type 10 holds the last frame and hands over to the projectile phase, which
                    // moves counter on from the -1 set by think.
                    frameIndex[stateAnims[state]] = frameCounts[stateAnims[state]] - 1;
                    attacking = true;
                    return;

                case 12:
                    frameIndex[stateAnims[state]] = frameCounts[stateAnims[state]] - 1;
                    attacking = true;
                    break;
                }
                return;
            }
            break;

        case 4:
            // think assigns state 4 only through game.random(3, 4) for type 12. The animation
            // plays once and then holds its last frame, and charging is cleared so the attacking
            // phase uses the strike window.
            frameIndex[stateAnims[state]]++;
            if(frameIndex[stateAnims[state]] >= frameCounts[stateAnims[state]])
            {
                frameIndex[stateAnims[state]] = frameCounts[stateAnims[state]] - 1;
                attacking = true;
                charging = false;
                return;
            }
            break;

        case 5:
            // Hurt state: the last frame is held until hurtTimer reaches 4, when the enemy returns
            // to state 0 with mode 5, which is block 15 of attackData.
            frameIndex[stateAnims[state]]++;
            if(frameIndex[stateAnims[state]] >= frameCounts[stateAnims[state]])
            {
                frameIndex[stateAnims[state]] = frameCounts[stateAnims[state]] - 1;
            }
            hurtTimer++;
            if(hurtTimer >= 4)
            {
                state = 0;
                setMode(5);
                hurtTimer = 0;
                frameIndex[stateAnims[state]] = 0;
                // Type 6 restarts its loop count at -1, so drawBody shows its plain body and the
                // multi-part move starts over next time.
                if(type == 6)
                {
                    counter = -1;
                    return;
                }
            }
            break;

        case 6:
            // The death animation plays once; after that, tickDeath is called on each tick with
            // the last frame held.
            frameIndex[stateAnims[state]]++;
            if(frameIndex[stateAnims[state]] >= frameCounts[stateAnims[state]])
            {
                frameIndex[stateAnims[state]] = frameCounts[stateAnims[state]] - 1;
                tickDeath();
            }
            break;
        }
    }

    private void tickDeath()
    {
        // On the eleventh call after the animation ends, deathTimer passes 10 and the enemy is
        // deactivated and credited.
        deathTimer++;
        if(deathTimer > 10)
        {
            state = 0;
            active = false;
            deathTimer = 0;
            onDefeated();
        }
    }

    /**
     * Runs once per defeat, from tickDeath. Arena fights queue dialog and stop; other fights set
     * story flags by shopMode and type, then roll a drop and pay gold and experience.
     */
    private void onDefeated()
    {
        active = false;
        // An arena defeat only closes the arena fight and queues dialog. It returns before the
        // drops, gold and experience below.
        if(GameScreen.inArena)
        {
            defeatCount++;
            GameScreen.inArena = false;
            active = false;
            GameScreen.mapLocked = false;
            GameScreen2.screenState = 5;
            // Each dialog queue in onDefeated takes the same steps: clear dialogActive and
            // dialogQueued, reset the text state through the screen, then set dialogQueued with
            // the new pendingDialogId.
            GameScreen2.dialogActive = false;
            GameScreen2.dialogQueued = false;
            game.resetTextState();
            GameScreen2.dialogQueued = true;
            // The 11th arena defeat picks dialog 59 and restarts the count; defeats 1 to 10 pick
            // 58.
            if(defeatCount > 10)
            {
                defeatCount = 0;
                GameScreen2.pendingDialogId = 59;
                return;
            }
            GameScreen2.pendingDialogId = 58;
            return;
        }
        if(GameScreen.shopMode == 0)
        {
            if(type == 0)
            {
                HeroController.stakesCut++;
            }
            if(type == 2)
            {
                // Dialog 15 and task 2 are set only on the first type 2 defeat in this mode,
                // because the flag is set right after.
                if(!HeroController.chapterOneFlags[2])
                {
                    Entry.taskList[0] = 2;
                    GameScreen2.dialogActive = false;
                    GameScreen2.dialogQueued = false;
                    game.resetTextState();
                    GameScreen2.dialogQueued = true;
                    GameScreen2.pendingDialogId = 15;
                }
                HeroController.chapterOneFlags[2] = true;
            } else
            if(type == 3)
            {
                // The task list is dropped only on the first type 3 defeat, but dialogIdsD[1] is
                // queued on every type 3 defeat.
                if(!HeroController.chapterOneFlags[4])
                {
                    Entry.taskList = null;
                }
                HeroController.chapterOneFlags[4] = true;
                GameScreen2.dialogActive = false;
                GameScreen2.dialogQueued = false;
                game.resetTextState();
                GameScreen2.dialogQueued = true;
                GameScreen2.pendingDialogId = HeroController.dialogIdsD[1];
            }
        } else
        if(GameScreen.shopMode == 1)
        {
            if(type == 2)
            {
                if(GameScreen.shopSubMode == 1)
                {
                    HeroController.chapterTwoFlags[2] = true;
                    GameScreen2.dialogActive = false;
                    GameScreen2.dialogQueued = false;
                    game.resetTextState();
                    GameScreen2.dialogQueued = true;
                    GameScreen2.pendingDialogId = 37;
                }
            } else
            if(type == 4)
            {
                HeroController.errandFlags[0] = true;
            } else
            if(type == 5)
            {
                HeroController.chapterTwoFlags[1] = true;
            } else
            if(type == 6)
            {
                // removeAt replaces the array, so slot steps back to test the entry that moved into
                // it. Removing the last entry leaves null, the empty list.
                for(int slot = 0; Entry.taskList != null && slot < Entry.taskList.length; slot++)
                {
                    if(Entry.taskList[slot] == 7)
                    {
                        Entry.taskList = GameScreen.removeAt(Entry.taskList, slot--);
                    }
                }

                HeroController.chapterTwoFlags[4] = true;
            }
        } else
        if(GameScreen.shopMode == 2)
        {
            if(type == 4)
            {
                HeroController.chapterThreeFlags[0] = true;
            } else
            if(type == 12)
            {
                HeroController.chapterThreeFlags[4] = true;
                GameScreen2.dialogActive = false;
                GameScreen2.dialogQueued = false;
                game.resetTextState();
                GameScreen2.dialogQueued = true;
                GameScreen2.pendingDialogId = 90;
                Entry.taskList[0] = 8;
            } else
            if(type == 9)
            {
                HeroController.chapterThreeFlags[10] = true;
            } else
            if(type == 8)
            {
                HeroController.chapterThreeFlags[12] = true;
            } else
            if(type == 10)
            {
                GameScreen2.dialogActive = false;
                GameScreen2.dialogQueued = false;
                game.resetTextState();
                GameScreen2.dialogQueued = true;
                GameScreen2.pendingDialogId = 87;
                Entry.taskList[0] = 7;
            }
        }
        // The drop label is set before the roll so it shows this default when nothing drops.
        // grantDrop overwrites it.
        GameScreen.fightResults[3] = "\u65e0";
        rollDrop();
        active = false;
        // The shown gold and experience leave out the getStatBonus terms added below. goldReward
        // 20, purchasedMoney 1 and bonus 3 show 40 but add 43; expReward 10, purchasedExp 1 and
        // bonus 2 show 20 but add 24.
        GameScreen.fightResults[0] = String.valueOf(GameScreen.level);
        GameScreen.fightResults[1] = String.valueOf(goldReward * (1 + GameScreen.mainScene.purchasedMoney));
        GameScreen.fightResults[2] = String.valueOf(expReward * (GameScreen.mainScene.purchasedExp + 1));
        GameScreen.fightResults[4] = String.valueOf(GameScreen.level);
        GameScreen.gold += goldReward * (1 + GameScreen.mainScene.purchasedMoney) + GameScreen.getStatBonus(5);
        GameScreen.exp += (expReward + GameScreen.getStatBonus(4)) * (GameScreen.mainScene.purchasedExp + 1);
        // mapLocked is set true only on this non-arena path; the arena path sets it false.
        GameScreen.mapLocked = true;
        // Starting at the current level, entries the experience already passes at lvl + 1 are
        // skipped, so one fight can raise several levels. At level 3 with expToNext 100, 200 and
        // 300 at 3, 4 and 5 and exp 250, lvl 3 is skipped and lvl 4 sets level 5 and exp back to
        // 0. Exp below expToNext[level] breaks without change.
        for(int lvl = GameScreen.level; lvl < GameScreen.expToNext.length - 1; lvl++)
        {
            // expToNext[lvl + 1] is read, so the loop stops one short of the last entry.
            if(GameScreen.exp >= GameScreen.expToNext[lvl + 1])
            {
                continue;
            }
            if(GameScreen.exp >= GameScreen.expToNext[lvl])
            {
                GameScreen.level = lvl + 1;
                if(GameScreen.level > 22)
                {
                    GameScreen.level = 22;
                }
                game.loadLevelStats(GameScreen.level - 1);
                GameScreen.fightResults[4] = String.valueOf(GameScreen.level);
                GameScreen.exp = 0;
            }
            break;
        }

    }

    private void rollDrop()
    {
        // Each weight widens the cumulative bound in turn. Weights 10, 20, 0, 0, 0 give item 0
        // below 10, item 1 from 10 to 29 and nothing from 30 up, so weights that sum to less than
        // 100 leave a chance of no drop.
        int roll = game.random(1, 100);
        if(roll < dropData[5])
        {
            grantDrop(dropData[0]);
        } else
        if(roll < dropData[5] + dropData[6])
        {
            grantDrop(dropData[1]);
        } else
        if(roll < dropData[5] + dropData[6] + dropData[7])
        {
            grantDrop(dropData[2]);
        } else
        if(roll < dropData[5] + dropData[6] + dropData[7] + dropData[8])
        {
            grantDrop(dropData[3]);
        } else
        if(roll < dropData[5] + dropData[6] + dropData[7] + dropData[8] + dropData[9])
        {
            grantDrop(dropData[4]);
        }
    }

    /**
     * Ids outside 0 to 45 add nothing and keep the default label set in onDefeated.
     */
    private void grantDrop(int item)
    {
        // Item ids are split into four ranges: weapons 0..15, accessories 16..29, armor 30..39 and
        // trade items 40..45. Each is rebased to its own list.
        if(item >= 0 && item < 16)
        {
            GameScreen.fightResults[3] = Entry.weaponNames[item];
            game.addWeapon(item);
        } else
        if(item >= 16 && item < 30)
        {
            game.addAccessory(item - 16);
            GameScreen.fightResults[3] = Entry.accessoryNames[item - 16];
        } else
        if(item >= 30 && item < 40)
        {
            game.addArmor(item - 30);
            GameScreen.fightResults[3] = Entry.armorNames[item - 30];
        } else
        if(item >= 40 && item < 46)
        {
            game.addTradeItem(item - 40);
            GameScreen.fightResults[3] = Entry.itemNames[item - 40];
        }
    }

    /**
     * Portrait cells are 20 by 20 on fightSprites[11], five per row: type 7 reads column 2 of row
     * 1, the cell at (40, 20). Nothing is drawn once hp is below 0; at exactly 0 it still shows.
     */
    public final void drawStatus()
    {
        if(hp >= 0)
        {
            game.drawSpriteRegion(188, 28, 20, 20, (type % 5) * 20, (type / 5) * 20, GameScreen2.fightSprites[11], true);
            game.drawDigits(152, 28, hp, maxHp, GameScreen2.textSprite, true);
        }
    }

    private void drawBody()
    {
        if(!active)
        {
            return;
        }
        // drawBody follows the hero's scroll of this tick (lastDeltaX), so the enemy keeps its
        // place on the ground while the view moves.
        x += HeroController.lastDeltaX;
        boolean facingLeft = true;
        if(direction == 1)
        {
            facingLeft = false;
        }
        // Frames from different rows are anchored to row 0. Facing 0, a 50-pixel frame over a
        // 40-pixel base is drawn 10 pixels further left, which keeps its right edge at x + 40;
        // facing 1, it is drawn 10 pixels right of x.
        int width = frameWidths[stateAnims[state]];
        int height = frameHeights[stateAnims[state]];
        int offsetX = 0;
        if(direction == 0)
        {
            offsetX = frameWidths[stateAnims[state]] - frameWidths[0];
        } else
        {
            offsetX = -frameWidths[stateAnims[state]] + frameWidths[0];
        }
        // Taller frames are drawn higher by the difference, so their bottom stays at y +
        // frameHeights[0].
        int offsetY = frameHeights[stateAnims[state]] - frameHeights[0];
        // Type 6's body is hidden while counter is 4 to 7, when the parts below are drawn in its
        // place.
        if(type != 6 || counter < 4)
        {
            game.drawSpriteRegion(x - offsetX, y - offsetY, width, height, width * frameIndex[stateAnims[state]], 0, GameScreen2.enemySprites[stateAnims[state]], facingLeft);
        }
        if(type == 6)
        {
            // Counter 1 to 3 alternates two frames of row 6; 4 and 5 step through row 2; 6 and 7
            // hold frame 1 of row 2 and add a row 7 piece 15 pixels below y, beyond the body's
            // front edge.
            if(counter > 0)
            {
                if(counter < 4)
                {
                    int partOffset = 0;
                    if(direction == 0)
                    {
                        partOffset = frameWidths[6] - frameWidths[0];
                    } else
                    {
                        partOffset = -frameWidths[6] + frameWidths[0];
                    }
                    game.drawSpriteRegion(x - partOffset, y - offsetY, frameWidths[6], frameHeights[6], frameWidths[6] * (counter % 2), 0, GameScreen2.enemySprites[6], facingLeft);
                } else
                if(counter < 6)
                {
                    int partOffset = 0;
                    if(direction == 0)
                    {
                        partOffset = frameWidths[2] - frameWidths[0];
                    } else
                    {
                        partOffset = -frameWidths[2] + frameWidths[0];
                    }
                    game.drawSpriteRegion(x - partOffset, y - offsetY, frameWidths[2], frameHeights[2], frameWidths[2] * (counter - 4), 0, GameScreen2.enemySprites[2], facingLeft);
                } else
                if(counter < 8)
                {
                    int partOffset = 0;
                    if(direction == 0)
                    {
                        partOffset = frameWidths[2] - frameWidths[0];
                    } else
                    {
                        partOffset = -frameWidths[2] + frameWidths[0];
                    }
                    game.drawSpriteRegion(x - partOffset, y - offsetY, frameWidths[2], frameHeights[2], frameWidths[2] * 1, 0, GameScreen2.enemySprites[2], facingLeft);
                    if(direction == 0)
                    {
                        game.drawSpriteRegion((x - partOffset) - frameWidths[7], y + 15, frameWidths[7], frameHeights[7], frameWidths[7] * 0, 0, GameScreen2.enemySprites[7], facingLeft);
                    } else
                    {
                        game.drawSpriteRegion(((x + frameWidths[2]) - partOffset) + frameWidths[7], y + 15, frameWidths[7], frameHeights[7], frameWidths[7] * 0, 0, GameScreen2.enemySprites[7], facingLeft);
                    }
                }
            }
        } else
        if(attacking && type == 7)
        {
            // The piece rises 12 pixels per tick for stateTimer 0 to 2 using the first 15-pixel
            // cell. After that it moves 12 pixels per tick outward and downward from 36 above its
            // start, so at stateTimer 4 it is at x + 10 plus or minus 12 and y - 39.
            if(stateTimer < 3)
            {
                game.drawSpriteRegion(x + 10, (y - 15) - stateTimer * 12, 15, 20, 0, 0, GameScreen2.enemySprites[5], facingLeft);
            } else
            {
                game.drawSpriteRegion((x + 10) + (stateTimer - 3) * 12 * (facingLeft ? -1 : 1), ((y - 15) - 36) + (stateTimer - 3) * 12, 15, 20, 15, 0, GameScreen2.enemySprites[5], facingLeft);
            }
        } else
        if(attacking && type == 8)
        {
            // Three 12 by 7 pieces, stacked at y + 5, 15 and 25 and staggered by 5 pixels, move 12
            // pixels per stateTimer like the strip tested in update.
            if(direction == 0)
            {
                game.drawSpriteRegion((x + 5) - stateTimer * 12, y + 5, 12, 7, 12 * 0, 0, GameScreen2.enemySprites[5], facingLeft);
                game.drawSpriteRegion((x + 10) - stateTimer * 12, y + 15, 12, 7, 12 * 0, 0, GameScreen2.enemySprites[5], facingLeft);
                game.drawSpriteRegion((x + 15) - stateTimer * 12, y + 25, 12, 7, 12 * 0, 0, GameScreen2.enemySprites[5], facingLeft);
            } else
            if(direction == 1)
            {
                game.drawSpriteRegion((x + frameWidths[0]) - 5 + stateTimer * 12, y + 5, 12, 7, 12 * 0, 0, GameScreen2.enemySprites[5], facingLeft);
                game.drawSpriteRegion((x + frameWidths[0]) - 10 + stateTimer * 12, y + 15, 12, 7, 12 * 0, 0, GameScreen2.enemySprites[5], facingLeft);
                game.drawSpriteRegion((x + frameWidths[0]) - 15 + stateTimer * 12, y + 25, 12, 7, 12 * 0, 0, GameScreen2.enemySprites[5], facingLeft);
            }
        } else
        if(type == 10)
        {
            // The row 6 projectile sits (counter - 1) * moveSpeed beyond the body's edge and
            // cycles 8 frames by counter % 8; nothing is drawn while counter is 0 or less.
            int partOffset = 0;
            if(direction == 0)
            {
                partOffset = frameWidths[3] - frameWidths[0];
            } else
            {
                partOffset = -frameWidths[3] + frameWidths[0];
            }
            if(direction == 0)
            {
                if(counter > 0)
                {
                    game.drawSpriteRegion((x - partOffset) - (counter - 1) * moveSpeed, y + 15, frameWidths[6], frameHeights[6], frameWidths[6] * (counter % 8), 0, GameScreen2.enemySprites[6], facingLeft);
                }
            } else
            if(counter > 0)
            {
                game.drawSpriteRegion((x + frameWidths[3]) + (counter - 1) * moveSpeed, y + 15, frameWidths[6], frameHeights[6], frameWidths[6] * (counter % 8), 0, GameScreen2.enemySprites[6], facingLeft);
            }
        } else
        if(type == 12)
        {
            // In state 4, the 30 by 30 piece from row 8 follows the same rise-then-fall path as
            // type 7's, timed by counter; otherwise a two-layer projectile from rows 8 and 7 is
            // placed the way type 10's is.
            if(state == 4)
            {
                if(counter < 3)
                {
                    game.drawSpriteRegion(x + 10, y - 15 - counter * 12, 30, 30, 30 * 2, 0, GameScreen2.enemySprites[8], facingLeft);
                } else
                {
                    game.drawSpriteRegion(x + 10 + (counter - 3) * 12 * (facingLeft ? -1 : 1), ((y - 15) - 36) + (counter - 3) * 12, 30, 30, 30 * 1 + 30 * 6, 0, GameScreen2.enemySprites[8], facingLeft);
                }
            } else
            {
                int partOffset = 0;
                if(direction == 0)
                {
                    partOffset = frameWidths[3] - frameWidths[0];
                } else
                {
                    partOffset = -frameWidths[3] + frameWidths[0];
                }
                if(direction == 0)
                {
                    if(counter > 0)
                    {
                        game.drawSpriteRegion((x - partOffset) - (counter - 1) * moveSpeed, y + 15, frameWidths[8], frameHeights[8], frameWidths[8] * 0, 0, GameScreen2.enemySprites[8], facingLeft);
                        game.drawSpriteRegion((x - partOffset) - (counter - 1) * moveSpeed, y + 18, frameWidths[7], frameHeights[7], frameWidths[7] * (counter % 3), 0, GameScreen2.enemySprites[7], facingLeft);
                    }
                } else
                if(counter > 0)
                {
                    game.drawSpriteRegion((x + frameWidths[3]) + (counter - 1) * moveSpeed, y + 15, frameWidths[8], frameHeights[8], frameWidths[8] * 0, 0, GameScreen2.enemySprites[8], facingLeft);
                    game.drawSpriteRegion((x + frameWidths[3]) + (counter - 1) * moveSpeed, y + 18, frameWidths[7], frameHeights[7], frameWidths[7] * ((counter >= 0 ? counter : 0) % 3), 0, GameScreen2.enemySprites[7], facingLeft);
                }
            }
        }
        // A positive damageShown floats as digits above the enemy's centre; a miss or a fully
        // absorbed hit draws a red text placed from the hero's screen position instead.
        if(flashing)
        {
            if(damageShown > 0)
            {
                game.drawDigits((x + frameWidths[0] / 2) - 6, (y - 5) - flashTimer * 2, damageShown, maxHp, GameScreen2.textSprite, false);
                return;
            }
            game.graphics.setColor(255, 0, 0);
            game.graphics.drawString("\u5931\u8BEF", HeroController.screenX + 15, (HeroController.screenY - 5) - flashTimer * 2, 20);
        }
    }

    public final void render()
    {
        if(active)
        {
            drawBody();
        }
    }

    // walks in the facing direction and turns around at the screen edges
    private void move(int step)
    {
        if(direction == 0)
        {
            x -= step;
            // The turn takes effect from the next step, and x is not pulled back: x 20 with step 8
            // ends at 12, now facing 1.
            if(x < 15)
            {
                direction = 1;
            }
        } else
        {
            x += step;
            // The enemy turns back at rightEdge, with a 15-pixel margin.
            if(x + frameWidths[0] > rightEdge - 15)
            {
                direction = 0;
            }
        }
    }

    private void chaseStep()
    {
        // Chasing has no timer: the enemy keeps walking until heroInRange holds, then returns to
        // state 0 with mode 0.
        if(heroInRange())
        {
            state = 0;
            setMode(0);
        } else
        {
            move(moveSpeed);
        }
    }

    private void wanderStep()
    {
        // modeTimer comes from attackData[20] through setMode(1); with 3, the enemy steps on 3
        // ticks and stops on the fourth.
        modeTimer--;
        if(modeTimer < 0)
        {
            state = 0;
            setMode(0);
        } else
        {
            move(moveSpeed);
        }
    }

    private void walk()
    {
        if(chasing)
        {
            chaseStep();
        } else
        {
            wanderStep();
        }
    }

    private void setMode(int mode)
    {
        // A new array clears the previous flag. Modes 3 and 4 load the same timer, and think reads
        // both as block 10.
        modeFlags = new boolean[6];
        modeFlags[mode] = true;
        if(mode == 0)
        {
            modeTimer = attackData[0];
        } else
        if(mode == 1)
        {
            modeTimer = attackData[20];
        } else
        if(mode == 2)
        {
            modeTimer = attackData[5];
        } else
        if(mode == 3)
        {
            modeTimer = attackData[10];
        } else
        if(mode == 4)
        {
            modeTimer = attackData[10];
        } else
        if(mode == 5)
        {
            modeTimer = attackData[15];
        }
    }

    private void face(boolean toward)
    {
        chasing = toward;
        // This compares the centres of the hero and the enemy. face(true) returns early when
        // already facing the hero's side; face(false) turns away from the hero.
        if(HeroController.screenX + HeroController.frameWidths[0] / 2 > x + frameWidths[0] / 2)
        {
            if(direction == 1 && toward)
            {
                return;
            }
            if(toward)
            {
                direction = 1;
            } else
            {
                direction = 0;
            }
        } else
        {
            if(direction == 0 && toward)
            {
                return;
            }
            if(toward)
            {
                direction = 0;
            } else
            {
                direction = 1;
            }
        }
    }

    /**
     * Picks the next state once the mode's wait runs out. In block base, entries base + 2, base +
     * 3 and base + 4 are the percentage shares for attack (state 2), a retreat walk and a special
     * move (state 3, or 3 or 4 for type 12). Shares 30, 20 and 10 give attack below 30, retreat
     * from 30 to 49, special from 50 to 59, and otherwise a fresh mode 0 wait.
     */
    private void think()
    {
        int base = 0;
        int roll = 0;
        if(modeFlags[0])
        {
            base = 0;
        } else
        if(modeFlags[2])
        {
            base = 5;
        } else
        if(modeFlags[3] || modeFlags[4])
        {
            base = 10;
        } else
        if(modeFlags[5])
        {
            base = 15;
        }
        // modeTimer counts think ticks: a mode loaded with 2 rolls on the third tick, when the
        // timer reaches -1.
        modeTimer--;
        if(modeTimer < 0)
        {
            // With the chance in base + 1, the hero's range is checked first. Out of range, the
            // enemy walks toward the hero instead of rolling; in range, or when no check is made,
            // the shares decide.
            if(game.random(0, 100) < attackData[base + 1])
            {
                if(heroInRange())
                {
                    roll = game.random(0, 100);
                    if(roll < attackData[base + 2])
                    {
                        state = 2;
                    } else
                    if(roll < attackData[base + 3] + attackData[base + 2])
                    {
                        state = 1;
                        face(false);
                        setMode(1);
                    } else
                    if(roll < attackData[base + 4] + attackData[base + 3] + attackData[base + 2] && attackData[base + 4] > 0)
                    {
                        // The special share counts only when it is positive, and counter is reset
                        // for the move's loop or projectile. The attack and special branches leave
                        // modeTimer as it is; the state handlers call setMode when the move ends.
                        if(type == 12)
                        {
                            state = game.random(3, 4);
                        } else
                        {
                            state = 3;
                        }
                        counter = -1;
                    } else
                    {
                        state = 0;
                        setMode(0);
                    }
                } else
                {
                    state = 1;
                    face(true);
                    setMode(1);
                }
            } else
            {
                roll = game.random(0, 100);
                if(roll < attackData[base + 2])
                {
                    state = 2;
                } else
                if(roll < attackData[base + 3] + attackData[base + 2])
                {
                    state = 1;
                    face(false);
                    setMode(1);
                } else
                if(roll < attackData[base + 4] + attackData[base + 3] + attackData[base + 2] && attackData[base + 4] > 0)
                {
                    counter = -1;
                    if(type == 12)
                    {
                        state = game.random(3, 4);
                    } else
                    {
                        state = 3;
                    }
                } else
                {
                    state = 0;
                    setMode(0);
                }
            }
        }
    }

    private boolean heroInRange()
    {
        // The hero's target is a 32-pixel-wide strip at the right end of its row 9 frame, at full
        // frame height. Each of the four cases, split by the hero's facing and the enemy's
        // direction, needs an ordering test on x and an intersection with a reach box
        // attackData[22] + attackData[23] wide. Returns false when the enemy is inactive or dying.
        boolean inRange = false;
        if(!active)
        {
            return false;
        }
        if(state == 6)
        {
            return false;
        }
        if(HeroController.facing == 0)
        {
            if(direction == 0)
            {
                if(x + attackData[22] > HeroController.screenX + HeroController.frameWidths[9] && Collider.intersects(x - attackData[23] - 5, y, attackData[22] + attackData[23], frameHeights[state], HeroController.screenX + HeroController.frameWidths[9] - 32, HeroController.screenY, 32, HeroController.frameHeights[9]))
                {
                    inRange = true;
                }
            } else
            if(x + frameWidths[state] + attackData[23] + 5 < HeroController.screenX + HeroController.frameWidths[9] - 32 && Collider.intersects(x + frameWidths[state] + attackData[23] + 5, y, attackData[22] + attackData[23], frameHeights[state], HeroController.screenX + HeroController.frameWidths[9] - 32, HeroController.screenY, 32, HeroController.frameHeights[9]))
            {
                inRange = true;
            }
        } else
        if(direction == 0)
        {
            if(x + attackData[22] > HeroController.screenX + HeroController.frameWidths[9] - 32 && Collider.intersects(x + attackData[22] + 5, y, attackData[22] + attackData[23], frameHeights[state], HeroController.screenX + HeroController.frameWidths[9] - 32, HeroController.screenY, 32, HeroController.frameHeights[9]))
            {
                inRange = true;
            }
        } else
        if(x + frameWidths[state] - attackData[23] - 5 < HeroController.screenX + HeroController.frameWidths[9] - 32 && Collider.intersects(x + frameWidths[state] - attackData[22] - 5, y, attackData[22] + attackData[23], frameHeights[state], HeroController.screenX + HeroController.frameWidths[9] - 32, HeroController.screenY, 32, HeroController.frameHeights[9]))
        {
            inRange = true;
        }
        return inRange;
    }

    private void tryHitHero()
    {
        // To strike, the enemy must be active and not dying, and the hero must not be invincible
        // and must be in state 0, 2, 9 or 10. Then comes the hit-chance roll, then a horizontal
        // reach test.
        if(!active)
        {
            return;
        }
        if(state == 6)
        {
            return;
        }
        if(HeroController.invincibleTimer > 0)
        {
            return;
        }
        if(HeroController.state != 0 && HeroController.state != 2 && HeroController.state != 9 && HeroController.state != 10)
        {
            return;
        }
        // The hit chance is hitChance minus luck and bonus, out of 100. When it falls below 0 a 5%
        // chance still applies.
        int chance = hitChance - GameScreen.luck - GameScreen.getStatBonus(3);
        // hitChance 60, luck 15 and bonus 5 leave 40, so rolls above 40 miss.
        if(chance >= 0)
        {
            if(game.random(0, 100) > chance)
            {
                return;
            }
        } else
        {
            if(game.random(0, 100) > 5)
            {
                return;
            }
        }
        // Only x spans are compared. Facing 0, the reach starts attackData[22] left of x; facing
        // 1, it starts attackData[23] inside the far edge of the current frame.
        if(direction == 0)
        {
            if(Collider.overlaps(x - attackData[22], attackData[22] + attackData[23], HeroController.screenX, HeroController.frameWidths[9]))
            {
                hitHero();
            }
        } else
        if(direction == 1)
        {
            if(Collider.overlaps(x + frameWidths[state] - attackData[23], attackData[22] + attackData[23], HeroController.screenX, HeroController.frameWidths[9]))
            {
                hitHero();
            }
        }
    }

    private void hitHero()
    {
        GameScreen.heroHitShown = true;
        // Equipped armor comes from equipIds[1], and a negative id adds no armor. attackPower 20,
        // wisdom 5 and armor 3 give 12, which actionActive[5] cuts to 8.
        int damage = attackPower - GameScreen.wisdom - (GameScreen.equipIds[1] >= 0 ? Entry.armorDefense[GameScreen.equipIds[1]] : 0);
        if(HeroController.actionActive[5])
        {
            damage = (damage * 2) / 3;
        }
        GameScreen.heroHitShown = true;
        GameScreen.heroDamage = damage;
        // Negative damage is clamped to zero, but heroDamage keeps the raw value.
        GameScreen.hp -= damage > 0 ? damage : 0;
        // Hero state 1 is set even when the damage is 0 or less.
        HeroController.state = 1;
    }

    /**
     * Kinds 0 and 1 run the same box test against the current frame at x, y. Any other kind is
     * ignored, and so are inactive or dying enemies.
     */
    public final void checkHit(int hitX, int hitY, int hitW, int hitH, int damage, int kind)
    {
        if(!active)
        {
            return;
        }
        if(state == 6)
        {
            return;
        }
        if(kind == 0)
        {
            if(Collider.intersects(hitX, hitY, hitW, hitH, x, y, frameWidths[stateAnims[state]], frameHeights[stateAnims[state]]))
            {
                takeHit(damage);
            }
        } else
        if(kind == 1 && Collider.intersects(hitX, hitY, hitW, hitH, x, y, frameWidths[stateAnims[state]], frameHeights[stateAnims[state]]))
        {
            takeHit(damage);
        }
    }

    public final void takeHit(int damage)
    {
        boolean hit = false;
        // Weapon accuracy comes from equipIds[0] and is 0 when no weapon is equipped; a retreating
        // enemy (state 1 with chasing false) takes attackData[21] off it.
        int accuracy = GameScreen.equipIds[0] >= 0 ? Entry.weaponAccuracy[GameScreen.equipIds[0]] : 0;
        if(state == 1 && !chasing)
        {
            accuracy -= attackData[21];
        }
        // A hit needs the roll below the hero's hitTable row plus accuracy minus evade: 70 + 10 -
        // 20 lets rolls below 60 hit.
        int roll = game.random(0, 100);
        // The hit test uses the hero's own row of hitTable, level - 1, against this enemy's evade.
        if(roll < GameScreen.hitTable[GameScreen.level - 1] + accuracy - evade)
        {
            hit = true;
        }
        int total = 0;
        if(hit)
        {
            // Damage 20 with bonus 4 gives 24, and actionActive[2] raises it to 36.
            total = damage + GameScreen.getStatBonus(2);
            if(HeroController.actionActive[2])
            {
                total = (total * 3) / 2;
            }
        }
        // A miss leaves total at 0, so damageShown is minus defense, which shows the miss text
        // whenever defense is 0 or more; flashing is set either way.
        damageShown = total - defense;
        flashing = true;
        if(damageShown > 0)
        {
            // Type 6 loses no hp until actionDone[46] is set, but any positive damage still sends
            // it to the hurt state.
            if(GameScreen.actionDone[46] || type != 6)
            {
                hp -= damageShown;
            }
            // Only positive damage interrupts the current state; hurtTimer restarts, so the hurt
            // state lasts its full 4 ticks.
            if(hp <= 0)
            {
                state = 6;
            } else
            {
                state = 5;
                hurtTimer = 0;
            }
        }
    }


}
