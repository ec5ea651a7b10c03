package listeners;

import android.view.View;
import android.widget.AdapterView;

import com.daldavex.lorlemex.ui.fragment.dialogs.component.AddComponentDialog;

import java.util.List;

/**
 * Stores the id of the customer chosen in the spinner as the dialog's "id" argument; ids holds
 * one id per spinner position.
 */
public final class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    public final AddComponentDialog dialog;
    public final List<Long> ids;

    public ItemSelectionListener(AddComponentDialog dialog, List<Long> ids) {
        this.dialog = dialog;
        this.ids = ids;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position indexes ids directly, so ids must match the spinner's entries one
        // to one. The dialog must have arguments set, or this throws.
        dialog.getArguments().putLong("id", ids.get(position));
    }

    /**
     * If nothing is selected, the last stored id stays in the arguments.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
