/*
 * Builds power-profile charts from a sequence table and returns each one wrapped in a Swing panel.
 * Each chart method reads its lists from the table, rescales the numbers to the units named on the
 * axes, and fills a JFreeChart dataset. It then creates the chart through ChartFactory, styles the
 * plot and passes the chart to buildChartPanel. Every chart method overwrites the shared
 * resultsChart and chartPanel fields, so getChart returns only the chart built by the latest call.
 * The TaMax chart also stores its computed axis bounds in two fields, which a plot listener reads
 * again whenever the user zooms out.
 */
package com.st.microxplorer.plugins.power.gui.powerout;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTable;
import com.st.microxplorer.plugins.power.util.Calculation;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.Constant;
import com.st.microxplorer.plugins.power.util.ConversionUnit;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.annotations.XYPointerAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.SubCategoryAxis;
import org.jfree.chart.event.PlotChangeEvent;
import org.jfree.chart.event.PlotChangeListener;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.GroupedStackedBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.Range;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.ApplicationFrame;
import org.jfree.ui.TextAnchor;
import org.jfree.util.Rotation;

/**
 * Class that will compute and display charts according to the profile
 * (SequenceTable)
 *
 * @see AbstractSequenceTable
 */
public final class GraphBuilderV2 extends ApplicationFrame {

    /**
     * Used only by the zoom-out listener of the TaMax chart, which logs each time it restores the
     * adapted range.
     */
    private static final Logger LOGGER = LogManager.getLogger(GraphBuilderV2.class.getName());
    /**
     * Constant serial UID
     */
    private static final long serialVersionUID = 1333287298264406339L;

    /**
     * Suffix appended to the RUN labels of the pie, area and RUN/LP line charts whenever PowerInfo
     * reports a dual-core MCU.
     */
    private static final String IDENTIFIER_FOR_BEE_CORE1 = " (M4)";
    /**
     * The ChartPanel that will be built
     */
    private ChartPanel chartPanel;
    /**
     * Chart annotation to display the step characteristics
     */
    private XYPointerAnnotation annotation1;
    /**
     * Used only by xyLineAllStepsChart, for the pointer that labels each step of the secondary
     * current series.
     */
    private XYPointerAnnotation annotation2;
    /**
     * Chart lowest and highest values for TaMax graph
     */
    private float tamaxRangeHigh = 0.0f;
    /**
     * Both bounds are written by xyLineAllStepsTaMaxChart and read later by its plot listener, so
     * they always hold the values from the most recent TaMax chart; building a new TaMax chart
     * with this builder also changes the range that an earlier chart's listener restores.
     */
    private float tamaxRangeLow = 0.0f;
    /**
     * The results chart that will be built
     */
    private JFreeChart resultsChart;

    /**
     * Constructor
     */
    GraphBuilderV2(final String title) {
        super(title);
    }

    /**
     * Method that gives the JFreeChart variable that compose the graph panel
     * (because of getContentPane() overwrite)
     *
     * @return resultsChart
     */
    public JFreeChart getChart() {
        // Returns null until a chart method has run; after that it returns whichever chart was
        // built last, because every chart method replaces this field.
        return resultsChart;
    }

    /**
     * Method that creates a categorized dataset of the IPs.
     *
     * @param ipsList     the IPs consumption list
     * @param iPNamesList the IPs names list
     * @return ipsConsoDataset
     */
    private CategoryDataset createIpsDataset(final Map<String, List<Float>> ipsList,
                                             final List<String> iPNamesList) {
        // Each IP gives two rows (series) inside one category, named after the IP, so the stacked
        // renderer puts the analog and digital parts on the same bar.
        DefaultCategoryDataset result = new DefaultCategoryDataset();

        // The loop follows the names list, not the map, so every name must be a key of ipsList
        // with at least two values (index 0 analog, index 1 digital); a missing key makes the
        // unboxing of get(0) throw a NullPointerException.
        int iPsListSize = iPNamesList.size();

        for (int index = 0; index < iPsListSize; index++) {
            String ipName = iPNamesList.get(index);
            List<Float> analogDigitalConso = ipsList.get(ipName);
            float analogConso = analogDigitalConso.get(0);
            float digitalConso = analogDigitalConso.get(1);

            // Stored values are plotted after division by 1000; for example a stored 2500 shows as
            // 2.5 on the axis labelled in µA.
            analogConso = analogConso / 1000.0F;
            digitalConso = digitalConso / 1000.0F;

            // Only the text before the first colon is kept, so "IPX:modeA" becomes category "IPX"
            // and a name without a colon is used whole; two names that share this prefix write to
            // the same row and column keys, and the second addValue replaces the first.
            String ipNameWithoutMode = ipName.split(":")[0];

            // Rows are added analog first, then digital, for each IP; barChartPaint depends on
            // this order when it paints even series indices analog and odd ones digital.
            result.addValue(analogConso, ipNameWithoutMode + " " + PowerMsg.get().ANALOG, ipNameWithoutMode);
            result.addValue(digitalConso, ipNameWithoutMode + " " + PowerMsg.get().DIGITAL, ipNameWithoutMode);
        }
        // With fewer than 7 IPs, two padding categories "" and " " are added; their keys differ,
        // so both are kept, and their zero values draw no bar. Their rows start with a space,
        // which keeps them apart from every IP row.
        if (iPNamesList.size() < 7) {
            // With few IPs, add empty categories to the diagram
            result.addValue(0, " " + PowerMsg.get().ANALOG, "");
            result.addValue(0, " " + PowerMsg.get().DIGITAL, "");
            result.addValue(0, " " + PowerMsg.get().ANALOG, " ");
            result.addValue(0, " " + PowerMsg.get().DIGITAL, " ");
        }
        return result;
    }

    /**
     * Method that creates the analog and digital legend items.
     */
    private LegendItemCollection createLegendItems() {
        // These two entries are installed as fixed legend items, so the legend shows one analog
        // colour and one digital colour instead of one entry per IP row.
        LegendItemCollection result = new LegendItemCollection();
        LegendItem item1 = new LegendItem(PowerMsg.get().ANALOG, STGraphicChart.LightBlue.getColor());
        LegendItem item2 = new LegendItem(PowerMsg.get().DIGITAL, STGraphicChart.LightGreen.getColor());
        result.add(item1);
        result.add(item2);
        return result;
    }

    /**
     * Method to configure the design of the bar chart.
     *
     * @return renderer
     */
    private GroupedStackedBarRenderer barChartPaint(GroupedStackedBarRenderer renderer, List<String> iPNamesList) {

        // Both ends of each gradient use the same point and the same colour, so the paint fills
        // with a single solid colour.
        Paint analog = new GradientPaint(0.0f, 0.0f, STGraphicChart.LightBlue.getColor(),
                0.0f, 0.0f, STGraphicChart.LightBlue.getColor());
        Paint digital = new GradientPaint(0.0f, 0.0f, STGraphicChart.LightGreen.getColor(),
                0.0f, 0.0f, STGraphicChart.LightGreen.getColor());
        // A zero item margin makes the bars inside one category touch each other.
        renderer.setItemMargin(0.0D);

        // For IP i the loop paints series 2i with the analog colour and series 2i+1 with the
        // digital colour; three IPs therefore paint series 0 to 5. The padding rows added by
        // createIpsDataset come after these and keep the renderer's default paint.
        int analogDigitalIndex = 0;
        int iPsListSize = iPNamesList.size();

        for (int index = 0; index < iPsListSize; index++) {
            renderer.setSeriesPaint(analogDigitalIndex, analog);
            analogDigitalIndex++;
            renderer.setSeriesPaint(analogDigitalIndex, digital);
            analogDigitalIndex++;
            // The label generator, font and visibility are renderer-wide base settings, so every
            // pass through the loop leaves the same state: labels shown at size 8, derived from
            // the current font. With an empty names list the loop never runs and item labels stay
            // hidden.
            renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
            Font itemLabelFont = renderer.getBaseItemLabelFont();
            renderer.setBaseItemLabelFont(itemLabelFont.deriveFont(8f));
            renderer.setBaseItemLabelsVisible(true);
        }
        return renderer;
    }

    /**
     * Method that displays the bar chart of all IPs consumption of a PowerSequence.
     *
     * @param table a TableModel defined as an AbstractSequenceTable
     * @return Graph Panel
     */
    @SuppressWarnings("deprecation")
    JPanel ipsConsoStackedBarChart(final String title, final AbstractSequenceTable table, final boolean vertical) {
        // The final chart title is the localized base title followed by the caller's title in
        // parentheses, for example "base (title)".
        String barChartTitle = PowerMsg.get().ALL_IPS_CONSO_TITLE;
        // By default the orientation is HORIZONTAL
        PlotOrientation plotOrientation = PlotOrientation.HORIZONTAL;
        barChartTitle = barChartTitle + " (" + title + ")";
        List<String> typeList;

        // The title is matched, ignoring case, against three localized strings, and the match
        // chooses which IP types buildIpsList keeps. Any other title throws
        // IllegalArgumentException before any chart or field is touched.
        if (title.equalsIgnoreCase(PowerMsg.get().ALL_LEGEND)) {
            typeList = new ArrayList<>(Arrays.asList("Mixed", "Analog", "Digital"));
        } else if (title.equalsIgnoreCase(PowerMsg.get().WITH_ANALOG_PART_LEGEND))
            typeList = new ArrayList<>(Arrays.asList("Mixed", "Analog"));
        else if (title.equalsIgnoreCase(PowerMsg.get().DIGITAL))
            typeList = new ArrayList<>(Collections.singletonList("Digital"));
        else
            throw new IllegalArgumentException("Wrong title argument");

        // The table must really be a SequenceTable, otherwise the cast throws ClassCastException.
        // The names from buildIpsList are looked up in the map from buildIpConsoList, so the two
        // must use the same keys.
        List<String> ipNamesList = ((SequenceTable) table).buildIpsList(typeList);
        Map<String, List<Float>> ipsConsoList = ((SequenceTable) table).buildIpConsoList();
        CategoryDataset dataset = createIpsDataset(ipsConsoList, ipNamesList);

        // This smaller bold title replaces the plain title that ChartFactory creates, once the
        // chart exists.
        TextTitle newTitle = new TextTitle(barChartTitle, STFonts.getFONT_SMALL_BOLD());

        // ChartFactory.setChartTheme is static, so the legacy theme also applies to every later
        // ChartFactory call in the application, including the other charts built in this class.
        ChartFactory.setChartTheme(StandardChartTheme.createLegacyTheme());

        if (vertical) {
            plotOrientation = PlotOrientation.VERTICAL;
        }

        // Arguments after the orientation turn on the legend and the tooltips and turn off URLs.
        resultsChart = ChartFactory.createStackedBarChart(barChartTitle, "",
                PowerMsg.get().ALL_IPS_CONSO_LEGEND + " (\u00b5A)", dataset,
                plotOrientation, true, true, false);

        resultsChart.setTitle(newTitle);

        // Sets painter for series
        GroupedStackedBarRenderer renderer = new GroupedStackedBarRenderer();
        // Paints are assigned in pairs, one pair per entry of ipNamesList, the same list that
        // defined the dataset rows.
        barChartPaint(renderer, ipNamesList);

        // Create Domain Category name
        SubCategoryAxis domainAxis = new SubCategoryAxis(PowerMsg.get().ALL_IPS_NAMES_LEGEND);
        // Leaves a 5% gap between categories.
        domainAxis.setCategoryMargin(0.05);
        if (vertical) {
            // In vertical mode the category labels are rotated upward by π/3 so that long IP names
            // fit below the bars.
            domainAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(Math.PI / 3.0));
        }

        // The factory's stacked renderer is replaced by the one styled above, and the fixed legend
        // overrides the automatic per-row legend.
        CategoryPlot plot = resultsChart.getCategoryPlot();
        plot.setDomainAxis(domainAxis);
        plot.setRenderer(renderer);
        plot.setFixedLegendItems(createLegendItems());

        JPanel graphPanel = new JPanel();
        graphPanel.setLayout(new BorderLayout());

        // The same ChartPanel is set as this frame's content pane and then added to the returned
        // panel; the chartPanel field keeps a reference to it.
        chartPanel = buildChartPanel(resultsChart);

        setContentPane(chartPanel);
        graphPanel.add(chartPanel);

        return graphPanel;
    }

    /**
     * Method that displays the 3D Pie chart of all used modes of a PowerSequence.
     *
     * @param table a TableModel defined as an AbstractSequenceTable
     * @return Graph Panel
     */
    @SuppressWarnings("deprecation")
    JPanel allModesPieChart3D(final AbstractSequenceTable table) {
        // The three lists are matched by index, so the consumption and duration lists must have at
        // least as many entries as modesUsed.
        List<String> modesUsed = ((SequenceTable) table).getSequenceModesUsed();
        List<Float> consoByMode = ((SequenceTable) table).getConsoByMode(modesUsed);
        List<Float> durationByMode = ((SequenceTable) table).getDurationByMode(modesUsed);
        DefaultPieDataset data = new DefaultPieDataset();

        int listSize = modesUsed.size();
        for (int index = 0; index < listSize; index++) {
            String mode = modesUsed.get(index);
            float modeConsumption = consoByMode.get(index);
            float modeDuration = durationByMode.get(index);
            // Slice key is "mode: consumption x duration", built with the unit-conversion helpers;
            // if two modes produced the same key, setValue would overwrite the earlier slice.
            String modeLabel = ConversionUnit.consumptionStringConversion(
                    modeConsumption) + " x "
                    + ConversionUnit.timeStringConversion(modeDuration);
            // Consumption x duration product of the mode
            double modeConsumptionDuration = ((modeConsumption /
                    1E09F) * modeDuration / 1E09F);
            // The slice value is consumption times duration, each divided by 1E09; for example
            // 5E06 and 2E08 give 0.005 × 0.2 = 0.001. A pie only shows proportions, so the common
            // scale factor does not change the slice sizes.
            data.setValue(mode + ": " + modeLabel, modeConsumptionDuration);
        }

        // The legend and tooltips are on and URLs are off; the pie starts at 290 degrees, runs
        // clockwise and is drawn half transparent.
        resultsChart = ChartFactory.createPieChart3D(
                "(" + PowerMsg.get().PIE_CONSO_DURATION_TITLE + ") "
                        + PowerMsg.get().PIE_BY_MODE_SUBTITLE, data, true, true, false);

        PiePlot3D plot = (PiePlot3D) resultsChart.getPlot();
        plot.setStartAngle(290);
        plot.setDirection(Rotation.CLOCKWISE);
        plot.setForegroundAlpha(0.5F);
        plot.setBackgroundPaint(STGraphicChart.WhiteBG.getColor());
        // The title colour and bold font match the other charts in this class.
        resultsChart.getTitle().setPaint(STGraphicChart.DarkGray.getColor());
        resultsChart.getTitle().setFont(Constant.CHART_BOLD_FONT);

        JPanel graphPanel = new JPanel();
        graphPanel.setLayout(new BorderLayout());

        chartPanel = buildChartPanel(resultsChart);

        setContentPane(chartPanel);
        graphPanel.add(chartPanel);

        return graphPanel;
    }

    /**
     * Method that displays the 3D Pie chart of the RUN and LP modes of a PowerSequence.
     * RUN mode consumption and duration are computed on the averaged value of all RUN
     * modes of the sequence.
     *
     * @param table a TableModel defined as an AbstractSequenceTable
     * @return Graph Panel
     */
    @SuppressWarnings("deprecation")
    JPanel runLPPieChart3D(final AbstractSequenceTable table) {
        // The RUN and LP step currents are each reduced to one current by averaging them against
        // their step durations, as the method's documentation describes.
        float runCurrent = Calculation.averageCurrentResultOnLists(
                ((SequenceTable) table).getPartOfCurrentList("RUN"),
                table.getStepDurationList("RUN"));
        float lpCurrent = Calculation.averageCurrentResultOnLists(
                ((SequenceTable) table).getPartOfCurrentList("LP"),
                table.getStepDurationList("LP"));
        double runTime = table.getPartSequenceTime("RUN");
        double lpTime = table.getPartSequenceTime("LP");

        DefaultPieDataset data = new DefaultPieDataset();
        String runLabel = ConversionUnit.consumptionStringConversion(runCurrent) + " x "
                + ConversionUnit.timeStringConversion(runTime);
        // Like the per-mode pie, the slice value is current × time with each factor divided by
        // 1E09. The current is divided in float, then widened to double for the multiplication.
        double runCurrentTime = runCurrent / 1E09F * runTime / 1E09;
        String runModeLabel = "RUN";
        // The RUN slice label gets the dual-core suffix when PowerInfo reports a dual-core MCU;
        // the LP label uses the localized legend text.
        if (PowerInfo.getPowerInfo().isBeeMcuDualCore()) {
            runModeLabel+=IDENTIFIER_FOR_BEE_CORE1;
        }
        data.setValue(runModeLabel + ": " + runLabel, runCurrentTime);

        String lPLabel = ConversionUnit.consumptionStringConversion(lpCurrent) + " x "
                + ConversionUnit.timeStringConversion(lpTime);
        double lpCurrentTime = lpCurrent / 1E09F * lpTime / 1E09;
        data.setValue(PowerMsg.get().LP_MODES_LEGEND + ": " + lPLabel, lpCurrentTime);

        resultsChart = ChartFactory.createPieChart3D("(" + PowerMsg.get().PIE_CONSO_DURATION_TITLE
                + ") " + PowerMsg.get().FOR_LP_RUN_MODES_LEGEND, data, true, true, false);

        PiePlot3D plot = (PiePlot3D) resultsChart.getPlot();
        plot.setStartAngle(290);
        plot.setDirection(Rotation.CLOCKWISE);
        plot.setForegroundAlpha(0.5F);
        plot.setBackgroundPaint(STGraphicChart.WhiteBG.getColor());
        resultsChart.getTitle().setPaint(STGraphicChart.DarkGray.getColor());
        resultsChart.getTitle().setFont(Constant.CHART_BOLD_FONT);

        JPanel graphPanel = new JPanel();
        graphPanel.setLayout(new BorderLayout());

        chartPanel = buildChartPanel(resultsChart);

        setContentPane(chartPanel);
        graphPanel.add(chartPanel);

        return graphPanel;
    }

    /**
     * Method that displays the XY Area chart of all used RUN and LP modes of a PowerSequence.
     *
     * @param table a TableModel defined as an AbstractSequenceTable
     * @return Graph Panel
     */
    @SuppressWarnings("deprecation")
    JPanel xyAreaRunLPChart(final AbstractSequenceTable table) {
        // The same averaged RUN and LP currents and part times as in runLPPieChart3D feed an area
        // chart whose x axis is the percentage of sequence duration, from 0 to 100.
        float runCurrent = Calculation.averageCurrentResultOnLists(
                ((SequenceTable) table).getPartOfCurrentList("RUN"),
                table.getStepDurationList("RUN"));
        float lpCurrent = Calculation.averageCurrentResultOnLists(
                ((SequenceTable) table).getPartOfCurrentList("LP"),
                table.getStepDurationList("LP"));
        double runTime = table.getPartSequenceTime("RUN");
        double lpTime = table.getPartSequenceTime("LP");

        String runModesLegend = PowerMsg.get().RUN_MODES_LEGEND;
        if (PowerInfo.getPowerInfo().isBeeMcuDualCore()) {
            runModesLegend = "RUN" + IDENTIFIER_FOR_BEE_CORE1 + " Mode(s)";
        }

        XYSeries serie1 = new XYSeries(runModesLegend);
        XYSeries serie2 = new XYSeries(PowerMsg.get().LP_MODES_LEGEND);
        XYSeriesCollection xyseriescollection = new XYSeriesCollection();

        // Duration shares in percent: runTime 3 and lpTime 1 give runRatio 75 and lpRatio 25. If
        // one time is zero, the other side gets 100. If both are zero, the second check runs last,
        // so runRatio 0 and lpRatio 100.
        double lpRatio = 0;
        double runRatio = 0;

        double precisionFactor = 100.0;

        if (lpTime == 0) {
            lpRatio = 0;
            runRatio = 100;
        }
        if (runTime == 0) {
            runRatio = 0;
            lpRatio = 100;
        }
        if ((runTime != 0) & (lpTime != 0)) {
            runRatio = precisionFactor * runTime / (lpTime + runTime);
            lpRatio = precisionFactor * lpTime / (lpTime + runTime);

            if (lpRatio == 0) {
                lpRatio = 1;
                runRatio = runRatio - 2;
            }
            if (runRatio == 0) {
                runRatio = 1;
                lpRatio = lpRatio - 2;
            }
        }

        // Currents are divided by 1E06 to match the "(mA)" label on the range axis.
        runCurrent = runCurrent / 1E06F;
        lpCurrent = lpCurrent / 1E06F;

        // Charge shares: time in the same scaled unit times current, normalised to fractions that
        // add up to 1. For example 3E06 at 10 and 1E06 at 2 give 30 and 2, so 0.9375 and 0.0625.
        // When the sum is zero the division is skipped and both products stay as they are.
        double runPercentage = (runTime / 1E06) * runCurrent;
        double lpPercentage = (lpTime / 1E06) * lpCurrent;

        double sumRunLP = runPercentage + lpPercentage;
        if (sumRunLP != 0) {
            runPercentage = runPercentage / (sumRunLP);
            lpPercentage = lpPercentage / (sumRunLP);
        }

        // The cast truncates, so shares of 75 and 25 give 101 points on x from 0 to 100.
        int maxValue = (int) (lpRatio + runRatio + 1);

        // x positions up to runRatio go to the RUN series and positions from runRatio on go to the
        // LP series. With 75/25, x = 75 is in both series, so the two areas meet. With a
        // fractional ratio such as 66.7, RUN covers 0..66 and LP covers 67..100.
        for (int index = 0; index < maxValue; index++) {
            if (index <= runRatio) {
                serie1.add(index, runCurrent);
            }
            if (index >= runRatio) {
                serie2.add(index, lpCurrent);
            }
        }
        // Adding RUN first makes it series 0 and LP series 1, which the two setSeriesPaint calls
        // below rely on.
        xyseriescollection.addSeries(serie1);
        xyseriescollection.addSeries(serie2);

        resultsChart = ChartFactory.createXYAreaChart(PowerMsg.get().AREA_TITLE,
                PowerMsg.get().SEQ_DURATION_PERCENTAGE_LEGEND,
                PowerMsg.get().AVERAGE_CONSO_LEGEND + " (mA)",
                xyseriescollection, PlotOrientation.VERTICAL, true, true, false);
        resultsChart.getTitle().setPaint(STGraphicChart.DarkGray.getColor());
        resultsChart.getTitle().setFont(Constant.CHART_BOLD_FONT);

        XYPlot plot = resultsChart.getXYPlot();
        plot.setDomainPannable(true);
        plot.setRangePannable(true);
        plot.setBackgroundPaint(STGraphicChart.WhiteBG.getColor());
        plot.setRangeGridlinesVisible(true);
        plot.setRangeGridlinePaint(STGraphicChart.LightGray.getColor());
        plot.getRenderer().setSeriesPaint(0, STGraphicChart.Fuschia85percent.getColor());
        plot.getRenderer().setSeriesPaint(1, STGraphicChart.LightGreen.getColor());

        // When refresh is enabled, this replaces the automatic y range with a fixed one based on
        // the maximum consumption.
        enableYAutoscale(plot);

        // The RUN annotation is drawn only when RUN time is non-zero. It shows the charge share
        // from percentConversion, with its spaces removed, and the duration share rounded to 2
        // digits.
        if (runTime != 0) {

            String runPercentageStr = ConversionUnit.percentConversion(runPercentage);
            runPercentageStr = runPercentageStr.replace(" ", "");
            String runRatioStr = Compute.roundNbDigits(runRatio, 2);
            String runLabel = PowerMsg.get().RUN_MODES_CONSO_LEGEND;
            if (PowerInfo.getPowerInfo().isBeeMcuDualCore()) {
                runLabel = "RUN" + IDENTIFIER_FOR_BEE_CORE1 + " Mode(s) Consumption";
            }
            String annotationStr1 = runLabel + ": " + runPercentageStr + ", "
                    + PowerMsg.get().DURATION + ": " + runRatioStr + "%";

            double yPos1;
            // If RUN current is more than 10% of the total, the label sits at 0.6 × runCurrent;
            // for example 10 and 2 give 10/12 = 0.83, so y = 6. Otherwise it sits at 0.1 ×
            // lpCurrent. When both currents are 0 the ratio is NaN, the comparison is false, and y
            // = 0.
            if ((runCurrent / (runCurrent + lpCurrent)) > 0.1) {
                yPos1 = (runCurrent / 2) + 0.1 * runCurrent;
            } else {
                yPos1 = lpCurrent * 0.1;
            }
            // x = 2 with a TOP_LEFT anchor places the text just inside the left edge of the 0..100
            // axis.
            double xPos1 = 2;

            XYTextAnnotation a1 = new XYTextAnnotation(
                    " " + annotationStr1 + " ", xPos1, yPos1);
            a1.setOutlineVisible(true);
            a1.setFont(STFonts.getFONT_XSMALL_BOLD());
            a1.setPaint(STGraphicChart.DarkBlue.getColor());
            a1.setBackgroundPaint(STGraphicChart.WhiteBG.getColor());
            a1.setTextAnchor(TextAnchor.TOP_LEFT);
            plot.addAnnotation(a1);
        }
        if (lpTime != 0) {

            String lpPercentageStr = ConversionUnit.percentConversion(lpPercentage);
            lpPercentageStr = lpPercentageStr.replace(" ", "");
            String lpRatioStr = Compute.roundNbDigits(lpRatio, 2);
            String annotationStr2 = PowerMsg.get().LP_MODES_CONSO_LEGEND + ": " + lpPercentageStr
                    + ", " + PowerMsg.get().DURATION + ": " + lpRatioStr + "%";
            double yPos2;
            // Same rule for LP, but at 0.9 × lpCurrent; for example 2 and 10 give 2/12 = 0.167, so
            // y = 1.8.
            if ((lpCurrent / (runCurrent + lpCurrent)) > 0.1) {
                yPos2 = (lpCurrent / 2) + 0.4 * lpCurrent;
            } else {
                yPos2 = runCurrent * 0.1;
            }
            // x = 98 with a TOP_RIGHT anchor makes the text run leftward from near the right edge.
            double xPos2 = 98;

            XYTextAnnotation a2 = new XYTextAnnotation(" "
                    + annotationStr2 + " ", xPos2, yPos2);
            a2.setOutlineVisible(true);
            a2.setFont(STFonts.getFONT_XSMALL_BOLD());
            a2.setPaint(STGraphicChart.Black.getColor());
            a2.setBackgroundPaint(STGraphicChart.WhiteBG.getColor());
            a2.setTextAnchor(TextAnchor.TOP_RIGHT);
            plot.addAnnotation(a2);
        }

        JPanel graphPanel = new JPanel();
        graphPanel.setLayout(new BorderLayout());

        chartPanel = buildChartPanel(resultsChart);

        setContentPane(chartPanel);
        graphPanel.add(chartPanel);

        return graphPanel;
    }

    /**
     * Method that displays the XY Line chart of the RUN and LP modes of a PowerSequence.
     *
     * @param table a TableModel defined as an AbstractSequenceTable
     * @return Graph Panel
     */
    @SuppressWarnings("deprecation")
    JPanel xyLineRunLPChart(final AbstractSequenceTable table) {
        // Draws a two-step profile, RUN then LP, against cumulative time. The label strings are
        // computed first, because the "0 %" time strings later decide whether a step's annotation
        // is added.
        String runCurrentStr = convertSequenceCurrent((SequenceTable) table,
                "RUN");
        String lpCurrentStr = convertSequenceCurrent((SequenceTable) table,
                "LP");
        String runTimePercentString = convertSequenceTime((SequenceTable) table,
                table.getPartSequenceTime("RUN"));
        String lpTimePercentString = convertSequenceTime((SequenceTable) table,
                table.getPartSequenceTime("LP"));

        String seriesName = PowerInfo.getPowerInfo().getSeries();
        // Both helpers below always return new two-element arrays (index 0 RUN, index 1 LP), so
        // the null checks further down always pass here.
        float[] sequenceTimeList = getRunLPTimeList((SequenceTable) table);
        float[] sequenceConsumptionList = getRunLPCurrentList((SequenceTable) table);

        XYSeries serie1 = new XYSeries(PowerMsg.get().LP_RUN_MODES_LEGEND);
        XYSeries serie2 = new XYSeries(PowerMsg.get().SEQ_AVERAGE_CURRENT_LEGEND);
        // time0 and time1 are the start and end of the current step in the "(ms)" unit; after the
        // loop, time1 is the end of the last step, which is where the average line stops.
        float time0 = 0;
        float time1 = 0;
        float averageCurrent = 0;
        float consoDivider = 1e6F;
        String consoUnit = "(mA)";
        float timeDivider = 1e6F;
        String timeUnit = "(ms)";

        if ((sequenceConsumptionList != null) && (sequenceTimeList != null)) {
            averageCurrent = Calculation.averageCurrentResulOnArrays(sequenceConsumptionList,
                    sequenceTimeList);
        }

        // Scales the duration-weighted average to the "(mA)" unit used by the series points.
        averageCurrent = averageCurrent / 1E06F;

        // The collection is empty when the chart is created; series 1 and 2 are added after the
        // loop, and the collection notifies the chart so the plot shows them.
        XYSeriesCollection data = new XYSeriesCollection();

        resultsChart = ChartFactory.createXYLineChart(PowerMsg.get()
                        .RUN_LP_PROFILE_TITLE, PowerMsg.get().DURATION + " " + timeUnit,
                PowerMsg.get().CONSUMPTION_LEGEND + " " + consoUnit, data, PlotOrientation.VERTICAL, true, true,
                false);

        XYPlot plot = (XYPlot) resultsChart.getPlot();
        plot.setDomainPannable(true);
        plot.setRangePannable(true);
        plot.setBackgroundPaint(STGraphicChart.WhiteBG.getColor());
        plot.setRangeGridlinesVisible(true);
        plot.setRangeGridlinePaint(STGraphicChart.LightGray.getColor());
        plot.setDomainGridlinesVisible(true);
        plot.setDomainGridlinePaint(STGraphicChart.LightGray.getColor());
        resultsChart.getTitle().setPaint(STGraphicChart.DarkGray.getColor());
        resultsChart.getTitle().setFont(Constant.CHART_BOLD_FONT);

        // move Y scale and range
        enableYAutoscale(plot);
        // The enableYAutoscale call first fixes the y range when refresh is enabled; otherwise the
        // axis auto-ranges and always includes zero.
        NumberAxis axis1 = (NumberAxis) plot.getRangeAxis();
        axis1.setAutoRangeIncludesZero(true);

        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
        renderer.setBaseToolTipGenerator(StandardXYToolTipGenerator.getTimeSeriesInstance());

        if (sequenceTimeList != null) {
            // The largest scaled current decides which steps have their pointer direction flipped.
            float maxConsumption = 0.0f;
            double angle1 = -Math.PI / 5.0, angle2 = -Math.PI / 5.0;

            int vectorSize = sequenceTimeList.length;
            int row;
            for (row = 0; row < vectorSize; row++) {
                float consumption = (sequenceConsumptionList[row]);
                if (consumption > maxConsumption) {
                    maxConsumption = consumption;
                }
            }
            maxConsumption /= 1E06F;

            for (row = 0; row < vectorSize; row++) {
                float consumption = sequenceConsumptionList[row] / 1E06F;
                if (vectorSize > 1) {

                    String stepNumber = "";
                    String stepMode = "";
                    // Row 0 gets the RUN label and row 1 the LP label, each with its share of time
                    // and its average current; any further row would get an empty label.
                    if (row == 0) {
                        String labelName = PowerMsg.get().RUN_STEPS_LEGEND;
                        if (PowerInfo.getPowerInfo().isBeeMcuDualCore()) {
                            labelName = "RUN" + IDENTIFIER_FOR_BEE_CORE1 + " step(s)";
                        }
                        stepNumber = labelName + " (" + runTimePercentString + ")";
                        stepMode = runCurrentStr;
                    }
                    if (row == 1) {
                        stepNumber = PowerMsg.get().LP_STEPS_LEGEND + " ("
                                + lpTimePercentString + ")";
                        stepMode = lpCurrentStr;
                    }
                    String stepDisplay = stepNumber + ": " + stepMode;

                    int rotate;
                    // A step within 10% of the maximum flips the pointer sign: with a maximum of
                    // 10, a step at 9.5 gives 10.45 > 10, so −1, and a step at 5 gives 5.5, so +1.
                    if (consumption * 1.1 > maxConsumption) {
                        rotate = -1;
                    } else {
                        rotate = 1;
                    }

                    // The pointer sits at the middle of the step on x and at the step's current on
                    // y.
                    annotation1 = new XYPointerAnnotation(stepDisplay, (time0 + time1) / 2,
                            consumption, rotate * angle1);
                    annotation1.setTextAnchor(TextAnchor.BOTTOM_LEFT);
                    annotation1.setPaint(STGraphicChart.Black.getColor());
                    annotation1.setArrowPaint(STGraphicChart.Black.getColor());

                    // The first step starts at 1e-08 and ends at its own duration; later steps
                    // start 5e-08 after the previous end. This keeps every start x strictly
                    // greater than the previous end x, so the auto-sorted XYSeries keeps the
                    // vertical edges in order.
                    if (row == 0) {
                        time1 = time0 + sequenceTimeList[row]
                                / 1E06F;
                        serie1.add(1e-08, consumption);
                        serie1.add(time1, consumption);

                        /*
                         * condition for confortable annotation
                         */
                        if (!seriesName.equalsIgnoreCase("STM32L1") && !seriesName.equalsIgnoreCase("STM32L0")
                                && !seriesName.equalsIgnoreCase("STM32L4") && !seriesName.equalsIgnoreCase("STM32L5")
                                && !seriesName.equalsIgnoreCase("STM32G0") && !seriesName.equalsIgnoreCase("STM32G4")) {
                            // The threshold on y is 1.5, or 6.5 for the series names listed above;
                            // at or above it the pointer is rebuilt with angle2. The annotation is
                            // added only when the time string is not "0 %", the string
                            // convertSequenceTime returns for a part time of zero or less.
                            if (annotation1.getY() >= 1.5) {
                                annotation1 = new XYPointerAnnotation(stepDisplay, (time0 + time1) / 2,
                                        consumption, rotate * angle2);
                                if (!runTimePercentString.equals("0 %")) {
                                    renderer.addAnnotation(annotation1);
                                }
                            } else {
                                if (!runTimePercentString.equals("0 %")) {
                                    renderer.addAnnotation(annotation1);
                                }
                            }
                        } else {
                            if (annotation1.getY() >= 6.5) {
                                annotation1 = new XYPointerAnnotation(stepDisplay, (time0 + time1) / 2,
                                        consumption, rotate * angle2);
                                if (!runTimePercentString.equals("0 %")) {
                                    renderer.addAnnotation(annotation1);
                                }
                            } else {
                                if (!runTimePercentString.equals("0 %")) {
                                    renderer.addAnnotation(annotation1);
                                }
                            }
                        }

                    } else {
                        // On the last row both angles change to 4π/3. annotation1 was already
                        // built with the old angle1, so only the pointer rebuilt in the threshold
                        // branch below uses the new angle.
                        if (row == (vectorSize - 1)) {
                            angle1 = 4.0 * Math.PI / 3.0;
                            angle2 = 4.0 * Math.PI / 3.0;
                        }
                        serie1.add(time0 + 5e-08, consumption);
                        serie1.add(time1, consumption);

                        /*
                         * condition for confortable annotation
                         */
                        if (!seriesName.equalsIgnoreCase("STM32L1") && !seriesName.equalsIgnoreCase("STM32L0")
                                && !seriesName.equalsIgnoreCase("STM32L4") && !seriesName.equalsIgnoreCase("STM32G0")
                                && !seriesName.equalsIgnoreCase("STM32G4")) {
                            // Same threshold rule as row 0, this time gated by the LP time string,
                            // with its own list of series names.
                            if (annotation1.getY() >= 1.5) {
                                annotation1 = new XYPointerAnnotation(stepDisplay, (time0 + time1) / 2,
                                        consumption, rotate * angle2);
                                if (!lpTimePercentString.equals("0 %")) {
                                    renderer.addAnnotation(annotation1);
                                }
                            } else {
                                if (!lpTimePercentString.equals("0 %")) {
                                    renderer.addAnnotation(annotation1);
                                }
                            }
                        } else {
                            if (annotation1.getY() >= 6.5) {
                                annotation1 = new XYPointerAnnotation(stepDisplay, (time0 + time1) / 2,
                                        consumption, rotate * angle2);
                                if (!lpTimePercentString.equals("0 %")) {
                                    renderer.addAnnotation(annotation1);
                                }
                            } else {
                                if (!lpTimePercentString.equals("0 %")) {
                                    renderer.addAnnotation(annotation1);
                                }
                            }
                        }

                    }
                    // Series 0 is the step profile and series 1 is the average line, both drawn
                    // with 3-pixel strokes.
                    renderer.setSeriesPaint(0, STGraphicChart.DarkBlue.getColor());
                    renderer.setSeriesPaint(1, STGraphicChart.LightBlue.getColor());
                    renderer.setSeriesPaint(2, STGraphicChart.White.getColor());

                    renderer.setSeriesStroke(0, new java.awt.BasicStroke(3.0F));
                    renderer.setSeriesStroke(1, new java.awt.BasicStroke(3.0F));

                    // Moves to the next step: with durations 3E06 and 1E06, row 0 ends at time1 =
                    // 3; then time0 = 3 and time1 = 4, so the LP midpoint is 3.5.
                    if (row <= vectorSize - 2) {
                        time0 = time1;
                        time1 = sequenceTimeList[row + 1] / 1E06F + time0;
                    }

                } else {
                    // With a single step, no annotation is made and the line simply runs from
                    // 1e-08 to that step's duration.
                    time1 = sequenceTimeList[row] / 1E06F;
                    serie1.add(1e-08, consumption);
                    serie1.add(time1, consumption);

                }
            }
        }
        // The average line spans from 0 to the end of the last step.
        serie2.add(0.0, averageCurrent);
        serie2.add(time1, averageCurrent);

        data.addSeries(serie1);
        data.addSeries(serie2);

        JPanel graphPanel = new JPanel();
        graphPanel.setLayout(new BorderLayout());

        chartPanel = buildChartPanel(resultsChart);

        setContentPane(chartPanel);
        graphPanel.add(chartPanel);

        return graphPanel;
    }

    /**
     * Method that formats the average current of a mode of the sequence.
     *
     * @param table a SequenceTable
     * @param mode  a String that represent the mode used into the sequence
     * @return currentStr
     */
    private String convertSequenceCurrent(final SequenceTable table, final String mode) {
        // When the total sequence time is not above zero, "0 A" is returned and the averaging
        // helper is never called.
        String currentStr = "0 A";
        float sequenceTotalTimeValue = table.getSequenceTime();

        if (sequenceTotalTimeValue > 0) {
            float currentValue = Calculation.averageCurrentResultOnLists(
                    table.getPartOfCurrentList(mode), table.getStepDurationList(mode));
            currentStr = ConversionUnit.consumptionStringConversionTruncated(currentValue);
        }

        return currentStr;
    }

    /**
     * Method that formats a part of the sequence time as a percentage of the total sequence time.
     *
     * @return timePercent
     */
    private String convertSequenceTime(final SequenceTable table,
                                       final float sequencePartTimeValue) {
        // A part time of zero or less gives "0 %", the exact string xyLineRunLPChart compares
        // against; otherwise the fraction is formatted, so 2.5 out of 10 passes 0.25 to
        // percentConversion.
        String timePercent = "0 %";
        float sequenceTotalTimeValue = table.getSequenceTime();
        if (sequencePartTimeValue > 0) {
            timePercent = ConversionUnit.percentConversion(sequencePartTimeValue / sequenceTotalTimeValue);
        }

        return timePercent;
    }

    /**
     * Method that computes the RUN and LP mode timelist.
     *
     * @return timeList
     */
    private float[] getRunLPTimeList(final SequenceTable table) {
        // Index 0 is RUN and index 1 is LP, the same order as getRunLPCurrentList, so the two
        // arrays pair up row by row.
        float sequenceTotalRunTimeValue = table.getPartSequenceTime("RUN");
        float sequenceTotalLPTimeValue = table.getPartSequenceTime("LP");

        return new float[]{sequenceTotalRunTimeValue, sequenceTotalLPTimeValue};
    }

    /**
     * Method that computes the RUN and LP mode currentlist.
     *
     * @return consumptionList
     */
    private float[] getRunLPCurrentList(final SequenceTable table) {
        float sequenceTotalRunCurrentValue = table.getPartSequenceCurrent("RUN");
        float sequenceTotalLPCurrentValue = table.getPartSequenceCurrent("LP");

        return new float[]{sequenceTotalRunCurrentValue, sequenceTotalLPCurrentValue};
    }

    /**
     * Method to configure the design of the xy line chart of all steps TaMax of a PowerSequence.
     *
     * @param table a TableModel defined as an AbstractSequenceTable
     * @return Graph Panel
     */
    @SuppressWarnings("deprecation")
    JPanel xyLineAllStepsTaMaxChart(final AbstractSequenceTable table) {

        // Builds a step profile of TaMax against cumulative time, with optional average, lowest
        // and highest lines. It replaces automatic scaling with a range fitted to the data.
        List<Float> sequenceTimeList = table.getSequenceTimeList();
        List<Float> sequenceTaMaxList = table.getTaMaxtList();

        XYSeries seriesProfile = new XYSeries(PowerMsg.get().TA_MAX_BY_STEP_LEGEND);
        XYSeries seriesAverage = new XYSeries(PowerMsg.get().AVERAGE_TA_MAX_LEGEND);
        XYSeries seriesLow = new XYSeries(PowerMsg.get().TA_MAX_LOW_LEGEND);
        XYSeries seriesHigh = new XYSeries(PowerMsg.get().TA_MAX_HIGH_LEGEND);
        float time0;
        float time1 = 0;
        float averageTaMax = 0;
        float taMaxLowLimit = 0;
        float taMaxHighLimit = 0;

        // Default value for graphics/tooltip TaMax
        float taMaxDivider = 1.0F;
        String tempUnit = "(\u00b0C)";
        float timeDivider = 1E06F;
        String timeUnit = "(ms)";

        Range restrictedRange = new Range(0, 0);

        // If either list is null, the average and both limits stay 0, and the range below is built
        // around zero.
        if ((sequenceTaMaxList != null) && (sequenceTimeList != null)) {
            averageTaMax = Calculation.averageTaMaxResult(sequenceTaMaxList, sequenceTimeList);
            taMaxLowLimit = Calculation.minFloatInList(sequenceTaMaxList);
            taMaxHighLimit = Calculation.maxFloatInList(sequenceTaMaxList);
        }

        averageTaMax = averageTaMax / taMaxDivider;

        XYSeriesCollection data = new XYSeriesCollection();

        resultsChart = ChartFactory.createXYLineChart(PowerMsg.get().TA_MAX_TITLE,
                PowerMsg.get().TIME_LEGEND + " " + timeUnit,
                PowerMsg.get().TA_MAX_LEGEND + " " + tempUnit, data, PlotOrientation.VERTICAL, true, true, false);

        resultsChart.getTitle().setPaint(STGraphicChart.DarkGray.getColor());
        resultsChart.getTitle().setFont(Constant.CHART_BOLD_FONT);

        XYPlot plot = resultsChart.getXYPlot();
        plot.setDomainPannable(true);
        plot.setRangePannable(true);

        // Scale of the graph display
        float taMaxSpan = taMaxHighLimit - taMaxLowLimit;
        if (taMaxSpan <= 0) {
            // A flat profile takes its span from the value itself so that the range keeps a length
            taMaxSpan = Math.max(Math.abs(taMaxHighLimit),
                    (float) ((NumberAxis) plot.getRangeAxis()).getAutoRangeMinimumSize());
        }
        // The range adds a sixth of the span below the lowest value and a twelfth above the
        // highest: 40..100 (span 60) gives 30..105. A flat 85 takes span 85 and gives about
        // 70.83..92.08.
        tamaxRangeLow = taMaxLowLimit - taMaxSpan / 6;
        tamaxRangeHigh = taMaxHighLimit + taMaxSpan / 12;

        restrictedRange = new Range(tamaxRangeLow, tamaxRangeHigh);
        NumberAxis tamaxAxis = (NumberAxis) plot.getRangeAxis();
        // setRange with these flags turns off auto-range and notifies listeners; the bounds stay
        // in the fields for the zoom-out listener.
        tamaxAxis.setRange(restrictedRange, true, true);

        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
        renderer.setBaseToolTipGenerator(StandardXYToolTipGenerator.getTimeSeriesInstance());
        plot.setRangeGridlinesVisible(true);
        plot.setRangeGridlinePaint(STGraphicChart.LightGray.getColor());
        plot.setDomainGridlinesVisible(true);
        plot.setDomainGridlinePaint(STGraphicChart.LightGray.getColor());
        plot.setBackgroundPaint(STGraphicChart.WhiteBG.getColor());

        if (sequenceTimeList != null) {
            time0 = 0;
            double angle1;

            int vectorSize = sequenceTimeList.size();
            // When the time list is non-null, the TaMax list must be non-null and non-empty,
            // because Collections.max throws NoSuchElementException on an empty list. It must also
            // be at least as long as the time list, because of the get(row) calls.
            float maxTaMax = Collections.max(sequenceTaMaxList) / taMaxDivider;

            int row;
            for (row = 0; row < vectorSize; row++) {
                float taMax = sequenceTaMaxList.get(row) / taMaxDivider;

                if (vectorSize > 1) {

                    String stepNumber = table.getStepNumber(row).toString();
                    String stepMode = table.getMode(row);

                    // Steps whose mode name contains "WU" get a different pointer angle from all
                    // other steps.
                    if (stepMode.contains("WU")) {
                        angle1 = -1.0471975511965976;
                    } else {
                        angle1 = -Math.PI / 2;
                    }
                    String stepDisplay = " " + stepNumber + ":" + getStepLabel(stepMode);

                    int rotate;

                    // A step within 20% of the highest TaMax flips the pointer sign: with a
                    // maximum of 100, a step at 90 gives 108 > 100, so −1, and a step at 80 gives
                    // 96, so +1.
                    if (taMax * 1.2 > maxTaMax) {
                        rotate = -1;
                    } else {
                        rotate = 1;
                    }

                    // Uses the same time layout as the RUN/LP line chart: the first step starts at
                    // 1e-08 and each later step starts 5e-08 after the previous end.
                    if (row == 0) {
                        time1 = time0 + sequenceTimeList.get(row)
                                / 1E06F;
                        seriesProfile.add(1e-08, taMax);
                        seriesProfile.add(time1, taMax);
                    } else {

                        seriesProfile.add(time0 + 5e-08, taMax);
                        seriesProfile.add(time1, taMax);
                    }


                    annotation1 = new XYPointerAnnotation(stepDisplay,
                            (time0 + time1) / 2, taMax, rotate
                            * angle1);
                    annotation1.setPaint(STGraphicChart.Black.getColor());
                    annotation1.setArrowPaint(STGraphicChart.Black.getColor());
                    annotation1.setTextAnchor
                            (TextAnchor.BOTTOM_LEFT);
                    annotation1.setFont
                            (STFonts.getFONT_XXSMALL_BOLD());
                    // Unlike the RUN/LP chart, every step gets its pointer, with no check on its
                    // share of time.
                    renderer.addAnnotation(annotation1);

                    if (row <= vectorSize - 2) {
                        time0 = time1;
                        time1 =
                                sequenceTimeList.get
                                        (row + 1)
                                        / 1E06F
                                        + time0;
                    }

                } else {
                    time1 = sequenceTimeList.get
                            (row)
                            / 1E06F;
                    seriesProfile.add
                            (1e-08, taMax);
                    seriesProfile.add(time1, taMax);
                }
            }
        }

        // Colours are set by series index, and the optional series below are added only when their
        // condition holds, so a missing one shifts the colours. If the average is skipped, the low
        // line becomes series 1 and takes LightBlue.
        renderer.setSeriesPaint(0, STGraphicChart.Black.getColor());
        renderer.setSeriesPaint(1, STGraphicChart.LightBlue.getColor());
        renderer.setSeriesPaint(2, STGraphicChart.LightGreen.getColor());
        renderer.setSeriesPaint(3, STGraphicChart.DarkBlue.getColor());

        renderer.setSeriesStroke(0, new java.awt.BasicStroke(3.0F));
        renderer.setSeriesStroke(1, new java.awt.BasicStroke(3.0F));
        renderer.setSeriesStroke(2, new java.awt.BasicStroke(3.0F));
        renderer.setSeriesStroke(3, new java.awt.BasicStroke(3.0F));

        data.addSeries(seriesProfile);

        // With a minimum of 40, an average of 60 and a maximum of 100, all four series appear. A
        // flat profile, where all three values are equal, shows only the step profile.
        if (averageTaMax != taMaxLowLimit) {
            seriesAverage.add(0.0, averageTaMax);
            seriesAverage.add(time1, averageTaMax);
            data.addSeries(seriesAverage);
        }

        if (taMaxLowLimit < averageTaMax) {
            seriesLow.add(0.0, taMaxLowLimit);
            seriesLow.add(time1, taMaxLowLimit);
            data.addSeries(seriesLow);
        }

        if (taMaxHighLimit > averageTaMax) {
            seriesHigh.add(0.0, taMaxHighLimit);
            seriesHigh.add(time1, taMaxHighLimit);
            data.addSeries(seriesHigh);
        }

        JPanel graphPanel = new JPanel();
        graphPanel.setLayout(new BorderLayout());

        chartPanel = buildChartPanel(resultsChart);

        setContentPane(chartPanel);
        graphPanel.add(chartPanel);

        // On zoom out, restore the adapted TaMax range instead of a range starting at 0
        resultsChart.getPlot().addChangeListener(new PlotChangeListener() {

            @Override
            public void plotChanged(PlotChangeEvent event) {
                XYPlot plot = (XYPlot) event.getPlot();

                // Any plot change whose range starts exactly at 0.0 is taken as a zoom-out. The
                // bounds are read from the fields when the event fires, not when the listener is
                // created.
                if (plot.getRangeAxis().getRange().getLowerBound() == 0.0) {
                    LOGGER.info("Zoom out detected: set the adapted range.");
                    NumberAxis tamaxAxis = (NumberAxis) plot.getRangeAxis();
                    tamaxAxis.setRange(
                            new Range(tamaxRangeLow, tamaxRangeHigh),
                            true, true);
                }
            }
        });

        return graphPanel;
    }

    /**
     * Method to configure the design of the xy line chart of all steps.
     *
     * @param table a TableModel defined as an AbstractSequenceTable
     * @return Graph Panel
     */
    @SuppressWarnings("deprecation")
    JPanel xyLineAllStepsChart(final AbstractSequenceTable table) {

        // When the series name equals the specific value checked below, a second current list is
        // plotted as an extra step series with its own pointers, and the legends switch to the
        // core-current wording. Otherwise the second list is never read.
        List<Float> sequenceTimeList = table.getSequenceTimeList();
        List<Float> sequenceConsumptionList = table.getAverageCurrentList();

        List<Float> sequence2ConsumptionList = table.getAverageCurrentList();
        String seriesLegendName = PowerMsg.get().IDD_BY_STEP_LEGEND;
        String series2LegendName = PowerMsg.get().AVERAGE_CURRENT;
        String series3LegendName = "";
        if ((PowerInfo.getPowerInfo().getSeries().equals("STM32MP1"))) {
            sequence2ConsumptionList = table.getSecondaryCurrentList();
            seriesLegendName = PowerMsg.get().IDDCORE_BY_STEP_LEGEND;
            series2LegendName = PowerMsg.get().AVERAGE_IDDCORE;
            series3LegendName = PowerMsg.get().IDD_BY_STEP_LEGEND;
        }
        XYSeries series = new XYSeries(seriesLegendName);
        XYSeries series2 = new XYSeries(series2LegendName);
        XYSeries series3 = new XYSeries(series3LegendName);
        float time0;
        float time1 = 0;
        float averageCurrent = 0;
        float consoDivider = 1E06F;
        String consoUnit = "(mA)";
        float timeDivider = 1E06F;
        String timeUnit = "(ms)";

        // The average line always comes from the primary list, weighted by the step durations.
        if ((sequenceConsumptionList != null) && (sequenceTimeList != null)) {
            averageCurrent = Calculation.averageCurrentResultOnLists(sequenceConsumptionList,
                    sequenceTimeList);
        }

        averageCurrent = averageCurrent / consoDivider;

        XYSeriesCollection data = new XYSeriesCollection();

        resultsChart = ChartFactory.createXYLineChart(PowerMsg.get()
                        .CONSO_PROFILE_BY_STEP_TITLE, PowerMsg.get().TIME_LEGEND + " " + timeUnit,
                PowerMsg.get().CONSUMPTION_LEGEND + " " + consoUnit, data, PlotOrientation.VERTICAL, true, true, false);

        resultsChart.getTitle().setPaint(STGraphicChart.DarkGray.getColor());
        resultsChart.getTitle().setFont(Constant.CHART_BOLD_FONT);

        XYPlot plot = resultsChart.getXYPlot();
        plot.setDomainPannable(true);
        plot.setRangePannable(true);

        // move Y scale and range
        enableYAutoscale(plot);
        NumberAxis axis1 = (NumberAxis) plot.getRangeAxis();
        axis1.setAutoRangeIncludesZero(true);

        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
        renderer.setBaseToolTipGenerator(StandardXYToolTipGenerator.getTimeSeriesInstance());
        plot.setRangeGridlinesVisible(true);
        plot.setRangeGridlinePaint(STGraphicChart.LightGray.getColor());
        plot.setDomainGridlinesVisible(true);
        plot.setDomainGridlinePaint(STGraphicChart.LightGray.getColor());
        plot.setBackgroundPaint(STGraphicChart.WhiteBG.getColor());
        renderer.setSeriesStroke(0, new java.awt.BasicStroke(3.0F));
        renderer.setSeriesStroke(1, new java.awt.BasicStroke(3.0F));
        if ((PowerInfo.getPowerInfo().getSeries().equals("STM32MP1"))) {
            renderer.setSeriesStroke(2, new java.awt.BasicStroke(3.0F));
            renderer.setSeriesStroke(3, new java.awt.BasicStroke(3.0F));
        }

        if (sequenceTimeList != null) {
            time0 = 0;
            float consumption2 = 0.0f;
            double angle1;

            int vectorSize = sequenceTimeList.size();
            // The same precondition as the TaMax chart applies here: Collections.max throws on an
            // empty primary list, so the list must hold at least one value whenever the time list
            // is non-null.
            float maxConsumption = Collections.max(sequenceConsumptionList)
                    / consoDivider;

            int row;
            for (row = 0; row < vectorSize; row++) {
                float consumption = sequenceConsumptionList.get(row) / consoDivider;
                // consumption2 is set only in the two-current case; otherwise it stays 0 and
                // series3 receives no points.
                if ((PowerInfo.getPowerInfo().getSeries().equals("STM32MP1"))) {
                    consumption2 = sequence2ConsumptionList.get(row) / consoDivider;
                }

                if (vectorSize > 1) {

                    String stepNumber = table.getStepNumber(row).toString();
                    String stepMode = table.getMode(row);

                    if (stepMode.contains("WU")) {
                        angle1 = -1.0471975511965976;
                    } else {
                        angle1 = -Math.PI / 2;
                    }
                    String stepDisplay = " " + stepNumber + ":" + getStepLabel(stepMode);

                    int rotate;

                    // Flips the pointer within 20% of the maximum current, the same rule as the
                    // TaMax chart.
                    if (consumption * 1.2 > maxConsumption) {
                        rotate = -1;
                    } else {
                        rotate = 1;
                    }

                    if (row == 0) {
                        time1 = time0 + sequenceTimeList.get(row)
                                / 1E06F;
                        series.add(1e-08, consumption);
                        series.add(time1, consumption);
                        if ((PowerInfo.getPowerInfo().getSeries().equals("STM32MP1"))) {
                            series3.add(1e-08, consumption2);
                            series3.add(time1, consumption2);
                        }
                    } else {

                        series.add(time0 + 5e-08, consumption);
                        series.add(time1, consumption);
                        if ((PowerInfo.getPowerInfo().getSeries().equals("STM32MP1"))) {
                            series3.add(time0 + 5e-08, consumption2);
                            series3.add(time1, consumption2);
                        }

                    }


                    annotation1 = new XYPointerAnnotation(stepDisplay,
                            (time0 + time1) / 2, consumption, rotate
                            * angle1);
                    annotation1.setTextAnchor
                            (TextAnchor.BOTTOM_LEFT);
                    annotation1.setPaint(STGraphicChart.Black.getColor());
                    annotation1.setArrowPaint(STGraphicChart.Black.getColor());
                    annotation1.setFont
                            (STFonts.getFONT_XXSMALL_BOLD());
                    renderer.addAnnotation(annotation1);

                    if ((PowerInfo.getPowerInfo().getSeries().equals("STM32MP1"))) {
                        // The secondary pointer uses a fixed angle of −1.5 radians and a TOP_LEFT
                        // anchor, so it never flips the way the primary pointer does.
                        annotation2 = new XYPointerAnnotation(stepDisplay,
                                (time0 + time1) / 2, consumption2, -1.5);
                        annotation2.setTextAnchor
                                (TextAnchor.TOP_LEFT);
                        annotation2.setPaint(STGraphicChart.Black.getColor());
                        annotation2.setArrowPaint(STGraphicChart.Black.getColor());
                        annotation2.setFont
                                (STFonts.getFONT_XXSMALL_BOLD());
                        renderer.addAnnotation(annotation2);
                    }

                    if (row <= vectorSize - 2) {
                        time0 = time1;
                        time1 =
                                sequenceTimeList.get
                                        (row + 1)
                                        / 1E06F
                                        + time0;
                    }

                } else {
                    time1 = sequenceTimeList.get
                            (row)
                            / 1E06F;
                    series.add
                            (1e-08, consumption);
                    series.add(time1, consumption);
                    if ((PowerInfo.getPowerInfo().getSeries().equals("STM32MP1"))) {
                        series3.add
                                (1e-08, consumption2);
                        series3.add(time1, consumption2);

                    }

                }
            }
        }

        // Series indices follow the order of the addSeries calls at the end: 0 is the primary
        // steps, 1 the average line, and 2 the secondary steps (LightGreen) when that series is
        // present.
        renderer.setSeriesPaint(0, STGraphicChart.DarkBlue.getColor());
        renderer.setSeriesPaint(1, STGraphicChart.LightBlue.getColor());
        if ((PowerInfo.getPowerInfo().getSeries().equals("STM32MP1"))) {
            renderer.setSeriesPaint(3, STGraphicChart.White.getColor());
            renderer.setSeriesPaint(2, STGraphicChart.LightGreen.getColor());
        } else {
            renderer.setSeriesPaint(2, STGraphicChart.White.getColor());
        }

        renderer.setSeriesStroke(0, new java.awt.BasicStroke(3.0F));
        renderer.setSeriesStroke(1, new java.awt.BasicStroke(3.0F));
        renderer.setSeriesStroke(2, new java.awt.BasicStroke(3.0F));
        if ((PowerInfo.getPowerInfo().getSeries().equals("STM32MP1"))) {
            renderer.setSeriesStroke(3, new java.awt.BasicStroke(3.0F));
        }


        // The average line ends at the end of the last step, or at 0 if the time list was null.
        series2.add(0.0, averageCurrent);
        series2.add(time1, averageCurrent);

        data.addSeries(series);
        data.addSeries(series2);
        if ((PowerInfo.getPowerInfo().getSeries().equals("STM32MP1"))) {
            data.addSeries(series3);
        }

        JPanel graphPanel = new JPanel();
        graphPanel.setLayout(new BorderLayout());

        chartPanel = buildChartPanel(resultsChart);

        setContentPane(chartPanel);
        graphPanel.add(chartPanel);

        return graphPanel;
    }

    /**
     * Shortens a fixed set of exact mode names for the crowded step pointers; any other name is
     * returned unchanged. A null mode throws NullPointerException, because a switch on a String
     * does.
     */
    private String getStepLabel(String stepMode) {
        String label;
        switch (stepMode) {
            case ("LOWPOWER_RUN"):
                label = "LP_RUN";
                break;
            case ("LOWPOWER_SLEEP"):
                label = "LP_SLEEP";
                break;
            case ("WU_FROM_STANDBY"):
                label = "WSTDBY";
                break;
            case ("WU_FROM_SHUTDOWN"):
                label = "WSDOWN";
                break;
            case ("WU_FROM_STOP"):
                label = "WSTOP";
                break;
            case ("WU_FROM_STOP0"):
                label = "WSTOP0";
                break;
            case ("WU_FROM_STOP1"):
                label = "WSTOP1";
                break;
            case ("WU_FROM_STOP2"):
                label = "WSTOP2";
                break;
            case ("STOP_NM (Normal Mode)"):
                label = "STOPNM";
                break;
            case ("STOP_UDM (Under Drive)"):
                label = "STOPUDM";
                break;
            default:
                label = stepMode;
        }
        return label;
    }

    /**
     * Method that builds a ChartPanel from a chart in argument.
     *
     * @param resultsChart JFreeChart
     * @return ChartPanel
     */
    public static ChartPanel buildChartPanel(final JFreeChart resultsChart) {
        // Shared by every chart method and public for outside callers. Besides building the panel,
        // it also changes the chart's own background paint.
        ChartPanel chartPanel = new ChartPanel(resultsChart);
        chartPanel.setLayout(new BorderLayout());
        chartPanel.setOpaque(true);
        resultsChart.setBackgroundPaint(STGraphicChart.LightBlueForGenericBoxes.getColor());
        chartPanel.setBackground(STGraphicChart.LightGray.getColor());
        chartPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // Zoom is allowed on both axes; in the TaMax chart, zooming out back to a range starting
        // at 0 triggers its listener.
        chartPanel.setDomainZoomable(true);
        chartPanel.setRangeZoomable(true);
        chartPanel.setFillZoomRectangle(true);

        return chartPanel;
    }

    /**
     * Method that enables an auto scale of Y Axis (for currently used charts)
     *
     * @param plot XYPlot.
     */
    private void enableYAutoscale(final XYPlot plot) {
        // Does nothing unless refresh is enabled. Then it fixes the y range to 0 up to 1.1 times
        // the maximum consumption divided by 1E06: 20E06 gives 0..22. Setting the range also turns
        // off auto-ranging on that axis.
        if (PowerInfo.getPowerInfo().isRefreshEnabled()) {

            NumberAxis axis1 = (NumberAxis) plot.getRangeAxis();

            // Compute the max range displayed
            float consoDivider = 1E06F;
            Float maxYRange = PowerInfo.getPowerInfo().getMaxConsumption() / consoDivider;
            Float topSpace = (float) (0.1 * maxYRange);
            axis1.setRange(0.0, maxYRange + topSpace);
        }
    }
}
