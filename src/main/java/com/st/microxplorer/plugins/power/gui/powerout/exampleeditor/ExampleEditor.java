package com.st.microxplorer.plugins.power.gui.powerout.exampleeditor;

import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Non-modal window listing the example sequences of one category: the .pcs files of
 * {@code <examples folder>/<category>}, sorted by file name and named "Example 1", "Example 2"...
 * Loading one fires "LOAD_EXAMPLE_SEQUENCE" with the chosen Example to the listener.
 */
public class ExampleEditor extends JDialog {

    private static final long serialVersionUID = 1L;

    private transient PropertyChangeListener listener;
    private transient List<Example> examples = new ArrayList<>();
    private JList<String> examplesList;
    private JButton loadButton;
    private JButton closeButton;
    /** Set by the listener when the user cancels the load of the chosen example */
    private boolean sequenceLoadCancelled = false;

    /**
     * @param listener
     *            receives the "LOAD_EXAMPLE_SEQUENCE" events
     * @param frame
     *            owner of the window
     * @param examplesButton
     *            button opening the window, enabled again when the window is closed
     * @param category
     *            example category, "" for none
     */
    public ExampleEditor(PropertyChangeListener listener, Frame frame, JButton examplesButton, String category) {
        super(frame, PowerMsg.get().EXAMPLES_STRING, false);
        this.listener = listener;
        setIconImage(Constant.ICON_IMAGE);

        loadExamples(category);
        DefaultListModel<String> listModel = new DefaultListModel<>();
        for (Example example : examples) {
            listModel.addElement(example.getName() + " - " + example.getFileName());
        }
        examplesList = new JList<>(listModel);
        examplesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        examplesList.addListSelectionListener(listSelectionListener);

        loadButton = new JButton(PowerMsg.get().LOAD_TXT);
        loadButton.addActionListener(buttonsListener);
        // Enabled once an example is selected.
        loadButton.setEnabled(false);
        closeButton = new JButton(PowerMsg.get().CLOSE_BUTTON);
        closeButton.addActionListener(buttonsListener);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(loadButton);
        buttonPanel.add(closeButton);

        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.add(new STScrollPane(examplesList), BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(contentPane);
        setSize(new Dimension(STGuiConst.resizeInt(400.0), STGuiConst.resizeInt(300.0)));
        setLocationRelativeTo(frame);

        // windowClosed is only sent once the window is disposed, see setDiposeOnClose.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent event) {
                examplesButton.setEnabled(true);
            }
        });
    }

    /**
     * Closing the window disposes it, which enables the examples button again.
     */
    public void setDiposeOnClose() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public boolean isSequenceLoadCancelled() {
        return sequenceLoadCancelled;
    }

    public void setSequenceLoadCancelled(boolean sequenceLoadCancelled) {
        this.sequenceLoadCancelled = sequenceLoadCancelled;
    }

    /**
     * Lists the .pcs files of the category folder.
     */
    private void loadExamples(String category) {
        File categoryFolder = new File(SharedServices.getPowerExamplesFolderPath(), category);
        String[] fileNames = categoryFolder.list((folder, fileName) -> fileName.endsWith(Constant.PCS_EXTENSION));
        if (fileNames == null) {
            Traces.warningTrace("[ExampleEditor/loadExamples] no examples folder: " + categoryFolder);
            return;
        }
        Arrays.sort(fileNames);
        for (int index = 0; index < fileNames.length; index++) {
            examples.add(new Example("Example " + (index + 1), category, fileNames[index]));
        }
        Traces.debugTrace("[ExampleEditor/loadExamples] " + examples.size() + " examples in " + categoryFolder);
    }

    /**
     * Asks the listener to load the selected example. The window stays open if the user cancels
     * the load.
     */
    private void loadSelectedExample() {
        Example example = examples.get(examplesList.getSelectedIndex());
        // The listener only reports a cancelled load, so the flag is cleared first.
        sequenceLoadCancelled = false;
        listener.propertyChange(new PropertyChangeEvent(this, "LOAD_EXAMPLE_SEQUENCE", null, example));
        if (!sequenceLoadCancelled) {
            dispose();
        }
    }

    private transient ListSelectionListener listSelectionListener = new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent event) {
            loadButton.setEnabled(examplesList.getSelectedIndex() >= 0);
        }
    };

    private transient ActionListener buttonsListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
            if (event.getSource() == loadButton) {
                loadSelectedExample();
            } else if (event.getSource() == closeButton) {
                dispose();
            }
        }
    };
}
