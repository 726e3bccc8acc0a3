package com.st.microxplorer.plugins.power.gui.common;

import com.st.microxplorer.plugins.power.util.GraphicalSetting;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.LayoutManager;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/** BorderedPanel Class contains organize all item which create a bordered panel like default design of one function    
 */
public class BorderedPanel {

	/** panel that contain JComponent aggregated by almost functionality
	 * information that the user need to display near other component  */
	private JPanel panel;	

	/** the element that display the title and allow the panel to be border*/
	private TitledBorder titleBorder;

	/** Border use for drawing the panel*/
	private Border lineBorder;

	/** title of the panel  */
	private String title;

	/** constructor */
	public BorderedPanel(String otitle){
		// The default FlowLayout applies only to this constructor; the rigid area added below is
		// the first child, so every later component sits after it.
		panel=new JPanel(getLayout());
		title=otitle;
		// Needs title already set, because the title border is built from it.
		borderedPanelInitialization();
		panel.add(GraphicalSetting.getRigidAreaBetweenJComponent());
	}
	
	/** constructor with a specific layout */
	public BorderedPanel(String title, LayoutManager layout){
		// Unlike the one-argument constructor, no leading rigid area is added, so the caller's
		// layout gets only its own components.
		panel = new JPanel(layout);
		this.title = title;
		borderedPanelInitialization();
	}

	/**Initiate component with default panel parameters
	 */
	private void borderedPanelInitialization(){
		//Creation of the basic border created with color
		lineBorder = BorderFactory.createLineBorder(GraphicalSetting.getBorderedPanelDefaultColor());
		// store it into title border and define title color
		formatTitleBorder();
		// Order matters: lineBorder must exist before formatTitleBorder wraps it in the titled
		// border.
		panel.setBorder(titleBorder); // put border to main panel
	}
	
	/** create the title border factory with default values */
	private void formatTitleBorder(){
		// store it into title border and define title color
		titleBorder = BorderFactory.createTitledBorder(lineBorder, String.format(GraphicalSetting.getBoldFormattedString(), title));
		// This replaces the line border just wrapped, so once built the top matte border is what
		// is drawn, not lineBorder.
		titleBorder.setBorder(GraphicalSetting.getBlueMatteTopBorder());
		titleBorder.setTitleJustification(GraphicalSetting.getBorderJustification());
		titleBorder.setTitleColor(GraphicalSetting.getBorderedPanelDefaultColor());
	}

	/**
	 * change the title color
	 * @param color the new color
	 */
	public void setTitleColor(Color color){
		titleBorder.setTitleColor(color);
	}

	/**
	 * change the border font
	 * @param font the new font
	 */
	public void setTitleFont(Font font){
		titleBorder.setTitleFont(font);
	}

	/**
	 * Change the border color
	 * @param borderColor the newBorder color
	 */
	public void setBorderColor(Color borderColor) {
		lineBorder = BorderFactory.createLineBorder(borderColor);
		// A new TitledBorder is built, so any earlier setTitleColor or setTitleFont is lost. The
		// default title color and matte top border are not reapplied here.
		titleBorder = BorderFactory.createTitledBorder(lineBorder, String.format(GraphicalSetting.getBoldFormattedString(), title));
		titleBorder.setTitleJustification(GraphicalSetting.getBorderJustification());
		panel.setBorder(titleBorder); // re-put new border to main panel
	}

	/**change line border and title color*/
	public void setLineBorderColor(Color newcolor) {
		// store it into title border and left-align title
		titleBorder = BorderFactory.createTitledBorder(lineBorder, String.format(GraphicalSetting.getBoldFormattedString(), title));
		// The title is left-aligned here, unlike the default justification used by the
		// constructors.
		titleBorder.setTitleJustification(GraphicalSetting.getBorderLeftAlign());
		titleBorder.setBorder(GraphicalSetting.getColoredMatteTopBorder(newcolor));
		titleBorder.setTitleColor(newcolor); // change the color of the title
		panel.setBorder(titleBorder);
	}

	/** change the layout of the main panel
	 * @param layout the new layout  */
	public void setLayout(LayoutManager layout){
		// Components already added keep their order but are laid out by the new manager.
		panel.setLayout(layout);
	}

	/**Add JComponent to horizontal alignment (placement from left to right)
	 * If the item is a combo box add it and move it to top   
	 * @param componentsList list of components
	 */
	public void addHorizontaly(List<JComponent> componentsList) {
		for(JComponent component : componentsList){
			addHorizontaly(component);
		}
	}

	/**Add JComponent to horizontal alignment (placement from left to right)
	 * If the item is a combo box add it and move it to top  
	 * @param component
	 */
	public void addHorizontaly(JComponent component){
		panel.add(component);
		// A combo box switches the whole panel to the combo flow layout, including components
		// added earlier, and gets a spacer placed after it.
		if(component instanceof JComboBox){
			Component space = GraphicalSetting.getComboBoxRigidArea();
			panel.setLayout(GraphicalSetting.getComboBoxFlowLayout());
			panel.add(space);
		}
	}
	
	/**Add JComponent to vertical alignment (placement from top to bottom)
	 * If the item is a combo box add it and move it to top
	 * @param componentsList
	 */
	public void addVertically(List<JComponent> componentsList){
		for(JComponent component : componentsList){
			addVertically(component);
		}
	}

	/**Add JComponent to vertical alignment (placement from top to bottom)
	 * If the item is a combo box add it and move it to top
	 * @param component the new component to add
	 */
	public void addVertically(JComponent component){
		panel.add(component);
		if(component instanceof JComboBox){
			// Switches the whole panel, earlier children included, to a vertical box layout built
			// for this panel.
			panel.setLayout(GraphicalSetting.getYBoxLayout(panel));
		}
	}
	
	/**Add JComponent to vertical alignment with constraints
	 * @param component
	 */
	public void addVertically(JComponent component, Object constraints){
		panel.add(component,constraints);
	}

	/**
	 * @param component the component to remove
	 */
	public void removeComponent(Component component){
		panel.remove(component);
	}

	/**
	 * @param component the component to add
	 */
	public void addComponent(JComponent component){
		panel.add(component);
	}

	/**
	 * @param component the component to add
	 * @param layoutForm the Layout
	 */
	public void addComponent(JComponent component, String layoutForm){
		panel.add(component,layoutForm);
	}

	/** 
	 * @return the panel of this class
	 */
	public JPanel getPanel(){
		return panel;
	}

	/**
	 * @return the title border o this class
	 */
	public TitledBorder getTitleBorder(){
		// Callers should not keep this reference: setBorderColor and setLineBorderColor install a
		// new instance.
		return titleBorder;
	}
	
	/**
	 * Set The preferred size of the bordered panel
	 * @param width your new width
	 * @param height your new height
	 */
	public void setSize(int width, int height){
		// Only the preferred size is set; the layout of the parent decides the final bounds.
		panel.setPreferredSize(new Dimension(width, height));
	}
	
	/**
	 * @return the layout that contains the panel
	 */
	private static FlowLayout getLayout() {
		return GraphicalSetting.getDefaultFlowLayout();
	}

	/**
	 * @param isVisible
	 */
	public void setVisible(boolean isVisible) {
		panel.setVisible(isVisible);
	}
	
	public void setTitle(String title){
		// Sets the raw text without the bold format; the title field is updated too, so a later
		// setBorderColor or setLineBorderColor keeps the new title.
		this.title = title;
		titleBorder.setTitle(title);
	}
}
