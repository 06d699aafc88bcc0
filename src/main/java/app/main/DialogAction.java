package app.main;

/**
 * What a dialog's confirm button does.
 */
public interface DialogAction {
    /**
     * Runs when the user presses the dialog's confirm button.
     */
    void onConfirm();
}
