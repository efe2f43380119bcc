/**
 * Drives the hero each tick in two modes. In fight mode it runs a state machine of attack and
 * skill states with per-skill timers, hit tests against the enemy pool and a sliding background.
 * On the map it walks the hero against blocking tiles, changes sub-map through exit tiles, queues
 * dialogs from trigger tiles and from talking to actors, and scrolls the view in 16-pixel tiles
 * plus a sub-tile offset. Most state is static and shared with GameScreen and GameScreen2 through
 * the dialog queue, screenState and view offsets. Call initPosition before a fight and
 * selectExitTable before walking a map; each tick, update runs before draw, and draw also advances
 * the idle and projectile frames.
 */
public final class HeroController extends Collider {
   /**
    * Percent multipliers for skill damage. Only index 1 (state 4 ending, applied to bare magic)
    * and index 3 (state 6 and the projectile, applied to magic plus stat bonus) are read here.
    * Example: magic 40 and bonus 10 with index 3 give 50 * 150 / 100 = 75.
    */
   public static final int[] attackScale = new int[]{100, 200, 150, 150, 300, 0};
   /**
    * 0 faces left and 1 faces right; moveLeft and moveRight set it, and draw turns it into the
    * sprite flip flag.
    */
   public static int facing;
   /**
    * Current fight state. It also indexes fightSprites, frameCounts, frameWidths, frameHeights and
    * stateFrames. 9 is idle, 10 is walking, and 1 only checks health and resolves within the same
    * tick.
    */
   public static int state;
   /**
    * Current animation frame for each fight state, used as the column in that state's sprite
    * sheet.
    */
   public static int[] stateFrames = new int[11];
   /**
    * Number of frames across each fight sprite sheet. These divide the sheet width in initPosition,
    * so none of them may be zero.
    */
   public static int[] frameCounts = new int[]{2, 1, 5, 2, 4, 3, 3, 4, 2, 3, 3};
   /**
    * Pixel width of one frame per fight state, filled by initPosition.
    */
   public static final int[] frameWidths = new int[11];
   /**
    * Full sheet height per fight state; sheets have a single row of frames.
    */
   public static final int[] frameHeights = new int[11];
   /**
    * Pixels the fight-mode hero walks per tick, also the amount scrollView shifts him back toward
    * the middle.
    */
   private static int moveStep = 9;
   /**
    * Position 0 to 3 in animSequence; the walking code wraps it at 4.
    */
   public int animFrame = 0;
   /**
    * Walk cycle: it goes to frame 0, then 1, then 0, then 2, so the standing frame is shown
    * between the two stride frames.
    */
   public int[] animSequence = new int[]{0, 1, 0, 2};
   /**
    * Fight-mode screen x of the hero's idle frame; draw offsets it for wider frames.
    */
   public static int screenX;
   public static int screenY;
   /**
    * One flag per skill slot 0 to 5, cleared by tickTimers or by the effect code in update when
    * the matching timer runs out.
    */
   public static boolean[] actionActive = new boolean[6];
   /**
    * Step count of the projectile run from skill 4. Each step moves the hit test 10 pixels and the
    * drawn projectile 20 pixels, and the run ends at 9 or when sprite 7's frames finish.
    */
   private int projectileStep = 0;
   /**
    * Read by interactInMode0 to choose the first actor's dialog; nothing in this class changes it.
    */
   public static int stakesCut = 0;
   /**
    * Story flags read for the first chapter's dialogs; resetFlags replaces the array.
    */
   public static boolean[] chapterOneFlags = new boolean[5];
   /**
    * Dialog ids chosen by interactInMode0 for actor 51, indexed by how far chapterOneFlags have
    * advanced.
    */
   public static int[] dialogIdsA = new int[]{0, 2, 3, 4};
   /**
    * Trigger-tile dialogs for tile 31: index 0 repeats until chapterOneFlags[1] is set, then index
    * 1 plays once.
    */
   public static int[] dialogIdsB = new int[]{6, 7};
   public static int[] dialogIdsC = new int[]{11, 12};
   public static int[] dialogIdsD = new int[]{13, 14};
   /**
    * Story flags read in shopMode 1; indexes 0 to 4, 5, 8, 10 and 11 decide dialogs here.
    */
   public static boolean[] chapterTwoFlags = new boolean[12];
   /**
    * Six dialog ids for actor 60 in shopMode 1, one per rung of the chapterTwoFlags ladder.
    */
   public static int[] leaderDialogIds = new int[]{16, 17, 18, 19, 20, 21};
   /**
    * Dialogs for trigger tile 45 in shopMode 1 sub-map 0, chosen like dialogIdsB.
    */
   public static int[] tile45DialogIds = new int[]{22, 23};
   /**
    * Only errandFlags[0] is read, to pick sceneIdsX[2].
    */
   public static boolean[] errandFlags = new boolean[2];
   /**
    * Only betFlags[0] is read, to pick sceneIdsY[2].
    */
   public static boolean[] betFlags = new boolean[2];
   public static int[] sceneIdsX = new int[]{24, 26, 27};
   public static int[] sceneIdsY = new int[]{28, 30, 32};
   public static int[] sceneIdsZ = new int[]{33, 34, 35};
   public static int[] sceneIdsA = new int[]{38, 39};
   public static int[] sceneIdsB = new int[]{45, 46, 47};
   /**
    * Story flags read in shopMode 2, where indexes 0 to 7, 9 to 12 and 14 decide dialogs and
    * exits.
    */
   public static boolean[] chapterThreeFlags = new boolean[15];
   public static int[] sceneIdsD = new int[]{62, 63, 64, 65, 66};
   public static int[] sceneIdsE = new int[]{73, 74, 75};
   public static int[] sceneIdsF = new int[]{76, 77, 78};
   public static int[] sceneIdsG = new int[]{79, 80, 81};
   public static int[] sceneIdsH = new int[]{82, 83};
   public static int[] sceneIdsI = new int[]{85, 86, 87};
   /**
    * Owner screen, used for resetTextState and the drawing calls.
    */
   public GameScreen game;
   /**
    * Enemy pool. Fight code reads actors[0] as the current opponent for position, scrolling and
    * hit effects.
    */
   public ActorPool enemies;
   /**
    * Source of the interaction target id in interact.
    */
   public ActorList actorList;
   /**
    * Horizontal movement applied this tick by the scroll code, reset to 0 at the start of every
    * update.
    */
   public static int lastDeltaX;
   /**
    * Vertical counterpart of lastDeltaX, set only by the map-mode scroll in update.
    */
   public static int lastDeltaY;
   /**
    * Screen x of the hero on the map, kept near anchorX by scrollView.
    */
   public static int mapX;
   /**
    * Screen y of the top of the hero's hitbox; the feet are hitboxHeight lower.
    */
   public static int mapY;
   /**
    * Map pixel x of the hero's left edge, used with objectLayer lookups (divide by 16 for the
    * column).
    */
   public static int worldX;
   /**
    * Map pixel y of the hero's feet, not the top, so tile tests at worldY probe the row the hero
    * stands in.
    */
   public static int worldY;
   /**
    * Pixels walked per map step and the largest scroll per tick.
    */
   private static int walkStep = 6;
   /**
    * Facing on the map: 0 right, 1 down, 2 left, 3 up. It also picks the sprite row in draw and
    * the trigger checks in checkTriggers.
    */
   public static int moveDir;
   /**
    * Size of the map hero and of each map sprite frame; draw uses it as the source rectangle.
    */
   public static int hitboxWidth = 16;
   public static int hitboxHeight = 36;
   /**
    * Distance from the screen edge where scrollView holds the hero while the map can scroll.
    */
   public int anchorMargin = 80;
   /**
    * Screen y that the vertical scroll in update pulls mapY toward.
    */
   public int centerY = 100;
   /**
    * Target screen x chosen by moveDir; it stays at its last value when the hero walks up or down.
    */
   public int anchorX = 0;
   /**
    * Ticks each skill stays active after it starts, indexed like actionActive.
    */
   public static final int[] timerDuration = new int[]{18, 48, 60, 24, 90, 120};
   /**
    * Countdown per skill: above 0 it is running, 0 is the tick it expires, and -1 means expired
    * and idle.
    */
   public static int[] timers = new int[6];
   /**
    * While above 0 enemies cannot hit the hero. Nothing sets it, so it stays 0.
    */
   public static int invincibleTimer;
   /**
    * Reset by resetFlags and resetBattleState; nothing else here reads it.
    */
   public static int pendingCount = 0;
   /**
    * Set when a dash or projectile hit test found a target. The damage is applied later in one
    * applyAll call, which clears it.
    */
   public boolean hitPending = false;
   /**
    * Ticks before fire or up are accepted again. update sets it to 10 during any busy state and
    * counts it down otherwise.
    */
   public int cooldown = 0;
   /**
    * With promptState 0 it allows the low-health prompt in state 1. update sets it back to true
    * when hp reaches 0.
    */
   public boolean ready = true;
   /**
    * Status read once in the constructor; 0 lets state 1 show the low-health prompt.
    */
   public int promptState;
   /**
    * Progress through the secret direction sequence in checkSecretPath, from 0 to 4. showOrderHint
    * uses it to pick a hint.
    */
   public int pathStep = 0;
   /**
    * Exit table for the current shopMode, set by selectExitTable. It is indexed by shopSubMode for
    * exitTile and by match position when choosing the next sub-map.
    */
   public int[] exitTiles;
   /**
    * Exit tile ids for shopMode 0.
    */
   public int[] exitTiles0 = new int[]{10, 11, 12, 13};
   /**
    * Exit tile ids for shopMode 1. The repeated 20 entries always lose to index 0 in the forward
    * lookups.
    */
   public int[] exitTiles1 = new int[]{20, 21, 22, 23, 24, 20, 20, 20};
   /**
    * Exit tile ids for shopMode 2.
    */
   public int[] exitTiles2 = new int[]{30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45};
   /**
    * Maps an exitTiles position to the new shopSubMode. Its length must cover the longest exit
    * table, which has 16 entries.
    */
   public int[] identityMap = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
   /**
    * One flag per pathStep 0 to 3, marking whether that step's hint dialog has already been shown.
    */
   public boolean[] hintShown = new boolean[4];
   /**
    * One shared flag for several play-once trigger dialogs in all three shopModes, so the first of
    * them to play blocks the others until resetFlags.
    */
   public static boolean followUpPlayed = false;
   /**
    * Play-once flags for the shopMode 2 trigger dialogs: index 0 for tile 46, 1 for tile 48 and 2
    * for tile 47 on sub-map 0.
    */
   public static boolean[] doneFlags = new boolean[3];
   /**
    * Vertical offsets for state 2 frames 0 to 4, lifting the sprite by up to 18 pixels
    * mid-animation; state 2 has 5 frames, which matches this length.
    */
   public int[] bobOffsets = new int[]{-8, -14, -18, -14, -8};

   public HeroController(GameScreen game, ActorPool enemies, ActorList actorList) {
      this.game = game;
      this.enemies = enemies;
      this.actorList = actorList;
      // moveDir is static, so building a controller resets the facing for any code that reads it.
      moveDir = 0;
      // Read once here, so a later status change is not seen until a new controller is built.
      this.promptState = MessageBox.getStatus("5");
   }

   /**
    * inFight prepares the fight state machine and screen position. Otherwise x and y are a screen
    * point at the hero's feet, converted into map and world coordinates.
    */
   public final void initPosition(int x, int y, boolean inFight) {
      int index;
      if (inFight) {
         // Fresh arrays leave every skill inactive with timer 0. The first tickTimers call then
         // moves each timer to -1 without any effect, because the flags are already false.
         actionActive = new boolean[6];
         timers = new int[6];
         state = 9;
         facing = 1;

         // Every state restarts at frame 0, so no animation carries over from a previous fight.
         for(index = 0; index < stateFrames.length; ++index) {
            stateFrames[index] = 0;
         }

         // frame size is the sprite sheet size divided by its frame count
         for(index = 0; index < frameCounts.length; ++index) {
            // Example: a 120-pixel sheet with frameCounts 4 gives frames 30 pixels wide.
            // fightSprites must already be loaded.
            frameWidths[index] = GameScreen2.fightSprites[index].width / frameCounts[index];
            frameHeights[index] = GameScreen2.fightSprites[index].height;
         }

         // The hero is placed 30 pixels right of x and lifted by the height of sheet 6 less 30.
         // Example: y 200 with frameHeights[6] 50 gives screenY 180.
         screenX = x + 30;
         screenY = y - frameHeights[6] + 30;
      } else {
         mapX = x;
         // y is the feet, so the hitbox top sits hitboxHeight above it. Example: y 120 gives mapY
         // 84.
         mapY = y - hitboxHeight;
         // World x = whole scrolled tiles * 16 minus viewOffsetX (a sub-tile offset in -15..0) plus
         // screen x. Example: viewTileX 3, viewOffsetX -4, mapX 50 gives 48 + 4 + 50 = 102.
         worldX = GameScreen2.viewTileX * 16 - GameScreen2.viewOffsetX + mapX;
         // worldY uses y rather than mapY, so it tracks the feet line that the tile tests probe.
         worldY = GameScreen2.viewTileY * 16 - GameScreen2.viewOffsetY + y;
      }

   }

   /**
    * Clears all story progress, trigger flags and battle counters, for example when a new game
    * starts.
    */
   public final void resetFlags() {
      chapterOneFlags = new boolean[5];
      chapterTwoFlags = new boolean[12];
      errandFlags = new boolean[2];
      betFlags = new boolean[2];
      chapterThreeFlags = new boolean[15];
      timers = new int[6];
      pendingCount = 0;
      this.hitPending = false;
      this.cooldown = 0;
      this.pathStep = 0;
      this.hintShown = new boolean[4];
      followUpPlayed = false;
      doneFlags = new boolean[3];
   }

   /**
    * Clears only the per-battle and path counters and keeps story flags, followUpPlayed and
    * doneFlags.
    */
   public final void resetBattleState() {
      timers = new int[6];
      pendingCount = 0;
      this.hitPending = false;
      this.cooldown = 0;
      this.pathStep = 0;
      this.hintShown = new boolean[4];
   }

   /**
    * Keeps the hero near a target column. In fight mode it slides the tiled background (88-pixel
    * period) instead of a map; on the map it moves the view tile by tile plus a sub-tile offset.
    */
   private void scrollView() {
      if (GameScreen.fightMode) {
         // The hero's x plus 25 is compared with halfHeight. Between halfHeight - 15 and
         // halfHeight + 15 nothing moves, which gives a 30-pixel dead band.
         int halfHeight = GameScreen.screenHeight / 2;
         if (screenX + 25 > halfHeight + 15) {
            // Moves left only while the opponent is more than moveStep from the left edge, so the
            // opponent is not pushed off screen.
            if (this.enemies.actors[0].x > moveStep) {
               screenX -= moveStep;
               lastDeltaX = -moveStep;
               // The background moves walkStep (6) in x and 3 in y and wraps by 88 to stay within
               // -87..-1. Example: drawX -85 - 6 = -91 becomes -3.
               GameScreen2.drawX -= walkStep;
               if (GameScreen2.drawX <= -88) {
                  GameScreen2.drawX += 88;
               }

               GameScreen2.drawY -= walkStep / 2;
               if (GameScreen2.drawY <= -88) {
                  GameScreen2.drawY += 88;
               }
            }
         } else if (screenX + 25 >= halfHeight - 15) {
            lastDeltaX = 0;
         } else if (this.enemies.actors[0].x + this.enemies.actors[0].frameWidths[0] < GameScreen.screenWidth - moveStep) {
            screenX += moveStep;
            lastDeltaX = moveStep;
            GameScreen2.drawX += walkStep;
            // Mirror of the wrap above. Example: drawX -3 + 6 = 3 becomes -85.
            if (GameScreen2.drawX >= 0) {
               GameScreen2.drawX -= 88;
            }

            GameScreen2.drawY += walkStep / 2;
            if (GameScreen2.drawY >= 0) {
               GameScreen2.drawY -= 88;
            }
         }
      } else {
         // Walking right anchors the hero anchorMargin from the left so more map shows ahead, and
         // walking left anchors him that far from the right; up and down keep the previous anchor.
         if (moveDir == 0) {
            this.anchorX = this.anchorMargin;
         } else if (moveDir == 1) {
            ;
         } else if (moveDir == 2) {
            this.anchorX = GameScreen.screenWidth - this.anchorMargin;
         }

         int step;
         // viewOffsetX stays within -15..0. Each time it reaches -16, it rolls over into one more
         // whole tile in viewTileX, and the reverse happens when scrolling the other way.
         if (mapX >= this.anchorX + walkStep) {
            // No scroll past the last column, where viewTileX equals cols - viewCols. The hero
            // then walks freely to the right edge.
            if (GameScreen2.viewTileX < LevelMap.cols - LevelMap.viewCols) {
               mapX -= walkStep;
               lastDeltaX = -walkStep;
               // Example: mapX 90, anchorX 80, viewOffsetX -12: mapX becomes 84 and the offset -18
               // rolls to -2 with viewTileX up by one.
               GameScreen2.viewOffsetX -= walkStep;
               if (GameScreen2.viewOffsetX <= -16) {
                  GameScreen2.viewOffsetX += 16;
                  ++GameScreen2.viewTileX;
               }
            }
         } else if (mapX <= this.anchorX - walkStep) {
            if (GameScreen2.viewTileX > 0) {
               mapX += walkStep;
               lastDeltaX = walkStep;
               GameScreen2.viewOffsetX += walkStep;
               if (GameScreen2.viewOffsetX >= 0) {
                  GameScreen2.viewOffsetX -= 16;
                  --GameScreen2.viewTileX;
               }
            } else if (GameScreen2.viewTileX == 0) {
               // At the left map edge, only the remaining sub-tile offset is scrolled. Example:
               // viewOffsetX -4 with a step of 6 scrolls just 4 and leaves viewOffsetX at 0.
               if (-GameScreen2.viewOffsetX >= walkStep) {
                  mapX += walkStep;
                  lastDeltaX = walkStep;
                  GameScreen2.viewOffsetX += walkStep;
               } else {
                  mapX -= GameScreen2.viewOffsetX;
                  lastDeltaX = -GameScreen2.viewOffsetX;
                  GameScreen2.viewOffsetX = 0;
               }
            }
         } else if (mapX - walkStep < this.anchorX && mapX + walkStep > this.anchorX) {
            if (mapX >= this.anchorX) {
               // Past the last column the map does not scroll, as above.
               step = GameScreen2.viewTileX < LevelMap.cols - LevelMap.viewCols ? mapX - this.anchorX : 0;
               mapX -= step;
               lastDeltaX = -step;
               GameScreen2.viewOffsetX -= step;
               if (GameScreen2.viewOffsetX <= -16) {
                  GameScreen2.viewOffsetX += 16;
                  ++GameScreen2.viewTileX;
               }
            } else if (GameScreen2.viewTileX > 0) {
               step = this.anchorX - mapX;
               lastDeltaX = step;
               mapX += step;
               GameScreen2.viewOffsetX += step;
               if (GameScreen2.viewOffsetX >= 0) {
                  GameScreen2.viewOffsetX -= 16;
                  --GameScreen2.viewTileX;
               }
            }
         } else {
            lastDeltaX = 0;
         }
      }

   }

   /**
    * Runs once per fight tick before the state machine. A timer that reaches 0 clears its flag on
    * the next call and is parked at -1, so the clear happens once. Example: timerDuration[0] 18
    * keeps slot 0 active through 18 decrements; the 19th call clears it.
    */
   private static void tickTimers() {
      for(int index = 0; index < timers.length; ++index) {
         if (timers[index] > 0) {
            --timers[index];
         } else if (timers[index] == 0) {
            actionActive[index] = false;
            --timers[index];
         }
      }

   }

   /**
    * The slot is 0-based, while the assignment tables store slot + 1. A trade slot matching the
    * key takes priority over a skill.
    */
   private void useSkill(int slot) {
      // Only an idle hero (state 9) can start a skill or use an item; in any other state the key
      // is ignored.
      if (state == 9) {
         int index;
         // A null tradeKeys means no items are assigned, and the skill table is checked straight
         // away.
         if (GameScreen.tradeKeys != null) {
            for(index = 0; index < GameScreen.tradeKeys.length; ++index) {
               if (slot + 1 == GameScreen.tradeKeys[index]) {
                  this.game.tradeHelper.useItem(index);
                  return;
               }
            }
         }

         if (state != 9 && state != 5 && state != 8) {
            return;
         }

         // skillSlotIds and skillSlotKeys are read at the same index, so both tables must be the
         // same length. Only the first matching slot is used.
         for(index = 0; index < GameScreen.skillSlotIds.length; ++index) {
            if (slot + 1 == GameScreen.skillSlotKeys[index]) {
               // Cost is checked and charged only when purchasedAllSkills is 0.
               if (GameScreen.mainScene.purchasedAllSkills == 0) {
                  if (!canAfford(GameScreen.skillSlotIds[index])) {
                     return;
                  }
               }

               // Each case enters the skill's state where it has one, charges mp, restarts that
               // state's frame, raises the slot's flag and loads its timer. Cases 1 and 4 share
               // state 4, but only slot 4 goes on into the projectile run.
               switch (GameScreen.skillSlotIds[index]) {
                  case 0:
                     state = 3;
                     if (GameScreen.mainScene.purchasedAllSkills == 0) {
                        GameScreen.mp -= Entry.skillCost[GameScreen.skillSlotIds[index]];
                     }

                     stateFrames[state] = 0;
                     actionActive[0] = true;
                     timers[0] = timerDuration[0];
                     break;
                  case 1:
                     state = 4;
                     if (GameScreen.mainScene.purchasedAllSkills == 0) {
                        GameScreen.mp -= Entry.skillCost[GameScreen.skillSlotIds[index]];
                     }

                     stateFrames[state] = 0;
                     actionActive[1] = true;
                     timers[1] = timerDuration[1];
                     break;
                  // Skill 2 keeps the hero idle and only runs its overlay effect, so
                  // stateFrames[state] restarts the idle frame.
                  case 2:
                     if (GameScreen.mainScene.purchasedAllSkills == 0) {
                        GameScreen.mp -= Entry.skillCost[GameScreen.skillSlotIds[index]];
                     }

                     stateFrames[state] = 0;
                     actionActive[2] = true;
                     timers[2] = timerDuration[2];
                     break;
                  case 3:
                     state = 6;
                     if (GameScreen.mainScene.purchasedAllSkills == 0) {
                        GameScreen.mp -= Entry.skillCost[GameScreen.skillSlotIds[index]];
                     }

                     stateFrames[state] = 0;
                     actionActive[3] = true;
                     timers[3] = timerDuration[3];
                     break;
                  case 4:
                     state = 4;
                     if (GameScreen.mainScene.purchasedAllSkills == 0) {
                        GameScreen.mp -= Entry.skillCost[GameScreen.skillSlotIds[index]];
                     }

                     stateFrames[state] = 0;
                     actionActive[4] = true;
                     timers[4] = timerDuration[4];
                     break;
                  // Skill 5 works like skill 2: no state change, with its overlay drawn from
                  // sprite sheet 8.
                  case 5:
                     stateFrames[state] = 0;
                     if (GameScreen.mainScene.purchasedAllSkills == 0) {
                        GameScreen.mp -= Entry.skillCost[GameScreen.skillSlotIds[index]];
                     }

                     actionActive[5] = true;
                     timers[5] = timerDuration[5];
               }

               return;
            }
         }

      }
   }

   /**
    * Lets a finishing skill drop the hero to idle only when no other skill timer is still running.
    */
   private static boolean isAnyTimerActive() {
      for(int index = 0; index < 6; ++index) {
         if (timers[index] > 0) {
            return true;
         }
      }

      return false;
   }

   /**
    * Runs one game tick: the fight logic in fightMode, otherwise map walking and
    * vertical scroll. scrollView always runs last.
    */
   public final void update() {
      // Cleared first so the scroll code reports only this tick's movement.
      lastDeltaX = 0;
      lastDeltaY = 0;
      if (GameScreen.heroHitShown) {
         // The hit marker stays up for five ticks. The counter runs 1 to 5 and is reset once it
         // passes 4; draw lifts the number 2 pixels per count.
         ++GameScreen.heroHitTimer;
         if (GameScreen.heroHitTimer > 4) {
            GameScreen.heroHitTimer = 0;
            GameScreen.heroHitShown = false;
         }
      }

      // softLeft is consumed so the menu opens once per press, while softRight only sets
      // screenState 6 and is left as is.
      if (KeyState.softLeft) {
         KeyState.softLeft = false;
         GameScreen2.menuVisible = true;
      } else if (KeyState.softRight) {
         GameScreen2.screenState = 6;
      }

      // Fight order each tick: timers, the current state's step, running skill effects, one key
      // action, left or right movement, then the cooldown.
      if (GameScreen.fightMode) {
         tickTimers();
         switch (state) {
            case 0:
               // The attack hits on its second-to-last frame. The hit box is shifted by the size
               // difference between sheet 0 and the idle sheet 9. With frameCounts[0] 2 the hit
               // lands on frame 1 and the next tick returns to idle.
               ++stateFrames[state];
               if (stateFrames[state] == frameCounts[state] - 1) {
                  this.enemies.checkHitAll(screenX + (frameWidths[0] - frameWidths[9]), screenY - (frameHeights[0] - frameHeights[9]), frameWidths[0], frameHeights[0], GameScreen.magic + GameScreen.getStatBonus(2), facing);
               } else if (stateFrames[state] >= frameCounts[state]) {
                  stateFrames[state] = 0;
                  state = 9;
               }
               break;
            case 1:
               // low health: offer the refill prompt once
               if (this.promptState == 0 && this.ready && GameScreen.hp <= GameScreen.maxHpTable[GameScreen.level - 1] / 4) {
                  MessageBox.getInstance().type = 1;
                  MessageBox.getInstance().code = "ZJABLSY0046";
                  MessageBox.getInstance().message = "你的生命值过低,是否发送2条信息获满血,并获得超级武器一件,本条0元?";
                  MessageBox.getInstance().show((Object) "2");
                  // Returning here skips the rest of the tick, including input and scrollView,
                  // while the message box is up.
                  return;
               }

               if (GameScreen.hp <= 0) {
                  this.ready = true;
                  // Losing in the arena is not a defeat. The opponent is deactivated, the arena
                  // and dialog state are cleared, dialog 57 is queued and screenState returns to 0
                  // without reloading or placing the hero.
                  if (GameScreen.inArena) {
                     this.enemies.actors[0].active = false;
                     GameScreen.inArena = false;
                     GameScreen2.dialogActive = false;
                     GameScreen2.dialogQueued = false;
                     this.game.resetTextState();
                     GameScreen2.dialogQueued = true;
                     GameScreen2.pendingDialogId = 57;
                     GameScreen2.screenState = 0;
                     GameScreen2.reloadMap = false;
                     GameScreen2.placeHero = false;
                     GameScreen.mapLocked = false;
                  } else {
                     // Outside the arena the hero goes idle, heroDefeated is raised and track 5
                     // replaces the current music.
                     state = 9;
                     GameScreen2.heroDefeated = true;
                     MusicPlayer.stopMusic();
                     GameScreen.musicPlayer.play(5);
                     MusicPlayer.resumeMusic();
                  }
               } else {
                  state = 9;
               }
               break;
            case 2:
               ++stateFrames[state];
               // With frameCounts[2] 5, the hit lands on frame 2 and the state ends when the count
               // reaches 5.
               if (stateFrames[state] == 2) {
                  this.enemies.checkHitAll(screenX + (frameWidths[0] - frameWidths[9]), screenY - (frameHeights[0] - frameHeights[9]), frameWidths[0], frameHeights[0], GameScreen.magic + GameScreen.getStatBonus(2), facing);
               } else if (stateFrames[state] >= frameCounts[state]) {
                  stateFrames[state] = 0;
                  state = 9;
               }
               break;
            case 3:
               // Dash: after its frames run out it holds the last frame and slides 13 pixels a
               // tick toward facing. It stops once timers[0] drops below half its duration (under
               // 9 of 18) or the hero reaches a screen edge.
               ++stateFrames[state];
               if (stateFrames[state] >= frameCounts[state]) {
                  if (timers[0] < timerDuration[0] / 2) {
                     stateFrames[state] = 0;
                     state = 9;
                     // Damage found during the dash is applied once, when the dash ends, and the
                     // rest of the tick is skipped.
                     if (this.hitPending) {
                        this.enemies.applyAll(GameScreen.magic + GameScreen.getStatBonus(2));
                        this.hitPending = false;
                        return;
                     }
                  } else {
                     stateFrames[state] = frameCounts[state] - 1;
                     if (facing == 0) {
                        if (screenX > 6) {
                           screenX -= 13;
                        } else {
                           stateFrames[state] = 0;
                           state = 9;
                           if (this.hitPending) {
                              this.enemies.applyAll(GameScreen.magic + GameScreen.getStatBonus(2));
                              this.hitPending = false;
                              return;
                           }
                        }
                     } else if (facing == 1) {
                        // The right-hand stop leaves room for the idle sheet's height plus 6
                        // pixels before rightEdge.
                        if (screenX < rightEdge - frameHeights[9] - 6) {
                           screenX += 13;
                        } else {
                           stateFrames[state] = 0;
                           state = 9;
                           if (this.hitPending) {
                              this.enemies.applyAll(GameScreen.magic + GameScreen.getStatBonus(2));
                              this.hitPending = false;
                              return;
                           }
                        }
                     }
                  }
               }

               // Probes a 60-wide area 5 pixels ahead of the hero each tick until something is
               // found, so one dash deals damage at most once.
               if (!this.hitPending) {
                  if (facing == 0) {
                     this.hitPending = this.enemies.hitTest(screenX - 5, 60);
                  } else {
                     this.hitPending = this.enemies.hitTest(screenX + 5, 60);
                  }
               }
               break;
            case 4:
               ++stateFrames[state];
               // Ending state 4 keeps the last frame index and returns to idle, dealing
               // attackScale[1] percent of bare magic. Example: magic 30 gives 60.
               if (stateFrames[state] >= frameCounts[state]) {
                  stateFrames[state] = frameCounts[state] - 1;
                  state = 9;
                  // Ending state 4 sets projectileStep to 1, which starts the projectile run below if
                  // actionActive[4] is set.
                  ++this.projectileStep;
                  this.enemies.checkHitAll(screenX + (frameWidths[0] - frameWidths[9]), screenY - (frameHeights[0] - frameHeights[9]), frameWidths[0], frameHeights[0], GameScreen.magic * attackScale[1] / 100, facing);
               }
               break;
            case 5:
               ++stateFrames[state];
               if (stateFrames[state] >= frameCounts[state]) {
                  stateFrames[state] = 0;
                  state = 9;
               }
               break;
            case 6:
               // State 6 loops its frames and hits at the end of every loop. The state stays 6
               // until slot 3's timer expires in the effect code below.
               ++stateFrames[state];
               if (stateFrames[state] >= frameCounts[state]) {
                  stateFrames[state] = 0;
                  // Example: magic 40 with no stat bonus and attackScale[3] 150 deals 60 per loop.
                  this.enemies.checkHitAll(screenX + (frameWidths[0] - frameWidths[9]), screenY - (frameHeights[0] - frameHeights[9]), frameWidths[0], frameHeights[0], (GameScreen.magic + GameScreen.getStatBonus(2)) * attackScale[3] / 100, facing);
               }
               break;
            case 7:
               ++stateFrames[state];
               if (stateFrames[state] >= frameCounts[state]) {
                  stateFrames[state] = 0;
                  state = 9;
               }
               break;
            case 8:
               ++stateFrames[state];
               if (stateFrames[state] >= frameCounts[state]) {
                  stateFrames[state] = 0;
                  state = 9;
               }
         }

         // Only one running effect is advanced per tick, in the order slot 2, 5, 3, 4. draw uses
         // the same order for the overlays.
         if (actionActive[2]) {
            ++stateFrames[5];
            if (stateFrames[5] >= frameCounts[5]) {
               stateFrames[5] = 0;
            }

            // tickTimers clears the flag only on the call after the timer reaches 0. This branch
            // therefore sees timers[2] at 0 on that tick and does the cleanup itself, resetting
            // the overlay frame.
            if (timers[2] <= 0) {
               if (!isAnyTimerActive()) {
                  state = 9;
               }

               actionActive[2] = false;
               stateFrames[5] = 0;
            }
         } else if (actionActive[5]) {
            ++stateFrames[8];
            if (stateFrames[8] >= frameCounts[8]) {
               stateFrames[8] = 0;
            }

            if (timers[5] <= 0) {
               if (!isAnyTimerActive()) {
                  state = 9;
               }

               actionActive[5] = false;
               stateFrames[8] = 0;
            }
         } else if (actionActive[3]) {
            // Slot 3 has no overlay of its own; its expiry ends state 6 and resets that state's
            // frame.
            if (timers[3] <= 0) {
               if (!isAnyTimerActive()) {
                  state = 9;
               }

               actionActive[3] = false;
               stateFrames[6] = 0;
            }
         } else if (actionActive[4]) {
            // The projectile advances one step per tick, and the run ends at step 9 with
            // everything reset to 0.
            ++this.projectileStep;
            if (this.projectileStep >= 9) {
               state = 9;
               actionActive[4] = false;
               stateFrames[7] = 0;
               this.projectileStep = 0;
            }

            if (this.projectileStep > 0 && !this.hitPending) {
               if (facing == 0) {
                  // The hit test moves 10 pixels per step ahead of the hero, with sheet 7's frame
                  // width. Example: step 5 facing right at screenX 100 tests from 150.
                  this.hitPending = this.enemies.hitTest(screenX - this.projectileStep * 10, frameWidths[7]);
               } else {
                  this.hitPending = this.enemies.hitTest(screenX + this.projectileStep * 10, frameWidths[7]);
               }
            }

            // Damage is held until step 7, then applied once at 150% of magic plus the stat bonus.
            if (this.projectileStep >= 7 && this.hitPending) {
               this.enemies.applyAll((GameScreen.magic + GameScreen.getStatBonus(2)) * attackScale[3] / 100);
               this.hitPending = false;
               return;
            }
         }

         // Each key flag is cleared when consumed, so a press triggers once. In shopMode 0 with
         // shopSubMode 0, keys map straight to skills with no cost or assignment lookup.
         if (KeyState.num1) {
            KeyState.num1 = false;
            if (GameScreen.shopMode == 0 && GameScreen.shopSubMode == 0) {
               state = 3;
               stateFrames[state] = 0;
               actionActive[0] = true;
               timers[0] = timerDuration[0];
            } else {
               // The 0-based key index is passed on; useSkill compares it with slot + 1.
               this.useSkill(0);
            }
         } else if (KeyState.num2) {
            KeyState.num2 = false;
            if (GameScreen.shopMode == 0 && GameScreen.shopSubMode == 0) {
               state = 4;
               stateFrames[state] = 0;
               actionActive[1] = true;
               timers[1] = timerDuration[1];
            } else {
               this.useSkill(1);
            }
         } else if (KeyState.num3) {
            KeyState.num3 = false;
            if (GameScreen.shopMode == 0 && GameScreen.shopSubMode == 0) {
               stateFrames[state] = 0;
               actionActive[2] = true;
               timers[2] = timerDuration[2];
            } else {
               this.useSkill(2);
            }
         } else if (KeyState.num4) {
            KeyState.num4 = false;
            if (GameScreen.shopMode == 0 && GameScreen.shopSubMode == 0) {
               state = 6;
               stateFrames[state] = 0;
               actionActive[3] = true;
               timers[3] = timerDuration[3];
            } else {
               this.useSkill(3);
            }
         } else if (KeyState.num5) {
            KeyState.num5 = false;
            if (GameScreen.shopMode == 0 && GameScreen.shopSubMode == 0) {
               state = 4;
               stateFrames[state] = 0;
               actionActive[4] = true;
               timers[4] = timerDuration[4];
            } else {
               this.useSkill(4);
            }
         } else if (KeyState.num6) {
            KeyState.num6 = false;
            if (GameScreen.shopMode == 0 && GameScreen.shopSubMode == 0) {
               stateFrames[state] = 0;
               actionActive[5] = true;
               timers[5] = timerDuration[5];
            } else {
               this.useSkill(5);
            }
         } else if (KeyState.fire) {
            // Attacks start only when the cooldown has run out, and startAttack also requires
            // idle. fire is cleared either way, so a held key does not repeat.
            if (this.cooldown <= 0) {
               startAttack();
            }

            KeyState.fire = false;
         } else if (KeyState.up) {
            if (this.cooldown <= 0) {
               this.moveUp();
            }
         } else if (KeyState.down) {
            // moveDown does nothing in fight mode, so down only stops up and fire from running
            // this tick.
            this.moveDown();
         }

         // Left and right run after the number and action keys, so they still apply in the same
         // tick, although the busy states 0 to 5 ignore them.
         if (KeyState.left) {
            this.moveLeft();
         } else if (KeyState.right) {
            this.moveRight();
         } else if (state == 10) {
            state = 9;
         }

         // Every busy state reloads the cooldown to 10, so it only counts down while idle, walking
         // or in state 1. Example: after an attack, fire works again 10 idle ticks later.
         if (state != 1 && state != 9 && state != 10) {
            this.cooldown = 10;
         } else if (this.cooldown > 0) {
            --this.cooldown;
         }
      } else {
         // On the map, fire interacts and takes priority over up and down, while left or right is
         // still applied in the same tick.
         if (KeyState.fire) {
            this.interact();
         } else if (KeyState.up) {
            this.moveUp();
         } else if (KeyState.down) {
            this.moveDown();
         }

         if (KeyState.left) {
            this.moveLeft();
         } else if (KeyState.right) {
            this.moveRight();
         }

         int step;
         // Vertical counterpart of scrollView: it keeps the hero near centerY, using viewOffsetY
         // and viewTileY with the same 16-pixel rollover.
         if (mapY < this.centerY - walkStep) {
            // Scrolls up only while the view is below row 0. At row 0 the existing comment's edge
            // case in scrollView applies the same way to viewOffsetY.
            if (GameScreen2.viewTileY > 0) {
               mapY += walkStep;
               lastDeltaY = walkStep;
               GameScreen2.viewOffsetY += walkStep;
               if (GameScreen2.viewOffsetY >= 0) {
                  GameScreen2.viewOffsetY -= 16;
                  --GameScreen2.viewTileY;
               }
            } else if (GameScreen2.viewTileY == 0) {
               // Example: viewOffsetY -4 with a step of 6 scrolls just 4, which leaves the view at
               // the exact top.
               if (-GameScreen2.viewOffsetY >= walkStep) {
                  mapY += walkStep;
                  lastDeltaY = walkStep;
                  GameScreen2.viewOffsetY += walkStep;
               } else {
                  mapY -= GameScreen2.viewOffsetY;
                  lastDeltaY = -GameScreen2.viewOffsetY;
                  GameScreen2.viewOffsetY = 0;
               }
            }
         } else if (mapY > this.centerY + walkStep) {
            // Scrolls down until viewTileY reaches rows - viewRows; after that the hero walks on
            // toward the bottom of the screen.
            if (GameScreen2.viewTileY < LevelMap.rows - LevelMap.viewRows) {
               mapY -= walkStep;
               GameScreen2.viewOffsetY -= walkStep;
               lastDeltaY = -walkStep;
               if (GameScreen2.viewOffsetY <= -16) {
                  GameScreen2.viewOffsetY += 16;
                  ++GameScreen2.viewTileY;
               }
            } else if (mapY + frameHeights[0] > GameScreen.viewHeight) {
               ;
            }
         } else if (mapY > this.centerY) {
            if (GameScreen2.viewTileY < LevelMap.rows - LevelMap.viewRows) {
               // mapY is at most walkStep below centerY here, so the modulo leaves the gap as it
               // is. Example: mapY 104 and centerY 100 scroll by 4.
               step = (mapY - this.centerY) % 16;
               mapY -= step;
               lastDeltaY = -step;
               GameScreen2.viewOffsetY -= step;
               if (GameScreen2.viewOffsetY <= -16) {
                  GameScreen2.viewOffsetY += 16;
                  ++GameScreen2.viewTileY;
               }
            } else if (mapY + frameHeights[0] > GameScreen.viewHeight) {
               ;
            }
         } else if (mapY < this.centerY) {
            if (GameScreen2.viewTileY > 0) {
               // Mirror of the branch above. Example: mapY 97 with centerY 100 moves the hero and
               // view by 3.
               step = (this.centerY - mapY) % 16;
               lastDeltaY = step;
               mapY += step;
               GameScreen2.viewOffsetY += step;
               if (GameScreen2.viewOffsetY >= 0) {
                  GameScreen2.viewOffsetY -= 16;
                  --GameScreen2.viewTileY;
               }
            }
         } else {
            lastDeltaY = 0;
         }
      }

      this.scrollView();
   }

   /**
    * A skill costing exactly the current mp is affordable. Example: mp 20 with cost 20 returns
    * true.
    */
   private static boolean canAfford(int skill) {
      boolean affordable = false;
      if (GameScreen.mp >= Entry.skillCost[skill]) {
         affordable = true;
      }

      return affordable;
   }

   private void interact() {
      // The actor id comes from actorList. Each shopMode has its own table of actors, and ids it
      // does not handle do nothing.
      int targetId = this.actorList.findTarget(true);
      if (GameScreen.shopMode == 0) {
         // In shopMode 0 only sub-map 0 has talking actors; other sub-maps ignore the fire key.
         switch (GameScreen.shopSubMode) {
            case 0:
               this.interactInMode0(targetId);
            case 1:
            default:
         }
      } else if (GameScreen.shopMode == 1) {
         this.interactInMode1(targetId);
      } else if (GameScreen.shopMode == 2) {
         this.interactInMode2(targetId);
      }

   }

   private void interactInMode0(int targetId) {
      switch (targetId) {
         // Dialog for actor 51 depends on stakesCut and chapterOneFlags.
         case 51:
            // With fewer than 4 stakes cut, the first line plays only until chapterOneFlags[0] is
            // set and a stake has been cut.
            if (stakesCut < 4) {
               if (chapterOneFlags[0] && stakesCut != 0) {
                  break;
               }

               this.game.resetTextState();
               GameScreen2.dialogQueued = true;
               GameScreen2.pendingDialogId = dialogIdsA[0];
            } else {
               // From 4 stakes on, chapterOneFlags[1] is set first, so the following checks always
               // choose at least dialogIdsA[1].
               chapterOneFlags[1] = true;
               // The highest flag wins: chapterOneFlags[4], then [2], then [1].
               if (chapterOneFlags[4]) {
                  this.game.resetTextState();
                  GameScreen2.dialogQueued = true;
                  GameScreen2.pendingDialogId = dialogIdsA[3];
               } else if (chapterOneFlags[2]) {
                  this.game.resetTextState();
                  GameScreen2.dialogQueued = true;
                  GameScreen2.pendingDialogId = dialogIdsA[2];
               } else if (chapterOneFlags[1]) {
                  this.game.resetTextState();
                  GameScreen2.dialogQueued = true;
                  GameScreen2.pendingDialogId = dialogIdsA[1];
               }
            }
            break;
         case 52:
            // Queues dialog 9 without calling resetTextState first.
            GameScreen2.dialogQueued = true;
            GameScreen2.pendingDialogId = 9;
            break;
         case 53:
            // Actor 53 opens screenState 3 instead of a dialog.
            GameScreen2.screenState = 3;
      }

   }

   private void interactInMode1(int targetId) {
      switch (targetId) {
         case 52:
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            GameScreen2.pendingDialogId = 60;
            break;
         case 58:
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            GameScreen2.pendingDialogId = 51;
            break;
         case 59:
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            GameScreen2.pendingDialogId = 53;
            break;
         case 60:
            this.game.resetTextState();
            // The highest flag set wins; the ladder is checked from chapterTwoFlags[4] down to
            // chapterTwoFlags[0].
            GameScreen2.dialogQueued = true;
            if (chapterTwoFlags[4]) {
               GameScreen2.pendingDialogId = leaderDialogIds[5];
            } else if (chapterTwoFlags[3]) {
               GameScreen2.pendingDialogId = leaderDialogIds[4];
            } else if (chapterTwoFlags[2]) {
               GameScreen2.pendingDialogId = leaderDialogIds[3];
            } else if (chapterTwoFlags[1]) {
               GameScreen2.pendingDialogId = leaderDialogIds[2];
            } else if (chapterTwoFlags[0]) {
               GameScreen2.pendingDialogId = leaderDialogIds[1];
            } else {
               GameScreen2.pendingDialogId = leaderDialogIds[0];
            }
            break;
         case 61:
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            // The first scene plays between actionDone[18] and actionDone[28]. After that,
            // errandFlags[0] chooses between the other two.
            if (GameScreen.actionDone[18] && !GameScreen.actionDone[28]) {
               GameScreen2.pendingDialogId = sceneIdsX[0];
            } else if (errandFlags[0]) {
               GameScreen2.pendingDialogId = sceneIdsX[2];
            } else {
               GameScreen2.pendingDialogId = sceneIdsX[1];
            }
            break;
         case 62:
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            // Same pattern as actor 61, using actionDone[24] and [34] and then betFlags[0].
            if (GameScreen.actionDone[24] && !GameScreen.actionDone[34]) {
               GameScreen2.pendingDialogId = sceneIdsY[0];
            } else if (betFlags[0]) {
               GameScreen2.pendingDialogId = sceneIdsY[2];
            } else {
               GameScreen2.pendingDialogId = sceneIdsY[1];
            }
            break;
         case 63:
            // Nothing happens until chapterTwoFlags[2] is set.
            if (!chapterTwoFlags[2]) {
               return;
            }

            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            GameScreen2.pendingDialogId = 36;
            break;
         case 64:
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            // chapterTwoFlags[4] wins over [8]; with neither set the first scene plays.
            if (chapterTwoFlags[4]) {
               GameScreen2.pendingDialogId = sceneIdsZ[2];
            } else if (chapterTwoFlags[8]) {
               GameScreen2.pendingDialogId = sceneIdsZ[1];
            } else {
               GameScreen2.pendingDialogId = sceneIdsZ[0];
            }
            break;
         case 68:
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            // chapterTwoFlags[4] gives the last scene. Either flag 10 or 11 gives the middle one,
            // and neither gives the first.
            if (chapterTwoFlags[4]) {
               GameScreen2.pendingDialogId = sceneIdsB[2];
            } else if (!chapterTwoFlags[10] && !chapterTwoFlags[11]) {
               GameScreen2.pendingDialogId = sceneIdsB[0];
            } else {
               GameScreen2.pendingDialogId = sceneIdsB[1];
            }
      }

   }

   private void interactInMode2(int targetId) {
      switch (targetId) {
         // The first three actors share dialog ids with shopMode 1.
         case 52:
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            GameScreen2.pendingDialogId = 60;
            break;
         case 58:
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            GameScreen2.pendingDialogId = 51;
            break;
         case 59:
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            GameScreen2.pendingDialogId = 53;
            break;
         case 61:
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            // chapterThreeFlags[5] wins over [7] for actors 61 and 63, which use parallel scene
            // tables.
            if (chapterThreeFlags[5]) {
               GameScreen2.pendingDialogId = sceneIdsE[2];
            } else if (chapterThreeFlags[7]) {
               GameScreen2.pendingDialogId = sceneIdsE[1];
            } else {
               GameScreen2.pendingDialogId = sceneIdsE[0];
            }
            break;
         case 62:
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            // The last scene needs both chapterThreeFlags[9] and [10]; otherwise actionDone[76]
            // picks the middle one.
            if (chapterThreeFlags[9] && chapterThreeFlags[10]) {
               GameScreen2.pendingDialogId = sceneIdsF[2];
            } else if (GameScreen.actionDone[76]) {
               GameScreen2.pendingDialogId = sceneIdsF[1];
            } else {
               GameScreen2.pendingDialogId = sceneIdsF[0];
            }
            break;
         case 63:
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            if (chapterThreeFlags[5]) {
               GameScreen2.pendingDialogId = sceneIdsG[2];
            } else if (chapterThreeFlags[7]) {
               GameScreen2.pendingDialogId = sceneIdsG[1];
            } else {
               GameScreen2.pendingDialogId = sceneIdsG[0];
            }
            break;
         case 64:
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            // Both chapterThreeFlags[11] and [12] are needed for the second scene.
            if (chapterThreeFlags[11] && chapterThreeFlags[12]) {
               GameScreen2.pendingDialogId = sceneIdsH[1];
            } else {
               GameScreen2.pendingDialogId = sceneIdsH[0];
            }
            break;
         case 68:
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            GameScreen2.pendingDialogId = 67;
            break;
         case 72:
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            // Ladder for actor 72: flag 4, then flag 3, then flag 1 or 2 for index 2. With none of
            // those, flag 0 picks index 1 over index 0.
            if (chapterThreeFlags[4]) {
               GameScreen2.pendingDialogId = sceneIdsD[4];
            } else if (chapterThreeFlags[3]) {
               GameScreen2.pendingDialogId = sceneIdsD[3];
            } else if (!chapterThreeFlags[1] && !chapterThreeFlags[2]) {
               if (chapterThreeFlags[0]) {
                  GameScreen2.pendingDialogId = sceneIdsD[1];
               } else {
                  GameScreen2.pendingDialogId = sceneIdsD[0];
               }
            } else {
               GameScreen2.pendingDialogId = sceneIdsD[2];
            }
            break;
         case 74:
            // Actor 74 only talks on sub-maps 2 and 3.
            if (GameScreen.shopSubMode != 3 && GameScreen.shopSubMode != 2) {
               return;
            }

            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            GameScreen2.pendingDialogId = 95;
            break;
         case 75:
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            GameScreen2.pendingDialogId = 84;
      }

   }

   // a tile is blocked when it appears in the blocking tile list
   private static boolean isPassable(int x, int y) {
      // Tile coordinates come from dividing by 16, so callers must keep x and y inside the map.
      for(int index = 0; index < GameScreen2.blockingTiles.length; ++index) {
         if (GameScreen2.blockingTiles[index] == LevelMap.objectLayer[y / 16][x / 16]) {
            return false;
         }
      }

      return true;
   }

   /**
    * Only an idle hero starts the basic attack, at its first frame.
    */
   private static void startAttack() {
      if (GameScreen.fightMode && state == 9) {
         state = 0;
         stateFrames[state] = 0;
      }

   }

   /**
    * In fight mode, a first press while idle turns the hero, and the next press starts walking
    * (state 10). On the map, a first press only turns and later ticks move.
    */
   private void moveRight() {
      if (GameScreen.fightMode) {
         switch (state) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
               return;
            case 6:
               // During state 6 the hero can still slide 6 pixels a tick, stopping 6 short of
               // rightEdge.
               if (screenX < rightEdge - 6) {
                  screenX += 6;
               }
               break;
            case 9:
               if (facing != 1) {
                  facing = 1;
                  stateFrames[9] = 0;
                  stateFrames[10] = 0;
               } else {
                  state = 10;
                  stateFrames[state] = 0;
               }
               break;
            case 10:
               ++this.animFrame;
               if (this.animFrame >= 4) {
                  this.animFrame = 0;
               }

               stateFrames[state] = this.animSequence[this.animFrame];
               // Walking stops moveStep + 15 pixels before rightEdge, measured from the idle
               // frame's right side.
               if (screenX + frameWidths[9] < rightEdge - moveStep - 15) {
                  screenX += moveStep;
               }
         }

      } else {
         if (moveDir != 0) {
            this.animFrame = 0;
            moveDir = 0;
         } else {
            if (!GameScreen.fightMode) {
               ++this.animFrame;
               if (this.animFrame >= 4) {
                  this.animFrame = 0;
               }
            }

            // Trigger tiles are checked before any step; a dialog started there uses up the move.
            if (!this.checkTriggers()) {
               // Within 6 pixels of the right screen edge the hero never steps further; he can
               // only leave through an exit tile.
               if (mapX + hitboxWidth > rightEdge - 6) {
                  if (isExitTile(worldX + hitboxWidth, worldY)) {
                     // Story gates: sub-map 1 of shopMode 0 needs actionDone[12] and sub-map 1 of
                     // shopMode 1 needs actionDone[39] before the right exit opens. shopMode 2
                     // sub-map 3 plays dialog 93 between actionDone[87] and [90].
                     if (GameScreen.shopMode == 0 && GameScreen.shopSubMode == 1 && !GameScreen.actionDone[12]) {
                        return;
                     }

                     if (GameScreen.shopMode == 1 && GameScreen.shopSubMode == 1 && !GameScreen.actionDone[39]) {
                        return;
                     }

                     if (!GameScreen.actionDone[90] && GameScreen.shopMode == 2 && GameScreen.shopSubMode == 3 && GameScreen.actionDone[87]) {
                        this.game.resetTextState();
                        GameScreen2.dialogQueued = true;
                        GameScreen2.pendingDialogId = 93;
                        return;
                     }

                     GameScreen.previousMap = GameScreen.shopSubMode;
                     // Both previousMap and exitTile are set before the matching exit changes
                     // shopSubMode.
                     GameScreen.exitTile = this.exitTiles[GameScreen.shopSubMode];

                     // The tile at the hero's right edge is matched against the table, and its
                     // position becomes the new sub-map through identityMap. Example: in
                     // exitTiles1, tile 22 is at index 2, giving sub-map 2.
                     for(int index = 0; index < this.exitTiles.length; ++index) {
                        if (LevelMap.objectLayer[worldY / 16][(worldX + hitboxWidth) / 16] == this.exitTiles[index]) {
                           if (GameScreen.shopMode == 0) {
                              GameScreen.previousMap = GameScreen.shopSubMode;
                              GameScreen.exitTile = this.exitTiles[GameScreen.shopSubMode];
                              GameScreen.shopSubMode = this.identityMap[index];
                              GameScreen2.screenState = 2;
                              return;
                           }

                           if (GameScreen.shopMode == 1) {
                              GameScreen.previousMap = GameScreen.shopSubMode;
                              GameScreen.exitTile = this.exitTiles[GameScreen.shopSubMode];
                              GameScreen.shopSubMode = this.identityMap[index];
                              // In shopMode 1 every right exit also advances or resets the secret
                              // path; it is called after shopSubMode has changed.
                              this.checkSecretPath();
                              GameScreen2.screenState = 2;
                              return;
                           }

                           if (GameScreen.shopMode == 2) {
                              // In shopMode 2, chapterThreeFlags[14] without [4] blocks the exit
                              // and plays dialog 9.
                              if (chapterThreeFlags[14] && !chapterThreeFlags[4]) {
                                 this.game.resetTextState();
                                 GameScreen2.dialogQueued = true;
                                 GameScreen2.pendingDialogId = 9;
                                 return;
                              }

                              GameScreen.previousMap = GameScreen.shopSubMode;
                              GameScreen.exitTile = this.exitTiles[GameScreen.shopSubMode];
                              GameScreen.shopSubMode = this.identityMap[index];
                              GameScreen2.screenState = 2;
                              return;
                           }

                           return;
                        }
                     }
                  }
               } else if (isPassable(worldX + walkStep + hitboxWidth, worldY - 6) && isPassable(worldX + walkStep + hitboxWidth, worldY)) {
                  worldX += walkStep;
                  mapX += walkStep;
               } else {
                  // snap to the next tile edge
                  int offset = (16 - (worldX + hitboxWidth) % 16) % 16;
                  // Example: worldX 100 puts the right edge at 116, and 116 % 16 is 4, so 12
                  // pixels bring it to 128. An aligned edge moves 0.
                  worldX += offset;
                  mapX += offset;
               }
            }
         }
      }
   }

   private void moveLeft() {
      if (GameScreen.fightMode) {
         switch (state) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
               return;
            case 6:
               // The state 6 slide stops 6 pixels from the left edge.
               if (screenX > 6) {
                  screenX -= 6;
               }
               break;
            case 9:
               if (facing != 0) {
                  facing = 0;
                  stateFrames[9] = 0;
                  stateFrames[10] = 0;
               } else {
                  state = 10;
                  stateFrames[state] = 0;
               }
               break;
            case 10:
               ++this.animFrame;
               if (this.animFrame >= 4) {
                  this.animFrame = 0;
               }

               stateFrames[state] = this.animSequence[this.animFrame];
               // Walking left keeps moveStep + 15, that is 24 pixels, from the screen's left edge.
               if (screenX > moveStep + 15) {
                  screenX -= moveStep;
               }
         }

      } else {
         if (moveDir != 2) {
            this.animFrame = 0;
            moveDir = 2;
         } else {
            if (!GameScreen.fightMode) {
               ++this.animFrame;
               if (this.animFrame >= 4) {
                  this.animFrame = 0;
               }
            }

            if (!this.checkTriggers()) {
               // Within 8 pixels of the left screen edge, only an exit tile moves the hero on.
               if (mapX < 8) {
                  if (isExitTile(worldX, worldY)) {
                     // Here actionDone[12] closes the left exit of shopMode 0 sub-map 1, the
                     // opposite of the right-side gate.
                     if (GameScreen.shopMode == 0 && GameScreen.shopSubMode == 1 && GameScreen.actionDone[12]) {
                        return;
                     }

                     GameScreen.previousMap = GameScreen.shopSubMode;
                     GameScreen.exitTile = this.exitTiles[GameScreen.shopSubMode];

                     for(int index = 0; index < this.exitTiles.length; ++index) {
                        if (LevelMap.objectLayer[worldY / 16][worldX / 16] == this.exitTiles[index]) {
                           GameScreen.shopSubMode = this.identityMap[index];
                           break;
                        }
                     }

                     // The sub-map entered is the tile id's last digit, set after the table
                     // lookup. Example: tile 34 gives 4.
                     GameScreen.shopSubMode = LevelMap.objectLayer[worldY / 16][worldX / 16] % 10;
                     GameScreen2.screenState = 2;
                     this.checkSecretPath();
                  }
               } else if (isPassable(worldX - walkStep, worldY - 6) && isPassable(worldX - walkStep, worldY)) {
                  worldX -= walkStep;
                  mapX -= walkStep;
               } else {
                  // Snaps the left edge back to the start of its tile. Example: worldX 37 moves
                  // back 5 to 32.
                  int offset = worldX % 16;
                  worldX -= offset;
                  mapX -= offset;
               }
            }
         }
      }
   }

   private void moveUp() {
      if (GameScreen.fightMode) {
         // Up in fight mode only starts state 2 from idle; draw lifts that state with bobOffsets.
         if (state == 9) {
            state = 2;
         }
      } else {
         if (moveDir != 3) {
            this.animFrame = 0;
            moveDir = 3;
         } else {
            ++this.animFrame;
            if (this.animFrame >= 4) {
               this.animFrame = 0;
            }

            int index;
            // On these sub-maps the exit is probed 17 pixels above the feet, in the hero's centre
            // column (worldX + 6).
            if (GameScreen.shopMode == 1 && GameScreen.shopSubMode == 0) {
               if (isExitTile(worldX + hitboxWidth / 2 - 2, worldY - 17)) {
                  GameScreen.previousMap = GameScreen.shopSubMode;
                  GameScreen.exitTile = this.exitTiles[GameScreen.shopSubMode];

                  for(index = 0; index < this.exitTiles.length; ++index) {
                     if (LevelMap.objectLayer[worldY / 16][(worldX + hitboxWidth / 2 - 2) / 16] == this.exitTiles[index]) {
                        GameScreen.shopSubMode = this.identityMap[index];
                        break;
                     }
                  }

                  // The new sub-map is the last digit of the probed tile's id, from the row 17
                  // pixels up.
                  GameScreen.shopSubMode = LevelMap.objectLayer[(worldY - 17) / 16][(worldX + hitboxWidth / 2 - 2) / 16] % 10;
                  GameScreen2.screenState = 2;
                  return;
               }
            } else if (GameScreen.shopMode == 2 && (GameScreen.shopSubMode == 0 || GameScreen.shopSubMode == 3) && isExitTile(worldX + hitboxWidth / 2 - 2, worldY - 17)) {
               GameScreen.previousMap = GameScreen.shopSubMode;
               GameScreen.exitTile = this.exitTiles[GameScreen.shopSubMode];

               for(index = 0; index < this.exitTiles.length; ++index) {
                  if (LevelMap.objectLayer[(worldY - 17) / 16][(worldX + hitboxWidth / 2 - 2) / 16] == this.exitTiles[index]) {
                     GameScreen.shopSubMode = this.identityMap[index];
                     GameScreen2.screenState = 2;
                     return;
                  }
               }
            }

            if (!this.checkTriggers()) {
               // Near the top of the screen (feet within 10 pixels) only an exit moves the hero
               // on.
               if (mapY + hitboxHeight < 10) {
                  if (isExitTile(worldX + hitboxWidth / 2 - 2, worldY)) {
                     GameScreen.previousMap = GameScreen.shopSubMode;
                     GameScreen.exitTile = this.exitTiles[GameScreen.shopSubMode];

                     for(index = 0; index < this.exitTiles.length; ++index) {
                        if (LevelMap.objectLayer[worldY / 16][(worldX + hitboxWidth / 2 - 2) / 16] == this.exitTiles[index]) {
                           GameScreen.shopSubMode = this.identityMap[index];
                           break;
                        }
                     }

                     GameScreen.shopSubMode = LevelMap.objectLayer[worldY / 16][(worldX + hitboxWidth / 2 - 2) / 16] % 10;
                     GameScreen2.screenState = 2;
                     this.checkSecretPath();
                  }
               } else if (isPassable(worldX + 2, worldY - walkStep - 10) && isPassable(worldX + hitboxWidth - 2, worldY - walkStep - 10)) {
                  worldY -= walkStep;
                  mapY -= walkStep;
               } else {
                  // Snaps so worldY - 10 lands on a tile edge. Example: worldY 45 gives 35 % 16 =
                  // 3, so the hero ends at 42.
                  index = (worldY - 10) % 16;
                  worldY -= index;
                  mapY -= index;
               }
            }
         }
      }
   }

   // exit tiles are the ids from 10 up to 44
   private static boolean isExitTile(int x, int y) {
      // Only x is bounds-checked, so y must already be inside the map. Ids 10 to 44 cover every
      // entry of the three exit tables.
      if (x >= 0 && x / 16 < LevelMap.cols) {
         return LevelMap.objectLayer[y / 16][x / 16] >= 10 && LevelMap.objectLayer[y / 16][x / 16] < 45;
      } else {
         return false;
      }
   }

   // tracks the order of directions walked in sub-mode 3 of mode 1
   private void checkSecretPath() {
      // Sequence right, left, up, down (moveDir 0, 2, 3, 1) reaches pathStep 4 and sub-map 4, and
      // any wrong move resets it to 0. Going up at step 0 sends the hero to sub-map 1.
      if (GameScreen.shopSubMode == 3 && GameScreen.shopMode == 1) {
         if (this.pathStep == 0) {
            if (moveDir == 0) {
               this.pathStep = 1;
            } else if (moveDir == 3) {
               GameScreen.shopSubMode = 1;
               GameScreen2.screenState = 2;
            } else {
               this.pathStep = 0;
            }
         } else if (this.pathStep == 1) {
            if (moveDir == 2) {
               this.pathStep = 2;
            } else {
               this.pathStep = 0;
            }
         } else if (this.pathStep == 2) {
            if (moveDir == 3) {
               this.pathStep = 3;
            } else {
               this.pathStep = 0;
            }
         } else {
            if (this.pathStep != 3) {
               return;
            }

            if (moveDir == 1) {
               this.pathStep = 4;
               // Callers set screenState 2 next to this call, so changing shopSubMode here decides
               // which sub-map is loaded.
               GameScreen.shopSubMode = 4;
               return;
            }

            this.pathStep = 0;
         }
      }

   }

   /**
    * Leaves exitTiles unchanged for any other shopMode.
    */
   public final void selectExitTable() {
      // Must run before any map movement, because exitTiles has no initial value and the move
      // methods index it.
      switch (GameScreen.shopMode) {
         case 0:
            this.exitTiles = this.exitTiles0;
            break;
         case 1:
            this.exitTiles = this.exitTiles1;
            break;
         case 2:
            this.exitTiles = this.exitTiles2;
      }

   }

   private void moveDown() {
      if (!GameScreen.fightMode) {
         // As with the other directions, the first press only turns the hero down.
         if (moveDir != 1) {
            this.animFrame = 0;
            moveDir = 1;
         } else if (GameScreen.fightMode) {
            ;
         } else {
            ++this.animFrame;
            if (this.animFrame >= 4) {
               this.animFrame = 0;
            }

            // The hero never walks within walkStep of the bottom of the view area.
            if (mapY + hitboxHeight > GameScreen.viewHeight - walkStep) {
               return;
            }

            if (!this.checkTriggers()) {
               // On shopMode 1 sub-map 1 the exit is under the feet in the centre column. Leaving
               // here also clears the hints and the secret-path progress.
               if (GameScreen.shopMode == 1 && GameScreen.shopSubMode == 1 && isExitTile(worldX + hitboxWidth / 2 - 2, worldY)) {
                  GameScreen.previousMap = GameScreen.shopSubMode;
                  GameScreen.exitTile = this.exitTiles[GameScreen.shopSubMode];

                  for(int index = 0; index < this.exitTiles.length; ++index) {
                     if (LevelMap.objectLayer[worldY / 16][(worldX + hitboxWidth / 2 - 2) / 16] == this.exitTiles[index]) {
                        GameScreen.shopSubMode = this.identityMap[index];
                        break;
                     }
                  }

                  GameScreen.shopSubMode = LevelMap.objectLayer[worldY / 16][(worldX + hitboxWidth / 2 - 2) / 16] % 10;
                  GameScreen2.screenState = 2;
                  this.hintShown = new boolean[4];
                  this.pathStep = 0;
               }

               // Near the bottom edge, within 16 pixels, a downward exit also feeds the secret
               // path.
               if (mapY + hitboxHeight > GameScreen.viewHeight - 16 && isExitTile(worldX + hitboxWidth / 2 - 2, worldY)) {
                  GameScreen.previousMap = GameScreen.shopSubMode;
                  GameScreen.exitTile = this.exitTiles[GameScreen.shopSubMode];

                  for(int index = 0; index < this.exitTiles.length; ++index) {
                     if (LevelMap.objectLayer[worldY / 16][(worldX + hitboxWidth / 2 - 2) / 16] == this.exitTiles[index]) {
                        GameScreen.shopSubMode = this.identityMap[index];
                        break;
                     }
                  }

                  GameScreen.shopSubMode = LevelMap.objectLayer[worldY / 16][(worldX + hitboxWidth / 2 - 2) / 16] % 10;
                  GameScreen2.screenState = 2;
                  this.checkSecretPath();
               }

               // Both lower corners, 2 pixels in from each side, must be clear one step below the
               // feet.
               if (isPassable(worldX + 2, worldY + walkStep) && isPassable(worldX + hitboxWidth - 2, worldY + walkStep)) {
                  worldY += walkStep;
                  mapY += walkStep;
               } else {
                  // Snaps the feet down to the next tile edge. Example: worldY 50 gives 50 % 16 =
                  // 2, so it moves 14 to 64.
                  int offset = (16 - worldY % 16) % 16;
                  worldY += offset;
                  mapY += offset;
               }
            }
         }
      }
   }

   // starts a dialog when the hero touches a trigger tile; returns true if one was started
   private boolean checkTriggers() {
      // Triggers are looked up by shopMode, then by facing, then by sub-map. Every branch that
      // starts a dialog returns true, so the caller skips the step.
      if (GameScreen.shopMode == 0) {
         switch (moveDir) {
            case 0:
               switch (GameScreen.shopSubMode) {
                  case 0:
                     // Walking right, the tile one step past the right edge is probed for id 31.
                     if (isTileId(worldX + hitboxWidth + walkStep, worldY, 31)) {
                        if (chapterOneFlags[1]) {
                           // followUpPlayed makes the follow-up dialog play only once. The first
                           // dialog repeats until chapterOneFlags[1] is set.
                           if (followUpPlayed) {
                              return false;
                           }

                           this.game.resetTextState();
                           GameScreen2.dialogQueued = true;
                           GameScreen2.pendingDialogId = dialogIdsB[1];
                           followUpPlayed = true;
                        } else {
                           this.game.resetTextState();
                           GameScreen2.dialogQueued = true;
                           GameScreen2.pendingDialogId = dialogIdsB[0];
                        }

                        return true;
                     }
                  // The fall-through into default returns false when no trigger tile was found.
                  default:
                     return false;
               }
            case 1:
               switch (GameScreen.shopSubMode) {
                  case 0:
                     // Walking down, both lower corners one step below the feet are probed for
                     // tile 31.
                     if (isTileId(worldX + hitboxWidth, worldY + walkStep, 31) || isTileId(worldX, worldY + walkStep, 31)) {
                        if (chapterOneFlags[1]) {
                           if (followUpPlayed) {
                              return false;
                           }

                           this.game.resetTextState();
                           GameScreen2.dialogQueued = true;
                           GameScreen2.pendingDialogId = dialogIdsB[1];
                           followUpPlayed = true;
                        } else {
                           this.game.resetTextState();
                           GameScreen2.dialogQueued = true;
                           GameScreen2.pendingDialogId = dialogIdsB[0];
                        }

                        return true;
                     }
                  default:
                     return false;
               }
            case 2:
               switch (GameScreen.shopSubMode) {
                  default:
                     return false;
               }
            case 3:
               switch (GameScreen.shopSubMode) {
                  default:
                     return false;
               }
            default:
               return false;
         }
      } else if (GameScreen.shopMode == 1) {
         switch (moveDir) {
            case 0:
            case 1:
            case 2:
               // For right, down and left, tile 45 on sub-map 0 plays tile45DialogIds.
               // chapterTwoFlags[5] switches to the play-once follow-up.
               if (GameScreen.shopSubMode == 0 && (isTileId(worldX + hitboxWidth, worldY + walkStep, 45) || isTileId(worldX, worldY + walkStep, 45))) {
                  if (chapterTwoFlags[5]) {
                     if (followUpPlayed) {
                        return false;
                     }

                     this.game.resetTextState();
                     GameScreen2.dialogQueued = true;
                     GameScreen2.pendingDialogId = tile45DialogIds[1];
                     followUpPlayed = true;
                  } else {
                     this.game.resetTextState();
                     GameScreen2.dialogQueued = true;
                     GameScreen2.pendingDialogId = tile45DialogIds[0];
                  }

                  return true;
               }
            default:
               // Walking up, or when no tile 45 was hit, tile 46 on sub-map 3 shows the current
               // secret-path hint. The result is true only if a new hint was queued.
               return GameScreen.shopSubMode == 3 && (isTileId(worldX + hitboxWidth, worldY, 46) || isTileId(worldX, worldY, 46)) && this.showOrderHint();
         }
      } else {
         if (GameScreen.shopMode == 2) {
            switch (moveDir) {
               case 1:
                  // Walking down onto tile 48, dialog 72 plays once when chapterThreeFlags[6] is
                  // set; before that, dialog 71 repeats.
                  if (isTileId(worldX + hitboxWidth, worldY, 48) || isTileId(worldX, worldY, 48)) {
                     if (doneFlags[1]) {
                        return false;
                     }

                     if (chapterThreeFlags[6]) {
                        this.game.resetTextState();
                        GameScreen2.dialogQueued = true;
                        GameScreen2.pendingDialogId = 72;
                        doneFlags[1] = true;
                        return true;
                     }

                     this.game.resetTextState();
                     GameScreen2.dialogQueued = true;
                     GameScreen2.pendingDialogId = 71;
                     return true;
                  }
                  break;
               case 2:
                  // Walking left onto tile 47 plays dialog 68 once on sub-map 0 and dialog 94 once
                  // on sub-map 2.
                  if (isTileId(worldX, worldY, 47)) {
                     if (GameScreen.shopSubMode == 0) {
                        if (doneFlags[2]) {
                           return false;
                        }

                        this.game.resetTextState();
                        GameScreen2.dialogQueued = true;
                        GameScreen2.pendingDialogId = 68;
                        doneFlags[2] = true;
                        return true;
                     }

                     if (GameScreen.shopSubMode == 2) {
                        if (followUpPlayed) {
                           return false;
                        }

                        followUpPlayed = true;
                        this.game.resetTextState();
                        GameScreen2.dialogQueued = true;
                        GameScreen2.pendingDialogId = 94;
                        return true;
                     }
                  }
                  break;
               case 3:
                  // Walking up onto tile 46, dialog 70 plays once when chapterThreeFlags[5] is
                  // set; before that, dialog 69 repeats.
                  if (isTileId(worldX + hitboxWidth, worldY, 46) || isTileId(worldX, worldY, 46)) {
                     if (doneFlags[0]) {
                        return false;
                     }

                     if (chapterThreeFlags[5]) {
                        this.game.resetTextState();
                        GameScreen2.dialogQueued = true;
                        GameScreen2.pendingDialogId = 70;
                        doneFlags[0] = true;
                        return true;
                     }

                     this.game.resetTextState();
                     GameScreen2.dialogQueued = true;
                     GameScreen2.pendingDialogId = 69;
                     return true;
                  }
               case 0:
            }
         }

         return false;
      }
   }

   // shows the hint for the current step once; returns true if a dialog was started
   private boolean showOrderHint() {
      // A hint is queued only the first time its step is reached. Recording a step rebuilds the
      // array, so the other steps' hints can show again. Example: after hint 42 for step 1,
      // returning to step 0 shows hint 41 again. pathStep 4 shows nothing.
      if (this.pathStep == 0) {
         if (!this.hintShown[0]) {
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            GameScreen2.pendingDialogId = 41;
            this.hintShown = new boolean[4];
            this.hintShown[0] = true;
            return true;
         }

         this.hintShown = new boolean[4];
         this.hintShown[0] = true;
      } else if (this.pathStep == 1) {
         if (!this.hintShown[1]) {
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            GameScreen2.pendingDialogId = 42;
            this.hintShown = new boolean[4];
            this.hintShown[1] = true;
            return true;
         }

         this.hintShown = new boolean[4];
         this.hintShown[1] = true;
      } else if (this.pathStep == 2) {
         if (!this.hintShown[2]) {
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            GameScreen2.pendingDialogId = 43;
            this.hintShown = new boolean[4];
            this.hintShown[2] = true;
            return true;
         }

         this.hintShown = new boolean[4];
         this.hintShown[2] = true;
      } else if (this.pathStep == 3) {
         if (!this.hintShown[3]) {
            this.game.resetTextState();
            GameScreen2.dialogQueued = true;
            GameScreen2.pendingDialogId = 44;
            this.hintShown = new boolean[4];
            this.hintShown[3] = true;
            return true;
         }

         this.hintShown = new boolean[4];
         this.hintShown[3] = true;
      }

      return false;
   }

   /**
    * Draws the hero the same way as draw.
    */
   public final void paint() {
      this.draw();
   }

   public final void draw() {
      if (GameScreen.fightMode) {
         // While the opponent flashes with damage showing, an impact sprite from sheet 13 is drawn
         // at the striking side of state 0 or state 2.
         if (this.enemies.actors[0].flashing && this.enemies.actors[0].damageShown > 0) {
            if (state == 0) {
               if (facing == 1) {
                  this.game.drawSpriteRegion(screenX + frameWidths[0] - 6, screenY + 15, 22, 20, 0, 0, GameScreen2.fightSprites[13], true);
               } else {
                  this.game.drawSpriteRegion(screenX - 10, screenY + 15, 22, 20, 0, 0, GameScreen2.fightSprites[13], false);
               }
            } else if (state == 2 && frameCounts[3] == 2) {
               if (facing == 1) {
                  this.game.drawSpriteRegion(screenX + frameWidths[2] - 10, screenY + this.bobOffsets[2] + 25, 22, 20, 0, 0, GameScreen2.fightSprites[13], true);
               } else {
                  this.game.drawSpriteRegion(screenX - 10, screenY + this.bobOffsets[2] + 25, 22, 20, 0, 0, GameScreen2.fightSprites[13], false);
               }
            }
         }

         if (GameScreen.heroHitShown) {
            if (GameScreen.heroDamage > 0) {
               // Positive damage is drawn as digits rising 2 pixels per hit-timer tick. Zero or
               // less draws a red text marker above the opponent instead.
               this.game.drawDigits(screenX + 15, screenY - 5 - GameScreen.heroHitTimer * 2, GameScreen.heroDamage, 0, GameScreen2.textSprite, false);
            } else {
               this.game.graphics.setColor(255, 0, 0);
               this.game.graphics.drawString("失误", this.enemies.actors[0].x + this.enemies.actors[0].frameWidths[0] / 2 - 6, this.enemies.actors[0].y - 5 - GameScreen.heroHitTimer * 2, 20);
            }
         }

         // Frames wider or taller than idle are shifted so the hero's back and feet stay put.
         // Example: a state sheet 10 pixels taller than idle is drawn 10 pixels higher.
         int offsetX = 0;
         if (facing == 1) {
            offsetX = frameWidths[state] - frameWidths[9];
         }

         int offsetY = frameHeights[state] - frameHeights[9];
         boolean facingRight = false;
         if (facing == 1) {
            facingRight = true;
         }

         this.drawFrame(screenX + offsetX, screenY - offsetY, GameScreen2.fightSprites[state], frameWidths[state], frameHeights[state], stateFrames[state], facingRight);
         int effectX;
         // The idle animation is advanced here during drawing, not in update.
         if (state == 9) {
            ++stateFrames[state];
            if (stateFrames[state] >= frameCounts[state]) {
               stateFrames[state] = 0;
            }
         }

         if (actionActive[2]) {
            if (facing == 1) {
               effectX = 0;
            } else {
               // Facing left, the slot 2 overlay is placed from the idle width minus 39.
               effectX = frameWidths[9] - 39;
            }

            int effectY = frameHeights[5] - frameHeights[9];
            this.drawFrame(screenX + effectX, screenY - effectY, GameScreen2.fightSprites[5], frameWidths[5], frameHeights[5], stateFrames[5], facingRight);
         } else if (actionActive[5]) {
            if (facing == 1) {
               effectX = 10;
            } else {
               effectX = frameWidths[10] - 20;
            }

            this.drawFrame(screenX + effectX, screenY + 10, GameScreen2.fightSprites[8], frameWidths[8], frameHeights[8], stateFrames[8], facingRight);
         } else if (actionActive[4] && this.projectileStep > 3) {
            int distance = this.projectileStep;
            byte direction;
            if (facingRight) {
               direction = 1;
            } else {
               direction = -1;
            }

            // The projectile moves 20 pixels per step: twice the 10-pixel hit-test spacing.
            this.drawFrame(screenX + direction * distance * 10 * 2 + (frameWidths[7] - frameWidths[9]), screenY - (frameHeights[7] - frameHeights[9]), GameScreen2.fightSprites[7], frameWidths[7], frameHeights[7], stateFrames[7], facingRight);
            // The run also ends when sheet 7's frames finish, with the same reset as the step
            // limit in update, whichever comes first.
            ++stateFrames[7];
            if (stateFrames[7] >= frameCounts[7]) {
               stateFrames[7] = 0;
               state = 9;
               actionActive[4] = false;
               stateFrames[7] = 0;
               this.projectileStep = 0;
            }
         }
      } else {
         // On the map, the source column comes from the walk cycle and the row from moveDir.
         // Example: moveDir 2 and animFrame 1 read the frame at (16, 72).
         this.game.drawSpriteRegion(mapX, mapY, hitboxWidth, hitboxHeight, hitboxWidth * this.animSequence[this.animFrame], hitboxHeight * moveDir, GameScreen2.mapSprites[2], true);
      }

   }

   /**
    * Draws one frame from a single-row sheet at column width * frame. It reads the global state,
    * so while the hero is in state 2 any overlay drawn through here bobs as well and its frame
    * must stay below 5.
    */
   private void drawFrame(int x, int y, Sprite2 sprite, int width, int height, int frame, boolean facingRight) {
      if (state == 2) {
         this.game.drawSpriteRegion(x, y + this.bobOffsets[frame], width, height, width * frame, 0, sprite, facingRight);
      } else {
         this.game.drawSpriteRegion(x, y, width, height, width * frame, 0, sprite, facingRight);
      }

   }
}
