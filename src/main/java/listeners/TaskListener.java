package listeners;

/**
 * Host of the component detail page: one call per maintenance row.
 */
public interface TaskListener {

    /** Firmware update. */
    void onTaskA();

    /** Remove the component from its customer. */
    void onTaskB();

    /** Add the component to a customer. */
    void onTaskC();

    /** Confirm the installation of a new cylinder or knob. */
    void onTaskD();

    /** Replace the cylinder. */
    void onTaskK();

    /** Replace the knob or reader unit. */
    void onTaskT();

    /** Confirm the removal of a damaged component. */
    void onTaskL();
}
