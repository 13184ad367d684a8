import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's screen and main loop; joins the server client, the sprite frames and the server's notes.
 */
public class GameCanvas extends Canvas implements Runnable, Callback
{
	/**
	 * Sheet names by path index; SpriteFrame maps indices 13 to 21 to its nine image slots.
	 */
	public static String[] imagePaths = new String[22];

	GameClient client;
	String note = "";

	static
	{
		for(int i = 13; i < imagePaths.length; i++)
		{
			imagePaths[i] = new StringBuffer().append("sheet").append(i).append(".png").toString();
		}
	}

	public GameCanvas(AskAndAnswer app)
	{
		client = new GameClient(app.getAppProperty("Server-URL"), app.getAppProperty("MIDlet-Name"));
		client.setListener(this);
		if("false".equals(app.getAppProperty("Proxy-Enabled")))
		{
			GameClient.setProxyEnabled(false);
		}

		try
		{
			// The sprite file holds a frame count, then the frames; frame 2 is left hidden.
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/sprites.bin"));
			SpriteFrame.frameIndices = new int[] {0, 1};
			SpriteFrame.frames = new SpriteFrame[in.readShort()];
			for(int i = 0; i < SpriteFrame.frames.length; i++)
			{
				SpriteFrame.frames[i] = new SpriteFrame();
				SpriteFrame.frames[i].imageId = i;
				SpriteFrame.frames[i].read(in);
				SpriteFrame.frames[i].loadImage();
			}
			in.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		client.sendHeartbeat(null);
	}

	public void handle(DataStore data)
	{
		if(data.getShort("event") == 2001)
		{
			note = DataStore.getNote();
		}
		repaint();
	}

	protected void paint(Graphics g)
	{
		g.setClip(0, 0, 176, 204);
		g.setColor(0xffffff);
		g.fillRect(0, 0, 176, 204);
		for(int i = 0; i < SpriteFrame.frames.length; i++)
		{
			if(SpriteFrame.frames[i].visible)
			{
				SpriteFrame.frames[i].draw(g, 40 + i * 60, 40, false, false, 0);
			}
		}
		g.setColor(0);
		g.drawString(note, 4, 120, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Repaints about ten times a second while this is the app's canvas, then closes the client.
	 */
	public void run()
	{
		while(AskAndAnswer.gameCanvas == this)
		{
			repaint();
			try
			{
				Thread.sleep(100L);
			}
			catch(InterruptedException ex)
			{
			}
		}
		client.close();
	}
}
