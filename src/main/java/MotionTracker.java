/*
 * MIDlet entry point: startApp shows a new GameCanvas, given the display and this MIDlet;
 * destroyApp ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MotionTracker extends MIDlet {
   public void startApp() {
      Display display = Display.getDisplay(this);  
  display.setCurrent(new GameCanvas(display, this));
   }
     
   public void pauseApp() {}
    
   public void destroyApp(boolean b) {
      notifyDestroyed(); 
   }
}
