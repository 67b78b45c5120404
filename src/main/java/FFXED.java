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
import javax.swing.UIManager;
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
	JMenuItem partyEditorItem, itemsEditorItem, equipmentEditorItem, sphereGridEditorItem, flagsEditorItem, textEditorItem, slotEditorItem, copyEditorItem;
	JButton loadButton;
	EditDialog partyEditor, itemsEditor, equipmentEditor, sphereGridEditor, flagsEditor, textEditor, slotEditor, copyEditor;
	SaveSlotFile saveData;
	SaveSlotField slotField;
	int savedHash;
	File infoFile;
	boolean modified, shuffleRequested;
	SupportedSaveFilter supportedFilter;
	RawSaveFilter rawFilter;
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
	PresetComboField itemPresets, equipmentPresets, nodePresets;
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
		// Plain default fonts, so that a bold label stands out as highlighted.
		UIManager.put("swing.boldMetal", Boolean.FALSE);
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
		partyEditorItem = editMenu.add("Party");
		itemsEditorItem = editMenu.add("Items");
		equipmentEditorItem = editMenu.add("Equipment");
		sphereGridEditorItem = editMenu.add("Sphere Grid");
		flagsEditorItem = editMenu.add("Flags");
		textEditorItem = editMenu.add("Text");
		slotEditorItem = editMenu.add("Save Slot");
		copyEditorItem = editMenu.add("Copy From Save");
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
		supportedFilter = new SupportedSaveFilter();
		rawFilter = new RawSaveFilter();
		psuFilter = new PsuSaveFilter();
		openChooser = new JFileChooser();
		openChooser.setAcceptAllFileFilterUsed(false);
		openChooser.addChoosableFileFilter(supportedFilter);
		openChooser.addChoosableFileFilter(rawFilter);
		openChooser.addChoosableFileFilter(psuFilter);
		saveChooser = new JFileChooser();
		saveChooser.setAcceptAllFileFilterUsed(false);
		saveChooser.addChoosableFileFilter(psuFilter);
		saveChooser.addChoosableFileFilter(rawFilter);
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
		Arrays.fill(namesByType, Arrays.copyOfRange(names, 1, 257));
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

		ItemLabel[] labels = new ItemLabel[112];
		for (int s = 0; s < labels.length; s++) labels[s] = new ItemLabel(this, "Slot " + (s + 1) + ": ", 2*s, 1);
		EditorRow[] targets = {new NumberField(this, "Weapon:", 0x5639, 1), new NumberField(this, "Armor:", 0x563a, 1), new NumberField(this, "Value:")};
		partyEditor = new EditDialog(this, "Party", new EditorRow[] {new PresetComboField(this, "Character:", slotInfo, targets), targets[0], targets[1], targets[2]});
		ModeComboField itemField = new ModeComboField(this, "Item:", 0x3f0d, itemNames, 1);
		itemPresets = new PresetComboField(this, "Slot:", labels, new EditorRow[] {itemField});
		// The labels get their names only on load, so the lists are sized for the longest ones.
		itemPresets.getCombo().setPrototypeDisplayValue(new NamedBytes("Slot 112: Item 112", null));
		itemsEditor = new EditDialog(this, "Items", new EditorRow[] {itemPresets, itemField});

		labels = new ItemLabel[200];
		for (int k = 0; k < labels.length; k++) labels[k] = new ItemLabel(this, (k + 1) + ": ", 22*k, 2);
		NamedBytes[] owners = new NamedBytes[characterNames.length + 1];
		owners[0] = new NamedBytes("-", new byte[] {(byte)0xff});
		System.arraycopy(characterNames, 0, owners, 1, characterNames.length);
		ModeComboField typeField = new ModeComboField(this, "Character:", 0x44e0, characterNames, 2);
		linkedCombo = new ComboField(this, "Name:");
		kindField = new ModeComboField(this, "Type:", 0x44e1, new NamedBytes[] {new NamedBytes("Weapon", new byte[] {0}), new NamedBytes("Armor", new byte[] {1})}, 3);
		ModeComboField ownerField = new ModeComboField(this, "Equipped by:", 0x44e2, owners, 0);
		dependentField = new FlagCheckBox(this, "Starred (*)", new BitFlag[] {new BitFlag(this, 0x44de, 0, false)}, 8);
		equipmentPresets = new PresetComboField(this, "Equipment:", labels, new EditorRow[] {typeField, linkedCombo, kindField, ownerField, dependentField});
		equipmentPresets.getCombo().setPrototypeDisplayValue(new NamedBytes("200: Character 19 Armor*", null));
		equipmentEditor = new EditDialog(this, "Equipment", new EditorRow[] {equipmentPresets, typeField, linkedCombo, ownerField, dependentField, kindField});

		labels = new ItemLabel[860];
		for (int n = 0; n < labels.length; n++) labels[n] = new ItemLabel(this, "Node " + (n + 1) + ": ", 2*n, 3);
		FlagCheckBox[] boxes = new FlagCheckBox[7];
		ItemLabel[] party = new ItemLabel[7];
		for (int c = 0; c < boxes.length; c++)
		{
			boxes[c] = new FlagCheckBox(this, characterNames[c].toString(), new BitFlag[] {new BitFlag(this, 0x222d, c, true)});
			party[c] = new ItemLabel(this, characterNames[c].toString(), c);
		}
		nodeTypeField = new ModeComboField(this, "Type:", 0x222c, mappedNames, 5);
		nodeControl = new ScrollableGroup(this, "Activated by", boxes, 7);
		nodePresets = new PresetComboField(this, "Node:", labels, new EditorRow[] {nodeTypeField, nodeControl});
		nodePresets.getCombo().setPrototypeDisplayValue(new NamedBytes("Node 860: Type FE", null));
		actionControl = new ControlGroup(this, new EditorRow[] {nodeTypeField, nodeControl});
		NamedBytes[] gridModes = new NamedBytes[3];
		String[] gridNames = {"Extended", "Shifted", "Original"};
		for (int i = 0; i < gridModes.length; i++) gridModes[i] = new NamedBytes(gridNames[i], new byte[] {(byte)i});
		modeField = new ModeComboField(this, "Grid:", gridModes);
		String[] ranges = {"All nodes", "Types 00-7F"};
		ComboSelectPanel activateFor = new ComboSelectPanel(this, "Activate for character:", 3, ranges);
		ComboSelectPanel deactivateFor = new ComboSelectPanel(this, "Deactivate for character:", 4, ranges);
		sphereGridEditor = new EditDialog(this, "Sphere Grid", new EditorRow[] {nodePresets, actionControl, modeField,
			new PresetComboField(this, "Character:", party, new EditorRow[] {activateFor, deactivateFor}),
			new ComboSelectPanel(this, "Activate all:", 1, ranges), new ComboSelectPanel(this, "Deactivate all:", 2, ranges), activateFor, deactivateFor,
			new ComboSelectPanel(this, "Grid mode:", 5, gridNames), new ComboSelectPanel(this, "Shuffle:", 7, new String[] {"Types 00-7F"})});

		flagsEditor = new EditDialog(this, "Flags", new EditorRow[] {
			new FlagCheckBox(this, "0x44CC bit 2", new BitFlag[] {new BitFlag(this, 0x44cc, 2, true)}, 6),
			new FlagCheckBox(this, "0x44CC bit 3", new BitFlag[] {new BitFlag(this, 0x44cc, 3, true)}, 7)});
		textEditor = new EditDialog(this, "Text", new EditorRow[] {new FontTextField(this, "Text:")});
		slotField = new SaveSlotField(this);
		saveNameField = new ReadOnlyField(this, "");
		slotEditor = new EditDialog(this, "Save Slot", new EditorRow[] {slotField, saveNameField});

		sourceChooser = new SourceFileChooser(this);
		SaveSlotFile source = sourceChooser.getLoader();
		rows = new EditorRow[] {sourceChooser,
			new CopyCheckBox(this, "Party values", source, new int[][] {{0x6c, 0x87}}, new int[0][]),
			new CopyCheckBox(this, "Items", source, new int[][] {{0x3f0c, 0x3feb}}, new int[0][]),
			new CopyCheckBox(this, "Equipment", source, new int[][] {{0x44dc, 0x560b}, {0x5639, 0x565c}}, new int[0][]),
			new CopyCheckBox(this, "Sphere grid", source, new int[][] {{0x222c, 0x28e4}}, new int[][] {{0x3d4d, 6}, {0x3d4d, 7}}),
			new CopyCheckBox(this, "Text", source, new int[][] {{0x638c, 0x639f}}, new int[0][])};
		for (int i = 1; i < rows.length; i++) rows[i].setEnabled(false);
		copyEditor = new EditDialog(this, "Copy From Save", rows);

		handler = new MenuEventHandler(this);
		for (JMenuItem menuItem : new JMenuItem[] {saveItem, saveAsItem, aboutItem, addDirectoryItem, partyEditorItem, itemsEditorItem, equipmentEditorItem, sphereGridEditorItem, flagsEditorItem, textEditorItem, slotEditorItem, copyEditorItem})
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
		SaveSlotFile loader = new SaveSlotFile(frame);
		if (inputFile.length() == 25848L) loader.setContainer(false);
		else if (inputFile.getName().toLowerCase().endsWith(".psu")) loader.setContainer(true);
		else
		{
			JOptionPane.showMessageDialog(frame, "ERROR: Invalid input file", "ERROR", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// A refused file leaves the loaded save as it was.
		if (loader.loadFile(inputFile)) return;
		saveData = loader;
		infoFile = inputFile;
		infoTextArea.setText(saveData.readSaveName());
		infoTextArea.setCaretPosition(0);
		slotField.setEnabled(saveData.isContainer());
		slotField.reload();
		saveNameField.setText(saveData.readSaveName());
		savedHash = saveData.hashCode();
		updateAll();
		fileMenu.setEnabled(true);
		editMenu.setEnabled(true);
		sourceChooser.syncSelection();
	}

	boolean saveFile()
	{
		boolean success = saveData.saveFile();
		if (success && slotField.isModified())
		{
			slotField.save(infoFile);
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
		itemPresets.resetAll();
		equipmentPresets.resetAll();
		nodePresets.resetAll();
		nodePresets.applyToTargets();
	}
}
