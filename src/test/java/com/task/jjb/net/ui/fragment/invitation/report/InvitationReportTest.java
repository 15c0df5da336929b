/*
 * Signs in a user who binds two friends and opens the report. It checks for a single month row
 * with the count, the average and the total money.
 */
package com.task.jjb.net.ui.fragment.invitation.report;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.ui.fragment.invitation.Invites;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The invitation report: friends invited and the money they brought, month by month. */
@RunWith(RobolectricTestRunner.class)
public class InvitationReportTest {

    @Test
    public void showsTheMonthsInvitationsTotalAndAverage() {
        String code = Invites.signIn("i13-report");
        Invites.invite(code, "i13-report-a", "i13-report-b");
        Invites.signIn("i13-report");
        InvitationReport report = Robolectric.buildActivity(InvitationReport.class).setup().get();

        ViewGroup rows = report.findViewById(R.id.report_rv);
        // Both bindings happen this month, so one row is expected once the reply arrives.
        TestServer.await(() -> rows.getChildCount() == 1);
        View month = rows.getChildAt(0);
        // The first seven characters of the ISO date are yyyy-MM, the row's month label.
        assertEquals(LocalDate.now().toString().substring(0, 7), text(month, R.id.repotr_date));
        assertEquals("2", text(month, R.id.repotr_num));
        // The average is the total over the count: 2.00 / 2 = 1.00.
        assertEquals("1.00", text(month, R.id.repotr_avg));
        assertEquals("2.00", text(month, R.id.repotr_money));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
