package d.c.a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the country picker library's dialog, which no registry serves under this name. It
 * lists the countries of the platform's locale data by display name and hands the picked one's
 * name and ISO code to the listener; there is no dial code or flag data here, so it passes none.
 */
public class c_2 extends DialogFragment {

    private static final String TITLE = "title";
    private d_2 listener;

    public static c_2 z1(String title) {
        c_2 picker = new c_2();
        Bundle arguments = new Bundle();
        arguments.putString(TITLE, title);
        picker.setArguments(arguments);
        return picker;
    }

    public void C1(d_2 listener) {
        this.listener = listener;
    }

    public void v1(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void o1() {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<Locale> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new Locale("", code));
        }
        Collections.sort(countries, (x, y) -> x.getDisplayCountry().compareTo(y.getDisplayCountry()));
        final String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = countries.get(i).getDisplayCountry();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(TITLE))
                .setItems(names, (dialog, which) -> listener.a(names[which], countries.get(which).getCountry(), null, 0))
                .create();
    }
}
