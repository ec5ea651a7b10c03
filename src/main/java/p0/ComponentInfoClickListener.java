package p0;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.daldavex.lorlemex.ui.fragment.component.ComponentDetailFragment;

import k0.ComponentInfo;

/**
 * A click on the component's address shows that address in a map app.
 */
public final class ComponentInfoClickListener implements View.OnClickListener {
    public final ComponentDetailFragment fragment;
    public final ComponentInfo info;
    public final int type;

    public ComponentInfoClickListener(ComponentDetailFragment fragment, ComponentInfo info, int type) {
        this.fragment = fragment;
        this.info = info;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(info.address))));
    }
}
