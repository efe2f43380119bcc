/*
 * Loads a level resource as three tile layers (ground, decoration, objects) into static arrays,
 * draws a 16 by 19 tile window of them, and paints the HUD (backdrop rows, status text, MP and HP
 * bars, hero icon, skill slots) through the GameScreen. The layers, cols, rows and nextState are
 * static, so every instance shares the last loaded map. loadMap must run before drawTiles or
 * drawDecor, and drawTiles also needs actorList set, since it hands each monster cell to it once
 * and then clears the cell.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class LevelMap {
  public GameScreen game;
  public static int tileWidth = 16; 
  /**
   * Pixel size of one tile, so window column 3 lands 48 pixels right of drawX.
   */
  public static int tileHeight = 16;//瓦片宽高
  public static byte[][] groundLayer; 
  public static byte[][] decorLayer;
  public static byte[][] objectLayer;
  public static int cols;
  public static int rows;
  /**
   * The draw methods read cells tileX to tileX+15 and tileY to tileY+18, which must lie inside the
   * loaded map or indexing throws.
   */
  public static int viewCols = 16; 
  public static int viewRows = 19; 
  public static int nextState; 
  public ActorList actorList;

  public int[] strOffsets;
  public int[] strLengths;
  /**
   * Indexed by HeroController.state in drawHudPanels, so that state must stay within 0 to 10;
   * shorter entries are padded with spaces.
   */
  public static final String[] battleTexts = {
    "正在攻击", "受到伤害", "跳跃攻击", "劲气撞击", "流风突  ", "血祭    ", 
    "龙卷斩  ", "骤电千袭", "玄武盾  ", "等待时机", "移动"
  };

  /**
   * Six slot positions, three at y 197 and three at y 237; a one-based slot key of 4 draws at
   * (111, 237).
   */
  public int[] slotX = { 27, 63, 99, 111, 147, 183 };
  public int[] slotY = { 197, 197, 197, 237, 237, 237 };
  public LevelMap(GameScreen game) {
    this.game = game;
    rows = 0;
    cols = 0;
    // game must be assigned first, since setStateFor reads game.mapSheets when the shop mode is 1.
    setStateFor(GameScreen.shopSubMode);
  }

  /**
   * Picks the state to enter after loading from the shop mode and sub mode; in mode 1 a map on
   * sheet 4 also sets chapterTwoFlags[0].
   */
  private void setStateFor(int subMode)
  {
	if (GameScreen.shopMode == 0) {
		nextState = 12;
		return;
	}
	if (GameScreen.shopMode == 1)
    {
    	// The sheet is looked up by sub mode, so the sub mode must be a valid index into
    	// mapSheets.
    	switch (this.game.mapSheets[subMode])
        {
          case 4:
            HeroController.chapterTwoFlags[0] = true;
            nextState = 11;
            return;
          case 2:
          case 3:
            nextState = 12;
            return;	
          case 5:
            nextState = 11;
            return;	          
        }
        // Mode 1 with a sheet not listed leaves nextState as it was.
        return;
    }
    // Sub modes 1 to 4 give 12 and every other value gives 11, so 3 gives 12 and 7 gives 11; a
    // shop mode other than 0, 1 or 2 leaves nextState unchanged.
    if (GameScreen.shopMode == 2){
    	switch (subMode)
        {
          case 0:
            nextState = 11;
            return;
          case 2:
          case 4:
            nextState = 12;
            return;
          case 1:
          case 3:
            nextState = 12;
            return;
          default:
            nextState = 11;
            return;
        }  
    }
  }

  /**
   * Reads a count into the static cols, then that many offsets and that many lengths; a count
   * above 96 overflows the arrays, the exception is swallowed, and true is returned either way.
   */
  private boolean loadStrings()
  {
    InputStream stream = getClass().getResourceAsStream("/res/data/Stringdate.data");
    DataInputStream data = new DataInputStream(stream);
    try {
      cols = data.readInt();
      this.strOffsets = null;
      this.strLengths = null;
      this.strOffsets = new int[96];
      this.strLengths = new int[96];
      int i = 0;
      int j;
      while (i < cols){
        this.strOffsets[i] = data.readInt();
        i++;
      }
      j = 0;
      while (j < cols){
        this.strLengths[j] = data.readInt();
        j++;
      }
      stream.close();
    }catch (Exception ex){
    	return true;
    }
    return true;
  }

  /**
   * Reads strings in order, discarding the first start and keeping the next count, so start 2 and
   * count 3 returns the third to fifth; unread slots stay null, and a negative count returns null.
   */
  public final String[] readStrings(int start, int count, String path)
  {
    String[] strings = null;
    InputStream str = getClass().getResourceAsStream(path);
    DataInputStream data = new DataInputStream(str);
    try{
      strings = new String[count];
      int k = 0;
      while (k < start + count){
        if (k >= start) {
			strings[(k - start)] = data.readUTF();
    	}else{
    		data.readUTF();
    	}
        k++;
      }
      str.close();
    }catch (Exception ex){
    }
    return strings;
  }
  
  public final boolean loadMap(int mode, int subMode)
  {
    // NPC codes are cleared before the object layer is read, since each object tile is
    // registered again as it loads.
    GameScreen.clearNpcCodes();
    GameScreen.npcCodeCount = 0;
    
    // loadStrings writes its string count into cols; the map header read below overwrites it with
    // the map width.
    loadStrings();
    setStateFor(GameScreen.shopSubMode);
    groundLayer = null;
    // Mode and sub mode are joined as decimal text, so mode 1 with sub mode 2 reads
    // /res/data/12.data.
    String str = "/res/data/" + mode + subMode + ".data"; 
    InputStream stream = getClass().getResourceAsStream(str);
    DataInputStream data = new DataInputStream(stream);
    try {
      // Width is a signed byte, so a value above 127 makes array creation fail; height goes
      // through toUnsigned and can reach 255. Each layer follows as rows times cols bytes, row by
      // row.
      cols = data.readByte();
      rows = toUnsigned(data.readByte());
      groundLayer = new byte[rows][cols];
      decorLayer = new byte[rows][cols];
      objectLayer = new byte[rows][cols];//读取各图层数据：地面、装饰、对象
      int i=0;
      while (i < rows){
        int j=0;
        while (j < cols){
        	groundLayer[i][j] = data.readByte();
          j++;
        }
        i++;
      }
      
      int m = 0;
      while (m < rows)
      {    	  
        int n = 0;
        while (n < cols)
        {
          decorLayer[m][n] = data.readByte();
          n++;
        }
        m++;
      }

      int i1=0;
      while (i1 < rows){
        int i2=0;
        while (i2 < cols){
            objectLayer[i1][i2] = data.readByte();
            GameScreen.addNpcCode(objectLayer[i1][i2]);
            i2++;
          }
	        i1++;
	      }
    }catch (Exception ex){
    	// A failed read still returns true, possibly with the layers partly filled.
    	return true;
    }finally {
      try {
        data.close();
      }catch (Exception ex){
      }
    }
    return true;
  }


//以 (tileX, tileY) 为起点绘制 viewCols x viewRows 个瓦片
  public final void drawTiles(int tileX, int tileY, int drawX, int drawY)
  {
    int row = 0;
    int curRow=tileY;
    while (curRow < tileY + viewRows){
      int col = 0;
      int curCol=tileX;
      while (curCol < tileX + viewCols){
        // Code 0 is an empty cell; other codes are one-based, so code 5 draws tiles[4]. Anchor 20
        // is TOP | LEFT.
        if (groundLayer[curRow][curCol] != 0) {
			this.game.graphics.drawImage(GameScreen2.mapSprites[0].tiles[(groundLayer[curRow][curCol] - 1)], drawX + tileWidth * col, drawY + tileHeight * row, 20);
		}

        if (decorLayer[curRow][curCol] != 0) this.game.graphics.drawImage(GameScreen2.mapSprites[0].tiles[(decorLayer[curRow][curCol] - 1)], drawX + tileWidth * col, drawY + tileHeight * row, 20);
        int objCode=objectLayer[curRow][curCol];
        // 对象码 51..77 为怪物，交给 actorList 后从地图上清除
        if (objCode >= 51 && objCode <= 77){
	      // Code 60 checks enemyGroups[9]; the sprite is npcSprites at the index npcSlots stores
	      // under the code's decimal text, here "60".
	      if (Sprite.enemyGroups[(objCode-51)] <= 0){
	    	  actorList.addSprite(drawX + tileWidth * col, drawY + tileHeight * row,GameScreen2.npcSprites[Integer.parseInt((String)GameScreen.npcSlots.get(String.valueOf(objectLayer[curRow][curCol])))], 1, false, curCol, curRow, objectLayer[curRow][curCol]);
	      }else if (GameScreen.shopMode == 0){
	    	  // Certain fixed cells in each mode are shown; the rest are hidden.
	    	  if ((GameScreen.shopSubMode == 1 && curCol == 17 && curRow == 14) || (curCol == 9 && curRow == 5 && GameScreen.shopSubMode == 2)){
	    		  actorList.addSprite(drawX + tileWidth * col, drawY + tileHeight * row,GameScreen2.npcSprites[Integer.parseInt((String)GameScreen.npcSlots.get(String.valueOf(objectLayer[curRow][curCol])))], 1, false, curCol, curRow, objectLayer[curRow][curCol]);
	    	  }else{
	    		  actorList.addSprite(drawX + tileWidth * col, drawY + tileHeight * row,GameScreen2.npcSprites[Integer.parseInt((String)GameScreen.npcSlots.get(String.valueOf(objectLayer[curRow][curCol])))], 1, true, curCol, curRow, objectLayer[curRow][curCol]);
	    	  }
	      }else if (GameScreen.shopMode == 1){  
	    	  if ((curCol == 28 && curRow == 13 && GameScreen.shopSubMode == 1) || (curCol == 11 && curRow == 4 && GameScreen.shopSubMode == 2)){
	    		  actorList.addSprite(drawX + tileWidth * col, drawY + tileHeight * row,GameScreen2.npcSprites[Integer.parseInt((String)GameScreen.npcSlots.get(String.valueOf(objectLayer[curRow][curCol])))], 1, false, curCol, curRow, objectLayer[curRow][curCol]);
	    	  }else{
	    		  actorList.addSprite(drawX + tileWidth * col, drawY + tileHeight * row,GameScreen2.npcSprites[Integer.parseInt((String)GameScreen.npcSlots.get(String.valueOf(objectLayer[curRow][curCol])))], 1, true, curCol, curRow, objectLayer[curRow][curCol]);
	    	  }
	      }else if (GameScreen.shopMode == 2){
	    	  actorList.addSprite(drawX + tileWidth * col, drawY + tileHeight * row,GameScreen2.npcSprites[Integer.parseInt((String)GameScreen.npcSlots.get(String.valueOf(objectLayer[curRow][curCol])))], 1, false, curCol, curRow, objectLayer[curRow][curCol]);
	      }
	      // Each monster reaches actorList only on the first draw covering its cell; with a shop
	      // mode outside 0 to 2 and a positive group count, the cell is cleared without being
	      // added.
	      objectLayer[curRow][curCol] = 0;
        }
        col++;curCol++;
      }
      row++;curRow++;
    }
  }
  /**
   * Maps a signed byte to 0..255, for example -56 becomes 200.
   */
  private static int toUnsigned(byte value)
  {
    int i = value;
    if (value < 0) i += 256;
    return i;
  }

//以 (tileX, tileY) 为起点，重绘对象码为 2 的格子上的装饰瓦片
  public final void drawDecor(int tileX, int tileY, int drawX, int drawY)
  {
    int i = 0;
    int j = tileY;
    while (j < tileY + viewRows){
      int k = 0;
      int m = tileX;
      while (m < tileX + viewCols){
        // Only cells whose object code is 2 get their decoration drawn again, at the same window
        // offsets drawTiles uses.
        if ((decorLayer[j][m] != 0) && (objectLayer[j][m] == 2))
			this.game.graphics.drawImage(GameScreen2.mapSprites[0].tiles[(decorLayer[j][m] - 1)], drawX + tileWidth * k, drawY + tileHeight * i, 20);
        k++;m++;
      }
      i++;j++;
    }
  }

  public final void drawBackdrop(Graphics g, int x, int y)
  {
    drawTopRow(g, x);
    // The y argument becomes the bottom row's horizontal start; the rows sit at fixed heights 62
    // and 63.
    drawBottomRow(g,y);
  }

  public final void drawHud(Graphics g)
  {
    drawHudPanels(g);
    drawStats(g);
  }

  private static void drawTopRow(Graphics g, int x)
  {
    for (int i = 0; i < 4; i++)
      GameScreen.drawImageClip(g, x + i * GameScreen2.mapBackdropSprites[0].frameWidth, 62, GameScreen2.mapBackdropSprites[0].image, 0, 0, GameScreen2.mapBackdropSprites[0].frameWidth, GameScreen2.mapBackdropSprites[0].frameHeight);
  }

  private static void drawBottomRow(Graphics g, int x)
  {
    for (int i = 0; i < 4; i++)
      GameScreen.drawImageClip(g, x + i * GameScreen2.mapBackdropSprites[1].frameWidth, 63, GameScreen2.mapBackdropSprites[1].image, 0, 0, GameScreen2.mapBackdropSprites[1].frameWidth, GameScreen2.mapBackdropSprites[1].frameHeight);
  }

  private void drawStats(Graphics g)
  {
	int i=0;
    // MP shows up to 10 three-pixel segments and HP up to 20, each count being current times
    // segments over (level table maximum plus bonus), truncated; hp 45 of 90 gives 10. level must
    // be at least 1.
    while (i < GameScreen.mp * 10 / (GameScreen.maxMpTable[(GameScreen.level - 1)] + GameScreen.getStatBonus(1))){
      GameScreen.drawImageClip(g, 47 + i * 3 + 18, 30, GameScreen2.cursorSprite.image, 0, 0, 3, 5);
      i++;
    }

    i = 0;
    while (i < GameScreen.hp * 20 / (GameScreen.maxHpTable[(GameScreen.level - 1)] + GameScreen.getStatBonus(0))){
      GameScreen.drawImageClip(g, 47 + i * 3 + 18, 45, GameScreen2.cursorSprite.image, 3, 0, 3, 5);
      i++;
    }
    
    // Below half the maximum the icon uses source x 60, below the maximum 30, otherwise 0; with a
    // maximum of 90, hp 44 picks 60 and hp 45 picks 30.
    if (GameScreen.maxHpTable[(GameScreen.level - 1)] + GameScreen.getStatBonus(0) > 2 * GameScreen.hp){
      this.game.drawSpriteRegion(23, 23, 30, 30, 60, 0, GameScreen2.heroIcon, true);
      return;
    }
    
    if (GameScreen.maxHpTable[(GameScreen.level - 1)] + GameScreen.getStatBonus(0) > GameScreen.hp){
    	this.game.drawSpriteRegion(23, 23, 30, 30, 30, 0, GameScreen2.heroIcon, true);
    	return;
    }
    
    this.game.drawSpriteRegion(23, 23, 30, 30, 0, 0, GameScreen2.heroIcon, true);  
  }

  private void drawHudPanels(Graphics g)
  {
    GameScreen.drawImageClip(g, 0, 0, GameScreen2.backdropSprites[0].image, 0, 0, GameScreen2.backdropSprites[0].frameWidth, GameScreen2.backdropSprites[0].frameHeight);
    GameScreen.drawImageClip(g, 0, GameScreen.screenHeight - GameScreen2.numberSprite.frameHeight, GameScreen2.numberSprite.image, 0, 0, GameScreen2.numberSprite.frameWidth, GameScreen2.numberSprite.frameHeight);

    this.game.graphics.setColor(0);
    this.game.graphics.drawString(battleTexts[HeroController.state], 
      GameScreen.screenWidth / 2 - this.game.font.stringWidth(battleTexts[HeroController.state]) / 2, 296, 20);

    drawSlots(); 
  }

  private void drawSlots()
  {
    for (int j = 0; j < GameScreen.skillSlotKeys.length; j++)
    {
      // Outside shop mode 0 with sub mode 0, each assigned skill is drawn in its slot, with slot
      // numbers one-based and 0 meaning empty.
      if ((GameScreen.shopMode != 0) || (GameScreen.shopSubMode != 0)){
        if (GameScreen.skillSlotKeys[j] <= 0) continue;
        this.game.drawSpriteRegion(this.slotX[(GameScreen.skillSlotKeys[j] - 1)], this.slotY[(GameScreen.skillSlotKeys[j] - 1)], 30, 30, GameScreen.skillSlotIds[j] * 30, 0, GameScreen2.frameSprite, true);
      } else {
        // Here slot j shows frame column j, so skillSlotKeys must have at most six entries.
        this.game.drawSpriteRegion(this.slotX[j], this.slotY[j], 30, 30, j * 30, 0, GameScreen2.frameSprite, true);
      }
    }
    // Trade items draw over the slots with the same one-based keys; the frame comes from a
    // four-column grid, so id 6 uses source (60, 30).
    if (GameScreen.tradeKeys != null)
      for (int i = 0; i < GameScreen.tradeKeys.length; i++)
      {
        if (GameScreen.tradeKeys[i] <= 0) continue;
          this.game.drawSpriteRegion(slotX[(GameScreen.tradeKeys[i] - 1)], this.slotY[(GameScreen.tradeKeys[i] - 1)], 30, 30, 30 * (GameScreen.tradeIDList[i] % 4), 30 * (GameScreen.tradeIDList[i] / 4), GameScreen2.hintSprite, true);
      }
  }
}
