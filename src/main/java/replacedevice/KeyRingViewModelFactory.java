/*
 * Builds a KeyRingStatusViewModel from the stored application and host, whatever model class the
 * provider asks for.
 */
package replacedevice;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import viewmodel.KeyRingStatusViewModel;

/**
 * Makes the replace-phone screen's view model for the activity that hosts it.
 */
public final class KeyRingViewModelFactory implements ViewModelProvider.Factory {
    public final Application application;
    public final Object host;

    public KeyRingViewModelFactory(Application application, Object host) {
        this.application = application;
        this.host = host;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass.cast throws ClassCastException unless the requested class is
        // KeyRingStatusViewModel or a supertype of it.
        return modelClass.cast(new KeyRingStatusViewModel(application, host));
    }
}
