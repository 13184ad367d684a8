/*
 * Parses and draws one frame set. read fills the source rectangles, per-state piece lists, hit
 * boxes and offsets from a stream and picks the image slot. loadImage then loads that image into
 * the shared static cache, but only for a visible frame. draw blits the pieces of one state with
 * flips and clipping. frameIndices and imageId must be set before read, and read must run before
 * loadImage and draw.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteFrame
{
	public static int[] frameIndices; 
	public static SpriteFrame[] frames;
	public static Image[] images = new Image[9];
	public int imageId, imagePathIndex, imageIndex;
	private short imageWidth, imageHeight;
	
	private short[] regions;
	private short[][] parts;
	public short[][] hitBoxes;
	public short[] offsets;
	public boolean visible;
	
	public void loadImage() throws Exception
	{
		// Frames with the same imageIndex share one cached image, which loads only once. If no
		// image is cached and the frame is not visible, nothing loads and width and height stay 0.
		if(images[imageIndex] == null)
		{
			if(visible)
			{
				this.images[imageIndex] = Image.createImage(new StringBuffer()
					.append("/")
					.append(GameCanvas.imagePaths[imagePathIndex])
					.toString()
				);
				this.imageWidth = (short) images[imageIndex].getWidth();
				this.imageHeight = (short) images[imageIndex].getHeight();
			}
		}
		else
		{
			this.imageWidth = (short) images[imageIndex].getWidth();
			this.imageHeight = (short) images[imageIndex].getHeight();		
		}
	}
	
	public void read(DataInputStream in) throws Exception
	{
		in.skipBytes(2);
		imagePathIndex = in.readUnsignedShort();
		// The cache slot is the path index minus 13, so path index 15 uses slot 2. images has 9
		// slots, so only path indices 13 to 21 fit.
		imageIndex = imagePathIndex - 13;
		
		for(int i = 0; i < frameIndices.length; i++)
		{
			// visible is only ever set to true, here, and never reset.
			if(frameIndices[i] == imageId)
				visible = true;
		} 
		
		int regionCount = in.readInt();
		// Four shorts per region, in the order draw reads them: x, y, width, height.
		regions = new short[regionCount * 4];
		
		for(int i = 0; i < regionCount; i++)
		{
			regions[i * 4] = (short) in.readInt();
			regions[i * 4 + 1] = (short) in.readInt();
			regions[i * 4 + 2] = (short) in.readInt();
			regions[i * 4 + 3] = (short) in.readInt();
		}
		
		int partCount = in.readUnsignedByte();
		parts = new short[partCount][];
		for(int i = 0; i < partCount; i++)
		{
			in.skipBytes(2);
			int size = in.readUnsignedByte();
			// Each piece is four unsigned shorts: region number, flip bits, x offset and y offset.
			parts[i] = new short[size * 4];
			for(int j = 0; j < size * 4; j++)
			{
				parts[i][j] = (short) in.readUnsignedShort();
			}
		}
		
		int boxCount = in.readUnsignedByte();
		hitBoxes = new short[boxCount][];
		offsets = new short[boxCount * 2];
		
		for(int i = 0; i < boxCount; i++)
		{
			in.skipBytes(1);
			
			int size = in.readUnsignedByte();
			
			hitBoxes[i] = new short[size];
			for(int j = 0; j < size; j++)
			{
				int lowByte = in.readUnsignedByte();
				int highByte = in.readUnsignedByte();
				
				// Little-endian: the bytes 0x34 then 0x12 give 0x1234.
				hitBoxes[i][j] = (short) ((highByte << 8) + lowByte);
			}
			
			
			// Keeps only the signed high byte, so 0xFF00 becomes -1.
			offsets[i * 2] = (short) (in.readShort() >> 8);
			offsets[i * 2 + 1] = (short) (in.readShort() >> 8); 
		}
	}
	
	
	public void draw(Graphics g, int x, int y, boolean flipX, boolean flipY, int state)
	{
		Image image = images[imageIndex];
		short[] part = parts[state];

		for(int i = 0; i < part.length; i += 4)
		{
			// Region number times 4 gives where that region's values start, so region 3 starts at
			// 12.
			int regionStart = (part[i] & 0xffff) << 2;
			int flipMode = (part[i + 1] & 0xffff);
			short regionX = regions[regionStart];
			short regionY = regions[regionStart + 1];
			short regionWidth = regions[regionStart + 2];
			short regionHeight = regions[regionStart + 3];

			if(regionX + regionWidth > imageWidth)
			{
				regionWidth = (short) (imageWidth - regionX);
			}

			if(regionY + regionHeight > imageHeight)
			{
				regionHeight = (short) (imageHeight - regionY);
			}

			// Regions are trimmed to the image bounds, and a region left with no width or height
			// is skipped.
			if(regionWidth <= 0 || regionHeight <= 0)
				continue;

			// The piece's own flip bits (1 for x, 2 for y) are XORed with the requested flip, so a
			// flip stored in the data and a flip requested by the call cancel out.
			boolean flipX_ = flipX ^ (flipMode & 1) != 0;
			boolean flipY_ = flipY ^ (flipMode & 2) != 0;
			
			int drawX = flipX ? x - part[i + 2] : x + part[i + 2];
			int drawY = flipY ? y - part[i + 3] : y + part[i + 3];
			
			if(flipX_) 
				drawX -= regionWidth;
			if(flipY_) 
				drawY -= regionHeight;
			
			int flipMode_ = flipMode(flipX_, flipY_);

			// Skips pieces wholly left of 0 or starting at x 176 or beyond; the vertical extent is
			// not tested.
			if(drawX + regionWidth >= 0 && drawX < 176)
			{
				int clipX = drawX;
				int clipY = drawY;
				int width = regionWidth;
				int height = regionHeight;
				if(clipX < 0)
				{
					width += clipX;
					clipX = 0;
				}
				
				if(clipX + width > 176)
				{
					width = 176 - clipX;
				}
				
				g.setClip(clipX, clipY, width, height);
				g.clipRect(clipX, clipY, width, height);
				// drawRegion here transforms the whole image, so the destination is moved until
				// the wanted region lands on the clip. When flipped, the region is measured from
				// the far edge: with an image 64 wide and a region at x 10 that is 16 wide, the
				// offset is 64 - 10 - 16 = 38.
				int dstX = drawX - ((flipX_ ? (imageWidth - regionX - regionWidth) : regionX));
				int dstY = drawY - ((flipY_ ? (imageHeight - regionY - regionHeight) : regionY));
				if(flipMode_ == 0)
				{
					g.drawImage(image, dstX, dstY, Graphics.TOP | Graphics.LEFT);
				}
				else
				{
					g.drawRegion(image, 0, 0, imageWidth, imageHeight, flipMode_, dstX, dstY, Graphics.TOP | Graphics.LEFT);
				}
			}
		}

		// Restores the full 176 by 204 clip for later drawing.
		g.setClip(0, 0, 176, 204);
		g.clipRect(0, 0, 176, 204);
	}
	
	public static int flipMode(boolean flipX, boolean flipY)
	{
		// Both flips together map to a 180-degree rotation, and a vertical flip alone maps to a
		// mirror plus a 180-degree rotation.
		if(flipX)
		{
			if(flipY) return Sprite.TRANS_ROT180;
			return 	  Sprite.TRANS_MIRROR;
		}
		
		if(flipY)	  return Sprite.TRANS_MIRROR_ROT180;
		return 		  Sprite.TRANS_NONE;
	}
}
