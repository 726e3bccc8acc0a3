package com.st.microxplorer.plugins.power.gui.powerout.exampleeditor;

/**
 * One example sequence: a .pcs file of the examples folder, in the sub-folder of its category
 * (Constant.CATEGORY_H7X5_H7X7 or CATEGORY_MP1; no sub-folder for an empty category).
 */
public class Example {

    private String name;
    private String category;
    private String fileName;

    /**
     * @param name
     *            name shown to the user, "Example N": the load title ends with its number
     * @param category
     *            the example category, also the name of its sub-folder
     * @param fileName
     *            name of the .pcs file
     */
    public Example(String name, String category, String fileName) {
        this.name = name;
        this.category = category;
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * @return the path of the .pcs file relative to the examples folder
     */
    public String buildSequenceFile() {
        if (category.isEmpty()) {
            return fileName;
        }
        return category + "/" + fileName;
    }
}
