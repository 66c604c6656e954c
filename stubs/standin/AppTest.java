/*
 * Stand-in (test scope only): the base of the app's tests. Each test runs as a new process of the
 * app against a server in its initial state (Robolectric keeps one class loader for all tests).
 */
package standin;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Before
	public void newProcess() {
		Sim.reset();
		Run.newProcess();
	}
}
