package settings;

import androidx.lifecycle.ViewModel;

/** The export dialog's view model: while it exists, the dialog shows its settings. */
public final class ExportSettingsStore extends ViewModel {
}
