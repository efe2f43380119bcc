/*
 * Drives the main play screen frame by frame: runFrame switches on the static screenState, where
 * setup states release old sprites, load new ones and pass to a drawing state for map walking,
 * fights, the pause menu or the shop, and closing states route back to map setup in state 0. Key
 * and touch handlers mostly set KeyState flags and pointerX/pointerY, which the frame logic polls
 * and clearKeys resets at each transition. State 0 places the hero and the map view through
 * setView, choosing among the save, defeat, chapter, new-game and exit-tile flags, while
 * loadDialog and drawDialogBox run scripted dialogs that can start fights or open the shop. A
 * purchase list overlays the frame while promptOpen is set, and MessageBox reports back through
 * onConfirm and onCancel with a numeric tag; most confirmed purchases are stored with
 * MessageBox.saveInt under keys the constructor reads back.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Screen for map walking, fights, menus, the shop and dialogs, driven by the screenState machine
 * in runFrame. Most state is static, so it survives between instances of this class and is
 * shared with other screens.
 */
public final class GameScreen2 extends Screen implements Callback {
    /**
     * Request to show dialog pendingDialogId. State 1 checks it only while dialogActive is false,
     * then loads that dialog and sets dialogActive without clearing this flag.
     */
    public static boolean dialogQueued = false;
    /**
     * While true, state 1 draws drawDialogBox and returns at once, so the hero, actors and side
     * menu do not update until the dialog ends.
     */
    public static boolean dialogActive = false;
    /**
     * Text lines of the current dialog, read by loadDialog from Stringindex.data at the dialog's
     * offset and length, and passed to engine.drawTextWithWait on each dialog frame.
     */
    public static String[] dialogLines;
    /**
     * Eight string fields of the current dialog, read from record dialogId*8. drawDialogBox uses 0
     * as the name drawn beside the portrait, 1 as the portrait cell, 2 as the page with the yes/no
     * choice, 3 as the dialog queued on no, 5 and 6 as a footer page and its text, and 7 as the
     * yes action; loadDialog uses 4 as a resume page.
     */
    public static String[] dialogData;
    /**
     * One speaker code per dialog text entry, read with the same offset and length as dialogLines
     * and indexed by engine.textPageIndex; codes 0 and 1 choose which portrait and name
     * drawDialogBox shows.
     */
    public static int[] dialogFlags;
    /**
     * Dialog id loaded on the next state 1 frame once dialogQueued is set; -1 before any dialog is
     * queued.
     */
    public static int pendingDialogId = -1;
    public static int[] blockingTiles;
    public static int drawX;
    public static int drawY;
    /**
     * Map view origin in tiles plus pixel offsets, written through setView and passed on by
     * drawMapTiles and drawMapDecor to the map renderer. A restored save reuses the values already
     * held here.
     */
    public static int viewOffsetX;
    public static int viewOffsetY;
    public static int viewTileX;
    public static int viewTileY;
    /**
     * NPC sprite names, looked up by loadSprites as npcCode - 51: code 51 loads officer.png, and
     * the 27 names cover codes 51 to 77.
     */
    public static final String[] NPC_NAMES = {"officer", "shopper", "peg", "guarder", "pig", "rob", "robhead", "iron", "gongfu",
            "leader", "people1", "people2", "people3", "people4", "wolf", "yellowarmy", "yellowarmyhead", "guojia",
            "deadman", "treeevil", "bat", "caocao", "huangquan", "badarmy", "machao", "boss", "guarder2"};
    /**
     * When true, fight state 4 shows the fallen hero instead of the fight and waits for fire or a
     * tap; map setup in state 0 clears it.
     */
    public static boolean heroDefeated = false;
    /**
     * Loaded in this order into fightSprites, so an image's position here is its fightSprites
     * index; state 4 draws index 12, player_dead, after a loss.
     */
    public static final String[] PLAYER_FIGHT_IMAGES = {"/res/playerfight/player_tussle_attack.png",
            "/res/playerfight/player_tussle_hitch.png", "/res/playerfight/player_tussle_jump_attack.png",
            "/res/playerfight/player_tussle_skill0.png", "/res/playerfight/player_tussle_skill1.png",
            "/res/playerfight/player_tussle_skill2.png", "/res/playerfight/player_tussle_skill3.png",
            "/res/playerfight/player_tussle_skill4.png", "/res/playerfight/player_tussle_skill5.png",
            "/res/playerfight/player_tussle_wait.png", "/res/playerfight/player_tussle_walk.png",
            "/res/playerfight/player_tussle_head.png", "/res/playerfight/player_dead.png",
            "/res/playerfight/pingpang.png"};
    /**
     * Sprite groups that change per scene; loadSprites and the setup states create them and
     * releaseSprites frees them before the next scene loads.
     */
    public static Sprite2[] fightSprites = null;
    public static Sprite2[] enemySprites = null;
    public static Sprite2[] mapSprites = null;
    public static Sprite2[] headSprites = null;
    public static Sprite2[] backdropSprites = null;
    public static Sprite2[] mapBackdropSprites = null;
    public static Sprite2[] npcSprites = null;
    public static Sprite2[] dialogSprites = null;
    public static Sprite2 buySprite = null;
    public static Sprite2[] menuSprites = null;
    public LevelMap mapRenderer;
    public HeroController hero;
    public ActorPool enemies;
    public ActorList actorList;
    public static Sprite2 frameSprite = null;
    public static Sprite2 iconSprite = null;
    public static Sprite2 miscSprite = null;
    public static Sprite2 backSprite = null;
    public static Sprite2 hintSprite = null;
    public static Sprite2 numberSprite = null;
    public static Sprite2 textSprite = null;
    public static Sprite2 panelSprite = null;
    public static Sprite2 menuIconSprite = null;
    public static Sprite2 buttonSprite = null;
    public static Sprite2 cursorSprite = null;
    public static Sprite2 heroIcon = null;
    /**
     * Labels of the three purchase rows, indexed by promptSelection. A bought item gets a marker
     * suffix appended, both when its flag is loaded in the constructor and when onConfirm records
     * the purchase.
     */
    public final String[] shopLabels = {"购买4倍金钱", "购买双倍经验", "所有技能+无限法力"};
    public MessageBox promptBox;
    /**
     * While true, runFrame draws only the purchase list and onKeyPress moves promptSelection
     * instead of setting KeyState. State 1 opens it on KeyState.menuRequested, and the right soft
     * key (-7) closes it.
     */
    public boolean promptOpen;
    /**
     * Highlighted purchase row, 0 to 2, wrapping at both ends.
     */
    private int promptSelection;
    /**
     * Purchase flags persisted through MessageBox under string keys: gold '0', experience '1',
     * skill book '2', unlimited '3', money '4', all skills '5'. A nonzero value means bought.
     */
    public int purchasedGold;
    public int purchasedExp;
    public int purchasedMoney;
    public int purchasedSkillBook;
    public static int purchasedUnlimited;
    public int purchasedAllSkills;
    /**
     * SMS number and code read from /sms.txt by loadSmsInfo and copied into promptBox at
     * construction; they keep their declared values when the file cannot be read.
     */
    public String smsNumber = "";
    public String smsCode = "";
    public Sprite2[] extraSprites;
    public Sprite2[] extraSprites2;
    /**
     * Selects the branch of runFrame that runs each frame. The even setup states load resources
     * and then move to a drawing state: 0 to 1, 3 to 4, 6 to 7 and 9 to 10.
     */
    public static int screenState = 0;
    /**
     * Set when a new game starts. State 0 then puts the hero at (80, 124) with the view at 0,0
     * instead of searching for an entry door, provided placeHero is set and no save, defeat or
     * chapter flag takes priority.
     */
    public boolean newGameStart = false;
    public static String[] enemyNames;
    /**
     * Sub modes that, in shop mode 2, give a fight the attack.png backdrop in both layers instead
     * of a random map backdrop.
     */
    public int[] attackBackdropMaps = {8, 9, 10, 11, 14};
    /**
     * Top-left corners of the six 30x30 fight skill buttons; button i sets the digit flag i+1. The
     * first three sit at y 197 and the last three at y 237, the second row shifted 84 pixels
     * right.
     */
    public int[] skillButtonX = {27, 63, 99, 111, 147, 183};
    public int[] skillButtonY = {197, 197, 197, 237, 237, 237};
    /**
     * Last touch point, or -1 when there is none. Dialog, defeat and fight-result screens read it
     * as a tap, set fire and reset both to -1, so one touch acts once.
     */
    public int pointerX = -1;
    public int pointerY = -1;
    /**
     * Set by enter after a save is parsed, and cleared by state 0 when it uses it.
     */
    public static boolean restoreSaved = false;
    /**
     * When false, state 0 leaves the hero and view where they are, and state 3 neither re-places
     * the hero nor respawns enemies. State 0 sets it back to true each time it runs.
     */
    public static boolean placeHero = true;
    public boolean introPlayed = false;
    public static boolean reloadMap = true;
    /**
     * Side menu open flag. While set, touches on the map and in fights go to handleMenuTap and the
     * hero gets no update.
     */
    public static boolean menuVisible = false;
    /**
     * Step of the scrolling fight banner, 0 to 55, shared by both banners.
     */
    public int scrollOffset;
    public int waitTimer = 0;
    public String[] footerLines = {"开发公司 ： 示例工作室", "Email  :", "support@studio.example"};
    /**
     * chapterStart[0] and [1] are set by state 13 for shop 1/6 and shop 2/5; state 0 consumes one
     * and places the hero at that chapter's fixed start.
     */
    public boolean[] chapterStart = new boolean[2];
    /**
     * afterDefeat[0] and [1] are set when a loss in shop mode 0, or against the type-6 enemy in
     * mode 1, returns to the map; state 0 consumes one and places the hero at a fixed point.
     */
    public boolean[] afterDefeat = new boolean[2];
    /**
     * Draw order for drawActorsSorted: eleven indices, 0 to 9 for actors and 10 for the hero,
     * rebuilt every map frame.
     */
    public int[] sortedIndexes = null;
    /**
     * Set while drawDialogBox shows the yes/no choice, and cleared when fire answers it.
     */
    public static boolean choiceShowing = false;
    /**
     * Selected option of the dialog choice: 0 yes, 1 no.
     */
    public int dialogChoice = 0;

    public GameScreen2() {
        // Twelve UI image paths collected in items, the base screen's list.
        items = new Vector();
        items.addElement("/res/ui/ding/blood.png");
        items.addElement("/res/ui/ding/circle.png");
        items.addElement("/res/ui/ding/deck.png");
        items.addElement("/res/ui/ding/hand.png");
        items.addElement("/res/ui/ding/leechdom.png");
        items.addElement("/res/ui/ding/menu.png");
        items.addElement("/res/ui/ding/number.png");
        items.addElement("/res/ui/ding/player_icon.png");
        items.addElement("/res/ui/ding/prompt.png");
        items.addElement("/res/ui/ding/shortcut.png");
        items.addElement("/res/ui/ding/skill.png");
        items.addElement("/res/ui/ding/player_tussle_head.png");
        // Must run before the prompt box is built, because smsNumber and smsCode are copied into
        // it just below.
        loadSmsInfo();
        // -6 and -7 match the codes that onKeyPress treats as the left and right soft keys.
        promptBox = MessageBox.create(240, 320, -6, -7, false, GameAppBase.display);
        promptBox.type = 1;
        promptBox.smsNumber = smsNumber;
        promptBox.smsCode = smsCode;
        // Routes the box's result to onConfirm or onCancel below, with the tag that open was
        // given.
        promptBox.callback = this;
        purchasedGold = MessageBox.loadInt("0");
        purchasedGold = 1;
        purchasedExp = MessageBox.loadInt("1");
        // A nonzero stored flag marks its row at once: key '1' marks row 1, key '4' row 0 and key
        // '5' row 2.
        if (purchasedExp != 0) {
            shopLabels[1] = shopLabels[1] + " (已购买)";
        }
        purchasedSkillBook = MessageBox.loadInt("2");
        purchasedUnlimited = MessageBox.loadInt("3");
        purchasedMoney = MessageBox.loadInt("4");
        if (purchasedMoney != 0) {
            shopLabels[0] = shopLabels[0] + " (已购买)";
        }
        purchasedAllSkills = MessageBox.loadInt("5");
        if (purchasedAllSkills != 0) {
            shopLabels[2] = shopLabels[2] + " (已购买)";
        }
    }

    // The resource holds the SMS number and code, separated by the last comma.
    private void loadSmsInfo() {
        try {
            // A single read of up to 1024 bytes, decoded with the platform charset; trim drops the
            // zero bytes left in the buffer's unused tail as well as spaces and line breaks.
            InputStream inputStream = getClass().getResourceAsStream("/sms.txt");
            byte[] buffer = new byte[1024];
            inputStream.read(buffer);
            String content = new String(buffer).trim();
            // If there is no comma, lastIndexOf returns -1 and substring throws; like a missing
            // resource, that is caught below and the SMS fields keep their declared values.
            smsNumber = content.substring(0, content.lastIndexOf(','));
            smsCode = content.substring(content.lastIndexOf(',') + 1);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when this screen is entered: starts a new game or loads a save from the menu choice,
     * takes the UI sprites from the engine and builds the map, actor and hero objects. runFrame
     * then begins at state 0.
     */
    public final void enter(GameScreen engine) {
        this.engine = engine;
        reloadMap = true;
        restoreSaved = false;
        screenState = 0;
        // Choice 0 is a new game and 1 a saved game; any other value keeps the current game state
        // and only rebuilds the screen objects.
        if (MenuScreen.selected == 0) {
            // Resets the game only when GameScreen.startedFromTitle is set. Level 1 stats are loaded
            // in either case.
            if (GameScreen.startedFromTitle) {
                engine.resetGame();
                Entry.resetCounters();
                newGameStart = true;
                reloadMap = true;
                placeHero = true;
                GameScreen.shopMode = 0;
                GameScreen.shopSubMode = 0;
            }
            // Stat tables are indexed from 0, so level 1 loads row 0.
            GameScreen.level = 1;
            engine.loadLevelStats(GameScreen.level - 1);
        } else if (MenuScreen.selected == 1) {
            String record;
            // A stored record of 100 characters or fewer is treated as no save, and a fresh game
            // is started instead. restoreSaved makes state 0 restore the saved scroll and hero
            // position rather than choose a start point.
            if ((record = SaveStore.loadRecord("aoshib")).length() > 100) {
                SaveStore.parseSaveString(record);
                restoreSaved = true;
                GameScreen.fightMode = false;
                reloadMap = true;
                placeHero = false;
            } else {
                engine.resetGame();
                Entry.resetCounters();
                newGameStart = true;
                reloadMap = true;
                placeHero = true;
                GameScreen.shopSubMode = 0;
                GameScreen.level = 1;
                engine.loadLevelStats(GameScreen.level - 1);
            }
            // Reset so that a later enter without a new menu choice takes the new-game branch.
            MenuScreen.selected = 0;
        }
        // Drops keys held over from the previous screen so the first frame does not act on them.
        clearKeys();
        // The twelve UI sprites are taken from the engine in a fixed sequence. Reordering these
        // lines would bind each field to a different image.
        frameSprite = this.engine.nextSprite();
        iconSprite = this.engine.nextSprite();
        miscSprite = this.engine.nextSprite();
        backSprite = this.engine.nextSprite();
        hintSprite = this.engine.nextSprite();
        numberSprite = this.engine.nextSprite();
        textSprite = this.engine.nextSprite();
        panelSprite = this.engine.nextSprite();
        menuIconSprite = this.engine.nextSprite();
        buttonSprite = this.engine.nextSprite();
        cursorSprite = this.engine.nextSprite();
        heroIcon = this.engine.nextSprite();
        // Built new on each enter. The hero receives these same enemies and actorList, so they
        // must exist before it is created.
        blockingTiles = new int[]{1};
        actorList = new ActorList(this.engine);
        enemies = new ActorPool(this.engine);
        mapRenderer = new LevelMap(this.engine);
        hero = new HeroController(this.engine, enemies, actorList);
        hero.selectExitTable();
        // Players who already bought all skills get skills 1..5 appended again on every enter.
        if (purchasedAllSkills != 0) {
            GameScreen.skillIDList = GameScreen.appendItem(GameScreen.skillIDList, 3);
            GameScreen.skillIDList = GameScreen.appendItem(GameScreen.skillIDList, 4);
            GameScreen.skillIDList = GameScreen.appendItem(GameScreen.skillIDList, 5);
            GameScreen.skillIDList = GameScreen.appendItem(GameScreen.skillIDList, 2);
            GameScreen.skillIDList = GameScreen.appendItem(GameScreen.skillIDList, 1);
        }
    }

    /**
     * Group -1 is passed for map loads and leaves the enemyNames of the last fight untouched.
     */
    private void loadEnemyNames(int group) {
        if (group == -1) {
            return;
        }
        // The index holds 26 ints: 0 to 12 are start positions and 13 to 25 the matching counts,
        // so group g reads entries g and g+13. For group 6 that is nameIndex[6] and nameIndex[19].
        int[] nameIndex = engine.readInts(0, 26, "/res/data/enemy_name_index.data");
        enemyNames = mapRenderer.readStrings(nameIndex[group], nameIndex[group + 13], "/res/data/enemy_name.data");
    }

    /**
     * Slot 0 is the portrait sheet and slot 1 the dialog panel that drawDialogBox draws;
     * loadDialog reloads both for each dialog.
     */
    private static void loadNpcDialogSprites() {
        dialogSprites = new Sprite2[2];
        for (int i = 0; i < 2; i++) {
            dialogSprites[i] = new Sprite2();
        }
        dialogSprites[0].load("/res/map/npc_dialog_head.png");
        dialogSprites[1].load("/res/ui/dialog_head.png");
    }

    /**
     * Chooses images from mode (the shop mode) and subMode: mode 3 loads nothing and mode 4 only
     * buy.png. A fight loads its backdrops, hero and enemy frames and a map backdrop, and any
     * other call loads the map HUD heads, NPC sprites and a map sheet.
     */
    private void loadSprites(boolean fight, int mode, int subMode, int enemyGroup) {
        if (mode == 3) {
            return;
        }
        if (mode == 4) {
            buySprite = new Sprite2();
            buySprite.load("/res/ui/buy.png");
            return;
        }
        if (fight) {
            backdropSprites = new Sprite2[2];
            for (int i = 0; i < 2; i++) {
                backdropSprites[i] = new Sprite2();
            }
            backdropSprites[0].load("/res/ui/dadoushangmian.png");
            backdropSprites[1].load("/res/ui/dadouxiamian.png");
            fightSprites = new Sprite2[PLAYER_FIGHT_IMAGES.length];
            for (int i = 0; i < PLAYER_FIGHT_IMAGES.length; i++) {
                fightSprites[i] = new Sprite2();
                fightSprites[i].load(PLAYER_FIGHT_IMAGES[i]);
            }
            // enemyNames must be filled before enemySprites is sized from it; with group -1 the
            // names of the previous fight are reused.
            loadEnemyNames(enemyGroup);
            enemySprites = null;
            enemySprites = new Sprite2[enemyNames.length];
            for (int i = 0; i < enemyNames.length; i++) {
                enemySprites[i] = new Sprite2();
                // No extension is added here, unlike the NPC paths below, so each name supplies
                // the whole file name.
                enemySprites[i].load("/res/enemy/" + enemyNames[i]);
            }
            loadMapBackground(subMode);
            return;
        }
        headSprites = new Sprite2[2];
        for (int i = 0; i < 2; i++) {
            headSprites[i] = new Sprite2();
        }
        headSprites[0].load("/res/ui/head.png");
        headSprites[1].load("/res/ui/tian.png");
        // npcSprites is parallel to npcCodes. Slots whose value is below 50 stay null.
        npcSprites = new Sprite2[GameScreen.npcCodes.length];
        GameScreen.initNpcSlots(GameScreen.npcCodes.length);
        for (int i = 0; i < GameScreen.npcCodes.length; i++) {
            if (GameScreen.npcCodes[i] >= 50) {
                npcSprites[i] = new Sprite2();
                npcSprites[i].load("/res/npcperson/" + NPC_NAMES[GameScreen.npcCodes[i] - 51] + ".png");
                // Maps the NPC code to its slot, so code elsewhere can find the sprite from the
                // code.
                GameScreen.npcSlots.put(String.valueOf(GameScreen.npcCodes[i]), String.valueOf(i));
            }
        }
        // Each map sheet set has three slots: 0 the tiled map image, 1 the NPC dialog head, 2 the
        // player walk frames.
        switch (mode) {
            case 0:
                mapSprites = new Sprite2[3];
                for (int i = 0; i < 3; i++) {
                    mapSprites[i] = new Sprite2();
                }
                // Mode 0 uses map2 for sub mode 2 and map3 for every other sub mode.
                if (subMode == 2) {
                    mapSprites[0].loadTiled("/res/map/map2.png");
                } else {
                    mapSprites[0].loadTiled("/res/map/map3.png");
                }
                mapSprites[1].load("/res/map/npc_dialog_head.png");
                mapSprites[2].load("/res/map/player_map_walk.png");
                return;
            case 1:
                // In mode 1 the map image is chosen through engine.mapSheets[subMode] (2..5 pick
                // map2..map5), not by subMode directly. Any other value leaves mapSprites
                // unchanged.
                switch (engine.mapSheets[subMode]) {
                    case 2:
                        mapSprites = new Sprite2[3];
                        for (int i = 0; i < 3; i++) {
                            mapSprites[i] = new Sprite2();
                        }
                        mapSprites[0].loadTiled("/res/map/map2.png");
                        mapSprites[1].load("/res/map/npc_dialog_head.png");
                        mapSprites[2].load("/res/map/player_map_walk.png");
                        return;
                    case 3:
                        mapSprites = new Sprite2[3];
                        for (int i = 0; i < 3; i++) {
                            mapSprites[i] = new Sprite2();
                        }
                        mapSprites[0].loadTiled("/res/map/map3.png");
                        mapSprites[1].load("/res/map/npc_dialog_head.png");
                        mapSprites[2].load("/res/map/player_map_walk.png");
                        return;
                    case 4:
                        mapSprites = new Sprite2[3];
                        for (int i = 0; i < 3; i++) {
                            mapSprites[i] = new Sprite2();
                        }
                        mapSprites[0].loadTiled("/res/map/map4.png");
                        mapSprites[1].load("/res/map/npc_dialog_head.png");
                        mapSprites[2].load("/res/map/player_map_walk.png");
                        return;
                    case 5:
                        mapSprites = new Sprite2[3];
                        for (int i = 0; i < 3; i++) {
                            mapSprites[i] = new Sprite2();
                        }
                        mapSprites[0].loadTiled("/res/map/map5.png");
                        mapSprites[1].load("/res/map/npc_dialog_head.png");
                        mapSprites[2].load("/res/map/player_map_walk.png");
                        return;
                    default:
                        return;
                }
            // Mode 2 by sub mode: 0 gives map4, 2 and 4 give map2, 1 and 3 give map3, and any
            // other value gives map5.
            case 2:
                if (subMode == 0) {
                    mapSprites = new Sprite2[3];
                    for (int i = 0; i < 3; i++) {
                        mapSprites[i] = new Sprite2();
                    }
                    mapSprites[0].loadTiled("/res/map/map4.png");
                    mapSprites[1].load("/res/map/npc_dialog_head.png");
                    mapSprites[2].load("/res/map/player_map_walk.png");
                    return;
                }
                if (subMode != 2 && subMode != 4) {
                    if (subMode != 1 && subMode != 3) {
                        mapSprites = new Sprite2[3];
                        for (int i = 0; i < 3; i++) {
                            mapSprites[i] = new Sprite2();
                        }
                        mapSprites[0].loadTiled("/res/map/map5.png");
                        mapSprites[1].load("/res/map/npc_dialog_head.png");
                        mapSprites[2].load("/res/map/player_map_walk.png");
                        return;
                    }
                    mapSprites = new Sprite2[3];
                    for (int i = 0; i < 3; i++) {
                        mapSprites[i] = new Sprite2();
                    }
                    mapSprites[0].loadTiled("/res/map/map3.png");
                    mapSprites[1].load("/res/map/npc_dialog_head.png");
                    mapSprites[2].load("/res/map/player_map_walk.png");
                    return;
                }
                mapSprites = new Sprite2[3];
                for (int i = 0; i < 3; i++) {
                    mapSprites[i] = new Sprite2();
                }
                mapSprites[0].loadTiled("/res/map/map2.png");
                mapSprites[1].load("/res/map/npc_dialog_head.png");
                mapSprites[2].load("/res/map/player_map_walk.png");
                return;
            default:
                return;
        }
    }

    /**
     * Loads the two backdrop layers of a fight. In shop mode 2 a sub mode listed in
     * attackBackdropMaps puts one attack image in both slots; otherwise a random map number n from
     * engine.random(0, 2) selects map<n>_back0.png and map<n>_back1.png.
     */
    private void loadMapBackground(int subMode) {
        mapBackdropSprites = new Sprite2[2];
        for (int i = 0; i < 2; i++) {
            mapBackdropSprites[i] = new Sprite2();
        }
        if (GameScreen.shopMode == 2) {
            for (int i = 0; i < attackBackdropMaps.length; i++) {
                if (attackBackdropMaps[i] == subMode) {
                    mapBackdropSprites[0].load("/res/map/attack.png");
                    mapBackdropSprites[1] = mapBackdropSprites[0];
                    return;
                }
            }
            int mapIndex = engine.random(0, 2);
            mapBackdropSprites[0].load("/res/map/map" + String.valueOf(mapIndex) + "_back0.png");
            mapBackdropSprites[1].load("/res/map/map" + String.valueOf(mapIndex) + "_back1.png");
            return;
        }
        int mapIndex = engine.random(0, 2);
        mapBackdropSprites[0].load("/res/map/map" + String.valueOf(mapIndex) + "_back0.png");
        mapBackdropSprites[1].load("/res/map/map" + String.valueOf(mapIndex) + "_back1.png");
    }

    /**
     * Only requests a repaint; no sprites are released when the screen is left.
     */
    public final void leave() {
        if (engine != null) {
            engine.repaint();
        }
    }

    /**
     * Handles a touch while the side menu is open. Menu rows are 20 pixels tall from y 206 in the
     * strip x 176 to 239; a tap on the selected row activates it, and a tap on another row selects
     * it. For y 250 the row is (250 - 205) / 20 = 2.
     */
    private void handleMenuTap(int x, int y) {
        if (x > 175 && x < 240 && y > 205 && y < 320) {
            int row = (y - 205) / 20;
            if (engine.menuSelection == row) {
                engine.activateOption();
            } else {
                engine.menuSelection = row;
            }
        }
        // This check also runs after the row check: a tap at (220, 300) first handles row 4, then
        // closes the menu and resets the selection to 0. The left 59 pixels of the strip act as
        // the left soft key.
        if (y > 290 && y < 320) {
            if (x > 0 && x < 60) {
                engine.activateOption();
                return;
            }
            if (x > 210 && x < 240) {
                menuVisible = false;
                engine.menuSelection = 0;
            }
        }
    }

    /**
     * Converts a touch into the key flags that the frame logic polls. The flags set depend on
     * screenState, and pointerReleased clears them again. The point is kept in pointerX/pointerY so
     * that dialog and fight-end screens can consume it as a tap.
     */
    public final void pointerPressed(int x, int y) {
        this.pointerX = x;
        this.pointerY = y;
        // Shop (state 10): only the soft-key corners of the bottom strip respond.
        if (screenState == 10) {
            if (y > 290 && y < 320) {
                if (x > 0 && x < 60) {
                    KeyState.softLeft = true;
                    return;
                }
                if (x > 210 && x < 240) {
                    KeyState.softRight = true;
                }
            }
        } else if (screenState == 7) {
            if (y <= 290 || y >= 320) {
                for (int i = 0; i < 6; i++) {
                    if (x > 23 + i * 36 && x < 23 + i * 36 + 30 && y > 248 && y < 278) {
                        if (i == 0) {
                            KeyState.num1 = true;
                        } else if (i == 1) {
                            KeyState.num2 = true;
                        } else if (i == 2) {
                            KeyState.num3 = true;
                        } else if (i == 3) {
                            KeyState.num4 = true;
                        } else if (i == 4) {
                            KeyState.num5 = true;
                        } else if (i == 5) {
                            KeyState.num6 = true;
                        }
                    }
                }
                return;
            }
            if (x > 0 && x < 60) {
                KeyState.softLeft = true;
                return;
            }
            if (x > 180 && x < 240) {
                KeyState.softRight = true;
            }
        } else if (screenState == 1) {
            if (menuVisible) {
                handleMenuTap(x, y);
                return;
            }
            if (y > 290 && y < 320) {
                if (x > 0 && x < 60) {
                    KeyState.softLeft = true;
                    return;
                }
                if (x > 210 && x < 240) {
                    KeyState.softRight = true;
                }
            }
        } else if (GameScreen.fightMode && screenState == 4) {
            if (menuVisible) {
                handleMenuTap(x, y);
                return;
            }
            if (y <= 290 || y >= 320) {
                for (int i = 0; i < 6; i++) {
                    // A tap at (40, 210) is inside button 0 (x 28 to 56, y 198 to 226) and sets
                    // num1.
                    if (x > skillButtonX[i] && x < skillButtonX[i] + 30 && y > skillButtonY[i] && y < skillButtonY[i] + 30) {
                        if (i == 0) {
                            KeyState.num1 = true;
                        } else if (i == 1) {
                            KeyState.num2 = true;
                        } else if (i == 2) {
                            KeyState.num3 = true;
                        } else if (i == 3) {
                            KeyState.num4 = true;
                        } else if (i == 4) {
                            KeyState.num5 = true;
                        } else if (i == 5) {
                            KeyState.num6 = true;
                        }
                    }
                }
                return;
            }
            if (x > 0 && x < 60) {
                KeyState.softLeft = true;
                return;
            }
            if (x > 180 && x < 240) {
                KeyState.softRight = true;
            }
        }
    }

    /**
     * Touch flags last from press to release: releasing clears the point and every polled key.
     */
    public final void pointerReleased() {
        this.pointerX = -1;
        this.pointerY = -1;
        clearKeys();
    }

    /**
     * Turns key codes into KeyState flags: the negative codes are the soft keys, fire and arrows,
     * 49 to 55 the digits 1 to 7, and 35 and 42 the # and * keys.
     */
    public final void onKeyPress(int key) {
        System.out.println(key);
        // The purchase list takes all keys while open: -7 closes it, -6 or -5 opens the SMS box
        // for the highlighted row if it is not yet bought, -1 and -2 move the highlight, and no
        // KeyState flag is set.
        if (promptOpen) {
            switch (key) {
                case -7:
                    promptOpen = false;
                    break;
                case -6:
                case -5:
                    // Each row opens the box with the tag that onConfirm will apply: row 0 gives
                    // '0', row 1 gives '1' and row 2 gives '3'. Row 2 uses box type 2, the others
                    // type 1.
                    if (promptSelection == 0 && purchasedMoney == 0) {
                        promptBox.type = 1;
                        promptBox.smsNumber = "SMS_CODE_GOLD";
                        promptBox.text = "\u53d1\u90012\u6761\u6b64\u77ed\u4fe1,\u53ef\u4ee5\u5728\u6218\u6597\u4e2d\u83b7\u5f974\u500d\u91d1\u94b1\uff01\u672c\u67610\u5143?";
                        promptBox.open("0");
                        return;
                    }
                    if (promptSelection == 1 && purchasedExp == 0) {
                        promptBox.type = 1;
                        promptBox.smsNumber = "SMS_CODE_EXP";
                        promptBox.text = "\u53d1\u90012\u6761\u6b64\u77ed\u4fe1,\u8d2d\u4e70\u53cc\u500d\u7ecf\u9a8c,\u672c\u67610\u5143?";
                        promptBox.open("1");
                        return;
                    }
                    if (promptSelection == 2 && purchasedAllSkills == 0) {
                        promptBox.type = 2;
                        promptBox.smsNumber = "SMS_CODE_SKILLS";
                        promptBox.text = "\u53d1\u90012\u6761\u6b64\u77ed\u4fe1,\u7acb\u523b\u5b66\u4e60\u6240\u6709\u6280\u80fd,\u5e76\u4e14\u83b7\u5f97\u65e0\u9650\u6cd5\u529b!\u672c\u67610\u5143?";
                        promptBox.open("3");
                    }
                    return;
                // Down from row 2 wraps to 0, and up from row 0 wraps to 2.
                case -2:
                    promptSelection++;
                    if (promptSelection > 2) {
                        promptSelection = 0;
                    }
                    return;
                case -1:
                    promptSelection--;
                    if (promptSelection < 0) {
                        promptSelection = 2;
                    }
                    return;
                default:
                    break;
            }
            return;
        }
        switch (key) {
            case -7:
                KeyState.softRight = true;
                return;
            case -6:
                KeyState.softLeft = true;
                return;
            case -5:
                KeyState.fire = true;
                return;
            case -4:
                KeyState.right = true;
                return;
            case -3:
                KeyState.left = true;
                return;
            case -2:
                KeyState.down = true;
                return;
            case -1:
                KeyState.up = true;
                return;
            // # flips GameScreen.resumed while GameScreen.dirty is false. * sets dirty only while
            // resumed is false, and once dirty is set, # no longer flips resumed.
            case 35:
                if (!GameScreen.dirty) {
                    GameScreen.resumed = !GameScreen.resumed;
                    return;
                }
                break;
            case 42:
                if (!GameScreen.resumed) {
                    GameScreen.dirty = true;
                }
                break;
            case 49:
                KeyState.num1 = true;
                return;
            case 50:
                KeyState.num2 = true;
                return;
            case 51:
                KeyState.num3 = true;
                return;
            case 52:
                KeyState.num4 = true;
                return;
            case 53:
                KeyState.num5 = true;
                return;
            case 54:
                KeyState.num6 = true;
                return;
            case 55:
                KeyState.num7 = true;
                return;
            // 8 and 9 are accepted but set no flag.
            case 56:
                return;
            case 57:
                return;
            default:
                break;
        }
    }

    /**
     * clearKeys resets every flag first, so releasing any key also releases keys still held; the
     * switch then clears the released key again. menuRequested, which clearKeys leaves alone, is
     * cleared here.
     */
    public final void onKeyRelease(int key) {
        clearKeys();
        KeyState.menuRequested = false;
        switch (key) {
            case -7:
                KeyState.softRight = false;
                return;
            case -6:
                KeyState.softLeft = false;
                return;
            case -5:
                KeyState.fire = false;
                return;
            case -4:
                KeyState.right = false;
                return;
            case -3:
                KeyState.left = false;
                return;
            case -2:
                KeyState.down = false;
                return;
            case -1:
                KeyState.up = false;
                return;
            case 49:
                KeyState.num1 = false;
                return;
            case 50:
                KeyState.num2 = false;
                return;
            case 51:
                KeyState.num3 = false;
                return;
            case 52:
                KeyState.num4 = false;
                return;
            case 53:
                KeyState.num5 = false;
                return;
            case 54:
                KeyState.num6 = false;
                return;
            case 55:
                KeyState.num7 = false;
                break;
            default:
                break;
        }
    }

    // Chooses the map scroll position and player start point for the current map entry.
    private void focusOnPlayer() {
        int index = 0;
        // Exit tiles 23 and 24 with shopSubMode 1 skip all of the cases below and use the fixed
        // point at the end.
        if (GameScreen.exitTile != 23 && GameScreen.exitTile != 24 || GameScreen.shopSubMode != 1) {
            // Entry through exit tile 20 in sub mode 0 places the hero by previousMap 5, 6 or 7;
            // any other previous map falls through to the mode 2 table and then to the door
            // search.
            if (GameScreen.exitTile == 20 && GameScreen.shopSubMode == 0) {
                switch (GameScreen.previousMap) {
                    case 5:
                        setView(8, 4, 0, 0);
                        hero.initPosition(164, 132, GameScreen.fightMode);
                        return;
                    case 6:
                        setView(5, 4, 0, 0);
                        hero.initPosition(88, 132, GameScreen.fightMode);
                        return;
                    case 7:
                        setView(0, 3, 0, 0);
                        hero.initPosition(68, 132, GameScreen.fightMode);
                        return;
                    default:
                        break;
                }
            } else {
                // Fixed arrival points in shop mode 1: sub mode 4, sub mode 3 when coming from map
                // 1, and sub mode 2, each with the view at 0,0.
                if (GameScreen.shopMode == 1 && GameScreen.shopSubMode == 4) {
                    setView(0, 0, 0, 0);
                    hero.initPosition(96, 32, GameScreen.fightMode);
                    return;
                }
                if (GameScreen.shopMode == 1 && GameScreen.previousMap == 1 && GameScreen.shopSubMode == 3) {
                    setView(0, 0, 0, 0);
                    hero.initPosition(112, 32, GameScreen.fightMode);
                    return;
                }
                if (GameScreen.shopMode == 1 && GameScreen.shopSubMode == 2) {
                    setView(0, 0, 0, 0);
                    hero.initPosition(32, 208, GameScreen.fightMode);
                    return;
                }
            }
            // In shop mode 2, a previous map of 5 to 14 picks a fixed view and hero position;
            // other values fall through to the door search.
            if (GameScreen.shopMode == 2) {
                switch (GameScreen.previousMap) {
                    case 5:
                        setView(8, 6, 0, 0);
                        hero.initPosition(80, 142, GameScreen.fightMode);
                        return;
                    case 6:
                        setView(0, 0, 0, 0);
                        hero.initPosition(35, 124, GameScreen.fightMode);
                        return;
                    case 7:
                        setView(11, 0, 0, 0);
                        hero.initPosition(80, 124, GameScreen.fightMode);
                        return;
                    case 8:
                        setView(2, 0, 0, 0);
                        hero.initPosition(142, 124, GameScreen.fightMode);
                        return;
                    case 9:
                        setView(2, 0, 0, 0);
                        hero.initPosition(80, 238, GameScreen.fightMode);
                        return;
                    case 10:
                        setView(1, 0, 0, 0);
                        hero.initPosition(80, 124, GameScreen.fightMode);
                        return;
                    case 11:
                        setView(0, 0, 0, 0);
                        hero.initPosition(26, 222, GameScreen.fightMode);
                        return;
                    case 12:
                        setView(11, 6, 0, 0);
                        hero.initPosition(170, 160, GameScreen.fightMode);
                        return;
                    case 13:
                        setView(11, 6, 0, 0);
                        hero.initPosition(172, 250, GameScreen.fightMode);
                        return;
                    case 14:
                        setView(2, 0, 0, 0);
                        hero.initPosition(172, 202, GameScreen.fightMode);
                        return;
                    default:
                        break;
                }
            }
            // HeroController.moveDir picks the edge searched for the door: 0 the left column with
            // hero x 20, 1 the top row with y 30, 2 column cols-2 with x screenWidth-35, and 3 the
            // bottom row with y viewHeight-16. Each case keeps the view inside the map and places
            // the hero at the door within it.
            switch (HeroController.moveDir) {
                case 0:
                    for (int row = 0; row < LevelMap.rows; row++) {
                        // Direction 0 scans column 0, 1 scans row 0, 2 scans column cols-2 and 3
                        // scans the last row, for the cell equal to GameScreen.exitTile. index is
                        // one past the match, and stays 0 if none is found.
                        if (LevelMap.objectLayer[row][0] == GameScreen.exitTile) {
                            index = row + 1;
                            break;
                        }
                    }
                    // Example with rows 40 and viewRows 20: a door in row 29 gives index 30, which
                    // is not below 11, and 40 - 30 = 10 is not below 10, so the view starts at row
                    // 30 - 10 - 2 = 18 and the hero y is 10 * 16 + 10 = 170. Index 6 instead keeps
                    // the view at the top and gives y 6 * 16 + 10 = 106.
                    if (index < LevelMap.viewRows / 2 + 1) {
                        setView(0, 0, 0, 0);
                        hero.initPosition(20, index * 16 + 10, GameScreen.fightMode);
                        return;
                    }
                    // Near the bottom the view is pinned to the last screen: rows 40, viewRows 20
                    // and index 35 give view row 20 and hero y (20 - 5) * 16 + 10 = 250.
                    if (LevelMap.rows - index < LevelMap.viewRows / 2) {
                        setView(0, LevelMap.rows - LevelMap.viewRows, 0, 0);
                        hero.initPosition(20, (LevelMap.viewRows - (LevelMap.rows - index)) * 16 + 10, GameScreen.fightMode);
                        return;
                    }
                    setView(0, index - LevelMap.viewRows / 2 - 2, 0, 0);
                    hero.initPosition(20, LevelMap.viewRows / 2 * 16 + 10, GameScreen.fightMode);
                    return;
                case 1:
                    for (int col = 0; col < LevelMap.cols; col++) {
                        if (LevelMap.objectLayer[0][col] == GameScreen.exitTile) {
                            index = col + 1;
                            break;
                        }
                    }
                    // Example with cols 30 and viewCols 15: index 20 is not below 7, and 30 - 20 =
                    // 10 is not below 7, so the view starts at column 13 and the hero x is 7 * 16
                    // = 112.
                    if (index < LevelMap.viewCols / 2) {
                        setView(0, 0, 0, 0);
                        hero.initPosition(index * 16, 30, GameScreen.fightMode);
                        return;
                    }
                    if (LevelMap.cols - index < LevelMap.viewCols / 2) {
                        setView(LevelMap.cols - LevelMap.viewCols, 0, 0, 0);
                        hero.initPosition((LevelMap.viewCols - (LevelMap.cols - index)) * 16, 30, GameScreen.fightMode);
                        return;
                    }
                    setView(index - LevelMap.viewCols / 2, 0, 0, 0);
                    hero.initPosition(LevelMap.viewCols / 2 * 16, 30, GameScreen.fightMode);
                    return;
                case 2:
                    for (int row = 0; row < LevelMap.rows; row++) {
                        // The right-edge door is looked for in the second-to-last column, cols -
                        // 2.
                        if (LevelMap.objectLayer[row][LevelMap.cols - 2] == GameScreen.exitTile) {
                            index = row + 1;
                            break;
                        }
                    }
                    if (index < LevelMap.viewRows / 2 + 1) {
                        setView(LevelMap.cols - LevelMap.viewCols, 0, 0, 0);
                        hero.initPosition(GameScreen.screenWidth - 35, index * 16 + 10, GameScreen.fightMode);
                        return;
                    }
                    if (LevelMap.rows - index < LevelMap.viewRows / 2 + 1) {
                        setView(LevelMap.cols - LevelMap.viewCols, LevelMap.rows - LevelMap.viewRows, 0, 0);
                        hero.initPosition(GameScreen.screenWidth - 35, (LevelMap.viewRows - (LevelMap.rows - index)) * 16 + 10, GameScreen.fightMode);
                        return;
                    }
                    setView(LevelMap.cols - LevelMap.viewCols - 1, index - LevelMap.viewRows / 2 - 1, 0, 0);
                    hero.initPosition(GameScreen.screenWidth - 35, LevelMap.viewRows / 2 * 16 + 10, GameScreen.fightMode);
                    return;
                case 3:
                    for (int col = 0; col < LevelMap.cols; col++) {
                        if (LevelMap.objectLayer[LevelMap.rows - 1][col] == GameScreen.exitTile) {
                            index = col + 1;
                            break;
                        }
                    }
                    if (index < LevelMap.viewCols / 2) {
                        setView(0, LevelMap.rows - LevelMap.viewRows, 0, 0);
                        hero.initPosition(index * 16, GameScreen.viewHeight - 16, GameScreen.fightMode);
                        return;
                    }
                    if (LevelMap.cols - index < LevelMap.viewCols / 2) {
                        setView(LevelMap.cols - LevelMap.viewCols, LevelMap.rows - LevelMap.viewRows, 0, 0);
                        hero.initPosition((LevelMap.viewCols - (LevelMap.cols - index)) * 16, GameScreen.viewHeight - 16, GameScreen.fightMode);
                        return;
                    }
                    setView(index - LevelMap.viewCols / 2, LevelMap.rows - LevelMap.viewRows, 0, 0);
                    hero.initPosition(LevelMap.viewCols / 2 * 16, GameScreen.viewHeight - 16, GameScreen.fightMode);
                    break;
                default:
                    break;
            }
            return;
        }
        setView(0, 0, 0, 0);
        hero.initPosition(96, 80, GameScreen.fightMode);
    }

    /**
     * Advances and draws one frame of the state chosen by screenState, or only the purchase list
     * while promptOpen is set.
     */
    public final void runFrame() {
        // With the purchase list open, nothing in the state machine runs, so the game stands
        // still.
        if (promptOpen) {
            drawTopBar();
            if (promptSelection == 2 && purchasedAllSkills != 0) {
                drawFrame(10, 160 + promptSelection * 25 - 30, 220, 49);
            } else {
                drawFrame(10, 160 + promptSelection * 25 - 30, 220, 22);
            }
            for (int i = 0; i < shopLabels.length; i++) {
                // Anchor 17 is HCENTER | TOP, so every label is centered on x 120.
                drawOutlinedText(engine.graphics, shopLabels[i], 120, 160 + i * 25 - 30, 17);
            }
            return;
        }
        // Every other frame starts by clearing to black and drawing a fixed string at the bottom
        // right (anchor 40 is BOTTOM | RIGHT). Drawing states paint over it, while setup states
        // leave it showing for their frame.
        engine.graphics.setColor(0, 0, 0);
        engine.graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        engine.graphics.setColor(255, 255, 255);
        engine.graphics.drawString("\u52a0\u8f7d\u4e2d...", 220, 300, 40);
        switch (screenState) {
            case 0:
                // Map setup runs for one frame, then switches to state 1. fightMode is cleared
                // first so that loadSprites takes the map branch.
                clearKeys();
                releaseSprites();
                GameScreen.fightMode = false;
                // reloadMap decides whether the level map is rebuilt. States 5, 8 and 11 clear
                // it, so returning from a fight, menu or shop keeps the current map and actors.
                if (reloadMap) {
                    actorList.clear();
                    mapRenderer.loadMap(GameScreen.shopMode, GameScreen.shopSubMode);
                }
                // Group -1, since a map needs no enemy names.
                loadSprites(GameScreen.fightMode, GameScreen.shopMode, GameScreen.shopSubMode, -1);
                // The renderer is pointed at the current actorList even when the map was not
                // reloaded.
                mapRenderer.actorList = actorList;
                // Only one placement applies per load, in this priority order: saved game, a lost
                // fight, a chapter start, a fresh start, then the door search. placeHero false with
                // no flag set keeps the hero where it was.
                if (restoreSaved) {
                    GameScreen.fightMode = false;
                    restoreSaved = false;
                    setView(viewTileX, viewTileY, viewOffsetX, viewOffsetY);
                    hero.initPosition(HeroController.mapX, HeroController.mapY, GameScreen.fightMode);
                    hero.resetBattleState();
                } else if (afterDefeat[0]) {
                    newGameStart = false;
                    afterDefeat[0] = false;
                    setView(0, 0, 0, 0);
                    hero.initPosition(56, 216, GameScreen.fightMode);
                } else if (afterDefeat[1]) {
                    newGameStart = false;
                    afterDefeat[1] = false;
                    setView(0, 0, 0, 0);
                    hero.initPosition(116, 144, GameScreen.fightMode);
                } else if (chapterStart[0]) {
                    newGameStart = false;
                    chapterStart[0] = false;
                    setView(0, 0, 0, 0);
                    hero.initPosition(50, 124, GameScreen.fightMode);
                    hero.resetFlags();
                } else if (chapterStart[1]) {
                    newGameStart = false;
                    chapterStart[1] = false;
                    setView(0, 0, 0, 0);
                    hero.initPosition(70, 76, GameScreen.fightMode);
                    hero.resetFlags();
                } else if (placeHero) {
                    if (newGameStart) {
                        newGameStart = false;
                        setView(0, 0, 0, 0);
                        hero.initPosition(80, 124, GameScreen.fightMode);
                        hero.resetFlags();
                    } else {
                        focusOnPlayer();
                    }
                }
                // State 1 takes over from the next frame. placeHero and reloadMap are set back to
                // true below, so the next entry to state 0 reloads the map and places the hero
                // unless state 5, 8 or 11 clears them first.
                screenState = 1;
                reloadMap = false;
                // The intro dialog is queued once per visit to shop 1/3, and is rearmed when the
                // player reaches 1/1. Clearing dialogQueued around engine.resetTextState and setting it
                // afterwards makes state 1 load dialog pendingDialogId on the next frame. The same
                // sequence is used wherever a dialog is queued.
                if (!introPlayed && GameScreen.shopMode == 1 && GameScreen.shopSubMode == 3) {
                    dialogActive = false;
                    dialogQueued = false;
                    engine.resetTextState();
                    dialogQueued = true;
                    pendingDialogId = 40;
                    introPlayed = true;
                } else if (introPlayed && GameScreen.shopMode == 1 && GameScreen.shopSubMode == 1) {
                    introPlayed = false;
                }
                // Reaching shop 1/0 sets chapter two flag 0; nothing here clears it.
                if (GameScreen.shopMode == 1 && GameScreen.shopSubMode == 0 && !HeroController.chapterTwoFlags[0]) {
                    HeroController.chapterTwoFlags[0] = true;
                }
                placeHero = true;
                reloadMap = true;
                GameScreen.mapLocked = false;
                heroDefeated = false;
                // Track 3 plays when flag 4 of the current chapter is set; otherwise track 1 plays
                // for the listed sub modes of each mode, and track 2 for the rest.
                MusicPlayer.stopMusic();
                if (HeroController.chapterOneFlags[4] && GameScreen.shopMode == 0
                        || HeroController.chapterTwoFlags[4] && GameScreen.shopMode == 1
                        || HeroController.chapterThreeFlags[4] && GameScreen.shopMode == 2) {
                    GameScreen.musicPlayer.play(3);
                } else if (GameScreen.shopMode == 0 && GameScreen.shopSubMode == 0
                        || GameScreen.shopMode == 1 && (GameScreen.shopSubMode == 0 || GameScreen.shopSubMode == 5
                                || GameScreen.shopSubMode == 6 || GameScreen.shopSubMode == 7)
                        || GameScreen.shopMode == 2 && (GameScreen.shopSubMode == 0 || GameScreen.shopSubMode == 5
                        || GameScreen.shopSubMode == 6 || GameScreen.shopSubMode == 7
                        || GameScreen.shopSubMode == 12 || GameScreen.shopSubMode == 13)) {
                    GameScreen.musicPlayer.play(1);
                } else {
                    GameScreen.musicPlayer.play(2);
                }
                MusicPlayer.resumeMusic();
                System.gc();
                return;
            case 1:
                // In shop 0/1, without the unlock purchase, the map is not drawn. The unlock box
                // opens with tag '6', which onConfirm turns into purchasedUnlimited = 1 and
                // onCancel into a switch to the menu scene.
                if (purchasedUnlimited == 0 && GameScreen.shopMode == 0 && GameScreen.shopSubMode == 1) {
                    promptBox = MessageBox.createEmpty();
                    promptBox.type = 2;
                    promptBox.smsNumber = "SMS_CODE_UNLOCK";
                    promptBox.text = "您的免费试玩已经结束，发送2条此信息可以体验游戏全部内容，发送本信息收费0元/条，无其他费用?";
                    promptBox.open("6");
                    return;
                }
                // Draw order: tiles, then actors and hero by depth, then decor above them, then
                // the HUD.
                drawMapTiles();
                drawActorsSorted();
                drawMapDecor();
                // The HP bar maximum is the level's table entry plus stat bonus 0, so level must
                // be at least 1.
                engine.drawBattleHud(2, 0, headSprites[0], headSprites[1], textSprite, numberSprite, GameScreen.hp,
                        GameScreen.maxHpTable[GameScreen.level - 1] + GameScreen.getStatBonus(0));
                // While drawSaveMessage returns true, the frame ends here, before dialogs, input
                // or movement.
                if (engine.drawSaveMessage()) {
                    return;
                }
                // An active dialog stops the frame after drawing. A queued dialog is loaded in the
                // same frame, and the hero still updates once before the dialog is drawn on the
                // next frame.
                if (dialogActive) {
                    drawDialogBox(0, 50);
                    return;
                }
                if (dialogQueued) {
                    loadDialog(pendingDialogId);
                    dialogActive = true;
                }
                if (!menuVisible) {
                    // menuRequested opens the purchase list; onKeyRelease clears it again.
                    if (KeyState.menuRequested) {
                        promptOpen = true;
                    }
                    hero.update();
                    actorList.updateAll();
                    return;
                }
                // With the side menu open, the hero and actors do not update, and the engine draws
                // and runs the menu.
                engine.drawSideMenu(backSprite);
                engine.updateOptionsMenu();
                return;
            case 2:
                // Forces a full reload: state 0 runs on the next frame with reloadMap set.
                clearKeys();
                reloadMap = true;
                screenState = 0;
                MusicPlayer.stopMusic();
                System.gc();
                return;
            case 3:
                // Fight setup: fightMode is set before loadSprites so the fight branch loads, then
                // state 4 runs with the fight music.
                clearKeys();
                MusicPlayer.stopMusic();
                releaseSprites();
                GameScreen.fightMode = true;
                loadSprites(GameScreen.fightMode, GameScreen.shopMode, GameScreen.shopSubMode, GameScreen.enemyGroup);
                // The hero goes to (12, 150) and the enemy group spawns from (110, 150), only when
                // placeHero is set.
                if (placeHero) {
                    hero.initPosition(12, 150, GameScreen.fightMode);
                    enemies.spawnAll(110, 150, GameScreen.enemyGroup);
                }
                screenState = 4;
                GameScreen.musicPlayer.play(4);
                MusicPlayer.resumeMusic();
                System.gc();
                return;
            case 4:
                if (heroDefeated) {
                    engine.graphics.setColor(0, 0, 0);
                    engine.graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    // fightSprites[12] is the player_dead image. After heroDefeated, any tap or
                    // fire leaves the fight. Mode 0 and the type-6 enemy in mode 1 return to the
                    // map with a dialog queued; any other case ends in state 12.
                    engine.drawSpriteRegion(100, 150, 44, 40, 0, 0, fightSprites[12], true);
                    // A tap counts as fire once, and the point is consumed.
                    if (pointerY > 0 && pointerX > 0) {
                        KeyState.fire = true;
                        pointerY = -1;
                        pointerX = -1;
                    }
                    if (KeyState.fire) {
                        GameScreen.mapLocked = false;
                        if (GameScreen.shopMode == 0) {
                            screenState = 0;
                            GameScreen.fightMode = false;
                            reloadMap = true;
                            GameScreen.shopSubMode = 0;
                            dialogActive = false;
                            dialogQueued = false;
                            engine.resetTextState();
                            dialogQueued = true;
                            pendingDialogId = 8;
                            screenState = 0;
                            enemies.actors[0].active = false;
                            afterDefeat[0] = true;
                        } else if (GameScreen.shopMode == 1 && enemies.actors[0].type == 6) {
                            screenState = 0;
                            GameScreen.fightMode = false;
                            GameScreen.shopSubMode = 6;
                            reloadMap = true;
                            dialogActive = false;
                            dialogQueued = false;
                            engine.resetTextState();
                            dialogQueued = true;
                            pendingDialogId = 20;
                            screenState = 0;
                            enemies.actors[0].active = false;
                            afterDefeat[1] = true;
                        } else {
                            // Any other loss goes to state 12, which leaves for the menu scene.
                            screenState = 12;
                        }
                    }
                } else {
                    mapRenderer.drawBackdrop(engine.graphics, drawX, drawY);
                    // mapLocked shows the fight result panel, and a tap becomes fire. Otherwise
                    // enemies update and the hero paints, and the hero takes input and enemy
                    // status draws only while the side menu is closed.
                    if (GameScreen.mapLocked) {
                        if (pointerY > 0 && pointerX > 0) {
                            KeyState.fire = true;
                            pointerY = -1;
                            pointerX = -1;
                        }
                        engine.drawFightResult(0, 40, Screen.screenWidth, 148);
                    } else {
                        enemies.updateAll();
                        hero.paint();
                        if (!menuVisible) {
                            hero.update();
                            enemies.drawStatusAll();
                        }
                    }
                    // The HUD is drawn first, then the enemies are rendered over it.
                    mapRenderer.drawHud(engine.graphics);
                    enemies.renderAll();
                    // The enemy has followed this tick's scroll; a frame in which the hero does
                    // not tick (side menu open) has none.
                    HeroController.lastDeltaX = 0;
                    if (!GameScreen.mapLocked && menuVisible) {
                        engine.drawSideMenu(backSprite);
                        engine.updateOptionsMenu();
                    }
                }
                // Banner x is screenWidth-30-scrollOffset*10. It moves 10 pixels per frame and
                // restarts after offset 55, so one pass covers 560 pixels over 56 frames. The clip
                // keeps it inside 30..screenWidth-30.
                if (GameScreen.shopMode == 0 && GameScreen.shopSubMode == 0 && !GameScreen.mapLocked) {
                    engine.graphics.setClip(30, 70, Screen.screenWidth - 60, 40);
                    engine.graphics.setColor(255, 0, 0);
                    GameScreen.drawOutlinedText(engine.graphics,
                            "您处于练习状态，可暂时练习一下还没有掌握的技能,按数字1--6键使用技能",
                            Screen.screenWidth - 30 - scrollOffset * 10, 70, 20);
                    scrollOffset++;
                    if (scrollOffset > 55) {
                        scrollOffset = 0;
                        return;
                    }
                    break;
                }
                // The purchase banner runs in every fight outside shop 0/0 until double experience
                // is bought. The shop 0/0 branch breaks before reaching it, so only one banner
                // scrolls per frame.
                if (purchasedExp == 0 && !GameScreen.mapLocked) {
                    engine.graphics.setClip(30, 70, Screen.screenWidth - 60, 40);
                    engine.graphics.setColor(255, 0, 0);
                    GameScreen.drawOutlinedText(engine.graphics,
                            "您可以点'菜单'选择'购买',来购买双倍经验/4倍金钱和其他东西",
                            Screen.screenWidth - 30 - scrollOffset * 10, 70, 20);
                    scrollOffset++;
                    if (scrollOffset > 55) {
                        scrollOffset = 0;
                        return;
                    }
                }
                break;
            case 5:
                // Leaving a fight: back to the map in state 0, without reloading it and without
                // moving the hero.
                clearKeys();
                MusicPlayer.stopMusic();
                releaseSprites();
                placeHero = false;
                reloadMap = false;
                screenState = 0;
                System.gc();
                return;
            case 6:
                // Pause menu setup: releases scene sprites, puts the engine's menu cursors at
                // their first entries with tradeButton -1, and loads the four menu images; state 7
                // then draws the menu.
                clearKeys();
                MusicPlayer.stopMusic();
                releaseSprites();
                screenState = 7;
                engine.menuLevel = 1;
                engine.menuAction = 0;
                engine.tradeButton = -1;
                GameScreen.menuTab = 0;
                GameScreen.menuRow = 0;
                engine.equipCategory = 0;
                GameScreen.inShopList = false;
                menuSprites = new Sprite2[4];
                for (int i = 0; i < 4; i++) {
                    menuSprites[i] = new Sprite2();
                }
                menuSprites[0].load("/res/menu.png");
                menuSprites[1].load("/res/ui/dadouxiamian.png");
                menuSprites[2].load("/res/menu_ding.png");
                menuSprites[3].load("/res/ui/shang.png");
                System.gc();
                return;
            case 7:
                engine.drawMainMenu(engine.graphics, menuIconSprite);
                engine.updateMenu();
                return;
            case 8:
                clearKeys();
                if (menuSprites != null) {
                    for (int i = 0; i < 4; i++) {
                        menuSprites[i].release();
                    }
                }
                // Closing the menu returns to the fight setup (state 3) in fightMode.
                // Otherwise it returns to the map without reloading it.
                if (GameScreen.fightMode) {
                    screenState = 3;
                } else {
                    reloadMap = false;
                    screenState = 0;
                }
                System.gc();
                return;
            case 9:
                // Shop setup: mode 4 makes loadSprites load only buy.png, then three menu images
                // are loaded and state 10 runs the shop.
                clearKeys();
                MusicPlayer.stopMusic();
                releaseSprites();
                GameScreen.fightMode = false;
                loadSprites(GameScreen.fightMode, 4, 4, -1);
                menuSprites = new Sprite2[3];
                for (int i = 0; i < 3; i++) {
                    menuSprites[i] = new Sprite2();
                }
                menuSprites[0].load("/res/menu.png");
                menuSprites[1].load("/res/ui/dadouxiamian.png");
                menuSprites[2].load("/res/menu_ding.png");
                screenState = 10;
                System.gc();
                return;
            case 10:
                // Input is handled before drawing, so each frame shows its own key presses.
                engine.updateShop();
                engine.drawShopScreen(engine.graphics, buySprite.image, backSprite.image);
                return;
            case 11:
                // Closing the shop frees the three menu images and returns to the map without
                // reloading it or moving the hero.
                clearKeys();
                if (menuSprites != null) {
                    for (int i = 0; i < 3; i++) {
                        menuSprites[i].release();
                    }
                }
                screenState = 0;
                placeHero = false;
                reloadMap = false;
                System.gc();
                return;
            case 12:
                // Leaves for the menu scene with screenState back at 0 and fight mode off.
                clearKeys();
                releaseSprites();
                GameScreen.fightMode = false;
                screenState = 0;
                System.gc();
                engine.sceneManager.switchTo(this, engine.menuScene, true);
                return;
            case 13:
                // Sets a chapterStart flag so that state 0 places the hero at the start of the new
                // shop mode.
                clearKeys();
                if (GameScreen.shopMode == 1 && GameScreen.shopSubMode == 6) {
                    chapterStart[0] = true;
                    reloadMap = true;
                } else if (GameScreen.shopMode == 2 && GameScreen.shopSubMode == 5) {
                    chapterStart[1] = true;
                    reloadMap = true;
                }
                hero.selectExitTable();
                screenState = 0;
                return;
            case 14:
                // A fixed text screen drawn over a 176x208 area with the footer lines below; fire
                // switches to the menu scene.
                engine.graphics.setColor(0, 0, 0);
                engine.graphics.fillRect(0, 0, 176, 208);
                engine.graphics.setColor(255, 255, 255);
                engine.graphics.drawString("请购买正版game", 30, 20, 20);
                for (int i = 0; i < footerLines.length; i++) {
                    engine.graphics.drawString(footerLines[i], 10, 50 + i * 20, 20);
                }
                if (KeyState.fire) {
                    engine.sceneManager.switchTo(this, engine.menuScene, true);
                    return;
                }
                break;
            // State 18 frees sprites for one frame, then state 19 shows a closing text until fire
            // is pressed or waitTimer exceeds 100.
            case 18:
                releaseSprites();
                screenState = 19;
                return;
            case 19:
                engine.graphics.setColor(0, 0, 0);
                engine.graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                engine.graphics.setColor(255, 255, 255);
                engine.graphics.drawString("全局终", 100, 120, 20);
                if (waitTimer <= 100 && !KeyState.fire) {
                    break;
                }
                waitTimer = 0;
                engine.sceneManager.switchTo(this, engine.menuScene, true);
                break;
            default:
                break;
        }
    }

    /**
     * Background of the purchase list: fills the screen, draws two ornaments mirrored about x 120
     * in the top corners, and draws the two soft-key labels in the bottom corners (anchor 36 is
     * BOTTOM | LEFT, 40 is BOTTOM | RIGHT).
     */
    private void drawTopBar() {
        engine.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        engine.graphics.setColor(6, 49, 66);
        engine.graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        engine.graphics.setColor(6, 128, 169);
        engine.graphics.drawLine(2, 9, 6, 9);
        engine.graphics.drawLine(6, 5, 6, 9);
        engine.graphics.drawRect(4, 7, 6, 6);
        engine.graphics.drawLine(5, 13, 5, 18);
        engine.graphics.drawLine(10, 8, 16, 8);
        engine.graphics.drawLine(7, 10, 7, 25);
        engine.graphics.drawLine(7, 10, 23, 10);
        engine.graphics.drawLine(9, 13, 9, 32);
        engine.graphics.drawLine(9, 12, 31, 12);
        engine.graphics.drawLine(238, 9, 234, 9);
        engine.graphics.drawLine(234, 5, 234, 9);
        engine.graphics.drawRect(230, 6, 6, 6);
        engine.graphics.drawLine(235, 13, 235, 18);
        engine.graphics.drawLine(230, 8, 224, 8);
        engine.graphics.drawLine(233, 10, 233, 25);
        engine.graphics.drawLine(233, 10, 217, 10);
        engine.graphics.drawLine(231, 13, 231, 32);
        engine.graphics.drawLine(231, 12, 209, 12);
        drawOutlinedText(engine.graphics, "购买", 0, GameScreen.screenHeight, 36);
        drawOutlinedText(engine.graphics, "返回", GameScreen.screenWidth, GameScreen.screenHeight, 40);
    }

    private static void drawOutlinedText(Graphics graphics, String text, int x, int y, int anchor) {
        graphics.setColor(6, 125, 165);
        if (text.length() > 12) {
            graphics.drawString(text.substring(0, 7), x - 1, y, anchor);
            graphics.drawString(text.substring(7), x - 1, y + 25, anchor);
        } else {
            graphics.drawString(text, x - 1, y, anchor);
        }
        if (text.length() > 12) {
            graphics.drawString(text.substring(0, 7), x + 1, y, anchor);
            graphics.drawString(text.substring(7), x + 1, y + 25, anchor);
        } else {
            graphics.drawString(text, x + 1, y, anchor);
        }
        if (text.length() > 12) {
            graphics.drawString(text.substring(0, 7), x, y - 1, anchor);
            graphics.drawString(text.substring(7), x, y - 1 + 25, anchor);
        } else {
            graphics.drawString(text, x, y - 1, anchor);
        }
        if (text.length() > 12) {
            graphics.drawString(text.substring(0, 7), x, y + 1, anchor);
            graphics.drawString(text.substring(7), x, y + 1 + 25, anchor);
        } else {
            graphics.drawString(text, x, y + 1, anchor);
        }
        graphics.setColor(255, 255, 255);
        if (text.length() > 12) {
            graphics.drawString(text.substring(0, 7), x, y, anchor);
            graphics.drawString(text.substring(7), x, y + 25, anchor);
            return;
        }
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Treats x, y, width and height as the content area and grows the frame 9 pixels left and up,
     * 18 wider and 10 taller, then draws four corner boxes, two nested outlines and a filled
     * interior. Example: (10, 130, 220, 22) becomes x 1, y 121, width 238, height 32, ending 9
     * pixels right of the content and 1 below it.
     */
    public final void drawFrame(int x, int y, int width, int height) {
        x -= 9;
        y -= 9;
        height += 10;
        width += 18;
        engine.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        engine.graphics.setColor(255, 232, 156);
        engine.graphics.drawRect(x, y, 6, 5);
        engine.graphics.drawRect(x, y + height - 5, 6, 5);
        engine.graphics.drawRect(x + width - 6, y, 6, 5);
        engine.graphics.drawRect(x + width - 6, y + height - 5, 6, 5);
        engine.graphics.drawRect(x + 3, y + 2, width - 6, height - 4);
        engine.graphics.drawRect(x + 6, y + 5, width - 12, height - 10);
        engine.graphics.setColor(7, 126, 169);
        engine.graphics.fillRect(x + 7, y + 6, width - 13, height - 12);
    }

    // Index 10 stands for the player, 0..9 for the actors; sorted by their bottom edge.
    private void refreshSortedIndices() {
        sortedIndexes = null;
        sortedIndexes = new int[11];
        for (int i = 0; i < 11; i++) {
            sortedIndexes[i] = i;
        }
        int[] depths = new int[11];
        // Depth is the bottom edge: hero mapY plus its hitbox height, and actor offsetY plus frame
        // height. actorList.sprites must hold at least ten entries.
        depths[10] = HeroController.mapY + HeroController.hitboxHeight;
        for (int i = 0; i < 10; i++) {
            depths[i] = actorList.sprites[i].offsetY + actorList.sprites[i].frameHeight;
        }
        sortIndices(depths);
    }

    private static void swapElements(int[] values, int first, int second) {
        int temp = values[first];
        values[first] = values[second];
        values[second] = temp;
    }

    /**
     * Insertion sort by depth that swaps sortedIndexes in step with depths, so both stay aligned;
     * depths is reordered in place. Ties keep their order, so on equal depth the lower index draws
     * first and the hero after all actors.
     */
    private void sortIndices(int[] depths) {
        for (int i = 1; i < depths.length; i++) {
            // Example: depths {50, 30} with indexes {0, 1} become {30, 50} and {1, 0}.
            for (int j = i; j > 0 && depths[j] < depths[j - 1]; j--) {
                swapElements(depths, j, j - 1);
                swapElements(sortedIndexes, j, j - 1);
            }
        }
    }

    /**
     * Smaller depth draws first, so a sprite lower on screen covers one above it.
     */
    private void drawActorsSorted() {
        refreshSortedIndices();
        for (int i = 0; i < sortedIndexes.length; i++) {
            if (sortedIndexes[i] == 10) {
                hero.draw();
            } else {
                actorList.sprites[sortedIndexes[i]].draw();
            }
        }
    }

    /**
     * Clears every direction, digit, soft-key and fire flag; KeyState.menuRequested is not
     * touched.
     */
    public static void clearKeys() {
        KeyState.softLeft = false;
        KeyState.softRight = false;
        KeyState.left = false;
        KeyState.right = false;
        KeyState.up = false;
        KeyState.down = false;
        KeyState.num1 = false;
        KeyState.num2 = false;
        KeyState.num3 = false;
        KeyState.num4 = false;
        KeyState.num5 = false;
        KeyState.num6 = false;
        KeyState.num7 = false;
        KeyState.fire = false;
    }

    /**
     * Stores the view origin in tiles and the sub-tile pixel offsets for drawTiles and drawDecor.
     * Every call here passes offsets of 0.
     */
    private static void setView(int tileX, int tileY, int offsetX, int offsetY) {
        viewTileX = tileX;
        viewTileY = tileY;
        viewOffsetX = offsetX;
        viewOffsetY = offsetY;
    }

    private void drawMapTiles() {
        mapRenderer.drawTiles(viewTileX, viewTileY, viewOffsetX, viewOffsetY);
    }

    private void drawMapDecor() {
        mapRenderer.drawDecor(viewTileX, viewTileY, viewOffsetX, viewOffsetY);
    }

    /**
     * Loads dialog dialogId: its text lines, its eight-field record and its speaker codes. It
     * resets the engine's text position and sets GameScreen.pendingAction to the id. Text and
     * codes share one offset and length, so dialogFlags has one entry per dialogLines entry.
     */
    private void loadDialog(int dialogId) {
        loadNpcDialogSprites();
        engine.textCharIndex = 0;
        engine.textPageIndex = 0;
        engine.needRepaint = false;
        dialogLines = null;
        dialogLines = mapRenderer.readStrings(mapRenderer.strOffsets[dialogId], mapRenderer.strLengths[dialogId], "/res/data/Stringindex.data");
        dialogData = null;
        GameScreen.pendingAction = dialogId;
        // Records are eight strings long, so dialog 5 reads entries 40 to 47.
        dialogData = mapRenderer.readStrings(dialogId * 8, 8, "/res/data/dianlog_shuxin.data");
        dialogFlags = null;
        dialogFlags = engine.readInts(mapRenderer.strOffsets[dialogId], mapRenderer.strLengths[dialogId], "/res/data/dianlog_renwu.data");
        // A dialog whose action is already done resumes at the page in field 4, or at page 0 when
        // that field is empty; a non-empty field 4 must be a number.
        if (GameScreen.actionDone[GameScreen.pendingAction]) {
            if (dialogData[4].length() > 0) {
                engine.textPageIndex = Integer.parseInt(dialogData[4]);
                return;
            }
            engine.textPageIndex = 0;
        }
    }

    /**
     * Draws the panel at (x, y) and runs the yes/no choice on its page, turning other taps into
     * fire. It then draws the optional footer and the speaker, and finally hands the text to
     * engine.drawTextWithWait.
     */
    private void drawDialogBox(int x, int y) {
        GameScreen.drawPanel(engine.graphics, dialogSprites[1].image, x, y);
        // Field 2 names the page that carries the choice; on other pages, or when it is empty, any
        // tap becomes fire.
        if (dialogData[2].length() > 0) {
            if (Integer.parseInt(dialogData[2]) == engine.textPageIndex) {
                // Tap bands on y 98 to 116: yes from screenWidth/2 - 32 to screenWidth/2 - 14, no
                // from screenWidth/2 + 28 to screenWidth/2 + 46; with width 240 that is x 88 to
                // 106 and 148 to 166. A first tap selects an option, and a second on the selected
                // one confirms it.
                if (pointerY > 97 && pointerY < 117) {
                    if (pointerX > GameScreen.screenWidth / 2 - 30 - 3 && pointerX < GameScreen.screenWidth / 2 - 10 - 3) {
                        if (dialogChoice == 0) {
                            KeyState.fire = true;
                        } else {
                            dialogChoice = 0;
                        }
                    } else if (pointerX > GameScreen.screenWidth / 2 + 30 - 3 && pointerX < GameScreen.screenWidth / 2 + 50 - 3) {
                        if (dialogChoice == 1) {
                            KeyState.fire = true;
                        } else {
                            dialogChoice = 1;
                        }
                    }
                    pointerY = -1;
                    pointerX = -1;
                }
                choiceShowing = true;
                // Left and right both toggle the option and consume the flag, so one press moves
                // once.
                if (KeyState.left) {
                    KeyState.left = false;
                    if (dialogChoice == 0) {
                        dialogChoice = 1;
                    } else {
                        dialogChoice = 0;
                    }
                } else if (KeyState.right) {
                    KeyState.right = false;
                    if (dialogChoice == 0) {
                        dialogChoice = 1;
                    } else {
                        dialogChoice = 0;
                    }
                }
                if (KeyState.fire) {
                    // Yes runs field 7: 0 queues dialog 55, 2 starts a fight against group 6
                    // through state 3, 3 opens the shop through state 9, and any other value only
                    // closes the choice.
                    if (dialogChoice == 0) {
                        switch (Integer.parseInt(dialogData[7])) {
                            case 0:
                                KeyState.fire = false;
                                dialogActive = false;
                                dialogQueued = false;
                                engine.resetTextState();
                                dialogQueued = true;
                                pendingDialogId = 55;
                                break;
                            case 2:
                                KeyState.fire = false;
                                GameScreen.enemyGroup = 6;
                                screenState = 3;
                                GameScreen.fightMode = true;
                                break;
                            case 3:
                                KeyState.fire = false;
                                screenState = 9;
                                break;
                            default:
                                break;
                        }
                    } else {
                        // No drops the pending action and queues the dialog named in field 3.
                        if (GameScreen.pendingAction >= 0) {
                            GameScreen.pendingAction = -1;
                        }
                        KeyState.fire = false;
                        dialogActive = false;
                        dialogQueued = false;
                        engine.resetTextState();
                        dialogQueued = true;
                        pendingDialogId = Integer.parseInt(dialogData[3]);
                    }
                    choiceShowing = false;
                }
                // Options are drawn at screenWidth/2 - 30 and 60 pixels further right, at y 123,
                // with the selected one in red.
                String[] choices = {"是", "否"};
                for (int i = 0; i < 2; i++) {
                    if (dialogChoice == i) {
                        engine.graphics.setColor(255, 0, 0);
                    } else {
                        engine.graphics.setColor(0, 0, 0);
                    }
                    engine.graphics.drawString(choices[i], GameScreen.screenWidth / 2 - 30 + i * 60, 123, 20);
                }
                engine.graphics.setColor(255, 0, 0);
                // A full ellipse, 30 pixels wide per character, circles the selected option.
                engine.graphics.drawArc(GameScreen.screenWidth / 2 - 35 + dialogChoice * 60 - 3, 117, choices[dialogChoice].length() * 30, 30, 360, 360);
            } else if (pointerY > 0 && pointerX > 0) {
                KeyState.fire = true;
                pointerY = -1;
                pointerX = -1;
            }
        } else if (pointerY > 0 && pointerX > 0) {
            KeyState.fire = true;
            pointerY = -1;
            pointerX = -1;
        }
        // Field 5 names the page on which field 6 is drawn, centered 25 pixels above the bottom.
        if (dialogData[5].length() > 0 && Integer.parseInt(dialogData[5]) == engine.textPageIndex) {
            engine.graphics.setColor(0, 0, 0);
            engine.graphics.drawString(dialogData[6], GameScreen.screenWidth / 2 - engine.font.stringWidth(dialogData[6]) / 2, GameScreen.screenHeight - 25, 20);
        }
        engine.graphics.setColor(16242559);
        // Code 0 draws the hero's portrait cell and a fixed name; code 1 draws the cell from field
        // 1 and the name in field 0. A field 1 value n gives offsets n % 5 * 20 and n / 5 * 20, a
        // grid five cells wide, so 7 gives 40 and 20.
        if (dialogFlags[engine.textPageIndex] == 0) {
            engine.drawSpriteRegion(x, y, 20, 20, 60, 60, dialogSprites[0], true);
            engine.graphics.drawString("主角", x + 28, y + 5, 20);
        } else if (dialogFlags[engine.textPageIndex] == 1) {
            if (dialogData[1].length() > 0) {
                engine.drawSpriteRegion(x, y, 20, 20, Integer.parseInt(dialogData[1]) % 5 * 20, Integer.parseInt(dialogData[1]) / 5 * 20, dialogSprites[0], true);
            }
            engine.graphics.drawString(dialogData[0], x + 28, y + 5, 20);
        }
        engine.drawTextWithWait(dialogLines, x + 5, y + 32);
    }

    /**
     * Releases every sprite group that this screen loads per scene. The fields keep their arrays
     * afterwards. The UI sprites taken from the engine in enter and dialogSprites are left
     * untouched.
     */
    private void releaseSprites() {
        if (fightSprites != null) {
            for (int i = 0; i < fightSprites.length; i++) {
                fightSprites[i].release();
            }
        }
        if (enemySprites != null) {
            for (int i = 0; i < enemySprites.length; i++) {
                enemySprites[i].release();
            }
        }
        if (mapSprites != null) {
            for (int i = 0; i < mapSprites.length; i++) {
                mapSprites[i].release();
            }
        }
        if (headSprites != null) {
            for (int i = 0; i < headSprites.length; i++) {
                headSprites[i].release();
            }
        }
        if (backdropSprites != null) {
            for (int i = 0; i < backdropSprites.length; i++) {
                backdropSprites[i].release();
            }
        }
        if (mapBackdropSprites != null) {
            for (int i = 0; i < mapBackdropSprites.length; i++) {
                mapBackdropSprites[i].release();
            }
        }
        if (extraSprites != null) {
            for (int i = 0; i < extraSprites.length; i++) {
                extraSprites[i].release();
            }
        }
        if (extraSprites2 != null) {
            for (int i = 0; i < extraSprites2.length; i++) {
                extraSprites2[i].release();
            }
        }
        if (buySprite != null) {
            buySprite.release();
        }
    }

    /**
     * The tag is the string passed to MessageBox.open. Declining the full-game prompt ("6") leaves
     * for the title menu. Every path returns the display to the engine.
     */
    public final void onCancel(Object tag) {
        // The tag must be a numeric string, as every open call here passes.
        switch (Integer.parseInt(tag.toString())) {
            case 2:
                hero.ready = false;
                break;
            case 6:
                MusicPlayer.stopMusic();
                menuVisible = false;
                engine.sceneManager.switchTo(GameScreen.mainScene, engine.menuScene, false);
                break;
            default:
                break;
        }
        GameAppBase.display.setCurrent(engine);
    }

    /**
     * Applies a confirmed purchase by tag and, for most tags, stores its flag with
     * MessageBox.saveInt. The purchase list opens tags '0', '1' and '3', and state 1 opens '6'.
     * Every path returns the display to the engine.
     */
    public final void onConfirm(Object tag) {
        switch (Integer.parseInt(tag.toString())) {
            case 0:
                // Stored as 3; the constructor treats any nonzero value as bought.
                purchasedMoney = 3;
                MessageBox.saveInt("4", purchasedMoney);
                // The marker is appended at once, so the open purchase list shows it without a
                // reload.
                shopLabels[0] = shopLabels[0] + " (已购买)";
                break;
            case 1:
                purchasedExp = 1;
                MessageBox.saveInt("1", purchasedExp);
                shopLabels[1] = shopLabels[1] + " (已购买)";
                break;
            case 2:
                // Tag 2 refills hp to the level maximum, adds item 13 with count 1 as parallel
                // entries of weaponIDList and weaponCount, and stores hero.promptState = 1 under
                // key '5'.
                GameScreen.hp = GameScreen.maxHpTable[GameScreen.level - 1] + GameScreen.getStatBonus(0);
                GameScreen.weaponIDList = GameScreen.appendItem(GameScreen.weaponIDList, 13);
                GameScreen.weaponCount = GameScreen.appendItem(GameScreen.weaponCount, 1);
                hero.promptState = 1;
                MessageBox.saveInt("5", hero.promptState);
                break;
            case 3:
                shopLabels[2] = shopLabels[2] + " (已购买)";
                purchasedAllSkills = 1;
                MessageBox.saveInt("5", purchasedAllSkills);
                GameScreen.skillIDList = GameScreen.appendItem(GameScreen.skillIDList, 1);
                GameScreen.skillIDList = GameScreen.appendItem(GameScreen.skillIDList, 2);
                GameScreen.skillIDList = GameScreen.appendItem(GameScreen.skillIDList, 3);
                GameScreen.skillIDList = GameScreen.appendItem(GameScreen.skillIDList, 4);
                GameScreen.skillIDList = GameScreen.appendItem(GameScreen.skillIDList, 5);
                // Fills each assignment slot i with i+1 and copies skillSlotIds from the first
                // entries of skillIDList. skillIDList must hold at least as many entries as
                // skillSlotKeys.
                for (int i = 0; i < GameScreen.skillSlotKeys.length; i++) {
                    GameScreen.skillSlotKeys[i] = i + 1;
                    GameScreen.skillSlotIds[i] = GameScreen.skillIDList[i];
                }
                break;
            case 4:
                purchasedGold = 1;
                MessageBox.saveInt("0", purchasedGold);
                break;
            case 5:
                purchasedSkillBook = 1;
                MessageBox.saveInt("2", purchasedSkillBook);
                break;
            case 6:
                purchasedUnlimited = 1;
                MessageBox.saveInt("3", purchasedUnlimited);
                break;
            case 7:
                // Adds 2000 gold to the running game only; nothing is stored.
                GameScreen.gold += 2000;
                break;
            default:
                break;
        }
        GameAppBase.display.setCurrent(engine);
    }
}
