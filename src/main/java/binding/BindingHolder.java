package binding;

/**
 * A binding whose button click ButtonClickListener hands on.
 */
public interface BindingHolder {
    /**
     * Called once for each click ButtonClickListener hands on.
     */
    void handleClick();
}
