package summaries;

import androidx.preference.Preference;

/** Gives a preference's summary text. */
public interface SummarySource {
    CharSequence provideSummary(Preference preference);
}
