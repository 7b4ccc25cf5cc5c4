/*
 * Draws text from a bitmap font read out of a resource file, one cellSize by cellSize glyph per
 * character. drawString measures the text with measureString to apply its anchor, then calls
 * drawChar per character at a running x. drawChar sends digits, '.', ':', '+' and '-' to image 102
 * and '%' to image 0, both loaded lazily into GameCanvas.images. Other characters are unpacked
 * from their glyph bits into an RGB image in the current colour, kept in a static cache of up to
 * 300 images. Characters absent from the font fall back to the device font.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImgFont {

	public int glyphCount;

	public char[] charTable;

	public byte[][] glyphBitmaps;

	/**
	 * Static, so the most recently constructed ImgFont sets the cell size seen by every instance
	 * and by measureString.
	 */
	public static byte cellSize;

	/**
	 * Bytes per glyph, cellSize squared divided by 8 and rounded up: cell 12 gives 144/8 = 18,
	 * cell 10 gives 12 plus 1 = 13.
	 */
	public byte bytesPerGlyph;

	/**
	 * Each character drawn with the device font is recorded once here.
	 */
	public StringBuffer missingChars;

	private static final int CACHE_SIZE = 300;
	/**
	 * Three parallel stores: slot i of cachedImages was built from cachedChars[i] in
	 * cachedColors[i].
	 */
	public static Vector cachedImages;
	public static char[] cachedChars;
	public static int[] cachedColors;

	public ImgFont(int cellSizeIn) {
		cellSize = (byte) cellSizeIn;
		bytesPerGlyph = (byte) (cellSizeIn * cellSizeIn / 8 + ((cellSizeIn * cellSizeIn % 8) == 0 ? 0 : 1));
		loadFont(cellSizeIn);

		// The constructor replaces the static cache, dropping images cached by any earlier
		// instance.
		cachedChars = new char[CACHE_SIZE];
		cachedColors = new int[CACHE_SIZE];
		cachedImages = new Vector();

		missingChars = new StringBuffer();
	}

	private void loadFont(int cellSize) {
		try {
			// File layout: one byte holding the cell size, an int glyph count, that many chars,
			// then bytesPerGlyph bytes per glyph.
			DataInputStream fontData = new DataInputStream("".getClass().getResourceAsStream("/bin/font" + cellSize + ".bin"));

			int size = fontData.read();
			// On a size mismatch it returns before charTable and glyphBitmaps are set.
			if (size != cellSize) {
				printError("##ERR: font sizes are not the same.");
				return;
			}
			glyphCount = fontData.readInt();

			charTable = new char[glyphCount];
			for (int i = 0; i < glyphCount; i++) {
				charTable[i] = fontData.readChar();
			}
			glyphBitmaps = new byte[glyphCount][bytesPerGlyph];
			for (int i = 0; i < glyphCount; i++) {
				fontData.readFully(glyphBitmaps[i], 0, bytesPerGlyph);
			}
			printError("Available: " + fontData.available());
			fontData.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean drawChar(Graphics g, char ch, int x, int y, int anchor) {
		try {
			// An anchor of 0 on either axis is taken as LEFT or TOP.
			int hAnchor = anchor & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT);
			int vAnchor = anchor & (Graphics.VCENTER | Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE);

			if (hAnchor != 0 && hAnchor != Graphics.LEFT && hAnchor != Graphics.RIGHT && hAnchor != Graphics.HCENTER) {
				printError("##ERR: ImgFont.drawChar(), invalid horizontal anchor");
				return false;
			}
			if (vAnchor != 0 && vAnchor != Graphics.TOP && vAnchor != Graphics.VCENTER && vAnchor != Graphics.BASELINE && vAnchor != Graphics.BOTTOM) {
				printError("##ERR: ImgFont.drawChar(), invalid vertical anchor");
				return false;
			}
			// modify anchor
			if (hAnchor != 0 && hAnchor != Graphics.LEFT) {
				if (hAnchor == Graphics.HCENTER) {
					x -= cellSize >> 1;
				} else if (hAnchor == Graphics.RIGHT) {
					x -= cellSize;
				}
			}
			if (vAnchor != 0 && vAnchor != Graphics.TOP) {
				if (hAnchor == Graphics.VCENTER || hAnchor == Graphics.BASELINE) {
					y -= cellSize >> 1;
				} else if (hAnchor == Graphics.BOTTOM) {
					y -= cellSize;
				}
			}

			// digits
			if (ch >= '0' && ch <= '9') {
				// Digits come from GameUtil.drawBitmapText on image 102, shifted 9 pixels down.
				if (GameCanvas.images[102] == null) {
					GameCanvas.images[102] = GameUtil.loadImageByID(102);
				}
				GameUtil.drawBitmapText(g, new String(new char[] { ch }), x, y + 9, GameCanvas.images[102], '/', 14, 0, GameCanvas.digitWaveFrame, Graphics.LEFT);
				return true;
			}

			// percent sign image
			if (ch == '%') {
				if (GameCanvas.images[0] == null) {
					GameCanvas.images[0] = GameUtil.loadImageByID(0);
				}
				g.drawImage(GameCanvas.images[0], x, y + 4, 0);
				return true;
			}

			// +, -
			if (ch == '+' || ch == '-') {
				if (GameCanvas.images[102] == null) {
					GameCanvas.images[102] = GameUtil.loadImageByID(102);
				}
				// Image 102 is treated as 15 equal columns; '+' is column 13 and '-' column 14, so
				// a 135-wide strip gives 9-wide cells and '+' starts at x 117.
				int imgWidth = GameCanvas.images[102].getWidth();
				int imgHeight = GameCanvas.images[102].getHeight();
				int w = imgWidth / 15;
				g.drawRegion(GameCanvas.images[102], (ch == '+' ? 13 : 14) * imgWidth / 15, 0, w, imgHeight, 0, x, y + 3, 0);
				return true;
			}

			// . :
			if (ch == '.' || ch == ':') {
				if (GameCanvas.images[102] == null) {
					GameCanvas.images[102] = GameUtil.loadImageByID(102);
				}
				int imgWidth = GameCanvas.images[102].getWidth();
				int imgHeight = GameCanvas.images[102].getHeight();
				int w = imgWidth / 15;
				// '.' is column 11 and ':' column 12 of the same strip.
				g.drawRegion(GameCanvas.images[102], (ch == '.' ? 11 : 12) * imgWidth / 15, 0, w, imgHeight, 0, x, y + 3, 0);
				return true;
			}

			// Linear search; charIndex stays -1 when the font has no glyph for ch.
			int charIndex = -1;
			for (int i = 0; i < charTable.length; i++) {
				if (charTable[i] == ch) {
					charIndex = i;
					break;
				}
			}
			if (charIndex != -1) {
				// first, looking for the char in cache
				int indexInCache = -1;
				for (int i = 0; i < cachedChars.length; i++) {
					// Matches on both character and current colour; the size check skips slots
					// whose arrays are still at their zero defaults.
					if (cachedChars[i] == ch && cachedColors[i] == g.getColor() && cachedImages.size() > i && cachedImages.elementAt(i) != null) {
						indexInCache = i;
						break;
					}
				}
				if (indexInCache == -1) {
					// char not found in cache
					int[] pixels = new int[cellSize * cellSize];
					byte[] bitmap = glyphBitmaps[charIndex];
					int pixelOffset = 0;

					for (int i = 0; i < cellSize; i++) {
						for (int j = 0; j < cellSize; j++) {
							// Bits are read least significant first, row by row: in a 12 cell, row
							// 1 column 2 is offset 14, byte 1 bit 6. Set bits become opaque pixels
							// in the current colour, clear bits fully transparent.
							if ((bitmap[pixelOffset / 8] & 1 << (pixelOffset % 8)) != 0) {
								pixels[i * cellSize + j] = 0xFF000000 | g.getColor();
							} else {
								pixels[i * cellSize + j] = 0;
							}
							pixelOffset++;
						}
					}
					Image glyphImage = Image.createRGBImage(pixels, cellSize, cellSize, true);
					g.drawImage(glyphImage, x, y, anchor);
					// When full, the oldest image at index 0 is dropped and both arrays shift left
					// by one so their indices stay aligned with the Vector.
					if (cachedImages.size() < CACHE_SIZE) {
						cachedImages.addElement(glyphImage);
						cachedChars[cachedImages.size() - 1] = ch;
						cachedColors[cachedImages.size() - 1] = g.getColor();
					} else {
						cachedImages.removeElementAt(0);
						cachedImages.addElement(glyphImage);
						for (int i = 0; i < CACHE_SIZE - 1; i++) {
							cachedChars[i] = cachedChars[i + 1];
							cachedColors[i] = cachedColors[i + 1];
						}
						cachedChars[CACHE_SIZE - 1] = ch;
						cachedColors[CACHE_SIZE - 1] = g.getColor();
					}
				} else {
					// found the char in cache
					g.drawImage((Image) cachedImages.elementAt(indexInCache), x, y, anchor);
				}
			} else {
				// char not found in font image, use phone's font as default.
				g.drawChar(ch, x, y, 0);
				// Returning false tells drawString to advance by the device font's width instead.
				boolean charInMissingList = false;
				for (int j = 0; j < missingChars.length(); j++) {
					if (missingChars.charAt(j) == ch) {
						charInMissingList = true;
						break;
					}
				}
				if (!charInMissingList) {
					missingChars.append(ch);
				}
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Also reached after a caught exception, so the caller advances as if the glyph had been
		// drawn.
		return true;
	}

	public final void drawString(Graphics g, String text, int x, int y, int anchor) {
		try {
			if ("".equals(text)) {
				return;
			}
			int len;
			int hAnchor = anchor & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT);
			int vAnchor = anchor & (Graphics.VCENTER | Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE);

			if (hAnchor != 0 && hAnchor != Graphics.LEFT && hAnchor != Graphics.RIGHT && hAnchor != Graphics.HCENTER) {
				printError("##ERR: ImgFont.drawString(), invalid horizontal anchor");
				return;
			}
			if (vAnchor != 0 && vAnchor != Graphics.TOP && vAnchor != Graphics.VCENTER && vAnchor != Graphics.BASELINE && vAnchor != Graphics.BOTTOM) {
				printError("##ERR: ImgFont.drawString(), invalid vertical anchor");
				return;
			}
			// The width sets the horizontal anchor: HCENTER with len 40 moves x left by 20.
			len = measureString(text);

			// modify anchor
			if (hAnchor != 0 && hAnchor != Graphics.LEFT) {
				if (hAnchor == Graphics.HCENTER) {
					x -= len >> 1;
				} else if (hAnchor == Graphics.RIGHT) {
					x -= len;
				}
			}
			if (vAnchor != 0 && vAnchor != Graphics.TOP) {
				if (vAnchor == Graphics.VCENTER || vAnchor == Graphics.BASELINE) {
					y -= cellSize >> 1;
				} else if (vAnchor == Graphics.BOTTOM) {
					y -= cellSize;
				}
			}
			for (int i = 0; i < text.length(); i++) {
				// Characters are drawn with anchor 0 at the running x, so only the whole string is
				// anchored.
				boolean drawn = drawChar(g, text.charAt(i), x, y, 0);
				if (drawn) {
					// Advance per character: 9 for digits and . : + -, image 0's width plus 1 for
					// '%', cellSize plus 1 for font glyphs. measureString counts '%' and
					// device-font characters as cellSize plus 1 instead.
					if (text.charAt(i) >= '0' && text.charAt(i) <= '9' || text.charAt(i) == '.' || text.charAt(i) == ':' || text.charAt(i) == '+' || text.charAt(i) == '-') {
						x += 9;
					} else if (text.charAt(i) == '%') {
						x += GameCanvas.images[0].getWidth() + 1;
					} else {
						x += cellSize + 1;
					}
				} else {// char not found at image
					x += g.getFont().charWidth(text.charAt(i));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void drawOutlinedString(Graphics g, String text, int x, int y, int anchor, int outlineColor, int textColor) {
		// Draws the text four times, shifted one pixel left, right, up and down, in outlineColor,
		// then once on top in textColor, which stays set on g afterwards. A null text becomes
		// empty and draws nothing.
		int DIRECTION = 4;
		int direction[][] = { { -1, 0 }, { 1, 0 }, { 0, -1 }, { 0, 1 } };
		if (text == null)
			text = "";
		g.setColor(outlineColor);
		for (int i = 0; i < DIRECTION; i++) {
			drawString(g, text, x + direction[i][0], y + direction[i][1], anchor);
		}
		g.setColor(textColor);
		drawString(g, text, x, y, anchor);
	}

	private static void printError(String text) {
		System.out.println(text);
	}

	public static int measureString(String text) {
		int len = 0;
		for (int i = 0; i < text.length(); i++) {
			// Example with cell 12: "12ab" measures 9 + 9 + 13 + 13 = 44.
			if (text.charAt(i) >= '0' && text.charAt(i) <= '9' || text.charAt(i) == '.' || text.charAt(i) == ':' || text.charAt(i) == '+' || text.charAt(i) == '-') {
				len += 9;
			} else {
				len += cellSize + 1;
			}
		}
		return len;
	}
}
