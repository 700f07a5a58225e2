package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the browser's page window (LiveConnect). No page runs script here, so eval
 * prints the code it is handed to standard output.
 */
public class JSObject {

	public static JSObject getWindow(Applet applet) {
		return new JSObject();
	}

	public Object eval(String code) {
		System.out.println("javascript: " + code);
		return null;
	}
}
