/*
 * Robolectric tests for the interview screen, reached on fresh storage from the start screen
 * through the results and interview buttons. Pressing OK without a date shows an error toast and
 * saves no birthday. A date picked in the dialog, together with the female choice, is saved and
 * leads to the statistic screen showing that date. A saved sex is shown checked and is kept when
 * OK is pressed again.
 */
package com.telredex.photoscanner;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telredex.photoscanner.activity.MainActivity;
import com.telredex.photoscanner.fragment.InterviewFragment;
import com.telredex.photoscanner.fragment.StatisticFragment;
import com.telredex.photoscanner.model.store.ContentStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InterviewTest {
    private MainActivity activity;

    @Before
    public void openInterview() {
        Steps.freshStorage();
        activity = Steps.startApp();
        Steps.click(activity, R.id.results_button);
        Steps.click(activity, R.id.interview_button);
    }

    @Test
    public void okWithoutADateIsRefused() {
        Steps.click(activity, R.id.ok_button);
        assertEquals(activity.getString(R.string.inerview_error_date), ShadowToast.getTextOfLatestToast());
        assertFalse(ContentStorage.isBirthdayExist());
    }

    @Test
    public void okSavesThePickedBirthdayAndSexAndShowsTheStatistic() {
        Steps.click(activity, R.id.date_text);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MAY is 4, counted from zero, so the date appears as 17, 5, 1990.
        picker.updateDate(1990, Calendar.MAY, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button applies the date, and the idle runs what the click posts.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.inerview_date_format, 17, 5, 1990),
                ((TextView) activity.findViewById(R.id.date_text)).getText().toString());

        Steps.click(activity, R.id.radio_female);
        Steps.click(activity, R.id.ok_button);
        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(ContentStorage.loadBirthday());
        assertEquals(1990, birthday.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, birthday.get(Calendar.MONTH));
        assertEquals(17, birthday.get(Calendar.DAY_OF_MONTH));
        // Choosing female saves false.
        assertFalse(ContentStorage.loadSex());

        assertTrue(Steps.screen(activity) instanceof StatisticFragment);
        assertEquals(activity.getString(R.string.stat_screen_title, 17, 5, 1990),
                ((TextView) activity.findViewById(R.id.text_birthday)).getText().toString());
    }

    @Test
    public void okKeepsTheSavedSexWhenOnlyTheDateIsEdited() {
        // Saving a birthday and sex before reopening the interview lets the new screen fill in
        // both from storage.
        ContentStorage.saveBirthday(Calendar.getInstance().getTimeInMillis());
        ContentStorage.saveSex(false);
        activity.switchFragment(new InterviewFragment(), 1);
        ShadowLooper.idleMainLooper();
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_female)).isChecked());

        // The loaded date passes the date check, and OK keeps false as the sex.
        Steps.click(activity, R.id.ok_button);
        assertFalse(ContentStorage.loadSex());
    }
}
