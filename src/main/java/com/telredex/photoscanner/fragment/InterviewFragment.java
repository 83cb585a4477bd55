/*
 * Collects the user's birth date and sex, prefilled from ContentStorage when a birthday is already
 * stored. The date label opens a date picker whose result sets timestamp, and the radio buttons
 * set isMale. The OK button refuses to continue until a date is chosen, then saves both values,
 * logs an analytics event and switches to StatisticFragment. Only on the first save are age,
 * birthday and gender also passed to the ad library's user settings.
 */
package com.telredex.photoscanner.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.UserSettings;
import com.flurry.android.FlurryAgent;
import com.telredex.photoscanner.R;
import com.telredex.photoscanner.fragment.base.BaseFragment;
import com.telredex.photoscanner.model.store.ContentStorage;
import com.telredex.photoscanner.view.InteractiveImageView;

import java.util.Calendar;

public class InterviewFragment extends BaseFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private TextView dateText;
    /**
     * Defaults to male until a radio button is clicked or a stored value is loaded.
     */
    private boolean isMale = true;
    /**
     * Long.MIN_VALUE means no date has been chosen yet; the OK branch checks for it before saving.
     */
    private long timestamp = Long.MIN_VALUE;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_inteview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dateText = view.findViewById(R.id.date_text);
        InteractiveImageView back = view.findViewById(R.id.back);
        View ok = view.findViewById(R.id.ok_button);
        View male = view.findViewById(R.id.radio_male);
        View female = view.findViewById(R.id.radio_female);

        dateText.setOnClickListener(this);
        back.setOnInteractiveClickListener(new InteractiveImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ok.setOnClickListener(this);
        male.setOnClickListener(this);
        female.setOnClickListener(this);
        if (ContentStorage.isBirthdayExist()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(ContentStorage.loadBirthday());
            // Calendar months are zero-based, so the +1 turns 0 (January) into 1 for display.
            dateText.setText(getString(R.string.inerview_date_format,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.YEAR)));
            timestamp = calendar.getTimeInMillis();
            isMale = ContentStorage.loadSex();
            ((RadioButton) (isMale ? male : female)).setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_text:
                // The picker opens at year 2000, month 0 (January), day 1.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, 2000, 0, 1);
                Calendar c = Calendar.getInstance();
                // Both bounds keep today's month and day and change only the year, so birth years
                // run from 1935 to 2010.
                c.set(Calendar.YEAR, 2010);
                dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                c.set(Calendar.YEAR, 1935);
                dialog.getDatePicker().setMinDate(c.getTimeInMillis());
                dialog.show();
                break;
            case R.id.radio_male:
                isMale = true;
                break;
            case R.id.radio_female:
                isMale = false;
                break;
            case R.id.ok_button:
                if (timestamp == Long.MIN_VALUE) {
                    Toast.makeText(getActivity(), R.string.inerview_error_date, Toast.LENGTH_LONG).show();
                } else {
                    // Checked before saveBirthday runs below, so the ad settings are filled only
                    // the first time a birthday is stored.
                    if (!ContentStorage.isBirthdayExist()) {
                        Calendar currentCalendar = Calendar.getInstance();
                        int currentYear = currentCalendar.get(Calendar.YEAR);
                        // From here on currentCalendar holds the birthday, not the current time,
                        // so the birthday string below uses the birth date's fields.
                        currentCalendar.setTimeInMillis(timestamp);
                        int dateYear = currentCalendar.get(Calendar.YEAR);

                        UserSettings userSettings = Appodeal.getUserSettings(getActivity());
                        // Age is a plain year difference: born in year Y with the current year
                        // Y+20 gives 20, whether or not the birthday has passed this year.
                        userSettings.setAge(currentYear - dateYear);
                        userSettings.setBirthday(getString(R.string.settings_date_format,
                                currentCalendar.get(Calendar.DAY_OF_MONTH),
                                currentCalendar.get(Calendar.MONTH) + 1,
                                currentCalendar.get(Calendar.YEAR)));
                        userSettings.setGender(isMale ? UserSettings.Gender.MALE : UserSettings.Gender.FEMALE);
                    }
                    ContentStorage.saveBirthday(timestamp);
                    ContentStorage.saveSex(isMale);
                    FlurryAgent.logEvent("use_statistic_complete_interview");

                    getParent().switchFragment(new StatisticFragment(), 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Starts from the current moment and overwrites only year, month and day, so the stored
        // timestamp keeps the current time of day.
        calendar.set(year, monthOfYear, dayOfMonth);
        dateText.setText(getString(R.string.inerview_date_format, dayOfMonth, monthOfYear + 1, year));
        timestamp = calendar.getTimeInMillis();
    }
}
