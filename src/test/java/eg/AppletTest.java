/*
 * Runs the ElectionGames applet inside this JVM and checks its map and menus. The class setup
 * gives the applet a stub and a context built from files on disk, then calls init and start. The
 * tests read the shared static state that both the applet and VoteTally hold: ElectionGames.map,
 * the menu bar and the definition registries. Swing work goes through onEdt, and the Included
 * submenus are read through the included helper.
 */
package eg;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The applet, hosted as examples/AppletHost.java hosts it. */
public class AppletTest {

	static ElectionGames applet;

	@BeforeClass public static void host() throws Exception {
		// A file URL for the resources directory, resolved against the working directory; the stub
		// gives it as both the document base and the code base.
		final URL base = new File("src/main/resources/").toURI().toURL();
		// Most methods answer with null, an empty enumeration or nothing at all. Only getAudioClip
		// does real work.
		final AppletContext context = new AppletContext() {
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
		applet = new ElectionGames();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			// No applet parameters are set, so every lookup returns null.
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return context; }
			public void appletResize(int width, int height) { }
		});
		applet.init();
		applet.start();
		// invokeAndWait returns only after the runnable has run, so every event queued before it
		// has been handled. The second call also drains anything those first events queued.
		onEdt(new Runnable() { public void run() { } });
		onEdt(new Runnable() { public void run() { } });
	}

	/** The applet's map is filled purple by vote share. */
	@Test public void mapIsPurple() throws Exception {
		// The image is the size of the map panel, so pixelX and pixelY index straight into it.
		final BufferedImage img = new BufferedImage(ElectionGames.map.getWidth(), ElectionGames.map.getHeight(), BufferedImage.TYPE_INT_ARGB);
		onEdt(new Runnable() { public void run() { ElectionGames.map.paint(img.getGraphics()); } });
		// The "Ohio" key is the state's main outline. Extra parts of a state carry numbered keys.
		eg.Point c = VoteTally.getRegions().get("Ohio").getCenter();
		int rgb = img.getRGB((int) ElectionGames.map.pixelX(c.x()), (int) ElectionGames.map.pixelY(c.y()));
		// The pixel must equal exactly the purple that Ohio's 2008 Democratic share of the
		// two-party vote gives.
		assertEquals(new VoteTally("Ohio", "OH", 2008).purple().getRGB(), rgb);
		// This rules out an unfilled pixel and the pure win colours that getColor returns.
		assertTrue(rgb != Color.white.getRGB() && rgb != Color.blue.getRGB() && rgb != Color.red.getRGB());
	}

	/** No File menu, so the Included menus sit one index lower. */
	@Test public void activeElectionMenusWork() throws Exception {
		JMenuBar bar = ElectionGames.getMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) assertFalse("File".equals(bar.getMenu(i).getText()));
		fire("2008 Data");
		// Index 1 is the Groups menu. Each Active Election loads its own included groups, so the
		// names differ between 2008 and 2012.
		assertEquals("[Democratic base, Republican base, Swing States]", included(bar, 1).toString());
		fire("2012 Data");
		assertEquals("[Democrat Base, Republican Base, Swing States]", included(bar, 1).toString());
	}

	/** OK in a new Group, Scenario and Simulation window lists the name in the window's and the applet's own menus, once. */
	@Test public void newGroupJoinsItsWindowsMenu() throws Exception {
		final JFrame[] w = new JFrame[3];
		onEdt(new Runnable() { public void run() {
			Group g = new Group(true);
			g.name.setText("Applet pair");
			g.ohio.doClick();
			g.texas.doClick();
			okButton(g.getContentPane()).doClick();
			Scenario s = new Scenario(true);
			s.name.setText("Applet surge");
			okButton(s.getContentPane()).doClick();
			Simulation m = new Simulation(true);
			m.name.setText("Applet run");
			okButton(m.getContentPane()).doClick();
			w[0] = g; w[1] = s; w[2] = m;
		} });
		try {
			JMenuBar bar = ElectionGames.getMenuBar();
			assertTrue(included(w[0].getJMenuBar(), 1).contains("Applet pair"));
			assertTrue(included(w[0].getJMenuBar(), 0).contains("Applet run"));
			// A frequency of exactly 1 catches a name that was added to the menu twice.
			assertEquals(1, Collections.frequency(included(bar, 1), "Applet pair"));
			assertEquals(1, Collections.frequency(included(bar, 2), "Applet surge"));
			assertEquals(1, Collections.frequency(included(bar, 0), "Applet run"));
		} finally {
			// The finally block runs even when an assertion fails. It takes the test's definitions
			// out of the active election's registries and disposes of the windows.
			VoteTally.removeGroup("Applet pair");
			VoteTally.removeScenario("Applet surge");
			VoteTally.removeSimulation("Applet run");
			onEdt(new Runnable() { public void run() { for (int i = 0; i < w.length; i++) w[i].dispose(); } });
		}
	}

	static void onEdt(Runnable r) throws Exception { SwingUtilities.invokeAndWait(r); }

	static void fire(final String cmd) throws Exception {
		onEdt(new Runnable() { public void run() {
			applet.actionPerformed(new ActionEvent(applet, ActionEvent.ACTION_PERFORMED, cmd));
		} });
	}

	/** The Included submenu of menu m: Simulations 0, Groups 1, Scenarios 2 in applet mode. */
	static ArrayList<String> included(JMenuBar bar, int m) {
		// Item 1 of the menu is taken to be the Included submenu. The cast throws if it is any
		// other kind of item.
		JMenu included = (JMenu) bar.getMenu(m).getItem(1);
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < included.getItemCount(); i++) names.add(included.getItem(i).getText());
		return names;
	}

	/**
	 * Searches the component tree depth first and returns the first button whose text is "OK", or
	 * null when there is none.
	 */
	static JButton okButton(java.awt.Container c) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] instanceof JButton && "OK".equals(((JButton) cs[i]).getText())) return (JButton) cs[i];
			if (cs[i] instanceof java.awt.Container) {
				JButton b = okButton((java.awt.Container) cs[i]);
				if (b != null) return b;
			}
		}
		return null;
	}
}
