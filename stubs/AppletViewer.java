/*
 * Stands in for a browser: it reads applet and param tags with regular expressions, places the
 * applets side by side in one Frame, and calls every init before any start.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the web browser that hosted the applets. It reads the page's applet tags and
 * their param tags, places every applet in one Frame, calls init and start, and serves the
 * AppletStub and AppletContext the applets ask for. What a browser would show, a document or a
 * status line, is printed to standard output. Started as: java AppletViewer PAGE
 */
public class AppletViewer implements AppletContext {

	private static final Pattern
		APPLET = Pattern.compile("<applet((?:\\s+[\\w-]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s>]+))*)\\s*>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL),
		PARAM = Pattern.compile("<param((?:\\s+[\\w-]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s>]+))*)\\s*/?>", Pattern.CASE_INSENSITIVE),
		ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	private URL page;
	private Frame frame = new Frame();
	private Vector applets = new Vector();
	private Hashtable streams = new Hashtable();

	public static void main(String[] args) throws Exception {
		final AppletViewer viewer = new AppletViewer(args[0]);
		viewer.frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				viewer.close();
				System.exit(0);
			}
		});
	}

	/**
	 * Opens PAGE, a file's path or a URL, shows its applets and starts them.
	 */
	public AppletViewer(String pageName) throws Exception {
		page = pageName.indexOf(":/") > 0 ? new URL(pageName) : new File(pageName).getAbsoluteFile().toURI().toURL();
		String html = new String(page.openStream().readAllBytes(), "UTF-8");
		frame.setLayout(null);
		frame.addNotify();
		Insets insets = frame.getInsets();
		int width = 0, height = 0;
		Matcher tag = APPLET.matcher(html);
		while(tag.find()) {
			Hashtable params = attributes(tag.group(1));
			Matcher param = PARAM.matcher(tag.group(2));
			while(param.find()) {
				Hashtable pair = attributes(param.group(1));
				if(pair.get("name") != null && pair.get("value") != null)
					params.put(((String)pair.get("name")).toLowerCase(), pair.get("value"));
			}
			String code = ((String)params.get("code")).replaceAll("\\.class$", "");
			Applet applet = (Applet)Class.forName(code).getDeclaredConstructor().newInstance();
			applet.setStub(new Stub(applet, params));
			int cx = Integer.parseInt((String)params.get("width")), cy = Integer.parseInt((String)params.get("height"));
			applet.setBounds(insets.left + width, insets.top, cx, cy);
			frame.add(applet);
			applets.addElement(applet);
			width += cx;
			height = Math.max(height, cy);
		}
		frame.setSize(width + insets.left + insets.right, height + insets.top + insets.bottom);
		frame.setVisible(true);
		for(int i = 0; i < applets.size(); i++)
			((Applet)applets.elementAt(i)).init();
		for(int i = 0; i < applets.size(); i++)
			((Applet)applets.elementAt(i)).start();
	}

	/**
	 * Leaves the page: stops and destroys every applet and closes the window.
	 */
	public void close() {
		for(int i = 0; i < applets.size(); i++) {
			((Applet)applets.elementAt(i)).stop();
			((Applet)applets.elementAt(i)).destroy();
		}
		frame.dispose();
	}

	private static Hashtable attributes(String text) {
		Hashtable result = new Hashtable();
		Matcher m = ATTRIBUTE.matcher(text);
		while(m.find())
			result.put(m.group(1).toLowerCase(), m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4));
		return result;
	}

	private class Stub implements AppletStub {
		private Applet applet;
		private Hashtable params;

		Stub(Applet applet, Hashtable params) {
			this.applet = applet;
			this.params = params;
		}

		/**
		 * Always true here, even before start or after stop; under the Applet API an applet is
		 * active only from just before start until just before stop.
		 */
		public boolean isActive() {
			return true;
		}

		public URL getDocumentBase() {
			return page;
		}

		/**
		 * Always the page's own directory, ignoring any codebase attribute in the tag, which a
		 * browser would use.
		 */
		public URL getCodeBase() {
			try {
				return new URL(page, ".");
			} catch(Exception e) {
				return page;
			}
		}

		public String getParameter(String name) {
			return (String)params.get(name.toLowerCase());
		}

		public AppletContext getAppletContext() {
			return AppletViewer.this;
		}

		public void appletResize(int width, int height) {
			applet.setSize(width, height);
		}
	}

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		for(int i = 0; i < applets.size(); i++)
			if(name.equalsIgnoreCase(((Applet)applets.elementAt(i)).getParameter("name")))
				return (Applet)applets.elementAt(i);
		return null;
	}

	public Enumeration getApplets() {
		return applets.elements();
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " " + target);
	}

	public void showStatus(String status) {
		System.out.println("status: " + status);
	}

	public void setStream(String key, InputStream stream) {
		if(stream == null)
			streams.remove(key);
		else
			streams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return (InputStream)streams.get(key);
	}

	public Iterator getStreamKeys() {
		return streams.keySet().iterator();
	}
}
