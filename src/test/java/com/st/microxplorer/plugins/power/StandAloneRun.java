package com.st.microxplorer.plugins.power;

import com.st.microxplorer.maingui.PluginHostExample;
import com.st.microxplorer.plugins.power.gui.PowerPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the program as StandAlone.main does, or in the example host, and finds its
 * windows and components.
 * GUI tests need a display (run them under Xvfb).
 */
public final class StandAloneRun {

	private static final long TIMEOUT_MS = 20000;

	private StandAloneRun() {
	}

	/**
	 * Runs StandAlone.main on the bundled project and returns the calculator panel it shows.
	 */
	public static PowerPanel start() {
		StandAlone.main(new String[0]);
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof MyMainFrame && frame.isShowing()
					&& ((MyMainFrame) frame).getContentPane() instanceof PowerPanel) {
				return (PowerPanel) ((MyMainFrame) frame).getContentPane();
			}
		}
		throw new IllegalStateException("StandAlone did not show the calculator");
	}

	/**
	 * Runs the example host on the project file and returns it.
	 */
	public static PluginHostExample startHost(File project) {
		try {
			PluginHostExample.main(new String[] { project.getPath() });
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof PluginHostExample && frame.isShowing()) {
				return (PluginHostExample) frame;
			}
		}
		throw new IllegalStateException("The example host did not show");
	}

	/**
	 * @return a copy, in the user home, of the class-path resource named next to StandAlone, e.g.
	 *         the bundled STM32L4.ioc
	 */
	public static File copyOfResource(String name) {
		File copy = new File(System.getProperty("user.home"), name);
		copy.getParentFile().mkdirs();
		try (InputStream in = StandAlone.class.getResourceAsStream(name)) {
			Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return copy;
	}

	/**
	 * Selects the row of the table as a click on it does.
	 */
	public static void selectRow(JTable table, int row) {
		onEdt(() -> {
			table.setRowSelectionInterval(row, row);
			Rectangle cell = table.getCellRect(row, 0, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					cell.x + 1, cell.y + 1, 1, false, MouseEvent.BUTTON1));
		});
	}

	/**
	 * Opens the project, a test resource next to StandAlone, in the example host and returns the
	 * calculator panel.
	 */
	public static PowerPanel openInHost(String iocResource) {
		return find(startHost(copyOfResource(iocResource)).getContentPane(), PowerPanel.class, p -> true);
	}

	/**
	 * Selects the item in the combo box of the given name under root, on the event thread.
	 */
	public static void select(Container root, String boxName, Object item) {
		onEdt(() -> find(root, JComboBox.class, box -> boxName.equals(box.getName())).setSelectedItem(item));
	}

	/**
	 * Runs the action on the event thread and waits for it.
	 */
	public static void onEdt(Runnable action) {
		try {
			SwingUtilities.invokeAndWait(action);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Clicks the button on the event thread without waiting, for buttons that open a modal dialog.
	 */
	public static void clickLater(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/**
	 * Waits until a dialog whose title starts with the given text is showing.
	 */
	public static JDialog waitForDialog(String titleStart) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()
						&& ((Dialog) window).getTitle() != null
						&& ((Dialog) window).getTitle().startsWith(titleStart)) {
					return (JDialog) window;
				}
			}
			pause(100);
		}
		throw new IllegalStateException("No dialog titled " + titleStart);
	}

	/**
	 * Waits until no modal dialog is showing any more.
	 */
	public static void waitForNoDialog() {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			boolean showing = false;
			for (Window window : Window.getWindows()) {
				showing |= window instanceof Dialog && window.isShowing() && ((Dialog) window).isModal();
			}
			if (!showing) {
				onEdt(() -> { });
				return;
			}
			pause(100);
		}
		throw new IllegalStateException("A dialog is still showing");
	}

	/**
	 * @return every component of the type under root that matches the condition, in tree order
	 */
	public static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> condition) {
		List<T> found = new ArrayList<>();
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && condition.test(type.cast(child))) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(findAll((Container) child, type, condition));
			}
		}
		return found;
	}

	/**
	 * @return the first component of the type under root that matches the condition
	 */
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> condition) {
		List<T> found = findAll(root, type, condition);
		if (found.isEmpty()) {
			throw new IllegalStateException("No " + type.getSimpleName() + " found");
		}
		return found.get(0);
	}

	/**
	 * Waits for the file chooser dialog whose title starts with the given text, selects the file
	 * and approves it.
	 */
	public static void chooseFile(String titleStart, File file) {
		JDialog dialog = waitForDialog(titleStart);
		onEdt(() -> {
			JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class, c -> true);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/**
	 * @return what the supplier gives, computed on the event thread
	 */
	public static <T> T valueOnEdt(Supplier<T> supplier) {
		AtomicReference<T> result = new AtomicReference<>();
		onEdt(() -> result.set(supplier.get()));
		return result.get();
	}

	/**
	 * Presses, releases and clicks the left mouse button at (x, y) of the component, on the event
	 * thread without waiting, as a user's click does (clickCount 2 for a double click).
	 */
	public static void clickLater(Component component, int x, int y, int clickCount) {
		SwingUtilities.invokeLater(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(),
						MouseEvent.BUTTON1_DOWN_MASK, x, y, clickCount, false, MouseEvent.BUTTON1));
			}
		});
	}

	/**
	 * Waits for the message box whose title starts with the given text, clicks its button whose
	 * text starts with buttonStart and returns the message shown.
	 */
	public static String answer(String titleStart, String buttonStart) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			JDialog dialog = waitForDialog(titleStart);
			List<JOptionPane> panes = findAll(dialog.getContentPane(), JOptionPane.class, p -> true);
			if (!panes.isEmpty()) {
				String message = String.valueOf(panes.get(0).getMessage());
				onEdt(() -> find(dialog.getContentPane(), JButton.class,
						b -> b.getText() != null && b.getText().startsWith(buttonStart)).doClick());
				return message;
			}
			pause(100);
		}
		throw new IllegalStateException("No message box titled " + titleStart);
	}

	/**
	 * Types the values in the text fields of the dialog, in order, and clicks its OK button.
	 */
	public static void fill(JDialog dialog, String... values) {
		onEdt(() -> {
			List<JTextField> fields = findAll(dialog, JTextField.class, f -> true);
			for (int i = 0; i < values.length; i++) {
				fields.get(i).setText(values[i]);
			}
		});
		clickLater(find(dialog, JButton.class, b -> PowerMsg.get().OK_BUTTON.equals(b.getText())));
	}

	/**
	 * Waits until a frame whose title starts with the given text is showing.
	 */
	public static JFrame waitForFrame(String titleStart) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof JFrame && frame.isShowing() && frame.getTitle().startsWith(titleStart)) {
					return (JFrame) frame;
				}
			}
			pause(100);
		}
		throw new IllegalStateException("No frame titled " + titleStart);
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
