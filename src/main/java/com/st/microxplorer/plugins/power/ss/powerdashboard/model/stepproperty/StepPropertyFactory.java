/*
 * Reads one row of a sequence table, chosen by the current step index, and feeds its cells into a
 * StepPropertyBuilder to produce a StepProperty. Callers select a row with newStep and then call
 * getStepProperty. The sub-mode, second-CPU and secondary-current cells are read only when
 * PowerInfo reports the matching MCU features, and those reads need the table to be a
 * SequenceTableH7Mp1.
 */
package com.st.microxplorer.plugins.power.ss.powerdashboard.model.stepproperty;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableH7Mp1;

/**
* Factory pattern used to make a single step {@link StepProperty} from a sequence table row
 */
public class StepPropertyFactory {

    private StepPropertyBuilder builder;
    private AbstractSequenceTable abstractSequenceTable;
    /**
     * Row index into the table; it is row 0 until newStep changes it.
     */
    private int step;
    private PowerInfo powerInfo;

    public StepPropertyFactory(AbstractSequenceTable abstractSequenceTable) {
        this.builder = new StepPropertyBuilder();
        this.abstractSequenceTable = abstractSequenceTable;
        this.step = 0;
        powerInfo = PowerInfo.getPowerInfo();
    }

    public StepProperty getStepProperty() {
        // Starts a fresh map so that each returned StepProperty owns its own entries.
        builder.reset();
        makeStepProperty();
        // Same nesting of feature checks as the WelcomeSection constructor of StepProperty: CPU2
        // frequency needs sub-modes and dual core, and the secondary current needs all three
        // flags.
        if (powerInfo.isMcuWithSubModes()) {
            addSubModes();
            if (powerInfo.isDualCoreMcuType()) {
                addCpu2Frequency();
                if (powerInfo.isMcuWithSecondaryIdd()) {
                    addSecondaryIdd();
                }
            }
        }
        return this.builder.build();
    }

    private void makeStepProperty() {
        // The cast throws ClassCastException if the table is not a SequenceTable.
        SequenceTable sequenceTable = (SequenceTable) abstractSequenceTable;
        
        String mode = sequenceTable.getMode(step);
        Float vddValue = sequenceTable.getVdd(step);
        // The range column fills the Vcore entry.
        String scale = sequenceTable.getRange(step);
        String fetchType = sequenceTable.getMemory(step);
        String clockConfig = sequenceTable.getClockConfig(step);
        String clockSourceFrequency = sequenceTable.getClockConfigFrequency(step);
        String cpuFrequency = sequenceTable.getCpuFrequency(step);
        String userConsumption = sequenceTable.getAdditionalConsumption(step);
        String averageCurrent = sequenceTable.getAverageCurrent(step);
        String duration = sequenceTable.getDuration(step);
        // DMIPS comes straight from the table model cell, which must hold a String containing a
        // number; the value is truncated, so "12.7" becomes 12.
        Float dmipsValue = Float.parseFloat((String)sequenceTable.getTableModel().getValueAt(step, sequenceTable.getDmipsColumnIndex()));
        String voltageSource = sequenceTable.getVoltageSource(step);
        String taMaxValue = sequenceTable.getTaMax(step);
        String category = sequenceTable.getCategory(step);
        
        this.builder.setMode(mode)
        	.setVdd(vddValue)
        	.setVcore(scale)
        	.setMemory(fetchType)
        	.setClockConfig(clockConfig)
        	.setClockFrequency(clockSourceFrequency)
        	.setCpuFrequency(cpuFrequency)
        	.setUserConsumption(userConsumption)
        	.setConsumption(averageCurrent)
        	.setDuration(duration)
        	.setDMIPS(dmipsValue.intValue())
        	.setVoltageSource(voltageSource)
        	.setTaMax(taMaxValue)
        	.setCategory(category);
    }

    private void addSubModes() {
        // Throws ClassCastException for tables that are not a SequenceTableH7Mp1, so the PowerInfo
        // flags must agree with the table type.
        SequenceTableH7Mp1 sequenceTable = (SequenceTableH7Mp1) abstractSequenceTable;
        String submode1 = sequenceTable.getDomain1(step);
        String submode2 = sequenceTable.getDomain2(step);
        String submode3 = sequenceTable.getDomain3(step);
        this.builder.setSubModes(submode1, submode2, submode3);
    }

    private void addCpu2Frequency() {
        SequenceTableH7Mp1 sequenceTable = (SequenceTableH7Mp1) abstractSequenceTable;
        this.builder.setCpu2Fequency(sequenceTable.getCpu2Frequency(step));
    }

    private void addSecondaryIdd() {
        SequenceTableH7Mp1 sequenceTable = (SequenceTableH7Mp1) abstractSequenceTable;
        this.builder.setSecondaryIdd(sequenceTable.getSecondaryIdd(step));
    }

    /**
     * getStepProperty resets the builder again, so the lasting effect of this call is the new row
     * index.
     */
    public void newStep(int step) {
        builder.reset();
        this.step = step;
    }

}
