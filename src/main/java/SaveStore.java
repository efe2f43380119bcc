/*
 * Stores game progress as one text record in a MIDP record store and restores it. buildSaveString
 * reads static fields of GameScreen, GameScreen2, HeroController and Entry into one string,
 * saveRecord writes its bytes into the named store, loadRecord reads them back, and
 * parseSaveString splits that text and writes each field back into the same statics. The static
 * store field holds whichever store saveRecord or loadRecord opened last, and closeStore closes it
 * at the end of each of those calls. The field order in buildSaveString and parseSaveString must
 * match index for index, including the tail that depends on shopMode.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Every member is static, so the class keeps no per-instance state and callers use it without an
 * instance.
 */
public final class SaveStore {

  /**
   * Reassigned by each open in saveRecord and loadRecord and closed by closeStore. It starts null,
   * so a closeStore before any open throws inside closeStore's own try and is ignored.
   */
  private static RecordStore store = null;
        
  /**
   * Writes data into the record store named storeName, creating the store if needed. Only one save
   * slot is used per store name. Returns whether the data was written.
   */
  public static boolean saveRecord(String storeName, String data)
  {
    // Stays false unless every step up to and including the write finishes without throwing. A
    // null data throws inside the try, so the method returns false.
    boolean saved = false;
    try
      {
        // The true flag creates the store on the first save, so a missing store is not treated as
        // an error here.
        store = RecordStore.openRecordStore(storeName, true);
        int size = store.getNumRecords();
        byte[] byteSaveData = data.getBytes();
                
        // An empty store gets its first record through addRecord, which assigns the record id
        // itself.
        if (size < 1)
          {
            store.addRecord(byteSaveData, 0, byteSaveData.length);
          }
        else
          {
            // With records present, the id overwritten is the current record count. For a store
            // holding one record that is id 1, the same record loadRecord reads, so repeated saves
            // keep replacing that one slot.
            int id = store.getNumRecords();
            
            store.setRecord(id, byteSaveData, 0, byteSaveData.length);
          }
        saved = true;
      }
    catch (Exception e)
      {
        // Any exception leaves saved false. The printed text carries no detail of what failed.
        System.out.println("sjdfkajs");
      }
    
    // Runs after success and failure alike, so the store opened above is closed before the result
    // is returned.
    closeStore();
    return saved;
  }
 
    /**
     * Closes whatever store the shared field references and swallows every exception. Callers can
     * therefore call it without checking whether the open succeeded.
     */
    private static void closeStore(){
        try{
            store.closeRecordStore();
        }
        catch(Exception e){}
    }
    
    /**
     * Splits on delimiter after trimming the whole input and keeps empty pieces. For example,
     * "3*5*" split on "*" gives "3", "5" and "", and the trailing empty piece is the one
     * parseSaveString's loops skip. Input without the delimiter yields a one-element array, and
     * null input yields null.
     */
    private static String[] splitString(String inString, String delimiter) {
        String result[] = null;
        
        if (inString != null) {
            Vector v = new Vector();
            
            inString = inString.trim();
            
            int start = 0;
            
            int delim = inString.indexOf(delimiter, start);

            while (delim != -1) {
                v.addElement(inString.substring(start, delim));
                // Moves one character past the match, so the delimiter is treated as one character
                // long. Both callers pass single-character delimiters.
                start = delim + 1;
                delim = inString.indexOf(delimiter, start);
            }
            
            // The text after the last delimiter is always added, even when it is empty, so n
            // delimiters always give n+1 pieces.
            v.addElement(inString.substring(start, inString.length()));
        
            // Sized from the Vector's count so that copyInto fills the array exactly.
            result = new String[v.size()];
        
            v.copyInto(result);
        }
        
        return result;
    }

    /**
     * Returns the text of record 1 from store storeName. Returns "0" when the store has no records,
     * and null if opening or reading throws.
     */
    public static String loadRecord(String storeName)
    {
    // Stays null if opening or reading throws, because the empty catch below leaves it unchanged.
    String resultString = null;

    byte[] recData;
        
    try
    {
      // Opening with create set to true means a missing store is created empty and reported as "0"
      // instead of failing.
      store = RecordStore.openRecordStore(storeName, true);
      int size = store.getNumRecords();
        
      if (size < 1) {
                // A lone "0" gives parseSaveString a single field, which fails its length check,
                // so loading from an empty store leaves game state unchanged.
                resultString = "0";
            } else {
                recData = null;
       
                // Always reads record id 1. saveRecord overwrites the id equal to the record
                // count, which is 1 as long as the store holds a single record.
                recData = store.getRecord(1);
       
                // Decodes with the platform default charset, the same one that String.getBytes
                // used in saveRecord.
                resultString = new String(recData, 0, recData.length);
            }
        
    }
    catch (Exception e)
    {
    }

    // Runs on both the success and exception paths, so the store is closed before returning.
    closeStore();

    return resultString;
    }

    /**
     * Restores state from text made by buildSaveString. Fields 0 to 21 are integers, 22 to 38 are
     * '*' lists, 39 is a flag, and the fields from 40 on depend on shopMode. The length check only
     * turns away very short input such as "0", so every index read below must exist in the text.
     * Any non-numeric piece makes Integer.parseInt throw NumberFormatException, which is not
     * caught here.
     */
    public static void parseSaveString(String s) {
        String result[];
        
        // The trailing '#' written by buildSaveString gives one extra empty piece at the end. For
        // example, a mode-0 save splits into 43 pieces, indices 0 to 42.
        if ((result = splitString(s, "#")).length > 5) {
            GameScreen.shopMode = Integer.parseInt(result[0]);
            GameScreen.shopSubMode = Integer.parseInt(result[1]);
            GameScreen.level = Integer.parseInt(result[2]);
            GameScreen.attack = Integer.parseInt(result[3]);
            GameScreen.defense = Integer.parseInt(result[4]);
            GameScreen.dodge = Integer.parseInt(result[5]);
            GameScreen.agility = Integer.parseInt(result[6]);
            GameScreen.hp = Integer.parseInt(result[7]);
            GameScreen.mp = Integer.parseInt(result[8]);
            GameScreen.magic = Integer.parseInt(result[9]);
            GameScreen.wisdom = Integer.parseInt(result[10]);
            GameScreen.gold = Integer.parseInt(result[11]);
            GameScreen.charm = Integer.parseInt(result[12]);
            GameScreen.luck = Integer.parseInt(result[13]);
            GameScreen.exp = Integer.parseInt(result[14]);
            GameScreen.score = Integer.parseInt(result[15]);
            
            // Indices 16 to 19 restore GameScreen2's view position in the order buildSaveString
            // wrote them.
            GameScreen2.viewOffsetX = Integer.parseInt(result[16]);
            GameScreen2.viewOffsetY = Integer.parseInt(result[17]);
            GameScreen2.viewTileX = Integer.parseInt(result[18]);
            GameScreen2.viewTileY = Integer.parseInt(result[19]);
            // Index 21 is assigned straight to mapY. buildSaveString writes that field as mapY
            // plus hitboxHeight.
            HeroController.mapX = Integer.parseInt(result[20]);
            HeroController.mapY = Integer.parseInt(result[21]);
            
	    String itemsString[];

            // "@" means the list was null when saved. Any other text, even an empty field, is
            // split into numbers.
            if (!result[22].trim().equals("@")) {
                itemsString = splitString(result[22], "*");
                // Stops at length - 1 to skip the empty element that the trailing "*" produces.
                // Entry.bookBonus is filled in place, so it must already exist with room for every
                // saved value.
                for (int i = 0; i < itemsString.length - 1; i++) {
                    Entry.bookBonus[i] = Integer.parseInt(itemsString[i]);
                }
            } else {
                Entry.bookBonus = null;
            }
            
            if (!result[23].trim().equals("@")) {
                itemsString = splitString(result[23], "*");
                for (int i = 0; i < itemsString.length - 1; i++) {
                    Entry.bookCounts[i] = Integer.parseInt(itemsString[i]);
                }
            } else {
                Entry.bookCounts = null;
            }
            
            if (!result[24].trim().equals("@")) {
                itemsString = splitString(result[24], "*");
                // Allocated with one slot per saved value. For example, "4*9*" splits into three
                // pieces and gives an int array of length 2. An empty field, saved from a
                // zero-length array, splits into one empty piece and gives a zero-length array.
                Entry.taskList = new int[itemsString.length - 1];
                for (int i = 0; i < itemsString.length - 1; i++) {
                    Entry.taskList[i] = Integer.parseInt(itemsString[i]);
                }
            } else {
                Entry.taskList = null;
            }
            
            if (!result[25].trim().equals("@")) {
                itemsString = splitString(result[25], "*");
                GameScreen.weaponCount = new int[itemsString.length - 1];
                for (int i = 0; i < itemsString.length - 1; i++) {
                    GameScreen.weaponCount[i] = Integer.parseInt(itemsString[i]);
                }
            } else {
                GameScreen.weaponCount = null;
            }
            
            if (!result[26].trim().equals("@")) {
                itemsString = splitString(result[26], "*");
                GameScreen.weaponIDList = new int[itemsString.length - 1];
                for (int i = 0; i < itemsString.length - 1; i++) {
                    GameScreen.weaponIDList[i] = Integer.parseInt(itemsString[i]);
                }
            } else {
                GameScreen.weaponIDList = null;
            }
            
            if (!result[27].trim().equals("@")) {
                itemsString = splitString(result[27], "*");
                GameScreen.armorCount = new int[itemsString.length - 1];
                for (int i = 0; i < itemsString.length - 1; i++) {
                    GameScreen.armorCount[i] = Integer.parseInt(itemsString[i]);
                }
            } else {
                GameScreen.armorCount = null;
            }
            
            if (!result[28].trim().equals("@")) {
                itemsString = splitString(result[28], "*");
                GameScreen.armorIDList = new int[itemsString.length - 1];
                for (int i = 0; i < itemsString.length - 1; i++) {
                    GameScreen.armorIDList[i] = Integer.parseInt(itemsString[i]);
                }
            } else {
                GameScreen.armorIDList = null;
            }
            
            if (!result[29].trim().equals("@")) {
                itemsString = splitString(result[29], "*");
                GameScreen.tradeCount = new int[itemsString.length - 1];
                for (int i = 0; i < itemsString.length - 1; i++) {
                    GameScreen.tradeCount[i] = Integer.parseInt(itemsString[i]);
                }
            } else {
                GameScreen.tradeCount = null;
            }
            
            if (!result[30].trim().equals("@")) {
                itemsString = splitString(result[30], "*");
                GameScreen.tradeIDList = new int[itemsString.length - 1];
                for (int i = 0; i < itemsString.length - 1; i++) {
                    GameScreen.tradeIDList[i] = Integer.parseInt(itemsString[i]);
                }
            } else {
                GameScreen.tradeIDList = null;
            }
            
            if (!result[31].trim().equals("@")) {
                itemsString = splitString(result[31], "*");
                GameScreen.skillSlotIds = new int[itemsString.length - 1];
                for (int i = 0; i < itemsString.length - 1; i++) {
                    GameScreen.skillSlotIds[i] = Integer.parseInt(itemsString[i]);
                }
            } else {
                GameScreen.skillSlotIds = null;
            }
            
            if (!result[32].trim().equals("@")) {
                itemsString = splitString(result[32], "*");
                GameScreen.tradeKeys = new int[itemsString.length - 1];
                for (int i = 0; i < itemsString.length - 1; i++) {
                    GameScreen.tradeKeys[i] = Integer.parseInt(itemsString[i]);
                }
            } else {
                GameScreen.tradeKeys = null;
            }
            
            if (!result[33].trim().equals("@")) {
                itemsString = splitString(result[33], "*");
                // skillSlotKeys is filled in place and is not reallocated, so it must already
                // exist and be long enough.
                for (int i = 0; i < itemsString.length - 1; i++) {
                    GameScreen.skillSlotKeys[i] = Integer.parseInt(itemsString[i]);
                }
            } else {
                GameScreen.skillSlotKeys = null;
            }
            
            if (!result[34].trim().equals("@")) {
                itemsString = splitString(result[34], "*");
                GameScreen.accessoryCount = new int[itemsString.length - 1];
                for (int i = 0; i < itemsString.length - 1; i++) {
                    GameScreen.accessoryCount[i] = Integer.parseInt(itemsString[i]);
                }
            } else {
                GameScreen.accessoryCount = null;
            }
            
            if (!result[35].trim().equals("@")) {
                itemsString = splitString(result[35], "*");
                GameScreen.accessoryIDList = new int[itemsString.length - 1];
                for (int i = 0; i < itemsString.length - 1; i++) {
                    GameScreen.accessoryIDList[i] = Integer.parseInt(itemsString[i]);
                }
            } else {
                GameScreen.accessoryIDList = null;
            }
            
            if (!result[36].trim().equals("@")) {
                itemsString = splitString(result[36], "*");
                GameScreen.skillIDList = new int[itemsString.length - 1];
                for (int i = 0; i < itemsString.length - 1; i++) {
                    GameScreen.skillIDList[i] = Integer.parseInt(itemsString[i]);
                }
            } else {
                GameScreen.skillIDList = null;
            }
            
            if (!result[37].trim().equals("@")) {
                itemsString = splitString(result[37], "*");
                for (int i = 0; i < itemsString.length - 1; i++) {
                    // Filled in place like skillSlotKeys, so actionDone must already exist with
                    // enough room. "1" becomes true and any other number false.
                    GameScreen.actionDone[i] = (Integer.parseInt(itemsString[i]) == 1 ? true : false);
                }
            } else {
                GameScreen.actionDone = null;
            }
            
            if (!result[38].trim().equals("@")) {
                itemsString = splitString(result[38], "*");
                for (int i = 0; i < itemsString.length - 1; i++) {
                    // Filled in place without reallocation, so equipIds must already be long
                    // enough for every saved value.
                    GameScreen.equipIds[i] = (Integer.parseInt(itemsString[i]));
                }
            } else {
                GameScreen.equipIds = null;
            }
            
            // Only "1" restores true. "0" and any other integer give false.
            HeroController.followUpPlayed = (Integer.parseInt(result[39]) == 1 ? true : false);
            
	        // What follows index 39 depends on shopMode, which was read from index 0 above, and
	        // must mirror the branches in buildSaveString. Mode 0 has stakesCut at 40 and
	        // chapterOneFlags at 41. Mode 1 has three flag lists at 40 to 42. Mode 2 has two flag
	        // lists at 40 to 41. Any other mode stores nothing here.
	        if (GameScreen.shopMode == 0) {
                // stakesCut is stored as a plain integer, not as a list, so it has no "@" case.
                HeroController.stakesCut = Integer.parseInt(result[40]);
                
                if (!result[41].trim().equals("@")) {
                    itemsString = splitString(result[41], "*");
                    for (int i = 0; i < itemsString.length - 1; i++) {
                        // Filled in place, like the other flag arrays below. Each must already
                        // exist and be long enough, since only the "@" case changes the reference.
                        HeroController.chapterOneFlags[i] = (Integer.parseInt(itemsString[i]) == 1 ? true : false);
                    }
                } else {
                    HeroController.chapterOneFlags = null;
                }
            } else if (GameScreen.shopMode == 1) {
                if (!result[40].trim().equals("@")) {
                    itemsString = splitString(result[40], "*");
                    for (int i = 0; i < itemsString.length - 1; i++) {
                        HeroController.chapterTwoFlags[i] = (Integer.parseInt(itemsString[i]) == 1 ? true : false);
                    }
                } else {
                    HeroController.chapterTwoFlags = null;
                }
                
                if (!result[41].trim().equals("@")) {
                    itemsString = splitString(result[41], "*");
                    for (int i = 0; i < itemsString.length - 1; i++) {
                        HeroController.errandFlags[i] = (Integer.parseInt(itemsString[i]) == 1 ? true : false);
                    }
                } else {
                    HeroController.errandFlags = null;
                }
                
                if (!result[42].trim().equals("@")) {
                    itemsString = splitString(result[42], "*");
                    for (int i = 0; i < itemsString.length - 1; i++) {
                        HeroController.betFlags[i] = (Integer.parseInt(itemsString[i]) == 1 ? true : false);
                    }
                } else {
                    HeroController.betFlags = null;
                }
            } else if (GameScreen.shopMode == 2) {
                if (!result[40].trim().equals("@")) {
                    itemsString = splitString(result[40], "*");
                    for (int i = 0; i < itemsString.length - 1; i++) {
                        HeroController.chapterThreeFlags[i] = (Integer.parseInt(itemsString[i]) == 1 ? true : false);
                    }
                } else {
                    HeroController.chapterThreeFlags = null;
                }
                
                if (!result[41].trim().equals("@")) {
                    itemsString = splitString(result[41], "*");
                    for (int i = 0; i < itemsString.length - 1; i++) {
                        HeroController.doneFlags[i] = (Integer.parseInt(itemsString[i]) == 1 ? true : false);
                    }
                } else {
                    HeroController.doneFlags = null;
                }
            }
        }
    }
    
    // Fields are separated by '#', array elements by '*'; '@' marks a null array.
    public static String buildSaveString() {
        // Replaced by the first assignment below, so the method never returns null.
        String saveString = null;

            // Field 0 must stay first, because parseSaveString reads it there and uses it to
            // choose which tail fields follow index 39.
            saveString = Integer.toString(GameScreen.shopMode) + "#";
            saveString += Integer.toString(GameScreen.shopSubMode) + "#";
            saveString += Integer.toString(GameScreen.level) + "#";
            saveString += Integer.toString(GameScreen.attack) + "#";
            saveString += Integer.toString(GameScreen.defense) + "#";
            saveString += Integer.toString(GameScreen.dodge) + "#";
            saveString += Integer.toString(GameScreen.agility) + "#";
            saveString += Integer.toString(GameScreen.hp) + "#";
            saveString += Integer.toString(GameScreen.mp) + "#";
            saveString += Integer.toString(GameScreen.magic) + "#";
            saveString += Integer.toString(GameScreen.wisdom) + "#";
            saveString += Integer.toString(GameScreen.gold) + "#";
            saveString += Integer.toString(GameScreen.charm) + "#";
            saveString += Integer.toString(GameScreen.luck) + "#";
            saveString += Integer.toString(GameScreen.exp) + "#";
            saveString += Integer.toString(GameScreen.score) + "#";
            
            // Indices 16 to 19 hold the view offsets and tile position that parseSaveString
            // restores into GameScreen2.
            saveString += Integer.toString(GameScreen2.viewOffsetX) + "#";
            saveString += Integer.toString(GameScreen2.viewOffsetY) + "#";
            saveString += Integer.toString(GameScreen2.viewTileX) + "#";
            saveString += Integer.toString(GameScreen2.viewTileY) + "#";
            saveString += Integer.toString(HeroController.mapX) + "#";
            // Index 21 holds mapY plus hitboxHeight rather than mapY alone. parseSaveString stores
            // the value unchanged into mapY.
            saveString += Integer.toString(HeroController.mapY + HeroController.hitboxHeight) + "#";

            // Each element is followed by '*', so elements 3 and 5 become "3*5*". A zero-length
            // array writes nothing, which leaves an empty field between two '#' separators.
            if (Entry.bookBonus != null) {
                for (int i = 0; i < Entry.bookBonus.length; i++) {
                    saveString += Integer.toString(Entry.bookBonus[i]) + "*";
                }
            } else {
                saveString += "@";
            }
            
            // Written outside the if, so the list field ends with '#' whether the array was null
            // or not, and later indices do not shift.
            saveString += "#";
            
            if (Entry.bookCounts != null) {
                for (int i = 0; i < Entry.bookCounts.length; i++) {
                    saveString += Integer.toString(Entry.bookCounts[i]) + "*";
                }
            } else {
                saveString += "@";
            }
            
            saveString += "#";
            
            if (Entry.taskList != null) {
                for (int i = 0; i < Entry.taskList.length; i++) {
                    saveString += Integer.toString(Entry.taskList[i]) + "*";
                }
            } else {
                saveString += "@";
            }
            
            saveString += "#";
            
            if (GameScreen.weaponCount != null) {
                for (int i = 0; i < GameScreen.weaponCount.length; i++) {
                    saveString += Integer.toString(GameScreen.weaponCount[i]) + "*";
                }
            } else {
                saveString += "@";
            }
            
            saveString += "#";
            
            if (GameScreen.weaponIDList != null) {
                for (int i = 0; i < GameScreen.weaponIDList.length; i++) {
                    saveString += Integer.toString(GameScreen.weaponIDList[i]) + "*";
                }
            } else {
                saveString += "@";
            }
            
            saveString += "#";
            
            if (GameScreen.armorCount != null) {
                for (int i = 0; i < GameScreen.armorCount.length; i++) {
                    saveString += Integer.toString(GameScreen.armorCount[i]) + "*";
                }
            } else {
                saveString += "@";
            }
            
            saveString += "#";
            
            if (GameScreen.armorIDList != null) {
                for (int i = 0; i < GameScreen.armorIDList.length; i++) {
                    saveString += Integer.toString(GameScreen.armorIDList[i]) + "*";
                }
            } else {
                saveString += "@";
            }
            
            saveString += "#";
            
            if (GameScreen.tradeCount != null) {
                for (int i = 0; i < GameScreen.tradeCount.length; i++) {
                    saveString += Integer.toString(GameScreen.tradeCount[i]) + "*";
                }
            } else {
                saveString += "@";
            }
            
            saveString += "#";
            
            if (GameScreen.tradeIDList != null) {
                for (int i = 0; i < GameScreen.tradeIDList.length; i++) {
                    saveString += Integer.toString(GameScreen.tradeIDList[i]) + "*";
                }
            } else {
                saveString += "@";
            }
            
            saveString += "#";
            
            if (GameScreen.skillSlotIds != null) {
                for (int i = 0; i < GameScreen.skillSlotIds.length; i++) {
                    saveString += Integer.toString(GameScreen.skillSlotIds[i]) + "*";
                }
            } else {
                saveString += "@";
            }
            
            saveString += "#";
            
            if (GameScreen.tradeKeys != null) {
                for (int i = 0; i < GameScreen.tradeKeys.length; i++) {
                    saveString += Integer.toString(GameScreen.tradeKeys[i]) + "*";
                }
            } else {
                saveString += "@";
            }
            
            saveString += "#";
            
            if (GameScreen.skillSlotKeys != null) {
                for (int i = 0; i < GameScreen.skillSlotKeys.length; i++) {
                    saveString += Integer.toString(GameScreen.skillSlotKeys[i]) + "*";
                }
            } else {
                saveString += "@";
            }
            
            saveString += "#";
            
            if (GameScreen.accessoryCount != null) {
                for (int i = 0; i < GameScreen.accessoryCount.length; i++) {
                    saveString += Integer.toString(GameScreen.accessoryCount[i]) + "*";
                }
            } else {
                saveString += "@";
            }
            
            saveString += "#";
            
            if (GameScreen.accessoryIDList != null) {
                for (int i = 0; i < GameScreen.accessoryIDList.length; i++) {
                    saveString += Integer.toString(GameScreen.accessoryIDList[i]) + "*";
                }
            } else {
                saveString += "@";
            }
            
            saveString += "#";
            
            if (GameScreen.skillIDList != null) {
                for (int i = 0; i < GameScreen.skillIDList.length; i++) {
                    saveString += Integer.toString(GameScreen.skillIDList[i]) + "*";
                }
            } else {
                saveString += "@";
            }
            
            saveString += "#";
            
            if (GameScreen.actionDone != null) {
                for (int i = 0; i < GameScreen.actionDone.length; i++) {
                    // Booleans are written as "1" or "0" so that parseSaveString can read them
                    // with Integer.parseInt and compare against 1.
                    saveString += (GameScreen.actionDone[i] ? "1" : "0") + "*";
                }
            } else {
                saveString += "@";
            }
            
            saveString += "#";
            
            if (GameScreen.equipIds != null) {
                for (int i = 0; i < GameScreen.equipIds.length; i++) {
                    saveString += Integer.toString(GameScreen.equipIds[i]) + "*";
                }
            } else {
                saveString += "@";
            }

            saveString += "#";

            // Index 39 is the last field shared by every shopMode. Everything after it is chosen
            // by the branches below.
            saveString += (HeroController.followUpPlayed ? "1" : "0") + "#";

            // Each branch ends its last field with '#', so the string always ends in '#'. For a
            // shopMode outside 0 to 2, the string ends right after index 39.
            if (GameScreen.shopMode == 0) {
                saveString += Integer.toString(HeroController.stakesCut);

                saveString += "#";

                if (HeroController.chapterOneFlags != null) {
                    for (int i = 0; i < HeroController.chapterOneFlags.length; i++) {
                        saveString += (HeroController.chapterOneFlags[i] ? "1" : "0") + "*";
                    }
                } else {
                    saveString += "@";
                }

                saveString += "#";
            } else if (GameScreen.shopMode == 1) {
                if (HeroController.chapterTwoFlags != null) {
                    for (int i = 0; i < HeroController.chapterTwoFlags.length; i++) {
                        saveString += (HeroController.chapterTwoFlags[i] ?  "1" : "0") + "*";
                    }
                } else {
                    saveString += "@";
                }

                saveString += "#";

                if (HeroController.errandFlags != null) {
                    for (int i = 0; i < HeroController.errandFlags.length; i++) {
                        saveString += (HeroController.errandFlags[i] ? "1" : "0") + "*";
                    }
                } else {
                    saveString += "@";
                }

                saveString += "#";

                if (HeroController.betFlags != null) {
                    for (int i = 0; i < HeroController.betFlags.length; i++) {
                        saveString += (HeroController.betFlags[i] ? "1" : "0") + "*";
                    }
                } else {
                    saveString += "@";
                }

                saveString += "#";
            } else if (GameScreen.shopMode == 2) {
                if (HeroController.chapterThreeFlags != null) {
                    for (int i = 0; i < HeroController.chapterThreeFlags.length; i++) {
                        saveString += (HeroController.chapterThreeFlags[i] ? "1" : "0") + "*";
                    }
                } else {
                    saveString += "@";
                }

                saveString += "#";

                if (HeroController.doneFlags != null) {
                    for (int i = 0; i < HeroController.doneFlags.length; i++) {
                        saveString += (HeroController.doneFlags[i] ? "1" : "0") + "*";
                    }
                } else {
                    saveString += "@";
                }

                saveString += "#";
            }

        // The result always ends with '#', which splitString turns into one trailing empty piece
        // when the save is loaded.
        return saveString;
    }
}
