package com.st.microxplorer.plugins.power.ss.powerdashboard.controler;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.ActiveSection;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.Model;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.VeryLowSection;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.WelcomeSection;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.stepproperty.StepProperty;
import com.st.microxplorer.plugins.power.ss.powerdashboard.view.View;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.plugins.power.util.UserPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Controller that manages interactions with model and view
 */
public class Controller {

    private PowerInfo powerInfo;
    private UserPreferences preferences;
    private ActiveSection activeModeSectionModel;
    private VeryLowSection veryLowModeSectionModel;
    private Model model;
    private View view;

    /**
     * Create a default Controller with a default view
     *
     * @param model Model from Controller
     */
    public Controller(Model model) {
        this.powerInfo = PowerInfo.getPowerInfo();
        this.preferences = UserPreferences.getInstance();
        this.model = model;
        this.activeModeSectionModel = this.model.getActiveModeSection();
        this.veryLowModeSectionModel = this.model.getVeryLowModeSection();
        this.view = new View();
        view.createGeneratorInfo("Why Use Sequence Generator ?",
                "<html>Sequence Generator allows to quickly generate <b>2 steps</b> in <b>high</b> and <b>low</b> power modes in typical conditions without creating each step manually using <b>New Step</b> button.</html>",
                preferences.get("GENERATOR_INFO_COLLAPSED"),
                preferences.getInfoPaneCollapseListener("GENERATOR_INFO_COLLAPSED"));
        view.createDefaultSequenceInfo("What is the Default Sequence ?", createDefaultSequenceInfoText(),
                preferences.get("DEFAULT_SEQUENCE_INFO_COLLAPSED"),
                preferences.getInfoPaneCollapseListener("DEFAULT_SEQUENCE_INFO_COLLAPSED"));
        view.createTypicalSpace();
        view.createSectionTitle("Generator");
        view.createGenerateButton(model.getSequenceGeneratorAction().getTitle(), listenerForGenerateSequence);
        view.createResetButton(this.model.getSequenceGeneratorAction().getFirstValue(), listenerForDefaultSequence);
        // Pressing this button toggles auto refresh through refreshButtonListener.
        view.createAutoGenerationButton(model.getAutoGeneration(), model.getGenerationState(), refreshButtonListener);
        view.createTypicalSpace();
        view.createResultsTitle(model.getResultsTitle());
        view.createSequenceType("Sequence", model.getSequenceType());
        view.createAverageCurrent(model.getAverageCurrent(), "0 mA");
        view.createDmips(model.getActiveDmips().getTitle(), model.getActiveDmips().getFirstValue());
        view.createTypicalSpace();
        view.createSequenceConfigTitle("Sequence Configuration");
        view.createActiveConsumption(model.getActiveConsumption().getTitle(), model.getActiveConsumption().getFirstValue());
        // The slider is created without a listener. changeActiveSlider attaches one when it
        // rebuilds the slider from the model.
        view.createActiveConsumptionSlider(model.getActiveConsumptionSelector().getMaximum());
        view.createTypicalSpace();
        view.createActiveModeBox(model.getActiveMode().getTitle(), powerInfo.getSortedModeList(this.model.getActiveMode().getComboList()));
        view.addListenerToActiveModeBox(listenerForActiveModeBox);
        view.createTypicalSpace();
        view.createCpuFrequency(model.getActiveFrequency().getTitle(), model.getActiveFrequency().getFirstValue());
        view.createCpuFrequencySlider(model.getActiveCpuFrequencySelector().getMaximum());
        view.createTypicalSpace();
        view.createTypicalSpace();
        view.createVeryLowConsumption(model.getVeryLowConsumption().getTitle(), model.getVeryLowConsumption().getFirstValue());
        view.createVeryLowConsumptionSlider(model.getVeryLowConsumptionSelector().getMaximum());
        view.createTypicalSpace();
        view.createVeryLowModeBox(model.getVeryLowMode().getTitle(), powerInfo.getSortedModeList(this.model.getVeryLowMode().getComboList()));
        view.addListenerToVeryLowModeBox(listenerForVerylowModeBox);
        view.createTypicalSpace();
        view.createTimeSliderTitle(model.getTimesliderTitle().getTitle());
        view.createTimeSlider(model.getTimesSelector().getMaximum());
        view.addListenerToTimeSlider(listenerForTimeSlider);
        view.createTypicalSpace();
        view.createSequenceDuration(model.getSequenceDuration().getTitle(), model.getSequenceDuration().getComboList());
        view.addListenerToSpinnerDuration(listenerForSpinnerDuration);
        view.addListenerToTimeUnitBox(listenerForTimeUnitDuration);
        view.createTypicalSpace();
        view.createSequenceConfigWarning();
        view.createTypicalSpace();
        view.createSequenceConfigBottomLine();
        view.createToolTips();
        view.addPanelToPane();
    }//End of Controller


    /////////// Controller from view to Model ///////////////

    /**
     * Update model  Vdd and Temperature with setVdd() and setTemperature() function.
     * The model is updated from the vdd and temperature that come from the Vdd and Temperature Editor.
     *
     * @param vdd
     * @param temperature
     */
    public void updateVddTemperatureModel(Float vdd, int temperature) {
        activeModeSectionModel.setVdd(vdd);
        veryLowModeSectionModel.setVdd(vdd);
        activeModeSectionModel.setTemperature(temperature);
        veryLowModeSectionModel.setTemperature(temperature);
    }

    /**
     * Update Welcome section model, including vdd and temperature, and update view.
     * Function used to update model and view from external component as Vdd Temperature Editor Update
     * Use model.update()
     */
    public void updateModelAndView() {
        // The model is updated first so the view reads fresh values. Listeners are notified only
        // after the view shows them, and the refresh button state comes last.
        model.update();
        updateView();
        fireModelChange();
        setEnabledRefreshButton();
    }

    private void fireModelChange() {
        PropertyChangeSupport boundSupport = new PropertyChangeSupport(this);
        boundSupport.addPropertyChangeListener(powerInfo.getPropertyDashboardChangeListener());
        // PropertyChangeSupport skips events whose old and new values are equal. Passing false and
        // true means this event always fires. A new support object is made on each call, so only
        // the dashboard listener from powerInfo receives it.
        boundSupport.firePropertyChange("MODEL_CHANGED", false, true);
    }

    /**
     * Update all Welcome Section Views Values
     */
    private void updateView() {
        updateWelcomeSectionsViewValues();
        view.updateSequenceType(model.getSequenceType());
        view.updateAverageCurrent(this.model.getTypicalString() + "Average Current ", model.getAverageCurrent());
        view.updateGenerateButtonTitle(this.model.getSequenceGeneratorAction().getTitle());
        view.updateResultsTitle(model.getTemperature(), model.getVdd(), model.getTemperatureType());

        // The reset button state is re-evaluated only when the active mode has use cases at the
        // current Vdd. Otherwise it keeps its previous state.
        if (isWelcomeUseCaseListNotEmpty(activeModeSectionModel)) {
            changeResetButtonState();
        }
        view.repaint();
    }

    private void setEnabledRefreshButton() {
        // The refresh button stays usable while auto refresh is on, or when the current sequence
        // matches the sequence table.
        Boolean refreshButtonEnabled = powerInfo.isRefreshEnabled() || powerInfo.getCurrentSequencePropertyEqualsToSequenceTable();
        setEnabledRefreshButton(refreshButtonEnabled);
    }

    /**
     * Update welcome sections slider, slider left label title,
     */
    private void updateWelcomeSectionsViewValues() {
        String activeMode = model.getTinyActiveMode();
        String lowMode = model.getVeryLowModeSection().getMode();
        view.updateActiveConsumption(activeMode, model.getActiveConsumption().getFirstValue());
        view.updateCpuFrequency(model.getActiveFrequency().getTitle(), model.getActiveFrequency().getFirstValue());
        view.updateDmips(model.getActiveDmips().getFirstValue());
        view.updateVeryLowConsumption(lowMode, model.getVeryLowConsumption().getFirstValue());
        view.getActiveConsumptionSlider().setSemaphore(true);
        view.updateTimeSliderTitle(model.getTimesliderTitle().getTitle());
    }

    private String createDefaultSequenceInfoText() {
        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        // The 0.1 ms and 0.9 ms steps match the 10 percent time slider value and the 1 ms duration
        // applied by the reset listener.
        builder.append("<b>Default</b> Sequence gathers a <b>0.1 ms</b> step in <b>RUN</b> at max CPU frequency getting <b>highest</b> performance and consumption, and a <b>0.9 ms</b> step in <b>STOP</b> with the <b>lowest</b> consumption ");
        if (model.isInitialVddTypical()) {
            builder.append("in <b>typical</b> conditions  ");
        }
        builder.append("with V<sub>DD</sub> ");

        builder.append(powerInfo.getTypicalVdd() + "V ");

        builder.append("at ");
        builder.append(model.getTemperatureType());
        builder.append(" ");
        builder.append("25\u00b0C");
        builder.append(".");
        builder.append("</html>");
        return builder.toString();
    }

    /**
     * Enable View Generate Button
     */
    public void enableGenerateButton() {
        view.getGenerateButton().getButton().setEnabled(true);
    }

    /**
     * Disable View Generate Button
     */
    public void disableGenerateButton() {
        view.getGenerateButton().getButton().setEnabled(false);
    }

    /**
     * Search a Welcome UseCase List In One Mode With Vdd.
     * return whether this list is Not Empty
     *
     * @param welcomeSection
     * @return Is WelcomeUseCase List Not Empty
     */
    private boolean isWelcomeUseCaseListNotEmpty(WelcomeSection welcomeSection) {
        boolean isUseCaseListNotEmpty = true;
        // The lookup uses the Vdd held by powerInfo, not the Vdd stored in the section.
        if (powerInfo.getWelcomeUseCasesInOneModeWithVdd(welcomeSection.getSelectedModesList(), powerInfo.getVdd()).isEmpty()) {
            isUseCaseListNotEmpty = false;
        }
        return isUseCaseListNotEmpty;
    }

    /**
     * Enable the Reset Button if the current sequence differs from the initial sequence
     * or from the generated sequence.
     * Function used to update Reset Button in all cases, when button is checked, or when values in view changed.
     */
    private void changeResetButtonState() {
        // The reset button is disabled only when the current sequence equals both the initial and
        // the generated sequence.
        boolean isSequencesCurrentAndInitialAreEquals = model.isCurrentSequenceEqualToSequence(model.getInitialSequenceProperty());
        boolean isSequencesCurrentAndGeneratedAreEquals = model.isCurrentSequenceEqualToSequence(model.getGeneratedSequenceProperty());
        view.getResetButton().getButton().setEnabled(!isSequencesCurrentAndInitialAreEquals || !isSequencesCurrentAndGeneratedAreEquals);
    }

    /**
     * This listener belongs to the Active Combo Box.
     * When one item of the combo box is selected, the Active Section model Mode is changed to a new mode corresponding to the item selected.
     * The sliders are also changed. They get the new consumption and cpu frequency values linked with this new mode.
     */
    private ItemListener listenerForActiveModeBox = new ItemListener() {

        /**
         * Fire Property Change for Mode Change
         */
        private void fireModeChange() {
            // The event source is this anonymous listener, not the Controller, because of the
            // inner "this".
            PropertyChangeSupport boundSupport = new PropertyChangeSupport(this);
            boundSupport.addPropertyChangeListener(powerInfo.getPropertyDashboardChangeListener());
            boundSupport.firePropertyChange("MODE_CHANGED", false, true);
        }

        @Override
        public void itemStateChanged(ItemEvent event) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // Sliders set this flag when they pick a use case index. A new mode clears it
                // before the model is updated.
                activeModeSectionModel.setUseCaseHasBeenChanged(false);
                setModeInModel(activeModeSectionModel, event.getItem().toString());
                updateModelAndView();
                // The sliders are rebuilt after the model update so they take the lists of the
                // newly selected mode. The mode change event is fired last.
                changeActiveSlider();
                changeFrequencySlider();
                fireModeChange();
            }
        }
    };//End of listenerForActiveModeBox

    /**
     * This listener belongs to the Active Consumption Slider.
     * When the slider is changed, its nearest consumption value is found, allowing to find the current CPU frequency among the different current sequences in welcome mode made at different CPU frequencies.
     */
    private ChangeListener listenerForActiveConsumptionSlider = new ChangeListener() {

        @Override
        public void stateChanged(ChangeEvent event) {
            // The raw slider position is stored before the lookup. The CPU frequency listener
            // compares against it to decide whether this slider needs moving.
            model.setActiveConsumptionSliderValue(((JSlider) event.getSource()).getValue());
            Float nearestConsumption = findNearestConsumption(((JSlider) event.getSource()).getValue(), activeModeSectionModel);
            // The update runs only when the chosen consumption differs from the section's current
            // one. Setting this slider from code, as the CPU frequency listener does, then fires
            // this listener again but finds no change, which ends the back-and-forth.
            if (!nearestConsumption.equals(activeModeSectionModel.getConsumptionValue())) {
                Traces.debugTrace("[Controller/listenerForActiveConsumptionSlider] nearestConsumption: " + nearestConsumption);
                activeModeSectionModel.setUseCaseHasBeenChanged(true);
                // The index is looked up in the unsorted consumption list, not the sorted list the
                // slider is built from. The same index then selects the matching entry in the CPU
                // frequency list.
                activeModeSectionModel.setIndexOfWelcomeUseCase(activeModeSectionModel.getConsumptionList().indexOf(nearestConsumption));
                updateModelAndView();
                changeCpuFrequencySliderValueAccordingToConsumptionWelcomeUseCase();
            }
        }

        private void changeCpuFrequencySliderValueAccordingToConsumptionWelcomeUseCase() {
            // The CPU frequency slider is moved only when it does not already show the use case's
            // frequency. Moving it fires its own listener, and that listener moves this slider
            // back only when its value differs too.
            if (activeModeSectionModel.getCpuFrequencyInt().intValue() != model.getCpuFrequencySliderValue()) {
                view.selectValueInCpuFrequencySlider(activeModeSectionModel.getCpuFrequencyInt());
            }
        }
    };//End of listenerForActiveConsumptionSlider

    /**
     * The parameters of the function are the value of the slider and the section of the model on which the function is applied.
     * The function returns the nearest consumption value to the value in parameter among the consumption list in the model parameter.
     *
     * @param sliderValue
     * @param welcomeSection
     * @return Float nearestConsumption
     */
    private Float findNearestConsumption(int sliderValue, WelcomeSection welcomeSection) {
        Float slider = (float) sliderValue;
        Float nearestConsumption = welcomeSection.getConsumptionValue();
        for (Float consumption : welcomeSection.getConsumptionList()) {
            // Each candidate replaces the nearest value found so far only when it is strictly
            // nearer. When the slider sits on the current value, the current value is returned.
            // The listeners read that as "no change" and do nothing.
            if (Math.abs(slider - nearestConsumption) > Math.abs(slider - consumption)) {
                nearestConsumption = consumption;
            }
            // An exact match stops the search. Slider values are whole numbers widened to float,
            // so only integer-valued consumptions can match exactly.
            if (slider.equals(consumption)) {
                nearestConsumption = consumption;
                break;
            }
        }
        return nearestConsumption;
    }


    /**
     * Set the mode of the model in parameter.
     * Function used by listeners for Active and Very Low Mode Box.
     *
     * @param welcomeSection
     * @param mode
     */
    private void setModeInModel(WelcomeSection welcomeSection, String mode) {
        // After this call the selected list holds exactly one mode, the one just chosen.
        welcomeSection.getSelectedModesList().clear();
        welcomeSection.getSelectedModesList().add(mode);
    }

    /**
     * Update Active Consumption Slider
     */
    public void changeActiveSlider() {
        if (isWelcomeUseCaseListNotEmpty(activeModeSectionModel)) {
            changeActiveConsumptionSliderAndSetNewValue();
        } else {
            // With no use cases for the mode, the view empties the slider instead of rebuilding
            // it.
            view.updateActiveConsumptionSliderInEmpty();
        }
    }

    /**
     * Update Active Consumption Slider When Vdd or Temperature Updated
     */
    public void changeActiveSliderWhenVddOrTemperatureUpdated() {
        // Unlike changeActiveSlider, an empty use case list leaves the slider untouched here.
        if (isWelcomeUseCaseListNotEmpty(activeModeSectionModel)) {
            changeActiveConsumptionSliderAndSetNewValue();
        }
    }

    /**
     * Change Active Consumption Slider, with the Active Consumption list, listener and values from the model
     */
    private void changeActiveConsumptionSliderAndSetNewValue() {
        // The slider listener is attached only here, not when the slider is created. Until this
        // runs, moving the slider does not reach the model.
        view.updateActiveConsumptionSlider(activeModeSectionModel.getSortedConsumptionList(), listenerForActiveConsumptionSlider);
        view.getActiveConsumptionSlider().getSlider().setValue(activeModeSectionModel.getLastValueInConsumptionList());
        // The maximum is read after the slider has been rebuilt, so powerInfo gets the maximum for
        // the new consumption list.
        updateMaxConsumption();
    }

    /**
     * When the Cpu Frequency slider is changed, its nearest CPU frequency value is found, allowing to find the current consumption among the different current sequences in welcome mode made at different consumptions.
     */
    private ChangeListener listenerForCpuFrequencySlider = new ChangeListener() {

        @Override
        public void stateChanged(ChangeEvent event) {
            model.setCpuFrequencySliderValue(((JSlider) event.getSource()).getValue());
            Float nearestCpuFrequency = findNearestCpuFrequency(((JSlider) event.getSource()).getValue(), activeModeSectionModel);
            // The frequency list holds Float values while the section keeps the frequency as an
            // integer, so the integer is widened before the comparison.
            if (!nearestCpuFrequency.equals(activeModeSectionModel.getCpuFrequencyInt().floatValue())) {
                activeModeSectionModel.setUseCaseHasBeenChanged(true);
                // The index comes from the unsorted CPU frequency list, so that one index picks
                // the consumption and the frequency of the same use case.
                activeModeSectionModel.setIndexOfWelcomeUseCase(activeModeSectionModel.getCpuFrequencyList().indexOf(nearestCpuFrequency));
                updateModelAndView();
                changeActiveConsumptionSliderValueAccordingToCpuFrequencyWelcomeUseCase();
            }
        }

        private void changeActiveConsumptionSliderValueAccordingToCpuFrequencyWelcomeUseCase() {
            if (activeModeSectionModel.getConsumptionValue().intValue() != model.getActiveConsumptionSliderValue()) {
                view.selectValueInActiveConsumptionSlider(activeModeSectionModel.getConsumptionValue().intValue());
            }
        }

        /**
         * Same function as the findNearestConsumption function.
         * Example:
         * the parameter is a section of the model and the function returns the nearest frequency to this parameter among the cpu frequency list.
         *
         * @param sliderValue
         * @param welcomeSection
         * @return nearestCpuFrequency
         */
        private Float findNearestCpuFrequency(int sliderValue, WelcomeSection welcomeSection) {
            Float slider = (float) sliderValue;
            Float nearestCpuFrequency = welcomeSection.getCpuFrequencyInt().floatValue();
            for (Float cpuFrequency : welcomeSection.getCpuFrequencyList()) {
                // Each candidate is compared against the nearest frequency found so far, in the
                // same way as findNearestConsumption. If no candidate is nearer, the current
                // frequency is returned and the listener makes no change.
                if (Math.abs(slider - nearestCpuFrequency) > Math.abs(slider - cpuFrequency)) {
                    nearestCpuFrequency = cpuFrequency;
                }
                if (slider.equals(cpuFrequency)) {
                    nearestCpuFrequency = cpuFrequency;
                    break;
                }
            }
            return nearestCpuFrequency;
        }
    };

    /**
     * Update the CpuFrequency Slider
     */
    public void changeFrequencySlider() {
        if (isWelcomeUseCaseListNotEmpty(activeModeSectionModel)) {
            changeCpuFrequencySliderAndSetNewValue();
        } else {
            view.updateCpuFrequencySliderInEmpty();
        }
    }

    /**
     * Update CpuFrequencySlider When Vdd Or Temperature Updated
     */
    public void changeCpuFrequencySliderWhenVddOrTemperatureUpdated() {
        if (isWelcomeUseCaseListNotEmpty(activeModeSectionModel)) {
            changeCpuFrequencySliderAndSetNewValue();
        }
    }

    /**
     * Change Cpu Frequency Slider, with the Cpu Frequency list, listener and values from the model
     * Function used by changeFrequencySlider and changeCpuFrequencySliderWhenVddOrTemperatureUpdated
     */
    private void changeCpuFrequencySliderAndSetNewValue() {
        view.updateCpuFrequencySlider(activeModeSectionModel.getSortedCpuFrequencyList(), listenerForCpuFrequencySlider);
        view.getCpuFrequencySlider().getSlider().setValue(activeModeSectionModel.getLastValueInCpuFrequencyList());
    }

    /**
     * This listener corresponds to Very Low Mode Box.
     * When one item of the Verylow combo box is selected, the very low section model Mode is changed to a new mode corresponding to the item selected.
     */
    private ItemListener listenerForVerylowModeBox = new ItemListener() {

        @Override
        public void itemStateChanged(ItemEvent event) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                veryLowModeSectionModel.setUseCaseHasBeenChanged(false);
                setModeInModel(veryLowModeSectionModel, event.getItem().toString());
                updateModelAndView();
                changeVeryLowSlider();
            }
        }
    };//end of listenerForVerylowModeBox

    /**
     * This listener corresponds to Very Low Consumption Slider.
     * When the slider is changed, its nearest consumption value is found.
     */
    private ChangeListener listenerForVeryLowConsumptionSlider = new ChangeListener() {

        @Override
        public void stateChanged(ChangeEvent event) {
            Float nearestConsumption = findNearestConsumption(((JSlider) event.getSource()).getValue(), veryLowModeSectionModel);
            if (!nearestConsumption.equals(veryLowModeSectionModel.getConsumptionValue())) {
                veryLowModeSectionModel.setUseCaseHasBeenChanged(true);
                veryLowModeSectionModel.setIndexOfWelcomeUseCase(veryLowModeSectionModel.getConsumptionList().indexOf(nearestConsumption));
                updateModelAndView();
            }
        }
    };//end of listenerForVeryLowConsumptionSlider

    /**
     * Update Very Low  Consumption Slider
     */
    public void changeVeryLowSlider() {
        if (isWelcomeUseCaseListNotEmpty(veryLowModeSectionModel)) {
            changeVeryLowConsumptionSliderAndSetNewValue();
        } else {
            view.updateVeryLowConsumptionSliderInEmpty();
        }
    }

    /**
     * Update Very Low  Consumption Slider When Vdd Or Temperature Updated
     */
    public void changeVeryLowSliderWhenVddOrTemperatureUpdated() {
        if (isWelcomeUseCaseListNotEmpty(veryLowModeSectionModel)) {
            changeVeryLowConsumptionSliderAndSetNewValue();
        }
    }

    /**
     * Change Very Low Consumption Slider, with the Very Low Consumption list, listener and values from the model
     * Function used by changeVeryLowSlider and changeVeryLowSliderWhenVddOrTemperatureUpdated
     */
    private void changeVeryLowConsumptionSliderAndSetNewValue() {
        view.updateVeryLowConsumptionSlider(veryLowModeSectionModel.getSortedConsumptionList(), listenerForVeryLowConsumptionSlider);
        // The very low slider starts on the first consumption in the list, while the active
        // sliders start on the last one.
        view.getVeryLowConsumptionSlider().getSlider().setValue(veryLowModeSectionModel.getFirstValueInConsumptionList());
    }

    /**
     * This listener corresponds to Generate Button.
     * When the generate button is pushed, the generatedSequenceProperty is created according to the current model,
     * the Reset Button state is updated and the dashboard sequence load is requested.
     */
    private ActionListener listenerForGenerateSequence = new ActionListener() {

        public void actionPerformed(ActionEvent event) {
            model.createGeneratedSequenceProperty();
            changeResetButtonState();
            loadDashboardSequence();
        }
    };//end of listenerForGenerateSequence

    public void loadDashboardSequence() {
        PropertyChangeSupport boundSupport = new PropertyChangeSupport(this);
        // Unlike the inner listeners, this event's source is the Controller itself.
        boundSupport.addPropertyChangeListener(powerInfo.getPropertyDashboardChangeListener());
        boundSupport.firePropertyChange("LOAD_DASHBOARD_SEQUENCE", false, true);
    }


    /**
     * This listener corresponds to Reset Button.
     * When the reset button is pushed, the view choices are reset to the initial values,
     * the initialSequenceProperty is set as the generated sequence and the temperature is reset.
     * Refresh the sequence configuration and results.
     */
    private ActionListener listenerForDefaultSequence = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent event) {
            // Selecting the initial items and values in the view fires the mode box and slider
            // listeners. It is those listeners that push the choices into the model, so this must
            // run before the generated sequence is replaced.
            setConfigurableChoices();
            // Once generated and initial are the same sequence, the reset button is disabled
            // exactly when the current sequence equals the initial one.
            model.setGeneratedSequenceProperty(model.getInitialSequenceProperty());
            createCurrentSequenceUpdatePaneTitleAndChangeButtonState();
            powerInfo.setPowerBattery(model.getInitialSequenceProperty().getBattery());
            // The temperature is captured before the reset so the temperature change event is
            // fired only when the value actually changed.
            int oldTemperature = model.getActiveModeSection().getTemperature();
            model.resetTemperature();
            int temperature = model.getActiveModeSection().getTemperature();
            updateModelAndView();
            Traces.debugTrace("[Controller/listenerForDefaultSequence] temperature: " + temperature);
            powerInfo.setTemperature(temperature);
            if (oldTemperature != temperature) {
                fireTemperatureChange(temperature);
            }
        }

        private void fireTemperatureChange(int temperature) {
            // The source here is the reset listener instance. The old value "" never equals an
            // Integer, so the event always fires.
            PropertyChangeSupport boundSupport = new PropertyChangeSupport(this);
            boundSupport.addPropertyChangeListener(powerInfo.getPropertyTemperatureChangeListener());
            Traces.debugTrace("[Controller/enclosing_method] temperature: " + temperature);
            boundSupport.firePropertyChange("Temperature Changed", "", temperature);
        }

        private void setConfigurableChoices() {
            view.selectItemInActiveModeBox(model.getInitialModeInModesList(0));
            view.selectItemInVeryLowModeBox(model.getInitialModeInModesList(1));
            // The initial consumption is truncated to an int for the slider, so 12.7 becomes 12.
            // The slider listener then searches the list from that whole value.
            view.selectValueInActiveConsumptionSlider(model.getInitialFloatConsumptionInConsumptionList(0).intValue());
            view.selectValueInCpuFrequencySlider(model.getInitialCpuFrequency());
            view.selectValueInVeryLowConsumptionSlider(model.getInitialFloatConsumptionInConsumptionList(1).intValue());
            // These values give the default sequence described in the info pane. 10 percent of a 1
            // ms sequence is a 0.1 ms active step, leaving 0.9 ms for the very low step.
            view.selectValueInTimeSlider(10);
            view.getSequenceDuration().getSpinner().setValue(1);
            view.getSequenceDuration().getCombo().setSelectedItem("ms");
            // The first step must be a StepProperty and its "Vdd" entry a String; otherwise the
            // casts throw ClassCastException.
            setVddBox((String) ((StepProperty) model.getInitialSequenceProperty().getListOfSteps().get(0)).getProperties().get("Vdd"));
        }
    };//end of listenerForDefaultSequence

    private void updateSequenceType() {
        model.updateSequenceType();
        view.updateSequenceType(model.getSequenceType());
    }

    /**
     * Listener for Time Slider.
     * Update sequence configuration panel
     */
    private ChangeListener listenerForTimeSlider = new ChangeListener() {

        @Override
        public void stateChanged(ChangeEvent event) {
            int sliderValue = ((JSlider) event.getSource()).getValue();
            // The percentage is set before the step times are recomputed, and the current sequence
            // is rebuilt from those times before the model and view are refreshed.
            activeModeSectionModel.setPercentageInActiveMode(sliderValue);
            model.setTimeSliderTitle();
            view.updateTimeSliderTitle(model.getTimesliderTitle().getTitle());
            model.setStepTimesInCurrentSequence();
            createCurrentSequenceUpdatePaneTitleAndChangeButtonState();
            updateModelAndView();
        }
    };

    /**
     * Update the Pane Title, the CurrentSequence, and change Reset Button Enable State
     */
    public void createCurrentSequenceUpdatePaneTitleAndChangeButtonState() {
        model.createCurrentSequenceProperty(activeModeSectionModel.getStep(), veryLowModeSectionModel.getStep());
        updateSequenceType();
        changeResetButtonState();
    }

    /**
     * Listener for spinner Duration
     * When sequence duration spinner is changed, the model step times in the current sequence are set
     */
    private ChangeListener listenerForSpinnerDuration = new ChangeListener() {

        @Override
        public void stateChanged(ChangeEvent event) {
            // The spinner model must produce Integer values; any other type throws
            // ClassCastException here.
            Integer value = (Integer) ((JSpinner) event.getSource()).getValue();
            activeModeSectionModel.setSequenceDuration(value.floatValue());
            model.setStepTimesInCurrentSequence();
            createCurrentSequenceUpdatePaneTitleAndChangeButtonState();
            updateModelAndView();
        }
    };//end of listenerForSpinnerDuration


    /**
     * Listener for Time Unit Duration Combo Box
     * When time unit duration combo box is changed, the model step times in the current sequence are set
     */
    private ItemListener listenerForTimeUnitDuration = new ItemListener() {

        @Override
        public void itemStateChanged(ItemEvent event) {
            // Combo boxes also fire DESELECTED for the old item. Only the newly selected unit is
            // applied.
            if (event.getStateChange() == ItemEvent.SELECTED) {
                activeModeSectionModel.setStepTimeUnit(event.getItem().toString());
                model.setStepTimesInCurrentSequence();
                createCurrentSequenceUpdatePaneTitleAndChangeButtonState();
                updateModelAndView();
            }
        }
    };//end of listenerForTimeUnitDuration

    /**
     * Listener for Save Initial Sequence Checker Box
     * <p>
     * Stores the checkbox state in PowerInfo
     */
    private ItemListener saveInitialSequenceCheckerBoxListener = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
            boolean isSelected = (e.getStateChange() == ItemEvent.SELECTED);
            powerInfo.setSaveInitialSequenceCheckboxChecked(isSelected);
        }
    };

    /**
     * When the button of the Refresh Mode is pushed, the refresh state is toggled
     * and the corresponding enable or disable event is fired
     */
    private ActionListener refreshButtonListener = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Only the new state is computed here. The powerInfo flag is written by
            // updateRefreshModeState, and this listener calls that only when disabling.
            boolean refreshEnabled = !powerInfo.isRefreshEnabled();
            updateRefreshButtonToolTip(refreshEnabled);
            fireRefreshStateChange(refreshEnabled);
        }

        private void fireRefreshStateChange(boolean isRefreshEnabled) {
            // The source here is the refresh button listener instance, not the Controller.
            PropertyChangeSupport boundSupport = new PropertyChangeSupport(this);
            boundSupport.addPropertyChangeListener(powerInfo.getPropertyDashboardChangeListener());
            if (isRefreshEnabled) {
                boundSupport.firePropertyChange("ENABLE_REFRESH", false, true);
            } else {
                // When disabling, the local state is updated before DISABLE_REFRESH is fired, so
                // receivers already see refresh as off.
                updateRefreshModeState(false);
                boundSupport.firePropertyChange("DISABLE_REFRESH", false, true);
            }
        }
    };


    /**
     * ENABLE WELCOME SPACES
     * Update all welcome spaces: mode boxes, sliders and sequence type
     * Generate and Reset buttons are always disabled when the view is initialized
     */
    public void initializeViewState() {
        view.selectValueInTimeSlider(10);
        // Selecting these items fires the mode box listeners only when the selection changes.
        // Those listeners update the model and view.
        view.getActiveModeBox().getCombo().setSelectedItem(activeModeSectionModel.getMode());
        view.getVeryLowModeBox().getCombo().setSelectedItem(veryLowModeSectionModel.getMode());
        updateModelAndViewIfNotAlreadyUpdate();
        changeActiveSlider();
        changeFrequencySlider();
        changeVeryLowSlider();
        view.updateSequenceType(model.getSequenceType());
        // The generate and reset buttons always start disabled, whatever the listeners above did
        // to them.
        view.getGenerateButton().getButton().setEnabled(false);
        view.getResetButton().getButton().setEnabled(false);
        view.getSequenceDuration().getCombo().setSelectedItem("ms");
    }

    private void updateModelAndViewIfNotAlreadyUpdate() {
        String veryLowMode = veryLowModeSectionModel.getMode();
        String firstModeInVeryLowModeBoxList = (String) veryLowModeSectionModel.getModesList().get(0);
        String activeMode = activeModeSectionModel.getMode();
        String firstModeInActiveModeBoxList = (String) activeModeSectionModel.getModesList().get(0);
        // When both sections are on the first mode of their lists, the selections above may leave
        // the combo selection unchanged and fire no listener, so the update is run here. get(0)
        // throws if either modes list is empty.
        if (veryLowMode.equals(firstModeInVeryLowModeBoxList) && activeMode.equals(firstModeInActiveModeBoxList)) {
            updateModelAndView();
        }
    }

    public void setVddBox(String vdd) {
        PropertyChangeSupport boundSupport = new PropertyChangeSupport(this);
        boundSupport.addPropertyChangeListener(powerInfo.getPropertyVddBoxChangeListener());
        // The old value "" differs from the Vdd String, so the event fires and the Vdd box
        // listener receives the new value.
        boundSupport.firePropertyChange("INIT_VDD", "", vdd);
    }

    /**
     * Set MaxConsumption value to PowerInfo
     */
    private void updateMaxConsumption() {
        powerInfo.setMaxConsumption(view.getActiveConsumptionSlider().getSlider().getMaximum());
    }


    /**
     * Update Refresh Mode State
     * According to isRefreshEnabled boolean, update PowerInfo.IsRefreshEnabled
     * Also change :
     * - button background
     * - Sequence refresh state Label
     * - Sequence config color and message
     * - GenerateButton stage
     *
     * @param isRefreshEnabled
     */
    public void updateRefreshModeState(boolean isRefreshEnabled) {
        powerInfo.setRefreshEnabled(isRefreshEnabled);
        view.updateRefreshButtonState(isRefreshEnabled);
        view.updateSequenceRefreshStateLabel(isRefreshEnabled);
        updateSequenceConfig(isRefreshEnabled);
        view.updateGenerateButtonState(!isRefreshEnabled);
    }

    /**
     * Set Enabled of the Refresh button
     *
     * @param enabled
     */
    public void setEnabledRefreshButton(Boolean enabled) {
        view.setEnabledRefreshButton(enabled);
        // enabled is unboxed here, so a null value throws NullPointerException.
        if (!enabled) {
            view.updateRefreshButtonToolTip("Use the Generate button to enable Auto Refresh Mode. It will enable the automatic update of sequence table, display and results in the right panel.");
        } else {
            updateRefreshButtonToolTip(powerInfo.isRefreshEnabled());
        }
    }

    /**
     * Update Tooltip of the Refresh button according to the Refresh mode
     *
     * @param enabled Refresh Mode enabled
     */
    private void updateRefreshButtonToolTip(Boolean enabled) {
        String newToolTip;
        if (enabled) {
            newToolTip = "Disable Auto Refresh will disable the automatic update of sequence table, display and results in the right panel.";
        } else {
            newToolTip = "Enable Auto Refresh will enable the automatic update of sequence table, display and results in the right panel.";
        }
        view.updateRefreshButtonToolTip(newToolTip);
    }

    /**
     * Update Sequence Configuration color and warning according to the refresh state
     *
     * @param isRefreshEnabled
     */
    private void updateSequenceConfig(boolean isRefreshEnabled) {
        view.updateSequenceConfigColor(isRefreshEnabled);
        view.updateSequenceConfigWarning(isRefreshEnabled);
    }

    public View getView() {
        return view;
    }

    public Model getModel() {
        return model;
    }
//END OF FILE
}
