package com.st.microxplorer.plugins.power.mcu.usecaselist;

import com.st.microxplorer.plugins.power.mcu.powerstep.AbstractPowerStep;
import com.st.microxplorer.plugins.power.ss.powerdashboard.model.WelcomeUseCase;

import java.util.List;

/**
 * <h1>IUseCaseList</h1>
 * <p>
 * The Interface is used to define the methods to populate the Use Case list
 * from a csv input then managed it by executing various options.
 * <p>
 */
public interface IUseCaseList {

    /**
     * makeUseCaseList.
     *
     * @param useCaseParam : to create the use cases list without spc file
     */
    public void makeUseCaseList(List useCaseParam);

    /**
     * makeUseCaseListAtOneTemperature.
     *
     * @param useCaseParam : to create the use cases list without spc file
     */
    public void makeUseCaseListAtOneTemperature(List useCaseParam, int temperature);

    /**
     * Check if the Use Case list is empty.
     */
    public boolean isEmpty();

    /**
     * Check if there is at least one Use Case in the list or a filename specified.
     */
    public boolean isValid();

    /**
     * Return the current Use Case category
     */
    public String getCurrentCategory();

    /**
     * Reset the Valid Use Cases list and its filters
     */
    public void resetUseCasesList();

    /**
     * Reset the Valid Use Cases list and its filters in case of spc loaded before
     * csv
     */
    public void resetUseCasesList(boolean afterSPC);

    /**
     * Print all Valid Use Cases details
     */
    public void printValidUseCases();

    /**
     * Return the number of available Use Cases
     */
    public int getNumberOfAvailableUseCases();

    /**
     * Restart the reading the Use case array list.
     */
    public void resetCurrentUseCase();

    /**
     * Return a list containing the possible values for each filter according to the
     * current index of Use Case array list
     */
    public List getAvailableListOf(String field);

    /**
     * Apply a filter according to the parameters
     */
    public void applyFilter(String field, Object val);

    /**
     * Reset the filter according to a specific field name
     */
    public void resetFilter(String field);

    /**
     * Return the current value of a specific fields according to the current index
     * of Use Case array list
     */
    public Object getCurrentFieldValue(String fields);

    /**
     * Load the spc file selected into the use case array list of MCU
     */
    public void load(String mcu, int index);

    /**
     * Dump all available Use Cases names
     */
    public void dump(int mcu);

    /**
     * For testing &amp; dbg : Return the number of considered Use Cases
     */
    public int getNbValidUseCases();

    /**
     * Return the list containing Welcome Use cases for the given modes and Vdd
     */
    public List<WelcomeUseCase> getWelcomeUseCasesInOneModeWithVdd(List<String> modes, float vdd);

    /**
     * Check whether the Interpolation points are valid
     */
    public boolean checkInterpolationPoints();

    /**
     * Build the Interpolation ranges
     */
    public void buildInterpolationRanges();

    /**
     * Return the ranges for Interpolation as HTML
     */
    public String getRangesForInterpolationHtml(String debugTraces);

    /**
     * Get Configuration consumption
     */
    public float getConfigConsumption(AbstractPowerStep powerStepMapConfig);

    /**
     * Get python Configuration consumption
     */
    public List<Float> getPythonIddConfigConsumption(AbstractPowerStep powerStepMapConfig);

    /**
     * For testing &amp; dbg : Return the number of Use Cases created
     */
    public int getNumberUseCases();

}
