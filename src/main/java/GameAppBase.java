/*
 * MIDlet entry point: the constructor gets the Display, builds the GameScreen once, and then shows
 * a splash built with that screen; any command or destroy request ends the app.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GameAppBase extends MIDlet implements CommandListener {
	public GameScreen gameScreen;
	public SplashCanvas splash;
	public static Display display;
	
	public GameAppBase() {
	    if (gameScreen == null) {
	      try {
	        display = Display.getDisplay(this);
	        gameScreen = new GameScreen(this);
	      }catch (Exception ex) {
	        throw new RuntimeException(ex.toString());
	      }
	    }
	    
	    Displayable current;
	    // A splash is created only when nothing is current yet; otherwise the current displayable
	    // is set again.
	    if ((current= Display.getDisplay(this).getCurrent()) == null) {
		      splash = new SplashCanvas(this,gameScreen);
		      display.setCurrent(splash);
	      
	    }else{
	    	Display.getDisplay(this).setCurrent(current);
	    }
	}
	  
	@Override
	public void pauseApp() {
	}
	@Override
	public void startApp() {
	}
	@Override
	public void commandAction(Command command, Displayable displayable) {
	    // Every command ends the app, whatever command or displayable sent it.
	    notifyDestroyed();
	}
	@Override
	public void destroyApp(boolean unconditional) {
	    notifyDestroyed();
	}
	
}
