package eg;

import static eg.GroupTest.edt;

import java.awt.Window;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Files go to a temporary folder; every window is closed after each test. */
public abstract class WindowFixture {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Before public void setUp() {
		// Choosers and saves start in the temporary folder, so nothing is written outside it.
		ElectionGames.setCurrentDirectory(tmp.getRoot());
	}

	@After public void closeWindows() throws Exception {
		edt(new Runnable() { public void run() {
			// Windows are disposed on the EDT, so none carries into the next test.
			for (Window w : Window.getWindows()) w.dispose();
		}});
	}
}
