/*
 * Runs the title menu: each frame it scrolls a banner and draws six button rows, or, once a row is
 * opened, a page of help or contact text. Keys -1 to -4 move the selection or help page, -5 and -6
 * open a row or leave a text view, and taps select a row then act on a second tap. Rows 0 and 1
 * switch to the main scene, 2 and 3 open text, 4 exits and 5 toggles music. enter must run before
 * runFrame, as it supplies the sprites drawn.
 */
import java.util.Vector;

public final class MenuScreen extends Screen implements Callback {
	
  private Sprite2 backgroundImage = null;
  private Sprite2 buttonImage = null;
  private Sprite2 itemImage = null;
  private Sprite2 scrollImage = null;
  /**
   * Highlighted row, static so it outlives the instance; enter resets it to 0.
   */
  public static int selected = 0;
  /**
   * Not reset by enter, so the help view reopens on the last page shown.
   */
  private static int helpPage = 0;
  /**
   * True while the button list shows; false shows help text for row 2 or contact text for row 3.
   */
  public boolean topLevel = true;

  public static String[] helpLines = {
    "游戏操作", "用方向键控制人", "物移动；打斗中", "的技能释放和物", "品的使用需要在", "选项中设置", "快捷按键；", "在选项的任务中", 
    "将对需要完成的", "任务做跟踪指示", "确定或继续对话", "按中间键" };

  public static final String[] contactLines = {
	    "", "", "示例游戏工作室", "演示团队", "电话：", "000-00000000", "邮箱", "contact@mail", ".example" };
  public MessageBox dataStore;
  public int scrollOffset = 0;
  /**
   * itemImage frame row for each unselected row, 1 being the highlight; a nonzero entry 6 lets the
   * selection reach a seventh row.
   */
  public int[] unlockFlags = {2,2,2,2,2,2,0};

  public MenuScreen(){
	items = new Vector();
    items.addElement("/res/menu.png");
    items.addElement("/res/start.png");
    items.addElement("/res/bar.png");
    items.addElement("/res/bg.png");
    this.dataStore = MessageBox.getInstance();
  }

  public final void enter(GameScreen engine){
    this.engine = engine;
    selected = 0;
    this.scrollOffset = 0;
    this.topLevel = true;
    // Four sprites taken from the engine in this order; drawing before enter would use null
    // sprites.
    this.backgroundImage = engine.nextSprite();
    this.buttonImage = engine.nextSprite();
    this.itemImage = engine.nextSprite();
    this.scrollImage = engine.nextSprite();
    GameScreen.musicPlayer.play(0);
    MusicPlayer.resumeMusic();
  }

  public final void leave(){
    if (this.engine != null)
      this.engine.resetSprites();
  }

  public final void pointerReleased(){
  }

  public final void onKeyPress(int key){
    switch (key){
	    case -6:
	    case -5:
	      // In a text view either key only returns to the list with row 0 selected.
	      if (!this.topLevel){
	        selected = 0;
	        this.topLevel = true;
	        return;
	      }

	      switch (selected){
	        case 0:
	        	GameScreen.startedFromTitle = true;
	      	 	MusicPlayer.stopMusic();
	      	 	engine.sceneManager.switchTo(this, GameScreen.mainScene, true);
	      		selected = 1;      	 
	          break;
	        case 1:
	        	GameScreen.startedFromTitle = true;
	      	 	MusicPlayer.stopMusic();
	      	 	engine.sceneManager.switchTo(this, GameScreen.mainScene, true);
	      		selected = 1;
	          break;
	        case 2:
	          this.topLevel = false;
	          break;
	        case 3:
	          this.topLevel = false;
	          break;
	        // Flips the mute flag, then mutes or resumes the music to match.
	        case 5:
	          if (MusicPlayer.muted){
	            MusicPlayer.muted = false;
	            MusicPlayer.resumeMusic();
	          }else{
	            MusicPlayer.muted = true;
	            MusicPlayer.muteMusic();
	          }
	          break;
	        case 4:
	          MusicPlayer.stopMusic();
	          this.engine.requestExit();
      }
	      break;
    // Moves down or to the next help page; the page wraps from 11 to 0, and the selection wraps
    // from 6 to 0 unless unlockFlags[6] is set.
    case -2:
    	if (this.topLevel){
  	        selected += 1;
  	        if ((selected > 5) && (this.unlockFlags[6] == 0))
  	          selected = 0;
  	      }
  	      else if (selected == 2){
  	        helpPage += 1;
  	        if (helpPage > helpLines.length - 1)
  	        	helpPage = 0;
  	      }
      break;
    	
    // Moves up or to the previous help page; the page stops at 0, and the selection wraps from 0
    // to 5, or to 6 when unlockFlags[6] is set.
    case -1:
    	if (this.topLevel){
  	        selected -= 1;
  	        if (selected < 0){
  	            if (this.unlockFlags[6] == 0){
  	              selected = 5;
  	            }else{
  	              selected = 6;
  	            }
  	        }
  	      }else{
  	        if (selected == 2){
  	          helpPage -= 1;
  	          if (helpPage <= 0){
  	        	  helpPage = 0;
  	          }
  	        }
  	      }
      break;
    case -3:
      if (this.topLevel){
        selected -= 1;
        if (selected < 0){
            if (this.unlockFlags[6] == 0){
              selected = 5;
            }else{
              selected = 6;
            }
        }
      }else{
        if (selected == 2){
          helpPage -= 1;
          if (helpPage <= 0){
        	  helpPage = 0;
          }
        }
      }
      break;
    case -4:
      if (this.topLevel){
        selected += 1;
        if ((selected > 5) && (this.unlockFlags[6] == 0))
        	selected = 0;
      }
      else if (selected == 2){
        helpPage += 1;
        if (helpPage > helpLines.length - 1)
        	helpPage = 0;
      }
      break;
    default:
    	
    }
  }

  /**
   * Row j takes taps with y strictly between 95+24j and 108+24j and x strictly between 95 and 165,
   * so y 125 hits row 1; a first tap selects and a second acts, except row 6, which only selects.
   */
  public final void pointerPressed(int x, int y){
    for (int j = 0; j < 7; j++){
      // menu rows are 24 pixels apart, starting at y = 95
      if ((y <= j * 24 + 5 + 90) || (y >= j * 24 + 5 + 13 + 90) || (x <= 95) || (x >= 165))
        continue;

      if (j == 0){
        if (j != selected){
          selected = j;
        }else{
        	GameScreen.startedFromTitle = true;
            MusicPlayer.stopMusic();
            engine.sceneManager.switchTo(this, GameScreen.mainScene, true);
        }
      }
      else if (j == 1){
        if (j != selected){
          selected = j;
        }else{
        	GameScreen.startedFromTitle = true;
  	        MusicPlayer.stopMusic();
  	        engine.sceneManager.switchTo(this, GameScreen.mainScene, true);
        }
      }
      else if (j == 2){
        if (j != selected){
          selected = j;
        }else{
          this.topLevel = false;
        }
      }
      else if (j == 3){
        if (j != selected){
          selected = j;
        }else{
        	this.topLevel = false;
        }
      }else if (j == 4){
        if (j != selected){
          selected = j;
        }else{
          MusicPlayer.stopMusic();
          this.engine.requestExit();
        }
      }
      else if (j == 6){
        if (j != selected){
          selected = j;
        }
      }else if (j == 5){
        if (j != selected){
          selected = j;
        }else if (MusicPlayer.muted){
          MusicPlayer.muted = false;
          MusicPlayer.resumeMusic();
        }else{
          MusicPlayer.muted = true;
          MusicPlayer.muteMusic();
        }
      }
    }
  }

  public final void onKeyRelease(int key){
  }
  
  /**
   * Paints the menu each frame, choosing the view by state.
   */
  public final void runFrame(){
      if (this.topLevel){
    	  drawScroll();
      }else if (selected == 2){
    	  drawHelp(true);
      }else if (selected == 3){
    	  drawHelp(false);
      }
    System.gc();
  }
  private void drawHelp(boolean help)
  {
    if (help)
    {    	
      this.engine.drawTextList(helpLines, helpPage);
      return;
    }
    this.engine.drawTextList(contactLines, 0);
  }
  private void drawScroll()
  {
    // The strip is drawn from source x |scrollOffset|, and any gap is filled by a copy from source
    // 0; with width 300, screen 240 and offset -100, 200 pixels come from x 100 and 40 from x 0 at
    // screen x 200.
    if (this.scrollImage.frameWidth + this.scrollOffset >= Screen.screenWidth) {
      this.engine.drawSpriteRegion(0, 75, Screen.screenWidth, this.scrollImage.frameHeight, Math.abs(this.scrollOffset), 0, this.scrollImage, true);
    }else {
      this.engine.drawSpriteRegion(0, 75, this.scrollImage.frameWidth + this.scrollOffset, this.scrollImage.frameHeight, Math.abs(this.scrollOffset), 0, this.scrollImage, true);
      this.engine.drawSpriteRegion(this.scrollImage.frameWidth + this.scrollOffset, 75, Screen.screenWidth - (this.scrollImage.frameWidth + this.scrollOffset), this.scrollImage.frameHeight, 0, 0, this.scrollImage, true);
    }
    // Two pixels per frame; adding the width back keeps the offset above -frameWidth so the strip
    // loops.
    this.scrollOffset -= 2;
    if (this.scrollOffset <= -this.scrollImage.frameWidth)
      this.scrollOffset += this.scrollImage.frameWidth;
    this.engine.drawSpriteRegion(0, 0, this.backgroundImage.frameWidth, this.backgroundImage.frameHeight, 0, 0, this.backgroundImage, true);
    this.engine.drawSpriteRegion(this.backgroundImage.frameWidth, 0, this.backgroundImage.frameWidth, this.backgroundImage.frameHeight, 0, 0, this.backgroundImage, false);
    drawMenuItems();
  }

  private void drawMenuItem(int state, int y){
    // itemImage holds three stacked frames and state picks one; the row is drawn as two halves
    // meeting at the screen centre, the right one with the last flag false.
    this.engine.drawSpriteRegion(Screen.halfScreenWidth - this.itemImage.frameWidth, y, this.itemImage.frameWidth, this.itemImage.frameHeight / 3, 0, state * this.itemImage.frameHeight / 3, this.itemImage, true);
    this.engine.drawSpriteRegion(Screen.halfScreenWidth, y, this.itemImage.frameWidth, this.itemImage.frameHeight / 3, 0, state * this.itemImage.frameHeight / 3, this.itemImage, false);
  }

  private void drawMenuItems()
  {
    for (int i = 0; i < 6; i++){
      if (selected == i)
        drawMenuItem(1, 85 + i * this.itemImage.frameHeight / 3);
      else {
        drawMenuItem(this.unlockFlags[i], 85 + i * this.itemImage.frameHeight / 3);
      }
      if (i == 5) {
        // buttonImage holds eight stacked labels; row i uses label i, but the music row uses label
        // 7 while muted.
        if (MusicPlayer.muted)
          this.engine.drawSpriteRegion((GameScreen.screenWidth - this.buttonImage.frameWidth) / 2, 90 + i * this.itemImage.frameHeight / 3, this.buttonImage.frameWidth, this.buttonImage.frameHeight / 8, 0, 7 * (this.buttonImage.frameHeight / 8), this.buttonImage, true);
        else {
          this.engine.drawSpriteRegion((GameScreen.screenWidth - this.buttonImage.frameWidth) / 2, 90 + i * this.itemImage.frameHeight / 3, this.buttonImage.frameWidth, this.buttonImage.frameHeight / 8, 0, i * (this.buttonImage.frameHeight / 8), this.buttonImage, true);
        }
      }
      else
    	  this.engine.drawSpriteRegion((GameScreen.screenWidth - this.buttonImage.frameWidth) / 2, 90 + i * this.itemImage.frameHeight / 3, this.buttonImage.frameWidth, this.buttonImage.frameHeight / 8, 0, i * (this.buttonImage.frameHeight / 8), this.buttonImage, true);
    }
  }

  public final void onCancel(Object tag)
  {
    // The tag must be numeric text or parsing throws; only tag 6 is handled, by returning the
    // display to the engine.
    switch (Integer.parseInt(tag.toString()))
    {
      case 6:
        GameAppBase.display.setCurrent(this.engine);
        break;
    }
  }

  public final void onConfirm(Object tag)
  {
    switch (Integer.parseInt(tag.toString()))
    {
    // Tag 6 sets the purchase flag and saves it under key "3"; every tag then returns the display
    // to the engine.
    case 6:
        GameScreen2.purchasedUnlimited = 1;
        MessageBox.saveValue("3", GameScreen2.purchasedUnlimited);
        break;
    }
    GameAppBase.display.setCurrent(this.engine);
  }
}
