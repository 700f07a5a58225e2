/*
 * Runs a set of script-defined buttons, each kept as one array of property strings with a separate
 * block for the Up, Over and Down states. Script commands reach ActionExecute, which creates
 * buttons, sets or reads their properties, reloads images or fakes mouse input. The mouse handlers
 * move buttons between states, run the matching name.StateUp, name.StateOver, name.StateDown and
 * name.Leave scripts, and mark changed areas through addDirty. Display repaints only the
 * accumulated dirty rectangle into appletImage, copies that into offImage, and paint blits
 * offImage. A refresh thread started by start shows tool tips and redraws on the period held in
 * the "refresh" variable.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Buttons are addressed by their position in buttons, and buttonIndexes maps lowercase names to
 * those positions; entries are only appended until ReadParams(true) replaces all three
 * collections.
 */
public class RiadaButton extends RiadaJfc2 {

	private static final int
		ADVERTISE_OFF = 36;
	/**
	 * The newline makes drawText split it into two lines.
	 */
	private static final String
		ADVERTISE_TEXT = "Click for\nRiadaButton";

	/**
	 * Holds pairs: image handle h has its Image at position 2h and its name at 2h + 1, and h is
	 * also its MediaTracker id.
	 */
	private Vector images;
	private MediaTracker tracker;

	/**
	 * buttonCount always equals buttons.size(). The -1 values mean no button. pressedState is the
	 * state a button had before mouseDown changed it, and dragOffsetX/Y is the pointer's distance
	 * from the pressed button's corner.
	 */
	private Vector buttons;
	private int buttonCount,
				dragIndex = -1,
				pressedState,
				pressedIndex = -1,
				tipIndex = -1,
				dragOffsetX, dragOffsetY,
				hoverIndex = -1;
	/**
	 * The refresh thread compares this with the "refresh" delay to decide on a periodic redraw.
	 */
	private long lastDisplay;
	/**
	 * Indexed by UP, MIDDLE and DOWN to build script names such as name.StateOver.
	 */
	private String[] stateSuffixes = {"Up", "Over", "Down"};

	// property slots; every state holds its own block of 36 slots
	private static final int
		STATE = 0,
		NAME = 1,
		MODE = 2,
		X = 3,
		Y = 4,
		WIDTH = 5,
		HEIGHT = 6,
		SHOW = 7,
		DRAG = 8,
		BACK_COLOR = 9,
		BACK_STYLE = 10,
		TEXT = 11,
		TEXT_COLOR = 12,
		FONT_SIZE = 13,
		FONT_STYLE = 14,
		TEXT_ALIGN_X = 15,
		TEXT_ALIGN_Y = 16,
		TEXT_OFFSET_X = 17,
		TEXT_OFFSET_Y = 18,
		FONT_NAME = 19,
		IMAGE = 20,
		IMAGE_STYLE = 21,
		IMAGE_ALIGN_X = 22,
		IMAGE_ALIGN_Y = 23,
		IMAGE_OFFSET_X = 24,
		IMAGE_OFFSET_Y = 25,
		BORDER_STYLE = 26,
		BORDER_SMOOTH = 27,
		BORDER_TOP = 28,
		BORDER_MID = 29,
		BORDER_BOTTOM = 30,
		BORDER_THICK = 31,
		FRAME_THICK = 32,
		FRAME_COLOR = 33,
		EVENT = 34,
		TIP = 35;

	/**
	 * Several constants share a value because each group is read from a different slot: back
	 * style, image style, border style and mode. ALL (3) is not a stored state; it tells setValue
	 * to write all three blocks.
	 */
	private static final int
		SOLID = 0,
		NORMAL = 0,
		TILE = 1,
		SCALE = 2,
		NONE = 0,
		FLAT = 1,
		BEVEL = 2,
		POINT = 3,
		RAISED = 4,
		PUSH = 0,
		CHECK = 1,
		RADIO = 2,
		//
		UP = 0,
		MIDDLE = 1,
		DOWN = 2,
		ALL = 3;

	// internal dynamics
	private boolean showTip,
					released = false;
	/**
	 * Time after which a pending tip may show; drawTip sets it to 0 once the tip is drawn.
	 */
	private long tipTime;
	private int tipX, tipY;
	/**
	 * Area the last tip covered, so mouseMove can mark it dirty and Display erases it.
	 */
	private Rectangle tipRect = new Rectangle();
	/**
	 * Union of everything waiting to be repainted; addDirty replaces it with a new Rectangle
	 * instead of changing it.
	 */
	private Rectangle dirtyRect = new Rectangle();
	private String keywords;
	/**
	 * The run loop continues only while this is non-null; stop clears it.
	 */
	private Thread refreshThread;
	private Hashtable buttonIndexes;

	/**
	 * Returns the new button's index. A repeated name gets a new button and the name then resolves
	 * to it, while the older button stays drawable and reachable through wildcard matches.
	 */
	private int addButton(String name) {
		// new button with default properties for all states
			Object[] button = new Object[36 * 3];
			name = name.toLowerCase();
			// The array must be in the Vector first, because every setValue below looks it up at
			// index buttonCount.
			buttons.addElement(button);
			int i;
			// every slot in all three blocks starts as the string "0"
			for(i = 0; i < 36; i++)
				setValue(buttonCount, ALL, i, "0");

			setInt(buttonCount, ALL, WIDTH, 100);
			setInt(buttonCount, ALL, HEIGHT, 40);
			setInt(buttonCount, ALL, SHOW, 1);
			setInt(buttonCount, ALL, BACK_COLOR, 0xc0c0c0);
			setValue(buttonCount, ALL, NAME, name);
			setValue(buttonCount, ALL, FONT_NAME, "Arial");
			setValue(buttonCount, ALL, TEXT, "");

			setInt(buttonCount, ALL, FONT_SIZE, 11);
			setInt(buttonCount, ALL, TEXT_ALIGN_X, 1);
			setInt(buttonCount, ALL, TEXT_ALIGN_Y, 1);

			// IMAGE -1 means no image, and drawButton then skips the image step.
			setInt(buttonCount, ALL, IMAGE, -1);
			setInt(buttonCount, ALL, IMAGE_ALIGN_X, 1);
			setInt(buttonCount, ALL, IMAGE_ALIGN_Y, 1);

			// BORDER_BOTTOM keeps "0", which new Color reads as black.
			setInt(buttonCount, ALL, BORDER_STYLE, BEVEL);
			setInt(buttonCount, ALL, BORDER_SMOOTH, 1);
			setInt(buttonCount, ALL, BORDER_TOP, 0xffffff);
			setInt(buttonCount, ALL, BORDER_MID, 0xc0c0c0);
			setInt(buttonCount, ALL, BORDER_THICK, 3);
			setValue(buttonCount, ALL, TIP, "");
		// A later button with the same name replaces this mapping.
		buttonIndexes.put(name, new Integer(buttonCount));
		invalidateButton(buttonCount);
		// Returns the index and then increments, so buttonCount stays equal to buttons.size().
		return buttonCount++;
	}

	/**
	 * The superclass gets first chance at each command. result[0] carries PropGet's answer, and
	 * inputIndex[0] is the read position in chars, which the token readers advance. Returning
	 * false reports a failed command.
	 */
	protected boolean ActionExecute(
			char[] chars,
			int[] inputIndex,
			String[] result) {

		String[] token = {""};
		int index = -1,
			count = 0;

		if(super.ActionExecute(chars, inputIndex, result))
			return true;
		else {
			switch(TokenGetI(chars, inputIndex, -1, true, token)) {
				case 100: // Button(name), then falls through to set its properties
					// index is now set, so the fallthrough into 101 skips reading a name and
					// applies the property list to the new button.
					index = addButton(TokenGetS(chars,
						inputIndex, "", true));
				case 101: {
					// PropSet('name',props...)
					String name = "";
					if(index == -1) {
						String tmp = TokenGetS(chars,
							inputIndex, "", true);
						// An empty name fails the whole command.
						if(tmp.length() <= 0)
							return false;
						else
							name = tmp.toLowerCase();
						// A trailing star makes a prefix match: "nav*" reaches nav1 and navHome,
						// and "*" alone leaves an empty prefix that matches every button.
						if(name.endsWith("*")) {
							name = name.substring(0, name.length() - 1);
							count = -1;
						} else {
							Integer value;
							if((value = (Integer)buttonIndexes.get(name)) == null) {
								Message("Button '" + name + "' does not exist!");
								return false;
							} else
								index = value.intValue();
						}
					}
					if(count == -1) {
						// Each matching button rereads the property list from the same start
						// position. If no button matches, the cursor is left at start and the list
						// is not consumed. A failure returns at once and leaves earlier matches
						// changed.
						int start = inputIndex[0];
						// grab all current buttons that start with 'name'
						int first = -1;
						for(int i = 0; i < buttonCount; i++) {
							inputIndex[0] = start;
							if(((String)(((Object[])buttons.elementAt(i))[NAME])).startsWith(name))
								if(!runButtonProperties(i, chars, inputIndex))
									return false;
								else {
									if(first == -1)
										first = inputIndex[0];
								}
						}
						if(first != -1)
							inputIndex[0] = first;
					} else {
						if(!runButtonProperties(index, chars, inputIndex))
							return false;
					}
					break;
				}
				case 102: { // PropGet('name',state,prop)
					String name = TokenGetS(chars,
						inputIndex, "", true);
					int state = TokenGetI(chars,
						inputIndex, 0, true, token),
					prop = TokenGetI(chars,
						inputIndex, -1, true, token);
					// Up, Over, Down and All read as 200 to 203. All reads the Up block, which it
					// also sets.
					if(state >= 200)
						state -= 200;
					// Fails on an unknown or empty name and when no property number was read. For
					// state Down (202 → 2), prop is read from slot prop + 72.
					if((index = findButton(name)) == -1
							|| prop == -1)
						return false;
					else
						result[0] = (String)getValue(index, state < ALL ? state : UP, prop);
					break;
				}
				case 103: { // Animate(image): reload an image
					Image img = getImageAt(TokenGetI(chars,
						inputIndex, 0, true, token));
					if(img != null) {
						// flush drops the cached pixels and prepareImage starts a reload that reports
						// to imageUpdate. The tracker then waits for it, and a failed wait is ignored.
						img.flush();
						prepareImage(img, this);
						MediaTracker track = new MediaTracker(this);
						track.addImage(img, 0);
						try {
							track.waitForAll();
						} catch(Exception e) {
						}
						checkImage(img, this);
					}
					break;
				}
				// Fakes mouse input at the button's top-left corner in its current state. 0 moves
				// there and releases, 1 only hovers, 2 presses and releases, so Push returns to
				// Up, Check toggles and Radio selects. Other values do nothing.
				case 104: { // StateSet('name',state)
					int id;
					if((id = findButton(TokenGetS(chars,
									inputIndex, "", true))) == -1)
						return false;
					int state = TokenGetI(chars,
						inputIndex, 0, true, token);
					Event ev = new Event(null, 0, null);
					// buttonAt finds whichever shown button is topmost at that point, so a hidden
					// button or one covered there by a later button does not receive these events.
					int btnState = getInt(id, 0, STATE);
					switch(state) {
						case 0:
							mouseMove(ev, getInt(id, btnState, X), getInt(id, btnState, Y));
							mouseUp(ev, getInt(id, btnState, X), getInt(id, btnState, Y));
							break;
						case 1:
							mouseMove(ev, getInt(id, btnState, X), getInt(id, btnState, Y));
							break;
						case 2:
							mouseDown(ev, getInt(id, btnState, X), getInt(id, btnState, Y));
							mouseUp(ev, getInt(id, btnState, X), getInt(id, btnState, Y));
							break;
					}
					break;
				}
				default:
					return false;
			}
		}
		return true;
	}

	/**
	 * Paints straight into offGraphics over the whole project area and skips the button pipeline.
	 * drawBorder gets a new Rectangle because it shrinks the one it is given.
	 */
	protected void Advertise() {
		super.showAdvertise = true;
		offGraphics.setColor(new Color(0x8080));
		offGraphics.fillRect(0, 0, projectSize.width,
			projectSize.height);
		offGraphics.setFont(new Font("Arial", Font.BOLD, 11));
		drawBorder(offGraphics, Color.cyan, new Color(0x8080),
			Color.blue, 1, Color.black, 5, true, RAISED, new Rectangle(0, 0, projectSize.width, projectSize.height));
		drawText(offGraphics, 0, 0, ADVERTISE_TEXT, projectSize.width, projectSize.height, Color.white, 2, 0, 0, 1, 1, 0);
		repaint();
	}

	///////////////////////////////////////
	private void drawBorder(Graphics g,
			Color edge1, Color edge2, Color edge3,
			int extThick, Color extColor, int edgeThick,
			boolean smooth, int edgeStyle, Rectangle r) {
		// Draws bands inward from r and shrinks r as it goes, so callers see r changed. edge1
		// colors top and left, edge3 colors bottom and right, and edge2 is the middle color. An
		// extThick frame is drawn first, and an edgeStyle outside 0 to 4 draws only that frame.
		int thick;
		int i;

		// outer frames/edges
		if(extThick > 0) {
			// The frame is a bevel with all three colors the same, which gives a plain band.
			drawBorder(g, extColor, extColor, extColor, 0, Color.black, extThick, false, BEVEL, r);
			r.grow(-extThick, -extThick);
		}
		switch(edgeStyle) {
			case NONE:
				return;
			case FLAT:
				// FLAT is a solid band of the middle color.
				drawBorder(g, edge2, edge2, edge2, 0, Color.black,
					edgeThick, false, BEVEL, r);
				return;
			case BEVEL: {
				// Each ring is a one-pixel outline one step further in. With smoothing, the
				// divisor falls by one per ring and the blend carries over. For a top of 255
				// against 192 with thickness 3, the divisors are 4, 3 and 2, giving 240, 224 and
				// 208.
				thick = edgeThick + 1;
				for(i = 0; i < edgeThick; i++) {
					if(smooth) {
						edge1 = new Color(blendColor(edge1.getRGB(), edge2.getRGB(), thick));
						edge3 = new Color(blendColor(edge3.getRGB(), edge2.getRGB(), thick--));
					}
					g.setColor(edge1);
					g.drawLine(r.x + i, r.y + i, r.x + r.width - i - 1, r.y + i);
					g.drawLine(r.x + i, r.y + i, r.x + i, r.y + r.height - i - 1);

					g.setColor(edge3);
					g.drawLine(r.x + i, r.y + r.height - i - 1,
						r.x + r.width - i - 1,
						r.y + r.height - i - 1);
					g.drawLine(r.x + r.width - i - 1,
						r.y + i, r.x + r.width - i - 1,
						r.y + r.height - i - 1);
				}
				return;
			}
			case POINT: {
				// The outer half is a normal bevel and the inner part has its edge colors swapped.
				// Thickness 5 gives an outer 2 and an inner 3.
				int rem = edgeThick / 2;
				drawBorder(g, edge1, edge2, edge3, 0, Color.black, rem, smooth, BEVEL, r);
				r.grow(-rem, -rem);
				drawBorder(g, edge3, edge2, edge1, 0, Color.black, edgeThick - rem, smooth, BEVEL, r);
				return;
			}
			case RAISED: {
				// The bevel is split into an outer bevel, a flat middle and a swapped inner bevel.
				// Thickness 5 gives outer 1 + 1 = 2 and middle 1, so 2 + 1 + 2. Thickness 4 gives
				// outer 1 and middle 2, so 1 + 2 + 1.
				int outer = edgeThick / 3;
				int middle = outer;
				int rest = edgeThick % 3;
				outer += rest / 2;
				if((rest % 2) != 0) middle++;
				drawBorder(g, edge1, edge2, edge3, 0, Color.black, outer, smooth, BEVEL, r);
				r.grow(-outer, -outer);
				drawBorder(g, edge1, edge2, edge3, 0, Color.black, middle, smooth, FLAT, r);
				r.grow(-middle, -middle);
				drawBorder(g, edge3, edge2, edge1, 0, Color.black, outer, smooth, BEVEL, r);
				return;
			}
		}
	}

	/**
	 * Searches from the last index down, the reverse of Display's drawing order, so where buttons
	 * overlap the one drawn on top wins. SHOW and STATE come from the Up block. ignoreIndex lets a
	 * dragged button be skipped so the button under it is found. Returns -1 on a miss.
	 */
	private int buttonAt(int x, int y, int ignoreIndex) {
		int id, state;

		for(id = (buttonCount - 1); id >= 0; id--)
			if(ignoreIndex != id)
				if(getInt(id, 0, SHOW) != 0) {
					state = getInt(id, 0, STATE);
					if((new Rectangle(getInt(id, state, X), getInt(id, state, Y), getInt(id, state, WIDTH), getInt(id, state, HEIGHT))).inside(x, y))
						return id;
				}
		return -1;
	}

	/**
	 * An empty name is never found, even if addButton stored one.
	 */
	private int findButton(String name) {
		if(name.length() <= 0)
			return -1;
		else
			name = name.toLowerCase();

		Integer value;
		if((value = (Integer)buttonIndexes.get(name)) == null)
			return -1;
		else
			return value.intValue();
	}

	/**
	 * Uses the geometry of the current state. Since states may differ in position and size,
	 * callers invalidate before and after a state or geometry change to cover both areas.
	 */
	private void invalidateButton(int id) {
		addDirty(getInt(id, getInt(id, 0, STATE), X),
			getInt(id, getInt(id, 0, STATE), Y),
			getInt(id, getInt(id, 0, STATE), WIDTH),
			getInt(id, getInt(id, 0, STATE), HEIGHT));
	}

	/**
	 * Redraws only when super.Display() returns false. Buttons whose current text contains '$' are
	 * marked dirty on every pass, so their expanded text is redrawn even when nothing else
	 * changed.
	 */
	protected synchronized boolean Display() {
		String tempText;
		int s;
		if(!super.Display()) {
			for(int i = 0; i < buttonCount; i++)
				if(getInt(i, 0, SHOW) == 1) {
					s = getInt(i, 0, STATE);
					tempText = (String)(((Object[])buttons.elementAt(i))[TEXT + s * 36]);

					if(tempText != null && tempText.indexOf('$') != -1)
						invalidateButton(i);
				}
			synchronized(dirtyRect) {
				// What no button covers shows the background, so a moved, hidden or transparent
				// button and a tip leave nothing behind.
				appletGraphics.setColor(getBackground());
				appletGraphics.fillRect(dirtyRect.x, dirtyRect.y, dirtyRect.width, dirtyRect.height);
				// Buttons are drawn in ascending index order, so later ones cover earlier ones,
				// and each is clipped to dirtyRect.
				for(int i = 0; i < buttonCount; i++) {
					if(getInt(i, 0, SHOW) == 1)
						drawButton(i);
				}
				if(tipIndex != -1 && showTip) {
					drawTip(appletGraphics);
					showTip = false;
				}
				// An empty rectangle replaces dirtyRect, so the next pass starts with nothing
				// pending.
				addDirty(0, 0, 0, 0);
				// This lock is shared with paint, so paint never copies offImage while it is being
				// overwritten.
				synchronized(offGraphics) {
					offGraphics.drawImage(appletImage, 0, 0, null);
				}
				repaint(1);
				lastDisplay = System.currentTimeMillis();
			}
		}
		return true;
	}

	/**
	 * Layers the background (unless the style is Transparent), the image, the text and then the
	 * border, so the border stays on top. Drawing goes through a fresh Graphics clipped to the
	 * part of the button inside dirtyRect, and that Graphics is disposed at the end.
	 */
	private void drawButton(int id) {
		int state = getInt(id, 0, STATE);
		int handle,
			x = getInt(id, state, X),
			y = getInt(id, state, Y),
			width = getInt(id, state, WIDTH),
			height = getInt(id, state, HEIGHT);
		if(!dirtyRect.intersects(new Rectangle(x, y, width, height)))
			return;
		Rectangle clip = (new Rectangle(x, y, width, height)).intersection(dirtyRect);
		Graphics g = appletImage.getGraphics();
		g.clipRect(clip.x, clip.y, clip.width, clip.height);

		// compose
		////////////
		if(getInt(id, state, BACK_STYLE) == SOLID) {
			g.setColor(new Color(getInt(id, state, BACK_COLOR)));
			g.fillRect(x, y, width, height);
		}
		handle = getInt(id, state, IMAGE);
		if(handle != -1) {
			Image img = getImageAt(handle);
			if(img != null) {
				drawImageStyled(g, x, y, img, width, height,
					getInt(id, state, IMAGE_STYLE),
					getInt(id, state, IMAGE_OFFSET_X),
					getInt(id, state, IMAGE_OFFSET_Y),
					getInt(id, state, IMAGE_ALIGN_X),
					getInt(id, state, IMAGE_ALIGN_Y),
					getInt(id, state, BORDER_THICK));
			}
		}
		// The stored text goes through Expand each time it is drawn.
		String drawText = Expand((String)(((Object[]) buttons.elementAt(id))[TEXT + state * 36]));
		if(drawText.length() > 0) {
			// Only the bold and italic bits (1 and 2) reach Font. drawText uses the higher bits
			// for underline (4) and the two embossed styles (8 and 16).
			g.setFont(new Font((String)(((Object[])buttons.elementAt(id))[FONT_NAME + state * 36]),
				getInt(id, state, FONT_STYLE) & (Font.BOLD | Font.ITALIC),
				getInt(id, state, FONT_SIZE)));
			drawText(g, x, y, drawText, width, height,
				new Color(getInt(id, state, TEXT_COLOR)),
				getInt(id, state, FONT_STYLE),
				getInt(id, state, TEXT_OFFSET_X),
				getInt(id, state, TEXT_OFFSET_Y),
				getInt(id, state, TEXT_ALIGN_X),
				getInt(id, state, TEXT_ALIGN_Y),
				getInt(id, state, BORDER_THICK));
		}
		// drawBorder gets a new Rectangle because it shrinks the one passed in.
		drawBorder(g, new Color(getInt(id, state, BORDER_TOP)), new Color(getInt(id, state, BORDER_MID)),
			new Color(getInt(id, state, BORDER_BOTTOM)),
			getInt(id, state, FRAME_THICK),
			new Color(getInt(id, state, FRAME_COLOR)),
			getInt(id, state, BORDER_THICK),
			(getInt(id, state, BORDER_SMOOTH) != 0),
			getInt(id, state, BORDER_STYLE),
			new Rectangle(x, y, width, height));

		g.dispose();
	}

	/**
	 * Places the tip 2 px right of and 5 px below the pointer, so a pointer at 10,20 gives 12,25.
	 * The tip flips above or left when it would cross the project's bottom or right edge. It
	 * clears tipIndex, so the next move over the same button counts as a new target and starts
	 * another 250 ms timer.
	 */
	private void drawTip(Graphics g) {
		final int cxOffset = 2,
				  cyOffset = 5,
				  cxText = 3;

		int state = getInt(tipIndex, 0, STATE);
		String text = (String)(((Object[])buttons.elementAt(tipIndex))[TIP + state * 36]);

		// Zero marks the tip as handled, so mouseMove's pointer-moved check stops pushing the
		// timer back.
		tipTime = 0;

		if("".equals(text))
			return;
		else {
			int x = tipX + cxOffset,
				y = tipY + cyOffset,
				cxTip, cyTip;

			g.setFont(new Font("Arial", Font.PLAIN, 10));
			FontMetrics fm = g.getFontMetrics();

			cxTip = fm.stringWidth(text) + 2 * cxText;
			cyTip = fm.getHeight() + 2;

			if((y + cyTip) > projectSize.height)
				y -= (cyTip + cyOffset);
			if((x + cxTip) > projectSize.width)
				x -= (cxTip + 5);

			g.setColor(Color.yellow);
			g.fillRect(x, y, cxTip, cyTip);
			g.setColor(Color.black);
			g.drawRect(x, y, cxTip, cyTip);
			g.drawString(text, x + cxText, y + fm.getAscent() + 1);

			// The extra pixel matches drawRect, which covers width + 1 by height + 1.
			tipRect = new Rectangle(x, y, cxTip + 1, cyTip + 1);
		}
		tipIndex = -1;
	}

	/**
	 * Moves color1 toward color2 by 1/divisor of each channel's distance, rounding down. Red 255
	 * toward 192 with divisor 4 steps by 63 / 4 = 15, giving 240. Alpha is forced opaque, and
	 * divisor 0 throws ArithmeticException.
	 */
	private int blendColor(int color1, int color2, int divisor) {
		int red1 = (color1 & 0xff0000) >> 16,
			green1 = (color1 & 0xff00) >> 8,
			blue1 = (color1 & 0xff),
			red2 = (color2 & 0xff0000) >> 16,
			green2 = (color2 & 0xff00) >> 8,
			blue2 = (color2 & 0xff);

		// The absolute distance plus the direction test makes the step go toward color2 whichever
		// channel is larger. Divisor 1 lands exactly on color2.
		int redStep = Math.abs(red2 - red1) / divisor;
		red1 = (red2 < red1) ? (red1 - redStep) : (red1 + redStep);
		int greenStep = Math.abs(green2 - green1) / divisor;
		green1 = (green2 < green1) ? (green1 - greenStep) : (green1 + greenStep);
		int blueStep = Math.abs(blue2 - blue1) / divisor;
		blue1 = (blue2 < blue1) ? (blue1 - blueStep) : (blue1 + blueStep);

		return 0xff000000 | (red1 << 16) | (green1 << 8) | blue1;
	}

	/**
	 * Rounds value × 0.85 to the nearest integer: scaled(20) = (340 + 10) / 20 = 17.
	 */
	private int scaled(int value) {
		return (value * 17 + 10) / 20;
	}

	public String getAppletInfo() {
		return "RiadaButton Copyright \u00a9 1998, Brightfield Software " +
		"http://www.brightfield.example";
	}

	/**
	 * NORMAL draws at natural size, placed by Align. SCALE stretches the image to the inside of
	 * the border less one pixel, so width 100 with border 3 gives 93. Any other style draws
	 * nothing. Passing this as observer sends load progress to imageUpdate.
	 */
	private void drawImageStyled(Graphics g, int x, int y, Image img, int cx, int cy, int style, int cxOffset, int cyOffset, int alignX, int alignY, int border){
		switch(style){
			case NORMAL: {
				int cxImg = img.getWidth(this);
				int cyImg = img.getHeight(this);
				g.drawImage(img, Align(cx, cxImg, cxOffset, alignX, border) + x, Align(cy, cyImg, cyOffset, alignY, border) + y, this);
				break;
			}
			// Tiles start inside the border and rely on the clip to cut any overflow. getWidth and
			// getHeight return -1 while the size is unknown: nothing is tiled until imageUpdate.
			case TILE: {
				int cxImg = img.getWidth(this);
				int cyImg = img.getHeight(this);
				for(int i = border; cxImg > 0 && cyImg > 0 && i < cx; i += cxImg)
					for(int j = border; j < cy; j += cyImg)
						g.drawImage(img, i + x, j + y, this);
				break;
			}
			case SCALE: {
				g.drawImage(img, x + border, y + border, cx - (2 * border) - 1, cy - (2 * border) - 1, this);
				break;
			}
		}
	}

	/**
	 * statusID with true also starts loading an image that has not begun.
	 */
	private Image getImageAt(int pos) {
		// images holds an image and its name per entry
		if((pos >= 0) && (pos < images.size() / 2) && (tracker.statusID(pos, true) != MediaTracker.ERRORED))
			return (Image)images.elementAt(pos * 2);
		else
			return null;
	}

	/**
	 * An existing name returns its handle, so a name repeated in the Images parameter loads once.
	 * A new image is registered with the tracker under the handle it is about to get: with two
	 * images stored (size 4), it gets id 2 and the method returns 2. Returns -1 if loading throws.
	 */
	private int loadImage(String name) {
		for(int i = 0; i < images.size(); i += 2)
			if(((String)images.elementAt(i + 1)).equals(name))
				return i / 2;
		try {
			Image img;
			if((img = getImage(getDocumentBase(), name)) != null) {
				this.prepareImage(img, this);
				tracker.addImage(img, images.size() / 2);
				images.addElement(img);
				images.addElement(name);
				return (images.size() / 2) - 1;
			}
		} catch(Exception e) {
			Message("Failed to load image '" + name + "'");
		}
		return -1;
	}

	/**
	 * Finds the handle by object identity. On an error it reports and returns false. When a frame
	 * or the whole image arrives and the refresh thread exists, it marks the visible buttons
	 * showing that handle in their current state, or the whole area for an unknown image.
	 * Returning false after ALLBITS stops further notifications.
	 */
	public synchronized boolean imageUpdate(Image img, int flags, int x, int y, int cx, int cy) {
		int handle = -1, i;
		for(i = 0; i < images.size(); i += 2)
			if(images.elementAt(i) == img) {
				handle = i / 2;
				break;
			}
		if((flags & ImageObserver.ERROR) == ImageObserver.ERROR) {
			if(handle != -1)
				Message("Problem loading image '" + ((String)images.elementAt((handle * 2) + 1)) + "'");
			return false;
		}
		if(((flags & (ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0) && (refreshThread != null)) {
			boolean update = false;
			if(handle != -1) {
				for(i = 0; i < buttonCount; i++)
					if(getInt(i, 0, SHOW) != 0)
						if(getInt(i, getInt(i, 0, STATE), IMAGE) == handle) {
							update = true;
							invalidateButton(i);
						}
			} else {
				addDirty(0, 0, projectSize.width, projectSize.height);
				update = true;
			}
			if(update)
				Display();
		}
		if((flags & ImageObserver.ALLBITS) != 0)
			return false;
		else
			return true;
	}

	public void init() {
		setBackground(Color.black);
		show();

		// The tracker is created before super.init so it exists for any loadImage call.
		tracker = new MediaTracker(this);
		super.init();
		// we don't want to update ourselves during the Script
		VariableSet("refresh", "0");
		Script(script, false);
		// Forces a full first paint after the script has built the buttons.
		addDirty(0, 0, projectSize.width, projectSize.height);
		Display();
	}

	/**
	 * A true MouseEvent result means the event was handled there and button logic is skipped.
	 * pressedState keeps the state before the press so mouseUp can toggle Check buttons. StateDown
	 * runs only if the button was not already Down. The closing mouseMove updates hover, other
	 * buttons and the tip.
	 */
	public boolean mouseDown(Event evt, int x, int y) {
		if(MouseEvent(evt, x, y, Event.MOUSE_DOWN, "MouseDown"))
			return true;
		if((pressedIndex = buttonAt(x, y, -1)) != -1) {
			pressedState = getInt(pressedIndex, 0, STATE);
			if(pressedState != DOWN) {
				invalidateButton(pressedIndex);
				setValue(pressedIndex, 0, STATE, Integer.toString(DOWN));
				Script(((String)(((Object[])buttons.elementAt(pressedIndex))[NAME])) + ".State" + stateSuffixes[DOWN], true);
			}
			// The offset is measured against the pre-press state's position.
			dragOffsetX = x - getInt(pressedIndex, pressedState, X);
			dragOffsetY = y - getInt(pressedIndex, pressedState, Y);
			invalidateButton(pressedIndex);
			Display();
		}
		mouseMove(evt, x, y);
		return true;
	}

	/**
	 * Only a button whose Drag is 1 moves. X and Y change in all three states so the button keeps
	 * its grab offset: with an offset of 10,5 and the pointer at 110,60, the button lands at
	 * 100,55. dragIndex then makes buttonAt look past the dragged button.
	 */
	public boolean mouseDrag(Event evt, int x, int y) {
		if(MouseEvent(evt, x, y, Event.MOUSE_DRAG, "MouseDrag"))
			return true;
		if((pressedIndex >= 0) && (getInt(pressedIndex, 0, DRAG) == 1)) {
			invalidateButton(pressedIndex);
			setValue(pressedIndex, ALL, X, Integer.toString(x - dragOffsetX));
			setValue(pressedIndex, ALL, Y, Integer.toString(y - dragOffsetY));
			invalidateButton(pressedIndex);
			dragIndex = pressedIndex;
		}
		mouseMove(evt, x, y);
		return true;
	}

	public boolean mouseEnter(Event evt, int x, int y) {
		if(MouseEvent(evt, x, y, Event.MOUSE_ENTER, "MouseEnter"))
			return true;
		mouseMove(evt, x, y);
		return true;
	}

	public boolean mouseExit(Event evt, int x, int y) {
		if(MouseEvent(evt, x, y, Event.MOUSE_EXIT, "MouseExit"))
			return true;
		// A far-off point makes mouseMove treat the pointer as over no button, so hovered buttons
		// return to Up and Leave runs.
		mouseMove(evt, Integer.MAX_VALUE, Integer.MAX_VALUE);
		return true;
	}

	/**
	 * Works out which button is under the pointer, runs Leave for the one just left, returns stale
	 * Over buttons to Up and moves the new target from Up to Over, or to Down if it is the pressed
	 * button. Buttons already Down, such as a checked Check, are not changed by hovering.
	 */
	public boolean mouseMove(Event evt, int x, int y) {
		if(MouseEvent(evt, x, y, Event.MOUSE_MOVE, "MouseMove"))
			return true;
		int hitIndex = buttonAt(x, y, dragIndex);
		boolean update = false;

		if(hitIndex != hoverIndex && hoverIndex >= 0) { // we left a button
			Script(((String)(((Object[])buttons.elementAt(hoverIndex))[NAME])) + ".Leave", true);
			update = true;
		}
		hoverIndex = hitIndex;

		// reset every other hovered button, and a pressed one that was not down, to UP
		for(int i = 0; i < buttonCount; i++) {
			if(i != hitIndex)
				if((getInt(i, 0, STATE) == MIDDLE) ||
						((i == pressedIndex) && (pressedState != DOWN))) {
					invalidateButton(i);
					setValue(i, 0, STATE, Integer.toString(UP));
					update = true;
					invalidateButton(i);
				}
		}
		// deal with new button, if need be
		if((hitIndex >= 0) && getInt(hitIndex, 0, STATE) == UP) {
			invalidateButton(hitIndex);
			if(pressedIndex == hitIndex)
				setValue(hitIndex, 0, STATE, Integer.toString(DOWN));
			else {
				setValue(hitIndex, 0, STATE, Integer.toString(MIDDLE));
				// mouseUp sets released, so the first move after a release shows Over without
				// running StateOver.
				if(!released)
					Script(((String)(((Object[])buttons.elementAt(hitIndex))[NAME])) + ".State" + stateSuffixes[MIDDLE], true);
			}
			invalidateButton(hitIndex);
			update = true;
		}
		// A new target arms the tip 250 ms out and marks the old tip's area for erasing.
		if(tipIndex != hitIndex) {
			tipTime = System.currentTimeMillis() + 250;
			showTip = false;
			tipX = x;
			tipY = y;
			tipIndex = hitIndex;

			if(!tipRect.isEmpty())
				addDirty(tipRect.x, tipRect.y, tipRect.width, tipRect.height);
		} else {
			// For the same target, the timer restarts only while a tip is pending and the pointer
			// has moved, so the tip appears once the pointer rests for 250 ms.
			if((tipTime > 0) && ((x != tipX) || (y != tipY))) {
				tipTime = System.currentTimeMillis() + 250;
			}
		}
		// During a drag every move redraws.
		if(update || dragIndex != -1) {
			Display();
		}
		released = false;
		return true;
	}

	/**
	 * Changes state only when the release lands on the button that was pressed. Push returns to
	 * Up. Check goes Down if it was not Down before the press, and otherwise goes Up and runs
	 * StateUp. Radio sets every other Radio-mode button back to Up, with no grouping, and keeps
	 * this one Down. While the button is draggable, the StateUp scripts here are skipped.
	 */
	public boolean mouseUp(Event evt, int x, int y) {
		int hitIndex, mode;
		boolean update = false,
				drag;

		if(MouseEvent(evt, x, y, Event.MOUSE_UP, "MouseUp"))
			return true;
		hitIndex = buttonAt(x, y, dragIndex);
		if(hitIndex != -1 && pressedIndex == hitIndex) {
			mode = getInt(hitIndex, 0, MODE);
			drag = getInt(hitIndex, 0, DRAG) != 0;

			if(mode == PUSH) {
				invalidateButton(hitIndex);
				setValue(hitIndex, 0, STATE, Integer.toString(UP));
				if(!drag)
					Script(((String)(((Object[])buttons.elementAt(hitIndex))[NAME])) + ".State" + stateSuffixes[UP], true);
			}
			if(mode == CHECK) {
				invalidateButton(hitIndex);
				setValue(hitIndex, 0, STATE, Integer.toString((pressedState != DOWN) ? DOWN : UP));
				if((pressedState == DOWN) && !drag)
					Script(((String)(((Object[])buttons.elementAt(hitIndex))[NAME])) + ".State" + stateSuffixes[UP], true);
			}
			if(mode == RADIO) {
				for(int i = 0; i < buttonCount; i++) {
					if((i != hitIndex) && (getInt(i, 0, MODE) == RADIO) && (getInt(i, 0, STATE) != UP)) {
						invalidateButton(i);
						setValue(i, 0, STATE, Integer.toString(UP));
						if(!drag)
							Script(((String)(((Object[])buttons.elementAt(i))[NAME])) + ".State" + stateSuffixes[UP], true);
						invalidateButton(i);
					}
				}
				if(getInt(hitIndex, 0, STATE) != DOWN) {
					invalidateButton(hitIndex);
					setValue(hitIndex, 0, STATE, Integer.toString(DOWN));
				}
			}
			invalidateButton(hitIndex);
			update = true;
		}
		// Dropping a draggable button on a non-draggable one hides it, then runs its StateUp script.
		if(dragIndex != -1 && getInt(dragIndex, 0, DRAG) != 0 && hitIndex != -1 && getInt(hitIndex, 0, DRAG) == 0) {
			// Writing SHOW into the Up block is enough, because visibility is always read from
			// block 0.
			setValue(dragIndex, 0, SHOW, Integer.toString(0));
			Script(((String)(((Object[])buttons.elementAt(dragIndex))[NAME])) + ".State" + stateSuffixes[UP], true);
			invalidateButton(dragIndex);
			update = true;
		}
		// Resets the press and drag tracking whether or not a button was hit.
		pressedIndex = -1;
		released = true;
		dragIndex = -1;
		if(update)
			Display();
		return true;
	}

	public void paint(Graphics g) {
		if(offImage != null && offGraphics != null) {
			synchronized(offGraphics) {
				g.drawImage(offImage, 0, 0, null);
			}
		}
		g.dispose();
	}

	/**
	 * Text that is not a number, and a null slot (parseInt throws NumberFormatException for null),
	 * both read as 0.
	 */
	private int getInt(int id, int state, int prop) {
		try {
			return Integer.parseInt((String)getValue(id, state, prop));
		} catch(NumberFormatException e) {
			return 0;
		}
	}

	private Object getValue(int id, int state, int prop) {
		return (((Object[])buttons.elementAt(id))[prop + (state * 36)]);
	}

	private String getString(int id, int state, int prop) {
		return (String)getValue(id, state, prop);
	}

	/**
	 * Reads property numbers until a negative one arrives. Codes 200 to 203 switch the target
	 * block for the properties after them, starting from All, so Text, Down, Text sets the first
	 * text in all states and the second only in Down. The area is invalidated before and after so
	 * an old and a new position are both repainted.
	 */
	private boolean runButtonProperties(int index, char[] line, int[] pos) {
		int prop;
		String[] out = new String[1];
		int state = ALL;
		String buffer;

		invalidateButton(index);
		while((prop = TokenGetI(line, pos, -1, true, out)) >= 0) {
			switch(prop) {
				case 200:
					state = UP;
					break;
				case 201:
					state = MIDDLE;
					break;
				case 202:
					state = DOWN;
					break;
				case 203:
					state = ALL;
					break;
				case EVENT:
					buffer = TokenGetS(line, pos, "", false);
					// Event text is stored as the variable name.StateUp, name.StateOver or
					// name.StateDown, which are the names the mouse handlers pass to Script.
					if(state >= ALL) {
						for(int i = 0; i < ALL; i++)
							VariableSet(((String)((Object[])buttons.elementAt(index))[NAME]) + ".State" + stateSuffixes[i], buffer);
					} else
						VariableSet(((String)((Object[]) buttons.elementAt(index))[NAME]) + ".State" + stateSuffixes[state], buffer);
					break;
				default:
					// The value comes back in out[0]. A property number above 35 makes setValue
					// refuse it, and the whole command fails.
					TokenGetI(line, pos, 0, true, out);
					if(!setProperty(index, state, prop, out[0]))
						return false;
			}
		}
		invalidateButton(index);
		return true;
	}

	private void setInt(int id, int state, int prop, int val) {
		setValue(id, state, prop, Integer.toString(val));
	}

	private boolean setProperty(int id, int state, int prop, Object val) {
		return setValue(id, state, prop, val);
	}

	/**
	 * Each button is one Object[108] holding 36 slots per state, at prop + state * 36, so Down's
	 * TEXT is slot 11 + 2 * 36 = 83. A state of ALL (3) or above writes the same value into all
	 * three blocks. A prop above 35 is refused with false.
	 */
	private boolean setValue(int id, int state, int prop, Object val) {
		if(prop > 35)
			return false;
		if(state >= ALL) {
			for(int i = 0; i < ALL; i++)
				(((Object[])buttons.elementAt(id))[prop + i * 36]) = val;
			return true;
		}
		(((Object[])buttons.elementAt(id))[prop + state * 36]) = val;
		return true;
	}

	/**
	 * The first run builds fresh collections. Every run then loads the '|'-separated Images list
	 * in order, so on a fresh start "a.gif|b.gif" gets handles 0 and 1, and names already loaded
	 * keep their handles.
	 */
	protected boolean ReadParams(boolean firstRun) {
		if(firstRun) {
			ReadTokens(keywords);

			buttonIndexes = new Hashtable();
			buttons = new Vector();
			images = new Vector();
			buttonCount = 0;
			// the next Display erases the old buttons
			addDirty(0, 0, projectSize.width, projectSize.height);
		}

		StringTokenizer token = new StringTokenizer(ParamGet("Images"), "|");
		while(token.hasMoreTokens())
			loadImage(token.nextToken());
		return true;
	}

	/**
	 * keywords pairs each script word with a number. The numbers match the slot constants, the
	 * command cases in ActionExecute, the state codes 200 to 203 and the style constants, and
	 * Center (1) serves both alignment axes.
	 */
	public RiadaButton() {
		keywords = "Button,100"
			+ ",PropSet,101"
			+ ",PropGet,102"
			+ ",Animate,103"
			+ ",StateSet,104"
			+ ",State,0"
			+ ",Name,1"
			+ ",Mode,2"
			+ ",X,3"
			+ ",Y,4"
			+ ",Width,5"
			+ ",Height,6"
			+ ",Show,7"
			+ ",Drag,8"
			+ ",Color,9"
			+ ",Style,10"
			+ ",Text,11"
			+ ",TextColor,12"
			+ ",TextSize,13"
			+ ",TextStyle,14"
			+ ",TextAlignX,15"
			+ ",TextAlignY,16"
			+ ",TextOffsetX,17"
			+ ",TextOffsetY,18"
			+ ",TextFont,19"
			+ ",Image,20"
			+ ",ImageStyle,21"
			+ ",ImageAlignX,22"
			+ ",ImageAlignY,23"
			+ ",ImageOffsetX,24"
			+ ",ImageOffsetY,25"
			+ ",BorderStyle,26"
			+ ",BorderSmooth,27"
			+ ",BorderTop,28"
			+ ",BorderMid,29"
			+ ",BorderBot,30"
			+ ",BorderThick,31"
			+ ",FrameThick,32"
			+ ",FrameColor,33"
			+ ",Event,34"
			+ ",Tip,35"
			+ ",Up,200"
			+ ",Over,201"
			+ ",Down,202"
			+ ",All,203"
			+ ",Top,0"
			+ ",Center,1"
			+ ",Bottom,2"
			+ ",Left,0"
			+ ",Right,2"
			+ ",Solid,0"
			+ ",Transparent,1"
			+ ",Normal,0"
			+ ",Tile,1"
			+ ",Scale,2"
			+ ",None,0"
			+ ",Flat,1"
			+ ",Bevel,2"
			+ ",Point,3"
			+ ",Raised,4"
			+ ",Push,0"
			+ ",Check,1"
			+ ",Radio,2";
		requiredLibrary = "1.00";
		productName = "RiadaButton";
		super.productCode = "012";
	}

	/**
	 * Only the refresh thread loops. Every 100 ms it shows a due tip whose text is not empty, and
	 * it redraws when the "refresh" delay in milliseconds has passed since lastDisplay, where 0
	 * turns that off. A non-numeric delay throws from parseLong.
	 */
	public void run() {
		super.run();
		long time;
		long delay;
		if(Thread.currentThread() == refreshThread) { // tip and refresh thread
			boolean update = false;

			while(refreshThread != null) {
				time = System.currentTimeMillis();
				delay = Long.parseLong((String)VariableGet("refresh"));
				if(time > tipTime && tipIndex != -1 &&
						!"".equals(((Object[])buttons.elementAt(tipIndex))[TIP + getInt(tipIndex, 0, STATE) * 36])) {
					showTip = true;
					update = true;
				}
				if(delay != 0 && time - lastDisplay > delay)
					update = true;
				if(update)
					Display();
				update = false;
				Pause(100);
			}
		}
	}

	public void start() {
		super.start();
		if(refreshThread == null) {
			refreshThread = new Thread(this);
			refreshThread.start();
		}
		// imageUpdate draws images only while the refresh thread runs, so one that finished
		// loading before it started is drawn here.
		addDirty(0, 0, projectSize.width, projectSize.height);
		Display();
	}

	/**
	 * Clearing the field ends the refresh loop at its next check, after at most one Pause.
	 */
	public void stop() {
		super.stop();
		refreshThread = null;
		System.gc();
	}

	/**
	 * Draws each '\n'-separated line aligned on its own width inside the cx by cy box. With style
	 * 8 or 16, two recursive calls at style & 7 draw a light and a dark copy one pixel up-left and
	 * down-right of the original offset. The main text is then shifted one pixel right so it sits
	 * between the copies in x.
	 */
	private void drawText(
			Graphics g,
			int x, int y,
			String text,
			int cx, int cy,
			Color color,
			int style,
			int cxOffset,
			int cyOffset,
			int alignX,
			int alignY,
			int border) {
		FontMetrics fm = g.getFontMetrics();
		// The 2 extra pixels per line for underline match the nextY += 2 below.
		int cyEntire = textHeight(fm, text, ((style & 4) == 4) ? 2 : 0),
			nextY,
			lineX;
		String line;
		StringTokenizer token = new StringTokenizer(text, "\n");
		Color bright = color.brighter(),
			  dimmed = color.darker();
		// styles 8 and 16 add a light and a dark copy around the text, style 4 underlines
		if((style & 8) == 8) {
			cxOffset++;
			drawText(g, x, y, text, cx, cy, bright, style & 7, cxOffset - 1, cyOffset - 1, alignX, alignY, border);
			drawText(g, x, y, text, cx, cy, dimmed, style & 7, cxOffset + 1, cyOffset + 1, alignX, alignY, border);
		} else if((style & 16) == 16) {
			cxOffset++;
			drawText(g, x, y, text, cx, cy, dimmed, style & 7, cxOffset - 1, cyOffset - 1, alignX, alignY, border);
			drawText(g, x, y, text, cx, cy, bright, style & 7, cxOffset + 1, cyOffset + 1, alignX, alignY, border);
		}
		// The first baseline is the block's aligned top plus the scaled ascent, and each later
		// line steps down by the scaled font height.
		nextY = Align(cy, cyEntire, cyOffset, alignY, border) + scaled(fm.getAscent());
		g.setColor(color);
		while(token.hasMoreTokens()) {
			line = token.nextToken();
			lineX = Align(cx, fm.stringWidth(line), cxOffset, alignX, border);
			g.drawString(line, lineX + x, nextY + y);
			if((style & 4) == 4) {
				g.drawLine(lineX + x, nextY + y + fm.getDescent(), lineX + x + fm.stringWidth(line), nextY + y + fm.getDescent());
				nextY += 2;
			}
			nextY += scaled(fm.getHeight());
		}
	}

	/**
	 * Counts lines as newlines plus one, so three lines of height 20 with underline give (17 + 2)
	 * × 3 = 57.
	 */
	private int textHeight(FontMetrics fm, String text, int border) {
		int lines = 1;
		if(text.indexOf('\n') != -1)
			for(int i = 0; i < text.length(); i++)
				if(text.charAt(i) == '\n')
					lines++;
		return (scaled(fm.getHeight()) + border) * lines;
	}

	/**
	 * Skips the background clear that Component.update would do, since paint draws the buffered
	 * image.
	 */
	public final void update(Graphics g) {
		paint(g);
	}

	/**
	 * An empty rectangle replaces the pending area, which is how Display clears it. Otherwise the
	 * result is the bounding union, so (0,0,10,10) and (20,5,10,10) give (0,0,30,15), gap
	 * included.
	 */
	private void addDirty(int x, int y, int cx, int cy) {
		synchronized(dirtyRect) {
			Rectangle rect = new Rectangle(x, y, cx, cy);
			dirtyRect = (rect.isEmpty() || dirtyRect.isEmpty()) ? rect : dirtyRect.union(rect);
		}
	}
}
