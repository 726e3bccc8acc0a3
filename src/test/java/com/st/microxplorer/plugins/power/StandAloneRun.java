package com.st.microxplorer.plugins.power;

import com.st.microxplorer.plugins.power.gui.PowerPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the program as StandAlone.main does and finds its windows and components.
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
	 * @return what the supplier gives, computed on the event thread
	 */
	public static <T> T onEdt(Supplier<T> supplier) {
		AtomicReference<T> result = new AtomicReference<>();
		onEdt(() -> result.set(supplier.get()));
		return result.get();
	}

	/**
	 * Selects the item in the combo box of that name under root, on the event thread.
	 */
	public static void select(Container root, String comboName, Object item) {
		onEdt(() -> find(root, JComboBox.class, box -> comboName.equals(box.getName())).setSelectedItem(item));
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
	 * Waits for the message box whose title starts with titleStart, answers it with the option
	 * (JOptionPane.YES_OPTION, OK_OPTION, ...) and returns its message.
	 */
	public static String answer(String titleStart, int option) {
		JDialog dialog = waitForDialog(titleStart);
		JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
		String message = String.valueOf(pane.getMessage());
		onEdt(() -> pane.setValue(option));
		return message;
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
