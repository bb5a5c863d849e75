/*
 * Fragment for a help screen whose privacy policy text is shown underlined and made clickable.
 * onCreateView binds the one required text view or throws with that view's resource name.
 * onViewCreated styles the text and attaches a click listener, and onDestroyView drops the
 * binding.
 */
package com.dranolio.lorrinex.ui.fragments;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.lorrinex.handlers.ViewClickListener;
import app.lorrinex.utils.UiUtils;

import help.HelpBinding;

import app.actions.ActivityFragment;

public final class HelpFragment extends ActivityFragment {

    public HelpBinding helpBinding;


    @Override
    public final View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(com.dranolio.lorrinex.R.layout.fragment_help, container, false);
        TextView privacyPolicy = (TextView) UiUtils.findChildViewById(com.dranolio.lorrinex.R.id.privacy_policy, view);
        // The layout must contain privacy_policy; otherwise the message carries that id's full
        // resource name.
        if (privacyPolicy == null) {
            String resourceName = view.getResources().getResourceName(com.dranolio.lorrinex.R.id.privacy_policy);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        ScrollView root = (ScrollView) view;
        helpBinding = new HelpBinding(root, privacyPolicy);
        return root;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so the binding does not keep the destroyed view hierarchy alive.
        helpBinding = null;
    }


    @Override
    public final void onViewCreated(View view, Bundle bundle) {

        SpannableString spanString = new SpannableString(getString(com.dranolio.lorrinex.R.string.privacy_policy));
        // The span runs from index 0 to the string's length, so the whole label is underlined,
        // with flags 0.
        spanString.setSpan(new UnderlineSpan(), 0 , spanString.length(), 0);
        helpBinding.privacyPolicy.setText(spanString);

        helpBinding.privacyPolicy.setOnClickListener(new ViewClickListener(this, 6));
      }

}
