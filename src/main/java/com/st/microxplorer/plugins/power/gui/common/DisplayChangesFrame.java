package com.st.microxplorer.plugins.power.gui.common;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * this class allow the user to see the actual sequence that he could change or save.
 */
public class DisplayChangesFrame extends JFrame implements ActionListener {

	/**
	 * Generated serial number
	 */
	private static final long serialVersionUID = 1L;

	/** Previous frame opened */
	private Frame frame;

	/** close button on this frame  */
	private JButton closeButton;

	/** Save in file change  */
	private JButton saveButton;

	/** string text Area that contain the change  */
	private String listOfChangesToDisplay;

	// Constructor
	/**
	 * public constructor of the window that displays the list of changes
	 * @param frame the previous frame that opened this on
	 * @param windowName title to display
	 * @param theListOfChangesToDisplay
	 */
	public DisplayChangesFrame(Frame frame, String windowName, String theListOfChangesToDisplay) {
		super(windowName);
		this.frame=frame;
		// close only this window when clicking on closure icons
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// The text is a snapshot taken at construction; Save always writes this same string,
		// because the text area is read-only.
		listOfChangesToDisplay = theListOfChangesToDisplay;

		//Create the text pane and configure it.
		JTextArea textPane = new JTextArea();
		textPane.setText(listOfChangesToDisplay);
		textPane.setEditable(false);
		textPane.setFont(Constant.DISPLAY_CHANGES_FONT);

		//Put the text area in a scroll pane
		STScrollPane scrollpane = new STScrollPane(textPane);

		//Close button on the footer of the window
		closeButton = new JButton(PowerMsg.get().CLOSE_BUTTON);
		saveButton = new JButton(PowerMsg.get().SAVE_IN_FILE_BUTTON);
		closeButton.addActionListener(this);
		saveButton.addActionListener(this);

		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BoxLayout(contentPane , BoxLayout.PAGE_AXIS));
		contentPane.add(scrollpane);
		
		// Button bottom frame panel
		JPanel buttonPanel = new JPanel();
	    // Three cells: the middle strut keeps a gap between Close and Save.
	    buttonPanel.setLayout( new GridLayout(1,3));
	    buttonPanel.add(closeButton);
	    buttonPanel.add(Box.createHorizontalStrut(1));
	    buttonPanel.add(saveButton);
	    buttonPanel.setAlignmentX(0.5f);
	    buttonPanel.setMaximumSize(new Dimension(STGuiConst.resizeInt(350.0), STGuiConst.resizeInt(200.0)));

	    contentPane.add(buttonPanel);
		setContentPane(contentPane);
	}

	// listener
	/** {@inheritDoc} */
	public void actionPerformed(ActionEvent e) {
		//Handle close button action.
		if (e.getSource() == closeButton) {
			// close the window
			setVisible(false); //you can't see me!
			dispose(); //Destroy the JFrame object
		} else if (e.getSource() == saveButton) {
			this.saveChanges();
		}
	}

	/**
	 * save the sequence changed by the user 
	 */
	private void saveChanges() {
		//Create a file chooser
		JFileChooser fc = new JFileChooser();
		fc.setFileView(new STFileView());
		fc.setDialogTitle(PowerMsg.get().SAVE_BIS_CHANGES_WINDOW);
		FileNameExtensionFilter filter = new FileNameExtensionFilter(PowerMsg.get().TXT_FILES_TYPE_CHOICE + " (*.txt)", "txt");
		fc.addChoosableFileFilter(filter);

		//we set the untitled name by default
		fc.setSelectedFile(new File(PowerMsg.get().UNTITLED_FILENAME_MESSAGE));
		//In response to a button click:
		int returnVal = fc.showSaveDialog(frame);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			String strFileName = file.getName();
			int i = strFileName.lastIndexOf('.');
			String strExtension = "";
			// An extension is added only when the name has no dot at all. For example "report"
			// becomes "report.txt", but "a.log" and "v1.2" are kept as they are.
			if (i == -1) {
				strExtension = ".txt";
			}
			file = new File(file.getPath() + strExtension);

			// The existence check runs on the name with the added extension, so it matches the
			// file actually written.
			if (file.exists()) {
				int confirmResult = GuiUtils.showOptionDialog(this.frame, file.getPath() + PowerMsg.get().OVERWRITE_FILE_WARNING_MESSAGE, PowerMsg.get().WARNING_ON_SAVE_CHANGES_WINDOW, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, Constant.ICON_IMAGE);
				// Any answer other than option 0 cancels the save without a message.
				if (confirmResult != 0) {
					return;
				}
			}

			String DialogTitle = PowerMsg.get().SAVE_CHANGES_WINDOW;
			String tmpMessageText = file.getPath();
			String finalMessageText = tmpMessageText + " ";

			int errortype;
			try {
				this.saveChangesInFile(tmpMessageText);
				finalMessageText += PowerMsg.get().FILE_SAVED_MESSAGE;
				errortype = JOptionPane.INFORMATION_MESSAGE;
			} catch (IOException e1) {
				Traces.exceptionTrace("Exception caught in DisplayChangesFrame.saveChanges() ==> " + e1.getMessage());
				finalMessageText += PowerMsg.get().FILE_NOT_SAVED_MESSAGE;
				errortype = JOptionPane.ERROR_MESSAGE;
			}
			// The result dialog has no parent frame, unlike the overwrite warning above.
			GuiUtils.showOptionDialog(null, finalMessageText , DialogTitle , JOptionPane.DEFAULT_OPTION, errortype , Constant.ICON_IMAGE);
		}
	}

	/**
	 * write the list of changes into the given file
	 * @param filename
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private void saveChangesInFile(String filename) throws FileNotFoundException, IOException {
		if (filename == null) {
			throw new IllegalArgumentException("Null selection passed as argument of DisplayChangesFrame.saveChangesInFile");
		}

		// FileOutputStream truncates an existing file, and try-with-resources closes the stream
		// even when the write fails.
		try (FileOutputStream outStream = new FileOutputStream(filename)){
			// getBytes uses the platform default charset, so the file encoding depends on the
			// machine.
			byte[] bytesToSave = listOfChangesToDisplay.getBytes();
			outStream.write(bytesToSave, 0, bytesToSave.length);
		}
	}
}
