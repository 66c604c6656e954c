/*
 * Stand-in (test scope only): the start. Robolectric is the host here: it creates MaApplication
 * from the manifest and starts the launcher MaSplashActivity; the splash hands over to
 * MaLoginActivity. Each screen shown is printed and written to target/screens/.
 * Run with: mvn -q test -Dtest=Launch
 */
package standin;

import android.app.Activity;

import com.welrero.MaLoginActivity;
import com.welrero.MaSplashActivity;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() {
		Activity splash = Run.start(MaSplashActivity.class, null);
		Run.screen(splash);
		Activity login = Run.next(splash);
		Run.screen(login);
		Assert.assertTrue(login instanceof MaLoginActivity);
	}
}
