/*
 * Builds one window-free emulated device per JVM and installs it both as the global device and in
 * the emulator bridge. init passes an anonymous EmulatorContext to DeviceImpl.create together with
 * the device XML path, hands the result to DeviceFactory, then registers Stub with MIDletBridge.
 * Repeat calls return at once, because a class-locked flag is set only after both steps succeed.
 */
import java.io.InputStream;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Sets up a 240x320 MicroEmulator device with no window, so tests can use lcdui (Image, Font,
 * Canvas), MIDlet.platformRequest/getAppProperty and RecordStore. Call HeadlessDevice.init()
 * in @BeforeClass; the device is static and shared by every test in the JVM.
 */
public final class HeadlessDevice {

	public static final String DEVICE_XML = "device240/device.xml";

	/**
	 * Stays false if loading throws, so a later init call tries the whole setup again.
	 */
	private static boolean done;

	private HeadlessDevice() {
	}

	public static synchronized void init() {
		if (done) {
			return;
		}
		EmulatorContext ctx = new EmulatorContext() {
			private final DisplayComponent dc = new NoUiDisplayComponent();
			private final InputMethod im = new J2SEInputMethod();
			private final DeviceDisplay dd = new J2SEDeviceDisplay(this);
			private final FontManager fm = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() { return dc; }
			public InputMethod getDeviceInputMethod() { return im; }
			public DeviceDisplay getDeviceDisplay() { return dd; }
			public FontManager getDeviceFontManager() { return fm; }
			// This class sits in the default package, so a relative name resolves from the
			// classpath root.
			public InputStream getResourceAsStream(String name) { return HeadlessDevice.class.getResourceAsStream(name); }
			public boolean platformRequest(String url) { return false; }
		};
		try {
			// The XML is found through this class's loader; any failure is rethrown as
			// IllegalStateException naming the path.
			DeviceFactory.setDevice(DeviceImpl.create(ctx, HeadlessDevice.class.getClassLoader(), DEVICE_XML, J2SEDevice.class));
		} catch (Exception e) {
			throw new IllegalStateException("cannot load " + DEVICE_XML, e);
		}
		MIDletBridge.setMicroEmulator(new Stub());
		done = true;
	}

	/** More-Games-URL as the only app property, no platform requests, record stores kept in memory for the JVM's life. */
	private static final class Stub implements MicroEmulator {
		/**
		 * One manager is held for the stub's lifetime, so stores written by one test remain
		 * visible to later tests.
		 */
		private final RecordStoreManager rms = new MemoryRecordStoreManager();

		public RecordStoreManager getRecordStoreManager() { return rms; }
		public Launcher getLauncher() { return null; }
		public String getAppProperty(String key) { return "More-Games-URL".equals(key) ? "http://localhost/" : null; }
		public InputStream getResourceAsStream(String name) { return HeadlessDevice.class.getResourceAsStream(name); }
		public void notifyDestroyed(MIDletContext c) { }
		public void destroyMIDletContext(MIDletContext c) { }
		/**
		 * Returns 1 for every permission name, with no check on the argument.
		 */
		public int checkPermission(String permission) { return 1; }
		public boolean platformRequest(String url) { return false; }
	}
}
