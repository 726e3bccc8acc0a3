/*
 * A plain holder for one dashboard row: a title with up to two text values, a list of combo box
 * choices, or an integer slider range. Model builds each row with whichever constructor fits and
 * later changes only the title and the text values.
 */
package com.st.microxplorer.plugins.power.ss.powerdashboard.model;

import java.util.List;

public class SectionLine {
	

	public SectionLine(){
		
	}
	
	public SectionLine(String title){
		this.title = title;
	}
	
	public SectionLine(String title, String firstValue){
		this.title = title;
		this.firstValue = firstValue;
	}
	
	public SectionLine(String title, String firstValue, String secondValue){
		this.title = title;
		this.firstValue = firstValue;
		this.secondValue = secondValue;
	}
	
	public SectionLine(String title, List<String> comboList){
		this.title = title;
		this.comboBoxList = comboList;
	}
	
	/**
	 * Used for sliders; Model always passes 0 and 100. Title and values stay null.
	 */
	public SectionLine(int minimum, int maximum){
		this.maximum = maximum;
		this.minimum = minimum;
	}
	
	public String getFirstValue() {
		return firstValue;
	}
	public String getSecondValue() {
		return secondValue;
	}
	public String getTitle() {
		return title;
	}
	public List<String> getComboList() {
		return comboBoxList;
	}
	
	public int getMaximum(){
	
		return maximum;
	}
	
	public int getMinimum(){
		
		return minimum;
	}
		
	public void setTitle(String title) {
		this.title = title;
	}
	

	public void setFirstValue(String firstValue) {
		this.firstValue = firstValue;
	}

	public void setSecondValue(String secondValue) {
		this.secondValue = secondValue;
	}



	/**
	 * Fields left unset by the chosen constructor stay null or 0, and no setter exists for the
	 * combo list or the range.
	 */
	private String title;
	private String firstValue;
	private String secondValue;
	private List<String> comboBoxList;
	private int maximum;
	private int minimum;

	

}
