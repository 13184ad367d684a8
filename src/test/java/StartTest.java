/*
 * Checks the running app inside Host's emulator: the canvas is current, its first heartbeat
 * reaches the server and the reply sets the note. A second startApp keeps the same canvas, and
 * destroyApp ends the canvas's loop and client. It also draws the shipped sprite frames on an
 * offscreen 176x204 image and reads pixels back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

    @Test
    public void startResumeAndEnd() throws Exception {
        Host.start();
        GameCanvas canvas = AskAndAnswer.gameCanvas;
        assertSame(canvas, Display.getDisplay(AskAndAnswer.app).getCurrent());
        // The GameCanvas constructor sends the heartbeat, and the note changes when the reply's
        // event 2001 arrives.
        assertTrue(Host.waitFor(() -> "Server: heartbeat received".equals(canvas.note), 10000));
        Object[] heartbeat = Host.server.requests.get(0);
        assertEquals(1004, heartbeat[0]);
        // The SessionID header is empty on this first request.
        assertEquals("", heartbeat[1]);

        AskAndAnswer.app.startApp();
        assertSame(canvas, AskAndAnswer.gameCanvas);

        // Clearing gameCanvas ends run's loop, which then closes the client, so running turns
        // false.
        AskAndAnswer.app.destroyApp(true);
        assertNull(AskAndAnswer.gameCanvas);
        assertTrue(Host.waitFor(() -> !canvas.client.running, 5000));
    }

    @Test
    public void shippedFramesLoadAndDraw() throws Exception {
        Host.start();
        // The canvas loads every frame but sets frame 2 hidden, and image slot 2 stays unloaded.
        assertFalse(SpriteFrame.frames[2].visible);
        assertNull(SpriteFrame.images[2]);

        Image image = Image.createImage(176, 204);
        Graphics g = image.getGraphics();
        SpriteFrame.frames[0].draw(g, 40, 40, false, false, 0);
        SpriteFrame.frames[1].draw(g, 100, 40, false, false, 0);
        SpriteFrame.frames[0].draw(g, 40, 100, true, false, 0);

        // Frame 0's 10x6 red region lands right of its point; frame 1's blue part is flipped, and
        // so is frame 0 under the caller's flip: each then lands left of its point.
        assertEquals(0xff0000, rgb(image, 40, 40));
        // Red covers x 40 to 49 and y 40 to 45 (10 by 6 from the point), so (50, 40) and (40, 46)
        // stay white.
        assertEquals(0xff0000, rgb(image, 49, 45));
        assertEquals(0xffffff, rgb(image, 50, 40));
        assertEquals(0xffffff, rgb(image, 40, 46));
        assertEquals(0x0000ff, rgb(image, 90, 40));
        assertEquals(0x0000ff, rgb(image, 99, 45));
        assertEquals(0xffffff, rgb(image, 100, 40));
        // With the flip, frame 0's region spans x 30 to 39 left of the point 40, so (40, 100) is
        // white.
        assertEquals(0xff0000, rgb(image, 30, 100));
        assertEquals(0xffffff, rgb(image, 40, 100));
    }

    private static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so that colours compare as plain RGB.
        return pixel[0] & 0xffffff;
    }
}
