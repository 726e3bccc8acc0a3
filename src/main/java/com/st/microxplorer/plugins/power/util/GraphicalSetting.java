package com.st.microxplorer.plugins.power.util;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.power.gui.common.CustomBorder;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.Core;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.peripheral.PeripheralService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Graphical Setting Class.
 */
public class GraphicalSetting {

  public final static String SLIDES_PATH = "com/st/microxplorer/plugins/power/image/"; //$NON-NLS-1$

  public final static String PCC_PLAIN_FONT = "Label.pccFont"; //$NON-NLS-1$

  public final static String PCC_BOLD_FONT = "Label.pccBoldFont"; //$NON-NLS-1$

  /**
   * Has a single %s for String.format, which gets the title text.
   */
  public final static String BORDERED_HTML_BOLD_TITLE = "<html><b>%s</b></html>"; //$NON-NLS-1$

  /**
   * Private constructor to hide the public one.
   */
  private GraphicalSetting() {
    // Throwing here also stops instances from being made through reflection.
    throw new AssertionError();
  }

  /**
   * Create a rigid area between JComponent.
   */
  public static Component getRigidAreaBetweenJComponent() {

    // Sizes pass through STGuiConst.resizeInt instead of being used as raw pixels, as in the other
    // rigid areas here.
    return Box.createRigidArea(new Dimension(STGuiConst.resizeInt(1.0), 0));
  }

  /**
   * Create a rigid area between two BorderedPanel.
   */
  public static Component getRigidAreaBetweenBorderedPanel() {

    return Box.createRigidArea(new Dimension(STGuiConst.resizeInt(2.0), 0));
  }

  /**
   * 
   * create a top rigid area of Result Panel.
   *
   * @return the result value.
   */
  public static Component getTopVerticalRigidAreaOfResultPanel() {
    return Box.createRigidArea(new Dimension(STGuiConst.resizeInt(1.0), STGuiConst.resizeInt(5.0)));
  }

  /**
   * 
   * create a vertical rigid area within Result Panel.
   *
   * @return the result value.
   */
  public static Component getVerticalRigidAreaWithinResultPanel() {
    return Box.createRigidArea(new Dimension(STGuiConst.resizeInt(1.0), STGuiConst.resizeInt(3.0)));
  }

  /**
   * Create a rigid area used into the combobox part of the GUI.
   *
   * @return the rigid area to be used only into combobox
   */
  public static Component getComboBoxRigidArea() {

    return Box.createRigidArea(new Dimension(STGuiConst.resizeInt(3.0), 0));
  }

  /**
   * Create a label that be set as a rigid area.
   */
  public static JLabel getRigidAreaLabel() {

    return new JLabel("   "); //$NON-NLS-1$
  }

  /**
   * Create and return a FlowLayout with default data.
   */
  public static FlowLayout getDefaultFlowLayout() {

    // Left aligned, no horizontal gap, 2 px vertical gap. The combo box variant below uses 3 px.
    return new FlowLayout(FlowLayout.LEFT, 0, 2);
  }

  /**
   * Create and return a FlowLayout for combo box objects.
   */
  public static FlowLayout getComboBoxFlowLayout() {

    return new FlowLayout(FlowLayout.LEFT, 0, 3);
  }

  /**
   * Create a y Box Layout.
   * 
   * @param element the panel in which the {@link BoxLayout} will be applied.
   * @return the correctly created {@link BoxLayout}
   */
  public static BoxLayout getYBoxLayout(JPanel element) {

    // A BoxLayout is bound to this panel and must be set on the same panel. Sharing it with
    // another container fails at layout time.
    return new BoxLayout(element, BoxLayout.Y_AXIS);
  }

  /**
   * Get the default border color for bordered panel.
   */
  public static Color getBorderedPanelDefaultColor() {

    return STGraphicChart.LightBlue.getColor();
  }

  /**
   * Get the color red used to show a bordered panel that need attention.
   */
  public static Color getBorderedPanelRedColor() {

    // Returns the fuchsia chart color, used to flag a bordered panel.
    return STGraphicChart.Fuchsia.getColor();
  }

  /**
   * Get the green color used to show a green bordered panel.
   */
  public static Color getBorderedPanelGreenColor() {

    return STGraphicChart.LightGreen.getColor();
  }

  /**
   * Get the colored blue used by legend label.
   */
  public static Color getLabelBlueColor() {

    // The same color as the default bordered panel border.
    return STGraphicChart.LightBlue.getColor();
  }

  /**
   * Get the colored black used by legend label.
   */
  public static Color getLabelBlackColor() {

    return STGraphicChart.BlackFG.getColor();
  }

  /**
   * Get the color green used to show enabled object on the GUI.
   */
  public static Color getEnabledPeripheralColor() {

    return Constant.PINOUT_IP_SELECTED_GREEN_COLOR;
  }

  /**
   * 
   * get Blue Matte Top Border.
   * 
   * @return the result value.
   */
  public static Border getBlueMatteTopBorder() {

    return BorderFactory.createMatteBorder(2, 0, 0, 0, STGraphicChart.LightBlue.getColor());
  }

  /**
   * 
   * get Blue Matte Top Bottom Border.
   * 
   * @return the result value.
   */
  public static Border getBlueMatteTopBottomBorder() {

    // Matte insets are top, left, bottom, right: 2 px above and 1 px below, none on the sides.
    return BorderFactory.createMatteBorder(2, 0, 1, 0, STGraphicChart.LightBlue.getColor());
  }

  /**
   * 
   * get the specified colored border. Thickness of 2.
   *
   * @param color the colored you want the border to have.
   * @return the results Matte Border for top
   */
  public static Border getColoredMatteTopBorder(Color color) {

    return BorderFactory.createMatteBorder(2, 0, 0, 0, color);
  }

  /**
   * Get the border title justification (centered).
   *
   * @return the result value.
   */
  public static int getBorderJustification() {

    return TitledBorder.CENTER;
  }

  /**
   * Get the border title to be left justified (left align).
   *
   * @return the result value.
   */
  public static int getBorderLeftAlign() {

    return TitledBorder.LEFT;
  }

  /**
   * get the string that should contains all the bold formatted.
   *
   * @return the result value.
   */
  public static String getBoldFormattedString() {

    return BORDERED_HTML_BOLD_TITLE;
  }

  /**
   * Used to set the color of the bubble label when in multicore or domain multicore.
   * 
   * @param core          the core to which the color will follow
   * @param label the label to which the border will be colored
   */
  public static void setBubbleLabelColorInDestinationCore(Core core, JLabel label) {
    Color color;

    PeripheralService service = new PeripheralService();

    // Any core that does not match this test is given the core 2 color.
    if (Objects.equals(core.getName(), service.getCore1Name())) {
      color = getCore1Color();
    } else {
      color = getCore2Color();
    }
    label.setBorder(new CustomBorder(1, 8, color));

  }

  /**
   * Used to set the color of the bubble label in domain.
   * 
   * @param number the number of domein to which the color will follow
   * @param label the label to which the border will be set on
   */
  public static void setBubbleLabelColorWithDomainColor(int number, JLabel label) {
    Color color;
    switch (number) {
    case 1:
      color = getDomain1Color();
      break;
    case 2:
      color = getDomain2Color();
      break;
    case 3:
      color = getDomain3Color();
      break;
    // Any number outside 1..3, including 0 and negatives, falls back to the domain 1 color.
    default:
      color = getDomain1Color();
      break;
    }
    label.setBorder(new CustomBorder(1, 8, color));
  }

  /**
   * @return the color to be put to domain 1.
   */
  public static Color getDomain1Color() {
    return Constant.DOMAIN1_COLOR;
  }

  /**
   * @return the color to be put to domain 2.
   */
  public static Color getDomain2Color() {
    return Constant.DOMAIN2_COLOR;
  }

  /**
   * @return the color to be put to domain 3.
   */
  public static Color getDomain3Color() {
    return Constant.DOMAIN3_COLOR;
  }

  /**
   * gets the color of the core1.
   *
   * @return the result value.
   */
  public static Color getCore1Color() {
    return Constant.CORE1_COLOR;
  }

  /**
   * gets the color of the core2.
   *
   * @return the result value.
   */
  public static Color getCore2Color() {
    return Constant.CORE2_COLOR;
  }

  /**
   * gets the Height of the panel containing multicore separated by domains.
   *
   * @return the result value.
   */
  public static int getDomain2PanelHeight() {
    int domainPanelHeight = Constant.DOMAIN2_PANEL_HEIGHT;
    // Only variant 2 changes the domain 2 height; all others keep the default.
    if (VariantSelector.getVariant() == 2) { // multicore
      domainPanelHeight= Constant.DOMAIN2_PANEL_HEIGHT_DOMAIN_MULTICORE;
    }

    return domainPanelHeight;
  }

  /**
   * gets the width to be set to the core panel regarding to the model.
   *
   * @return the result value.
   */
  public static int getCorePanelWidth() {
    int width;
    // Only variant 3 uses the no-domain width; every other variant, including unknown ones, gets
    // the domain multicore width.
    if (VariantSelector.getVariant() == 3) {
      // no domain
      width= Constant.CORE_PANEL_WIDTH_MULTICORE_NODOMAIN;
    } else {
      // domain
      width= Constant.CORE_PANEL_WIDTH_DOMAIN_MULTICORE;
    }
    return width;
  }
  
  /**
   * gets the width to be set to the domain panel regarding to the model.
   *
   * @return the result value.
   */
  public static int getDomainPanelWidth() {
    // Room for two core panels side by side, plus a spacing. With a core width of 200 and a
    // spacing of 10 this gives 410. It always uses the domain multicore width, whatever the
    // variant.
    return Constant.CORE_PANEL_WIDTH_DOMAIN_MULTICORE * 2 + Constant.CORE_PANEL_WIDTH_SECURITY_SPACE;
  }

  /**
   * get the HEight of the panel contaning domainCore separated by domains.
   *
   * @param item the number of the domain.
   * @return the result value.
   */
  public static int getdomainCorePanelHeight(int item) {
    int height = 0;
    switch (item) {
    case 1:
      height = Constant.DOMAIN1_PANEL_HEIGHT;
      break;
    case 2:
      // Domain 2 is delegated so its variant-dependent height applies here too.
      height = getDomain2PanelHeight();
      break;
    case 3:
      height = Constant.DOMAIN3_PANEL_HEIGHT;
      break;
    // Any number outside 1..3 falls back to the domain 3 height.
    default:
      height = Constant.DOMAIN3_PANEL_HEIGHT;
      break;
    }
    return height;
  }

  /**
   * gets the minimum size of the wizard dialogs regarding the model.
   *
   * @return the result value.
   */
  public static Dimension getStepDialogMinimumDimension() {
    Dimension minimumSize;
    switch (VariantSelector.getVariant()) {
    case 1:
    case 5:
      Traces.debugTrace("[GraphicalSetting/getStepDialogMinimumDimension] here..."); //$NON-NLS-1$
      // Every minimum size is half of the preferred size for the same variant, so the two switches
      // must change together. With integer division, a width of 901 becomes 450.
      minimumSize = new Dimension(Constant.STEP_DIALOG_WINDOW_WIDTH_DOMAIN_SINGLECORE / 2,
          Constant.STEP_DIALOG_WINDOW_HEIGHT_DOMAIN_SINGLECORE / 2);
      break;
    case 2:
      minimumSize = new Dimension(Constant.STEP_DIALOG_WINDOW_WIDTH_DOMAIN_MULTICORE / 2,
          Constant.STEP_DIALOG_WINDOW_HEIGHT_DOMAIN_MULTICORE / 2);
      break;
    // Variants 2 and 3 currently get the same multicore sizes.
    case 3:
      minimumSize = new Dimension(Constant.STEP_DIALOG_WINDOW_WIDTH_DOMAIN_MULTICORE / 2,
          Constant.STEP_DIALOG_WINDOW_HEIGHT_DOMAIN_MULTICORE / 2);
      break;
    case 4:
      int height = Constant.STEP_DIALOG_WINDOW_HEIGHT_SINGLECORE_NODOMAIN;
  
      // mcu with SMPS need to introduce new parameters
      if (PowerInfo.getPowerInfo().isMcuWithExternalSmps()) {
        height += Constant.STEP_DIALOG_SMPS_WINDOW_VERTICAL_GAP;
      }
      // The SMPS gap is added before halving. With a height of 600 and a gap of 101, the minimum
      // height is 701 / 2 = 350.
      minimumSize = new Dimension(Constant.STEP_DIALOG_WINDOW_WIDTH_SINGLECORE_NODOMAIN / 2, height / 2);
      break;
    default:
      // Any variant not listed uses the single-core no-domain size, with no SMPS check.
      minimumSize =
          new Dimension(Constant.STEP_DIALOG_WINDOW_WIDTH_SINGLECORE_NODOMAIN / 2,
              Constant.STEP_DIALOG_WINDOW_HEIGHT_SINGLECORE_NODOMAIN / 2);
      break;
    }
    return minimumSize;
  }

  /**
   * gets the preferred size of the dialogs regarding the model.
   *
   * @return the result value.
   */
  public static Dimension getStepDialogPreferredDimension() {
    Dimension preferredSize;
    switch (VariantSelector.getVariant()) {
    case 1:
    case 5:
      Traces.debugTrace("[GraphicalSetting/getStepDialogMinimumDimension] here..."); //$NON-NLS-1$
      preferredSize = new Dimension(Constant.STEP_DIALOG_WINDOW_WIDTH_DOMAIN_SINGLECORE,
          Constant.STEP_DIALOG_WINDOW_HEIGHT_DOMAIN_SINGLECORE);
      break;
    case 2:
      preferredSize = new Dimension(Constant.STEP_DIALOG_WINDOW_WIDTH_DOMAIN_MULTICORE,
          Constant.STEP_DIALOG_WINDOW_HEIGHT_DOMAIN_MULTICORE);
      break;
    case 3:
      preferredSize = new Dimension(Constant.STEP_DIALOG_WINDOW_WIDTH_DOMAIN_MULTICORE,
          Constant.STEP_DIALOG_WINDOW_HEIGHT_DOMAIN_MULTICORE);
      break;
    case 4:
      int h = Constant.STEP_DIALOG_WINDOW_HEIGHT_SINGLECORE_NODOMAIN;
  
      // mcu with SMPS need to introduce new parameters
      if (PowerInfo.getPowerInfo().isMcuWithExternalSmps()) {
        // Variant 4 is the only case that checks PowerInfo. It grows the dialog height by the SMPS
        // gap when the MCU has an external SMPS.
        h += Constant.STEP_DIALOG_SMPS_WINDOW_VERTICAL_GAP;
      }
      preferredSize = new Dimension(Constant.STEP_DIALOG_WINDOW_WIDTH_SINGLECORE_NODOMAIN, h);
      break;
    default:
      preferredSize = new Dimension(Constant.STEP_DIALOG_WINDOW_WIDTH_SINGLECORE_NODOMAIN,
          Constant.STEP_DIALOG_WINDOW_HEIGHT_SINGLECORE_NODOMAIN);
      break;
    }
    return preferredSize;
  }

  /**
   * get the formatted bubble label of the corresponding String we want to see displayed.
   *
   * @param text the text to be inserted in the JLabel.
   * @return the result value.
   */
  public static JLabel getBubbleLabel(String text) {
    JLabel nameLabel = new JLabel(text);
    // PCC_PLAIN_FONT must be registered in the UIManager defaults. If it is missing, getFont
    // returns null and the label keeps an inherited font.
    nameLabel.setFont((UIManager.getDefaults().getFont(PCC_PLAIN_FONT)));
    nameLabel.setBorder(new CustomBorder(1, 8, Constant.DARK_GREY_COLOR));
    // JLabel is not opaque by default, so without this the white background would not be painted
    // inside the bubble border.
    nameLabel.setOpaque(true);
    nameLabel.setBackground(STGraphicChart.WhiteBG.getColor());
    return nameLabel;
  }

  /**
   * 
   * Create a JLabel with plain font.
   *
   * @param name the string to add into the label
   * @return a JLabel not formatted.
   */
  public static JLabel createPlainFontLabel(String name) {

    JLabel label = new JLabel(name);
    label.setFont((UIManager.getDefaults().getFont(PCC_PLAIN_FONT)));
    return label;
  }

  /**
   * Create a dark blue leading JLabel with plain font.
   *
   * @param name the string to add into the label
   * @return the created JLabel.
   */
  public static JLabel createDarkBluePlainFontLeadingLabel(String name) {

    JLabel label = new JLabel(name, SwingConstants.LEADING);
    label.setFont((UIManager.getDefaults().getFont(PCC_PLAIN_FONT)));
    label.setForeground(STGraphicChart.DarkBlue.getColor());
    return label;
  }

  /**
   * Create a dark blue leading JLabel keeping the default font.
   *
   * @param name the string to add into the label
   * @return the created JLabel.
   */
  public static JLabel createDarkBluePlainFontLeadingLargeLabel(String name) {

    JLabel label = new JLabel(name, SwingConstants.LEADING);
    label.setForeground(STGraphicChart.DarkBlue.getColor());
    return label;
  }

  /**
   * Create a dark blue leading JLabel with small bold font.
   *
   * @param name the string to add into the label
   * @return the created JLabel.
   */
  public static JLabel createDarkBluePlainFontLeadingLargeBoldLabel(String name) {

    JLabel label = new JLabel(name, SwingConstants.LEADING);
    label.setForeground(STGraphicChart.DarkBlue.getColor());
    // Uses the small bold font from STFonts rather than a UIManager key, despite the "Large" in
    // the name.
    label.setFont(STFonts.getFONT_SMALL_BOLD());
    return label;
  }

  /**
   * 
   * Create a JLabel with bold font.
   *
   * @param name the string to add into the label
   * @return a JLabel bold format
   */
  public static JLabel createBoldFontLabel(String name) {

    JLabel label = new JLabel(name);
    label.setFont((UIManager.getDefaults().getFont(PCC_BOLD_FONT)));
    return label;
  }

  /**
   * 
   * Set the PLAIN font on titled border.
   *
   * @param border the titled border to be put on plain font
   */
  public static void setPlainFontBorder(TitledBorder border) {

    border.setTitleFont((UIManager.getDefaults().getFont(PCC_PLAIN_FONT)));
  }

  /**
   * Set the PLAIN font on JComponent.
   *
   * @param component the JComponent to be set in a plain font
   */
  public static void setPlainFont(JComponent component) {

    component.setFont((UIManager.getDefaults().getFont(PCC_PLAIN_FONT)));
  }

  /**
   * Set the color on combobox component.
   *
   * @param comboBox the combo box to set
   */
  public static void setComboxColor(JComboBox<?> comboBox) {

    comboBox.setForeground(STGraphicChart.DarkGray.getColor());
    // A single item means there is nothing to choose, so the text is greyed over the dark gray set
    // just before. An empty combo box keeps dark gray.
    if (comboBox.getItemCount() == 1) {
      comboBox.setForeground(STGraphicChart.LightGray.getColor());
    }
  }

  /**
   * 
   * generate a titled for the time slider.
   *
   * @param mcuName first bold part
   * @param string  first plain part
   * @param seconds second bold part
   * @param string3 second plain part
   * @param string4 third bold part
   * @param string5 third plain part
   * @param string6 last bold part
   * @return the result value.
   */
  public static String generateTimeSliderTitle(String mcuName, String string, String seconds,
      String string3, String string4, String string5, String string6) {
    StringBuilder displayedString = new StringBuilder();
    // Parts are concatenated without escaping, so any HTML in them is rendered as markup, and a
    // null part shows as "null". Each part is followed by a space except the last.
    displayedString.append("<html><b>" + mcuName + "</b> ");//$NON-NLS-1$//$NON-NLS-2$
    displayedString.append(string + " ");//$NON-NLS-1$
    displayedString.append("<b>" + seconds + "</b> ");//$NON-NLS-1$//$NON-NLS-2$
    displayedString.append(string3 + " ");//$NON-NLS-1$
    displayedString.append("<b>" + string4 + "</b> ");//$NON-NLS-1$//$NON-NLS-2$
    displayedString.append(string5 + " ");//$NON-NLS-1$
    displayedString.append("<b>" + string6 + "</b></html>");//$NON-NLS-1$//$NON-NLS-2$
    return displayedString.toString();
  }

  /**
   * 
   * generate a title for the consumption partition info.
   *
   * @param power the String to put bold at the beginning of the String
   * @param ied for the end of this same string
   * @param value the String to put bold at the of the String
   * @return the result value.
   */
  public static String generateConsumptionTitle(String power, String ied, String value) {
    StringBuilder displayedString = new StringBuilder();
    // Gives "<html><b>P</b> x <b>1 mA</b></html>" for power "P", ied "x" and value "1 mA".
    displayedString.append("<html><b>" + power + "</b>");//$NON-NLS-1$//$NON-NLS-2$
    displayedString.append(" " + ied + " ");//$NON-NLS-1$//$NON-NLS-2$
    displayedString.append("<b>" + value + "</b></html>");//$NON-NLS-1$//$NON-NLS-2$
    return displayedString.toString();
  }
}
