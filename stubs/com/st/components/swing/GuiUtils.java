/* Stand-in for the host program's class: only the members the power plug-in calls. */
package com.st.components.swing;

import java.awt.Component;
import java.awt.Image;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Dialog helpers.
 */
public class GuiUtils {

    /**
     * Gives the option-pane buttons their English texts whatever the default locale.
     */
    public static void setEnglishAsOptionPaneLanguage() {
        UIManager.put("OptionPane.yesButtonText", "Yes");
        UIManager.put("OptionPane.noButtonText", "No");
        UIManager.put("OptionPane.cancelButtonText", "Cancel");
        UIManager.put("OptionPane.okButtonText", "OK");
    }

    /**
     * Shows a modal option pane with the standard buttons of optionType.
     *
     * @param icon window icon of the dialog, or null
     * @return the answer (JOptionPane.YES_OPTION, NO_OPTION, ...) or JOptionPane.CLOSED_OPTION
     */
    public static int showOptionDialog(Component parent, Object message, String title,
            int optionType, int messageType, Image icon) {
        return showDialog(parent, message, title, optionType, messageType, icon, null, null);
    }

    /**
     * Shows a modal option pane with the given buttons, or the standard buttons of optionType
     * when options is null.
     *
     * @param icon window icon of the dialog, or null
     * @return the index of the chosen option (the answer when options is null), or
     *         JOptionPane.CLOSED_OPTION
     */
    public static int showOptionDialogWithCustomOptions(Component parent, Object message,
            String title, int optionType, int messageType, Image icon, Object[] options,
            Object initialValue) {
        return showDialog(parent, message, title, optionType, messageType, icon, options,
                initialValue);
    }

    private static int showDialog(Component parent, Object message, String title, int optionType,
            int messageType, Image icon, Object[] options, Object initialValue) {
        JOptionPane pane = new JOptionPane(message, messageType, optionType, null, options,
                initialValue);
        JDialog dialog = pane.createDialog(parent, title);
        if (icon != null) {
            dialog.setIconImage(icon);
        }
        pane.selectInitialValue();
        dialog.setVisible(true);
        dialog.dispose();

        Object answer = pane.getValue();
        if (options == null) {
            return answer instanceof Integer ? (Integer) answer : JOptionPane.CLOSED_OPTION;
        }
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(answer)) {
                return i;
            }
        }
        return JOptionPane.CLOSED_OPTION;
    }
}
