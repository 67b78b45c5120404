import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

public class DirectoryPopupTest extends AppCase
{
	private File add(String name) throws Exception
	{
		File dir = folder.newFolder(name);
		Gui.press(app.addDirectoryItem);
		Gui.choose(dir);
		Gui.idle();
		return dir;
	}

	private JMenuItem item(int index, String text)
	{
		for (java.awt.Component c : app.directoryMenus.get(index).getMenuComponents())
			if (((JMenuItem)c).getText().equals(text)) return (JMenuItem)c;
		throw new AssertionError(text);
	}

	private void click(int index, String text) throws Exception { Gui.run(item(index, text)::doClick); }

	private void assertOrder(String... names)
	{
		assertEquals(names.length, app.directories.size());
		for (int i = 0; i < names.length; i++)
		{
			assertEquals(names[i], app.directories.get(i).getName());
			assertEquals(names[i] + "\\", app.directoryMenus.get(i).getText());
			assertEquals(app.directoryMenus.get(i), app.directoryPopup.getComponent(i + 1));
		}
		assertEquals(names.length + 1, app.directoryPopup.getComponentCount());
	}

	@Test public void rightClickOnLoadShowsThePopupAndAddDirectoryAddsASubmenu() throws Exception
	{
		Gui.run(() -> app.loadButton.dispatchEvent(new MouseEvent(app.loadButton, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 4, 4, 1, true, MouseEvent.BUTTON3)));
		assertTrue(app.directoryPopup.isVisible());
		assertEquals("Add Directory...", ((JMenuItem)app.directoryPopup.getComponent(0)).getText());
		add("saves");
		assertOrder("saves");
		assertEquals(Arrays.asList("Load", "Open", "Remove", "Move Up", "Move Down", "Move to Top", "Move to Bottom"), Arrays.asList(((JMenu)app.directoryPopup.getComponent(1)).getMenuComponents()).stream().map(c -> ((JMenuItem)c).getText()).collect(java.util.stream.Collectors.toList()));

		Gui.press(app.addDirectoryItem);
		Gui.choose(new File(folder.getRoot(), "missing"));
		assertEquals("ERROR: Directory does not exist", Gui.answer("OK"));
		Gui.idle();
		assertOrder("saves");
	}

	@Test public void loadOpensTheChooserInThatDirectory() throws Exception
	{
		File dir = add("saves");
		File save = Gui.write(new File(dir, "in.sav"), new byte[Gui.SIZE]);
		Gui.press(item(0, "Load"));
		Gui.choose(save);
		Gui.idle();
		assertEquals(dir, app.openChooser.getCurrentDirectory());
		assertEquals("in.sav", app.infoTextArea.getText());

		save.delete();
		dir.delete();
		Gui.press(item(0, "Load"));
		assertEquals("ERROR: Cannot find " + dir.getPath(), Gui.answer("OK"));
	}

	@Test public void openReportsWhenTheDesktopCannotOpenIt() throws Exception
	{
		add("saves");
		Gui.press(item(0, "Open"));
		assertEquals("ERROR: Probem opening directory", Gui.answer("OK"));
	}

	@Test public void reorderingKeepsTheListsAndThePopupInOneOrder() throws Exception
	{
		add("a");
		add("b");
		add("c");
		add("d");
		click(0, "Move Up");
		assertOrder("a", "b", "c", "d");
		click(3, "Move Down");
		assertOrder("a", "b", "c", "d");
		click(1, "Move Up");
		assertOrder("b", "a", "c", "d");
		click(1, "Move Down");
		assertOrder("b", "c", "a", "d");
		click(3, "Move to Top");
		assertOrder("d", "b", "c", "a");
		click(0, "Move to Bottom");
		assertOrder("b", "c", "a", "d");
		click(1, "Remove");
		assertOrder("b", "a", "d");
	}
}
