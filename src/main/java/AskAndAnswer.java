/*
 * Runs the MIDlet lifecycle: the constructor stores the instance in app, startApp shows one
 * GameCanvas and runs it on its own thread, and destroyApp clears the screen and drops the canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class AskAndAnswer extends MIDlet {
    public static GameCanvas gameCanvas;
    public static AskAndAnswer app;

    public AskAndAnswer() {
        this.app = this;
    }

    public void startApp() throws MIDletStateChangeException {
        // The null check stops a restart after a pause from creating a second canvas and a second
        // thread.
        if (gameCanvas == null) {
            gameCanvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(gameCanvas);
            new Thread(gameCanvas).start();
        }
    }

    public void pauseApp() {
        notifyPaused();
    }

    public void destroyApp(boolean unconditional) {
        Display.getDisplay(this).setCurrent(null);
        notifyDestroyed();
        gameCanvas = null;
    }
}
