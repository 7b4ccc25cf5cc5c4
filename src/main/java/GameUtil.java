/*
 * Static helpers for the game: an integer angle lookup, random numbers, one cached text sheet,
 * image loading, sprite hit boxes, Vector and table searches, and text drawing, wrapping and
 * formatting. loadStringSheet, retrieveString and unloadStrings share currentSheet and strings, so
 * at most one sheet is held at a time and asking for another replaces it. resetScroll and
 * drawScrollingText share images and imageOffsets: resetScroll sets the start offsets, clears the
 * cached images and restarts the delay. drawScrollingText is then called each frame to build, move
 * and draw the text.
 */
import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameUtil implements ImageNames
{
	/**
	 * Values are compared against a side ratio scaled by 1024 (a shift by 10), so the index of an
	 * entry is the result of getAngleFromSin.
	 */
	public static final short[] sinTable; //[0..1024]
	
	public static Random random = new Random();
	
	public static int currentSheet = -1; //currently loaded text sheet id.
	public static String[] strings = null; //current strings array.
	
	/**
	 * Slot k is built once by drawScrollingText with offsetIndex k and reused until resetScroll
	 * clears it, so changing the text needs a resetScroll first.
	 */
	public static Image[] images = new Image[2]; //pre-rendered scrolling text images.
	/**
	 * Current top y of the scrolling text for each slot of images; drawScrollingText lowers it
	 * each frame.
	 */
	public static int[] imageOffsets = new int[2];
	
	/**
	 * When false, drawScrollingText skips the cached image and draws each line directly every
	 * call.
	 */
	public static boolean initialized = true;
	
	//GLOBAL FONT
	public static Font font;
	
	/**
	 * Builds the lookup table and the shared small plain system font; the results of the two
	 * measuring calls are discarded.
	 */
	static
	{
	    sinTable = new short[]
	    {
	    	1024,1024,1023,1023,1022,1020,1018,1016,1014,1011,1008,1005,1002,998,994,989,984,979,974,968,962,956,949,943,935,928,920,912,904,896,887,878,868,859,849,839,828,818,807,796,784,773,761,749,737,724,711,698,
	    	685,672,658,644,630,616,602,587,573,558,543,527,512,496,481,465,449,433,416,400,384,367,350,333,316,299,282,265,248,230,213,195,178,160,143,125,107,89,71,54,36,18,
	    };
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		font.getHeight();
		font.stringWidth("\u662f");
	}
	
	/**
	 * Absolute values are used, so signs do not matter; a zero side gives 90, equal sides give 0,
	 * and a first side longer than the second logs an error and returns -1. Example (1, 2): 1 <<
	 * 10 = 1024, v = 1024 / 2 = 512, and the first entry at or below 512 is index 60, so 60 is
	 * returned.
	 */
	public static int getAngleFromSin(int a, int b) {
		int va = (a > 0 ? a : -a);
		int vb = (b > 0 ? b : -b);
		//right angle
		if(va == 0 || vb == 0) {
			return 90;
		} 
		if(va == vb || va + vb == 0) {
			return 0;
		}
		if(va > vb) {
			GameUtil.log("#ERR: GameUtil.getAngleFromSin - b > c!");
			return -1;
		}
		va <<= 10;
		int v = va / vb;
		int result = 90;
		// sinTable runs from 1024 down to 18 in one-degree steps, so the first index whose value
		// is at or below v is the angle; if v is below every entry the result stays 90.
		for(int i = 0; i < GameUtil.sinTable.length; i++) {
			if(GameUtil.sinTable[i] <= v) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	public static int randomInt(int max)
	{
		int r = Math.abs(GameUtil.random.nextInt());
		
			// Reduced into 0..max-1 only for a positive max; otherwise the absolute value is
			// returned unreduced.
			return (max > 0) ? r % max : r;
	}
//	get an array of random numbers depending on arrlength arrange the max value of the elements is maxValue  
	public static int[] randomArray(int maxValue,int arrLength) {
		int[] tempArr = new int[arrLength];
		for(int i =0;i < arrLength;i++){
			fillUnique(tempArr,i,maxValue);
			System.out.println("tempArr[i]:"+i+":"+tempArr[i]);
		}
		
		return tempArr;
	}
//	same as randomArray, but the first element is the given value
	public static int[] randomArrayWithFirst(int maxValue,int arrLength,int firstValue) {
		int[] tempArr = new int[arrLength];
		tempArr[0] = firstValue;
		for(int i =1;i < arrLength;i++){
			fillUnique(tempArr,i,maxValue);
			System.out.println("tempArr[i]:"+i+":"+tempArr[i]);
		}
		
		return tempArr;
	}
//	fill unique value to see if the element is not duplicated
	private static void fillUnique(int[] arr,int index,int maxValue) {
		arr[index] = randomInt(maxValue);
		for (int j = index - 1;j >= 0;j--) {
			if (arr[index] == arr[j]) {
				fillUnique(arr,index,maxValue);
			}
		}
	}
	
	public static int randomRange(int min, int max) {
		
		 // Gives a value in min..max; the +5 only rotates which draw maps where. Example (2, 4):
		 // span 3, draws 0..2 become 5..7, then 2, 0, 1 mod 3, giving 4, 2 or 3.
		 return min + (5 + randomInt((max - min) + 1)) % ((max - min) + 1);
	}
	
	/**
	 * Sheet layout: an int count, then count ints holding cumulative end offsets, then the UTF-8
	 * bytes of all strings back to back. An id outside sheetNames leaves the loaded sheet in
	 * place, and asking for the current sheet reads nothing.
	 */
	private static void loadStringSheet(int sheet)
	{
		try
		{
			if (sheet < 0 || sheet >= TextSheets.sheetNames.length)
			{
				return;
			}
			if (sheet == currentSheet)
			{
				return;
			}
			
			// The old strings are dropped before reading, so a failed read leaves currentSheet
			// reset and the next lookup reads the sheet again.
			unloadStrings();

			String sheetPath = "/text/" + TextSheets.sheetNames[sheet];
			DataInputStream dis = new DataInputStream(sheetPath.getClass().getResourceAsStream(sheetPath));
			
			int numStrings = dis.readInt();
			int[] bytesList = new int[numStrings];
			strings = new String[numStrings];
			for (int i = 0; i < numStrings; i++)
			{
				bytesList[i] = dis.readInt(); //(byte 0 - byteList.length-1)
			}
			for (int i = 0; i < numStrings; i++)
			{
				int len = 0;
				if (i <= 0)
				{
					len = bytesList[i];
				}
				else
				{
					// Each length is the gap between end offsets; e.g. offsets 3 and 7 give
					// strings of 3 and 4 bytes.
					len = bytesList[i] - bytesList[i-1];
				}
				
				byte[] stringFile = new byte[len];
				dis.readFully(stringFile);
				
				strings[i] = new String(stringFile, "UTF-8");
			}
			// Set only after every string is read, so a failure part-way leaves currentSheet at
			// -1.
			currentSheet = sheet;
			dis.close();
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Loads the sheet first when needed, then returns null if nothing is loaded or strID is
	 * outside the array.
	 */
	public static String retrieveString(int strID, int sheet)
	{
		loadStringSheet(sheet);
		if (strings == null)
		{
			System.out.println("GameUtil.retrieveString() - No string in sheet: " + sheet);
			return null;
		}
		if (strID < 0 || strID >= strings.length)
		{
			System.out.println("GameUtil.retrieveString() - strId is out of bound: " + strID);
			return null;
		}
		
		return strings[strID];
	}
	
	private static void unloadStrings()
	{
		currentSheet = -1;
		if (strings != null)
		{
			for (int i = 0; i < strings.length; i++) strings[i] = null;
			strings = null;
		}
	}
	
	/**
	 * The index goes into imagePaths from ImageNames, prefixed with "/image"; a failed load prints
	 * the error and returns null.
	 */
	public static Image loadImageByID(int imageID)
	{
		Image image = null;
		try
		{
			image = Image.createImage("/image" + imagePaths[imageID]);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return image;
	}
	
	/**
	 * Returns null when the image cannot be created.
	 */
	public static Image loadImage(String file)
	{
		Image image = null;
		try
		{
			image = Image.createImage(file);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return image;
	}
	
	/**
	 * Returns {left, top, right, bottom} in world space: the box rectangle of the current frame
	 * shifted by the sprite's position. It stays all zeros when the sprite, the box table or the
	 * chosen box is missing.
	 */
	public static int[] getFrameBounds(SpriteInstance spriteInstance)
	{
		int[] bounds = new int[]{ 0, 0, 0, 0 };
		
		if (spriteInstance == null || spriteInstance.sprite == null)
		{
			return bounds;
		}
		// The state pair picks an anim's first frame and an offset from it, giving the frame index.
		int frame = spriteInstance.sprite.animFirstFrame[spriteInstance.state[0]] + spriteInstance.state[1];
		// The mask reads the stored byte as 0..255, so box indices above 127 work.
		int box = (spriteInstance.sprite.frameBoxIndex[frame] & 0xff);
		
		if (spriteInstance.sprite.boxRects == null)
		{
			return bounds;
		}
		if (box < 0 || box >= spriteInstance.sprite.boxRects.length)
		{
			return bounds;
		}
		if (spriteInstance.sprite.boxRects[box] == null)
		{
			return bounds;
		}
		bounds[0] = spriteInstance.sprite.boxRects[box][0] + spriteInstance.getX(); //x
		bounds[1] = spriteInstance.sprite.boxRects[box][1] + spriteInstance.getY(); //y
		bounds[2] = spriteInstance.sprite.boxRects[box][2] + spriteInstance.getX();
		bounds[3] = spriteInstance.sprite.boxRects[box][3] + spriteInstance.getY();
		
		return bounds;
	}
	
	public static void log(String str)
	{
		System.out.println(str);
	}
	
	public static void fillBytes(byte[] arr, int value)
	{
		// The cast keeps only the low 8 bits of value.
		for (int i = 0; i < arr.length; i++) arr[i] = (byte)value;
	}
	
	/**
	 * Appends each element not already present, by equals; vec grows during the loop, so a repeat
	 * inside add is also added once.
	 */
	public static void addAllUnique(Vector vec, Vector add)
	{
		if (add == null || add.size() <= 0) return;
		if (vec == null)
		{
			vec = new Vector();
		}
		for (int i = 0; i < add.size(); i++)
		{
			if (!vec.contains(add.elementAt(i)))
			{
				vec.addElement(add.elementAt(i));
			}
		}
	}

	/**
	 * removeElement drops only the first equal element, so each entry in items removes at most one
	 * match.
	 */
	public static void removeAll(Vector vec, Vector items)
	{
		if (items == null || items.size() <= 0) return;
		if (vec == null)
		{
			vec = new Vector();
		}
		for (int i = 0; i < items.size(); i++)
		{
			vec.removeElement(items.elementAt(i));
		}
	}
	
	/**
	 * Each remove is followed by an insert at the same index, so the other indices never move.
	 * Example [A,B,C], a=0, b=2: [B,C], [C,B,C], [C,B], then [C,B,A]; with a equal to b nothing
	 * changes.
	 */
	public static void swapElements(Vector vec, int a, int b)
	{
		Object elemA = vec.elementAt(a);
		Object elemB = vec.elementAt(b);

		vec.removeElementAt(a);
		vec.insertElementAt(elemB,a);
		
		vec.removeElementAt(b);
		vec.insertElementAt(elemA,b);
	}
	
	public static void shuffle(short[] arr)
	{
		// Each position is swapped with a random position drawn from the whole array, and j is
		// redrawn after each swap; an empty array runs no swaps.
		for (int i = 0, j = randomInt(arr.length); i < arr.length; i++, j = randomInt(arr.length))
		{
			short tmp = arr[i];
			arr[i] = arr[j];
			arr[j] = tmp;
		}
	}
	
	/**
	 * Returns the Nth row with a column that matches the given val.
	 * @param arr
	 * @param ri
	 * @param val
	 * @param n
	 * @return
	 */
	public static byte[] findRowNth(byte[][] arr, int ri, int val, int n)
	{
		// n is zero-based: n = 0 returns the first match; fewer than n+1 matches gives an empty
		// array.
		int found = 0;
		for (byte i = 0; i < arr.length; i++)
		{
			if (arr[i][ri] == val)
			{
				if (found >= n)
				{
					return arr[i];
				}
				else
				{
					found++;
				}
			}
		}
		return new byte[0];
	}
	
	/**
	 * Returns the first row with a column that matches the given val.
	 * @param arr
	 * @param ri
	 * @param val
	 * @return
	 */
	public static byte[] findRow(byte[][] arr, int ri, int val)
	{
		for (byte i = 0; i < arr.length; i++)
		{
			if (arr[i][ri] == val)
			{
				return arr[i];
			}
		}
		// A miss here gives null, unlike the empty results of findRowNth and findMatrix.
		return null;
	}
	
	/**
	 * Returns the first matrix that has a row matching the given val at the given coordinates.
	 * @param arr
	 * @param i
	 * @param k
	 * @param nval
	 * @return
	 */
	public static byte[][] findMatrix(byte[][][] arr, int i, int k, int nval)
	{
		for (byte j = 0; j < arr.length; j++)
		{
			// Only cell [i][k] of each matrix is checked; every matrix must have that cell.
			if (arr[j][i][k] == nval)
			{
				return arr[j];
			}
		}
		return new byte[0][];
	}
	
	/**
	 * Returns the Nth matrix with a row that matches the given val at the given coordinates.
	 * @param arr
	 * @param i
	 * @param k
	 * @param nval
	 * @param n
	 * @return
	 */
	public static byte[][] findMatrixNth(byte[][][] arr, int i, int k, int nval, int n)
	{
		int nth = 0;
		for (byte j = 0; j < arr.length; j++)
		{
			if (arr[j][i][k] == nval)
			{
				// n is zero-based, as in findRowNth.
				if (nth >= n)
				{
					return arr[j];
				}
				nth++;
			}
		}
		return new byte[0][];
	}
	
	/**
	 * Draws outlined text.
	 * @param g
	 * @param text
	 * @param x
	 * @param y
	 * @param outlineColor
	 * @param textColor
	 */
	public static void drawOutlinedString(Graphics g, String text, int x, int y, int outlineColor, int textColor)
	{
		// The eight neighbours one pixel away, sides and corners, form the outline under the text.
		int[][] dxdy = new int[][]
		{ 
			{-1,0},{1,0},{0,-1},{0,1}, //| - + |
			{-1,-1},{-1,1},{1,-1},{1,1} ///  \ \  /
		};
		g.setColor(outlineColor);
		// Null text is drawn as empty, so nothing appears but the color still changes.
		if (text == null)
		{
			text = "";
		}
		for (int i = 0; i < dxdy.length; i++)
		{
			g.drawString(text, x + dxdy[i][0], y + dxdy[i][1], Graphics.BOTTOM | Graphics.HCENTER);
		}
		g.setColor(textColor);
		// The anchor makes (x, y) the bottom middle of the text; g is left set to textColor.
		g.drawString(text, x, y, Graphics.BOTTOM | Graphics.HCENTER);
	}
	
	public static void fillTiled(Graphics g, int x, int y, int width, int height, Image img, int bgColor)
	{
		g.setColor(bgColor);
		
		int imgWidth = img.getWidth();
		int imgHeight = img.getHeight();
		
		// The clip cuts off tiles that reach past the area; it is then set to the whole screen,
		// not back to the clip it had before.
		g.setClip(x, y, width, height);
		for (int j = x; j < x + width; j += imgWidth)
		{
			for (int i = y; i < y + height; i += imgHeight)
			{
				g.drawImage(img, j, i, Graphics.TOP | Graphics.LEFT);
			}
		}
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}
	
	public static void drawWavyBorder(Graphics g, int x, int y, int width, int height, int borderSize, Image img, int bgColor, int waveSpeed, int waveFrame)
	{
		int[] waveDis = new int[]{ 0, -1, -2, -3, -2, -1, 0 };
		// bs is a wave value times waveSpeed, so with a positive speed it is zero or negative.
		// Example waveFrame 3, waveSpeed 2: bs = -3 * 2 = -6.
		int bs = waveDis[waveFrame%waveDis.length] * waveSpeed; //get border loc.
		
		//Draw Boxes around exterior
		GameUtil.fillTiled(g, 0         		,0       	    , x - bs           	   				  , y + height + bs        , img, bgColor);
		// The four strips (left, right, top, bottom) tile the screen outside the box, with each
		// box edge moved by bs; a negative bs makes the strips reach into the box.
		GameUtil.fillTiled(g, x + width + bs    ,y - bs         , GameCanvas.screenWidth - (x + width + bs)          , GameCanvas.screenHeight - (y - bs)         , img, bgColor);
		GameUtil.fillTiled(g, x - bs 			,0     		    , GameCanvas.screenWidth - (x - bs)                  , y - bs                 , img, bgColor);
		GameUtil.fillTiled(g, 0     			,y + height + bs, x + width + bs                    , GameCanvas.screenHeight - (y + height + bs), img, bgColor);
	}
	
	/**
	 * fontImg is one row of numCols equal cells, and character c uses cell c - startChar. Each
	 * glyph is drawn with its vertical middle at y, plus a wave offset.
	 */
	public static void drawBitmapText(Graphics g, String text, int x, int y, Image fontImg, 
			char startChar, int numCols, int waveSpeed, int waveFrame, int align)
	{
		
		int[] waveDis = new int[]{ 2,1,0,-1,-2,-1,0,1 };
		
		int textLen = text.length();
		// Glyphs are tw apart; pad is added once per glyph, so it only shifts the whole run right
		// by 2.
		int pad = 2;
		// Integer division: leftover columns of fontImg are never used as glyphs.
		int tw = (fontImg.getWidth() / numCols);
		int th = fontImg.getHeight();
		
		if (align == Graphics.LEFT)
		{
			for (int i = 0; i < textLen; i++)
			{
				char c = text.charAt(i);
				int cx = (c - startChar) * tw;
				
				// The index moves one phase per letter and one step every three frames; i is taken
				// modulo the array length before the length is added, so it stays non-negative.
				drawRegionSafe(g, x + (i*tw) + pad, y + waveDis[((waveFrame/3) + waveDis.length - i % waveDis.length) % waveDis.length]*waveSpeed -  th/2,
								 fontImg, cx, 0, tw, th, 
								 Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
				
			}
		}
		if (align == Graphics.RIGHT)
		{
			for (int i = 0; i < textLen; i++)
			{
				char c = text.charAt(i);
				int cx = (c - startChar) * tw;
				
				// The run starts textLen*(tw + pad) to the left of x, so it ends near x.
				drawRegionSafe(g, (x - ((textLen*tw) + (textLen*pad))) + (i*tw) + pad, y + waveDis[((waveFrame/3) + waveDis.length - i % waveDis.length) % waveDis.length]*waveSpeed -  th/2,
						 fontImg, cx, 0, tw, th, 
						 Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
				
			}
		}
		if (align == Graphics.HCENTER)
		{
			for (int i = 0; i < textLen; i++)
			{
				char c = text.charAt(i);
				int cx = (c - startChar) * tw;
				
				// + binds tighter than >>, so the whole width textLen*tw + (textLen-1)*pad is
				// halved before being taken from x. Example waveFrame 6, i = 1: index (2 + 8 - 1)
				// % 8 = 1 gives wave 1.
				drawRegionSafe(g, (x - (  (textLen*tw) + ((textLen-1)*pad)  >> 1)) + (i*tw) + pad, y + waveDis[((waveFrame/3) + waveDis.length - i % waveDis.length) % waveDis.length]*waveSpeed -  th/2,
						 fontImg, cx, 0, tw, th, 
						 Graphics.TOP | Graphics.LEFT, Sprite.TRANS_NONE);
				
			}
		}
	}
	
	/**
	 * An exception from drawRegion, such as a region outside the image, is caught and printed with
	 * the sizes, so one bad glyph does not end the draw.
	 */
	private static void drawRegionSafe(Graphics dst, int x, int y, Image src, int sx, int sy, int w, int h, int anchor, int manip)
	{
		try
		{
			dst.drawRegion(src, sx, sy, w, h, manip, x, y, anchor);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			System.out.println(src.getWidth() + "," + src.getHeight() + "; " + sx + "," + sy + "; " + w + "," + h);
			System.out.println("manipulation = " + manip + "   ," + manip);
		}
	}
	
	/**
	 * Width is measured with ImgFont, not with the global system font.
	 */
	private static int textWidth(String text)
	{
		return ImgFont.measureString(text);
	}

	/**
	 * Greedy break by character: a character that would pass width starts a new line, and '\n'
	 * always ends one, even an empty one. Example with room for 3 characters: "abcde" gives "abc"
	 * and "de". A character wider than width alone adds an empty line first; an empty last line is
	 * dropped.
	 */
	public static String[] wrapText(String text, int width)
	{
		Vector lines = new Vector();
		int textLen = text.length();
		String line = "";
		for (int i = 0; i < textLen; i++)
		{
			char tchar = text.charAt(i);
			
			//return char is reached
			if (tchar == '\n')
			{
				lines.addElement(line);
				line = "";
				continue;
			}
			
			//check if string is within width. if outside of width, make a new line
			String curLine = line + tchar;
			if (textWidth(curLine) > width)
			{
				lines.addElement(line);
				line = "" + tchar;
			}
			else
			{
				line = curLine;
			}
		}
		if (line.length() > 0)
		{
			lines.addElement(line);
		}
		String[] lineArr = new String[lines.size()];
		for (int i = 0; i < lines.size(); i++)
		{
			lineArr[i] = (String)lines.elementAt(i);
		}
		lines.removeAllElements();
		return lineArr;
	}
	/**
	 * x goes to slot 0 and y to slot 1; the start frame restarts the 30-tick delay before
	 * scrolling.
	 */
	public static void resetScroll(int x,int y){
		GameUtil.imageOffsets[0] = x;
		GameUtil.imageOffsets[1] = y;
		for(int j = 0; j < GameUtil.images.length; j++){
			GameUtil.images[j] = null;
		}
		GameCanvas.scrollStartFrame = GameCanvas.frameTick;
	}
	/**
	 * offsetIndex picks the slot in images and imageOffsets, so it must be 0 or 1 for cached
	 * drawing. The text is wrapped to width - 40 and drawn 20 pixels in from x, leaving 20 on each
	 * side. Each line is cellSize + 1 pixels high.
	 */
	public static void drawScrollingText(Graphics g, String text, int x, int y, int width, int height, int txtColor, int bgColor,int offsetIndex,int ySpeed)
	{
		try
		{
			//Wrap Text first
			String[] lines = wrapTextByChars(GameCanvas.bitmapFont, text, width - 40);
			int imgWidth = (width - 40);
			int imgHeight = lines.length * (ImgFont.cellSize + 1);
			
			
			//Optimized Scrolling Text
			if (offsetIndex >= 0 && initialized)
			{
				if (GameUtil.images[offsetIndex] == null)
				{
				 GameUtil.images[offsetIndex] = Image.createImage(imgWidth, imgHeight);
				 Graphics txtGfx = GameUtil.images[offsetIndex].getGraphics();
				 
					//Fill in the background color.
					txtGfx.setColor(bgColor);
					txtGfx.fillRect(0, 0, imgWidth, imgHeight);
					
					txtGfx.setColor(txtColor);

					for (int i = 0; i < lines.length; i++)
					{
						GameCanvas.bitmapFont.drawString(txtGfx, lines[i], imgWidth>>1,
										(i * (ImgFont.cellSize + 1)),
										Graphics.TOP | Graphics.HCENTER);
					}
				}
				g.setClip(x, y, width, height);
				// Scrolling waits until more than 30 ticks after resetScroll and only runs when
				// the text is taller than the box.
				if (GameCanvas.frameTick - GameCanvas.scrollStartFrame > 30 && lines.length * (ImgFont.cellSize + 1) > height)
				{
					GameUtil.imageOffsets[offsetIndex] -= ySpeed;
					// When the bottom of the text rises above y, it restarts just below the box.
					// Example: y 100, height 50, 10 lines of 12 pixels: an offset below -20 resets
					// to 150.
					if (GameUtil.imageOffsets[offsetIndex] + (lines.length * (ImgFont.cellSize + 1)) < y)
					{
						GameUtil.imageOffsets[offsetIndex]  = (y + height);
					}
				}
				g.drawImage(GameUtil.images[offsetIndex], x + 20, GameUtil.imageOffsets[offsetIndex], Graphics.TOP | Graphics.LEFT);
				g.setClip(0,0,GameCanvas.screenWidth, GameCanvas.screenHeight);
			}
			else
			{
				//Non-Optimized Scrolling Text
				g.setColor(txtColor);
				g.setClip(x, y, width, height);
				// A negative offsetIndex has no offset slot, so its text stands still at y.
				int top = (offsetIndex >= 0) ? imageOffsets[offsetIndex] : y;
				for (int k = 0; k < lines.length; k++)
				{	
					GameCanvas.bitmapFont.drawString(g, lines[k],
									x + (width>>1),
									top + (k * (ImgFont.cellSize + 1)), 
									Graphics.TOP | Graphics.HCENTER);
				}
			
				g.setClip(0,0,GameCanvas.screenWidth, GameCanvas.screenHeight);
				if (offsetIndex >= 0 && GameCanvas.frameTick - GameCanvas.scrollStartFrame > 30 && lines.length * (ImgFont.cellSize + 1) > height)
				{
					GameUtil.imageOffsets[offsetIndex] -= ySpeed;
					if (GameUtil.imageOffsets[offsetIndex] + (lines.length * (ImgFont.cellSize + 1)) < y)
					{
						GameUtil.imageOffsets[offsetIndex]  = (y + height);
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		} 
	}
	public static String[] wrapTextFont(String text, int width)
	{
		Vector lines = new Vector();
		int textLen = text.length();
		String line = "";
		for (int i = 0; i < textLen; i++)
		{
			char tchar = text.charAt(i);
			
			//return char is reached
			if (tchar == '\n')
			{
				lines.addElement(line);
				line = "";
				continue;
			}
			
			//check if string is within width. if outside of width, make a new line
			String curLine = line + tchar;
			// Same breaking rules as wrapText, but measured with the global system font.
			if (font.stringWidth(curLine) > width)
			{
				lines.addElement(line);
				line = "" + tchar;
			}
			else
			{
				line = curLine;
			}
		}
		if (line.length() > 0)
		{
			lines.addElement(line);
		}
		String[] lineArr = new String[lines.size()];
		for (int i = 0; i < lines.size(); i++)
		{
			lineArr[i] = (String)lines.elementAt(i);
		}
		lines.removeAllElements();
		return lineArr;
	}

	/**
	 * Every character counts as cellSize + 1 pixels whatever it is; e.g. a cellSize of 11 and
	 * width 60 fit 5 characters per line.
	 */
	public static String[] wrapTextByChars(ImgFont font, String text, int width)
	{
		Vector lines = new Vector();
		int textLen = text.length();
		String line = "";
		for (int i = 0; i < textLen; i++)
		{
			char tchar = text.charAt(i);
			
			//return char is reached
			if (tchar == '\n')
			{
				lines.addElement(line);
				line = "";
				continue;
			}
			
			//check if string is within width. if outside of width, make a new line
			String curLine = line + tchar;
			if (curLine.length() * (ImgFont.cellSize + 1) > width)
			{
				lines.addElement(line);
				line = "" + tchar;
			}
			else
			{
				line = curLine;
			}
		}
		if (line.length() > 0)
		{
			lines.addElement(line);
		}
		String[] lineArr = new String[lines.size()];
		for (int i = 0; i < lines.size(); i++)
		{
			lineArr[i] = (String)lines.elementAt(i);
		}
		lines.removeAllElements();
		return lineArr;
	}
	/**
	 * Splits on splitstr, wraps each piece, and joins all lines; null or empty input returns null.
	 */
	public static String[] wrapTextSplit(ImgFont font,String str,String splitstr,int width) {
		if (str != null && !"".equals(str)) {
			Vector vec = new Vector();
			String[] instrarr = GameUtil.splitString(str,splitstr);
		    for (int i = 0; i < instrarr.length; i++) {
		    	String[] tempstrarr = GameUtil.wrapTextByChars(font,instrarr[i],width);
		    	for (int j = 0; j < tempstrarr.length; j++) {
		    		vec.addElement(tempstrarr[j]);
		    	}
		    }
		    String[] strarr = new String[vec.size()];  
		    vec.copyInto(strarr);
		    return strarr;
		}
		return null;
	}
	/**
	 * Cuts at each occurrence of split, a literal string. Example "a,,b," with "," gives "a" and
	 * "b".
	 */
	public static String[] splitString(String str,String split) {
		Vector vec = new Vector();
		int counter = 0;
		// Empty pieces, from a split at the start or two in a row, are skipped.
		while (str.indexOf(split) >= 0) {
			counter = str.indexOf(split);
			if (str.substring(0, counter).length() > 0) {
				vec.addElement(str.substring(0, counter));	
			}
			str = str.substring(counter + split.length());
		}
		if (str != null && str.length() > 0) {
			vec.addElement(str);
		}
		
		String[] strarr = new String[vec.size()];
		vec.copyInto(strarr); 
		return strarr;
	}
	/**
	 * Same as wrapTextSplit but each piece is wrapped with wrapText, so widths come from ImgFont.
	 */
	public static String[] wrapTextParts(String str,String split,int width) {
		if (str != null && !"".equals(str)) {
			Vector vec = new Vector();
			String[] instrarr = GameUtil.splitString(str,split);
		    for (int i = 0; i < instrarr.length; i++) {
		    	String[] tempstrarr = GameUtil.wrapText(instrarr[i], width);
		    	for (int j = 0; j < tempstrarr.length; j++) {
		    		vec.addElement(tempstrarr[j]);
		    	}
		    }
		    String[] strarr = new String[vec.size()];  
		    vec.copyInto(strarr);
		    return strarr;
		}
		
		return null;
	}
	/**
	 * Replaces only the first literal match; with null or no match strsrc is returned unchanged.
	 * Example ("a-b-c", "-", "+") gives "a+b-c".
	 */
	public static String replaceFirst(String strsrc,String target,String replacement) {
		if (strsrc != null && strsrc.indexOf(target) >= 0) {
			return strsrc.substring(0,strsrc.indexOf(target)) + replacement + strsrc.substring(strsrc.indexOf(target) + target.length());
		}
		return strsrc;
	}
	/**
	 * Milliseconds are cut to whole seconds, with no zero padding: 3725000 gives 1:2:5.
	 */
	public static String formatHms(long msTime) {
		int hour,minute,second;
		long tempTime;
		tempTime = msTime/1000;
		hour = (int)(tempTime/3600);
		minute = (int)((tempTime % 3600)/60);
		second = (int)((tempTime % 3600) % 60);
		return hour + ":" + minute + ":" + second;
	}
	/**
	 * Minutes are not capped at 60: 3725000 gives 62:5.
	 */
	public static String formatMs(long msTime) {
		int minute,second;
		long tempTime;
		tempTime = msTime/1000;
		minute = (int)(tempTime/60);
		second = (int)(tempTime%60);
		return minute + ":" + second;
	}
}
