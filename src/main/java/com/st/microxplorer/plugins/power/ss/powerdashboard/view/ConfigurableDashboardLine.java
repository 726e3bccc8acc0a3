/*
 * Builds one row of a Swing dashboard inside a single JPanel that every constructor creates. The
 * caller picks a constructor to supply the title, value, combo items or maximum, then calls one
 * create method to fill that panel with labels, a combo, a spinner, a slider, a checkbox, buttons,
 * a bordered section title or a collapsible task pane. The setters, listener adders and update
 * methods then work on whichever widget that create method built, so they must come after it. The
 * update methods take the old combo or slider out of the panel and add a new one at the end, so
 * listeners must be passed in again.
 */
package com.st.microxplorer.plugins.power.ss.powerdashboard.view;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.power.gui.common.BorderedPanel;
import com.st.microxplorer.plugins.power.gui.common.CustomBorder;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.GraphicalSetting;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXTaskPane;

public class ConfigurableDashboardLine {

	/**
	 * Text for the label, button, checkbox or pane title built by a create method; setTitle
	 * changes only what later create calls and updateSectionTitle show.
	 */
	private String title;

	/**
	 * Right-hand or secondary text; constructors that don't take it leave it null.
	 */
	private String value;
	
	/**
	 * Items copied into a combo by three create methods and by updateCombo; it must be non-null
	 * before any of them runs.
	 */
	private List<String> boxList;

	/**
	 * Set only by the int constructor and read only through getMaximum.
	 */
	private int maximum;


	/**
	 * Every constructor creates this container, so getPanel never returns null.
	 */
	private JPanel panel;

	/**
	 * Reassigned by each create method that builds a left label, so it refers to the most recent
	 * one.
	 */
	private JLabel leftLabel;

	private JLabel rightLabel;

	private JComboBox<String> combo;

	private JSlider slider;

	private JButton leftButton;
	
	private JButton rightButton;

	private JSpinner spinner;
	
	/** JCheckBox. */
	private JCheckBox checkbox;
	
	private BorderedPanel sectionTitle;
	
	private JXTaskPane subPane;

	
	/**
	 * Cleared whenever the combo is rebuilt; otherwise it changes only through setSemaphore.
	 */
	private boolean semaphore;


	/**
	 * constructor
	 * @param title
	 * the title
	 */
	public ConfigurableDashboardLine(String title) {
		super();
		this.title = title;
		this.panel = new JPanel();

	}
	
	/**
	 * constructor
	 * @param title
	 * the title
	 * @param value
	 * the value
	 */
	public ConfigurableDashboardLine(String title, String value) {
		super();
		this.title = title;
		this.value = value;
		this.panel = new JPanel();

	}

	/**
	 * constructor
	 * @param title
	 * the title
	 * @param boxList
	 * the combo items
	 */
	public ConfigurableDashboardLine(String title, List<String> boxList) {
		super();
		this.title = title;
		this.boxList = boxList;
		this.panel = new JPanel();

	}

	/**
	 * constructor
	 */
	public ConfigurableDashboardLine() {
		super();
		this.panel = new JPanel();
	}

	/**
	 * constructor
	 */
	public ConfigurableDashboardLine(int maximum) {
		super();
		this.maximum = maximum;
		this.panel = new JPanel();

	}

	/**
	 * Function to create an empty spacing label
	 */

	public void createTypicalSpace() {
		// Sets no layout, so the 60-pixel-wide, zero-height blank label joins whatever layout the
		// panel already has.
		leftLabel = new JLabel("");
		leftLabel.setPreferredSize(new Dimension(60, 0));
		panel.add(leftLabel);
	}

	/**
	 * Function to create title
	 */

	public void createTitle() {
		// A 1x1 grid stretches the single label across the whole row.
		panel.setLayout(new GridLayout(1, 1));

		leftLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeBoldLabel(title);
		panel.add(leftLabel);


		
	}  

	/**
	 * Function to create subtitle
	 */

	public void createSubTitle() {
		panel.setLayout(new GridLayout(1, 1));

		leftLabel = new JLabel(title);
		

		panel.add(leftLabel);
	
		
	}

	
	public void createInfo() {
		panel.setLayout(new GridLayout(1, 1));
		
		leftLabel = new JLabel(value);
		// Puts the value inside a task pane titled with the title, so the value can be folded
		// away; setCollapsed and isCollapsed depend on this pane.
		subPane = new JXTaskPane();
		subPane.add(leftLabel);
		subPane.setTitle(title);
		
		panel.add(subPane);
	
		
	}
	
	
	/**
	 * Function to create section title
	 */

	public void createSectionTitle() {
		panel.setLayout(new GridLayout(1, 1));
		
		// Kept in a field so setSectionTitle, setSectionTitleColor and updateSectionTitle can
		// change it later.
		sectionTitle = new BorderedPanel(title);								
		sectionTitle.setLineBorderColor(STGraphicChart.DarkBlue.getColor());
		panel.add(sectionTitle.getPanel());


		
	}  
	
	/**
	 * Function to set the section title
	 */

	public void setSectionTitle(String title) {
		// Requires createSectionTitle first; OR-ing in BOLD keeps any existing style such as
		// italic.
		sectionTitle.setTitle(title);
		Font f = sectionTitle.getTitleBorder().getTitleFont();
		sectionTitle.setTitleFont(f.deriveFont(f.getStyle() | Font.BOLD));
	}  

	public void setSectionTitleColor(Color color) {
		sectionTitle.setLineBorderColor(color);
	}


	/**
	 * Function to create line with title on the left and value on the right
	 */

	public void createFixedLineWithTitle() {   
		// Two equal grid cells: dark blue title on the left, light blue value on the right.
		panel.setLayout(new GridLayout(1, 2));

		leftLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(title);
		panel.add(leftLabel);

		rightLabel =  new JLabel(); 
		rightLabel.setText(value);
		rightLabel.setForeground(STGraphicChart.LightBlue.getColor());
		panel.add(rightLabel);
	}

	/**
	 * Function to create a single label line with an HTML part appended to the title
	 */

	public void createFixedLineWithBoldRightPart() {   
		panel.setLayout(new GridLayout(1, 1));

		// Title and value go into the HTML as they are, so any markup inside them is rendered; a
		// null value appears as the text "null".
		String html = "<HTML>" + title + " <b>" + value + "</b></HTML>";
		leftLabel = new JLabel(html);

		panel.add(leftLabel);
	}

	/**
	 * Function to create line with title and a combo
	 */

	public void createLineWithComboBoxAndTitle() {   
		panel.setLayout(new GridLayout(1, 2));

		leftLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(title);
		panel.add(leftLabel);
		
		combo = new JComboBox<String>();
		// Items are added in list order, so the first one becomes the initial selection.
		for (String item : boxList) {
			combo.addItem(item);
		}	 
		panel.add(combo);
		
	}
	
	
	
	
	
	public void createLineWithSpinnerAndComboBox() {   
		panel.setLayout(new GridLayout(1, 2));

		leftLabel = GraphicalSetting.createDarkBluePlainFontLeadingLargeLabel(title);
		panel.add(leftLabel);
		JPanel subPanel = createSubPanelWithCombo();
		panel.add(subPanel);
		
	}
	
	private JPanel createSubPanelWithCombo() {
		JPanel subPanel = new JPanel();
		// Splits the right-hand cell in two: the spinner on the left, the combo on the right.
		subPanel.setLayout(new GridLayout(1, 2));

		createSpinner();
		subPanel.add(spinner);
		
		combo = new JComboBox<String>();
		for (String item : boxList) {
			combo.addItem(item);
		}
		subPanel.add(combo);
		
		return subPanel;
	}
	
	private void createSpinner() {
		// The default model starts at value 0 with no bounds; raising the minimum does not move
		// the value, so setValue(1) is needed to start the spinner at its minimum.
		SpinnerNumberModel spinerModel = new SpinnerNumberModel();
		spinerModel.setMinimum(1);

		spinner = new JSpinner(spinerModel);
		spinerModel.setValue(1);

	}
	/**
	 * Function to create a checkbox. 
	 */
	public void createCheckBox() {

		checkbox = new JCheckBox();

		checkbox.setText(title);				



		// Left-aligned flow keeps the checkbox at its natural size instead of stretching it across
		// the row.
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel.add(checkbox);



	}

	/**
	 * Function to create a slider. 
	 */
	public void createLineSlider() {   
		panel.setLayout(new GridLayout(1, 1));

		// Value 0, extent 0, range 0 to 100; with labels painted and major spacing 20, labels show
		// at 0, 20, 40, 60, 80 and 100.
		DefaultBoundedRangeModel model = new DefaultBoundedRangeModel(0, 0, 0, 100);
		slider = new JSlider(model);
		slider.setPaintLabels(true);
		slider.setMajorTickSpacing(20);

		panel.add(slider);
	}

	/**
	 * Function to create configurable Text Field line and with a combo
	 */

	public void createConfigurableTextFieldLineWithCombo() {   
		// When the row count is nonzero, GridLayout takes the column count from the number of
		// components, so these two components still split the row in half.
		panel.setLayout(new GridLayout(1, 3));

		leftLabel = new JLabel(title);
		panel.add(leftLabel);

		combo = new JComboBox<String>();
		for (String item : boxList) {
			combo.addItem(item);
		}	 
		panel.add(combo);
	}

	/**
	 * Function to create a line with two buttons
	 */

	public void createButtonsLine() {


		panel.setLayout(new GridLayout(1, 2));


		leftButton = new JButton(title);

		panel.add(leftButton);

		rightButton = new JButton(value);
		panel.add(rightButton);


	}

	/**
	 * Function to create a line with a single bold button
	 */

	public void createButtonLine() {   
		panel.setLayout(new GridLayout(1, 1));

		leftButton =  new JButton(title);
		// Only the text colour is set here; the background stays the look-and-feel default.
		leftButton.setForeground(Color.WHITE);

		Font font = leftButton.getFont();
		leftButton.setFont(font.deriveFont(font.getStyle() | Font.BOLD));

		panel.add(leftButton);



	}
	
	
	
	/**
	 * Function to create button and label
	 */

	public void createButtonAndLabel() {   
		panel.setLayout(new GridLayout(1, 2));

		leftButton =  new JButton(title);
		rightLabel =  new JLabel(value);
		Font font = rightLabel.getFont();
		// The same derived bold font is shared by the button and the label, so both match.
		Font boldFont = font.deriveFont(font.getStyle() | Font.BOLD);
		rightLabel.setFont(boldFont);
		leftButton.setFont(boldFont);

		
		panel.add(leftButton);
		panel.add(rightLabel);

	}



	public void setRightLabelBubbleBordered(Color background, Color foreground, Color border) {
		// Needs a rightLabel from an earlier create method; the label must be opaque for the
		// background colour to be painted.
		rightLabel.setOpaque(true); 					
		rightLabel.setBackground(background);
		rightLabel.setForeground(foreground);
		rightLabel.setBorder(new CustomBorder(1, 12, border));
		rightLabel.setHorizontalAlignment(SwingConstants.CENTER);

		
	}
	
	
	
	
	public void createInfoLabels() {
		panel.setLayout(new GridLayout(1, 2));
		
		leftLabel = new JLabel(title);
		rightLabel = new JLabel(value);
		Font font = rightLabel.getFont();
		rightLabel.setFont(font.deriveFont(font.getStyle() | Font.BOLD));
		
		leftLabel.setForeground(STGraphicChart.DarkBlue.getColor());
		rightLabel.setForeground(STGraphicChart.LightBlue.getColor());
		
		panel.add(leftLabel);
		panel.add(rightLabel);
	
		
	}
	
	
	public void updateSectionTitle() {
		// Rebuilds the section title from the current title, so it shows a setTitle change; it
		// also resets the border to dark blue and drops any colour or font set earlier.
		panel.remove(sectionTitle.getPanel());
		sectionTitle = new BorderedPanel(title);								
		sectionTitle.setLineBorderColor(STGraphicChart.DarkBlue.getColor());
		panel.add(sectionTitle.getPanel());
	}
	/**
	 * Function to update the colors of the right label and its CustomBorder.
	 */

	public void setBubbleBorderedLabelColor(Color background, Color foreground) {
		rightLabel.setBackground(background);
		rightLabel.setForeground(foreground);
		// Giving the border the background colour makes the outline blend into the filled label.
		rightLabel.setBorder(new CustomBorder(1, 12, background));

	}
	
	public void setBubbleBorderedLabelColor(Color font) {
		rightLabel.setForeground(font);
		rightLabel.setBorder(new CustomBorder(1, 12, font));

	}

	public void updateSlider(List<Float> newList, ChangeListener listener) { 
		// Float bounds are cut to int, for example a list of 0.5 and 3.7 gives a range of 0 to 3;
		// the new slider starts at JSlider's default of 50, which the model clamps into that
		// range.
		Float min = Compute.computeMinimumValueInFloatList(newList);
		Float max = Compute.computeMaximumValueInFloatList(newList);
		panel.remove(slider);
		slider = new JSlider();
		slider.setMinimum(min.intValue());
		slider.setMaximum(max.intValue());
		// The listener is added after the range is set, so setting up the range sends it no
		// events; unlike createLineSlider, this slider paints no labels.
		slider.addChangeListener(listener);
		panel.add(slider);
	}

	public void updateCombo(List<String> newList, ItemListener listener) {    
		// Rebuilding the combo clears the flag; callers read it through getSemaphore.
		semaphore = false;
		panel.remove(combo);
		combo = new JComboBox<String>();
		boxList = newList;
		for (String item : boxList) {
			combo.addItem(item);
		}
		// The listener is attached after the items are added, so the selection event fired when
		// the first item is added never reaches it.
		combo.addItemListener(listener);
		panel.add(combo);
	}
	
	public void updateSliderInEmpty() {
		// The field still points to the removed slider, so later slider calls change a widget that
		// is no longer shown.
		panel.remove(slider);
	}

	public void updateComboInEmpty() {                                                  
		semaphore = false;
		panel.remove(combo);
		combo = new JComboBox<String>();
		// Leaves boxList as it was, even though the new combo has no items.
		panel.add(combo);
	}

	
	public void addListenerToCombo(ItemListener listener) {
		// Listeners attach to the current widget only; a combo or slider rebuilt by an update
		// method does not carry them over.
		combo.addItemListener(listener);
	}
	
	public void addListenerToButton1(ActionListener listener) {
		leftButton.addActionListener(listener);
	}

	public void addListenerToButton2(ActionListener listener) {
		rightButton.addActionListener(listener);
	}

	public void addListenerToSpinner(ChangeListener listener) {
		spinner.addChangeListener(listener);
	}
	
	public void addListenerToSlider(ChangeListener listener) {
		slider.addChangeListener(listener);
	}

	
	/** Adds {@link ItemListener} to the JCheckBox.
	 * @param listener
	 * ItemListener 
	 */
	public void addListenerToCheckBox(ItemListener listener) {
		checkbox.addItemListener(listener);	


	}

	/** select the JCheckBox.
	 */
	public void selectCheckBox(boolean isChecked) {
		checkbox.setSelected(isChecked);

	}
	
	/** enable the JCheckBox.
	 */
	public void enableCheckBox() {
		checkbox.setEnabled(true);
	}
	
	/** disable the JCheckBox.
	 */
	public void disableCheckBox() {
		checkbox.setEnabled(false);
	}
	
	public void setTimeSliderHTMLTitle(String text) {
		leftLabel.setText(text);	
	}

	public void setFixedLine(String text) {
		// Needs a rightLabel built by a create method.
		rightLabel.setText(text);	
	}
	
	public void setConsumptionLabel(String power, String consumption) {
		// The text comes from GraphicalSetting using the fixed word "Consumption"; the colour is
		// set again to dark blue.
		String displayedText = GraphicalSetting.generateConsumptionTitle(power, "Consumption", consumption);
		leftLabel.setText(displayedText);
		leftLabel.setForeground(STGraphicChart.DarkBlue.getColor());
	}
	
	public JButton getButton() {
		return leftButton;
	}

	public JButton getRightButton() {
		return rightButton;
	}


	
	public JComboBox<String> getCombo() {
		return combo;
	}

	public JSpinner getSpinner() {
		return spinner;
	}
	
	public int getMaximum() {
		return maximum;
	}

	public boolean getSemaphore() {
		return this.semaphore;
	}

	public List<String> getBoxList() {
		return this.boxList;
	}
	
	public void setComboWithIndex(int index) {
		// Index -1 clears the selection; an index below -1 or at or above the item count throws
		// IllegalArgumentException.
		combo.setSelectedIndex(index);
	}

	public void setComboWithItem(String item) {
		combo.setSelectedItem(item);
	}

	public void setComboWithItem(Float item) {
		// For example, 2f becomes "2.0", so an item stored as "2" is not matched and the selection
		// stays as it was.
		combo.setSelectedItem(String.valueOf(item));
	}

	public void setSlider(int index) {
		slider.setValue(index);
	}
	
	public void setSemaphore(boolean value) {
		this.semaphore = value;
	}

	/**
	 * @param title
	 * the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the leftLabel
	 */
	public JLabel getLeftLabel() {
		return leftLabel;
	}

	/**
	 * @return the rightLabel
	 */
	public JLabel getRightLabel() {
		return rightLabel;
	}

	/**
	 * @return the panel
	 */
	public JPanel getPanel() {
		return panel;
	}

	/**
	 * @return the slider
	 */
	public JSlider getSlider() {
		return slider;
	}

	/**
	 * @return the JCheckBox.
	 */
	public JCheckBox getCheckBox() {
		return checkbox;
	}

	public void setCollapsed(boolean collapsed) {
		// Works only after createInfo has built subPane.
		subPane.setCollapsed(collapsed);
	}
	
	public boolean isCollapsed() {
		return subPane.isCollapsed();
	}
	

	
	public JXTaskPane getSubPane() {
		return subPane;
	}
}
