import java.io.File;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Runs a test class with the game loaded as MicroEmulator loads a MIDlet: the default-package
 * classes through its instrumenting MIDletClassLoader, so "".getClass().getResourceAsStream finds
 * the game's resources as on the host. The headless 240x320 device is set up first.
 */
public class EmulatedRunner extends BlockJUnit4ClassRunner {
	private static MIDletClassLoader loader;

	public EmulatedRunner(Class test) throws Exception {
		super(load(test));
	}

	private static synchronized Class load(Class test) throws Exception {
		if (loader == null) {
			HeadlessDevice.init();
			loader = new MIDletClassLoader(EmulatedRunner.class.getClassLoader()) {
				public boolean classLoadByParent(String name) {
					return name.indexOf('.') >= 0 || name.equals("EmulatedRunner") || name.equals("HeadlessDevice");
				}
			};
			loader.addURL(new File("target/classes").toURI().toURL());
			loader.addURL(new File("target/test-classes").toURI().toURL());
			MIDletResourceLoader.classLoader = loader;
		}
		return loader.loadClass(test.getName());
	}
}
