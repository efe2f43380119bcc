/**
 * Sprite is an animated map object: start activates and places it, draw paints its current frame,
 * update moves and animates it each frame, and checkContact tests it against the hero's hitbox.
 * update shifts the sprite by HeroController's last movement delta, deactivates it when a progress
 * flag matches its cell or code, runs a non-silent contact check while a direction key is held,
 * then advances the frame. On contact, checkContact either queues a dialog through GameScreen2's
 * dialog fields or deactivates the sprite, sets GameScreen.enemyGroup from enemyGroups and sets
 * GameScreen2.screenState to 3. All coordination happens through static fields of GameScreen,
 * GameScreen2, HeroController and KeyState.
 */
public final class Sprite extends Collider {

    /**
     * Top-left position used for drawing and the hitbox; start sets offsetY to y minus
     * frameHeight, so the y given to start is the bottom edge.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Width of one frame: frames sit side by side in the sheet and draw reads frame n from source
     * x frameWidth * n, source y 0.
     */
    public int frameWidth;
    public int frameHeight;
    public Sprite2 image;
    public GameScreen engine;
    public boolean active;
    public boolean hidden;
    /**
     * code must lie in 51..77 for the enemyGroups lookups (index code - 51, 27 entries); otherwise
     * start and checkContact throw ArrayIndexOutOfBoundsException.
     */
    public int code = 0;
    public int currentFrame;
    public int frameCount;
    /**
     * column and row are the sprite's map cell, compared with fixed cells in update and
     * checkContact to single out specific sprites.
     */
    public int column;
    public int row;

    // Code lookup table: index = code - 51, value = enemyGroup, negative when none
    public static final int[] enemyGroups = {
        -1, -1, 0, -1, 1, 2, 3, -1, -1, -1, -1, -1, -1,
        -1, 4, 5, 6, -1, 7, 8, 9, -1, 10, 11, -1, 12, -1
    };

    /**
     * A new sprite is inactive, so draw, update and checkContact do nothing until start succeeds.
     */
    public Sprite(GameScreen engine) {
        this.engine = engine;
        this.active = false;
    }

    public final void draw() {
        if (!this.active) {
            return;
        }
        if (this.hidden) {
            return;
        }
        // Example: frameWidth 16 and currentFrame 2 take the 16-pixel slice starting at source x
        // 32.
        engine.drawSpriteRegion(this.offsetX, this.offsetY, this.frameWidth, this.frameHeight, this.frameWidth * this.currentFrame, 0, this.image, true);
    }

    public final void update() {
        if (!this.active) {
            return;
        }

        // Applied before the deactivation checks, so the sprite keeps moving by the hero's delta
        // on the frame it turns inactive.
        offsetX += HeroController.lastDeltaX;
        offsetY += HeroController.lastDeltaY;

        // Each of these checks turns the sprite off when its flag is set and its cell (and
        // sometimes shopSubMode) or code matches; returning skips contact and animation for this
        // frame, and only start reactivates it.
        if (GameScreen.actionDone[39] && column == 28 && row == 13 && GameScreen.shopSubMode == 1) {
            this.active = false;
            return;
        }

        if (HeroController.chapterTwoFlags[4] && column == 11 && row == 4 && GameScreen.shopSubMode == 2) {
            this.active = false;
            return;
        }

        if (GameScreen.actionDone[12] && column == 17 && row == 14) {
            this.active = false;
            return;
        }

        if (GameScreen.actionDone[14] && column == 9 && row == 6) {
            this.active = false;
            return;
        }

        if (GameScreen.actionDone[87] && code == 73) {
            this.active = false;
            return;
        }

        if (GameScreen.actionDone[90] && code == 76) {
            this.active = false;
            return;
        }

        // The non-silent contact check, which can queue dialogs or start an encounter, only runs
        // while a direction key is held.
        if (KeyState.up || KeyState.down || KeyState.left || KeyState.right) {
            checkContact(false);
        }

        currentFrame++;

        // Wraps the animation, e.g. with frameCount 2 the frames go 0, 1, 0, 1.
        if (currentFrame >= frameCount) {
            currentFrame = 0;
        }
    }

    /**
     * Returns the sprite's code when it overlaps the hero and 0 otherwise, with code 73 in
     * shopMode 2 returning 0 even on overlap; silent calls never change any state.
     */
    public final int checkContact(boolean silent) {
        if (!this.active) {
            return 0;
        }
        // Contact only counts while GameScreen2.screenState is 1, so once an encounter sets state
        // 3, later checks return 0.
        if (GameScreen2.screenState != 1) {
            return 0;
        }
        int ret = 0;

        // Non-silent calls always test overlap; silent calls only test sprites with no enemy group
        // or code 74 in shopMode 2 sub modes 2/3. Example: silent with code 53 reads
        // enemyGroups[2] = 0 and returns 0 untested, while code 51 reads -1 and is tested.
        if ((GameScreen.shopMode == 2
                && (GameScreen.shopSubMode == 2 || GameScreen.shopSubMode == 3)
                && code == 74)
                || enemyGroups[code - 51] < 0
                || !silent) {
            // Proximity check against the hero's hitbox
            if (Collider.intersects(HeroController.mapX, HeroController.mapY,
                    HeroController.hitboxWidth, HeroController.hitboxHeight,
                    offsetX, offsetY, frameWidth, frameHeight)) {
                ret = code;
                // hasValidTarget also writes GameScreen.enemyGroup when the group is non-negative;
                // sprites whose group is -1 report overlap but trigger nothing, so even the fixed
                // dialog cells below need a code with a group.
                if (!silent && hasValidTarget()) {
                    if (GameScreen.shopMode == 0) {
                        // In shopMode 0, two fixed cells queue a dialog from dialogIdsC or
                        // dialogIdsD chosen by a chapterOneFlags entry; any other grouped sprite
                        // starts an encounter.
                        if (column == 17 && row == 14 && GameScreen.shopSubMode == 1) {
                            // Every dialog hand-off clears dialogActive and dialogQueued before
                            // resetting the text state, then sets dialogQueued, so the reset runs
                            // with no dialog queued and the new dialog is loaded afterwards.
                            GameScreen2.dialogActive = false;
                            GameScreen2.dialogQueued = false;
                            this.engine.resetTextState();
                            GameScreen2.dialogQueued = true;
                            if (HeroController.chapterOneFlags[3]) {
                                GameScreen2.pendingDialogId = HeroController.dialogIdsC[1];
                            } else {
                                GameScreen2.pendingDialogId = HeroController.dialogIdsC[0];
                            }
                        } else if (column == 9 && row == 6 && GameScreen.shopSubMode == 2) {
                            GameScreen2.dialogActive = false;
                            GameScreen2.dialogQueued = false;
                            this.engine.resetTextState();
                            GameScreen2.dialogQueued = true;
                            if (HeroController.chapterOneFlags[4]) {
                                GameScreen2.pendingDialogId = HeroController.dialogIdsD[1];
                            } else {
                                GameScreen2.pendingDialogId = HeroController.dialogIdsD[0];
                            }
                        } else {
                            this.active = false;
                            // Example: code 55 reads enemyGroups[4] = 1, so enemyGroup becomes 1
                            // before screenState switches to 3.
                            GameScreen.enemyGroup = enemyGroups[code - 51];
                            GameScreen2.screenState = 3;
                        }
                    } else if (GameScreen.shopMode == 1) {
                        // shopMode 1 mirrors shopMode 0 with its own cells, using sceneIdsA for
                        // one and fixed dialog ids 49 or 50, picked by actionDone[49], for the
                        // other.
                        if (column == 28 && row == 13 && GameScreen.shopSubMode == 1) {
                            GameScreen2.dialogActive = false;
                            GameScreen2.dialogQueued = false;
                            this.engine.resetTextState();
                            GameScreen2.dialogQueued = true;
                            if (HeroController.chapterTwoFlags[2]) {
                                GameScreen2.pendingDialogId = HeroController.sceneIdsA[1];
                            } else {
                                GameScreen2.pendingDialogId = HeroController.sceneIdsA[0];
                            }
                        } else if (column == 11 && row == 4 && GameScreen.shopSubMode == 2) {
                            if (GameScreen.actionDone[49]) {
                                GameScreen2.dialogActive = false;
                                GameScreen2.dialogQueued = false;
                                this.engine.resetTextState();
                                GameScreen2.dialogQueued = true;
                                GameScreen2.pendingDialogId = 50;
                            } else {
                                GameScreen2.dialogActive = false;
                                GameScreen2.dialogQueued = false;
                                this.engine.resetTextState();
                                GameScreen2.dialogQueued = true;
                                GameScreen2.pendingDialogId = 49;
                            }
                        } else {
                            this.active = false;
                            GameScreen.enemyGroup = enemyGroups[code - 51];
                            GameScreen2.screenState = 3;
                        }
                    } else if (GameScreen.shopMode == 2) {
                        // In shopMode 2, code 74 only reports the overlap, in sub modes 2 and 3 or
                        // while actionDone[87] is unset.
                        if (GameScreen.shopSubMode == 3 || GameScreen.shopSubMode == 2) {
                            if (code == 74) {
                                return ret;
                            }
                        }

                        if (!GameScreen.actionDone[87] && code == 74) {
                            return ret;
                        }

                        // Code 76 queues dialog 89 when chapterThreeFlags[14] is set and 88
                        // otherwise, and only while chapterThreeFlags[4] is unset; the sprite
                        // stays active.
                        if (code == 76 && !HeroController.chapterThreeFlags[4]) {
                            if (HeroController.chapterThreeFlags[14]) {
                                GameScreen2.dialogActive = false;
                                GameScreen2.dialogQueued = false;
                                this.engine.resetTextState();
                                GameScreen2.dialogQueued = true;
                                GameScreen2.pendingDialogId = 89;
                                return ret;
                            }
                            GameScreen2.dialogActive = false;
                            GameScreen2.dialogQueued = false;
                            this.engine.resetTextState();
                            GameScreen2.dialogQueued = true;
                            GameScreen2.pendingDialogId = 88;
                            return ret;
                        }

                        // Code 73 queues a dialog from sceneIdsI chosen by chapterThreeFlags[13]
                        // and returns 0 rather than its code.
                        if (code == 73) {
                            GameScreen2.dialogActive = false;
                            GameScreen2.dialogQueued = false;
                            this.engine.resetTextState();
                            GameScreen2.dialogQueued = true;
                            GameScreen2.pendingDialogId = 78;
                            if (HeroController.chapterThreeFlags[13]) {
                                GameScreen2.pendingDialogId = HeroController.sceneIdsI[1];
                                return 0;
                            }
                            GameScreen2.pendingDialogId = HeroController.sceneIdsI[0];
                            return 0;
                        }

                        // Any remaining grouped code in shopMode 2 deactivates and starts an
                        // encounter like the other modes.
                        this.active = false;
                        GameScreen.enemyGroup = enemyGroups[code - 51];
                        GameScreen2.screenState = 3;
                    }
                }
            }
            // ret still holds the code after an action, and holds it when overlap occurred but
            // nothing else happened.
            return ret;
        }
        return 0;
    }

    /**
     * Looks up the sprite's group and publishes it to GameScreen.enemyGroup when non-negative; the
     * result gates every dialog and encounter in checkContact.
     */
    private boolean hasValidTarget() {
        boolean hit = false;
        int grp = enemyGroups[code - 51];
        if (grp >= 0) {
            GameScreen.enemyGroup = grp;
            if (GameScreen.enemyGroup >= 0) hit = true;
        }
        return hit;
    }

    /**
     * Returns without activating, keeping the previous state, when the current shop mode's
     * progress flag is set and the code has an enemy group.
     */
    public final void start(int x, int y, Sprite2 sheet, int frames, boolean hidden, int column, int row, int code) {
        if ((HeroController.chapterOneFlags[4] && GameScreen.shopMode == 0
                || HeroController.chapterTwoFlags[4] && GameScreen.shopMode == 1
                || HeroController.chapterThreeFlags[4] && GameScreen.shopMode == 2)
                && enemyGroups[code - 51] >= 0) {
            return;
        }
        // Fields are only written after the early return, so a refused start leaves the sprite as
        // it was, active or not.
        this.code = code;
        this.image = sheet;
        this.frameHeight = sheet.height;
        this.offsetX = x;
        // Example: y 100 with a 24-pixel-high sheet puts the top at 76.
        this.offsetY = y - this.frameHeight;
        this.currentFrame = 0;
        this.hidden = hidden;
        this.column = column;
        this.row = row;
        // Code 58 always uses two frames whatever frames says; frames 0 for other codes throws
        // ArithmeticException.
        if (code == 58) {
            this.frameWidth = sheet.width / 2;
            this.frameCount = 2;
        } else {
            // Integer division drops any remainder, e.g. a 50-pixel sheet with 3 frames gives
            // 16-pixel frames.
            this.frameWidth = sheet.width / frames;
            this.frameCount = frames;
        }
        this.active = true;
    }

    /**
     * image, engine, column and row keep their values; active false alone stops draw and update.
     */
    public final void reset() {
        // After reset, start must run again before the sprite draws, moves or reports contact;
        // code 0 is never looked up because every lookup path first returns on an inactive sprite.
        this.offsetX = 0;
        this.offsetY = 0;
        this.frameWidth = 0;
        this.frameHeight = 0;
        this.code = 0;
        this.currentFrame = 0;
        this.frameCount = 0;
        this.active = false;
        this.hidden = false;
    }
}
