import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives a real FFXED from the test thread and answers its modal dialogs from there. */
final class Gui
{
	static final int SIZE = 25848, DATA = 1024, SLOT = 61779;

	static <T> T call(Callable<T> task) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try { result.set(task.call()); } catch (Exception e) { error.set(e); }
		});
		if (error.get() != null) throw error.get();
		return result.get();
	}

	static void run(Runnable task) throws Exception { SwingUtilities.invokeAndWait(task); }

	static FFXED start() throws Exception
	{
		return call(FFXED::new);
	}

	/** Clicks later on the event thread, so that a modal dialog it opens can be answered. */
	static void press(AbstractButton button)
	{
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Every component of the type in the tree under root, root first, in order. */
	static <T> List<T> all(Component root, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof Container) for (Component c : ((Container)root).getComponents()) found.addAll(all(c, type));
		return found;
	}

	static AbstractButton button(Container root, String text)
	{
		for (AbstractButton b : all(root, AbstractButton.class)) if (text.equals(b.getText())) return b;
		return null;
	}

	/** Waits for a shown dialog that is or holds a component of the given type. */
	static <T> T await(Class<T> type) throws Exception
	{
		for (int i = 0; i < 500; i++, Thread.sleep(20))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !all(w, type).isEmpty()) return all(w, type).get(0);
		throw new AssertionError("no dialog with " + type.getSimpleName());
	}

	/** Opens an editor through its menu item. */
	static EditDialog open(AbstractButton item) throws Exception
	{
		press(item);
		return await(EditDialog.class);
	}

	/** Clicks Edit, Done or Cancel of an open editor. */
	static void click(EditDialog editor, String text) throws Exception { run(button(editor, text)::doClick); }

	/** Answers the next message or confirm dialog with the named button; returns its message. */
	static String answer(String button) throws Exception
	{
		JOptionPane pane = await(JOptionPane.class);
		AbstractButton choice = button(pane, button);
		run(choice::doClick);
		return String.valueOf(pane.getMessage());
	}

	/** Approves the next file chooser with the given file. */
	static void choose(File file) throws Exception
	{
		JFileChooser chooser = await(JFileChooser.class);
		run(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
	}

	/** Loads a file through the Load button and its chooser. */
	static void load(FFXED app, File file) throws Exception
	{
		press(app.loadButton);
		choose(file);
		idle();
	}

	/** Returns once the event thread has handled what was queued before. */
	static void idle() throws Exception
	{
		run(() -> {});
		run(() -> {});
	}

	static File write(File file, byte[] bytes) throws IOException
	{
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	}

	/**
	 * A 64512-byte container: the block at DATA after its section marker, the save name 448
	 * bytes before it, the zero-based slot at 82, and the backup and slot sections after it.
	 */
	static byte[] psu(byte[] block, String name, String slot)
	{
		byte[] file = new byte[0xFC00];
		file[82] = (byte)slot.charAt(0);
		file[83] = (byte)slot.charAt(1);
		marker(file, DATA - 512, 0xF8, 0x64);
		for (int i = 0; i < name.length(); i++) file[DATA - 448 + i] = (byte)name.charAt(i);
		System.arraycopy(block, 0, file, DATA, SIZE);
		marker(file, DATA + SIZE, 0x98, 0x83);
		marker(file, 61072, 0xC4, 0x03);
		file[SLOT - 3] = (byte)0x81;
		file[SLOT - 2] = 0x6D;
		return file;
	}

	private static void marker(byte[] file, int at, int first, int second)
	{
		file[at] = (byte)151;
		file[at + 1] = (byte)132;
		file[at + 4] = (byte)first;
		file[at + 5] = (byte)second;
	}
}
