import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Opens pages through the stand-in browser, as the program runs, and acts on them through the
 * applet's own event path.
 */
public abstract class PageTest {

	private static final PrintStream CONSOLE = System.out;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected ByteArrayOutputStream out = new ByteArrayOutputStream();
	protected AppletViewer viewer;

	@Before
	public void capture() {
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void leave() {
		if(viewer != null)
			viewer.close();
		System.setOut(CONSOLE);
	}

	/**
	 * One applet tag named NAME, 200 by 100, with param name and value pairs.
	 */
	protected static String applet(String name, String... params) {
		String tag = "<applet code=\"RiadaButton.class\" width=\"200\" height=\"100\" name=\"" + name + "\">\n";
		for(int i = 0; i < params.length; i += 2)
			tag += "<param name=\"" + params[i] + "\" value=\"" + params[i + 1] + "\">\n";
		return tag + "</applet>\n";
	}

	/**
	 * Opens a page holding one applet with these params and gives that applet.
	 */
	protected RiadaButton open(String... params) throws Exception {
		openPage(applet("one", params));
		return (RiadaButton)viewer.getApplet("one");
	}

	protected void openPage(String applets) throws Exception {
		File page = file("index.html", "<html><body>\n" + applets + "</body></html>\n");
		if(viewer != null)
			viewer.close();
		viewer = new AppletViewer(page.getPath());
	}

	protected File file(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/**
	 * Writes an 8 by 8 PNG of one colour beside the page.
	 */
	protected void image(String name, int rgb) throws Exception {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for(int i = 0; i < 64; i++)
			img.setRGB(i % 8, i / 8, rgb);
		ImageIO.write(img, "png", new File(folder.getRoot(), name));
	}

	protected String output() {
		return out.toString();
	}

	/**
	 * Waits at most five seconds for TEXT in the output.
	 */
	protected void waitFor(String text) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while(!output().contains(text)) {
			assertTrue("no '" + text + "' in:\n" + output(), System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * Waits at most five seconds for the colour RGB at x, y.
	 */
	protected static void waitForPixel(RiadaButton applet, int x, int y, int rgb) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while(pixel(applet, x, y) != rgb) {
			assertTrue("colour at " + x + "," + y + " is " + Integer.toHexString(pixel(applet, x, y)), System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * Whether the colour RGB is shown anywhere on row y.
	 */
	protected static boolean rowShows(RiadaButton applet, int y, int rgb) {
		for(int x = 0; x < applet.getWidth(); x++)
			if(pixel(applet, x, y) == rgb)
				return true;
		return false;
	}

	protected static void mouse(RiadaButton applet, int id, int x, int y) {
		applet.dispatchEvent(new MouseEvent(applet, id, System.currentTimeMillis(), 0, x, y, 1, false));
	}

	protected static void click(RiadaButton applet, int x, int y) {
		mouse(applet, MouseEvent.MOUSE_PRESSED, x, y);
		mouse(applet, MouseEvent.MOUSE_RELEASED, x, y);
	}

	/**
	 * The colour shown at x, y.
	 */
	protected static int pixel(RiadaButton applet, int x, int y) {
		return ((BufferedImage)applet.offImage).getRGB(x, y) & 0xffffff;
	}
}
