import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

/**
 * The main window: loads a raw or .psu save into saveData, opens the editors on it and saves it
 * back.
 */
final class FFXED
{
	JFrame frame;
	JPanel mainPanel;
	JTextArea infoTextArea;
	Dimension screenSize;
	String shortcutPrefix;
	Font fieldFont;
	JPopupMenu popupMenu;
	JMenu fileMenu, editMenu, viewMenu;
	JMenuItem saveItem, saveAsItem, aboutItem, addDirectoryItem;
	JMenuItem firstEditorItem, secondEditorItem, thirdEditorItem, fourthEditorItem, fifthEditorItem, sixthEditorItem, seventhEditorItem, eighthEditorItem;
	JButton loadButton;
	EditDialog firstEditor, secondEditor, thirdEditor, fourthEditor, fifthEditor, sixthEditor, seventhEditor, saveEditor;
	SaveSlotFile saveData;
	SaveSlotField auxData;
	int savedHash;
	File infoFile;
	boolean modified, shuffleRequested;
	SupportedSaveFilter firstFileFilter;
	RawSaveFilter secondFileFilter;
	PsuSaveFilter psuFilter;
	JFileChooser openChooser, saveChooser, directoryChooser;
	JPopupMenu directoryPopup;
	List<File> directories = new ArrayList<File>();
	List<JMenu> directoryMenus = new ArrayList<JMenu>();
	int popupX, popupY, selectedDirectoryIndex;
	NamedBytes[] characterNames, itemNames, mappedNames;
	NamedBytes[][] namesByType;
	ItemLabel[] slotInfo;
	JComboBox[] comboSets;
	int[] indexTable;
	byte[][] nodeRanges = {{0x00, 0x7f}};
	PresetComboField statusPresets, linkPresets, nodePresets;
	ModeComboField nodeTypeField, kindField, modeField;
	ComboField linkedCombo;
	FlagCheckBox dependentField;
	ScrollableGroup nodeControl;
	ControlGroup actionControl;
	ReadOnlyField saveNameField;
	SourceFileChooser sourceChooser;
	EditorRow[] rows;
	private MenuEventHandler handler;

	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(new Runnable() { public void run() { new FFXED(); } });
	}

	FFXED()
	{
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		shortcutPrefix = "<br><small>Shortcut: ";
		fieldFont = new Font(Font.MONOSPACED, Font.PLAIN, 12);

		frame = new JFrame("Save Editor");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JMenuBar menuBar = new JMenuBar();
		fileMenu = new JMenu("File");
		saveItem = fileMenu.add("Save");
		saveAsItem = fileMenu.add("Save As...");
		editMenu = new JMenu("Edit");
		firstEditorItem = editMenu.add("Party");
		secondEditorItem = editMenu.add("Items");
		thirdEditorItem = editMenu.add("Equipment");
		fourthEditorItem = editMenu.add("Sphere Grid");
		fifthEditorItem = editMenu.add("Flags");
		sixthEditorItem = editMenu.add("Text");
		seventhEditorItem = editMenu.add("Save Slot");
		eighthEditorItem = editMenu.add("Copy From Save");
		viewMenu = new JMenu("View");
		aboutItem = viewMenu.add("About");
		fileMenu.setEnabled(false);
		editMenu.setEnabled(false);
		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(viewMenu);
		frame.setJMenuBar(menuBar);
		mainPanel = new JPanel(new BorderLayout());
		loadButton = new JButton("Load");
		mainPanel.add(loadButton, BorderLayout.NORTH);
		infoTextArea = new JTextArea(4, 30);
		infoTextArea.setEditable(false);
		mainPanel.add(new JScrollPane(infoTextArea), BorderLayout.CENTER);
		frame.getContentPane().add(mainPanel);
		directoryPopup = new JPopupMenu();
		addDirectoryItem = directoryPopup.add("Add Directory...");

		saveData = new SaveSlotFile(frame);
		firstFileFilter = new SupportedSaveFilter();
		secondFileFilter = new RawSaveFilter();
		psuFilter = new PsuSaveFilter();
		openChooser = new JFileChooser();
		openChooser.setAcceptAllFileFilterUsed(false);
		openChooser.addChoosableFileFilter(firstFileFilter);
		openChooser.addChoosableFileFilter(secondFileFilter);
		openChooser.addChoosableFileFilter(psuFilter);
		saveChooser = new JFileChooser();
		saveChooser.setAcceptAllFileFilterUsed(false);
		saveChooser.addChoosableFileFilter(psuFilter);
		saveChooser.addChoosableFileFilter(secondFileFilter);
		directoryChooser = new JFileChooser();
		directoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		characterNames = new NamedBytes[19];
		for (int i = 0; i < characterNames.length; i++) characterNames[i] = new NamedBytes("Character " + (i + 1), new byte[] {(byte)i});
		slotInfo = new ItemLabel[18];
		for (int i = 0; i < slotInfo.length; i++) slotInfo[i] = new ItemLabel(this, characterNames[i].toString(), 2*i);
		itemNames = new NamedBytes[113];
		for (int i = 0; i < 112; i++) itemNames[i] = new NamedBytes("Item " + (i + 1), new byte[] {0x20, (byte)i});
		itemNames[112] = new NamedBytes("-", new byte[] {0x00, (byte)0xff});
		NamedBytes[] names = new NamedBytes[257];
		names[0] = new NamedBytes("-", new byte[] {0, 0});
		for (int j = 0; j < 256; j++) names[j + 1] = new NamedBytes("Name " + j, new byte[] {1, (byte)j});
		namesByType = new NamedBytes[7][];
		for (int t = 0; t < namesByType.length; t++) namesByType[t] = Arrays.copyOfRange(names, 1, 257);
		comboSets = new JComboBox[19];
		for (int i = 0; i < comboSets.length; i++) comboSets[i] = new JComboBox(names);
		mappedNames = new NamedBytes[256];
		indexTable = new int[256];
		for (int i = 0; i < 256; i++)
		{
			mappedNames[i] = new NamedBytes(i == 0xff ? "-" : String.format("Type %02X", i), new byte[] {(byte)i});
			indexTable[i] = i;
		}

		popupMenu = new JPopupMenu();
		JMenuItem item = popupMenu.add(new DefaultEditorKit.CutAction());
		item.setText("Cut");
		item = popupMenu.add(new DefaultEditorKit.CopyAction());
		item.setText("Copy");
		item = popupMenu.add(new DefaultEditorKit.PasteAction());
		item.setText("Paste");

		auxData = new SaveSlotField(this);

		handler = new MenuEventHandler(this);
		for (JMenuItem menuItem : new JMenuItem[] {saveItem, saveAsItem, aboutItem, addDirectoryItem, firstEditorItem, secondEditorItem, thirdEditorItem, fourthEditorItem, fifthEditorItem, sixthEditorItem, seventhEditorItem, eighthEditorItem})
			menuItem.addActionListener(handler);
		loadButton.addActionListener(handler);
		loadButton.addMouseListener(handler);

		frame.pack();
		frame.setVisible(true);
	}

	void openFile()
	{
		if (openChooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) return;
		File inputFile = openChooser.getSelectedFile();
		if (!inputFile.exists())
		{
			JOptionPane.showMessageDialog(frame, "ERROR: Input file does not exist", "ERROR", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (inputFile.length() == 25848L) saveData.setLoaded(false);
		else if (inputFile.getName().toLowerCase().endsWith(".psu")) saveData.setLoaded(true);
		else
		{
			JOptionPane.showMessageDialog(frame, "ERROR: Invalid input file", "ERROR", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (saveData.loadFile(inputFile)) return;
		infoFile = inputFile;
		infoTextArea.setText(saveData.readSaveName());
		infoTextArea.setCaretPosition(0);
		auxData.setEnabled(saveData.isLoaded());
		auxData.reload();
		savedHash = saveData.hashCode();
		fileMenu.setEnabled(true);
		editMenu.setEnabled(true);
	}

	boolean saveFile()
	{
		boolean success = saveData.saveFile();
		if (success && auxData.isModified())
		{
			auxData.save(infoFile);
			infoTextArea.setText(saveData.readSaveName());
			infoTextArea.setCaretPosition(0);
		}
		return success;
	}

	/**
	 * Fills a quick-access directory menu; the handler tells the items apart by their mnemonics.
	 */
	void populateDirectoryMenu(JMenu menu)
	{
		String[] texts = {"Load", "Open", "Remove", "Move Up", "Move Down", "Move to Top", "Move to Bottom"};
		int[] keys = {KeyEvent.VK_L, KeyEvent.VK_O, KeyEvent.VK_R, KeyEvent.VK_U, KeyEvent.VK_D, KeyEvent.VK_T, KeyEvent.VK_B};
		for (int i = 0; i < texts.length; i++)
		{
			JMenuItem item = menu.add(texts[i]);
			item.setMnemonic(keys[i]);
			item.addActionListener(handler);
		}
	}

	/**
	 * Sets or clears bit character (bits 0-6 for -1) of every node whose type, compared signed,
	 * lies in range; a null range takes every node but 0xff.
	 */
	void applyRange(int character, byte[] range, boolean on)
	{
		for (int address = 0x222c; address <= 0x28e2; address += 2)
		{
			byte type = saveData.getByte(address);
			if (range == null ? type == (byte)0xff : type < range[0] || type > range[1]) continue;
			for (int bit = 0; bit < 7; bit++) if (character < 0 || bit == character) saveData.writeBit(address + 1, bit, on);
		}
		updateAll();
	}
	void applyAllOn() { applyRange(-1, null, true); }
	void applyAllOff() { applyRange(-1, null, false); }
	void applyOn(byte character) { applyRange(character, null, true); }
	void applyOff(byte character) { applyRange(character, null, false); }
	void setMode(byte mode) { saveData.setByte(0x28e4, mode); }
	void shiftState(byte delta)
	{
		for (int address = 0x222c; address <= 0x28e2; address += 2)
			if (saveData.getByte(address) != (byte)0xff) saveData.setByte(address, (byte)(saveData.getByte(address) + delta));
	}
	void updateAll()
	{
		statusPresets.resetAll();
		linkPresets.resetAll();
		nodePresets.resetAll();
		nodePresets.applyToTargets();
	}
}
