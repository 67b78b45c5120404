/*
 * A row that picks a source save file and loads it into a SaveSlotFile bound to app.copyEditor.
 * Browse opens a chooser limited to the app's three file filters. On success the file name is
 * shown, app.rows from index 1 on are enabled, and copyEditor is refreshed. On a failed check or
 * load those rows are disabled and the placeholder text returns. syncSelection copies the main
 * open chooser's selected file.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

final class SourceFileChooser extends EditorRow implements ActionListener
{
	private JTextField fileName;
	private JButton browse;
	private JFileChooser chooser;
	private SaveSlotFile loader;
	private FFXED app;
	public SourceFileChooser(FFXED parent)
	{
		app = parent;
		fileName = new JTextField("Choose Source File", 20);
		fileName.setFont(parent.fieldFont);
		fileName.setEditable(false);
		add(fileName);
		browse = new JButton("Browse...");
		browse.addActionListener(this);
		add(browse);
		chooser = new JFileChooser();
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(parent.supportedFilter);
		chooser.addChoosableFileFilter(parent.rawFilter);
		chooser.addChoosableFileFilter(parent.psuFilter);
		chooser.setDialogTitle("Choose Source File");
		chooser.setApproveButtonText("Load");
		chooser.setApproveButtonToolTipText("Load selected file");
		loader = new SaveSlotFile(parent.copyEditor);
	}
	public final void syncSelection() { chooser.setSelectedFile(app.openChooser.getSelectedFile()); }
	public final void setOffset(int offset) {}
	public final void refresh() {}
	public final void commit() {}
	public final void setEnabled(boolean enabled) { browse.setEnabled(enabled); }
	public final SaveSlotFile getLoader() { return loader; }
	public final void actionPerformed(ActionEvent e)
	{
		File inputFile;
		int returnValue = chooser.showOpenDialog(app.frame);
		if (returnValue == JFileChooser.APPROVE_OPTION)
		{
			// modified is cleared as soon as a file is approved, before the file is checked or
			// loaded.
			app.modified = false;
			if (!chooser.getSelectedFile().exists()) JOptionPane.showMessageDialog(this, "ERROR: Input file does not exist", "ERROR", JOptionPane.ERROR_MESSAGE);
			else
			{
				inputFile = chooser.getSelectedFile();
				// A file of exactly 25848 bytes loads with setContainer(false); any other must end in
				// .psu, in any case, and loads with setContainer(true).
				if (inputFile.length() == 25848L) loader.setContainer(false);
				else if (!inputFile.getName().toLowerCase().endsWith(".psu"))
				{
					JOptionPane.showMessageDialog(this, "ERROR: Invalid input file", "ERROR", JOptionPane.ERROR_MESSAGE);
					fileName.setText("Choose Source File");
					fileName.setCaretPosition(0);
					// Row 0 is left enabled so another file can still be chosen.
					for (int i = 1; i < app.rows.length; i++) app.rows[i].setEnabled(false);
					return;
				}
				else loader.setContainer(true);
				// A true result from loadFile is treated as failure here and resets the row.
				if (loader.loadFile(inputFile)) 
				{
					fileName.setText("Choose Source File");
					fileName.setCaretPosition(0);
					for (int i = 1; i < app.rows.length; i++) app.rows[i].setEnabled(false);
					return;
				}
				fileName.setText(inputFile.getName());
				fileName.setCaretPosition(0);
				for (int i = 1; i < app.rows.length; i++) app.rows[i].setEnabled(true);
				app.copyEditor.refresh();
			}
		}
	}
}
