/*
 * Dialog with a clock limited to one day either side of the current hour. Set passes the chosen
 * hour to MainActivity as the selected tab, dismisses the dialog and reports RESULT_OK to the
 * target fragment; Cancel reports RESULT_CANCELED. Both buttons call getTargetFragment(), so the
 * dialog has to be shown with a target fragment already set. onCreateView builds the time range
 * and wires the two buttons.
 */
package hari.haran.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import hari.haran.MainActivity;
import hari.haran.R;
import hari.haran.Utils.MyClockView;

import java.util.Calendar;

import org.joda.time.DateTime;

public class TimePickerFragment extends DialogFragment implements MyClockView.OnTimeChangedListener {
    private Button setButton;
    private Button cancelButton;

    /**
     * This dialog's own clock, set in onCreateView.
     */
    private MyClockView clockView;

    /**
     * The order is: select the tab, dismiss, then notify the target. The data sent is the
     * activity's own launching intent, so the receiver reads only the extras that intent already
     * carries.
     */
    public void initSetButton(View rootView) {
        this.setButton = (Button) rootView.findViewById(R.id.set_action);

        this.setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getActivity();
                // Exceptions from the tab update or dismiss are swallowed, and the target is then
                // not notified.
                try {
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).setSelectedTab(clockView.getNewCurrentTime().getHourOfDay());
                    }
                    TimePickerFragment.this.dismiss();
                } catch (Exception e) {
                    return;
                }
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
            }
        });

    }

    @Override
    public void onTimeChanged(MyClockView view, DateTime time) {
        // The time argument is not used. The clock's own current value is fed back through minusHours(1).
        clockView.setNewCurrentTime(clockView.getNewCurrentTime().minusHours(1));
    }

    /**
     * Unlike Set, Cancel notifies the target before it dismisses the dialog.
     */
    public void initCancelButton(View rootView) {
        this.cancelButton = (Button) rootView.findViewById(R.id.cancel_action);

        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, getActivity().getIntent());
                TimePickerFragment.this.dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.time_picker_dialog, container, false);

        getDialog().setTitle("I am Starting at");
        Calendar cal = Calendar.getInstance();
        int yearToday = cal.get(Calendar.YEAR);
        // Calendar months start at 0 and Joda's start at 1, which is why one is added.
        int monthToday = cal.get(Calendar.MONTH) + 1;
        int dayToday = cal.get(Calendar.DAY_OF_MONTH);
        int hourNow = cal.get(Calendar.HOUR_OF_DAY);
        // Minutes are zeroed. At 14:37 on 5 March this gives DateTime(year, 3, 5, 14, 0).
        int minNow = 0;

        DateTime todayAtNow = new DateTime(yearToday, monthToday, dayToday, hourNow, minNow);

        // With todayAtNow at 14:00 today, the range runs from 14:00 yesterday to 14:00 tomorrow.
        DateTime minDepartTime = todayAtNow.minusDays(1);

        DateTime maxDepartTime = todayAtNow.plusDays(1);

        clockView = (MyClockView) rootView.findViewById(R.id.min_depart_time_clock_view);
        clockView.setTimeRange(minDepartTime, maxDepartTime, false);

        initSetButton(rootView);
        initCancelButton(rootView);

        return rootView;
    }


}
