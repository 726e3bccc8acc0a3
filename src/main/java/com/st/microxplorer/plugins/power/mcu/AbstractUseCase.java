package com.st.microxplorer.plugins.power.mcu;

/**
 * Common part of a consumption use case: whether the current filters keep it, its consumption and
 * the category of its data ("DatasheetAndPCC", "NotInDatasheet", "Measurements", ...). The
 * subclasses read the fields directly.
 */
public abstract class AbstractUseCase {

	/** True while the use case matches every filter applied to the use-case list. */
	protected boolean isAvailable;
	/** Consumption in nA. */
	protected Float caseConsumption;
	protected String caseCategory;

	protected AbstractUseCase(boolean isAvailable, Float caseConsumption, String caseCategory) {
		this.isAvailable = isAvailable;
		this.caseConsumption = caseConsumption;
		this.caseCategory = caseCategory;
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	public Float getCaseConsumption() {
		return caseConsumption;
	}

	public String getCaseCategory() {
		return caseCategory;
	}
}
