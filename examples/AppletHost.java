import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import eg.ElectionGames;

/**
 * Plays the browser's part for the Election Games applet, since no browser runs applets any more:
 * a stub and context whose document base is the folder that holds sounds/, then init(), start()
 * and a frame to show it in.
 *
 * Run from the project folder (see README.md):
 *   java -cp "target/classes:$(cat target/cp.txt)" examples/AppletHost.java
 */
public class AppletHost {

	public static void main(String[] args) throws Exception {
		// Relative URLs such as sounds/... resolve against this base, so it must be the folder
		// that holds sounds/, and the run has to start from the project folder.
		final URL base = new File("src/main/resources/").toURI().toURL();
		final ElectionGames applet = new ElectionGames();
		final AppletContext context = new AppletContext() {
			// Only audio is served; images, other applets, streams and documents all come back
			// empty or null.
			public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
			public Image getImage(URL url) { return null; }
			public Applet getApplet(String name) { return null; }
			public Enumeration<Applet> getApplets() { return new Vector<Applet>().elements(); }
			public void showDocument(URL url) { }
			public void showDocument(URL url, String target) { }
			public void showStatus(String status) { }
			public void setStream(String key, InputStream stream) { }
			public InputStream getStream(String key) { return null; }
			public Iterator<String> getStreamKeys() { return new Vector<String>().iterator(); }
		};
		// The stub is set before init() so that getDocumentBase() and getAppletContext() already
		// work inside init().
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			// Every applet parameter reads as absent.
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return context; }
			public void appletResize(int width, int height) { }
		});
		// init() and start() run on the main thread before the frame exists; only the frame is
		// built on the event thread.
		applet.init();
		applet.start();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("Election Games applet");
				frame.getContentPane().add(applet);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}
}
