/*
 * Dialog fragment with a stars row and a +1 button. newInstance puts the app's package name into
 * the arguments. onCreateDialog inflates the layout, keeps the PlusOneButton, sends clicks on the
 * stars row to StoreLinkClickListener and sends Cancel to OwnerDismissListener. onResume then
 * points the +1 button at a store details link built from the package name.
 */
package com.brirato.vyslib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.plus.PlusOneButton;

public final class LoveAppDialog extends DialogFragment
{
    /**
     * Set in onCreateDialog; it stays null before that, which onResume checks.
     */
    PlusOneButton plusOneButton = null;


    public static LoveAppDialog newInstance(final Activity activity)
    {
        LoveAppDialog dialog = new LoveAppDialog();
        final String packname = activity.getPackageName();

        Bundle args = new Bundle();
        args.putString("packagename",packname);
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Makes the dialog window wrap its content before the default view creation.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View btnView = this.getActivity().getLayoutInflater().inflate(LayoutIds.dialog_loveourapp, null);
        builder.setView(btnView);

        plusOneButton = (PlusOneButton) btnView.findViewById(ViewIds.plus_one_button);

        LinearLayout linearLayout = (LinearLayout) btnView.findViewById(ViewIds.layout_stars);
        linearLayout.setOnClickListener(new StoreLinkClickListener(this));

        builder.setTitle(StringResources.dialog_title_love)
                .setNegativeButton(StringResources.dialog_btn_cancel, new OwnerDismissListener(this));

        return builder.create();
    }


    @Override
    public final void onResume()
    {
        super.onResume();
        // Update the PlusOneButton with the store URL of this app
        if (plusOneButton != null)
        {
            String packname = getArguments().getString("packagename");
            String storelink = "https://market.android.com/details?id=" + packname;
            // The button is set up again on every resume, with request code 0.
            plusOneButton.initialize(storelink, 0);
        }
    }
}
