/* Stand-in for AndroidX Hilt's ViewModelAssistedFactory: creates a ViewModel from its SavedStateHandle. */
package androidx.hilt.lifecycle;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public interface ViewModelAssistedFactory<T extends ViewModel> {

    T create(SavedStateHandle handle);
}
