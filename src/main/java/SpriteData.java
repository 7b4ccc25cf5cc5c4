import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
 * A sprite definition: anims made of frames; each frame has a box and a list of drawing commands.
 * Loaded from the UTF-8 text file /sprite/<id>.txt. One command per line, fields split by
 * spaces; numbers are decimal, colours are RRGGBB hex; blank lines and lines starting with '#'
 * are ignored. All coordinates are relative to the draw point.
 *   anim N            starts the next anim (anims are numbered 0, 1, ... in file order), N frames
 *   frame L T R B     starts the next frame of the anim, box {left, top, right, bottom}
 *   frame             starts the next frame with the same box as the previous frame
 *   fill X Y W H C    Graphics.fillRect(X, Y, W, H) in colour C
 *   rect X Y W H C    outline covering exactly W x H pixels (drawRect(X, Y, W - 1, H - 1))
 *   text X Y C S      string S (rest of the line, may hold spaces) in the default font, TOP|LEFT at X, Y
 *   ctext X Y C S     like text, but S is centred on X, Y (width and height from the default font)
 * If an anim lists fewer than N frames, the missing frames repeat its last listed frame (same
 * box and drawing); an anim that lists none gets N empty frames with box 0 0 0 0.
 */
public class SpriteData {

	/** anim -> index of its first frame. */
	public short[] animFirstFrame;

	/** frame -> box index (read & 0xff). */
	public byte[] frameBoxIndex;

	/** box -> {left, top, right, bottom} relative to the draw point. */
	public short[][] boxRects;

	private int frameTotal;

	/** frame -> first and end (exclusive) command index. */
	private short[] cmdStart;
	private short[] cmdEnd;

	/** command -> {type, x, y, w, h, colour}; type 0 fill, 1 rect, 2 text, 3 ctext. */
	private int[][] cmds;

	/** command -> string of a text command (null for the others). */
	private String[] cmdText;

	private SpriteData() {
	}

	/** Reads /sprite/<id>.txt; null when the file is missing or cannot be read. */
	public static SpriteData load(int id) {
		InputStream in = null;
		try {
			in = "".getClass().getResourceAsStream(new StringBuffer("/sprite/").append(id).append(".txt").toString());
			if (in == null) {
				return null;
			}
			byte[] buf = new byte[2048];
			int len = 0;
			while (true) {
				if (len == buf.length) {
					byte[] nb = new byte[buf.length * 2];
					System.arraycopy(buf, 0, nb, 0, len);
					buf = nb;
				}
				int n = in.read(buf, len, buf.length - len);
				if (n < 0) {
					break;
				}
				len += n;
			}
			SpriteData s = new SpriteData();
			s.parse(new String(buf, 0, len, "UTF-8"));
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private void parse(String src) {
		Vector animFirst = new Vector(); // Integer: first frame index
		Vector frameBox = new Vector(); // Integer: box index
		Vector frameCmdStart = new Vector(); // Integer
		Vector frameCmdEnd = new Vector(); // Integer
		Vector boxes = new Vector(); // short[4]
		Vector cmdList = new Vector(); // int[6]
		Vector textList = new Vector(); // String or ""
		int animDeclared = 0; // frames declared for the current anim
		int animListed = 0; // frames listed so far for it
		int animStart = 0;
		short[] lastBox = new short[4];

		int pos = src.length() > 0 && src.charAt(0) == '\uFEFF' ? 1 : 0;
		int n = src.length();
		while (pos <= n) {
			int end = src.indexOf('\n', pos);
			if (end < 0) {
				end = n;
			}
			String line = src.substring(pos, end).trim();
			pos = end + 1;
			if (line.length() == 0 || line.charAt(0) == '#') {
				continue;
			}
			String[] f = GameUtil.splitString(line, " ");
			String op = f[0];
			if (op.equals("anim")) {
				padAnim(animStart, animDeclared, animListed, frameBox, frameCmdStart, frameCmdEnd, boxes, lastBox);
				animStart = frameBox.size();
				animFirst.addElement(new Integer(animStart));
				animDeclared = Integer.parseInt(f[1]);
				animListed = 0;
			} else if (op.equals("frame")) {
				if (f.length > 1) {
					lastBox = new short[] { (short) Integer.parseInt(f[1]), (short) Integer.parseInt(f[2]),
							(short) Integer.parseInt(f[3]), (short) Integer.parseInt(f[4]) };
				}
				frameBox.addElement(new Integer(boxIndex(boxes, lastBox)));
				frameCmdStart.addElement(new Integer(cmdList.size()));
				frameCmdEnd.addElement(new Integer(cmdList.size()));
				animListed++;
			} else {
				int type = op.equals("fill") ? 0 : op.equals("rect") ? 1 : op.equals("text") ? 2 : op.equals("ctext") ? 3 : -1;
				if (type < 0 || frameBox.size() == 0) {
					continue;
				}
				int[] c = new int[6];
				c[0] = type;
				String s = null;
				if (type <= 1) {
					c[1] = Integer.parseInt(f[1]);
					c[2] = Integer.parseInt(f[2]);
					c[3] = Integer.parseInt(f[3]);
					c[4] = Integer.parseInt(f[4]);
					c[5] = Integer.parseInt(f[5], 16);
				} else {
					c[1] = Integer.parseInt(f[1]);
					c[2] = Integer.parseInt(f[2]);
					c[5] = Integer.parseInt(f[3], 16);
					s = restAfter(line, 4);
				}
				cmdList.addElement(c);
				textList.addElement(s == null ? "" : s);
				frameCmdEnd.setElementAt(new Integer(cmdList.size()), frameCmdEnd.size() - 1);
			}
		}
		padAnim(animStart, animDeclared, animListed, frameBox, frameCmdStart, frameCmdEnd, boxes, lastBox);

		int anims = animFirst.size();
		animFirstFrame = new short[anims];
		for (int i = 0; i < anims; i++) {
			animFirstFrame[i] = (short) ((Integer) animFirst.elementAt(i)).intValue();
		}
		frameTotal = frameBox.size();
		frameBoxIndex = new byte[frameTotal];
		cmdStart = new short[frameTotal];
		cmdEnd = new short[frameTotal];
		for (int i = 0; i < frameTotal; i++) {
			frameBoxIndex[i] = (byte) ((Integer) frameBox.elementAt(i)).intValue();
			cmdStart[i] = (short) ((Integer) frameCmdStart.elementAt(i)).intValue();
			cmdEnd[i] = (short) ((Integer) frameCmdEnd.elementAt(i)).intValue();
		}
		boxRects = new short[boxes.size()][];
		for (int i = 0; i < boxRects.length; i++) {
			boxRects[i] = (short[]) boxes.elementAt(i);
		}
		cmds = new int[cmdList.size()][];
		cmdText = new String[cmds.length];
		for (int i = 0; i < cmds.length; i++) {
			cmds[i] = (int[]) cmdList.elementAt(i);
			String s = (String) textList.elementAt(i);
			cmdText[i] = cmds[i][0] >= 2 ? s : null;
		}
	}

	/** Adds the frames an anim declared but did not list (repeats of its last frame, or empty). */
	private static void padAnim(int start, int declared, int listed, Vector frameBox, Vector starts, Vector ends,
			Vector boxes, short[] lastBox) {
		for (int i = listed; i < declared; i++) {
			if (listed > 0) {
				int last = start + listed - 1;
				frameBox.addElement(frameBox.elementAt(last));
				starts.addElement(starts.elementAt(last));
				ends.addElement(ends.elementAt(last));
			} else {
				frameBox.addElement(new Integer(boxIndex(boxes, new short[4])));
				starts.addElement(new Integer(0));
				ends.addElement(new Integer(0));
			}
		}
	}

	private static int boxIndex(Vector boxes, short[] b) {
		for (int i = 0; i < boxes.size(); i++) {
			short[] o = (short[]) boxes.elementAt(i);
			if (o[0] == b[0] && o[1] == b[1] && o[2] == b[2] && o[3] == b[3]) {
				return i;
			}
		}
		boxes.addElement(b);
		return boxes.size() - 1;
	}

	/** The rest of line after skipping count space-separated fields and the space after them. */
	private static String restAfter(String line, int count) {
		int p = 0;
		int len = line.length();
		for (int i = 0; i < count; i++) {
			while (p < len && line.charAt(p) == ' ') {
				p++;
			}
			while (p < len && line.charAt(p) != ' ') {
				p++;
			}
		}
		return p < len ? line.substring(p + 1) : "";
	}

	/** Frame count of anim, 0 for an unknown anim. */
	public int getAnimFrameCount(int anim) {
		if (animFirstFrame == null || anim < 0 || anim >= animFirstFrame.length) {
			return 0;
		}
		int next = anim + 1 < animFirstFrame.length ? animFirstFrame[anim + 1] : frameTotal;
		return next - animFirstFrame[anim];
	}

	/** Draws frame of anim with its origin at x, y on GameCanvas.graphics; nothing when out of range. */
	public void draw(int anim, int frame, int x, int y, int flags) {
		Graphics g = GameCanvas.graphics;
		if (g == null || frame < 0 || frame >= getAnimFrameCount(anim)) {
			return;
		}
		int fi = animFirstFrame[anim] + frame;
		int oldColor = g.getColor();
		Font oldFont = g.getFont();
		Font font = Font.getDefaultFont();
		g.setFont(font);
		for (int i = cmdStart[fi]; i < cmdEnd[fi]; i++) {
			int[] c = cmds[i];
			g.setColor(c[5]);
			switch (c[0]) {
			case 0:
				g.fillRect(x + c[1], y + c[2], c[3], c[4]);
				break;
			case 1:
				g.drawRect(x + c[1], y + c[2], c[3] - 1, c[4] - 1);
				break;
			case 2:
				g.drawString(cmdText[i], x + c[1], y + c[2], Graphics.TOP | Graphics.LEFT);
				break;
			default:
				g.drawString(cmdText[i], x + c[1] - font.stringWidth(cmdText[i]) / 2,
						y + c[2] - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
				break;
			}
		}
		g.setColor(oldColor);
		g.setFont(oldFont);
	}

	/** Same as draw. */
	public void drawFrame(int anim, int frame, int x, int y, int flags) {
		draw(anim, frame, x, y, flags);
	}

	/** out = {left, top, right, bottom} of the frame's box offset by x, y; zeros when out of range. */
	public void getFrameBounds(int[] out, int anim, int frame, int x, int y, int flags) {
		out[0] = out[1] = out[2] = out[3] = 0;
		if (frame < 0 || frame >= getAnimFrameCount(anim)) {
			return;
		}
		int b = frameBoxIndex[animFirstFrame[anim] + frame] & 0xff;
		if (boxRects == null || b >= boxRects.length || boxRects[b] == null) {
			return;
		}
		out[0] = boxRects[b][0] + x;
		out[1] = boxRects[b][1] + y;
		out[2] = boxRects[b][2] + x;
		out[3] = boxRects[b][3] + y;
	}
}
