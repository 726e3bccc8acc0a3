/*
 * Builds the PCC chapter of a PDF report with the iText (com.lowagie) API. generatePdf is the only
 * entry point. It reads the current settings from the PowerInfo, PowerBattery and PowerSmps
 * singletons and the sequence table held in SharedServices. It adds each section to one Chapter
 * only when that section's data is set, then hands the chapter to the Document. The sequence and
 * results sections need at least one sequence row, and they cast the shared table to the subtype
 * the MCU family requires. iText and file errors are logged through Traces and not thrown to the
 * caller.
 */
package com.st.microxplorer.plugins.power.util;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Section;
import com.lowagie.text.Table;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.ReportFormatManager;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.powerout.PowerOutPanel;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableH7Mp1;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableSmps;

import java.io.File;
import java.io.IOException;

import javax.swing.table.TableModel;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

/**
 * <p>
 * class Report generates the report under the form of a pdf file,
 * </p>
 */
public final class Report {

  /**
   * Throws so that the class can't be instantiated, not even through reflection; every member is
   * static.
   */
  private Report() {
    throw new AssertionError();
  }

  /**
   * Generation of Pcc as Pcc report
   */
  public static void generatePdf(Document document, int chapterNb, PowerOutPanel powerOutPanel) {

    /* Get the reference on the sequence table */
    AbstractSequenceTable sequenceTable = getSequenceTable();

    // Parameter fields
    PowerInfo powerInfo = PowerInfo.getPowerInfo();
    // Each of these values gates a section. The MCU section needs a part number. The
    // temperature/Vdd section needs a non-zero temperature or a non-null Vdd. The battery and SMPS
    // sections need names that differ, ignoring case, from their not-set messages.
    String partNumber = powerInfo.getPartNumber();
    int temperature = powerInfo.getTemperature();
    Float vdd = powerInfo.getVdd();

    String batteryName = PowerBattery.getPowerBattery().getName();
    String smpsName = PowerSmps.getPowerSmps().getUserOrSTName();
    // Stays 0 when no sequence table is set, which keeps the sequence and results sections out of
    // the chapter; that guard is what lets those sections cast the shared table without a null
    // check.
    int nbRows = 0;

    /* Creation of the PCC main title */
    Paragraph titlePCC = new Paragraph(PowerMsg.get().PCC_REPORT, ReportFormatManager.chapterTitleFont);
    // Sections appear in the PDF in the order the add methods below are called, because each one
    // appends to this chapter.
    Chapter chapterPCC = new Chapter(titlePCC, chapterNb);
    // Limits the chapter title numbering to one level.
    chapterPCC.setNumberDepth(1);

    /* Get the number of rows in the sequence */
    if (sequenceTable != null) {
      nbRows = sequenceTable.getModel().getRowCount();
    }

    /**********************************************
     * Microcontroller selection section
     **********************************************/
    if (partNumber != null) {
      addMicrocontrollerSection(chapterPCC);
    }

    /**********************************************
     * Temperature and vdd selection section
     **********************************************/
    if (temperature != 0 || vdd != null) {
      // Entered when either value is set, so the table may show one value that was never chosen,
      // such as a temperature of 0.
      addTemperatureVddSection(chapterPCC, temperature, vdd);
    }

    /**********************************************
     * Battery selection section
     **********************************************/
    if (!batteryName.equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET)) {
      addBatterySection(chapterPCC, nbRows);
    }

    /**********************************************
     * SMPS selection section
     **********************************************/
    if (PowerSmps.getPowerSmps().isUsed() && !smpsName.equalsIgnoreCase(PowerMsg.get().NOT_SET_MESSAGE)) {
      // Shown only when an SMPS is in use and named; addSequenceSection reads the same isUsed flag
      // to decide whether to add its SMPS row.
      addSmpsSection(chapterPCC, nbRows);
    }

    /**********************************************
     * Sequence section
     **********************************************/
    if (nbRows > 0) {
      // The sequence details come before the results, and addResultsSection also appends the chart
      // section after them.
      addSequenceSection(chapterPCC, nbRows);
      addResultsSection(chapterPCC, powerOutPanel);
    }

    try {
      // Nothing reaches the document until this call; every method above only builds up the
      // in-memory chapter.
      document.add(chapterPCC);
    }
    catch (DocumentException e) {
      // The failure is logged and not rethrown, so the caller continues with a document that lacks
      // this chapter and gets no signal.
      Traces.exceptionTrace("[Report] DocumentException when adding the PCC chapter");
    }

  }

  /*****************************************************************************
   * 
   * Microcontroller selection Section
   * 
   ****************************************************************************/
  private static void addMicrocontrollerSection(Chapter chapterPCC) {

    // Parameter fields
    PowerInfo powerInfo = PowerInfo.getPowerInfo();
    // Read only to choose how much blank space follows the table.
    String batteryName = PowerBattery.getPowerBattery().getName();

    // addSection creates the section with a plain text title, and setTitle then replaces it with a
    // paragraph in the level-two section font; the parameter, battery and SMPS sections follow the
    // same two steps.
    Section mcuSection = chapterPCC.addSection(PowerMsg.get().MCU_SELECTION_REPORT);
    mcuSection.setTitle(
        new Paragraph(PowerMsg.get().MCU_SELECTION_REPORT, ReportFormatManager.sectionL2TitleFont));

    try {

      /* Creation of the mcuSelectionTable */
      Table selectionTable = new Table(2, 3);

      /* Changing the border color of the table */
      selectionTable.setBorderColor(STGraphicChart.Black.getColor());

      /* Changing the padding, spacing and border width of the table */
      selectionTable.setPadding(1);
      selectionTable.setSpacing(0);
      selectionTable.setBorderWidth(1);

      // With two columns, each label/value pair fills one table row, giving rows for series, line,
      // part number and datasheet reference.
      selectionTable.addCell(PowerMsg.get().SERIES);
      selectionTable.addCell(powerInfo.getSeries());

      selectionTable.addCell(PowerMsg.get().LINE);
      selectionTable.addCell(powerInfo.getLine());

      selectionTable.addCell(PowerMsg.get().MCU);
      selectionTable.addCell(powerInfo.getPartNumber());

      selectionTable.addCell(PowerMsg.get().DS);
      selectionTable.addCell(powerInfo.getDatasheetDocIDAndRevision());

      mcuSection.add(selectionTable);

      // Three blank lines when the battery name is null, otherwise one; this padding only shifts
      // what follows on the page.
      if (batteryName == null) {
        // Add empty lines
        mcuSection.add(new Phrase("\n\n\n"));
      }
      else {
        // Add an empty line
        mcuSection.add(new Phrase("\n"));
      }

    }
    catch (BadElementException e1) {
      Traces.exceptionTrace("[Report] BadElementException when adding cells in Microcontroller Selection section");
    }

  }

  /*****************************************************************************
   * 
   * Parameter selection Section
   * 
   ****************************************************************************/
  private static void addTemperatureVddSection(Chapter chapterPCC, int temperature, Float vdd) {

    // Parameter fields
    String batteryName = PowerBattery.getPowerBattery().getName();
    // Both names are used only to decide the extra padding after the table.
    String smpsName = PowerSmps.getPowerSmps().getUserOrSTName();

    Section paramSection = chapterPCC.addSection(PowerMsg.get().PARAM_SELECTION);
    paramSection.setTitle(new Paragraph(PowerMsg.get().PARAM_SELECTION, ReportFormatManager.sectionL2TitleFont));
    try {

      /* Creation of the paramSelectionTable */
      Table selectionTable = new Table(2, 1);

      /* Changing the border color of the table */
      selectionTable.setBorderColor(STGraphicChart.Black.getColor());

      /* Changing the padding, spacing and border width of the table */
      selectionTable.setPadding(1);
      selectionTable.setSpacing(0);
      selectionTable.setBorderWidth(1);

      selectionTable.addCell(PowerMsg.get().TEMPERATURE_REPORT);
      // Printed as a plain integer with no unit; for example, 25 becomes "25".
      selectionTable.addCell(Integer.toString(temperature));

      selectionTable.addCell(PowerMsg.get().VDD_WITHOUT_HTML);
      // Concatenating with an empty string formats the Float through its toString, so 3.3 becomes
      // "3.3".
      selectionTable.addCell("" + vdd);

      paramSection.add(selectionTable);

      // Add an empty line
      paramSection.add(new Phrase("\n"));

      // Seven more blank lines are added only when both the battery and SMPS names are null;
      // otherwise the single line above is the only gap before the next section.
      if (batteryName == null && smpsName == null) {
        // Add empty lines
        paramSection.add(new Phrase("\n\n\n\n\n\n\n"));
      }

    }
    catch (BadElementException e1) {
      Traces.exceptionTrace("[Report] BadElementException when adding cells in Parameter Selection section");
    }
  }

  /*****************************************************************************
   * 
   * Battery selection Section
   * 
   ****************************************************************************/
  private static void addBatterySection(Chapter chapterPCC, int nbRows) {

    // Parameter fields
    String batteryName = PowerBattery.getPowerBattery().getName();
    // Reached only when the battery name differs from the not-set message, so the name cell below
    // always holds a chosen battery.
    Section batterySection = chapterPCC.addSection(PowerMsg.get().BATTERY_SELECTION);
    batterySection.setTitle(
        new Paragraph(PowerMsg.get().BATTERY_SELECTION, ReportFormatManager.sectionL2TitleFont));

    try {

      /* Creation of the batterySelectionTable */
      Table selectionTable = new Table(2, 7);

      /* Changing the border color of the table */
      selectionTable.setBorderColor(STGraphicChart.Black.getColor());

      /* Changing the padding, spacing and border width of the table */
      selectionTable.setPadding(1);
      selectionTable.setSpacing(0);
      selectionTable.setBorderWidth(1);

      selectionTable.addCell(PowerMsg.get().BATTERY);
      // The first row pairs the battery label with its name; the seven pairs after it use the same
      // label/value layout.
      selectionTable.addCell(batteryName);

      // All values come from the same PowerBattery singleton whose name gated this section.
      PowerBattery battery = PowerBattery.getPowerBattery();
      // Get current values in the fields
      float batteryCapacity = battery.getCapacity();
      float batterySelfDischarge = battery.getSelfDischarge();
      float batteryNominalVoltage = battery.getNominalVoltage();
      float batteryMaxContinuous = battery.getMaxContinuous();
      float batteryMaxPulseCurrent = battery.getMaxPulseCurrent();
      int cellsInSeries = battery.getCellsInSeries();
      int cellsInParallel = battery.getCellsInParallel();

      selectionTable.addCell(PowerMsg.get().CAPACITY);
      // Float.toString keeps Java's float format, so a capacity of 2400 prints as "2400.0 mAh";
      // each unit is appended as literal text.
      selectionTable.addCell(Float.toString(batteryCapacity) + " mAh");

      selectionTable.addCell(PowerMsg.get().SELF_DISCHARGE);
      selectionTable.addCell(Float.toString(batterySelfDischarge) + " " + PowerMsg.get().PERCENT_PER_MONTH_UNIT);

      selectionTable.addCell(PowerMsg.get().NOMINAL_VOLTAGE);
      selectionTable.addCell(Float.toString(batteryNominalVoltage) + " V");

      selectionTable.addCell(PowerMsg.get().MAX_CONT);
      selectionTable.addCell(Float.toString(batteryMaxContinuous) + " mA");

      selectionTable.addCell(PowerMsg.get().MAX_PULSE);
      selectionTable.addCell(Float.toString(batteryMaxPulseCurrent) + " mA");

      selectionTable.addCell(PowerMsg.get().CELLS_IN_SERIES_REPORT);
      // Cell counts are integers and print without a decimal part.
      selectionTable.addCell(Integer.toString(cellsInSeries));

      selectionTable.addCell(PowerMsg.get().CELLS_IN_PARALLEL_REPORT);
      selectionTable.addCell(Integer.toString(cellsInParallel));

      batterySection.add(selectionTable);

      // One blank line when an SMPS name is present and differs from the not-set message,
      // otherwise nine. This check is case-sensitive, while generatePdf compares the same message
      // ignoring case.
      if (PowerSmps.getPowerSmps().getUserOrSTName() != null
          && !PowerSmps.getPowerSmps().getUserOrSTName().equals(PowerMsg.get().NOT_SET_MESSAGE)) {
        // Add an empty line
        batterySection.add(new Phrase("\n"));
      }
      else {
        // Add empty lines
        batterySection.add(new Phrase("\n\n\n\n\n\n\n\n\n"));
      }

    }
    catch (BadElementException e1) {
      Traces.exceptionTrace("[Report] BadElementException when adding cells in Battery Selection section");
    }
  }

  /*****************************************************************************
   * 
   * Smps selection Section
   * 
   ****************************************************************************/
  private static void addSmpsSection(Chapter chapterPCC, int nbRows) {

    // Parameter fields
    String smpsName = PowerSmps.getPowerSmps().getUserOrSTName();
    Section smpsSection = chapterPCC.addSection(PowerMsg.get().SMPS_SELECTION);
    smpsSection.setTitle(new Paragraph(PowerMsg.get().SMPS_SELECTION, ReportFormatManager.sectionL2TitleFont));
    try {

      /* Creation of the smpsSelectionTable */
      Table selectionTable = new Table(2, 5);

      // Asks iText to avoid splitting the table and its cells across a page break.
      selectionTable.setTableFitsPage(true);
      selectionTable.setCellsFitPage(true);

      /* Changing the border color of the table */
      selectionTable.setBorderColor(STGraphicChart.Black.getColor());

      /* Changing the padding, spacing and border width of the table */
      selectionTable.setPadding(1);
      selectionTable.setSpacing(0);
      selectionTable.setBorderWidth(1);

      selectionTable.addCell(PowerMsg.get().SMPS);
      // The same user-or-ST name that generatePdf checked before calling this method.
      selectionTable.addCell(smpsName);

      PowerSmps smps = PowerSmps.getPowerSmps();
      // Get current values in the fields
      float vin = smps.getInputVoltage();
      float vout = smps.getOutputVoltage();
      float offCurr = smps.getOffCurrent();
      float qCurr = smps.getQuiescentCurrent();
      // Efficiency is an integer percentage, printed with a literal "%" after a space, for example
      // "90 %".
      int efficiency = smps.getPercentageOfEfficiency();

      selectionTable.addCell(PowerMsg.get().VIN_WITHOUT_HTML);
      selectionTable.addCell(Float.toString(vin) + " V");

      selectionTable.addCell(PowerMsg.get().VOUT_WITHOUT_HTML);
      selectionTable.addCell(Float.toString(vout) + " V");

      selectionTable.addCell(PowerMsg.get().OFFCURR);
      // Off and quiescent currents are labelled in nA, and the two voltages above in V.
      selectionTable.addCell(Float.toString(offCurr) + " nA");

      selectionTable.addCell(PowerMsg.get().QCURR);
      selectionTable.addCell(Float.toString(qCurr) + " nA");

      selectionTable.addCell(PowerMsg.get().EFFICIENCY);
      selectionTable.addCell(Integer.toString(efficiency) + " %");

      smpsSection.add(selectionTable);

      // Three blank lines when a battery section comes before this one (name non-null and not the
      // not-set message), otherwise eleven.
      if (PowerBattery.getPowerBattery().getName() != null
          && !PowerBattery.getPowerBattery().getName().equals(PowerMsg.get().BATTERY_NOT_SET)) {
        // Add empty lines
        smpsSection.add(new Phrase("\n\n\n"));
      }
      else {
        // Add empty lines
        smpsSection.add(new Phrase("\n\n\n\n\n\n\n\n\n\n\n"));
      }

    }
    catch (BadElementException e1) {
      Traces.exceptionTrace("[Report] BadElementException when adding cells in Smps Selection section");
    }
  }

  /*****************************************************************************
   * 
   * Sequence Section
   * 
   ****************************************************************************/
  private static void addSequenceSection(Chapter chapterPCC, int nbRows) {

    // Precondition: the shared table must be a SequenceTable. It is non-null here because
    // generatePdf calls this method only when the row count is positive.
    SequenceTable sequenceTable = (SequenceTable) getSequenceTable();
    // Paragraph for Sequence section
    Paragraph parag = new Paragraph(PowerMsg.get().SEQUENCE, ReportFormatManager.sectionL2TitleFont);
    // Unlike the selection sections, this section gets its styled title directly from addSection.
    Section sequenceSection = chapterPCC.addSection(parag);

    // 6 "steps" are concatenated in the table
    int start = 0;
    int end;
    // Steps are split into blocks of at most six, with one PDF table per block. end is exclusive,
    // and the first block ends at six or at the row count if there are fewer steps.
    if (nbRows < 6) {
      end = nbRows;
    }
    else {
      end = 6;
    }

    // The loop ends only once end is pushed past nbRows after the last block. With 14 steps the
    // blocks are [0,6), [6,12) and [12,14), and end then becomes 15. With 12 steps the second
    // block [6,12) comes from the final else, and end then becomes 13.
    while (end <= nbRows) {
      try {
        // Creation of the selectionPCCTable
        Table sequenceRowsTable = new Table((end - start) + 1, 6);
        // Only the DMIPS row reads this model directly; the other rows use the typed getters of
        // the sequence table.
        TableModel tableModel = sequenceTable.getModel();

        // Add roman font
        Font cellFont = FontFactory.getFont("Helvetica", 10, Font.NORMAL, STGraphicChart.Black.getColor());
        // Add bold italic font
        Font boldFont = FontFactory.getFont("Helvetica", 10, Font.BOLDITALIC, STGraphicChart.Black.getColor());

        /* Changing the border color of the table */
        sequenceRowsTable.setBorderColor(STGraphicChart.Black.getColor());

        /* Changing the padding, spacing and border width of the table */
        sequenceRowsTable.setPadding(0.6f);
        sequenceRowsTable.setSpacing(0);
        sequenceRowsTable.setBorderWidth(0.5f);

        Cell cell;

        // Insert Step nb name values
        cell = new Cell(new Phrase(PowerMsg.get().STEP, boldFont));
        sequenceRowsTable.addCell(cell);
        for (int row = start; row < end; row++) {

          // Steps are numbered from 1, so row index 0 is shown as the step text followed by 1.
          cell = new Cell(new Phrase(PowerMsg.get().STEP + (row + 1), cellFont));
          sequenceRowsTable.addCell(cell);
        }

        // Insert Mode values
        cell = new Cell(new Phrase(PowerMsg.get().MODE, boldFont));
        sequenceRowsTable.addCell(cell);
        for (int row = start; row < end; row++) {
          String mode = sequenceTable.getMode(row);
          cell = new Cell(new Phrase(mode, cellFont));
          sequenceRowsTable.addCell(cell);
        }

        // Insert SMPS values
        // If SMPS is used by user, SMPS column entry must be added
        if (PowerSmps.getPowerSmps().isUsed()) {
          cell = new Cell(new Phrase(PowerMsg.get().SMPS, boldFont));
          sequenceRowsTable.addCell(cell);
          for (int row = start; row < end; row++) {
            // Precondition: while an SMPS is in use, the shared table must be a SequenceTableSmps,
            // or this cast throws.
            String mode = ((SequenceTableSmps) sequenceTable).getSmps(row);
            cell = new Cell(new Phrase(mode, cellFont));
            sequenceRowsTable.addCell(cell);
          }
        }

        // Insert Vdd values
        cell = new Cell(new Phrase(PowerMsg.get().VDD_WITHOUT_HTML, boldFont));
        sequenceRowsTable.addCell(cell);
        for (int row = start; row < end; row++) {
          // getVdd returns an object that is printed through toString, unlike the string getters
          // of the other rows.
          String vdd = sequenceTable.getVdd(row).toString();
          cell = new Cell(new Phrase(vdd, cellFont));
          sequenceRowsTable.addCell(cell);
        }

        // Insert Vdd Source values
        cell = new Cell(new Phrase(PowerMsg.get().VOLTAGE_SOURCE, boldFont));
        sequenceRowsTable.addCell(cell);
        for (int row = start; row < end; row++) {
          String source = sequenceTable.getVoltageSource(row);
          cell = new Cell(new Phrase(source, cellFont));
          sequenceRowsTable.addCell(cell);
        }

        // Insert Power Scale values
        cell = new Cell(new Phrase(getRangeTitle(), boldFont));
        // The label of this row depends on the MCU family, as chosen by getRangeTitle.
        sequenceRowsTable.addCell(cell);
        for (int row = start; row < end; row++) {
          String powerScale = sequenceTable.getRange(row);
          cell = new Cell(new Phrase(powerScale, cellFont));
          sequenceRowsTable.addCell(cell);
        }

        // If H7 or Mp1, insert domain mode fields
        if (PowerInfo.getPowerInfo().isH7OrMp1Mcu()) {

          // The defaults come from PowerMsg, and the two overrides below replace them; the tiny H7
          // check runs last, so its labels win if both checks hold.
          String powerMode1 = PowerMsg.get().DOMAIN1_MODE;
          String powerMode2 = PowerMsg.get().DOMAIN2_MODE;
          String powerMode3 = PowerMsg.get().DOMAIN3_MODE;

          if (PowerInfo.getPowerInfo().isMp1Mcu()) {
            powerMode1 = "MPU0 " + PowerMsg.get().MODE;
            powerMode2 = "MPU1 " + PowerMsg.get().MODE;
            powerMode3 = "MCU " + PowerMsg.get().MODE;
          }
          if (PowerInfo.getPowerInfo().isTinyH7Mcu()) {
            powerMode1 = "SRDomain";
            powerMode2 = "CDomain";
            powerMode3 = "n/a";
          }

          // Insert first domain mode values
          cell = new Cell(new Phrase(powerMode1, boldFont));
          sequenceRowsTable.addCell(cell);
          for (int row = start; row < end; row++) {
            // Precondition: for H7 and Mp1 MCUs, the shared table must be a SequenceTableH7Mp1.
            String domain1 = ((SequenceTableH7Mp1) sequenceTable).getDomain1(row);
            cell = new Cell(new Phrase(domain1, cellFont));
            sequenceRowsTable.addCell(cell);
          }

          // Tiny H7 parts skip the second domain row, so they show the first row and a third row
          // labelled "n/a".
          if (!PowerInfo.getPowerInfo().isTinyH7Mcu()) {
            // Insert second domain mode values
            cell = new Cell(new Phrase(powerMode2, boldFont));
            sequenceRowsTable.addCell(cell);
            for (int row = start; row < end; row++) {
              String domain1 = ((SequenceTableH7Mp1) sequenceTable).getDomain2(row);
              cell = new Cell(new Phrase(domain1, cellFont));
              sequenceRowsTable.addCell(cell);
            }
          }
          // Insert third domain mode values
          cell = new Cell(new Phrase(powerMode3, boldFont));
          sequenceRowsTable.addCell(cell);
          for (int row = start; row < end; row++) {
            String domain1 = ((SequenceTableH7Mp1) sequenceTable).getDomain3(row);
            cell = new Cell(new Phrase(domain1, cellFont));
            sequenceRowsTable.addCell(cell);
          }
        }

        // Insert Fetch values
        cell = new Cell(new Phrase(PowerMsg.get().FETCH_REPORT, boldFont));
        sequenceRowsTable.addCell(cell);
        for (int row = start; row < end; row++) {
          String fetchType = sequenceTable.getMemory(row);
          cell = new Cell(new Phrase(fetchType, cellFont));
          sequenceRowsTable.addCell(cell);
        }

        // Insert CPU Frequency values
        cell = new Cell(new Phrase(getCpuFrequencyTitle(), boldFont));
        sequenceRowsTable.addCell(cell);
        for (int row = start; row < end; row++) {
          String cpuFrequency = sequenceTable.getCpuFrequency(row);
          cell = new Cell(new Phrase(cpuFrequency, cellFont));
          sequenceRowsTable.addCell(cell);
        }

        // Insert Clock Source value : oscillator
        cell = new Cell(new Phrase(PowerMsg.get().CLOCK_CONFIG_REPORT, boldFont));
        sequenceRowsTable.addCell(cell);
        for (int row = start; row < end; row++) {
          String oscillator = sequenceTable.getClockConfig(row);
          cell = new Cell(new Phrase(oscillator, cellFont));
          sequenceRowsTable.addCell(cell);
        }

        // If dual core, insert secondary core frequency values
        if (PowerInfo.getPowerInfo().isDualCoreMcuType()) {
          // Dual-core MCUs get a second-core frequency row, read through the SequenceTableH7Mp1
          // view of the same shared table.
          SequenceTableH7Mp1 sequenceTableMultiCores = (SequenceTableH7Mp1) getSequenceTable();
          cell = new Cell(new Phrase(getSecundaryFrequencyTitle(), boldFont));
          sequenceRowsTable.addCell(cell);
          for (int row = start; row < end; row++) {
            String oscillatorFrequency = sequenceTableMultiCores.getCpu2Frequency(row);
            cell = new Cell(new Phrase(oscillatorFrequency, cellFont));
            sequenceRowsTable.addCell(cell);
          }
        }

        // Insert Clock Source value : frequency
        cell = new Cell(new Phrase(getSourceFrequencyTitle(), boldFont));
        sequenceRowsTable.addCell(cell);
        for (int row = start; row < end; row++) {
          String sourceFrequency = sequenceTable.getClockConfigFrequency(row);
          cell = new Cell(new Phrase(sourceFrequency, cellFont));
          sequenceRowsTable.addCell(cell);
        }

        // Insert IP list values
        cell = new Cell(new Phrase(PowerMsg.get().IP_REPORT, boldFont));
        sequenceRowsTable.addCell(cell);
        for (int row = start; row < end; row++) {
          // SharedServices turns the step's peripheral list into the text of one cell.
          String peripherals = SharedServices.peripherListToString(sequenceTable.getPeripherals(row));
          cell = new Cell(new Phrase(peripherals, cellFont));
          sequenceRowsTable.addCell(cell);
        }

        // Insert additional users' conso values
        cell = new Cell(new Phrase(PowerMsg.get().ADDITIONAL_CONSO_REPORT + ".", boldFont));
        // A period is appended to the label text.
        sequenceRowsTable.addCell(cell);
        for (int row = start; row < end; row++) {
          String usersConsumption = sequenceTable.getAdditionalConsumption(row);
          cell = new Cell(new Phrase(usersConsumption, cellFont));
          sequenceRowsTable.addCell(cell);
        }

        // Insert Mode Average Conso values
        cell = new Cell(new Phrase(getMainStepConsumptionTitle(), boldFont));
        sequenceRowsTable.addCell(cell);
        for (int row = start; row < end; row++) {
          String averageCurrent = sequenceTable.getAverageCurrent(row);
          cell = new Cell(new Phrase(averageCurrent, cellFont));
          sequenceRowsTable.addCell(cell);
        }

        // Insert Secondary Mode Average Conso values for MP1 MCU
        if (PowerInfo.getPowerInfo().isMp1Mcu()) {
          // Mp1 MCUs get an extra secondary current row just after the main consumption row,
          // labelled with the plain IDD text.
          SequenceTableH7Mp1 sequenceTableMultiCores = (SequenceTableH7Mp1) getSequenceTable();
          cell = new Cell(new Phrase(PowerMsg.get().IDD, boldFont));
          sequenceRowsTable.addCell(cell);
          for (int row = start; row < end; row++) {
            String secundaryCurrent = sequenceTableMultiCores.getSecondaryCurrent(row);
            cell = new Cell(new Phrase(secundaryCurrent, cellFont));
            sequenceRowsTable.addCell(cell);
          }
        }

        // Insert Duration values
        cell = new Cell(new Phrase(PowerMsg.get().DURATION, boldFont));
        sequenceRowsTable.addCell(cell);
        for (int row = start; row < end; row++) {
          String duration = sequenceTable.getDuration(row);
          cell = new Cell(new Phrase(duration, cellFont));
          sequenceRowsTable.addCell(cell);
        }

        // Insert DMIPS values
        cell = new Cell(new Phrase(PowerMsg.get().DMIPS, boldFont));
        sequenceRowsTable.addCell(cell);
        for (int row = start; row < end; row++) {
          // The DMIPS value is read by position from the table model and printed through toString.
          String dmips = tableModel.getValueAt(row, sequenceTable.getDmipsColumnIndex()).toString();
          cell = new Cell(new Phrase(dmips, cellFont));
          sequenceRowsTable.addCell(cell);
        }

        // Insert Ta Max values
        if (!PowerInfo.getPowerInfo().isDualCoreMcuType()) {
          // Dual-core MCUs have no Ta max row.
          cell = new Cell(new Phrase(PowerMsg.get().TA_MAX, boldFont));
          sequenceRowsTable.addCell(cell);
          for (int row = start; row < end; row++) {
            String taMax = sequenceTable.getTaMax(row);
            cell = new Cell(new Phrase(taMax, cellFont));
            sequenceRowsTable.addCell(cell);
          }
        }

        // Insert Category values
        cell = new Cell(new Phrase(PowerMsg.get().CATEGORY, boldFont));
        sequenceRowsTable.addCell(cell);
        for (int row = start; row < end; row++) {
          String category = sequenceTable.getCategory(row);
          cell = new Cell(new Phrase(category, cellFont));
          sequenceRowsTable.addCell(cell);
        }

        // Add the table
        sequenceSection.add(sequenceRowsTable);
        // A blank line separates consecutive step blocks.
        sequenceSection.add(new Phrase("\n"));

        // Change start & end values for next table
        if ((end + 6) < nbRows) {
          // At least one more full block fits before the last row.
          end = end + 6;
        }
        else if (end == nbRows) {
          // The block just added ended at the last step, so end moves past nbRows to stop the
          // loop.
          end = nbRows + 1;
        }
        else {
          // Six or fewer steps remain, so the last block ends at nbRows.
          end = nbRows;
        }
        // start always advances by six, which matches the width of every block except possibly the
        // last.
        start = start + 6;
      }
      catch (BadElementException e) {
        // The error is logged and this block's table is not added to the section.
        Traces.exceptionTrace("[Report] BadElementException when adding cells in Sequence section");
      }
    }
  }

  /**
   * Mp1 MCUs label the range row "Vdd Core"; other MCUs use the PowerMsg range text.
   */
  private static String getRangeTitle() {
    String rangeTitle = PowerMsg.get().RANGE_REPORT;
    if (PowerInfo.getPowerInfo().isMp1Mcu())
      rangeTitle = "Vdd Core";
    return rangeTitle;
  }

  /**
   * Mp1 is checked first, so an Mp1 part never gets the CM7 label; single-core Mp1 parts name only
   * MPU0.
   */
  private static String getCpuFrequencyTitle() {
    String cpuFrequencyTitle = PowerMsg.get().CPU_FREQ_REPORT;
    // For Mp1 MCU
    if (PowerInfo.getPowerInfo().isMp1Mcu()) {
      cpuFrequencyTitle = "MPU0/MPU1 " + PowerMsg.get().FREQUENCY;
      if (PowerInfo.getPowerInfo().isMp1SingleCoreMcu())
        cpuFrequencyTitle = "MPU0 " + PowerMsg.get().FREQUENCY;
    }
    // For H7 dual core MCU
    else if (PowerInfo.getPowerInfo().isH7DualCoreSupported()) {
      cpuFrequencyTitle = "CM7 " + PowerMsg.get().FREQUENCY;
    }
    return cpuFrequencyTitle;
  }

  /**
   * Defaults to a CM4 label, and Mp1 MCUs use MCU instead; it is called only for dual-core MCUs.
   */
  private static String getSecundaryFrequencyTitle() {
    String secundaryFrequencyTitle = "CM4 " + PowerMsg.get().FREQUENCY;
    if (PowerInfo.getPowerInfo().isMp1Mcu())
      secundaryFrequencyTitle = "MCU " + PowerMsg.get().FREQUENCY;
    return secundaryFrequencyTitle;
  }

  /**
   * Mp1 MCUs show the AXI frequency label in place of the clock source label.
   */
  private static String getSourceFrequencyTitle() {
    String secundaryFrequencyTitle = PowerMsg.get().CLOCK_SOURCE_REPORT;
    if (PowerInfo.getPowerInfo().isMp1Mcu())
      secundaryFrequencyTitle = "AXI " + PowerMsg.get().FREQUENCY;
    return secundaryFrequencyTitle;
  }

  /**
   * Mp1 MCUs label the main consumption row "IDD Core", next to the separate IDD row that shows
   * the secondary current.
   */
  private static String getMainStepConsumptionTitle() {
    String mainStepConsumption = PowerMsg.get().AVERAGE_CURRENT;
    if (PowerInfo.getPowerInfo().isMp1Mcu())
      mainStepConsumption = PowerMsg.get().IDD + " Core";
    return mainStepConsumption;
  }

  /***********************************************************
   * 
   * Results section
   * 
   ***********************************************************/

  private static void addResultsSection(Chapter chapterPCC, PowerOutPanel powerOutPanel) {

    // Same cast precondition as the sequence section, which generatePdf always runs just before
    // this method.
    SequenceTable sequenceTable = (SequenceTable) getSequenceTable();

    // Paragraph for Results section
    Paragraph parag = new Paragraph("Results", ReportFormatManager.sectionL2TitleFont);
    // This title is a fixed text and is not taken from PowerMsg.
    Section resultsSection = chapterPCC.addSection(parag);

    try {
      /* Creation of the selectionPCCTable */
      Table selectionTable = new Table(4, 2);

      /* Changing the border color of the table */
      selectionTable.setBorderColor(STGraphicChart.Black.getColor());

      /* Changing the padding, spacing and border width of the table */
      selectionTable.setPadding(0.8f);
      selectionTable.setSpacing(0);
      selectionTable.setBorderWidth(0.5f);

      // ConversionUnit turns the sequence time into readable text; the remaining results are read
      // from the panel, which holds the computed totals.
      double sequenceTotalTimeValue = sequenceTable.getSequenceTime();
      String totalTimeValue = ConversionUnit.timeStringConversion(sequenceTotalTimeValue);

      // Insert field titles into the table
      selectionTable.addCell(PowerMsg.get().SEQ_TIME);
      // With four columns, each row holds two label/value pairs: time and average current on the
      // first row, battery life and average DMIPS on the second.
      selectionTable.addCell(totalTimeValue);

      selectionTable.addCell(PowerMsg.get().AVERAGE_CURRENT);
      selectionTable.addCell(powerOutPanel.getAverageCurrentTotal());

      // Insert Battery life values
      selectionTable.addCell(PowerMsg.get().BATTERY_LIFE_REPORT);
      // The panel's float estimate is converted by ConversionUnit and then formatted as text by
      // SharedServices.
      float batteryLifeEstimation = powerOutPanel.getBatteryLifeEstimation();
      String lifeEstimation = SharedServices
          .getLifeEstimation(ConversionUnit.getBatteryLifeEstimation(batteryLifeEstimation));
      selectionTable.addCell(lifeEstimation);

      // Insert AverageDMIPS values
      selectionTable.addCell(PowerMsg.get().AVERAGE_DMIPS);
      // Uses Java's float format, followed by the DMIPS unit text.
      selectionTable.addCell(Float.toString(powerOutPanel.getAverageDMipsResult()) + " " + PowerMsg.get().DMIPS);

      // Add the table
      resultsSection.add(selectionTable);
      // Add a blank line
      resultsSection.add(new Phrase("\n"));

      /***********************************************************
       * 
       * Chart section
       * 
       ***********************************************************/

      // Paragraph for Chart section
      Paragraph paragChart = new Paragraph(PowerMsg.get().CHART_REPORT, ReportFormatManager.sectionL2TitleFont);
      // The chart section is added even when there is no chart or its image fails, in which case
      // it holds only its title.
      Section chartSection = chapterPCC.addSection(paragChart);
      Image pict = null;

      try {
        // When the panel has no chart, no file is created and no image is added.
        final JFreeChart resultsChart = powerOutPanel.getResultsChart();

        if (resultsChart != null) {
          // Temporary chart picture is written in the user home directory
          String configPath = System.getProperty("user.home");
          Traces.debugTrace("[Report] Config path before generating chart in a file: " + configPath);
          // createTempFile creates a new, uniquely named empty file in the user home directory,
          // and the chart is then written into it.
          String tmpFile = File.createTempFile("Untitled", ".png", new File(configPath)).getPath();
          Traces.debugTrace("[Report] Tmp file for pict chart: " + tmpFile);

          // Rendered as a PNG of 500 by 300 pixels.
          ChartUtilities.saveChartAsPNG(new File(tmpFile), resultsChart, 500, 300);
          // The image is built from the file before the file is deleted below.
          pict = Image.getInstance(tmpFile);
          chartSection.add(pict);

          // The delete result is only logged; if the delete fails, the file stays in the home
          // directory.
          boolean success = (new File(tmpFile)).delete();
          Traces.infoTrace("[Report] Result when deleting Tmp file for pict chart: " + success);
        }
      }
      catch (IOException e) {
        // The chart section keeps only its title when this happens, and the rest of the report
        // goes on.
        Traces.exceptionTrace("[Report] IOException: pict for chart not found: " + pict);
      }
    }
    catch (BadElementException e1) {
      // This catch also receives a BadElementException from Image.getInstance, and in both cases
      // the results section is left as built so far.
      Traces.exceptionTrace("[Report] BadElementException when adding cells in Results section");
    }
  }

  /**
   * Reads the shared field on every call; generatePdf treats a null value as an empty sequence,
   * and the other methods read the field again and cast it.
   */
  private static AbstractSequenceTable getSequenceTable() {
    return SharedServices.currentSequenceTable;
  }
}
